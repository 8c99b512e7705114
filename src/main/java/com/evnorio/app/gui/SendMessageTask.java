/*
 * A Runnable that sends body to recipient through the MainCanvas messenger reached via its
 * TableScreen. For sendSms results 0, 1 and 2 it raises a one-button alert with the same failure
 * text; any other result raises none.
 */
package com.evnorio.app.gui;

final class SendMessageTask implements Runnable {
	private final TableScreen owner;
	private final String recipient;
	private final String body;

	SendMessageTask(TableScreen tableScreen, String recipient, String body) {
		this.owner = tableScreen;
		this.recipient = recipient;
		this.body = body;
	}

	public final void run() {
		// sendSms blocks whichever thread runs this task until it returns.
		switch (this.owner.owner.messenger.sendSms(this.recipient, this.body)) {
			case 0: {
				Dialog dialog;
				(dialog = new Dialog(this.owner.owner, 1)).setTitle("Gui Loi");
				dialog.text = "loi mang, ko gui duoc tin nhan";
				this.owner.owner.setAlert(dialog);
				break;
			}
			case 1: {
				Dialog dialog;
				(dialog = new Dialog(this.owner.owner, 1)).setTitle("Gui Loi");
				dialog.text = "loi mang, ko gui duoc tin nhan";
				System.out.println("Ban phai dong y gui tin nhan");
				this.owner.owner.setAlert(dialog);
				break;
			}
			case 2: {
				Dialog dialog;
				(dialog = new Dialog(this.owner.owner, 1)).setTitle("Gui Loi");
				dialog.text = "loi mang, ko gui duoc tin nhan";
				System.out.println("Ban phai dong y gui tin nhan");
				this.owner.owner.setAlert(dialog);
			}
		}
		// The repaint happens for every result, including ones that raised no alert.
		this.owner.owner.repaint();
	}
}
