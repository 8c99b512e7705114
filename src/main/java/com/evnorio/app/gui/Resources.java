/*
 * Holds static resources shared across the app: screen size, fonts, colours, images and the
 * current language's strings. loadStrings reads two parallel text tables from /string.dat.
 * applyPrimaryTexts or applySecondaryTexts then copies fixed indices into the named label fields,
 * so loadStrings must run before either. The image and font loaders fill the image fields that the
 * screens draw.
 */
package com.evnorio.app.gui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.TreeNode;

public final class Resources {
    public static String buildStamp = "09092009083415";

    /**
     * Default screen size. LoadingScreen and MenuList compute their layout from these values.
     */
    public static int screenWidth = 180;
    public static int screenHeight = 196;

    // ----- Fonts -----

    public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    static {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM); // boldMedium
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); // small
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL); // boldSmall
    }

    public static final Font boldLargeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Row height is 1.3 times the small font height, rounded down, so a 12-pixel font gives 15.
     */
    public static final int lineHeight = smallFont.getHeight() * 13 / 10;

    // ----- String tables (loaded from string.dat) -----

    private static String[] primaryTexts;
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
    public static String selectLabel;
    public static String exitLabel;
    public static String backLabel;
    public static String sendLabel;
    public static String openLabel;
    public static String optionsLabel;
    public static String noticeTitle;
    private static String inboxName;
    public static String deleteLabel;
    public static String deleteAllLabel;
    public static String switchViewLabel;
    public static String aboutTitle;
    public static String aboutText;
    public static String languageLabel;
    public static String updateLabel;
    public static String clearCacheLabel;
    public static String closeLabel;
    public static String minimiseLabel;
    public static String sendFailedText;

    // ----- Methods -----

    public static final void loadCommonImages() {
        // All images share one try block, so if one fails, the ones after it stay unassigned and
        // only the exception is printed.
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
     * string.dat holds an int count followed by count pairs of modified-UTF-8 strings, primary
     * first and then secondary. On any failure the exception is only printed, and the tables may
     * be left null or partly filled.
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

    public static final void loadIconBar() {
        try {
            iconBarImage = Image.createImage("/images/240/iconBar.png");
        } catch (Exception e) {
            System.out.println("loadAll Image error" + e);
        }
    }

    /**
     * Unlike the other loaders, this one lets failures propagate to the caller. tahomaFontRef
     * points to the same object as tahomaFont, not a copy.
     */
    public static void loadFonts() throws IOException {
        boldFont = new BitmapFont(Image.createImage("/font_sew800_bolder.png"), "/font_sew800_bolder.dat", 0);
        sewFont = new BitmapFont(Image.createImage("/font_sew8003.png"), "/font_sew8.dat", 0);
        tahomaFont = new BitmapFont(Image.createImage("/tahoma12black.png"), "/font_tahoma12.dat", 0);
        tahomaFontRef = tahomaFont;
    }

    /**
     * Copies fixed indices of the primary table into the label fields. The highest index read is
     * 41, so loadStrings must have read at least 42 entries. The first top-level item, if there is
     * one, is renamed to the inbox name.
     */
    public static void applyPrimaryTexts() {
        aboutTitle = primaryTexts[6];
        aboutText = primaryTexts[7];
        exitLabel = primaryTexts[11];
        backLabel = primaryTexts[12];
        sendLabel = primaryTexts[13];
        openLabel = primaryTexts[14];
        optionsLabel = primaryTexts[15];
        noticeTitle = primaryTexts[16];
        inboxName = primaryTexts[18];
        if (AppState.itemList != null && AppState.itemList.childCount() > 0) {
            TreeNode firstChild = (TreeNode) AppState.itemList.getChild(0);
            firstChild.setName(inboxName);
        }
        languageLabel = primaryTexts[20];
        deleteLabel = primaryTexts[21];
        deleteAllLabel = primaryTexts[22];
        switchViewLabel = primaryTexts[24];
        clearCacheLabel = primaryTexts[27];
        closeLabel = primaryTexts[31];
        smsAlertTitle = primaryTexts[32];
        selectLabel = primaryTexts[35];
        smsAlertText = primaryTexts[36];
        updateLabel = primaryTexts[37];
        minimiseLabel = primaryTexts[38];
        sendFailedText = primaryTexts[41];
    }

    /**
     * Uses the same index mapping as applyPrimaryTexts, over the secondary table, so the two
     * methods must stay in step index for index.
     */
    public static void applySecondaryTexts() {
        aboutTitle = secondaryTexts[6];
        aboutText = secondaryTexts[7];
        exitLabel = secondaryTexts[11];
        backLabel = secondaryTexts[12];
        sendLabel = secondaryTexts[13];
        openLabel = secondaryTexts[14];
        optionsLabel = secondaryTexts[15];
        noticeTitle = secondaryTexts[16];
        inboxName = secondaryTexts[18];
        if (AppState.itemList != null && AppState.itemList.childCount() > 0) {
            TreeNode firstChild = (TreeNode) AppState.itemList.getChild(0);
            firstChild.setName(inboxName);
        }
        languageLabel = secondaryTexts[20];
        deleteLabel = secondaryTexts[21];
        deleteAllLabel = secondaryTexts[22];
        switchViewLabel = secondaryTexts[24];
        clearCacheLabel = secondaryTexts[27];
        closeLabel = secondaryTexts[31];
        smsAlertTitle = secondaryTexts[32];
        selectLabel = secondaryTexts[35];
        smsAlertText = secondaryTexts[36];
        updateLabel = secondaryTexts[37];
        minimiseLabel = secondaryTexts[38];
        sendFailedText = secondaryTexts[41];
    }
}
