/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120): only the members the app calls.
 */
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
    byte[] getPayloadData();
}
