/*
 * Drives a FOLTextArea shown in a real JFrame by sending synthetic key events on the Swing event
 * thread, then checks the FOLDocument's text, colours, selection and line wrapping. showEditor
 * builds a fresh document, area and frame before each test and waits for the area to get focus;
 * close disposes the frame afterwards. type delivers KEY_TYPED events and press delivers
 * KEY_PRESSED events straight to the area with dispatchEvent. type then calls settle, so that work
 * queued by the document has run before the assertions read it.
 */
package dravezo.FOLTextEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dravezo.sentential.ParseException;

/** The formula editor in a window, driven by key events (run under Xvfb). */
public class FOLTextAreaTest {

  /**
   * Rebuilt by showEditor before every test and read by the tests from the test thread once
   * invokeAndWait has returned.
   */
  private FOLDocument doc;
  private FOLTextArea area;
  private JFrame frame;

  @Before
  public void showEditor() throws Exception {
    // The components are created on the event thread; invokeAndWait returns only after the fields
    // are set, so the lines that follow can read them.
    SwingUtilities.invokeAndWait(() -> {
      doc = new FOLDocument();
      area = new FOLTextArea(doc);
      area.setEnabled(true);
      frame = new JFrame();
      frame.add(area);
      frame.setSize(400, 100);
      frame.setVisible(true);
      area.requestFocusInWindow();
    });
    // Focus arrives asynchronously after setVisible, so this polls up to 50 times at 100 ms, about
    // 5 s, before the assertion fails the setup.
    for (int i = 0; i < 50 && !area.isFocusOwner(); i++) Thread.sleep(100);
    assertTrue("editor has no focus", area.isFocusOwner());
  }

  @After
  public void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.dispose());
  }

  private void settle() throws Exception {
    // Two empty runnables: the first returns once everything queued before it has run, and the
    // second once whatever that work queued in turn has run.
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });
  }

  private void type(String keys) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Each character becomes its own KEY_TYPED event, which carries VK_UNDEFINED as its key
      // code, as AWT requires for typed events.
      for (char c : keys.toCharArray())
        area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
            KeyEvent.VK_UNDEFINED, c));
    });
    settle();
  }

  private void press(int keyCode, int modifiers) throws Exception {
    // Unlike type, this does not settle; the selection the following assertions read is changed
    // while the event is handled inside invokeAndWait.
    SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
  }

  @Test
  public void connectiveKeysTypeTheirSymbols() throws Exception {
    type("@x (Cube(x) $ /2y y # x & ~^ | Tet(x) % Small(x))");
    // The document holds the connective symbols, while the area's getText gives back the typed
    // keys, except that the test expects the typed slash of the numerical quantifier to come back
    // as a backquote.
    assertEquals("∀x (Cube(x) → ⇴y y ≠ x ∧ ¬⊥ ∨ Tet(x) ↔ Small(x))", doc.getText(0, doc.getLength()));
    assertEquals("@x (Cube(x) $ `2y y # x & ~^ | Tet(x) % Small(x))", area.getText());
  }

  @Test
  public void commentsTurnGreenAndASyntaxErrorRedUpToTheComment() throws Exception {
    // Offsets in the text: 7 is the first "&", 9 is the second "&" where the parse fails, and 21
    // is the "n" of the comment after ";".
    type("Tet(a) & & Cube(b) ; note");
    assertEquals(Color.green.darker(), StyleConstants.getForeground(doc.getCharacterElement(21).getAttributes()));
    try {
      // Expected to throw ParseException; if it returns normally, the AssertionError after the try
      // fails the test.
      doc.getFormula();
    } catch (ParseException expected) {
      // Lets the error colouring that follows the failed parse run before the colours are read.
      settle();
      Color before = StyleConstants.getForeground(doc.getCharacterElement(7).getAttributes());
      assertNotEquals(Color.red, before);
      assertEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(9).getAttributes()));
      assertNotEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(21).getAttributes()));
      return;
    }
    throw new AssertionError("no parse error");
  }

  @Test
  public void selectSuperGrowsTheSelectionToTheEnclosingExpression() throws Exception {
    // The numerical quantifier is one character here and two in the parser's text.
    type("/2y (Tet(y) $ Small(y))");
    // Ctrl or Cmd, depending on the platform's menu shortcut key.
    int cmd = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    // In "⇴y (Tet(y) → Small(y))", offsets 4 to 10 select "Tet(y)". Each press then grows the
    // selection by one level: first the body inside the parentheses, then the whole formula.
    SwingUtilities.invokeAndWait(() -> area.select(4, 10));
    press(KeyEvent.VK_PERIOD, cmd);
    assertEquals("Tet(y) → Small(y)", area.getSelectedText());
    press(KeyEvent.VK_PERIOD, cmd);
    assertEquals("⇴y (Tet(y) → Small(y))", area.getSelectedText());
  }

  @Test
  public void longFormulasWrapAfterTheirConnectives() throws Exception {
    // Eight atoms joined by seven "∧" are far wider than the 400-pixel frame, so the text must
    // wrap over several rows.
    type("Cube(a) & Small(a) & LeftOf(a,b) & Tet(b) & Large(b) & Adjoins(a,b) & SameRow(a,b) & Dodec(c)");
    StringBuilder lineEnds = new StringBuilder();
    SwingUtilities.invokeAndWait(() -> {
      try {
        String text = doc.getText(0, doc.getLength());
        // getRowEnd gives the last offset of each row. For each row but the last, the two
        // characters ending at that offset are recorded; the loop stops when a row end reaches the
        // last character of the text.
        for (int end = Utilities.getRowEnd(area, 0); end < text.length() - 1;
             end = Utilities.getRowEnd(area, end + 1))
          lineEnds.append(text, end - 1, end + 1).append('|');
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    // Every wrapped row must end in a connective followed by its space, e.g. "∧ |∧ |".
    assertTrue(lineEnds.toString(), lineEnds.toString().matches("(∧ \\|)+"));
  }
}
