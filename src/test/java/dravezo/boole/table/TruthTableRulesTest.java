/*
 * Builds truth tables from strings of T and F and checks three things: a single row's check mark,
 * whether a table is complete, and what an assessment concludes. The helpers fill an
 * AssessmentData in a fixed order. table() sets quiet feedback, reference() adds the atoms'
 * columns and sentence() adds one column per connective. Only then do complete() or
 * checkAssessment() read the table. Each row is one position across all columns, so "TTFF" for A
 * and "TFTF" for B list the rows TT, TF, FT and FF.
 */
package dravezo.boole.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import dravezo.boole.Evaluation;
import dravezo.boole.Evaluator;
import dravezo.boole.FeedbackProvider;
import dravezo.boole.entities.AssessmentData;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.boole.status.TruthTableRowStatusSet;

/**
 * The rules a truth table rests on, checked without a window: a row's check,
 * completeness and the assessment outcomes.
 */
public class TruthTableRulesTest {

	/** A column of values; '.' is a blank cell. */
	static TruthColumnData column(String values) {
		TruthColumnData c = new TruthColumnData();
		// A blank cell is stored as the NUL char, so "TT.FF" becomes T, T, NUL, F, F and keeps its
		// length of five.
		c.setChars(values.replace('.', '\0').toCharArray());
		return c;
	}

	/** A table with no window: the evaluation's feedback shows no dialogs. */
	static AssessmentData table(String title) {
		AssessmentData data = new AssessmentData(title);
		// The provider is implemented by Evaluation.giveFeedback itself. It is set on the table's
		// own evaluation and on both sides' evaluations, so whichever one a test triggers uses it.
		FeedbackProvider quiet = Evaluation::giveFeedback;
		data.evaluation().setFeedbackProvider(quiet);
		data.referenceData().evaluation().setFeedbackProvider(quiet);
		data.sentenceData().evaluation().setFeedbackProvider(quiet);
		return data;
	}

	static void reference(AssessmentData data, String sentence, String values) {
		// A reference sentence takes a single column; in these tests each one is an atom whose
		// column lists its value row by row.
		BooleExpressionData e = data.referenceData().addExpression(-1, sentence, false);
		e.loadTruthColumnData(new TruthColumnData[] { column(values) });
	}

	/** One column of values for each connective of the sentence, left to right. */
	static void sentence(AssessmentData data, String sentence, String... values) {
		BooleExpressionData e = data.sentenceData().addExpression(-1, sentence, false);
		TruthColumnData[] cols = new TruthColumnData[values.length];
		for (int i = 0; i < values.length; i++) {
			cols[i] = column(values[i]);
		}
		// For "~(~A | ~B)" the four columns are derived from A = TTFF and B = TFTF. They are the
		// outer ~ (TFFF), ~A (FFTT), | (FTTT) and ~B (FTFT).
		e.loadTruthColumnData(cols);
	}

	static boolean complete(AssessmentData data) {
		return BooleTableModelUtilities.checkTablesComplete(BooleTableModelUtilities.createSentenceTableModels(data),
				BooleTableModelUtilities.createTruthTableModels(data));
	}

	/**
	 * Both a null value and a missing key are used: rowCheck gets 100001 for a null B and 100002
	 * when B is absent.
	 */
	static HashMap<String, Boolean> values(Boolean a, Boolean b) {
		HashMap<String, Boolean> m = new HashMap<String, Boolean>();
		m.put("A", a);
		m.put("B", b);
		return m;
	}

	@Test
	public void rowCheck() {
		TruthTableModel m = new TruthTableModel();
		assertTrue(m.setFormula("A & B"));
		m.loadFromBooleData(0, new TruthColumnData[] { column("TT") });
		TruthTableRowStatusSet stats = new TruthTableRowStatusSet();
		// Row 0 holds T, and A & B with A = B = T is true, so the row gets 1; the status set
		// passed in as collector reports 1 too.
		assertEquals(1, m.checkRow(0, values(true, true), stats).getCheckMarkStatus());
		assertEquals(1, stats.getCheckMarkStatus());
		// Row 1 holds T but A & B is false there, giving 100000. Row 2 lies past the two loaded
		// cells, giving 100001.
		assertEquals(100000, m.checkRow(1, values(true, false), stats).getCheckMarkStatus());
		assertEquals(100001, m.checkRow(2, values(true, true), stats).getCheckMarkStatus());
		assertEquals(100001, m.checkRow(0, values(true, null), null).getCheckMarkStatus());
		HashMap<String, Boolean> onlyA = values(true, true);
		onlyA.remove("B");
		assertEquals(100002, m.checkRow(0, onlyA, null).getCheckMarkStatus());
		// The calls with a null set left it alone, so it still holds the failures of rows 1 and 2.
		// One failing row makes the whole set -1, and removing both brings it back to 1.
		assertEquals(-1, stats.getCheckMarkStatus());
		stats.removeStatus(1);
		stats.removeStatus(2);
		assertEquals(1, stats.getCheckMarkStatus());
	}

	@Test
	public void aSentenceLoadsItsRowsFromItsOwnSavedColumns() {
		TruthTableModel m = new TruthTableModel();
		assertTrue(m.setFormula("~A"));
		// the columns of the whole side: a shorter column of the sentence before, then this one
		assertEquals(1, m.loadFromBooleData(1, new TruthColumnData[] { column("T"), column("FTF") }));
		// Column 1 shows the three values of the second saved column, not the one-cell column
		// before it.
		assertEquals("F", m.getValueAt(0, 1));
		assertEquals("T", m.getValueAt(1, 1));
		assertEquals("F", m.getValueAt(2, 1));
	}

	/** Typing on past a sentence leaves it shown until the text parses again. */
	@Test
	public void aTextThatDoesNotParseLeavesTheShownSentence() {
		TruthTableModel m = new TruthTableModel();
		assertTrue(m.setFormula("a # b"));
		int offset = m.getColumnTextOffset(1);
		assertFalse(m.setFormula("a #"));
		assertEquals(offset, m.getColumnTextOffset(1));
	}

	/** A side's passes run for a new result too, which has no feedback provider. */
	@Test
	public void theEvaluationOfANewResultRunsEveryPass() {
		AssessmentData right = table("right");
		reference(right, "A", "TF");
		sentence(right, "~A", "FT");
		assertEquals(Evaluator.ENTIRELY_CORRECT, Evaluation.giveFeedback(null, right.sentenceData(), -1).getAssessment());
		// the last pass finds a sentence given twice
		AssessmentData repeated = table("repeated");
		reference(repeated, "A", "TF");
		sentence(repeated, "~A", "FT");
		sentence(repeated, "~A", "FT");
		Evaluation result = Evaluation.giveFeedback(null, repeated.sentenceData(), -1);
		// The repeated sentence ends the run on pass 2, with no entirely correct result.
		assertEquals(2, result.getPassNumber());
		assertNotEquals(Evaluator.ENTIRELY_CORRECT, result.getAssessment());
	}

	@Test
	public void completeness() {
		AssessmentData all = table("all");
		reference(all, "A", "TTFF");
		reference(all, "B", "TFTF");
		sentence(all, "A & B", "TFFF");
		assertTrue(complete(all));

		AssessmentData missingRow = table("missing row");
		reference(missingRow, "A", "TTF");
		reference(missingRow, "B", "TFT");
		sentence(missingRow, "A & B", "TFF");
		assertFalse(complete(missingRow));

		AssessmentData extraRow = table("extra row");
		reference(extraRow, "A", "TTFFT");
		reference(extraRow, "B", "TFTFT");
		sentence(extraRow, "A & B", "TFFFT");
		// The five rows still cover TT, TF, FT and FF, so the repeated TT row does not make the
		// table incomplete.
		assertTrue(complete(extraRow));

		AssessmentData blank = table("blank reference cell");
		reference(blank, "A", "TT.FF");
		reference(blank, "B", "TFTTF");
		sentence(blank, "A & B", "TFFFF");
		// All four combinations still appear, yet the blank cell in A's third row makes the table
		// incomplete.
		assertFalse(complete(blank));
	}

	@Test
	public void assessmentOutcomes() {
		AssessmentData taut = table("tautology");
		reference(taut, "A", "TF");
		sentence(taut, "A | ~A", "TT", "FT");
		taut.setTautology(AssessmentData.TRUE);
		taut.checkAssessment();
		assertEquals(AssessmentData.TRUE, taut.isTautology(false));
		assertEquals(AssessmentData.TRUE, taut.assessmentSummary(new StringBuffer()));

		AssessmentData notTaut = table("not a tautology");
		reference(notTaut, "A", "TTFF");
		reference(notTaut, "B", "TFTF");
		sentence(notTaut, "A & B", "TFFF");
		notTaut.setTautology(AssessmentData.TRUE);
		notTaut.setTTPossible(AssessmentData.TRUE);
		// Both claims are set before checkAssessment. A & B is F in three rows, so the tautology
		// claim is FALSE. Row 1 makes it true, so TT possible is TRUE. One failed claim makes the
		// summary FALSE.
		notTaut.checkAssessment();
		assertEquals(AssessmentData.FALSE, notTaut.isTautology(false));
		assertEquals(AssessmentData.TRUE, notTaut.isTTPossible(false));
		assertEquals(AssessmentData.FALSE, notTaut.assessmentSummary(new StringBuffer()));

		AssessmentData equiv = table("equivalent");
		reference(equiv, "A", "TTFF");
		reference(equiv, "B", "TFTF");
		sentence(equiv, "A & B", "TFFF");
		sentence(equiv, "~(~A | ~B)", "TFFF", "FFTT", "FTTT", "FTFT");
		equiv.checkAssessment();
		// Both sentences end in the column TFFF, so they count as equivalent.
		assertEquals(AssessmentData.TRUE, equiv.areTautEquivalent(false));

		AssessmentData consequence = table("consequence");
		reference(consequence, "A", "TTFF");
		reference(consequence, "B", "TFTF");
		sentence(consequence, "A & B", "TFFF");
		sentence(consequence, "A", "TTFF");
		consequence.checkAssessment();
		assertEquals(AssessmentData.FALSE, consequence.areTautEquivalent(false));
		// A & B is T only in row 1, where A is T too, so the last sentence's check holds. In row 2
		// A is T but A & B is F, so the first sentence's check fails.
		assertEquals(AssessmentData.TRUE, consequence.isLastSentenceTautCon(false));
		assertEquals(AssessmentData.FALSE, consequence.isFirstSentenceTautCon(false));
	}
}
