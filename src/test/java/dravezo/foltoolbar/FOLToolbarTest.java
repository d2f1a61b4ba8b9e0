/*
 * Builds the symbol toolbar around a formula text area on the event thread, then clicks its
 * buttons by label and checks the text they write and that disabling the toolbar disables its
 * buttons.
 */
package dravezo.foltoolbar;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;

/** The symbol toolbar as Boole builds it, feeding a formula editor. */
public class FOLToolbarTest {

  /**
   * Depth-first search for the first button with exactly this label; it returns null when none
   * matches, so a missing label fails at the caller's doClick.
   */
  private static AbstractButton button(Container c, String label) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, label);
        if (b != null) return b;
      }
    }
    return null;
  }

  @Test
  public void buttonsInsertSymbolsAndFillArgumentSlots() throws Exception {
    // Runs on the event thread; an assertion failing inside reaches the test wrapped by
    // invokeAndWait.
    SwingUtilities.invokeAndWait(() -> {
      FOLDocument doc = new FOLDocument();
      FOLTextArea area = new FOLTextArea(doc);
      area.setEnabled(true);
      FOLToolbar toolbar = new FOLToolbar();
      toolbar.init(new JPanel(), area, null);
      toolbar.addVocabularyPanel(area, null, null);
      JTabbedPane tabs = null;
      // If several tabbed panes are direct children, the last one found is used; if there are
      // none, tabs stays null.
      for (Component c : toolbar.getComponents())
        if (c instanceof JTabbedPane) tabs = (JTabbedPane) c;
      assertEquals("Blocks Pets Set Arith", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " "
          + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));
      // Each label is searched from the toolbar root, so the repeated x always hits the same first
      // match; clicking LeftOf and then x and a fills its argument slots.
      for (String label : new String[] { "\u2200", "x", "LeftOf", "x", "a", "\u2227", "\u00ac", "Tet", "x" })
        button(toolbar, label).doClick();
      assertEquals("@x LeftOf(x, a) & ~Tet(x)", area.getText());
      toolbar.setEnabled(false);
      assertEquals(false, button(toolbar, "Tet").isEnabled());
    });
  }
}
