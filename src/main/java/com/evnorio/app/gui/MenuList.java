/*
 * Shows a pop-up action menu in a panel at the bottom left of the screen. Each entry is a short
 * code. The constructor turns each code into a label and icons, trims the title to 240 pixels and
 * sizes the panel to the widest text. paint draws a title band, then a window of at most nine rows
 * starting at topIndex, plus a scroll bar when the list is longer. moveUp and moveDown move the
 * selection and the window together and wrap at both ends. onLeftSoftKey runs the selected code's
 * action against the owner canvas and the screen beneath, then closes the overlay.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RmsStore;
import unnamed.SmsRecord;
import unnamed.TreeNode;

public final class MenuList extends BaseCanvas {
    private int baseOffset;
    private int panelWidth;
    private int panelHeight;
    /**
     * Panel geometry is computed once in the constructor from the labels and Resources.lineHeight.
     */
    private int titleHeight;
    private int panelX;
    private int panelY;
    private int anchorFlags;
    private int textX;
    private int firstRowY;
    private int iconX;
    /**
     * True when there are more items than the nine-row window. It adds room for a scroll bar and
     * turns the bar on in paint.
     */
    private boolean needsScroll = false;
    /**
     * Parallel arrays indexed like itemCodes: the code behind each row, whether it is enabled, its
     * label and three icons. The icons are the plain one, the one used when selected, and an
     * overlay drawn over either.
     */
    private short[] itemCodes;
    private boolean[] itemEnabled;
    private String[] itemLabels;
    private Image[] itemIcons;
    private Image[] itemIconsAlt;
    private Image[] itemIconsOverlay;
    /**
     * Scroll state: selectedIndex is the chosen item, topIndex is the first visible item, and
     * visibleOffset is the selected row's place in the window. The move methods keep selectedIndex
     * equal to topIndex + visibleOffset.
     */
    private int selectedIndex = 0;
    private int topIndex = 0;
    private int visibleOffset = 0;
    private int visibleCount;
    private int itemCount;

    /**
     * The enabled argument is not stored; itemEnabled stays null until the first paint fills it.
     */
    public MenuList(MainCanvas canvas, short[] itemCodes, boolean[] enabled, String heading) {
        super(canvas);
        this.baseOffset = 0;
        this.itemCodes = itemCodes;
        this.itemEnabled = null;
        this.visibleCount = 9;
        Font titleFont = Resources.boldLargeFont;
        String title = heading;

        // A title wider than 240 pixels is cut to the longest prefix that fits next to three dots,
        // and "..." is added. For example, with 3-pixel dots the prefix may use 231 pixels, and
        // characters are taken while the running width stays within that.
        int maxTitleWidth = 240;
        if (titleFont.stringWidth(title) > maxTitleWidth) {
            int availableWidth = maxTitleWidth - 3 * titleFont.charWidth('.');
            int charCount = 0;

            for (int usedWidth = 0; charCount < title.length(); charCount++) {
                int charWidth = titleFont.charWidth(title.charAt(charCount));
                if (usedWidth + charWidth > availableWidth) {
                    break;
                }
                usedWidth += charWidth;
            }

            title = title.substring(0, charCount);
            for (int i = 0; i < 3; i++) {
                title = title + ".";
            }
        }

        this.title = title;

        int itemCount = this.itemCodes.length;
        this.itemLabels = new String[itemCount];
        this.itemIcons = new Image[itemCount];
        this.itemIconsAlt = new Image[itemCount];
        this.itemIconsOverlay = new Image[itemCount];

        // Each known code gets a fixed label from Resources and emptyImage for all three icons; a
        // code with no case here leaves its slot null. Labels are copied at this moment, so a
        // later language switch does not relabel a menu that is already built.
        for (int i = 0; i < itemCount; i++) {
            switch (this.itemCodes[i]) {
                case 0:
                    this.itemLabels[i] = "Test Notifier";
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 1:
                    this.itemLabels[i] = Resources.openLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                // Codes 3 and 4 share one label, but onLeftSoftKey acts on code 3 only.
                case 3:
                case 4:
                    this.itemLabels[i] = Resources.switchViewLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                // Both codes share languageLabel. Code 5 switches to the primary texts and code 6 to
                // the secondary ones.
                case 5:
                case 6:
                    this.itemLabels[i] = Resources.languageLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 7:
                    this.itemLabels[i] = Resources.deleteLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 8:
                    this.itemLabels[i] = Resources.deleteAllLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 9:
                    this.itemLabels[i] = Resources.sendLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 10:
                    this.itemLabels[i] = Resources.updateLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 12:
                    this.itemLabels[i] = Resources.minimiseLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 13:
                    this.itemLabels[i] = Resources.exitLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 39:
                    this.itemLabels[i] = Resources.aboutTitle;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
                case 46:
                    this.itemLabels[i] = Resources.clearCacheLabel;
                    this.itemIcons[i] = Resources.emptyImage;
                    this.itemIconsAlt[i] = Resources.emptyImage;
                    this.itemIconsOverlay[i] = Resources.emptyImage;
                    break;
            }
        }

        // A list of up to nine items shrinks the window to fit; a longer list keeps nine rows and
        // scrolls.
        this.itemCount = this.itemLabels.length;
        if (this.itemCount <= this.visibleCount) {
            this.visibleCount = this.itemCount;
        } else {
            this.needsScroll = true;
        }

        // The width starts at the title's width. Each label adds 15 pixels for the icon column,
        // and the widest result wins.
        int maxLabelWidth = Resources.boldLargeFont.stringWidth(this.title);
        for (int i = 0; i < this.itemCount; i++) {
            int labelWidth = 15 + Resources.smallFont.stringWidth(this.itemLabels[i]);
            if (labelWidth > maxLabelWidth) {
                maxLabelWidth = labelWidth;
            }
        }

        // Example with a 12-pixel small font: lineHeight is 15 and titleHeight is 22, so nine rows
        // give panelHeight 157. On a 196-pixel screen panelY is then 196 - 157 - 24 = 15.
        this.panelWidth = maxLabelWidth + 15;
        this.titleHeight = 15 * Resources.lineHeight / 10;
        this.panelHeight = this.titleHeight + this.visibleCount * Resources.lineHeight;
        this.panelX = 2;
        this.panelY = Resources.screenHeight - this.panelHeight - 24;
        // Icons add VCENTER so they centre on the row's y.
        this.anchorFlags = Graphics.LEFT;
        // Icons sit 3 pixels inside the panel, and labels start 20 pixels after them, which covers
        // the 15 pixels reserved in the width.
        this.iconX = this.panelX + 3;
        this.textX = this.iconX + 15 + 5;
        // Rows are centred on their y, so the first row's band begins a quarter line below the
        // title. With the numbers above, firstRowY is 15 + 22 + 11 = 48.
        this.firstRowY = this.panelY + this.titleHeight + 3 * Resources.lineHeight / 4;
        // The extra 10 pixels are the strip at the right edge where drawScrollBar draws.
        if (this.needsScroll) {
            this.panelWidth += 10;
        }
    }

    public final void paint(Graphics g) {
        // Soft-key labels are set again on every paint, so they follow the current language after
        // a switch.
        AppState.softKeyLabels = new String[] { Resources.selectLabel, "", Resources.closeLabel };
        drawSoftKeys(g);
        // Drawing is clipped to the panel, and the clip is set back to the full screen at the end
        // of paint.
        g.setClip(this.panelX, this.panelY, this.panelWidth + 1, this.panelHeight + 1);
        g.setColor(16777215);
        g.fillRect(this.panelX, this.panelY, this.panelWidth + 1, this.panelHeight + 1);
        g.setColor(Resources.colorHighlight);
        // The header band is a fixed 27 pixels high, whatever titleHeight is.
        g.fillRect(this.panelX, this.panelY, this.panelWidth + 1, 27);

        // The title is drawn twice: first in black one pixel up and left, then in white, which
        // gives a drop shadow.
        DrawUtil.drawText(g, this.title.toUpperCase(), this.panelX + this.panelWidth / 2 - 1, this.panelY + this.titleHeight / 2 - 1, Resources.boldLargeFont, 0, Graphics.HCENTER);
        DrawUtil.drawText(g, this.title.toUpperCase(), this.panelX + this.panelWidth / 2, this.panelY + this.titleHeight / 2, Resources.boldLargeFont, 16777215, Graphics.HCENTER);

        g.setColor(0);
        g.drawRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);

        if (this.itemLabels != null) {
            int y = this.firstRowY;

            // On the first paint every item is marked enabled. onLeftSoftKey reads this array, so
            // a paint must have happened before it runs.
            if (this.itemEnabled == null) {
                this.itemEnabled = new boolean[this.itemCodes.length];
                int len = this.itemCodes.length;
                for (int i = 0; i < len; i++) {
                    this.itemEnabled[i] = true;
                }
            }

            // Only rows topIndex to topIndex + visibleCount - 1 are drawn, each one lineHeight
            // below the last.
            int endIndex = this.topIndex + this.visibleCount;
            for (int idx = this.topIndex; idx < endIndex; idx++) {
                // The selected row gets a highlight band centred on y, the alternate icon and
                // white text. Other rows get the plain icon and dark text. Disabled rows are grey
                // in both cases.
                if (idx == this.selectedIndex) {
                    g.setColor(Resources.colorHighlight);
                    g.fillRect(this.panelX + 1, y - Resources.lineHeight / 2, this.panelWidth - 1, Resources.lineHeight);
                    g.drawImage(this.itemIconsAlt[idx], this.iconX, y, this.anchorFlags | Graphics.VCENTER);
                    g.drawImage(this.itemIconsOverlay[idx], this.iconX, y, this.anchorFlags | Graphics.VCENTER);
                    int color = this.itemEnabled[idx] ? 0xFFFFFF : 0x999999;
                    DrawUtil.drawText(g, this.itemLabels[idx], this.textX, y, Resources.smallFont, color, this.anchorFlags);
                } else {
                    g.drawImage(this.itemIcons[idx], this.iconX, y, this.anchorFlags | Graphics.VCENTER);
                    g.drawImage(this.itemIconsOverlay[idx], this.iconX, y, this.anchorFlags | Graphics.VCENTER);
                    int color = this.itemEnabled[idx] ? 0x333333 : 0x999999;
                    DrawUtil.drawText(g, this.itemLabels[idx], this.textX, y, Resources.smallFont, color, this.anchorFlags);
                }
                y += Resources.lineHeight;
            }
        }

        if (this.needsScroll) {
            DrawUtil.drawScrollBar(g, this.panelX + this.panelWidth - 10, this.panelY + this.titleHeight, this.panelHeight - this.titleHeight, this.visibleCount, this.topIndex, this.itemCount);
        }

        g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
    }

    /**
     * The fire key acts like the left soft key.
     */
    final void onFire() {
        onLeftSoftKey();
    }

    /**
     * Moving up from the first item wraps to the last and scrolls the window to the end: with 12
     * items and 9 rows that gives selectedIndex 11, topIndex 3 and visibleOffset 8. Otherwise the
     * window scrolls only when the selection is on its top row and there are items above it.
     */
    final boolean moveUp() {
        if (this.itemLabels != null) {
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
                if (this.visibleOffset == 0 && this.topIndex > 0) {
                    this.topIndex--;
                } else {
                    this.visibleOffset--;
                }
            } else {
                this.selectedIndex = this.itemCount - 1;
                this.visibleOffset = this.visibleCount - 1;
                this.topIndex = this.itemCount - this.visibleCount;
            }
            return true;
        }
        return false;
    }

    /**
     * Moving down scrolls the window once the selection is on its last row. From the last item it
     * wraps to the first and puts the window back at the top.
     */
    final boolean moveDown() {
        if (this.itemLabels != null) {
            if (this.selectedIndex < this.itemCount - 1) {
                this.selectedIndex++;
                if (this.visibleOffset < this.visibleCount - 1) {
                    this.visibleOffset++;
                } else {
                    this.topIndex++;
                }
            } else {
                this.selectedIndex = 0;
                this.topIndex = 0;
                this.visibleOffset = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Closes the menu without running any action.
     */
    public final void onRightSoftKey() {
        this.owner.clearOverlay();
    }

    /**
     * A disabled selection does nothing and leaves the menu open. An enabled one runs its code's
     * action and then closes the overlay; codes 0 and 4 have no case here, so they only close it.
     */
    public final void onLeftSoftKey() {
        if (this.itemEnabled[this.selectedIndex]) {
            short code = this.itemCodes[this.selectedIndex];
            MainCanvas main = this.owner;

            switch (code) {
                case 1:
                    // Code 1 passes the fire action to the screen under the menu.
                    main.currentScreen.onFire();
                    break;
                case 3:
                    // Code 3 toggles the menu id between 3 and 4 and navigates to it, so each
                    // press switches the view.
                    if (AppState.menuId != 4) {
                        AppState.menuId = 4;
                    } else {
                        AppState.menuId = 3;
                    }
                    main.navigate(AppState.menuId);
                    break;
                case 5:
                    Resources.applyPrimaryTexts();
                    main.repaint();
                    break;
                case 6:
                    Resources.applySecondaryTexts();
                    main.repaint();
                    break;
                case 7:
                    // Codes 7 to 9 act only when the screen underneath is a MenuScreen. Delete
                    // removes the selected record from the GoalInbox store by its id and from the
                    // in-memory category, then reloads the screen.
                    if (main.currentScreen instanceof MenuScreen) {
                        MenuScreen screen = (MenuScreen) main.currentScreen;
                        SmsRecord item = (SmsRecord) screen.category.getChild(screen.selected);
                        RmsStore.deleteRecord("GoalInbox", item.getId());
                        screen.category.removeChild(screen.selected);
                        screen.reload();
                        main.repaint();
                    }
                    break;
                case 8:
                    if (main.currentScreen instanceof MenuScreen) {
                        MenuScreen screen = (MenuScreen) main.currentScreen;
                        // Delete all empties the category and drops the whole GoalInbox store.
                        screen.category.clearChildren();
                        RmsStore.deleteStore("GoalInbox");
                        screen.reload();
                        main.repaint();
                    }
                    break;
                case 9:
                    if (main.currentScreen instanceof MenuScreen) {
                        MenuScreen screen = (MenuScreen) main.currentScreen;
                        screen.sendSelected();
                    }
                    break;
                case 10:
                    // Code 10 opens updateUrl through the platform only when it is not blank. If
                    // the request throws, the URL is cleared, so later presses skip it.
                    if (AppState.updateUrl.trim().length() > 0) {
                        try {
                            System.out.println("cap nhap phien ban theo link wap:" + AppState.updateUrl);
                            main.midlet.platformRequest(AppState.updateUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("khong update thanh cong");
                            AppState.updateUrl = "";
                        }
                    }
                    break;
                case 12:
                    // Minimise hides the canvas by setting no current displayable, then calls
                    // pauseApp directly.
                    Display.getDisplay(main.midlet).setCurrent(null);
                    main.midlet.pauseApp();
                    break;
                case 13:
                    try {
                        main.midlet.destroyApp(true);
                    } catch (MIDletStateChangeException e) {
                        e.printStackTrace();
                    }
                    break;
                case 39:
                    // About opens a LargeDialog with the about title and text.
                    LargeDialog alert = new LargeDialog(main);
                    alert.setTitle(Resources.aboutTitle);
                    alert.text = Resources.aboutText;
                    main.setAlert(alert);
                    break;
                case 46:
                    // Clear cache drops the GoalMenu and GoalMap stores, the in-memory record list
                    // and every top-level item's children, but keeps the top-level items
                    // themselves.
                    RmsStore.deleteStore("GoalMenu");
                    RmsStore.deleteStore("GoalMap");
                    RmsStore.records.removeAllElements();
                    for (int i = 0; i < AppState.itemList.childCount(); i++) {
                        TreeNode child = (TreeNode) AppState.itemList.getChild(i);
                        child.clearChildren();
                    }
                    System.gc();
                    break;
            }

            this.owner.clearOverlay();
        }
    }
}
