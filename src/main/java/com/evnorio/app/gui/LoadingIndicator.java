package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;

/**
 * Shown while a category is fetched: the busy image and a line of text, centred on a white screen.
 */
final class LoadingIndicator {
	private final MainCanvas owner;

	LoadingIndicator(MainCanvas owner) {
		this.owner = owner;
	}

	final void draw(Graphics g) {
		g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
		g.drawImage(Resources.busyImage, Resources.screenWidth / 2, Resources.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
		DrawUtil.drawText(g, "Loading...", Resources.screenWidth / 2, Resources.screenHeight / 2 + Resources.smallFont.getHeight(), Resources.smallFont, 0, Graphics.HCENTER);
	}
}
