/*
 * Stand-in for the phone's SMS service, which MicroEmulator lacks. MicroEmulator's Connector looks
 * this class up for "sms://" URLs. Messages travel as UDP datagrams on the loopback address, each
 * one "number\ntext" in UTF-8, the number being the other party's:
 * - "sms://:PORT" receives on that port; receive() blocks until a message comes.
 * - "sms://NUMBER:PORT" sends one datagram to that port; NUMBER must be a phone number.
 * A port belongs to the connection that opened it last, as the phone gives it to the running app.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private static final Map<Integer, Connection> receivers = new HashMap<Integer, Connection>();

    private String number;
    private int port;
    private final LinkedList<Message> inbox = new LinkedList<Message>();
    private MessageListener listener;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String target = name.substring("sms://".length());
        int colon = target.lastIndexOf(':');
        Connection connection = new Connection();
        connection.number = target.substring(0, colon);
        connection.port = Integer.parseInt(target.substring(colon + 1));
        if (connection.number.length() == 0) {
            connection.listen();
        } else if (!connection.number.matches("\\+?[0-9]+")) {
            throw new IllegalArgumentException("not a phone number: " + connection.number);
        }
        return connection;
    }

    private void listen() throws IOException {
        synchronized (receivers) {
            if (!receivers.containsKey(port)) {
                final DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
                Thread reader = new Thread("sms port " + port) {
                    public void run() {
                        readLoop(socket);
                    }
                };
                reader.setDaemon(true);
                reader.start();
            }
            receivers.put(port, this);
        }
    }

    private static void readLoop(DatagramSocket socket) {
        byte[] buffer = new byte[8192];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String data = new String(packet.getData(), 0, packet.getLength(), java.nio.charset.StandardCharsets.UTF_8);
            int newline = data.indexOf('\n');
            Text message = new Text("sms://" + data.substring(0, Math.max(newline, 0)));
            message.setPayloadText(data.substring(newline + 1));
            Connection owner;
            synchronized (receivers) {
                owner = receivers.get(socket.getLocalPort());
            }
            owner.deliver(message);
        }
    }

    private void deliver(Message message) {
        MessageListener toNotify;
        synchronized (inbox) {
            inbox.addLast(message);
            inbox.notifyAll();
            toNotify = listener;
        }
        if (toNotify != null) {
            toNotify.notifyIncomingMessage(this);
        }
    }

    public Message receive() throws IOException {
        synchronized (inbox) {
            while (inbox.isEmpty()) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            return inbox.removeFirst();
        }
    }

    public void setMessageListener(MessageListener listener) {
        synchronized (inbox) {
            this.listener = listener;
        }
    }

    /**
     * The type is ignored and a text message is always returned, whereas JSR 120 gives a
     * BinaryMessage for "binary" and rejects unknown types.
     */
    public Message newMessage(String type, String address) {
        return new Text(address);
    }

    /**
     * This stub sends to the connection's own number and port and ignores the message's address,
     * whereas JSR 120 sends to the address set on the message.
     */
    public void send(Message message) throws IOException {
        byte[] data = (number + "\n" + ((TextMessage) message).getPayloadText())
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        } finally {
            socket.close();
        }
    }

    /**
     * Does nothing here, so the port stays registered to this connection with its socket open. In
     * JSR 120, closing releases the connection.
     */
    public void close() {
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
