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
		int width = this.owner.getWidth();
		int height = this.owner.getHeight();
		g.setClip(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.drawImage(Resources.busyImage, width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM);
		DrawUtil.drawText(g, "Loading...", width / 2, height / 2 + Resources.smallFont.getHeight(), Resources.smallFont, 0, Graphics.HCENTER);
	}
}
