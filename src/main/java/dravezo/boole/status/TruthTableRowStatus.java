package dravezo.boole.status;

import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * The result of checking one row of one truth table: 1 when the row is
 * correct, 100000 for an incorrect value, 100001 for a missing value, 100002
 * for a missing reference column, 0 when cleared and 100100 for a new row.
 * The status column of a table is saved with the table, so this class keeps
 * its name and a public no-argument constructor.
 */
public class TruthTableRowStatus extends OPDStatusObject {

	/**
	 * Stays -1 unless the four-argument constructor sets it, so a status read back from a saved
	 * table has no row.
	 */
	private int row = -1;

	/** Needed to read a saved table. */
	public TruthTableRowStatus() {
		super();
	}

	/**
	 * row counts from 0; the status set shows it to the user as row + 1.
	 */
	public TruthTableRowStatus(int code, String shortComment, String longString, int row) {
		super(code, shortComment, longString);
		this.row = row;
	}

	/**
	 * The row checked, counted from 0; -1 for a status read from a file.
	 */
	public int getRow() {
		return row;
	}
}
