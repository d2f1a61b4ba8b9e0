package dravezo.boole.status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * The row statuses of the last check of a table, shown together in the
 * status bar. A parent status, a message about the whole table or the
 * assessment, comes before the rows and wins when it is not valid or
 * untested.
 */
public class TruthTableRowStatusSet extends OPDStatusObject {

	private final List<TruthTableRowStatus> statuses = new ArrayList<TruthTableRowStatus>();
	private OPDStatusObject parentStatus;

	public TruthTableRowStatusSet() {
		super();
	}

	public void addStatus(TruthTableRowStatus status) {
		statuses.add(status);
		// Every change recomputes the check mark and the text at once.
		update();
	}

	/**
	 * Removes every status of the given row.
	 */
	public void removeStatus(int row) {
		Iterator<TruthTableRowStatus> itr = statuses.iterator();
		while (itr.hasNext()) {
			if (itr.next().getRow() == row) {
				itr.remove();
			}
		}
		update();
	}

	public void setParentStatus(OPDStatusObject parent) {
		parentStatus = parent;
		update();
	}

	public OPDStatusObject getParentStatus() {
		return parentStatus;
	}

	/**
	 * Sets the check mark and the comments from the parent and the rows: the
	 * parent's mark when it is neither valid nor untested, else invalid when a
	 * row failed, else valid when a row passed, else untested. The text is the
	 * parent's comment followed by one line per failing row.
	 */
	protected void update() {
		boolean failed = false, passed = false;
		// A linked set keeps the order of insertion, with the parent's comment first, and drops a
		// line repeated word for word.
		Set<String> lines = new LinkedHashSet<String>();
		if (parentStatus != null && parentStatus.getShortComment() != null
				&& parentStatus.getShortComment().length() > 0) {
			lines.add(parentStatus.getShortComment());
		}
		for (TruthTableRowStatus s : statuses) {
			int code = s.getCheckMarkStatus();
			if (code == OPDValid) {
				passed = true;
			} else if (code != OPDUntested && code != 100100) {
				failed = true;
				// Rows are stored from 0 but shown from 1: a status for row 2 reads "Row 3: ...".
				lines.add("Row " + (s.getRow() + 1) + ": " + s.getShortComment());
			}
		}
		int parentCode = (parentStatus == null) ? OPDUntested : parentStatus.getCheckMarkStatus();
		if (parentCode != OPDUntested && parentCode != OPDValid) {
			// A parent mark other than valid or untested overrides every row.
			_fCheckMarkStatus = parentCode;
		} else if (failed) {
			_fCheckMarkStatus = OPDInvalid;
		} else if (passed) {
			_fCheckMarkStatus = OPDValid;
		} else {
			_fCheckMarkStatus = OPDUntested;
		}
		// The short comment is the first line: the parent's comment when there is one, else the
		// first failing row's.
		_fShortComment = lines.isEmpty() ? "" : lines.iterator().next();
		StringBuffer text = new StringBuffer();
		for (String line : lines)
			text.append(0 == text.length() ? "" : "\n").append(line);
		_fLongString = text.toString();
	}
}
