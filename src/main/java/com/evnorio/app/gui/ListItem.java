package com.evnorio.app.gui;

/**
 * One entry of RmsStore's cache index: a record id and the key it is stored under.
 */
public final class ListItem {
	public int code;
	public String text;
}
