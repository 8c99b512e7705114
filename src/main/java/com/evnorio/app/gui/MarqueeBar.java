package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;

/**
 * The grid's selector: a filled box behind the selected icon with the selected name along its
 * bottom, centred when it fits and scrolled by MarqueeTask when it doesn't and the bar is not
 * stopped.
 */
final class MarqueeBar extends ScrollItem {
	boolean stopped = true;

	MarqueeBar(MainCanvas owner) {
		super(owner);
		this.highlightColor = Resources.colorFrame;
		this.setIcon(Resources.emptyImage);
	}

	boolean scrolls() {
		return !this.stopped;
	}

	final void draw(Graphics g) {
		g.setColor(this.highlightColor);
		g.fillRoundRect(this.x, this.y, this.width, this.height, 8, 8);
		int textY = this.y + this.height - Resources.smallFont.getHeight() - 1;
		int textWidth = ScrollItem.getTextWidth(this);
		g.setClip(this.x, this.y, this.width, this.height);
		g.setFont(Resources.smallFont);
		g.setColor(0xFFFFFF);
		// The same bound as ScrollItem.setText uses to start the marquee.
		if (textWidth <= this.width - ScrollItem.getIcon(this).getWidth() - 8) {
			g.drawString(this.getText(), this.x + (this.width - textWidth) / 2, textY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(this.getText(), ScrollItem.getTextX(this), textY, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
	}
}
