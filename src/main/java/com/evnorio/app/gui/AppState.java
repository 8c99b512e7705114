package com.evnorio.app.gui;

import java.util.Vector;

import unnamed.TreeNode;

/**
 * Static Declarations
 *
 */
public final class AppState {
    public static String inputText = "";
    public static int itemCount = 0;
    public static String tabLabels[];
    public static short viewMode = 4;

    /**
     * Flipped between 5 and 6 by the grid's left soft key, and the menu lists the new value.
     */
    public static short mainMenuState = 5;
    /**
     * Index into both Resources.goalIcons and the children of categoryNode.
     */
    public static int activeIndex = 0;
    public static String activeItemText;

    public static String statusLabel = "";
    public static String helpLabel = "";
    public static String exitLabel = "";

    public static int unReadNum = 0;
    public static TreeNode categoryNode;
    public static Vector unReadPayloadVec = new Vector();
    public static int currentType;

}
