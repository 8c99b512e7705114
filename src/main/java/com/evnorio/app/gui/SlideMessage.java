package com.evnorio.app.gui;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * The status bar along the top. showText with mode 0 sets the text sliding left under a
 * RepaintTask; mode 1 holds it still until show sets it moving again.
 */
final class SlideMessage {
	private static final Object lock = new Object();

	final MainCanvas owner;
	long lastTick;
	int textWidth;
	int startX;
	private String text;
	private int textX;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean stopped = true;
	private final Timer timer = new Timer();

	SlideMessage(String text, MainCanvas owner) {
		this.owner = owner;
		this.text = text;
	}

	final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.startX = x;
		this.textX = x + 20;
	}

	/**
	 * Puts text at the start of the bar and wakes a RepaintTask that waits.
	 */
	final void showText(String text, int mode) {
		this.text = text;
		this.textWidth = Resources.tahomaFont.measure(text);
		this.textX = this.startX + 20;
		if (mode == 0) {
			this.show();
		} else {
			this.stopped = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		this.owner.repaint();
	}

	/**
	 * Sets the text moving; a RepaintTask is started only when none is running.
	 */
	final void show() {
		boolean idle = this.stopped;
		this.stopped = false;
		synchronized (lock) {
			lock.notifyAll();
		}
		if (idle) {
			this.timer.schedule(new RepaintTask(this, 0), 0L);
		}
	}

	final void draw(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(Resources.headerColor);
		g.fillRect(this.x, this.y, this.width, this.height);
		if (this.text != null) {
			Resources.tahomaFont.drawStringClipped(g, this.text, this.textX,
					this.y + (this.height - Resources.tahomaFont.lineHeight) / 2, 0, this.x - 1, this.x + this.width);
		}
		g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
	}

	static boolean isStopped(SlideMessage message) {
		return message.stopped;
	}

	static Object getLock() {
		return lock;
	}

	static int getTextX(SlideMessage message) {
		return message.textX;
	}

	static void setTextX(SlideMessage message, int textX) {
		message.textX = textX;
	}

	static void scrollLeft(SlideMessage message, int pixels) {
		message.textX -= pixels;
	}
}
