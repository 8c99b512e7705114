package com.evnorio.app.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the screens: a vertical scroll bar and a line of text.
 */
public final class DrawUtil {
	private DrawUtil() {
	}

	/**
	 * A 6-pixel track of the given height at (x, y) with a thumb sized visible / total of it and
	 * placed by position. Example: height 200, 10 visible of 40 and position 20 give a 50-pixel
	 * thumb starting 100 down.
	 */
	public static void drawScrollBar(Graphics g, int x, int y, int height, int visible, int position, int total) {
		g.setColor(Resources.colorFrame);
		g.drawRect(x, y, 6, height);
		if (total <= 0) {
			return;
		}
		int thumb = Math.max(4, height * visible / total);
		int top = y + (height - thumb) * Math.min(position, total - 1) / Math.max(1, total - 1);
		g.setColor(Resources.colorAccent);
		g.fillRect(x + 1, top, 5, thumb);
	}

	/**
	 * Draws text in the given font and colour. Anchors HCENTER, LEFT and RIGHT place it on x and
	 * take y as the middle of the line. An anchor with VCENTER, as the table passes, takes x and y
	 * as the top-left corner the caller already worked out.
	 */
	public static void drawText(Graphics g, String text, int x, int y, Font font, int color, int anchor) {
		g.setFont(font);
		g.setColor(color);
		if ((anchor & Graphics.VCENTER) != 0) {
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(text, x, y - font.getHeight() / 2, Graphics.TOP | anchor);
		}
	}
}
