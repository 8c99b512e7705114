package com.evnorio.app.gui;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One list row: an icon and a line of text in its bounds. A selected row is filled with
 * highlightColor, and when its text is too long a MarqueeTask scrolls it left a page at a time.
 * The text starts icon width + 8 pixels into the row.
 */
public class ScrollItem {
	MainCanvas owner;
	int x;
	int y;
	int width;
	int height;
	int highlightColor = Resources.colorHighlight;
	boolean selected = true;
	private Image icon;
	private String text = "";
	private int textX;
	private int textWidth;
	private long lastTick;
	Timer marquee;

	ScrollItem(MainCanvas owner) {
		this.owner = owner;
	}

	final void setIcon(Image icon) {
		this.icon = icon;
	}

	final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A new text starts at the left again; a long one on a scrolling row starts its marquee 2 s
	 * later.
	 */
	final void setText(String text) {
		if (text.equals(this.text)) {
			return;
		}
		this.text = text;
		this.textWidth = Resources.smallFont.stringWidth(text);
		this.textX = this.x + this.icon.getWidth() + 8;
		if (this.marquee != null) {
			this.marquee.cancel();
			this.marquee = null;
		}
		if (this.scrolls() && this.textX + this.textWidth > this.x + this.width) {
			this.marquee = new Timer();
			this.marquee.schedule(new MarqueeTask(this, this.x), 2000L);
		}
	}

	boolean scrolls() {
		return this.selected;
	}

	void draw(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(this.x, this.y, this.width, this.height);
		if (this.selected) {
			g.setColor(this.highlightColor);
			g.fillRoundRect(this.x, this.y, this.width, this.height, 6, 6);
		}
		g.drawImage(this.icon, this.x + 3, this.y + this.height / 2, Graphics.LEFT | Graphics.VCENTER);
		g.clipRect(this.x + this.icon.getWidth() + 6, this.y, this.width - this.icon.getWidth() - 6, this.height);
		g.setFont(Resources.smallFont);
		g.setColor(this.selected ? 0xFFFFFF : 0x333333);
		g.drawString(this.text, this.textX, this.y + (this.height - Resources.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	final String getText() {
		return this.text;
	}

	static long getLastTick(ScrollItem item) {
		return item.lastTick;
	}

	static void setLastTick(ScrollItem item, long tick) {
		item.lastTick = tick;
	}

	static int getTextX(ScrollItem item) {
		return item.textX;
	}

	static void setTextX(ScrollItem item, int textX) {
		item.textX = textX;
	}

	static int getTextWidth(ScrollItem item) {
		return item.textWidth;
	}

	static Image getIcon(ScrollItem item) {
		return item.icon;
	}

	static void scrollLeft(ScrollItem item, int pixels) {
		item.textX -= pixels;
	}

	static void scrollRight(ScrollItem item, int pixels) {
		item.textX += pixels;
	}
}
