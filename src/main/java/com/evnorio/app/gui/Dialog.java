/*
 * Draws a centred message panel with a title, wrapped and scrollable text and one or two button
 * icons at the bottom. The constructor derives the panel box, the number of text rows and the
 * button position from the screen size. paint draws the shadow, panel, buttons, selection
 * underline, title and the visible slice of text, and it records lastIndex. moveUp and moveDown
 * scroll within bounds taken from that lastIndex, so they rely on a paint having run with the
 * current text.
 */
package com.evnorio.app.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Dialog extends BaseCanvas {
	public int buttons = 1;

	int panelX;
	int panelY;
	int panelWidth;
	int panelHeight;
	int selectedIndex;
	int buttonX;
	int buttonY;
	int visibleRows;

	private int fillColor = 0xf6e3ba;
	private int shadowColor = 0xe6a61c;

	private int scrollOffset = 0;
	private int lastIndex = 0;

	String text = "";

	public Dialog(MainCanvas owner, int buttons) {
		super(owner);
		this.buttons = buttons;
		// Three quarters of the screen wide and half as tall, centred across and placed a third of
		// the way into the leftover height; a 240x320 screen gives 180x160 at (30, 53).
		panelWidth = Resources.screenWidth * 3 / 4;
		panelHeight = Resources.screenHeight * 1 / 2;
		panelX = (Resources.screenWidth - panelWidth) / 2;
		panelY = (Resources.screenHeight - panelHeight) / 3;

		selectedIndex = 0;

		// Text rows that fit below the title and above the buttons, each row counting as
		// small-font height plus 5.
		visibleRows = (panelHeight - Resources.smallFont.getHeight() - 7 - Resources.okIcon
				.getHeight())
				/ (Resources.smallFont.getHeight() + 5);
		if (this.buttons == 2) {
			// With two buttons the OK icon ends 5 pixels left of the centre line and cancel is
			// drawn 5 pixels after it; a count other than 1 or 2 leaves both positions at 0.
			buttonX = panelX + (panelWidth) / 2 - Resources.okIcon.getWidth() - 5;
			this.buttonY = panelY + panelHeight - Resources.okIcon.getHeight() - 5;
		} else if (this.buttons == 1) {
			buttonX = panelX + (panelWidth) / 2 - Resources.okIcon.getWidth() / 2;
			this.buttonY = panelY + panelHeight - Resources.okIcon.getHeight() - 5;
		}

	}

	public void paint(Graphics g) {
		// draw shadow
		g.setClip(panelX - 2, panelY + 2, panelWidth + 2, panelHeight);
		g.setColor(shadowColor);
		g.fillRoundRect(panelX - 2, panelY + 2, panelWidth + 2, panelHeight, 8,
				8);

		// draw the panel
		g.setColor(fillColor);
		g.setClip(panelX, panelY, panelWidth, panelHeight);
		g.fillRoundRect(panelX, panelY, panelWidth, panelHeight, 8, 8);

		if (buttons == 2) {
			// draw buttons
			g.drawImage(Resources.okIcon, buttonX, buttonY, Graphics.TOP |
					Graphics.LEFT);
			g.drawImage(Resources.cancelIcon, buttonX + Resources.okIcon.getWidth() + 5, buttonY,
					Graphics.TOP |
							Graphics.LEFT);
		} else {
			g.drawImage(Resources.okIcon, buttonX, buttonY, Graphics.TOP |
					Graphics.LEFT);
		}
		// underline the selected button
		g.setColor(0x000000);
		// The underline moves by one icon width plus 5 per selected index, matching the cancel
		// icon's offset, and sits 20 pixels below the icons' top, 18 pixels long.
		g.drawLine(buttonX + selectedIndex * (Resources.okIcon.getWidth() + 5),
				buttonY + 20, buttonX + selectedIndex *
						(Resources.okIcon.getWidth() + 5) + 18, buttonY + 20);
		// draw title
		g.setColor(0x000000);
		g.setFont(Resources.boldLargeFont);
		g.drawString(title, panelX + panelWidth / 2, panelY + 5,
				Graphics.TOP | Graphics.HCENTER);
		g.drawLine(panelX, panelY + 7 + Resources.boldLargeFont.getHeight(), panelX
				+ panelWidth, panelY + 7 + Resources.boldLargeFont.getHeight());

		// wrap text if too long
		Vector lines = Resources.tahomaFont.wrap(text, panelWidth - 22);
		lastIndex = lines.size() - 1;

		// draw scroll bar
		if (visibleRows < lastIndex) {
			DrawUtil
					.drawScrollBar(g, panelX + panelWidth - 9, panelY + 8
							+ Resources.boldLargeFont.getHeight(), panelHeight
							- (7 + Resources.boldLargeFont.getHeight() + Resources.okIcon.getHeight()),
							visibleRows, scrollOffset, lastIndex);
		}

		int visibleEnd = scrollOffset + visibleRows;
		int temp = lastIndex;
		while (visibleEnd < temp) {
			lines.removeElementAt(visibleEnd + 1);
			temp--;
		}
		temp = scrollOffset;
		while (0 < temp) {
			lines.removeElementAt(0);
			temp--;
		}

		for (int i = 0; i < lines.size(); i++) {
			Resources.tahomaFont.drawString(g, (String)lines.elementAt(i), panelX + 5,
					panelY + 7 + Resources.boldFont.lineHeight + 10 + i *
							Resources.tahomaFont.lineHeight);
		}

	}

	final public void setText(String s) {
		text = s;
		scrollOffset = 0;
	}

	public void setTitle(String s) {
		title = s;
	}

	public void moveLeft() {
		toggleSelection();
	}

	public void moveRight() {
		toggleSelection();
	}

	public final boolean moveUp() {
		if (scrollOffset > 0)
			scrollOffset--;
		return true;
	}

	public final boolean moveDown() {
		// Stops once the last line reaches the bottom row, using lastIndex from the most recent
		// paint.
		if (scrollOffset < lastIndex - visibleRows + 1)
			scrollOffset++;
		return true;
	}

	private void toggleSelection() {
		if (buttons == 2) {
			if (selectedIndex == 1)
				selectedIndex = 0;
			else
				selectedIndex = 1;
		}
	}

	/**
	 * Runs the same way whichever button is selected; selectedIndex is not consulted.
	 */
	void onFire() {
		owner.destroyView();

	}
}
