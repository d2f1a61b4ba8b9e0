package dravezo.boole.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dravezo.boole.BooleTable;
import dravezo.boole.entities.AssessmentData;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.boole.status.TruthTableRowStatusSet;
import dravezo.fol.representation.OPFormula;

/**
 * The rules of a truth table that need no window: models built from saved
 * data, the root column of a sentence, and whether the tables are complete
 * and correct.
 */
public final class BooleTableModelUtilities {

	/**
	 * Only static methods; never instantiated.
	 */
	private BooleTableModelUtilities() {
	}

	/**
	 * The index in cols of the main connective's column of a sentence, or -1
	 * when the sentence is empty, does not parse, cannot be shown as a table
	 * or has no such column in cols.
	 */
	public static int getRootTruthColumnIndex(String parserExpr, TruthColumnData[] cols) {
		TruthTableModel m = new TruthTableModel();
		// A sentence that throws while being parsed gets -1, the same as one that does not parse.
		try {
			if (parserExpr == null || parserExpr.trim().length() == 0 || !m.setFormula(parserExpr)) {
				return -1;
			}
		} catch (RuntimeException e) {
			return -1;
		}
		// Model columns are one ahead of the stored columns: a root at model column 3 is cols[2].
		int index = m.getRootColumnIndex() - 1;
		return (index < 0 || index >= cols.length) ? -1 : index;
	}

	/** The sentence side's models, filled with the saved values. */
	public static TruthTableModel[] createTruthTableModels(AssessmentData data) {
		BooleExpressionData[] exps = data.sentenceData().expressionArray();
		TruthTableModel[] models = new TruthTableModel[exps.length];
		for (int i = 0; i < exps.length; ++i) {
			models[i] = new TruthTableModel();
			try {
				models[i].setFormula(exps[i].getText());
			} catch (RuntimeException e) {
				// A sentence that throws leaves an empty model, so the saved values still load.
				models[i] = new TruthTableModel();
			}
			List<TruthColumnData> cols = new ArrayList<TruthColumnData>(exps[i].getTruthColumns());
			// Pads with blank columns up to the model's column count less 2; a model with 5
			// columns needs 3 stored columns.
			while (cols.size() < models[i].getColumnCount() - 2) {
				cols.add(new TruthColumnData(exps[i], cols.size()));
			}
			models[i].loadFromBooleData(0, cols.toArray(new TruthColumnData[0]));
		}
		return models;
	}

	/** The reference side's models, filled with the saved values. */
	public static SentenceTableModel[] createSentenceTableModels(AssessmentData data) {
		BooleExpressionData[] exps = data.referenceData().expressionArray();
		SentenceTableModel[] models = new SentenceTableModel[exps.length];
		for (int i = 0; i < exps.length; ++i) {
			// No window: with no table or editor, value changes clear no row status.
			models[i] = new SentenceTableModel(null, null);
			models[i].setExpressionData(exps[i]);
			models[i].getTruthTableModel().setFormula(exps[i].getText());
			models[i].loadFromBooleData(0, exps[i].getTruthColumns().toArray(new TruthColumnData[0]));
		}
		return models;
	}

	public static boolean checkTablesComplete(SentenceTableModel[] refs, TruthTableModel[] sents) {
		return checkTablesComplete(refs, sents, null);
	}

	/**
	 * True when the rows that hold a value give every combination of T and F
	 * for the k reference columns whose sentence parses, with no blank among
	 * them; a combination may be repeated (extra rows). The sentence side, if
	 * given, gets TABLE_STATUS_COMPLETE, TABLE_STATUS_EXTRA_ROWS or
	 * TABLE_STATUS_UNTESTED.
	 */
	public static boolean checkTablesComplete(SentenceTableModel[] refs, TruthTableModel[] sents,
			BooleTable sentenceSide) {
		// Only reference columns with a formula are compared or needed; the others are ignored.
		List<SentenceTableModel> parsed = new ArrayList<SentenceTableModel>();
		for (SentenceTableModel m : refs) {
			if (formulaOf(m) != null) {
				parsed.add(m);
			}
		}
		boolean blank = false;
		int filledRows = 0;
		Set<String> combinations = new HashSet<String>();
		for (int r = 0; r < rowCount(refs, sents); ++r) {
			// Rows blank on both sides are skipped and not counted as filled.
			if (isRowEmpty(refs, sents, r)) {
				continue;
			}
			filledRows++;
			StringBuilder combination = new StringBuilder();
			for (SentenceTableModel m : parsed) {
				if (m.isRowEmpty(r)) {
					blank = true;
				}
				// Values are joined in column order, so T then F differs from F then T.
				combination.append(m.getValueAt(r, 0));
			}
			combinations.add(combination.toString());
		}
		// Each column doubles the combinations: 3 columns need 2^3 = 8. With none, any single
		// filled row is enough.
		int needed = 1 << parsed.size();
		boolean complete = !blank && combinations.size() == needed;
		if (sentenceSide != null) {
			// Extra rows means complete with more filled rows than combinations, such as 9 rows
			// for 8.
			sentenceSide.setStatus(!complete ? BooleTable.TABLE_STATUS_UNTESTED
					: filledRows > needed ? BooleTable.TABLE_STATUS_EXTRA_ROWS
					: BooleTable.TABLE_STATUS_COMPLETE);
		}
		return complete;
	}

	/**
	 * Checks every row of every sentence table against the reference values,
	 * as BooleTable.checkRow does in the window; true when no row fails.
	 *
	 * @param stats collects the row statuses, or null
	 */
	public static boolean checkTablesCorrect(TruthTableRowStatusSet stats, SentenceTableModel[] refs,
			TruthTableModel[] sents) {
		boolean failed = false;
		for (int r = 0; r < rowCount(refs, sents); ++r) {
			// Atom values are rebuilt for each row, keyed by the reference sentence's Unicode
			// text; a blank or other cell maps to null.
			HashMap<String, Boolean> atomTruthValues = new HashMap<String, Boolean>();
			boolean refEmpty = true;
			for (SentenceTableModel m : refs) {
				// The reference side is blank only when every reference column is blank in this
				// row.
				refEmpty &= m.isRowEmpty(r);
				OPFormula f = formulaOf(m);
				if (f != null) {
					Object v = m.getValueAt(r, 0);
					atomTruthValues.put(f.toUnicode(), "T".equals(v) ? Boolean.TRUE : "F".equals(v) ? Boolean.FALSE : null);
				}
			}
			for (TruthTableModel m : sents) {
				// A sentence row is skipped only when it and the reference row are both blank; a
				// row past the table's end counts as blank.
				if (refEmpty && (r >= m.getRowCount() || m.isRowEmpty(r))) {
					continue;
				}
				// 1 is the correct code; any other result, untested included, makes the check
				// fail.
				if (m.checkRow(r, atomTruthValues, stats).getCheckMarkStatus() != 1) {
					failed = true;
				}
			}
		}
		return !failed;
	}

	private static OPFormula formulaOf(SentenceTableModel m) {
		BooleExpressionData e = m.getExpressionData();
		return e == null ? null : e.formula();
	}

	/**
	 * The longest table on either side sets how many rows are checked.
	 */
	private static int rowCount(SentenceTableModel[] refs, TruthTableModel[] sents) {
		int rows = 0;
		for (SentenceTableModel m : refs) {
			rows = Math.max(rows, m.getRowCount());
		}
		for (TruthTableModel m : sents) {
			rows = Math.max(rows, m.getRowCount());
		}
		return rows;
	}

	private static boolean isRowEmpty(SentenceTableModel[] refs, TruthTableModel[] sents, int r) {
		for (SentenceTableModel m : refs) {
			if (!m.isRowEmpty(r)) {
				return false;
			}
		}
		for (TruthTableModel m : sents) {
			// Reference models answer for any row; sentence models are only asked about rows they
			// have.
			if (r < m.getRowCount() && !m.isRowEmpty(r)) {
				return false;
			}
		}
		return true;
	}
}
