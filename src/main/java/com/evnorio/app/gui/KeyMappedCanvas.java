/*
 * A full-screen base canvas that passes key presses and key repeats through normalizeKey before
 * handing them to onAction and onRepeat, which subclasses override; releases are ignored.
 * getGameAction works on the normalized codes and the numeric keys.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Canvas;

public abstract class KeyMappedCanvas extends Canvas {
	// Folds alternative key codes onto the negative codes the screens handle
	private static int normalizeKey(int keyCode) {
		// For example, 22 and -22 both become -7, and 5 becomes -4. Unlisted codes, including -5
		// through -7 themselves, come back unchanged, so calling it twice gives the same result.
		switch (keyCode) {
		case -22:
		case 22:
			return -7;
		case -21:
		case 21:
			return -6;
		case -20:
		case 20:
			return -5;
		case -4:
		case 5:
			return -4;
		case -3:
		case 2:
			return -3;
		case -2:
		case 6:
			return -2;
		case -1:
		case 1:
			return -1;
		}
		return keyCode;
	}

	public void onAction(int keyCode) {
	}

	public void keyPressed(int keyCode) {
		this.onAction(KeyMappedCanvas.normalizeKey(keyCode));
	}

	public void keyReleased(int keyCode) {
	}

	public void onRepeat(int keyCode) {
	}

	public void keyRepeated(int keyCode) {
		this.onRepeat(KeyMappedCanvas.normalizeKey(keyCode));
	}

	public int getGameAction(int keyCode) {
		// Any code not listed returns 0, which is none of the Canvas game action constants.
		switch (keyCode) {
		case -5:
		case Canvas.KEY_NUM5:
			return Canvas.FIRE;
		case -4:
		case Canvas.KEY_NUM6:
			return Canvas.RIGHT;
		case -3:
		case Canvas.KEY_NUM4:
			return Canvas.LEFT;
		case -2:
		case Canvas.KEY_NUM8:
			return Canvas.DOWN;
		case -1:
		case Canvas.KEY_NUM2:
			return Canvas.UP;
		}
		return 0;
	}

	protected KeyMappedCanvas() {
		this.setFullScreenMode(true);
	}
}
