/*
 * Draws a one-button dialog with a larger panel. After Dialog's constructor runs, this one
 * recomputes the panel box, row count and button position for the new size, and paint delegates to
 * Dialog.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;

public final class LargeDialog extends Dialog {
	public LargeDialog(MainCanvas owner) {
		super(owner, 1);
		panelWidth = Resources.screenWidth * 5 / 6;
		panelHeight = Resources.screenHeight * 3 / 4;
		panelX = (Resources.screenWidth - panelWidth) / 2;
		// The added 20 moves the panel 20/3 pixels lower; on 240x320 that gives (320 - 240 + 20) /
		// 3 = 33.
		panelY = (Resources.screenHeight - panelHeight + 20) / 3;
		selectedIndex = 0;
		visibleRows = (panelHeight - Resources.smallFont.getHeight() - 7 - Resources.okIcon
				.getHeight())
				/ (Resources.smallFont.getHeight() + 5);
		if (this.buttons == 2) {
			buttonX = panelX + (panelWidth) / 2 - Resources.okIcon.getWidth() - 5;
			buttonY = panelY + panelHeight - Resources.okIcon.getHeight() - 5;
		} else if (buttons == 1) {
			buttonX = panelX + (panelWidth) / 2 - Resources.okIcon.getWidth() / 2;
			buttonY = panelY + panelHeight - Resources.okIcon.getHeight() - 5;
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
	}
}
