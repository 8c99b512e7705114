/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120): only the members the app calls.
 * org.microemu.cldc.sms.Connection implements it.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type, String address);

    void send(Message message) throws IOException;

    Message receive() throws IOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
