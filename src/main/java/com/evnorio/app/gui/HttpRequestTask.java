/*
 * Sends one HTTP request on a new thread and hands the collected response bytes to a DataListener.
 * requestType picks the request: types 0 and 1 go to serverUrl plus a fixed path and write a body
 * that starts with a tag byte, while types 2 and 3 open serverUrl as given and send no body. Only
 * status 200 has its body read, in 100-byte chunks, into one buffer. A non-200 status or a read
 * error still hands over the buffered bytes, which may be empty. Build the task, then call
 * start().
 */
package com.evnorio.app.gui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One request to the content server, run on its own thread; the reply goes to a DataListener.
 */
public final class HttpRequestTask
    implements Runnable {

    /**
     * the post string
     */
    private String payload;

    /**
     * Receives the response
     */
    private DataListener listener;

    /**
     * Request type
     */
    private int requestType;

    /**
     * Server URL
     */
    private String serverUrl;

    /**
     * request chooses the branch in run(); a value outside 0 to 3 opens no connection but still
     * calls onDataReceived with an empty array.
     */
    public HttpRequestTask(DataListener dl, String data, int request,
                         String url) {
        payload = data;
        serverUrl = url;
        listener = dl;
        requestType = request;
    }

    public final void run() {
        HttpConnection conn = null;
        DataInputStream inStream = null;
        // Each chunk read here is copied into bStrm before the array is replaced, so the buffer
        // holds the whole body in order.
        byte bytes[] = new byte[100];
        ByteArrayOutputStream bStrm = new ByteArrayOutputStream();

        try {

            if (requestType == 0) {
                conn = (HttpConnection) Connector.open(serverUrl+"/Mobile/get_goal_response");

                conn.setRequestMethod("POST");
                conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                conn.setRequestProperty("Content-Language", "en-US");

                DataOutputStream dataOutputStream = conn.
                    openDataOutputStream();

                // Tag byte 12 comes before the payload, which writeUTF sends as a two-byte length
                // followed by modified UTF-8.
                dataOutputStream.writeByte(12);
                dataOutputStream.writeUTF(payload);

                // The body is finished and closed before the response code is requested.
                dataOutputStream.flush();
                dataOutputStream.close();

                // a failed response still hands over what was read so far
                try {
                    int res = conn.getResponseCode();

                    if (res == HttpConnection.HTTP_OK) {

                        inStream = conn.openDataInputStream();

                        // read returns -1 at the end of the stream, which ends the loop.
                        int num = inStream.read(bytes);

                        while (num > 0) {
                            bStrm.write(bytes, 0, num);
                            bytes = new byte[100];
                            num = inStream.read(bytes);
                        }
                    }
                    else {

                        // Only type 0 logs a non-200 status; the other types skip it silently.
                        System.out.println("Response code:" + res);
                    }
                }
                catch (Exception fe) {
                }
            }
            else if (requestType == 1) {

                conn = (HttpConnection) Connector.open(serverUrl + "/Mobile/get_goal_response");
                // Type 1 sets GET but still writes a body: tag byte 11, the build stamp, then the
                // string "1.0".
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                conn.setRequestProperty("Content-Language", "en-US");

                DataOutputStream dataOutputStream = conn.
                    openDataOutputStream();

                dataOutputStream.writeByte(11);

                dataOutputStream.writeUTF(Resources.buildStamp);

                dataOutputStream.writeUTF("1.0");
                dataOutputStream.flush();
                dataOutputStream.close();
                try {
                    int res = conn.getResponseCode();

                    if (res == HttpConnection.HTTP_OK) {

                        inStream = conn.openDataInputStream();

                        int num = inStream.read(bytes);

                        while (num > 0) {
                            bStrm.write(bytes, 0, num);
                            bytes = new byte[100];
                            num = inStream.read(bytes);
                        }
                    }
                }
                catch (Exception fe) {
                }
            }

            else if (requestType == 2) {

                // Types 2 and 3 use serverUrl exactly as stored, with no path added and no body.
                conn = (HttpConnection) Connector.open(serverUrl);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                conn.setRequestProperty("Content-Language", "en-US");

                try {
                    int res = conn.getResponseCode();

                    if (res == HttpConnection.HTTP_OK) {

                        inStream = conn.openDataInputStream();

                        int num = inStream.read(bytes);

                        while (num > 0) {
                            bStrm.write(bytes, 0, num);
                            bytes = new byte[100];
                            num = inStream.read(bytes);
                        }
                    }
                }
                catch (Exception fe) {
                }
            }
            else if (requestType == 3) {

                conn = (HttpConnection) Connector.open(serverUrl);

                System.out.println("activated url=" + serverUrl);

                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                conn.setRequestProperty("Content-Language", "en-US");

                try {
                    int res = conn.getResponseCode();

                    if (res == HttpConnection.HTTP_OK) {

                        inStream = conn.openDataInputStream();

                        int num = inStream.read(bytes);

                        while (num > 0) {
                            bStrm.write(bytes, 0, num);
                            bytes = new byte[100];
                            num = inStream.read(bytes);
                        }
                    }
                }
                catch (Exception fe) {
                }

            }

            // Type 3 reports through onData without the payload; every other type, including a
            // failed status or read, calls onDataReceived with the payload.
            if (requestType == 3) {

                listener.onData(bStrm.toByteArray()); //call back method in caller
            }
            else {

                listener.onDataReceived(bStrm.toByteArray(), payload);
            }

        }

        catch (Exception e) {

            // An exception from opening the connection or writing the body lands here, and then
            // neither listener method is called.
            e.printStackTrace();
        }

        finally {
            // Runs on every path, closing the input stream and connection if they were opened; an
            // error while closing is only printed.
            try {

                if (inStream != null) {

                    inStream.close();
                }

                if (conn != null) {

                    conn.close();
                }
            }

            catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Each call starts a fresh thread that runs the whole request, so calling it twice sends the
     * request twice.
     */
    public final void start() {
        Thread th = new Thread(this);
        try {
            th.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
