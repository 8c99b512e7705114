/*
 * Shows a logo and a progress bar while run() loads everything the app needs, then hands over to
 * the menu screen. run() goes through its stages in a fixed order: texts, icon bar, config,
 * records, the language choice, the /goal.dat item tree, one icon per item, and the inbox. After
 * each stage advanceProgress widens the bar by one eighth and repaints at once. Finally it starts
 * an HttpRequestTask and navigates to AppState.menuId. The two data callbacks turn the reply bytes
 * into text and only log it.
 */
package com.evnorio.app.gui;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RmsStore;
import unnamed.TreeNode;

public final class LoadingScreen extends BaseCanvas implements DataListener {
    /**
     * Bar geometry: the track spans barX to barX + barWidth, and the filled part starts at
     * progressX, which equals barX, and widens by progressWidth as stages finish.
     */
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    private int progressX;
    private int progressWidth;
    /**
     * Bar colours: the track, the top and left highlight of the fill, the one-pixel shadow above
     * and left of the track, and the fill itself.
     */
    private int trackColor = 12829635;
    private int highlightColor = 9080722;
    private int shadowColor = 4737096;
    private int fillColor = 2631720;
    private int progressStep = 0;
    private int frameCount = 0;
    private Image goalsLogo;

    public LoadingScreen(MainCanvas canvas) {
        super(canvas);
        System.currentTimeMillis();
        AppState.softKeyLabels = new String[] { Resources.backLabel, "", Resources.exitLabel };
        // The bar starts at one sixth of the width and spans two thirds, so it is centred. On the
        // 180x196 defaults that gives x 30 and width 120, and barY = 130 + 20 = 150.
        this.progressX = this.barX = Resources.screenWidth / 6;
        this.barWidth = 2 * Resources.screenWidth / 3;
        this.progressWidth = 0;
        this.barHeight = 20;
        this.barY = 2 * Resources.screenHeight / 3 + this.barHeight;
        // If this image cannot be created, paint falls back to Resources.logoImage, so
        // loadCommonImages must have run for paint to have an image.
        try {
            this.goalsLogo = Image.createImage("/images/240/goals_logo.png");
        } catch (Exception e) {
            this.goalsLogo = Resources.logoImage;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        // Centring the logo at barY - height/2 puts its bottom edge on the bar's top.
        g.drawImage(this.goalsLogo, Resources.screenWidth / 2, this.barY - this.goalsLogo.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(this.trackColor);
        g.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
        g.setColor(this.shadowColor);
        // These shadow lines sit one pixel outside the track's top and left edges.
        g.fillRect(this.barX - 1, this.barY - 1, this.barWidth + 1, 1);
        g.fillRect(this.barX - 1, this.barY - 1, 1, this.barHeight + 1);
        g.setColor(this.fillColor);
        // The fill stops one pixel short of the bar height. The black lines below give it a bottom
        // and right edge, and the highlight colour gives it a top and left edge.
        g.fillRect(this.progressX, this.barY, this.progressWidth, this.barHeight - 1);
        g.setColor(0);
        g.fillRect(this.progressX, this.barY + this.barHeight - 2, this.progressWidth, 1);
        g.fillRect(this.progressX + this.progressWidth - 1, this.barY, 1, this.barHeight - 1);
        g.setColor(this.highlightColor);
        g.fillRect(this.progressX, this.barY, 1, this.barHeight - 1);
        g.fillRect(this.progressX, this.barY, this.progressWidth, 1);
        DrawUtil.drawText(g, "Loading...", Resources.screenWidth / 2, this.barY + this.barHeight + Resources.smallFont.getHeight(), Resources.smallFont, 0, Graphics.HCENTER);
    }

    private void advanceProgress() {
        // run() calls this eight times, and each call adds barWidth / 8 with integer division, so
        // a 120-pixel bar grows 15 pixels per stage and is full after the eighth. serviceRepaints
        // makes the new width appear before the next loading stage starts.
        this.progressWidth += this.barWidth / 8;
        this.owner.repaint();
        serviceRepaints();
        System.gc();
    }

    /**
     * Texts load first because the label fields and the language switch read them. Config and
     * records load before the switch on AppState.languageOption.
     */
    public final void run() {
        Resources.loadStrings();
        advanceProgress();
        Resources.loadIconBar();
        advanceProgress();
        RmsStore.loadConfig();
        advanceProgress();
        RmsStore.loadRecords();
        advanceProgress();

        // Option 6 selects the secondary text table and any other value selects the primary one.
        // itemList is only created further down, so the inbox rename inside these methods applies
        // only if a list already exists.
        switch (AppState.languageOption) {
            case 6:
                Resources.applySecondaryTexts();
                break;
            default:
                Resources.applyPrimaryTexts();
                break;
        }

        advanceProgress();
        AppState.statusText = Resources.aboutText;

        // The first byte of /goal.dat is read and thrown away, then TreeNode.load parses the rest
        // into the new root. A failed read or a false result asks the MIDlet to destroy itself.
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/goal.dat"));
        AppState.itemList = new TreeNode();
        advanceProgress();

        try {
            stream.readByte();
        } catch (Exception e) {
            try {
                e.printStackTrace();
                this.owner.midlet.destroyApp(true);
            } catch (MIDletStateChangeException e2) {
                e2.printStackTrace();
            }
        }

        if (!AppState.itemList.load(stream)) {
            try {
                this.owner.midlet.destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        advanceProgress();
        // Icons need the loaded itemList, because one large and one small image is made for each
        // top-level child.
        loadGoalIcons();
        RmsStore.loadInbox();
        advanceProgress();
        // The version check goes out last: its reply needs the texts, the config and itemList.
        HttpRequestTask requestTask = new HttpRequestTask(this.owner, null, 1, AppState.serverUrl);
        requestTask.start();
        this.owner.navigate(AppState.menuId);
    }

    /**
     * The right soft key exits the application.
     */
    public final void onRightSoftKey() {
        try {
            this.owner.midlet.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The left soft key navigates to screen id 10.
     */
    public final void onLeftSoftKey() {
        this.owner.navigate((short) 10);
    }

    /**
     * Both arrays get one slot per top-level child of itemList, and the small icon uses the large
     * icon's file name under a small/ subfolder. If getIcon or either image fails, both slots for
     * that child fall back to ballItemImage. iconName starts empty, so the log line still has a
     * value when getIcon throws.
     */
    private static void loadGoalIcons() {
        String iconName = "";
        String largePath = "/images/241/";
        Resources.goalIcons = new Image[AppState.itemList.childCount()];
        Resources.goalIconsSmall = new Image[Resources.goalIcons.length];

        for (int i = 0; i < Resources.goalIcons.length; i++) {
            TreeNode node = (TreeNode) AppState.itemList.getChild(i);
            try {
                iconName = node.getIcon();
                Resources.goalIcons[i] = Image.createImage(largePath + iconName);
                Resources.goalIconsSmall[i] = Image.createImage(largePath + "small/" + iconName);
            } catch (Exception e) {
                System.out.println("khong tao duoc icon:" + iconName);
                e.printStackTrace();
                Resources.goalIcons[i] = Resources.ballItemImage;
                Resources.goalIconsSmall[i] = Resources.ballItemImage;
            }
        }
    }

    /**
     * Each byte is widened to a char with no charset decoding. A reply starting with "error" in
     * any case returns early; otherwise nothing is stored, and the text is printed only if
     * building it throws. Null or empty input is ignored.
     */
    public final void onDataReceived(byte[] bytes, String payload) {
        StringBuffer xml = new StringBuffer();
        if (bytes != null && bytes.length >= 1) {
            try {
                for (int i = 0; i < bytes.length; i++) {
                    xml.append((char) bytes[i]);
                }

                if (xml.toString().toLowerCase().startsWith("error")) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("xml========  " + xml.toString());
            }
        }
    }

    /**
     * Unlike onDataReceived, a null array throws here. The reply is logged only when, trimmed and
     * lowercased, it is anything other than "2".
     */
    public final void onData(byte[] bytes) {
        System.out.println("get Activate?");
        StringBuffer response = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            response.append((char) bytes[i]);
        }
        if (!response.toString().toLowerCase().trim().equals("2")) {
            System.out.println("response:" + response.toString());
        }
    }
}
