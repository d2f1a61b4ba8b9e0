/*
 * Highlights a parse error in a SententialDocument: run resets the whole text to the default
 * style, then applies the document's "error" style from the reported row and column up to the next
 * ';' or the end of the text, and asks the document to repaint its container.
 */
package dravezo.FOLTextEditor;

import java.awt.Point;

import javax.swing.text.StyleContext;

import dravezo.sentential.SententialDocument;

public class ErrorColorer extends Thread implements Runnable {
	Object current;
	/**
	 * Point.x is row; Point.y is column
	 */
	Point position;
	SententialDocument doc;

	public ErrorColorer(SententialDocument document, Point position) {
		this.doc = document;
		this.position = position;
	}

	public void run() {
		if (current != null)
			return;
		current = this;
		String text = doc.getText();
		if (null == text)
			return;
		int len = text.length();
		// Clear any previous error highlighting across the whole document
		doc.setCharacterAttributes(0, len, StyleContext
				.getDefaultStyleContext().getStyle("default"), false);
		int errorStart = 0;
		int rowCount = position.x;
		// With row 3 the loop skips two newlines and lands at the start of the third row; if a
		// newline is missing, the offset stays where it was.
		while (--rowCount > 0) {
			int index = text.indexOf('\n', errorStart);
			if (index > -1) {
				errorStart = index + 1;
			}
		}
		errorStart += position.y;
		int errorEnd = text.indexOf(';', errorStart);
		if (-1 == errorEnd) {
			errorEnd = len;
		}
		doc.setCharacterAttributes(errorStart, errorEnd - errorStart, doc
				.getStyle("error"), false);
		current = null;
		doc.repaintContainer();
	}

}
