package dravezo.boole.status;

/**
 * Thrown when a truth value that is needed is blank: a cell of a truth table
 * (row and column) or the reference cell of an atom.
 */
public class TruthTableCellEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	private int row = -1;
	private int column = -1;
	private String atom;

	public TruthTableCellEmptyException(int row, int column) {
		super("The cell at row " + row + ", column " + column + " is empty.");
		this.row = row;
		this.column = column;
	}

	public TruthTableCellEmptyException(String atom) {
		super("The reference value of " + atom + " is empty.");
		this.atom = atom;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public String getAtom() {
		return atom;
	}
}
