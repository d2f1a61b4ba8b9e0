package dravezo.boole.table;

import javax.swing.table.TableModel;

import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.fol.representation.OPFormula;

/**
 * The model of one column of a Boole table: a sentence with its truth table
 * (TruthTableModel) or a reference column (SentenceTableModel).
 */
public interface BooleTableModel extends TableModel {

	/** Appends r blank rows. */
	public void addRows(int r);

	/** The fixed width of a table column, in pixels. */
	public int getColumnWidth(int columnIndex);

	/** Where the value starts inside a table column, in pixels. */
	public int getColumnTextOffset(int columnIndex);

	/** The formula a table column shows, or null. */
	public OPFormula getFormulaAt(int columnIndex);

	/**
	 * SentenceTableModel treats a row past its last as empty; callers here check the row count
	 * before asking a TruthTableModel.
	 */
	public boolean isRowEmpty(int index);

	/**
	 * Reads the values from d, starting at d[offset]; returns the number of
	 * entries of d taken.
	 */
	public int loadFromBooleData(int offset, TruthColumnData[] d);

	/** The values, one entry per stored column. */
	public TruthColumnData[] getTruthColumnData();

	/**
	 * SentenceTableModel returns null when neither an editor nor data is bound.
	 */
	public BooleExpressionData getExpressionData();
}
