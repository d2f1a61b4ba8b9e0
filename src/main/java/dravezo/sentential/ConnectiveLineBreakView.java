package dravezo.sentential;

import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;

/**
 * A run of text that wraps a long line at the offset getConnectiveBreakPosition chooses, so that
 * subclasses can break formulas at their connectives.
 */
public class ConnectiveLineBreakView extends LabelView {

	public ConnectiveLineBreakView(Element elem) {
		super(elem);
	}

	/**
	 * Returns the offset where the next line starts when the text from start up to end (the first
	 * offset that does not fit) must be broken. This one returns start: no preference, so the
	 * break falls after the last word that fits.
	 */
	protected int getConnectiveBreakPosition(int start, int end) {
		return start;
	}

	/** The offset chosen for a break of the text from p0 on, or -1 when it fits or none is chosen. */
	private int connectiveBreak(int p0, float pos, float len) {
		// First offset from p0 that no longer fits in len; at or past the end offset the rest fits
		// and no break is needed.
		int fits = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
		if (fits >= getEndOffset())
			return -1;
		int p1 = getConnectiveBreakPosition(p0, fits);
		// The chosen offset is ignored unless it lies in (p0, fits]: p0 would make an empty
		// fragment, and past fits the line would overflow.
		return (p1 > p0 && p1 <= fits) ? p1 : -1;
	}

	public int getBreakWeight(int axis, float pos, float len) {
		int weight = super.getBreakWeight(axis, pos, len);
		// Raising the weight lets the row break here even when no whitespace break was found.
		if (axis == View.X_AXIS && weight < GoodBreakWeight
				&& connectiveBreak(getStartOffset(), pos, len) != -1)
			return GoodBreakWeight;
		return weight;
	}

	public View breakView(int axis, int p0, float pos, float len) {
		View v = super.breakView(axis, p0, pos, len);
		// The superclass returns this when the rest fits; only a real horizontal break is
		// replaced.
		if (axis != View.X_AXIS || v == this)
			return v;
		int p1 = connectiveBreak(p0, pos, len);
		return p1 == -1 ? v : createFragment(p0, p1);
	}
}
