package dravezo.proofeditor;

import static dravezo.boole.BooleApplicationTest.button;
import static dravezo.boole.BooleApplicationTest.fire;
import static dravezo.boole.BooleApplicationTest.item;
import static dravezo.boole.BooleApplicationTest.waitFor;
import static dravezo.boole.BooleEditorTest.idle;
import static dravezo.boole.BooleEditorTest.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.Test;

import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.example.proof.ProofExample;
import dravezo.zen.BoxServices;
import dravezo.zen.Dravezo;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.repeditor.SententialRepEditor;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * The proof-editing library's jobs in the windows of the example proof program, as it starts.
 */
public class ProofExampleTest {

  /** There are exactly two cubes: a numerical quantifier. */
  static final String PREMISE = "\u21f4x Cube(x)";
  static final String TWO_CUBES = "\u2203x\u2203y(Cube(x)\u2227Cube(y)\u2227x\u2260y)";

  @Test
  public void aStepChecksByItsRuleWithTheCitedSupport() throws Exception {
    PEProofEditor e = open();
    SimpleStep premise = step(e, 0);
    type(premise, PREMISE);
    key(premise, KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK, KeyEvent.KEY_LOCATION_STANDARD);
    SimpleStep step = step(e, 1);
    type(step, TWO_CUBES);
    rule(e, "\u2203n");
    assertEquals("\u2203n Elim", step.getRule().getChosenName());

    key(step, KeyEvent.VK_ENTER, 0, KeyEvent.KEY_LOCATION_NUMPAD);
    assertEquals(-1, status(step).getCheckMarkStatus());
    assertEquals("This rule requires that one support step be cited.", status(step).getShortComment());

    cite(premise);
    key(step, KeyEvent.VK_ENTER, 0, KeyEvent.KEY_LOCATION_NUMPAD);
    assertEquals(1, status(step).getCheckMarkStatus());

    // a sentence the cited one does not give, typed over this one
    FOLTextArea a = area(step);
    on(() -> {
      a.selectAll();
      a.replaceSelection("\u2203x\u2203y(Cube(x)\u2227Tet(y))");
    });
    key(step, KeyEvent.VK_ENTER, 0, KeyEvent.KEY_LOCATION_NUMPAD);
    assertEquals(-1, status(step).getCheckMarkStatus());
  }

  @Test
  public void aCommentLineIsNoSentenceAndALeadingOneIsSkipped() throws Exception {
    PEProofEditor e = open();
    SimpleStep premise = step(e, 0);
    type(premise, "; given");
    key(premise, KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK, KeyEvent.KEY_LOCATION_STANDARD);
    SimpleStep step = step(e, 1);
    type(step, TWO_CUBES);
    rule(e, "\u2203n");
    cite(premise);
    key(step, KeyEvent.VK_ENTER, 0, KeyEvent.KEY_LOCATION_NUMPAD);
    // a comment holds no sentence, so there is no numerical quantifier to eliminate; not a parse error
    assertEquals("Not a valid application of the rule.", status(step).getShortComment());

    // a comment line before the sentence is skipped
    FOLTextArea a = area(premise);
    on(() -> {
      a.selectAll();
      a.replaceSelection("; given\n" + PREMISE);
    });
    key(step, KeyEvent.VK_ENTER, 0, KeyEvent.KEY_LOCATION_NUMPAD);
    assertEquals(1, status(step).getCheckMarkStatus());
  }

  @Test
  public void aSubproofAndAGoalAreCheckedByVerifyProof() throws Exception {
    PEProofEditor e = open();
    type(step(e, 0), "Cube(a)");
    menu(e, "New Subproof");
    Proof sub = (Proof) view(e).getProof().getSteps().get(1);
    type((SimpleStep) sub.getSteps().get(0), "Tet(b)");
    menu(e, "End Subproof");
    assertEquals(3, proof(e).size());
    assertEquals(1, sub.getSteps().size());

    menu(e, "New Goal...");
    JFrame goalWindow = waitFor(() -> showing("Edit Goal"));
    FOLTextArea goalText = waitFor(() -> find(goalWindow, FOLTextArea.class));
    on(() -> goalText.replaceSelection("Cube(a)"));
    on(() -> button(goalWindow, "OK").doClick());
    Goal goal = (Goal) ((GoalPaneView) e._fgvp._fPeva)._fGoalList.getSteps().get(0);
    assertEquals("Cube(a)", ((SententialRepEditor) goal.getEmbeddedEditor()).getText());
    // the goal strip shows it whole, laid out to hold its text
    assertTrue(goal.isShowing());
    assertEquals(goal.getPreferredSize(), goal.getSize());
    assertEquals(goal.getSize(), goal.getVisibleRect().getSize());
    // Paste with copied steps and the goal in focus leaves the proof as it is
    on(() -> view(e).selectSteps(step(e, 0), step(e, 2)));
    menu(e, "Copy");
    on(() -> goal.changeFocusTo());
    on(() -> e.actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, "PASTE_CMD")));
    assertEquals(3, proof(e).size());

    // the step after the subproof has no rule yet, so the goal is not met
    menu(e, "Verify Proof");
    assertEquals(1, status(step(e, 0)).getCheckMarkStatus());
    assertEquals(-1, goal.getStatusObject().getCheckMarkStatus());
    on(() -> step(e, 2).changeFocusTo(true));
    menu(e, "Delete Step");
    assertEquals(2, proof(e).size());
    menu(e, "Verify Proof");
    assertEquals(1, goal.getStatusObject().getCheckMarkStatus());
    // after the check the status bar shows the status again, not the progress
    BufferedImage bar = new BufferedImage(e._fStatusBar.getWidth(), e._fStatusBar.getHeight(), BufferedImage.TYPE_INT_RGB);
    on(() -> e._fStatusBar.paint(bar.getGraphics()));
    assertNotEquals(0xff000000, bar.getRGB(bar.getWidth() - 6, 3));
  }

  @Test
  public void aSavedProofReopensWithItsStepsRulesSupportMarksAndGoals() throws Exception {
    PEProofEditor e = open();
    type(step(e, 0), PREMISE);
    menu(e, "Add Step After");
    type(step(e, 1), TWO_CUBES);
    rule(e, "\u2203n");
    cite(step(e, 0));
    menu(e, "New Goal...");
    JFrame goalWindow = waitFor(() -> showing("Edit Goal"));
    on(() -> button(goalWindow, "OK").doClick());
    menu(e, "Verify Proof");
    for (int i = 2; i < 6; i++) {
      menu(e, "Add Step After");
      type(step(e, i), "Cube(c" + i + ")");
    }
    String premise = text(step(e, 0)), twoCubes = text(step(e, 1));
    File dir = Files.createTempDirectory("proof").toFile();
    on(() -> {
      e.aboutToSave(false);
      ((Dravezo) e.getDravezo()).saveOProof(dir.getPath() + File.separator, "p.prf", false);
    });

    // opened with a bold italic font from the preferences, which the editors take on as the window starts
    ProofEditorPreferencesModel prefs = (ProofEditorPreferencesModel) ApplicationSkeleton.getCurrentApplication()
        .getPreferencesManager().getPreferences(PEProofEditor.class);
    prefs.setBold(true);
    prefs.setItalic(true);
    // a copy, as the saved file is open in its window
    Files.copy(new File(dir, "p.prf").toPath(), new File(dir, "q.prf").toPath());
    Set<Frame> before = editors();
    ((BoxServices) ApplicationSkeleton.getCurrentApplication()).handleOpenFile(new File(dir, "q.prf"));
    PEProofEditor o = waitFor(() -> newEditor(before));
    idle();
    assertEquals("Proof Example: q.prf", o.getTitle());
    assertEquals(6, proof(o).size());
    assertEquals(premise, text(step(o, 0)));
    assertEquals(twoCubes, text(step(o, 1)));
    assertTrue(step(o, 0).isPremise());
    assertEquals("\u2203n Elim", step(o, 1).getRule().getChosenName());
    assertEquals(step(o, 0), step(o, 1).getSupport().getSupportSimpleSteps().iterator().next());
    assertEquals(1, status(step(o, 1)).getCheckMarkStatus());
    Goal goal = (Goal) ((GoalPaneView) o._fgvp._fPeva)._fGoalList.getSteps().get(0);
    assertEquals(1, goal.getStatusObject().getCheckMarkStatus());
    assertTrue(step(o, 0).getEmbeddedEditor().getFocusListener().getFont().isBold());
    assertTrue(step(o, 0).getEmbeddedEditor().getFocusListener().getFont().isItalic());
    prefs.setBold(false);
    prefs.setItalic(false);
  }

  @Test
  public void aCollapsedSubproofInFocusTakesANewSubproofAndIsDeleted() throws Exception {
    PEProofEditor e = open();
    type(step(e, 0), "Cube(a)");
    menu(e, "New Subproof");
    menu(e, "Collapse Subproof");
    menu(e, "New Subproof");
    assertEquals(3, proof(e).size());
    on(() -> ((Proof) proof(e).get(1)).changeFocusTo());
    menu(e, "Delete Step");
    assertEquals(2, proof(e).size());
  }

  @Test
  public void undoTakesBackAnAddedADeletedAndAPastedStep() throws Exception {
    PEProofEditor e = open();
    type(step(e, 0), "Cube(a)");
    menu(e, "Add Step After");
    type(step(e, 1), "Cube(b)");
    menu(e, "Undo");
    assertEquals(1, proof(e).size());
    menu(e, "Redo");
    assertEquals(2, proof(e).size());
    menu(e, "Undo");
    assertEquals(1, proof(e).size());
    menu(e, "Redo");
    assertEquals(2, proof(e).size());
    on(() -> step(e, 1).changeFocusTo());
    menu(e, "Delete Step");
    assertEquals(1, proof(e).size());
    menu(e, "Undo");
    assertEquals(2, proof(e).size());

    // both steps copied, and pasted after the second, numbered on; Undo leaves the steps as they were
    on(() -> view(e).selectSteps(step(e, 0), step(e, 1)));
    menu(e, "Copy");
    on(() -> step(e, 1).changeFocusTo(true));
    Vector before = new Vector(proof(e));
    menu(e, "Paste");
    assertEquals(4, proof(e).size());
    assertEquals("Cube(a)", text(step(e, 2)));
    for (int i = 0; i < 4; i++)
      assertEquals(i + 1, step(e, i)._fPnum);
    menu(e, "Undo");
    assertEquals(before, proof(e));

    // a step deleted inside a subproof comes back with its text
    menu(e, "New Subproof");
    Proof sub = (Proof) proof(e).get(2);
    menu(e, "Add Step After");
    type((SimpleStep) sub.getSteps().get(1), "Tet(c)");
    menu(e, "Delete Step");
    assertEquals(1, sub.getSteps().size());
    menu(e, "Undo");
    assertEquals("Tet(c)", text((SimpleStep) sub.getSteps().get(1)));

    // an added premise comes back as a premise
    menu(e, "Add Premise");
    menu(e, "Undo");
    menu(e, "Redo");
    assertTrue(step(e, 1).isPremise());
  }

  // ---- driving the program

  /** Starts the program in this process, unless it runs already, and waits for its window. */
  public static void startOnce() throws Exception {
    if (ApplicationSkeleton.getCurrentApplication() instanceof ProofExample)
      return;
    ProofExample.main(new String[0]);
    waitFor(() -> editors().isEmpty() ? null : editors());
    idle();
  }

  /** A new proof window from the menu of the first. */
  static PEProofEditor open() throws Exception {
    startOnce();
    Set<Frame> before = editors();
    menu((PEProofEditor) before.iterator().next(), "New");
    PEProofEditor e = waitFor(() -> newEditor(before));
    idle();
    return e;
  }

  public static Set<Frame> editors() {
    Set<Frame> s = new HashSet<Frame>();
    for (Frame f : Frame.getFrames())
      if (f instanceof PEProofEditor && f.isShowing() && null != f.getMenuBar())
        s.add(f);
    return s;
  }

  static PEProofEditor newEditor(Set<Frame> before) {
    for (Frame f : editors())
      if (!before.contains(f))
        return (PEProofEditor) f;
    return null;
  }

  static JFrame showing(String title) {
    for (Frame f : Frame.getFrames())
      if (f instanceof JFrame && f.isShowing() && title.equals(f.getTitle()))
        return (JFrame) f;
    return null;
  }

  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      if (child instanceof Container && null != find((Container) child, type))
        return find((Container) child, type);
    }
    return null;
  }

  static ProofPaneView view(PEProofEditor e) {
    return (ProofPaneView) e.getPPV();
  }

  static Vector proof(PEProofEditor e) {
    return view(e).getProof().getSteps();
  }

  static SimpleStep step(PEProofEditor e, int i) {
    return (SimpleStep) proof(e).get(i);
  }

  static OPDStatusObject status(SimpleStep s) {
    return s.getStatusObject();
  }

  static String text(SimpleStep s) {
    return ((SententialRepEditor) s.getEmbeddedEditor()).getText();
  }

  /** Types into a step as its first key does: the step takes a sentence editor, which gets the text. */
  static void type(SimpleStep s, String text) throws Exception {
    on(() -> {
      s.changeFocusTo();
      ((SententialRepEditor) s.installKeyboardAcceptor()).setText(text);
    });
  }

  static FOLTextArea area(SimpleStep s) {
    return (FOLTextArea) s.getEmbeddedEditor().getFocusListener();
  }

  static void key(SimpleStep s, int code, int modifiers, int location) throws Exception {
    FOLTextArea a = area(s);
    on(() -> a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
        '\n', location)));
  }

  /** A click on the text of another step cites it. */
  static void cite(SimpleStep s) throws Exception {
    FOLTextArea a = area(s);
    for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
      on(() -> a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), 0, 3, 3, 1, false,
          MouseEvent.BUTTON1)));
  }

  /** Chooses a rule for the focus step from the rule popup. */
  static void rule(PEProofEditor e, String menuString) throws Exception {
    on(() -> {
      for (Component c : view(e).getRulePopup().getComponents())
        if (c instanceof JMenuItem && menuString.equals(((JMenuItem) c).getText()))
          ((JMenuItem) c).doClick();
    });
  }

  /** Fires a menu item; Undo and Redo carry the name of what they take back or do again. */
  static void menu(PEProofEditor e, String label) throws Exception {
    MenuBar bar = e.getMenuBar();
    if (label.startsWith("Undo") || label.startsWith("Redo"))
      label = bar.getMenu(1).getItem(label.startsWith("Undo") ? 0 : 1).getLabel();
    fire(item(bar, label));
    idle();
  }
}
