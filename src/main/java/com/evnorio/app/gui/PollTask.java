package com.evnorio.app.gui;

import java.util.TimerTask;

/**
 * Run once, three seconds after start: sets the title text scrolling in the status bar.
 */
final class PollTask extends TimerTask {
	private final MainCanvas canvas;

	PollTask(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		this.canvas.statusBar.showText(AppState.statusText, 0);
	}
}
