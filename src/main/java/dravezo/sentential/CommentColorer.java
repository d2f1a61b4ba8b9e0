/*
 * A one-shot thread that resets the whole document to the default style, then gives each ';'
 * comment, up to the end of its line, the document's "comment" style, and finally repaints.
 */
package dravezo.sentential;

import javax.swing.text.StyleContext;

/**
 * A Thread class to scan for comments and color them.
 */

public class CommentColorer extends Thread {
	
	/**
	 * Shared by all instances: a run that starts while another is recorded here returns at once.
	 */
	static CommentColorer current = null;
	
	private SententialDocument _fDoc;
	
	public CommentColorer(SententialDocument doc) {
		super();
		_fDoc = doc;
	}
	
	public void run() {
		if (current!=null) return; // already running
		current = this;
		String text = _fDoc.getText();
		if (null == text)
		    return; // defensive
		int len = text.length();
		_fDoc.setCharacterAttributes(0, len, 
				StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE), true);
		int cStart = -1;
		for (int i = 0; i < len; i++) {
			switch (text.charAt(i)) {
			case '\n':
				if (cStart != -1) {
					// Colours from the ';' up to but not including the newline. For example, in
					// "p;x\n", cStart is 1 and i is 3, so the comment covers ";x".
					_fDoc.setCharacterAttributes(cStart, i - cStart, _fDoc.getStyle("comment"), false);
					cStart = -1;
				}
				break;
			case ';':
				// Only the first ';' on a line starts the comment; later ones fall inside it.
				if (-1 == cStart) cStart = i;
				break;
			default: break;
			}
		}
		// A comment on the last line has no newline after it, so it runs to the document's end
		// position.
		if (-1 != cStart)
			_fDoc.setCharacterAttributes(cStart,_fDoc.getEndPosition().getOffset() - cStart, _fDoc.getStyle("comment"), false);
		current = null;
	    _fDoc.repaintContainer(); 
	}

}
