package com.evnorio.app.gui;

import java.util.Vector;

/**
 * Measures and word-wraps text by the width a subclass measures.
 */
public abstract class TextWrapper {
	public abstract int measure(String text);

	public final int stringWidth(String text) {
		return this.measure(text);
	}

	/**
	 * Splits text into lines no wider than width, breaking at spaces and at '\n'. A word wider
	 * than a whole line is cut between characters.
	 */
	public final Vector wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int newline = text.indexOf('\n', start);
			int end = newline < 0 ? text.length() : newline;
			this.wrapParagraph(text.substring(start, end), width, lines);
			start = end + 1;
		}
		return lines;
	}

	private void wrapParagraph(String text, int width, Vector lines) {
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int space = text.indexOf(' ', start);
			int end = space < 0 ? text.length() : space;
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (this.measure(joined) <= width) {
				line = joined;
			} else {
				if (line.length() > 0) {
					lines.addElement(line);
				}
				while (this.measure(word) > width && word.length() > 1) {
					int cut = word.length() - 1;
					while (cut > 1 && this.measure(word.substring(0, cut)) > width) {
						cut--;
					}
					lines.addElement(word.substring(0, cut));
					word = word.substring(cut);
				}
				line = word;
			}
			start = end + 1;
		}
		lines.addElement(line);
	}
}
