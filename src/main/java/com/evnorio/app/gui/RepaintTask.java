/*
 * Scrolls a SlideMessage's text like a ticker until the message reports it has stopped. Each pass
 * moves the text 5 pixels left, at most once every 100 ms, and repaints. It then waits on the
 * shared SlideMessage lock, so a notify on that lock wakes it early. Once the text's right end has
 * passed startX, it restarts 20 pixels right of startX and pauses for up to 15 seconds.
 */
package com.evnorio.app.gui;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private final SlideMessage owner;

    RepaintTask(SlideMessage owner, int initialDelay) {
        this.owner = owner;
    }

    public final void run() {
        while (!SlideMessage.isStopped(this.owner)) {
            if (System.currentTimeMillis() - this.owner.lastTick > 100L) {
                SlideMessage.scrollLeft(this.owner, 5);
                this.owner.lastTick = System.currentTimeMillis();
                this.owner.owner.repaint();
            }

            synchronized (SlideMessage.getLock()) {
                try {
                    SlideMessage.getLock().wait(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (SlideMessage.getTextX(this.owner) + this.owner.textWidth < this.owner.startX) {
                SlideMessage.setTextX(this.owner, this.owner.startX + 20);
                this.owner.owner.repaint();
                try {
                    synchronized (SlideMessage.getLock()) {
                        SlideMessage.getLock().wait(15000L);
                    }
                } catch (Exception localException) {
                }
            }

            this.owner.owner.repaint();
        }
    }
}
