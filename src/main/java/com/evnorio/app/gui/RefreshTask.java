/*
 * Timer task that updates the owner's status bar from MainCanvas.getCounter(): 1 shows the bar, 0
 * shows AppState.statusText, and any other value does nothing.
 */
package com.evnorio.app.gui;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{

    RefreshTask(MainCanvas mainCanvas)
    {
        app = mainCanvas;
    }

    public final void run()
    {
        switch(MainCanvas.getCounter())
        {
        default:
            break;

        case 1:
            app.statusBar.show();
            break;

        case 0:
            app.statusBar.showText(AppState.statusText, 0);
            break;
        }
    }

    private final MainCanvas app;
}
