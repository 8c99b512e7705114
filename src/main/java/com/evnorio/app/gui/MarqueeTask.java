package com.evnorio.app.gui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Marquee step for a ScrollItem. It moves text left 30 px per tick until textX + width/2 drops
 * below targetX. Then it either rewinds the text or schedules the next half-width page 2 s later.
 */
final class MarqueeTask extends TimerTask {
    private final ScrollItem scroller;
    private int targetX = 0;
    private final Timer timer;

    MarqueeTask(ScrollItem scroller, int targetX) {
        this.scroller = scroller;
        this.targetX = targetX;
        // The row's marquee timer, which runs every page and which a new text cancels.
        this.timer = scroller.marquee;
    }

    public final void run() {
        // Scroll left until the text passes the target, then reset it or schedule the next step
        do {
            // Steps only when more than 50 ms have passed since the last tick stored on the
            // scroller. Waking more often than that does not speed the scroll.
            if (System.currentTimeMillis() - ScrollItem.getLastTick(this.scroller) > 50) {
                ScrollItem.scrollLeft(this.scroller, 30);
                ScrollItem.setLastTick(this.scroller, System.currentTimeMillis());
                this.scroller.owner.repaint();
            }
            synchronized (this) {
                try {
                    wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.scroller.owner.repaint();
        } while (ScrollItem.getTextX(this.scroller) + this.scroller.width / 2 >= this.targetX);
        // True once the text's right end, textX + textWidth, is more than 10 px left of the item's
        // right edge, meaning the tail is already in view.
        if (ScrollItem.getTextX(this.scroller) + ScrollItem.getTextWidth(this.scroller)
                - this.scroller.width + 10 < this.scroller.x) {
            try {
                Thread.sleep(2000L);
            } catch (Exception localException) {
            }
            while (ScrollItem.getTextX(this.scroller) < this.scroller.x
                    + ScrollItem.getIcon(this.scroller).getWidth() + 8) {
                this.scroller.owner.repaint();
                ScrollItem.scrollRight(this.scroller, 20);
            }
            // The 20 px steps above can overshoot, so textX is snapped to exactly icon width + 8
            // past x.
            ScrollItem.setTextX(this.scroller, this.scroller.x
                    + ScrollItem.getIcon(this.scroller).getWidth() + 8);
            this.scroller.owner.repaint();
            // No page follows the rewind, so the timer ends here.
            this.timer.cancel();
            return;
        }
        // Each pass lowers the target by half the item width, and the next page runs on the same
        // timer.
        this.timer.schedule(new MarqueeTask(this.scroller, this.targetX - this.scroller.width / 2), 2000L);
    }
}
