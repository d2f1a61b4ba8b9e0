/*
 * Listens to caret moves in a valid SententialEditor. When the caret is collapsed just after a
 * closing bracket that is not in a comment, it scans left for the bracket's partner. It highlights
 * the pair in a matched style, or in an unmatched style when the kinds differ or no partner
 * exists. A comment runs from ';' to the end of the line. Each highlighted character is tracked as
 * a document Position, and every style change is queued on the Swing event thread. Earlier
 * highlights are set back to the "plain" style before each new search.
 */
package dravezo.sentential;

import java.awt.Color;
import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * A <code>CaretListener</code> that highlights selected parentheses
 * ([{}]) and their matches in a <code>SententialEditor</code> component.
 * Each search runs on the event dispatch thread, and matched and unmatched
 * parentheses are highlighted in green and red respectively.
 */
public class AbstractParenMatcher implements CaretListener {

	public static final String MATCHED_PAREN_STYLE_NAME   = "matched";
	public static final String UNMATCHED_PAREN_STYLE_NAME = "unmatched";

	/**
	 * Half-transparent backgrounds (alpha 0.5) laid over the plain style.
	 */
	public static final Color sMatchColor = new Color(0.0f, 1.0f, 0.0f, 0.5f);
	public static final Color sMisMatchColor = new Color(1.0f, 0.0f, 0.0f, 0.5f);

	protected final DefaultStyledDocument pDocument;
	protected final Component pComponent;

	protected Style pMatchedStyle;
	protected Style pUnmatchedStyle;

	/**
	 * One highlighted character. With no Position the highlight is disabled, and painting or
	 * removing it then changes nothing in the document.
	 */
	public class ParenHighlight {
		protected Position pPosition;
		protected Style pHighlightStyle;
		protected Style pSavedStyle;

		public ParenHighlight(int ind, Style hilite) {
			super();
			// A negative index, such as -1 from a failed opener search, leaves the highlight
			// disabled. The saved style is always the document's "plain" style, not whatever style
			// the character had before.
			if (0 <= ind) {
				try {
					pPosition = pDocument.createPosition(ind);
					pHighlightStyle = hilite;
					pSavedStyle = pDocument.getStyle("plain");
				} catch (BadLocationException eBadLoc) {
					// ignore: the highlight stays disabled
				}
			}
		}

		public ParenHighlight() {;} // disabled highlight

		public boolean isEnabled() {
			return null != pPosition;
		}

		public Style copyStyle() {
		    Style c = null;
		    if (null != pHighlightStyle) {
		        c = (Style) pHighlightStyle.copyAttributes();
		    }
		    return c;
		}
		
		/**
		 * Queues a change of the single character at the tracked offset to newStyle, followed by a
		 * repaint. With disable set, the position is cleared at once when there is nothing to
		 * paint, and otherwise after painting. The result says whether a paint was queued.
		 */
		public boolean setStyle(final Style newStyle, boolean disable, boolean replace) {
			final boolean wantDisable = disable;
			final boolean wantReplace = replace;

			if (!isEnabled() || (null == newStyle)) {
				if (disable) pPosition = null;
			} else {
				Runnable r = new Runnable() {
					public void run() {
						// Checked again because the highlight may have been disabled between
						// queueing and running.
						if (isEnabled() && (null != newStyle)) {
							pDocument.setCharacterAttributes(pPosition.getOffset(), 1, newStyle, wantReplace);
							pComponent.repaint();
							if (wantDisable) pPosition = null;
						}
					}
				};
				SwingUtilities.invokeLater(r);
			}
			return isEnabled() && (null != newStyle);
		}

		public boolean removeHighlight() {
			return setStyle(pSavedStyle, true, true);
		}

		public boolean paintHighlight() {
			return setStyle(pHighlightStyle, false, true);
		}

	}

	/**
	 * Both start disabled, so the first caret update has nothing to restore.
	 */
	protected ParenHighlight pOpen = new ParenHighlight();
	protected ParenHighlight pClose = new ParenHighlight();

	private static final int _NO_OPENER   = -1;
	private static final int _NOT_IN_COMMENT = -1;

	/**
	 * @param document The document whose parentheses are highlighted
	 * @param comp The component repainted after a highlight changes
	 */
	public AbstractParenMatcher(DefaultStyledDocument document, Component comp) {
		super();

		this.pDocument = document;
		this.pComponent = comp;

		this.pMatchedStyle = pDocument.addStyle(MATCHED_PAREN_STYLE_NAME, pDocument.getStyle("plain"));
		StyleConstants.setBackground(this.pMatchedStyle, sMatchColor);
		this.pUnmatchedStyle = pDocument.addStyle(UNMATCHED_PAREN_STYLE_NAME, pDocument.getStyle("plain"));
		StyleConstants.setBackground(this.pUnmatchedStyle, sMisMatchColor);

	}

	public void caretUpdate(final CaretEvent e) {
		// Events from other sources, and from editors that are not valid, are ignored.
		if (!(e.getSource() instanceof SententialEditor) ||
			(!((SententialEditor)(e.getSource())).isValid())) {
				return;
			}
		// Each caret move queues its search on the event thread, so searches on pOpen and pClose run one at a time.
		Runnable t = new Runnable() {
			public void run() {
				// Old highlights are restored before empty ones replace them, so moving the caret
				// away from a bracket leaves nothing highlighted.
				removeHighlights(pClose, pOpen);
				pClose = new ParenHighlight();
				pOpen = new ParenHighlight();
				int dot = e.getDot();

				// At offset 0 there is no character before the caret to inspect.
				if (0 == dot) return;

				// When text is selected (dot differs from mark), no matching is done.
				if (dot != e.getMark()) return; // not collapsed
				try {

					String text = pDocument.getText(0, pDocument.getLength()+1);
					// The candidate closer is the character just before the caret. For example,
					// with the caret at 5 in "(p&q)", the ')' at 4 is checked.
					int closeIndex = dot-1;
					char closer = text.charAt(closeIndex);

					if (!_isClose(closer)) return;
					// A closer inside a ';' comment is not matched.
					if (_NOT_IN_COMMENT != _commentStart(closeIndex, text)) return;

					int openIndex = _findOpener(closeIndex, text);
					// A pair is matched only if an opener was found and it is of the same kind.
					// For "(p]", '(' is found at 0 but fails the kind check, so both brackets are
					// shown as unmatched. With no opener, the open highlight stays disabled and
					// only the closer is shown.
					boolean matched =
						(0 <= openIndex) && _isOpenFor(text.charAt(openIndex), closer);
					Style matchStyle = matched ?
						pMatchedStyle : pUnmatchedStyle;
						pOpen = new ParenHighlight(openIndex, matchStyle);
						pClose = new ParenHighlight(closeIndex, matchStyle);
						paintHighlights(pClose, pOpen);
				} catch (BadLocationException eBadLoc) {
					// ignore
				}

			}
		};
		SwingUtilities.invokeLater(t);
	}


	/**
	 * At this level, highlighting is turned on and left on.
	 * Subclasses can modify this, e.g., to animate.
	 */
	public void paintHighlights(
		ParenHighlight phClose,
		ParenHighlight phOpen
		) {
		phOpen.paintHighlight();
		phClose.paintHighlight();
	}


	public void removeHighlights(
		ParenHighlight phClose,
		ParenHighlight phOpen
		) {
		// The opener is restored before the closer. A disabled highlight leaves the document
		// unchanged.
		phOpen.removeHighlight();
		phClose.removeHighlight();
	}

	/**
	 * Scans left keeping a depth count that starts at 1 for the closer itself: each closer adds
	 * one, each opener takes one away, and the opener that brings the count to 0 is returned. Any
	 * kind of bracket counts, so the caller checks the kind. For example, in "(a(b))" from 5: ')'
	 * at 4 makes 2, '(' at 2 makes 1, and '(' at 0 makes 0, so 0 is returned.
	 */
	private int _findOpener(int position, String text) throws BadLocationException {
		int pCount = 1;
		for (int i = position - 1; i >= 0; i--) {
			int cStart;
			if (_NOT_IN_COMMENT != (cStart = _commentStart(i, text))) {
				// Jumps to the ';' that starts the comment, and the loop's decrement moves just
				// before it, so brackets inside a comment are never counted.
				i = cStart;
			} else {
				char c = text.charAt(i);
				switch (c) {
					case (int)'(':
					case (int)'[':
					case (int)'{':
						if (0 == --pCount) {
							return i;
						}
						break;
					case (int)')':
					case (int)']':
					case (int)'}':
						pCount++;
						break;
					default:
						break;
				}
			}
		}
		return _NO_OPENER;
	}

	/**
	 * Walks left from posn itself to the start of the line. It returns the nearest ';' found, or
	 * -1 if a newline or the start of the text comes first.
	 */
	private int _commentStart(int posn, String text) {
		int i = posn;
		while (i >= 0) {
			switch (text.charAt(i)) {
			case '\n':
				return _NOT_IN_COMMENT;
			case ';':
				return i;
			default:
				i--;
				break;
			}
		}
		return _NOT_IN_COMMENT;
	}

	private boolean _isClose(char c) {
		switch (c) {
		case (int)')':
		case (int)']':
		case (int)'}':
			return true;
		default:
			return false;
		}
	}

	private boolean _isOpen(char c) {
		switch (c) {
		case (int)'(':
		case (int)'[':
		case (int)'{':
			return true;
		default:
			return false;
		}
	}

	/**
	 * True only for same-kind pairs; any other closer gives false.
	 */
	private boolean _isOpenFor(char opener, char closer) {
		switch (closer) {
		case (int)')':
			return opener == (int)'(';
		case (int)']':
			return opener == (int)'[';
		case (int)'}':
			return opener == (int)'{';
		default:
			return false;
		}
	}
}
