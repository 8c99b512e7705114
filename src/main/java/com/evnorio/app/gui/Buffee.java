package com.evnorio.app.gui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RmsStore;

/**
 * The MIDlet. The first start opens the splash on a new MainCanvas, with the content server's
 * base URL from the Server-URL property; a resume shows the canvas again.
 */
public final class Buffee extends MIDlet {
	private MainCanvas canvas;

	protected final void startApp() {
		if (this.canvas == null) {
			AppState.serverUrl = this.getAppProperty("Server-URL");
			this.canvas = new MainCanvas(this);
			this.canvas.navigate((short) 1);
		} else {
			Display.getDisplay(this).setCurrent(this.canvas);
		}
	}

	public final void pauseApp() {
	}

	/**
	 * Saves the config and the cache index, so they are there at the next start.
	 */
	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		RmsStore.saveConfig();
		RmsStore.saveRecords();
		this.notifyDestroyed();
	}
}
