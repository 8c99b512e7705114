package com.evnorio.app.gui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.TreeNode;

/**
 * Shared static fonts, colours, images and texts. loadStrings must run before applyPrimaryTexts or
 * applySecondaryTexts, because both index into the arrays it fills.
 */
public final class Resources {
    public static String buildStamp = "09092009083415";

    public static int screenWidth = 180;
    public static int screenHeight = 196;

    // ----- Fonts -----

    public static final Font smallFont = Font.getFont(64, 0, 8);
    /**
     * The MIDP font constants here are face 64 = FACE_PROPORTIONAL, style 0 = plain and 1 = bold,
     * size 0 = medium, 8 = small, 16 = large.
     */
    public static Font mediumFont = Font.getFont(64, 0, 0);

    static {
        Font.getFont(64, 1, 0); // boldMedium
        Font.getFont(64, 0, 8); // small
        Font.getFont(64, 1, 8); // boldSmall
    }

    public static final Font boldLargeFont = Font.getFont(64, 1, 16);
    /**
     * Row pitch is 1.3 times the small font's height, with integer division. For example, height
     * 14 gives 182 / 10 = 18.
     */
    public static final int lineHeight = smallFont.getHeight() * 13 / 10;

    // ----- String tables (loaded from string.dat) -----

    private static String[] primaryTexts;
    /**
     * Parallel to primaryTexts: index i of each array comes from the same record, so a text id
     * means the same thing in both languages.
     */
    private static String[] secondaryTexts;

    // ----- Colors -----

    public static int headerColor = 0xD8A573;
    public static int colorText = 0x6D6A6A;
    public static int colorFrame = 0xE7A008;
    public static int colorAccent = 0xE07104;
    public static int colorShadow = 0x0988CA;
    public static int colorHighlight = 0x045E8C;

    // ----- Images -----

    public static Image[] goalIcons;
    public static Image[] goalIconsSmall;

    public static Image iconBarImage;
    public static Image logoImage;
    public static Image emptyImage;
    public static Image okIcon;
    public static Image cancelIcon;
    public static Image busyImage;
    public static Image ballItemImage;

    // ----- Bitmap fonts -----

    public static BitmapFont boldFont;
    public static BitmapFont sewFont;
    public static BitmapFont tahomaFont;
    public static BitmapFont tahomaFontRef;

    // ----- Localized strings -----

    public static String smsAlertText;
    public static String smsAlertTitle;
    public static String tabLabel;
    public static String exitLabel;
    public static String loadingTitle;
    public static String backLabel;
    public static String homeLabel;
    public static String helpLabel;
    public static String optionsLabel;
    private static String defaultTeam;
    public static String fixturesLabel;
    public static String resultsLabel;
    public static String tableLabel;
    public static String moreTitle;
    public static String moreBody;
    public static String goalsLabel;
    public static String aboutLabel;
    public static String settingsLabel;
    public static String tabTitle;
    public static String helpTitle;
    public static String updateLabel;

    // ----- Methods -----

    public static final void loadCommonImages() {
        try {
            logoImage = Image.createImage("/images/240/logo.png");
            emptyImage = Image.createImage("/images/240/empty.png");
            okIcon = Image.createImage("/images/menuIcons/OK.png");
            cancelIcon = Image.createImage("/images/menuIcons/cancel.png");
            ballItemImage = Image.createImage("/images/240/ballItem.png");
            busyImage = Image.createImage("/images/240/busy.png");
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The string.dat layout is an int count followed by count pairs of UTF strings, primary then
     * secondary. If reading fails after the count, the arrays exist but the unread entries stay
     * null.
     */
    public static final void loadStrings() {
        try {
            DataInputStream in = new DataInputStream(new Object().getClass().getResourceAsStream("/string.dat"));
            int count = in.readInt();
            primaryTexts = new String[count];
            secondaryTexts = new String[count];
            for (int i = 0; i < count; i++) {
                primaryTexts[i] = in.readUTF();
                secondaryTexts[i] = in.readUTF();
            }
            in.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure iconBarImage stays null and only a message is printed.
     */
    public static final void loadIconBar() {
        try {
            iconBarImage = Image.createImage("/images/240/iconBar.png");
        } catch (Exception e) {
            System.out.println("loadAll Image error" + e);
        }
    }

    public static void loadFonts() throws IOException {
        boldFont = new BitmapFont(Image.createImage("/font_sew800_bolder.png"), "/font_sew800_bolder.dat", 0);
        sewFont = new BitmapFont(Image.createImage("/font_sew8003.png"), "/font_sew8.dat", 0);
        tahomaFont = new BitmapFont(Image.createImage("/tahoma12black.png"), "/font_tahoma12.dat", 0);
        // Both fields refer to the same BitmapFont instance.
        tahomaFontRef = tahomaFont;
    }

    /**
     * Requires primaryTexts to hold at least 42 entries, since index 41 is read. If loadStrings
     * failed, the null array throws here.
     */
    public static void applyPrimaryTexts() {
        moreTitle = primaryTexts[6];
        moreBody = primaryTexts[7];
        exitLabel = primaryTexts[11];
        loadingTitle = primaryTexts[12];
        backLabel = primaryTexts[13];
        homeLabel = primaryTexts[14];
        helpLabel = primaryTexts[15];
        optionsLabel = primaryTexts[16];
        defaultTeam = primaryTexts[18];
        // itemList is still null when this runs from LoadingScreen.run, before goal.dat is read.
        // Later calls rename the first node so its label follows the active language.
        if (AppState.itemList != null && AppState.itemList.childCount() > 0) {
            TreeNode firstChild = (TreeNode) AppState.itemList.getChild(0);
            firstChild.setName(defaultTeam);
        }
        goalsLabel = primaryTexts[20];
        fixturesLabel = primaryTexts[21];
        resultsLabel = primaryTexts[22];
        tableLabel = primaryTexts[24];
        settingsLabel = primaryTexts[27];
        tabTitle = primaryTexts[31];
        smsAlertTitle = primaryTexts[32];
        tabLabel = primaryTexts[35];
        smsAlertText = primaryTexts[36];
        aboutLabel = primaryTexts[37];
        helpTitle = primaryTexts[38];
        updateLabel = primaryTexts[41];
    }

    /**
     * Mirror of applyPrimaryTexts with the same indices. Any index changed in one must be changed
     * in the other.
     */
    public static void applySecondaryTexts() {
        moreTitle = secondaryTexts[6];
        moreBody = secondaryTexts[7];
        exitLabel = secondaryTexts[11];
        loadingTitle = secondaryTexts[12];
        backLabel = secondaryTexts[13];
        homeLabel = secondaryTexts[14];
        helpLabel = secondaryTexts[15];
        optionsLabel = secondaryTexts[16];
        defaultTeam = secondaryTexts[18];
        if (AppState.itemList != null && AppState.itemList.childCount() > 0) {
            TreeNode firstChild = (TreeNode) AppState.itemList.getChild(0);
            firstChild.setName(defaultTeam);
        }
        goalsLabel = secondaryTexts[20];
        fixturesLabel = secondaryTexts[21];
        resultsLabel = secondaryTexts[22];
        tableLabel = secondaryTexts[24];
        settingsLabel = secondaryTexts[27];
        tabTitle = secondaryTexts[31];
        smsAlertTitle = secondaryTexts[32];
        tabLabel = secondaryTexts[35];
        smsAlertText = secondaryTexts[36];
        aboutLabel = secondaryTexts[37];
        helpTitle = secondaryTexts[38];
        updateLabel = secondaryTexts[41];
    }
}
