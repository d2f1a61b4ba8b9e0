package dravezo.boole;

import static dravezo.boole.BooleApplicationTest.button;
import static dravezo.boole.BooleApplicationTest.fire;
import static dravezo.boole.BooleApplicationTest.item;
import static dravezo.boole.BooleApplicationTest.showing;
import static dravezo.boole.BooleApplicationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import dravezo.boole.editor.TextEditor;
import dravezo.boole.status.TruthTableRowStatusSet;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.representation.OPImplication;
import dravezo.sentential.toolbar.VocabButton;
import dravezo.zen.BoxServices;
import dravezo.zen.Dravezo;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * The truth-table window's jobs, each in a new window of the running program.
 */
public class BooleEditorTest {

	@Test
	public void typingASentenceGivesColumnsToItsConnectives() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "(A & B) $ ~C");
		assertEquals("(A & B) $ ~C", sentence(e, 0).getExpressionData().getText());
		// the status column, one column for each of the three connectives, the spacer
		assertEquals(5, e.getSentenceSide().getTruthTables()[0].getColumnCount());
		assertTrue(e.getSentenceSide().getTruthTableModel(0).getConnectiveAt(2).getFormula() instanceof OPImplication);
	}

	@Test
	public void addsColumnsBeforeAndAfterTheFocusedOne() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A");
		focus(sentence(e, 0));
		menu(e, "Add Column After");
		assertEquals(2, e.getSentenceSide().getExpressions().length);
		assertEquals("A", sentence(e, 0).getTextForParser());
		focus(sentence(e, 0));
		menu(e, "Add Column Before");
		assertEquals(3, e.getSentenceSide().getTruthTables().length);
		assertEquals("A", sentence(e, 1).getTextForParser());
	}

	@Test
	public void deletesAColumnAfterAsking() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A");
		on(() -> e.addSentenceColumn(-1, false, true));
		type(sentence(e, 1), "B");
		on(() -> e.getSentenceSide().getTruthTables()[1].changeSelection(0, 1, false, false));
		menu(e, "Delete Column");
		press(waitFor(() -> showing(JDialog.class)), "Delete");
		idle();
		assertEquals(1, e.getSentenceSide().getExpressions().length);
		assertEquals("A", sentence(e, 0).getTextForParser());
	}

	@Test
	public void buildsTheReferenceColumnsFromTheAtoms() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A | ~B");
		menu(e, "Build Reference Columns");
		TextEditor[] refs = e.getReferenceSide().getExpressions();
		assertEquals(2, refs.length);
		assertEquals("A", refs[0].getTextForParser());
		assertEquals("B", refs[1].getTextForParser());
	}

	@Test
	public void fillsTheReferenceColumnsWithEveryRow() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A | ~B");
		menu(e, "Build Reference Columns");
		menu(e, "Fill Reference Columns");
		assertEquals("TTFF", column(e.getReferenceSide().getTruthTables()[0], 0, 4));
		assertEquals("TFTF", column(e.getReferenceSide().getTruthTables()[1], 0, 4));
	}

	@Test
	public void typesValuesAndMovesDownOrAlongTheRow() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & ~A");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		on(() -> t.changeSelection(0, 1, false, false));
		key(t, KeyEvent.VK_T);
		assertEquals("T", t.getValueAt(0, 1));
		assertEquals(1, t.getSelectedRow());
		on(() -> e.setNextByRow(true));
		key(t, KeyEvent.VK_F);
		assertEquals("F", t.getValueAt(1, 1));
		assertEquals(1, t.getSelectedRow());
		assertEquals(2, t.getSelectedColumn());
		key(t, KeyEvent.VK_DOWN);
		assertEquals(2, t.getSelectedRow());
		key(t, KeyEvent.VK_LEFT);
		assertEquals(1, t.getSelectedColumn());
	}

	@Test
	public void aClickedCellMarksWhatItDependsOnAndShowsTheRowStatus() throws Exception {
		BooleEditor e = correctTautology();
		JTable t = e.getSentenceSide().getTruthTables()[0];
		on(() -> t.changeSelection(1, 1, false, false));
		TruthTableModel.Connective c = e.getSelectedConnective();
		assertTrue(c.dependsOn(e.getSentenceSide().getTruthTableModel(0).getFormulaAt(2)));
		assertTrue(c.dependsOn(e.getReferenceSide().getExpressions()[0].parsedFormula()));
		assertTrue(e.statusBar.getStatusObject() instanceof TruthTableRowStatusSet);
		assertEquals(1, e.statusBar.getStatusObject().getCheckMarkStatus());
	}

	@Test
	public void verifyMarksTheRowsAndChecksTheAssessment() throws Exception {
		BooleEditor e = correctTautology();
		TruthTableModel m = e.getSentenceSide().getTruthTableModel(0);
		assertEquals(BooleTable.TABLE_STATUS_DONE, e.getSentenceSide().getStatus());
		assertEquals(1, ((TruthTableRowStatusSet) e.statusBar.getStatusObject()).getCheckMarkStatus());
		assertEquals(1, ((OPDStatusObject) m.getValueAt(1, 0)).getCheckMarkStatus());
		assertEquals(Boolean.TRUE, e.assessmentData().isTautology(false));

		// a wrong value
		put(e.getSentenceSide().getTruthTables()[0], 1, 1, KeyEvent.VK_F);
		menu(e, "Verify");
		assertEquals(100000, ((OPDStatusObject) m.getValueAt(1, 0)).getCheckMarkStatus());
		assertEquals(Boolean.FALSE, e.assessmentData().isTableCorrect());

		// a missing row
		put(e.getSentenceSide().getTruthTables()[0], 1, 1, KeyEvent.VK_DELETE);
		put(e.getSentenceSide().getTruthTables()[0], 1, 2, KeyEvent.VK_DELETE);
		put(e.getReferenceSide().getTruthTables()[0], 1, 0, KeyEvent.VK_DELETE);
		menu(e, "Verify");
		assertEquals("There is at least one missing row.", e.getSentenceSide().getStatusObject().getShortComment());
	}

	@Test
	public void theSpecifiedAssessmentIsVerified() throws Exception {
		BooleEditor e = correctTautology();
		menu(e, "Specify Assessment");
		JDialog d = waitFor(() -> showing(JDialog.class));
		press(d, "is");
		press(d, "    OK    ");
		assertEquals(Boolean.TRUE, e.assessmentData().isTautology(true));
		menu(e, "Verify");
		assertEquals(Boolean.TRUE, e.assessmentData().assessmentSummary(new StringBuffer()));
	}

	@Test
	public void theSymbolToolbarTypesIntoTheFocusedFormula() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A ");
		focus(sentence(e, 0));
		on(() -> {
			AbstractButton b = button(e, "\u2227");
			assertTrue(b instanceof VocabButton);
			b.doClick();
		});
		assertEquals("A &", sentence(e, 0).getTextForParser().replaceAll(" +", " ").trim());
	}

	@Test
	public void theFontButtonsAndPreferencesChangeTheFormulaFont() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		int size = sentence(e, 0).getFOLTextArea().getFont().getSize();
		on(() -> e.actionPerformed(new ActionEvent(e, 0, "IncreaseTextSize")));
		assertEquals(size + 2, sentence(e, 0).getFOLTextArea().getFont().getSize());
		assertEquals(size + 2, TextEditor.TEXT_EDITOR_FM.getFont().getSize());
		BoolePreferencesModel prefs = new BoolePreferencesModel();
		prefs.setFontSize(18);
		prefs.setBold(true);
		on(() -> e.updatePreferences(prefs));
		Font f = e.getReferenceSide().getExpressions()[0].getFOLTextArea().getFont();
		assertEquals(18, f.getSize());
		assertTrue(f.isBold());
	}

	@Test
	public void theEditMenuWorksInTheFocusedFormula() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		focus(sentence(e, 0));
		menu(e, "Select All");
		menu(e, "Cut");
		assertEquals("", sentence(e, 0).getTextForParser());
		menu(e, "Paste");
		assertEquals("A & B", sentence(e, 0).getTextForParser());
		menu(e, "Select All");
		menu(e, "Copy");
		menu(e, "Clear");
		assertEquals("", sentence(e, 0).getTextForParser());
	}

	@Test
	public void printsTheTables() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		final BufferedImage page = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		final boolean[] ended = { false };
		on(() -> e.printMe(new PrintJob() {
			public Graphics getGraphics() { return page.getGraphics(); }
			public java.awt.Dimension getPageDimension() { return new java.awt.Dimension(600, 600); }
			public int getPageResolution() { return 72; }
			public boolean lastPageFirst() { return false; }
			public void end() { ended[0] = true; }
		}));
		assertTrue(ended[0]);
		assertTrue(page.getRGB(5, 5) != 0 || page.getRGB(300, 100) != 0);
	}

	@Test
	public void aSavedTableOpensWithTheSameColumnsValuesAndMarks() throws Exception {
		BooleEditor e = correctTautology();
		// an empty column before it stores no values
		on(() -> e.addSentenceColumn(0, false, true));
		File dir = Files.createTempDirectory("boole").toFile();
		on(() -> {
			e.aboutToSave(false);
			try {
				((Dravezo) e.getDravezo()).saveOProof(dir.getPath() + File.separator, "t.tt", false);
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		});
		// a copy, as the saved file is open in its window
		Files.copy(new File(dir, "t.tt").toPath(), new File(dir, "u.tt").toPath());
		Set<Frame> before = editors();
		on(() -> ((BoxServices) ApplicationSkeleton.getCurrentApplication()).handleOpenFile(new File(dir, "u.tt")));
		BooleEditor o = waitFor(() -> newEditor(before));
		idle();
		assertEquals("Boole: u.tt", o.getTitle());
		assertEquals("A | ~A", sentence(o, 1).getTextForParser());
		assertEquals("A", o.getReferenceSide().getExpressions()[0].getTextForParser());
		assertEquals("TF", column(o.getReferenceSide().getTruthTables()[0], 0, 2));
		assertEquals("TT", column(o.getSentenceSide().getTruthTables()[1], 1, 2));
		assertEquals("FT", column(o.getSentenceSide().getTruthTables()[1], 2, 2));
		assertEquals(1, ((OPDStatusObject) o.getSentenceSide().getTruthTables()[1].getValueAt(1, 0))
				.getCheckMarkStatus());
	}

	/** A window with "A | ~A", its reference column, right values, the assessment "a tautology", verified. */
	private static BooleEditor correctTautology() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A | ~A");
		menu(e, "Build Reference Columns");
		menu(e, "Fill Reference Columns");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		put(t, 0, 1, KeyEvent.VK_T);
		put(t, 0, 2, KeyEvent.VK_F);
		put(t, 1, 1, KeyEvent.VK_T);
		put(t, 1, 2, KeyEvent.VK_T);
		on(() -> e.assessmentData().setTautology(Boolean.TRUE));
		menu(e, "Verify");
		return e;
	}

	// ---- driving the program

	private static BooleEditor open() throws Exception {
		BooleApplicationTest.startOnce();
		Set<Frame> before = editors();
		menu((BooleEditor) before.iterator().next(), "New");
		BooleEditor e = waitFor(() -> newEditor(before));
		idle();
		return e;
	}

	private static Set<Frame> editors() {
		Set<Frame> s = new HashSet<Frame>();
		for (Frame f : Frame.getFrames())
			if (f instanceof BooleEditor && f.isShowing())
				s.add(f);
		return s;
	}

	private static BooleEditor newEditor(Set<Frame> before) {
		for (Frame f : editors())
			if (!before.contains(f) && null != ((BooleEditor) f).statusBar)
				return (BooleEditor) f;
		return null;
	}

	private static TextEditor sentence(BooleEditor e, int i) {
		return e.getSentenceSide().getExpressions()[i];
	}

	private static String column(JTable t, int col, int rows) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < rows; r++)
			sb.append(t.getValueAt(r, col));
		return sb.toString();
	}

	private static void type(TextEditor t, String s) throws Exception {
		on(() -> t.getFOLTextArea().replaceSelection(s));
	}

	private static void focus(TextEditor t) throws Exception {
		on(() -> t.acquireFocus());
		waitFor(() -> t.getFOLTextArea().isFocusOwner() ? t : null);
	}

	private static void put(JTable t, int row, int col, int keyCode) throws Exception {
		on(() -> t.changeSelection(row, col, false, false));
		key(t, keyCode);
	}

	private static void key(JTable t, int keyCode) throws Exception {
		on(() -> t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
				KeyEvent.CHAR_UNDEFINED)));
	}

	private static void menu(BooleEditor e, String label) throws Exception {
		// fired later, so that a dialog the command opens does not hold up the test
		fire(item(e.getMenuBar(), label));
		idle();
	}

	private static void press(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		assertNotNull(text, b);
		on(() -> b.doClick());
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step on the event thread, then lets what it queued run. */
	public static void on(Step s) throws Exception {
		final Exception[] failed = { null };
		EventQueue.invokeAndWait(() -> {
			try {
				s.run();
			} catch (Exception x) {
				failed[0] = x;
			}
		});
		if (null != failed[0])
			throw failed[0];
		idle();
	}

	public static void idle() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> { });
		}
	}
}
