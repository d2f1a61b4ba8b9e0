package dravezo.boole.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import dravezo.boole.BooleTable;
import dravezo.boole.editor.TextEditor;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.fol.representation.OPFormula;

/**
 * The model of one reference column: column 0 holds the truth value of the
 * column's sentence in each row ("T", "F" or ""), column 1 is a spacer. The
 * sentence is parsed by an inner TruthTableModel, which holds no values.
 */
public class SentenceTableModel extends AbstractTableModel implements BooleTableModel {

	private static final long serialVersionUID = 1L;

	/** The spacer between two reference columns, as wide as the gap between their editors. */
	protected static final int SPACER_WIDTH = 5;

	private final BooleTable booleTable;
	private final TruthTableModel truthTableModel;
	private TextEditor editor;
	private BooleExpressionData expData;
	private final List<String> values = new ArrayList<String>();

	/**
	 * @param booleTable the reference side, or null when no window is shown
	 * @param editor the column's editor, or null
	 */
	public SentenceTableModel(BooleTable booleTable, TextEditor editor) {
		this.booleTable = booleTable;
		this.editor = editor;
		truthTableModel = new TruthTableModel(booleTable, editor);
		// A new column starts with one blank row.
		values.add("");
	}

	/** The model that parses the column's sentence. */
	public TruthTableModel getTruthTableModel() {
		return truthTableModel;
	}

	public void setTextEditor(TextEditor editor) {
		this.editor = editor;
		truthTableModel.setTextEditor(editor);
	}

	/** Binds the column's data when there is no editor. */
	public void setExpressionData(BooleExpressionData expData) {
		this.expData = expData;
	}

	public BooleExpressionData getExpressionData() {
		// Once an editor is set, its data takes the place of data given to setExpressionData.
		return editor != null ? editor.getExpressionData() : expData;
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return values.size();
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public String getColumnName(int columnIndex) {
		return "";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex != 0 || rowIndex < 0) {
			return null;
		}
		// A row past the end reads as blank; a negative row or column 1 gives null.
		return rowIndex < values.size() ? values.get(rowIndex) : "";
	}

	/**
	 * Takes T or F in either case, or a blank to clear; other values are
	 * ignored. A change clears the row's status.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (columnIndex != 0 || rowIndex < 0) {
			return;
		}
		// value must be a non-null String; anything else throws.
		String v = (String) value;
		if (v.equalsIgnoreCase("T") || v.equalsIgnoreCase("F")) {
			v = v.toUpperCase();
		} else if (v.equals("") || v.equals(" ")) {
			v = "";
		} else {
			return;
		}
		// A row past the end first grows the list with blanks: setting row 4 of a 2-row column
		// adds rows 2 to 4.
		while (values.size() <= rowIndex) {
			values.add("");
		}
		values.set(rowIndex, v);
		if (booleTable != null) {
			// With no table there is no status to clear.
			booleTable.getBooleEditor().clearRowStatus(rowIndex);
		}
	}

	public void addRows(int r) {
		// Zero or fewer rows adds nothing and fires no event.
		if (r <= 0) {
			return;
		}
		int first = values.size();
		for (int i = 0; i < r; ++i) {
			values.add("");
		}
		fireTableRowsInserted(first, values.size() - 1);
	}

	public boolean isRowEmpty(int index) {
		return index >= values.size() || values.get(index).equals("");
	}

	public OPFormula getFormulaAt(int columnIndex) {
		return columnIndex == 0 ? truthTableModel.getFormula() : null;
	}

	/**
	 * Column 0 is as wide as the editor above it, and at least as wide as the
	 * sentence; column 1 is the spacer.
	 */
	public int getColumnWidth(int columnIndex) {
		if (columnIndex != 0) {
			return SPACER_WIDTH;
		}
		// Never narrower than five spaces, even for an empty sentence.
		int w = TruthTableModel.width("     ");
		String s = truthTableModel.getUnicodeFormulaString();
		if (s != null) {
			w = Math.max(w, TruthTableModel.width(s));
		}
		if (editor != null) {
			w = Math.max(w, editor.getWidth());
		}
		return w;
	}

	/** The value is centred in column 0. */
	public int getColumnTextOffset(int columnIndex) {
		if (columnIndex != 0) {
			return 0;
		}
		// A 60-pixel column with " T " 20 pixels wide starts its text at 20.
		return (getColumnWidth(0) - TruthTableModel.width(" T ")) / 2;
	}

	/**
	 * Reads the values of d[offset]; returns 1, the number of columns taken,
	 * or 0 when d has no such entry.
	 */
	public int loadFromBooleData(int offset, TruthColumnData[] d) {
		if (offset >= d.length) {
			return 0;
		}
		// At least one row is kept even when the saved column has none; characters other than T
		// and F load as blank.
		int rows = Math.max(1, d[offset].calculateRowCount());
		values.clear();
		for (int j = 0; j < rows; ++j) {
			char c = d[offset].getCharAt(j);
			values.add(c == 'T' ? "T" : c == 'F' ? "F" : "");
		}
		fireTableDataChanged();
		// Each reference column stores exactly one column, so a caller moves offset on by 1.
		return 1;
	}

	/** The one stored column, '\0' for a blank cell. */
	public TruthColumnData[] getTruthColumnData() {
		TruthColumnData tcd = new TruthColumnData(getExpressionData(), 0);
		for (int j = 0; j < values.size(); ++j) {
			// Blank cells are stored as '\0', which loadFromBooleData reads back as blank.
			tcd.setCharAt(j, values.get(j).length() > 0 ? values.get(j).charAt(0) : '\0');
		}
		return new TruthColumnData[] { tcd };
	}
}
