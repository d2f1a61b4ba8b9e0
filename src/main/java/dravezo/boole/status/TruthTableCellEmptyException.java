package dravezo.boole.status;

/**
 * Thrown when a truth value that is needed is blank: a cell of a truth table
 * (row and column) or the reference cell of an atom.
 */
public class TruthTableCellEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the cell by row and column exactly as passed in.
	 */
	public TruthTableCellEmptyException(int row, int column) {
		super("The cell at row " + row + ", column " + column + " is empty.");
	}

	/**
	 * For an atom's reference cell, which has no row or column here.
	 */
	public TruthTableCellEmptyException(String atom) {
		super("The reference value of " + atom + " is empty.");
	}
}
