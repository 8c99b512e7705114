/*
 * Runs one SMS send through the owner's messenger, passing an item's value and key, and alerts on
 * certain result codes. The screen supplies the owner used for the messenger, the alert and the
 * repaint. The code runs as a Runnable, so the caller decides which thread performs the send.
 */
package com.evnorio.app.gui;

import unnamed.Item;

final class ResultHandler implements Runnable {
    private final Item query;
    private final MenuScreen screen;

    ResultHandler(MenuScreen screen, Item query) {
        this.screen = screen;
        this.query = query;
    }

    /**
     * Results 0, 1 and 2 all show the same sendFailedText dialog, and any other result shows none.
     * The owner is repainted in every case.
     */
    public final void run() {
        // The value is passed first and the key second; only the returned code chooses the branch.
        switch (screen.owner.messenger.sendSms(query.getValue(), query.getKey())) {
            case 0:
                Dialog dlg = new Dialog(screen.owner,
                                                1);
                dlg.setTitle(Resources.noticeTitle);
                dlg.text = Resources.sendFailedText;
                screen.owner.setAlert(dlg);
                break;
            case 1:
 				dlg = new Dialog(screen.owner,
                                                1);
                dlg.setTitle(Resources.noticeTitle);
                dlg.text = Resources.sendFailedText;
                screen.owner.setAlert(dlg);
                break;

            case 2:

 				dlg = new Dialog(screen.owner,
                                                1);
                dlg.setTitle(Resources.noticeTitle);
                dlg.text = Resources.sendFailedText;
                screen.owner.setAlert(dlg);
                break;
            default:
                break;
        }
        screen.owner.repaint();
    }
}
