package com.evnorio.app.gui;

/**
 * Receives what an HttpRequestTask read: onData for request type 3, onDataReceived for the others
 * with the payload the request was made with.
 */
public interface DataListener {
	void onDataReceived(byte[] data, String payload);

	void onData(byte[] data);
}
