package com.evnorio.app.gui;

import unnamed.Pair;

/**
 * A one-button dialog showing a Pair: the key as its title, the value as its text.
 */
public final class ListScreen extends Dialog {
	public ListScreen(MainCanvas owner) {
		super(owner, 1);
	}

	public final void setModel(Pair pair) {
		this.setTitle(pair.getKey());
		this.setText(pair.getValue());
	}
}
