/*
 * A two-button dialog where left and right both flip the selected button. Firing button 1 only
 * closes the alert. Firing button 0 either opens a ListScreen with the newest record or ends the
 * MIDlet, depending on exitRequested. MessageListScreen raises it through setAlert as its exit
 * prompt.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;
import unnamed.SmsRecord;
import unnamed.Pair;
import unnamed.TreeNode;

/**
 * Two-button confirm dialog. After requestExit, firing on button 0 destroys the MIDlet instead
 * of showing the newest message.
 */
public final class ExitConfirmScreen extends Dialog {
	/**
	 * Only requestExit sets this, and nothing clears it, so it decides which branch of onFire runs
	 * for button 0.
	 */
	private boolean exitRequested = false;

	public ExitConfirmScreen(MainCanvas mainCanvas) {
		super(mainCanvas, 2);
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void moveLeft() {
		this.toggleState();
	}

	public final void moveRight() {
		this.toggleState();
	}

	public final void requestExit() {
		this.exitRequested = true;
	}

	private void toggleState() {
		// The selection flips between 0 and 1 only when the dialog has two buttons. With any other
		// count, left and right do nothing.
		if (this.buttons == 2) {
			if (this.selectedIndex == 1) {
				this.selectedIndex = 0;
			} else {
				this.selectedIndex = 1;
			}
		}
	}

	final void onFire() {
		if (this.selectedIndex == 1) {
			this.owner.clearAlert();
		} else if (!this.exitRequested) {
			String smsNumber;
			String smsBody;
			ListScreen dialog = new ListScreen(this.owner);
			// The newest record is the last child of itemList child 0. With 5 children, child 4 is
			// read. An empty node gets a fixed model instead.
			if (((TreeNode) AppState.itemList.getChild(0)).childCount() > 0) {
				smsNumber = ((SmsRecord) ((TreeNode) AppState.itemList.getChild(0)).getChild(((TreeNode) AppState.itemList.getChild(0)).childCount() - 1)).getSender();
				smsBody = ((SmsRecord) ((TreeNode) AppState.itemList.getChild(0)).getChild(((TreeNode) AppState.itemList.getChild(0)).childCount() - 1)).getBody();
				dialog.setModel(new Pair(smsNumber, smsBody, 3));
			} else {
				dialog.setModel(new Pair("loi gui tin", "khong nhan duoc tin nhan moi", 3));
			}
			// The alert must be cleared first, because MainCanvas.onAction routes keys to the
			// alert ahead of the dialog.
			this.owner.clearAlert();
			this.owner.setDialog(dialog);
		} else {
			try {
				// Any exception from destroyApp is swallowed, so the app keeps running with the
				// dialog still shown.
				this.owner.midlet.destroyApp(true);
			} catch (Exception e) {
			}
		}
	}
}
