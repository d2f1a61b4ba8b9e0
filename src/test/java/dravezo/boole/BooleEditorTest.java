/*
 * Each test opens a new Boole truth-table window in the one running program, through startOnce and
 * the New menu item. It then works that window only from the event thread: it puts sentences into
 * TextEditors, selects table cells, sends key presses to JTables, fires menu items and clicks
 * dialog buttons. on, menu and press each run their step on the event thread, and on and menu then
 * call idle, so assertions read the state after queued work has run. Windows stay open between
 * tests. A test that changes stored preferences saves a new model at its end, because windows
 * opened later read the stored values.
 */
package dravezo.boole;

import static dravezo.boole.BooleApplicationTest.button;
import static dravezo.boole.BooleApplicationTest.fire;
import static dravezo.boole.BooleApplicationTest.item;
import static dravezo.boole.BooleApplicationTest.showing;
import static dravezo.boole.BooleApplicationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import dravezo.FOLTextEditor.FOLDocument;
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
		// replaceSelection inserts the ASCII keys as text, without key events; the expression data
		// gives that text back unchanged.
		type(sentence(e, 0), "(A & B) $ ~C");
		assertEquals("(A & B) $ ~C", sentence(e, 0).getExpressionData().getText());
		// the status column, one column for each of the three connectives, the spacer
		assertEquals(5, e.getSentenceSide().getTruthTables()[0].getColumnCount());
		// After the status column, the connective columns follow the text from left to right: 1 is
		// "&", 2 is "$", 3 is "~".
		assertTrue(e.getSentenceSide().getTruthTableModel(0).getConnectiveAt(2).getFormula() instanceof OPImplication);
	}

	@Test
	public void addsColumnsBeforeAndAfterTheFocusedOne() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A");
		// Add Column After works on the focused sentence: the new empty column becomes index 1 and
		// A stays at 0. Add Column Before then moves A to index 1.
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
	public void aColumnAddedAfterACellWasClickedTakesItsTypedSentence() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		// Selecting a cell takes focus into the table. The sentence is focused again and a column
		// is added; the new column must be laid out (height above 0) and own the focus, since the
		// typed "C" goes to the focus owner and must land in sentence 1.
		on(() -> e.getSentenceSide().getTruthTables()[0].changeSelection(0, 1, false, false));
		focus(sentence(e, 0));
		menu(e, "Add Column After");
		assertTrue(sentence(e, 1).getFOLTextArea().getHeight() > 0);
		on(() -> {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'C'));
		});
		assertEquals("C", sentence(e, 1).getTextForParser());
	}

	@Test
	public void deletesAColumnAfterAsking() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A");
		// Adds a second sentence column directly, without the menu.
		on(() -> e.addSentenceColumn(-1, false, true));
		type(sentence(e, 1), "B");
		// Selecting a cell in column 1's table makes that column the one Delete Column removes,
		// once the dialog's Delete button is pressed.
		on(() -> e.getSentenceSide().getTruthTables()[1].changeSelection(0, 1, false, false));
		menu(e, "Delete Column");
		press(waitFor(() -> showing(JDialog.class)), "Delete");
		idle();
		assertEquals(1, e.getSentenceSide().getExpressions().length);
		assertEquals("A", sentence(e, 0).getTextForParser());
	}

	@Test
	public void deletingTheLastColumnClearsItsSentenceAndColumns() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		// With a single column, deleting keeps the column but empties its sentence, leaving only
		// the status column and the spacer.
		on(() -> e.getSentenceSide().getTruthTables()[0].changeSelection(0, 1, false, false));
		menu(e, "Delete Column");
		press(waitFor(() -> showing(JDialog.class)), "Delete");
		idle();
		assertEquals("", sentence(e, 0).getTextForParser());
		// the status column and the spacer
		assertEquals(2, e.getSentenceSide().getTruthTables()[0].getColumnCount());
	}

	@Test
	public void buildsTheReferenceColumnsFromTheAtoms() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A | ~B");
		// a second empty reference column; the built ones take the place of both
		on(() -> e.addReferenceColumn(-1, false, true));
		menu(e, "Build Reference Columns");
		TextEditor[] refs = e.getReferenceSide().getExpressions();
		assertEquals(2, refs.length);
		assertEquals("A", refs[0].getTextForParser());
		assertEquals("B", refs[1].getTextForParser());
	}

	@Test
	public void fillsTheReferenceColumnsWithEveryRow() throws Exception {
		BooleEditor e = filled("A | ~B");
		// Two atoms give four rows; the first atom changes slowest, TTFF, and the second
		// alternates, TFTF.
		assertEquals("TTFF", column(e.getReferenceSide().getTruthTables()[0], 0, 4));
		assertEquals("TFTF", column(e.getReferenceSide().getTruthTables()[1], 0, 4));
	}

	@Test
	public void typesValuesAndMovesDownOrAlongTheRow() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & ~A");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		// A value typed in cell (0,1) moves the selection down to row 1 by default. After
		// setNextByRow(true), F typed in (1,1) moves it along the row to column 2, while the arrow
		// keys still move as usual.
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
	public void spaceClearsACell() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		put(t, 0, 1, KeyEvent.VK_T);
		// Space on a cell holding T empties it to "".
		put(t, 0, 1, KeyEvent.VK_SPACE);
		assertEquals("", t.getValueAt(0, 1));
	}

	@Test
	public void aClickedCellMarksWhatItDependsOnAndShowsTheRowStatus() throws Exception {
		BooleEditor e = correctTautology();
		JTable t = e.getSentenceSide().getTruthTables()[0];
		// For "A | ~A", cell (1,1) is the "|" column. It depends on the "~A" column's formula
		// (column 2) and on the reference atom A, and the status bar shows that row's status with
		// check mark 1.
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
		// Column 0 of the model holds each row's status object; row 1 of the correct table has
		// check mark 1.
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
	public void verifyReportsARepeatedSentenceAndAnExtraReferenceColumn() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A | ~A");
		on(() -> e.addSentenceColumn(-1, false, true));
		type(sentence(e, 1), "A | ~A");
		menu(e, "Build Reference Columns");
		on(() -> e.addReferenceColumn(-1, false, true));
		type(e.getReferenceSide().getExpressions()[1], "D");
		// Two identical sentences and an extra reference column D: Verify must show the two error
		// dialogs in this order, each dismissed with Continue.
		menu(e, "Fill Reference Columns");
		// right values, typed into each cell: A is TTFF
		on(() -> {
			for (JTable t : e.getSentenceSide().getTruthTables())
				for (int i = 0; i < 8; i++) {
					// For i from 0 to 7: row i/2 (0 to 3) and column 1 + i%2. Column 1 is "|" and
					// always T; column 2 is "~A", F where A is T, which is rows 0 and 1, i = 1 and
					// i = 3.
					t.changeSelection(i / 2, 1 + i % 2, false, false);
					t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, (i == 1 || i == 3) ? KeyEvent.VK_F
							: KeyEvent.VK_T, KeyEvent.CHAR_UNDEFINED));
				}
		});
		menu(e, "Verify");
		press(dialog("Error: Repeated Sentence"), "Continue");
		press(dialog("Error: Extra Reference Column"), "Continue");
	}

	@Test
	public void aQuantifiedSentenceOnItsOwnGetsAColumnAndIsVerified() throws Exception {
		// The test expects the whole quantified sentence to act as one atom: two rows, with T then
		// F in its own column being right.
		BooleEditor e = filled("@x Cube(x)");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		put(t, 0, 1, KeyEvent.VK_T);
		put(t, 1, 1, KeyEvent.VK_F);
		menu(e, "Verify");
		assertEquals(1, ((OPDStatusObject) t.getValueAt(1, 0)).getCheckMarkStatus());
	}

	@Test
	public void theSpecifiedAssessmentIsVerified() throws Exception {
		BooleEditor e = correctTautology();
		menu(e, "Specify Assessment");
		JDialog d = waitFor(() -> showing(JDialog.class));
		// The dialog's OK label carries padding spaces, and the lookup matches the text exactly.
		// After choosing "is", the test expects the tautology assessment, and then a true summary
		// once Verify has run.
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
			// The toolbar's conjunction button; clicking it inserts the connective into the
			// focused formula, which the parser text gives back as "&".
			AbstractButton b = button(e, "\u2227");
			assertTrue(b instanceof VocabButton);
			b.doClick();
		});
		// Runs of spaces are collapsed and the ends trimmed, so the check does not depend on the
		// spacing around the inserted symbol.
		assertEquals("A &", sentence(e, 0).getTextForParser().replaceAll(" +", " ").trim());
	}

	@Test
	public void theFontButtonsAndPreferencesChangeTheFormulaFont() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		int size = sentence(e, 0).getFOLTextArea().getFont().getSize();
		// IncreaseTextSize adds 2 points to the formula font and to the shared TEXT_EDITOR_FM
		// font.
		on(() -> e.actionPerformed(new ActionEvent(e, 0, "IncreaseTextSize")));
		assertEquals(size + 2, sentence(e, 0).getFOLTextArea().getFont().getSize());
		assertEquals(size + 2, TextEditor.TEXT_EDITOR_FM.getFont().getSize());
		// Preferences: size 18, Bold, OK
		menu(e, "Preferences...");
		JDialog d = waitFor(() -> showing(JDialog.class));
		on(() -> {
			// Chooses size 18 and bold; OK then applies them to every open column, e.g. the
			// reference column read below.
			comboBox(d).setSelectedItem("18");
			button(d, "Bold Formulae").setSelected(true);
		});
		press(d, "OK");
		Font f = e.getReferenceSide().getExpressions()[0].getFOLTextArea().getFont();
		assertEquals(18, f.getSize());
		assertTrue(f.isBold());
		// the stored defaults: a new window, and a column added later, whose text is drawn in them
		BooleEditor n = open();
		assertTrue(sentence(n, 0).getFOLTextArea().getFont().isBold());
		on(() -> n.addSentenceColumn(-1, false, true));
		type(sentence(n, 1), "C");
		FOLDocument doc = (FOLDocument) sentence(n, 1).getFOLTextArea().getDocument();
		// The characters of a column added later carry size 18 in their document attributes, not
		// only in the area's font.
		assertEquals(18, doc.getFont(doc.getCharacterElement(0).getAttributes()).getSize());
		// Saves a newly made BoolePreferencesModel over the values stored above, since windows
		// opened later read the stored preferences.
		new BoolePreferencesModel(true).save();
	}

	@Test
	public void boldCanBeSwitchedOff() throws Exception {
		BooleEditor e = open();
		String plain = sentence(e, 0).getFOLTextArea().getFont().getFontName();
		// Toggling twice must return to the starting font; the font name is compared because a
		// bold face has a different name.
		on(() -> e.actionPerformed(new ActionEvent(e, 0, "ToggleBoldTextStyle")));
		on(() -> e.actionPerformed(new ActionEvent(e, 0, "ToggleBoldTextStyle")));
		assertEquals(plain, sentence(e, 0).getFOLTextArea().getFont().getFontName());
	}

	@Test
	public void theEditMenuWorksInTheFocusedFormula() throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), "A & B");
		focus(sentence(e, 0));
		// The Edit menu works in the focused formula: Cut empties it and Paste brings the text
		// back; Clear empties it too.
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
		// A fresh TYPE_INT_RGB image is all zero, so a nonzero pixel at either point shows that
		// something was drawn; end() must also have been called.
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
			// aboutToSave runs before saveOProof writes t.tt into the temporary folder.
			e.aboutToSave(false);
			try {
				((Dravezo) e.getDravezo()).saveOProof(dir.getPath() + File.separator, "t.tt", false);
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		});
		// a copy, as the saved file is open in its window
		Files.copy(new File(dir, "t.tt").toPath(), new File(dir, "u.tt").toPath());
		// The set of open windows taken before opening lets newEditor pick out the window that
		// u.tt opens.
		Set<Frame> before = editors();
		on(() -> ((BoxServices) ApplicationSkeleton.getCurrentApplication()).handleOpenFile(new File(dir, "u.tt")));
		BooleEditor o = waitFor(() -> newEditor(before));
		idle();
		assertEquals("Boole: u.tt", o.getTitle());
		assertEquals("A | ~A", sentence(o, 1).getTextForParser());
		assertEquals("A", o.getReferenceSide().getExpressions()[0].getTextForParser());
		// Reference A is TF over two rows; the sentence's columns 1 and 2 come back as TT and FT,
		// and row 1 keeps check mark 1.
		assertEquals("TF", column(o.getReferenceSide().getTruthTables()[0], 0, 2));
		assertEquals("TT", column(o.getSentenceSide().getTruthTables()[1], 1, 2));
		assertEquals("FT", column(o.getSentenceSide().getTruthTables()[1], 2, 2));
		assertEquals(1, ((OPDStatusObject) o.getSentenceSide().getTruthTables()[1].getValueAt(1, 0))
				.getCheckMarkStatus());
	}

	/** A window with "A | ~A", its reference column, right values, the assessment "a tautology", verified. */
	private static BooleEditor correctTautology() throws Exception {
		BooleEditor e = filled("A | ~A");
		JTable t = e.getSentenceSide().getTruthTables()[0];
		// A is T in row 0 and F in row 1: "|" is T in both, and "~A" is F then T.
		put(t, 0, 1, KeyEvent.VK_T);
		put(t, 0, 2, KeyEvent.VK_F);
		put(t, 1, 1, KeyEvent.VK_T);
		put(t, 1, 2, KeyEvent.VK_T);
		on(() -> e.assessmentData().setTautology(Boolean.TRUE));
		menu(e, "Verify");
		return e;
	}

	/** A window with the sentence, and its reference columns built and filled. */
	private static BooleEditor filled(String s) throws Exception {
		BooleEditor e = open();
		type(sentence(e, 0), s);
		menu(e, "Build Reference Columns");
		menu(e, "Fill Reference Columns");
		return e;
	}

	// ---- driving the program

	private static JComboBox<?> comboBox(Container c) {
		// Depth-first: the first JComboBox inside the container.
		for (Component child : c.getComponents()) {
			JComboBox<?> b = (child instanceof JComboBox) ? (JComboBox<?>) child
					: (child instanceof Container) ? comboBox((Container) child) : null;
			if (null != b)
				return b;
		}
		return null;
	}

	private static JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			JDialog d = showing(JDialog.class);
			return (null != d && title.equals(d.getTitle())) ? d : null;
		});
	}

	private static BooleEditor open() throws Exception {
		BooleApplicationTest.startOnce();
		Set<Frame> before = editors();
		// Fires New from any open Boole window, then waits for a window not in the set taken
		// before.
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
		// Inserts at the caret, replacing any selection, without key events.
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
		// A KEY_PRESSED event with CHAR_UNDEFINED goes straight to the table, so it does not
		// depend on which component has focus.
		on(() -> t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
				KeyEvent.CHAR_UNDEFINED)));
	}

	private static void menu(BooleEditor e, String label) throws Exception {
		// only what the user can choose (the Edit menu follows the formula's selection);
		// fired later, so that a dialog the command opens does not hold up the test
		assertTrue(label, item(e.getMenuBar(), label).isEnabled());
		fire(item(e.getMenuBar(), label));
		idle();
	}

	private static void press(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		assertNotNull(text, b);
		on(() -> b.doClick());
	}

	/**
	 * Unlike Runnable, a step may throw checked exceptions.
	 */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs a step on the event thread, then lets what it queued run. */
	public static void on(Step s) throws Exception {
		// The step's exception is kept here and thrown again on the test thread. A
		// RuntimeException is not caught here; it reaches the test thread from invokeAndWait
		// wrapped in an InvocationTargetException.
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
		// Four rounds of a 50 ms pause followed by a flush of the event queue, about 200 ms in
		// all. This lets events posted later, or by work that itself was queued, run before the
		// test reads state.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> { });
		}
	}
}
