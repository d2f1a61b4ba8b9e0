package dravezo.boole.table;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import dravezo.awt.TECKludge;
import dravezo.boole.BooleConstants;
import dravezo.boole.BooleTable;
import dravezo.boole.editor.TextEditor;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.boole.status.ReferenceColumnMissingException;
import dravezo.boole.status.TruthTableCellEmptyException;
import dravezo.boole.status.TruthTableRowStatus;
import dravezo.boole.status.TruthTableRowStatusSet;
import dravezo.fol.FOLString;
import dravezo.fol.representation.BinaryFormula;
import dravezo.fol.representation.NAryFormula;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPExistential;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.OPUniversal;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.fol.representation.UnaryFormula;
import dravezo.fol.representation.parser.OPFOLParser;
import dravezo.fol.representation.parser.ParseException;
import dravezo.util.Gestalt;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * A mathematical table model to store and display a formula and the truth values
 * of its sub-formulas as well as a checkmark (status) column.
 */
public class TruthTableModel extends AbstractTableModel implements BooleTableModel, BooleConstants {
	/** The static parser used to read in formulas. */
	protected static final OPFOLParser _fStaticParser = new OPFOLParser();

	/** The width of the checkmark (status) column. */
	public static int statusColumnWidth = 20;

	/** The booleTable to which this model is currently set. */
	private BooleTable booleTable;

	/** The text editor currently in use. */
	private TextEditor editor;

	/** True if the formula was parsed correctly. */
	private boolean parsed;

	/** The formula string. */
	private String formulaString;

	/** The number of spaces before the formula starts. */
	private int leadingSpaces;

	/** The formula we are evaluating. */
	private OPFormula formula;

	/**
	 * The list of connectives in the formula string, in left-to-right order.
	 */
	private List<Connective> flatFormula;

	/** The widths of the columns. */
	private List<Integer> colWidths = new ArrayList<Integer>();

	/** The truth values in the current table as character strings. */
	private List<List<String>> rows;

	/** The status column associated with the table. */
	private List<OPDStatusObject> statusColumn;
	
	private int newRow = -1;
	private int newCol = -1;
	private int lastRow = -1;
	private int lastCol = -1;

	/**
	 * Creates a TruthTableModel.
	 */
	public TruthTableModel() {
		this(null, null);
	}

	/**
	 * Creates a TruthTableModel with an associated BooleTable.
	 *
	 * @param booleTable the booleTable
	 */
	public TruthTableModel(BooleTable booleTable, TextEditor editor) {
		this.booleTable = booleTable;
		this.editor = editor;
		rows = new ArrayList<List<String>>();
		rows.add(new ArrayList<String>());
		statusColumn = new ArrayList<OPDStatusObject>();
		statusColumn.add(new TruthTableRowStatus(100100, "", "", rows.size()
				- 1));
	}

	/**
	 * Sets the text editor currently associated with this model.
	 *
	 * @param editor the text editor
	 */
	public void setTextEditor(TextEditor editor) {
		this.editor = editor;
	}

	/**
	 * Returns the static (unique) parser object.
	 *
	 * @return the static parser object
	 */
	public static OPFOLParser getStaticParser() {
		return _fStaticParser;
	}

	/**
	 * Returns the booleTable.
	 *
	 * @return the booleTable
	 */
	public BooleTable getBooleTable() {
		return booleTable;
	}

	/**
	 * Sets the formula to be evaluated in this model by passing a string form of
	 * it, which will also set the truth table's columns.
	 *
	 * @param f the formula string
	 * @return true if the formula was successfully parsed
	 */
	public boolean setFormula(String f) {
		String shownString = formulaString;
		formulaString = f;

		int i;
		// Count leading blanks only; tabs and other whitespace are not counted.
		for (i = 0; i < f.length() && f.charAt(i) == ' '; ++i) {
		}
		leadingSpaces = i;

		OPFormula prvFormula = null;
		// first parse f
		if (0 < f.length()) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(Gestalt.StringGetBytesThrows(f));
				prvFormula = _fStaticParser.JustOneWff(bais, new OPSymbolTable(), true);
			} catch (UnsupportedEncodingException eBadEncoding) {
				prvFormula = null;
			} catch (ParseException pe) {
				prvFormula = null;
			}
		}
		// On failure the previous formula, its string, flattened list and widths are left in place,
		// since the formula's positions index its own string; only the parsed flag changes. Empty
		// text is kept, as the caller then clears the formula.
		if (prvFormula == null) {
			parsed = false;
			if (0 < f.length()) {
				formulaString = shownString;
			}
			return false;
		}

		// now find the widths for the columns ...
		colWidths.clear();
		// The string form must be stored before this call, because flattening reads formulaString
		// through its Unicode form and isNotEquals slices formulaString by the parsed column
		// positions.
		this.setFormula(prvFormula);
		String uFormula = getUnicodeFormulaString();
		int lastIndex = 0;
		for (int j = 0; j < flatFormula.size(); ++j) {
			int index = connectiveAt(j);
			// No connective at all (an atom or other single-token formula) means the whole formula
			// gets one column width and the loop stops.
			if (j == 0 && index == -1) {
				colWidths.add(TruthTableModel.width(uFormula));
				break;
			}
			// Each slice runs from the previous connective up to, but not including, this one, so
			// the connective itself starts the next slice. For "A ∧ B" the slices are "A " and "∧
			// B".
			String sub = uFormula.substring(lastIndex, index);
			lastIndex = index;
			colWidths.add(TruthTableModel.width(sub));
		}
		// The tail after the last connective becomes the final width entry.
		String sub = uFormula.substring(lastIndex);
		colWidths.add(TruthTableModel.width(sub));
		// An atom or quantified sentence has one width entry from the loop plus the tail, so
		// indices 0 and 1 exist; the first column is collapsed and the second is at least as wide as five spaces.
		if (prvFormula instanceof OPAtom || prvFormula instanceof QuantifiedFormula) {
			// this is a special case where an atomic formula is analyzed
			colWidths.set(0, 0);
			colWidths.set(1, Math.max(TruthTableModel.width("     "), colWidths
					.get(1).intValue()));
		}
		return true;
	}

	/**
	 * Sets the formula to be evaluated for this model.
	 *
	 * @param f the formula
	 */
	public void setFormula(OPFormula f) {
		this.parsed = true;
		this.formula = f;
		flatFormula = new ArrayList<Connective>();
		// The flattened list is rebuilt for each new formula, and rows are then padded or trimmed
		// to its length, so every row always has one cell per connective.
		flattenFormula(FOLString.toUnicodeFOL(formulaString), formula, flatFormula);
		resizeRowData();
	}

	/**
	 * Returns the formula.
	 *
	 * @return the formula
	 */
	public OPFormula getFormula() {
		return formula;
	}

	/**
	 * Gets the flattened form table.
	 *
	 * @return the flattened form table
	 */
	public List<Connective> getFlatFormula() {
		return flatFormula;
	}

	/**
	 * Flattens a formula given its formula string and places the resulting
	 * formula parts in order from left to right (the tree being constructed)
	 * in the flattened object list. N-ary formulas with more than two juncts
	 * are rejected.
	 *
	 * @param formulaString the formula string
	 * @param f the formula
	 * @param flattened the list which will become the flattened formula
	 */
	public void flattenFormula(String formulaString, OPFormula f,
			List<Connective> flattened) {
		flattenFormula(formulaString, f, null, flattened, true);
	}

	/**
	 * Flattens a formula given its formula string and places the resulting
	 * formula parts in order from left to right (the tree being constructed)
	 * in the flattened object list.
	 *
	 * @param formulaString the formula string
	 * @param f the formula
	 * @param parent the parent formula
	 * @param flattened the list which will become the flattened formula
	 * @param top true if this is the top formula
	 */
	public void flattenFormula(String formulaString, OPFormula f,
			OPFormula parent, List<Connective> flattened, boolean top) {

		// A bare atom or quantified sentence at the top still needs one column, so it gets a
		// Connective with no operands and no connective string.
		if (top && (f instanceof OPAtom || f instanceof QuantifiedFormula)) {
			flattened.add(new Connective(this, formulaString, f, parent, null,
					null, null, true));
			return;
		}
		if (f instanceof BinaryFormula) {
			BinaryFormula b = (BinaryFormula) f;
			OPFormula left = b.getLeft();
			OPFormula right = b.getRight();
			// Left subtree, then this node, then right subtree: an in-order walk, so list order
			// matches the left-to-right order of connectives in the text.
			flattenFormula(formulaString, left, f, flattened, false);
			flattened.add(new Connective(this, formulaString, f, parent, left,
					right, connective(f), top));
			flattenFormula(formulaString, right, f, flattened, false);
		} else if (f instanceof NAryFormula) {
			NAryFormula n = (NAryFormula) f;
			// Only two juncts are accepted; the loop below would otherwise emit the n-ary node
			// once per adjacent pair.
			if (n.getJuncts().count() > 2) {
				throw new RuntimeException("Flattening NAry formulas may produce unexpected results.");
			}
			for (int i = 0; i < n.getJuncts().count() - 1; ++i) {
				OPFormula left = n.getJuncts().formulaAt(i);
				OPFormula right = n.getJuncts().formulaAt(i + 1);
				flattenFormula(formulaString, left, f, flattened, false);
				flattened.add(new Connective(this, formulaString, f, parent, left,
						right, connective(f), top));
				flattenFormula(formulaString, right, f, flattened, false);
			}
		} else if (f instanceof UnaryFormula) {
			OPFormula sub = ((UnaryFormula) f).getSubFormula();
			// A negated identity written with '#' is shown as a single symbol, so it becomes one
			// top-level column and its atom gets no column of its own.
			if (isNotEquals(f)) {
				flattened.add(new Connective(this, formulaString, f, parent,
						null, null, null, true));
				return;
			} else {
				flattened.add(new Connective(this, formulaString, f, parent,
						null, sub, connective(f), top));
				flattenFormula(formulaString, sub, f, flattened, false);
			}
		} else if (f instanceof OPTruthVal) {
			flattened.add(new Connective(this, formulaString, f, parent, null,
					null, f.toUnicode(), top));
		}
	}

	/**
	 * Checks whether the given formula is a "not equals" expression
	 * (in a special form).
	 */
	protected boolean isNotEquals(OPFormula f) {
		if (!(f instanceof OPNegation)) {
			return false;
		}
		OPFormula sub = ((OPNegation) f).getSubFormula();
		if (!((sub instanceof OPAtom) && ((OPAtom) sub).getPredicateSymbol()
				.equals("="))) {
			return false;
		}

		// get the string version of f, and test to see if it uses '#'
		int start = f.getPosnRecord().getBeginCol();
		int end = f.getPosnRecord().getEndCol() - 1;

		if (formulaString.substring(start, end).contains(String.valueOf('#'))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the status object associated with a row
	 * of current values.
	 *
	 * @param r the row
	 */
	public OPDStatusObject checkRow(int r, HashMap<String, Boolean> atomTruthValues) {
		return checkRow(r, atomTruthValues, null);
	}

	/**
	 * Returns the status object associated with a row
	 * of current values and optionally updates a set
	 * of stats.
	 *
	 * @param r the row
	 * @param stats the stats to be updated (null if no such set)
	 */
	public OPDStatusObject checkRow(int r,
			HashMap<String, Boolean> atomTruthValues, TruthTableRowStatusSet stats) {
		TruthTableRowStatus status = null;
		try {
			// A row past the stored data counts as having a missing value.
			if (r >= rows.size()) {
				throw new TruthTableCellEmptyException(r, 0);
			}
			List<String> row = rows.get(r);
			// This emptiness flag is computed but does not change the outcome below.
			boolean empty = true;
			for (int j = 0; j < row.size(); ++j) {
				if (row.get(j) != null && !row.get(j).equals("")) {
					empty = false;
					break;
				}
			}
			// The labelled block lets the first wrong cell skip the all-correct status; reaching
			// its end means every cell matched its evaluated value.
			back: {
				for (int j = 0; j < row.size(); ++j) {
					Connective c = flatFormula.get(j);
					// Column j of a row corresponds to flatFormula entry j; an empty cell throws
					// from getBoolean and is reported as a missing value, and an atom absent from
					// the map is reported as a missing reference column.
					if (c.evaluate(atomTruthValues) != getBoolean(r, j)) {
						status = new TruthTableRowStatus(100000,
								"There is at least one incorrect value.",
								"There is at least one incorrect value.", r);
						break back;
					}
				}
				status = new TruthTableRowStatus(1, "", "", r);
			}
		} catch(TruthTableCellEmptyException tte) {
			status = new TruthTableRowStatus(100001,
					"There is at least one missing value.",
					"There is at least one missing value.", r);
		} catch(ReferenceColumnMissingException rce) {
			status = new TruthTableRowStatus(100002, "A reference column is needed for "
					+ rce.getAtom() + ".", "A reference column is needed for "
					+ rce.getAtom() + ".", r);
		}
		// Only rows that already have a status slot are updated; the status is still returned and
		// counted.
		if (r < statusColumn.size()) {
			statusColumn.set(r, status);
		}
		if (stats != null) {
			stats.addStatus(status);
		}
		return status;
	}

	/**
	 * Returns the T or F value in a cell of the table. If the table value is
	 * neither T nor F, a "TruthTableCellEmptyException" is thrown.
	 *
	 * @param row the row (zero-starting)
	 * @param column the column (first truth column is zero-starting)
	 * @return the T or F value in form of a boolean value
	 * @throws TruthTableCellEmptyException if the cell holds neither T nor F
	 */
	public boolean getBoolean(int row, int column)
		throws TruthTableCellEmptyException {
		String s = rows.get(row).get(column);
		if (s.equals("T")) {
			return true;
		} else if (s.equals("F")) {
			return false;
		}
		throw new TruthTableCellEmptyException(row, column);
	}

	/**
	 * Returns the formula shown in the given table column, or null for the
	 * status column.
	 * @param columnIndex the truth table column index.
	 * @return the given table column's formula.
	 */
	public OPFormula getFormulaAt(int columnIndex) {
		// Table column 0 is the status column, so formula column k is flatFormula entry k-1.
		if (columnIndex == 0) {
			return null;
		}
		return flatFormula.get(columnIndex - 1).getFormula();
	}

	/**
	 * Returns the connective shown in the given table column, or null for the
	 * first and last columns.
	 * @param columnIndex the column whose connective is returned.
	 * @return the connective shown in the given column.
	 */
	public Connective getConnectiveAt(int columnIndex) {
		// The last table column is the trailing status column and has no connective.
		if (columnIndex == 0 || columnIndex == getColumnCount() - 1) {
			return null;
		}
		return flatFormula.get(columnIndex - 1);
	}

	/**
	 * Determines the index of the n'th connective in the formula.
	 *
	 * @param n the n'th connective (zero-starting)
	 * @return the character index of the n'th connective or -1 if no such
	 * 	connective
	 */
	protected int connectiveAt(int n) {
		// we go over the chars in the string until we reach the index
		char[] chars = getUnicodeFormulaString().toCharArray();
		int index = -1;
		for (int i = 0; i < chars.length; ++i) {
			// A quantified subformula is skipped whole by jumping to its end column, so
			// connectives inside it are not counted.
			if (isQuantifier(chars[i])) {
				OPFormula f = subformulaAt(i + 1);
				i = f.getPosnRecord().getEndCol() - 1;
			}
			if (isConnective(chars[i])) {
				++index;
			}
			// The index starts at -1 and is raised on each connective, so the n'th (zero-based)
			// connective matches when the counter equals n.
			if (n == index) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Trys to find the formula beginning at the particular char index
	 */
	protected OPFormula subformulaAt(int charIndex) {
		return subformulaAt(charIndex, formula);
	}

	/**
	 * Trys to find a subformula of f beginning at the given char index
	 */
	protected OPFormula subformulaAt(int charIndex, OPFormula f) {
		if (f instanceof NAryFormula || f instanceof BinaryFormula
				|| f instanceof UnaryFormula || f instanceof QuantifiedFormula) {
			OPFormulaList l = new OPFormulaList(f.getSymbolTable());
			if (f instanceof NAryFormula) {
				l = ((NAryFormula) f).getJuncts();
			} else if (f instanceof BinaryFormula) {
				l = new OPFormulaList(f.getSymbolTable());
				l.addFormula(((BinaryFormula) f).getLeft());
				l.addFormula(((BinaryFormula) f).getRight());
			} else if (f instanceof UnaryFormula) {
				l = new OPFormulaList(f.getSymbolTable());
				l.addFormula(((UnaryFormula) f).getSubFormula());
			} else if (f instanceof QuantifiedFormula) {
				l = new OPFormulaList(f.getSymbolTable());
				l.addFormula(((QuantifiedFormula) f).getMatrixFormula());
			}
			// recursive call
			for (int i = 0; i < l.count(); ++i) {
				OPFormula sub = subformulaAt(charIndex, l.formulaAt(i));
				if (sub != null) {
					return sub;
				}
				if (l.formulaAt(i).getPosnRecord().getBeginCol() == charIndex) {
					return l.formulaAt(i);
				}
			}
		}
		if (f.getPosnRecord().getBeginCol() == charIndex) {
			return f;
		}
		return null;
	}

	/**
	 * Returns the width of a particular column.
	 *
	 * @param columnIndex the column index (zero-started).
	 * @return the column's width
	 */
	public int getColumnWidth(int columnIndex) {
		if (columnIndex == 0) {
			int width = statusColumnWidth;
			if (colWidths.size() > 0) {
				// The first width slice is added to the status column, less two pixels, so the
				// formula's leading text sits inside column 0.
				width += (colWidths.get(0).intValue() - 2);
			}
			return width;
		} else if (columnIndex == getColumnCount() - 1) {
			return statusColumnWidth;
		} else if (formula == null && editor != null) {
			return editor.getWidth();
		}
		// Columns with no recorded width are drawn with zero width.
		if (colWidths.size() <= columnIndex) {
			return 0;
		}
		return colWidths.get(columnIndex).intValue();
	}

	/**
	 * If the formula is atomic, quantified or a not equals expression, the value is
	 * centered under it, so the start position of the drawn string is
	 * offset accordingly.
	 */
	public int getColumnTextOffset(int columnIndex) {
		if (formula instanceof OPAtom || formula instanceof QuantifiedFormula || isNotEquals(formula)) {
			// Half the difference between the formula width and the width of "T" centers a single
			// truth value under the whole formula.
			return ((TruthTableModel.width(formulaString) - TruthTableModel.width("T")) / 2);
		}
		return 0;
	}

	/**
	 * Returns the status column.
	 *
	 * @return the status column
	 */
	public List<OPDStatusObject> getStatusColumn() {
		return statusColumn;
	}

	/**
	 * Returns the class of the top-level formula.
	 *
	 * @return the top level formula's class
	 */
	public Class getTopLevelConnective() {
		return formula.getClass();
	}

	/**
	 * Returns the index of the column with the root of the main formula.
	 *
	 * @return the root column index or -1 if the formula wasn't parsed
	 * 	correctly
	 */
	public int getRootColumnIndex() {
		if (!parsed) {
			return -1;
		}
		// The root column is found by identity of the top formula; +1 turns the list index into a
		// table column index after the status column.
		return indexOf(connectiveFor(formula)) + 1;
	}

	/**
	 * Returns the rows restricted to those columns which are at the top level;
	 * this includes columns with only atoms.
	 * @return the rows of the top level columns
	 */
	public List<List<String>> getTopLevelRows() {
		List<Integer> top = new ArrayList<Integer>();
		for (int i = 0; i < flatFormula.size(); ++i) {
			// Only columns flagged top level are kept, in their original order.
			if (flatFormula.get(i).isTopLevel()) {
				top.add(new Integer(i));
			}
		}

		List<List<String>> topRows = new ArrayList<List<String>>();
		for (int i = 0; i < rows.size(); ++i) {
			ArrayList newRow = new ArrayList<String>();
			for (int j = 0; j < top.size(); ++j) {
				int col = top.get(j).intValue();
				newRow.add(rows.get(i).get(col));
			}
			topRows.add(newRow);
		}
		return topRows;
	}

	/**
	 * Resizes the row data to the new flattened form array size.
	 */
	public void resizeRowData() {
		if (flatFormula == null) {
			return;
		}
		for (int i = 0; i < rows.size(); ++i) {
			List<String> row = rows.get(i);
			// Rows are padded with empty strings or trimmed from the end, keeping existing values
			// in the leading cells.
			if (row.size() < flatFormula.size()) {
				for (int j = row.size(); j < flatFormula.size(); ++j) {
					row.add(new String(""));
				}
			}
			if (row.size() > flatFormula.size()) {
				while (row.size() > flatFormula.size()) {
					row.remove(row.size() - 1);
				}
			}
		}
	}

	/**
	 * Returns the connective string to display for this formula.
	 *
	 * @param f the formula
	 * @return the connective as a string
	 */
	protected String connective(OPFormula f) {
		if (f instanceof OPBiconditional) {
			return "\u2194";
		} else if (f instanceof OPImplication) {
			return "\u2192";
		} else if (f instanceof OPConjunction) {
			return "\u2227";
		} else if (f instanceof OPDisjunction) {
			return "\u2228";
		} else if (f instanceof OPExistential) {
			return "\u2203";
		} else if (f instanceof OPUniversal) {
			return "\u2200";
		} else if (f instanceof OPNegation) {
			return "\u00ac";
		}
		return null;
	}

	/**
	 * Checks whether the unicode char is a logical connective.
	 *
	 * @param c the character
	 * @return true if the character is a logical connective
	 */
	protected static boolean isConnective(char c) {
		return isConnective(String.valueOf(c));
	}

	/**
	 * Tests if the unicode char is a quantifier.
	 *
	 * @param c the character
	 * @return true if c is a quantifier
	 */
	protected static boolean isQuantifier(char c) {
		return isQuantifier(String.valueOf(c));
	}

	/**
	 * Tests if the unicode string is a quantifier.
	 *
	 * @param s the string
	 * @return true if s is a quantifier
	 */
	protected static boolean isQuantifier(String s) {
		if (s.equals("\u2200")) {
			return true;
		}
		if (s.equals("\u2203")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the unicode string is a logical connective.
	 * Returns false for [ and the quantifiers.
	 *
	 * @param s the string
	 * @return true if the string is a logical connective
	 */
	protected static boolean isConnective(String s) {
		if (s.equals("\u2194")) {
			return true;
		}
		if (s.equals("\u2192")) {
			return true;
		}
		if (s.equals("\u2227")) {
			return true;
		}
		if (s.equals("\u2228")) {
			return true;
		}
		if (s.equals("\u00ac")) {
			return true;
		}
		if (s.equals("\u22a5")) {
			return true;
		}
		if (s.equals(String.valueOf('\u2260'))) {
			return true;
		}
		return false;
	}

	/**
	 * Return the index of a Connective in the list of flattened connectives.
	 * Note that this search is based on the object's ids and not the formulas.
	 *
	 * @param c the connective to be found
	 * @return the index
	 */
	protected int indexOf(Connective c) {
		return flatFormula.indexOf(c);
	}

	/**
	 * Returns the first Connective which has the given formula (by identity)
	 * as its representation in this table model.
	 *
	 * @param f the formula
	 * @return the representative connective contained in the table or null if
	 * 	none could be found
	 */
	protected Connective connectiveFor(OPFormula f) {
		Iterator<Connective> itr = flatFormula.iterator();
		while (itr.hasNext()) {
			Connective c = itr.next();
			if (c.formula == f) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns the expression data object of the associated editor.
	 * @return the expression data object with column data.
	 */
	public BooleExpressionData getExpressionData() {
		return editor.getExpressionData();
	}

	/**
	 * Returns the current Unicode representation of the set formula string
	 * or null if no such string exists.
	 * @return the set formula string in Unicode or null if no such string exists.
	 */
	public String getUnicodeFormulaString() {

		if (formulaString == null) {
			return null;
		}
		return FOLString.toUnicodeFOL(formulaString);
	}

	/**
	 * Fills the model with truth values, columns from the left and rows from
	 * the top.
	 *
	 * @param offset the column offset (right of the formula)
	 * @param d the truth column data
	 * @return the number of columns loaded from the given data set
	 */
	public int loadFromBooleData(int offset, TruthColumnData[] d) {
		if (d.length <= 0) {
			return 0;
		}
		if (flatFormula == null) {
			return 0;
		}

		// ensure a column row size of exactly that for the TTM
		addRows(d[offset].calculateRowCount() - getRowCount());

		// iterate over columns and then over rows, filling in values for each
		for (int i = 0; i < getColumnCount() - 2; ++i) {
			for (int j = 0; j < rows.size(); ++j) {
				String s = "";
				// Any character other than 'T' or 'F' is stored as an empty cell.
				char c = d[offset + i].getCharAt(j);
				if (c == 'T') {
					s = "T";
				} else if (c == 'F') {
					s = "F";
				}
				if (rows.get(j).size() <= i) {
					rows.get(j).add(s);
				} else {
					rows.get(j).set(i, s);
				}
			}
		}

		// add a row for the next time the keyboard is used
		if (!isRowEmpty(getRowCount() - 1)) {
			addRows(1);
		}
		return getColumnCount() - 2;
	}

	/**
	 * Loads the status column with new marks and resets the status
	 * of the rows.
	 *
	 * @param stats the new status marks
	 */
	public void loadStatusMarks(Vector<OPDStatusObject> stats) {

		// clean up old statusColumn, but without destroying its size
		int rows = statusColumn.size();
		statusColumn.clear();
		if (stats != null) {
			statusColumn.addAll(stats);
		}

		// add rows if too small
		for (int i = statusColumn.size(); i < rows; ++i) {
			// A null placeholder is added first so clearRowStatus has a slot to replace.
			statusColumn.add(null);
			clearRowStatus(i);
		}
	}

	/**
	 * Returns the table's data as an array of TruthColumnData.
	 */
	public TruthColumnData[] getTruthColumnData() {
		List<TruthColumnData> cols = new ArrayList<TruthColumnData>();
		// The loop ends when some row has no cell at index i; with no rows at all it never
		// returns, so rows must be non-empty.
		for (int i = 0; true; ++i) {
			TruthColumnData tcd = new TruthColumnData();
			Iterator<List<String>> itr = rows.iterator();
			while (itr.hasNext()) {
				List<String> l = itr.next();
				if (l.size() <= i) {
					return cols.toArray(new TruthColumnData[0]);
				}
				String s = l.get(i);
				// An empty cell is written as the character 0.
				char c = 0;
				if (s.length() >= 1) {
					c = s.charAt(0);
				}
				tcd.append(c);
			}
			cols.add(tcd);
		}
	}

	// **************************************************************************
	// the connective class stores what a particular column represents
	// **************************************************************************

	/**
	 * A nested class to hold column connectives.
	 */
	public static class Connective {

		/** The table model to which this connective belongs. */
		private TruthTableModel tableModel;

		/** The sub-formula this represents. */
		private OPFormula formula;

		/** The parent formula. */
		private OPFormula parent;

		/** The left formula node. */
		private OPFormula left;

		/** The right formula node. */
		private OPFormula right;
		
		/** The string for the top level formula. */
		private String topFormula;

		/** The string for this column's connective, possibly null. */
		private String connective;

		/** Flag for whether the column should be on the top level. */
		private boolean isTopLevel;

		/**
		 * Creates a connective for one column of the table.
		 *
		 * @param model the owning table model
		 * @param topFormula the top level formula string
		 * @param formula the sub-formula this column represents
		 * @param parent the parent formula
		 * @param left the left formula node
		 * @param right the right formula node
		 * @param connective the connective string, possibly null
		 * @param top true if this is a top-level entry
		 */
		public Connective(TruthTableModel model, String topFormula,
				OPFormula formula, OPFormula parent, OPFormula left, OPFormula right,
				String connective, boolean top) {
			this.tableModel = model;
			this.left = left;
			this.right = right;
			this.connective = connective;
			this.formula = formula;
			this.parent = parent;
			this.topFormula = topFormula;
			this.isTopLevel = top;
		}

		/**
		 * Returns true if this is a top-level entry.
		 * @return true if this is a top-level entry
		 */
		public boolean isTopLevel() {
			return isTopLevel;
		}

		/**
		 * Returns true if this column's formula depends on another formula,
		 * that is, the other formula is a sub-formula.
		 *
		 * @param f the other formula
		 * @return true if the other formula's value determines this one
		 */
		public boolean dependsOn(OPFormula f) {
			// A top-level atom column depends on the atom it shows; other columns depend only on
			// their direct operands.
			if (isTopLevel && (f instanceof OPAtom) && f.equals(formula)) {
				return true;
			}
			return (f != null && (f.equals(left) || f.equals(right)));
		}

		/**
		 * Evaluates this sub-formula given a truth atom value assignment object
		 * (which includes the truth value of all atoms).
		 *
		 * @param atomTruthValues the truth value assignment
		 * @return the truth value of this connective's formula
		 * @throws ReferenceColumnMissingException if some atom's truth values
		 * couldn't be found in the truth atom object assignment (i.e., there was
		 * no reference column)
		 * @throws TruthTableCellEmptyException if some atoms in the table have not
		 * been assigned a truth value yet.
		 */
		public boolean evaluate(HashMap<String, Boolean> atomTruthValues)
		throws ReferenceColumnMissingException, TruthTableCellEmptyException {

			return evaluate(atomTruthValues, formula);
		}

		/**
		 * Evaluates the input formula given a truth atom value assignment object
		 * (which includes the truth value of all atoms).
		 *
		 * @param atomTruthValues the truth value assignment
		 * @param f the expression to be evaluated
		 * @return the truth value of this connective's formula
		 * @throws ReferenceColumnMissingException if some atom's truth values
		 * couldn't be found in the truth atom object assignment (i.e., there was
		 * no reference column)
		 * @throws TruthTableCellEmptyException if some atoms in the table have not
		 * been assigned a truth value yet.
		 */
		public static boolean evaluate(HashMap<String, Boolean> atomTruthValues, OPFormula f)
		throws ReferenceColumnMissingException, TruthTableCellEmptyException {

			// Compound formulas are evaluated by replacing their operands with truth constants and
			// asking the connective to evaluate; atoms and quantified formulas are looked up in
			// the map by their Unicode text.
			if (!(f instanceof OPAtom || f instanceof QuantifiedFormula)) {
				if (f instanceof OPTruthVal) {
					return ((OPTruthVal) f).isTop();
				}
				else if (f instanceof BinaryFormula) {
					BinaryFormula b = (BinaryFormula) f;
					boolean left = evaluate(atomTruthValues, b.getLeft());
					boolean right = evaluate(atomTruthValues, b.getRight());
					b = (BinaryFormula) b.newFormulaCopyIfNeeded(new OPTruthVal(left,
							f.getSymbolTable()), new OPTruthVal(right, f.getSymbolTable()));
					return b.evaluate();
				}
				else if (f instanceof NAryFormula) {
					NAryFormula n = (NAryFormula) f;
					OPFormulaList list = new OPFormulaList(n.getSymbolTable());
					for (int i = 0; i < n.getJuncts().count(); ++i) {
						boolean b = evaluate(atomTruthValues, n.getJuncts().formulaAt(i));
						list.addFormula(new OPTruthVal(b, n.getSymbolTable()));
					}
					n = n.newInstance(list, n.getSymbolTable(), true);
					return n.evaluate();
				}
				else if (f instanceof UnaryFormula) {
					boolean b = evaluate(atomTruthValues, ((UnaryFormula) f).getSubFormula());
					UnaryFormula n = ((UnaryFormula) f).newInstance(new OPTruthVal(b,
							f.getSymbolTable()), f.getSymbolTable());
					return n.evaluate();
				}
				throw new RuntimeException("Unexpected evaluation error: " + f);
			}
			if (atomTruthValues.containsKey(f.toUnicode())) {
				Boolean b = atomTruthValues.get(f.toUnicode());
				// A key present with a null value means the atom's reference cell is empty, which
				// differs from the key being absent.
				if (b == null) {
					throw new TruthTableCellEmptyException(f.toUnicode());
				}
				return atomTruthValues.get(f.toUnicode()).booleanValue();
			}
			throw new ReferenceColumnMissingException(f.toUnicode());
		}

		/**
		 * Returns the sub-formula this connective represents.
		 *
		 * @return the sub-formula this connective represents
		 */
		public OPFormula getFormula() {
			return formula;
		}
		
		/**
		 * Returns true if the column's value should be centered, that is,
		 * if both or neither of the left and right nodes are atoms.
		 */
		public boolean getColumnIsCentered() {
			// Both operands atoms or neither an atom gives a centered value; exactly one atom does
			// not.
			if (left instanceof OPAtom && right instanceof OPAtom) {
				return true;
			}
			else if (left instanceof OPAtom || right instanceof OPAtom) {
				return false;
			}
			else {
				return true;
			}
		}

		/**
		 * Determines the index of the n'th connective in the top formula
		 * string.
		 */
		protected int connectiveAt(int n) {
			// we go over the chars in the string until we reach the index
			char[] chars = topFormula.toCharArray();
			int index = -1;
			for (int i = 0; i < chars.length; ++i) {
				if (isConnective(chars[i])) {
					++index;
				}
				if (n == index) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Returns a string representation of the connective.
		 */
		public String toString() {
			return "Connective(" + connective + "," +
				formula.getPosnRecord().getBeginCol() + "," +
				formula.getPosnRecord().getEndCol() + "): " +
				formula.toUnicode();
		}
	}

	/**
	 * Returns the width of a String in the text editor's font metrics.
	 *
	 * @param f the formula text
	 * @return the width of the string in the font metrics
	 */
	protected static int width(String f) {
		return TECKludge.stringWidth(TextEditor.TEXT_EDITOR_FM, f);
	}

	/**
	 * Constructs an intended number of spaces.
	 *
	 * @param s the number of spaces
	 * @return the string with s spaces
	 */
	protected static String filler(int s) {
		String st = "";
		for (int i = 0; i < s; ++i) {
			st += " ";
		}
		return st;
	}

	// **************************************************************************
	// Behavior inherited from BooleTableModel.
	// **************************************************************************

	/**
	 * Returns the number of columns for this truth table model.
	 */
	public int getColumnCount() {
		// Two extra columns: the status column at the front and the one at the end.
		return flatFormula == null ? 2 : flatFormula.size() + 2;
	}

	/**
	 * Returns the current number of rows in the table, possibly adding
	 * a new empty row at the end if the last row is not empty.
	 */
	public int getRowCount() {
		// Calling this may add a row: if the last row has any value, a blank row and its status
		// are appended so one blank row always trails the data.
		if (rows.size() != 0) {
			List<String> row = rows.get(rows.size() - 1);
			Iterator<String> itr = row.iterator();
			boolean filled = false;
			while (itr.hasNext()) {
				// Cells are compared with equals, so a null cell here would throw.
				if (!itr.next().equals("")) {
					filled = true;
					break;
				}
			}
			if (!filled) {
				return rows.size();
			}
			rows.add(new ArrayList<String>());
			statusColumn.add(new TruthTableRowStatus(100100, "", "", rows
					.size() - 1));
			resizeRowData();
		} else {
			// if no rows, add 1
			rows.add(new ArrayList<String>());
			statusColumn.add(new TruthTableRowStatus(100100, "", "", rows
					.size() - 1));
			resizeRowData();
		}
		return rows.size();
	}

	/**
	 * Adds a number of rows to the end of the table.
	 *
	 * @param r the number of rows.
	 */
	public void addRows(int r) {
		for (int i = 0; i < r; ++i) {
			rows.add(new ArrayList<String>());
			statusColumn.add(new TruthTableRowStatus(100100, "", "", rows
					.size() - 1));
		}
		resizeRowData();
		fireTableStructureChanged();
	}

	/**
	 * Clears the indicated row's status.
	 * @param r the row.
	 */
	public void clearRowStatus(int r) {
		// A row is reset only if it has no status or a non-zero check mark, so repeated clears do
		// not fire redundant table events.
		if (statusColumn.get(r) == null || statusColumn.get(r).getCheckMarkStatus()
				!= 0) {
			statusColumn.set(r, new TruthTableRowStatus(0, "", "", r));
			fireTableDataChanged();
		}
	}

	/**
	 * Determines if a row is empty.
	 */
	public boolean isRowEmpty(int index) {
		Iterator<String> itr = rows.get(index).iterator();
		while (itr.hasNext()) {
			if (!itr.next().equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * All values return String.class.
	 */
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Column name is always empty.
	 */
	public String getColumnName(int columnIndex) {
		return "";
	}

	/**
	 * Cells are never edited directly through the table.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Sets the row and column to the indicated value.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The status column cannot be written.
		if (columnIndex == 0) {
			return;
		}
		if (rowIndex < 0) {
			return;
		}
		String v = (String)value;
		// Input is normalized to upper-case T or F; a single blank clears the cell, and any other
		// text is ignored without changing the row.
		if (v.equalsIgnoreCase("T")) {
			v = "T";
		}
		else if (v.equalsIgnoreCase("F")) {
			v = "F";
		}
		else if (!(v.equalsIgnoreCase("") || v.equalsIgnoreCase(" "))) {
			return;
		}
		else {
			v = "";
		}
		rows.get(rowIndex).set(columnIndex - 1, v);
		// Any change to a cell clears that row's status through the editor, so the table must be
		// attached to a BooleTable.
		this.booleTable.getBooleEditor().clearRowStatus(rowIndex);
	}

	/**
	 * Returns the value at the indicated cell of the table.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		Object o = null;
		if (columnIndex == 0) {
			o = statusColumn.get(rowIndex);
		}
		else if (columnIndex >= getColumnCount() - 1) {
			o = null;
		}
		else {
			o = rows.get(rowIndex).get(columnIndex - 1);
		}
		return o;
	}
	
	/**
	 * Updates TTM state with the new selection location.
	 * @param row the new selection row
	 * @param col the new selection column
	 */
	public void setSelectedCell(int row, int col) {
		newRow = row;
		newCol = col;
	}
	
	/**
	 * Fires a data change if the cell selection has moved since the last call.
	 */
	public void refreshIfDirty() {
		// An event is fired only when the selection changed since the last refresh, so repeated
		// calls for the same cell cost nothing.
		if ((newRow != lastRow) || (newCol != lastCol)) {
			lastRow = newRow;
			lastCol = newCol;
			this.fireTableDataChanged();
		}
	}
	
	public String toString() {
		return "TruthTableModel[" + formulaString + "]";
	}
}
