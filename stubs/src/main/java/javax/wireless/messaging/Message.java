/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which MicroEmulator lacks and no
 * registry serves: only the members the app calls.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();
}
