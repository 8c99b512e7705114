/*
 * Static fields shared across the GUI screens; the grid screen reads itemList and updateUrl, and
 * reads and writes selectedIndex, selectedName, languageOption and softKeyLabels.
 */
package com.evnorio.app.gui;

import java.util.Vector;

import unnamed.TreeNode;

/**
 * Static Declarations
 *
 */
public final class AppState {
    public static String updateUrl = "";
    public static int menuLevel = 0;
    public static String softKeyLabels[];
    public static short menuId = 4;

    /**
     * Flipped between 5 and 6 each time the grid's left soft key opens its options menu.
     */
    public static short languageOption = 5;
    /**
     * Index into both Resources.goalIcons and the children of itemList.
     */
    public static int selectedIndex = 0;
    public static String selectedName;

    public static String statusText = "";
    public static String hintText = "";
    public static String serverUrl = "";

    public static int previewLength = 0;
    public static TreeNode itemList;
    public static Vector readPayloads = new Vector();
    public static int bytesReceived;

}
