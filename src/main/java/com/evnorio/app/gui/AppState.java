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
    public static short menuId = 4;

    /**
     * Flipped between 5 and 6 by the grid's left soft key, and the menu lists the new value.
     */
    public static short optionState = 5;
    /**
     * Index into both Resources.goalIcons and the children of itemList.
     */
    public static int selectedIndex = 0;
    public static String selectedName;

    public static String titleText = "";
    public static String hintText = "";
    public static String footerText = "";

    public static int loadCount = 0;
    public static TreeNode itemList;
    public static Vector pendingItems = new Vector();
    public static int resultCode;

}
