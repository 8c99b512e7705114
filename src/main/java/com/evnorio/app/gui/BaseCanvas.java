package com.evnorio.app.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen, dialog and menu shown on the MainCanvas. Keys come in already normalized:
 * -6 and -7 are the soft keys, the rest go through the owner's getGameAction, so the number keys
 * 2, 4, 5, 6, 8 act as the arrows and fire. paint draws the soft-key bar; subclasses draw first
 * and call it last.
 */
public class BaseCanvas implements Runnable {
	public MainCanvas owner;
	public String title = "";
	/**
	 * Only a screen marked autoStart gets a thread from startThread.
	 */
	public boolean autoStart = false;
	private Thread thread;

	public BaseCanvas(MainCanvas owner) {
		this.owner = owner;
	}

	public void startThread() {
		if (this.autoStart && this.thread == null) {
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void stopThread() {
		this.thread = null;
	}

	public void run() {
	}

	public void handleKey(int key) {
		if (key == -6) {
			this.onLeftSoftKey();
			return;
		}
		if (key == -7) {
			this.onRightSoftKey();
			return;
		}
		switch (this.owner.getGameAction(key)) {
		case Canvas.UP:
			this.moveUp();
			break;
		case Canvas.DOWN:
			this.moveDown();
			break;
		case Canvas.LEFT:
			this.moveLeft();
			break;
		case Canvas.RIGHT:
			this.moveRight();
			break;
		case Canvas.FIRE:
			this.onFire();
			break;
		}
	}

	public void paint(Graphics g) {
		this.drawSoftKeys(g);
	}

	/**
	 * The bar image along the bottom edge, with AppState.softKeyLabels left, centre and right on it.
	 */
	public void drawSoftKeys(Graphics g) {
		g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
		int barHeight = Resources.iconBarImage.getHeight();
		int y = Resources.screenHeight - barHeight / 2;
		g.drawImage(Resources.iconBarImage, 0, Resources.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		if (AppState.softKeyLabels != null) {
			DrawUtil.drawText(g, AppState.softKeyLabels[0], 3, y, Resources.smallFont, 0, Graphics.LEFT);
			DrawUtil.drawText(g, AppState.softKeyLabels[1], Resources.screenWidth / 2, y, Resources.smallFont, 0, Graphics.HCENTER);
			DrawUtil.drawText(g, AppState.softKeyLabels[2], Resources.screenWidth - 3, y, Resources.smallFont, 0, Graphics.RIGHT);
		}
	}

	boolean moveUp() {
		return false;
	}

	boolean moveDown() {
		return false;
	}

	void moveLeft() {
	}

	void moveRight() {
	}

	void onFire() {
	}

	public void onLeftSoftKey() {
	}

	public void onRightSoftKey() {
	}

	public void serviceRepaints() {
		this.owner.serviceRepaints();
	}
}
