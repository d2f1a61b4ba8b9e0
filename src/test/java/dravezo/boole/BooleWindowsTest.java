package dravezo.boole;

import static dravezo.boole.BooleApplicationTest.button;
import static dravezo.boole.BooleApplicationTest.editorFrames;
import static dravezo.boole.BooleApplicationTest.fire;
import static dravezo.boole.BooleApplicationTest.item;
import static dravezo.boole.BooleApplicationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Test;

import dravezo.zen.EditorFrame;

/** Close, Quit, the Window menu and Help in the running program, each on windows of its own. */
public class BooleWindowsTest {

  /** Close on a changed document asks to save: Cancel keeps the window open, Don't Save closes it. */
  @Test
  public void closeAsksToSaveAChangedDocument() throws Exception {
    // Opens a new window and types into it, so that Close has a changed document to ask about.
    BooleEditor e = changed(open());
    fire(item(e.getMenuBar(), "Close"));
    // The Cancel label is passed with the spaces around it, as it is given everywhere in this
    // file.
    answer(waitFor(() -> saveQuestion(e)), "  Cancel  ");
    assertTrue(e.isShowing());
    fire(item(e.getMenuBar(), "Close"));
    answer(waitFor(() -> saveQuestion(e)), "Don't Save");
    // waitFor keeps polling while the lambda gives null, so this returns only once the window has
    // closed.
    waitFor(() -> e.isShowing() ? null : e);
  }

  /** Quit asks for each changed window; Cancel on one of them stops the quit and keeps that window. */
  @Test
  public void quitAsksForEachChangedWindowAndCancelStopsIt() throws Exception {
    // Other changed windows of the running program may also be asked about, so only the questions
    // over these two windows are counted.
    Set<EditorFrame> mine = new HashSet<EditorFrame>();
    mine.add(changed(open()));
    mine.add(changed(open()));
    fire(item(mine.iterator().next().getMenuBar(), "Quit"));
    EditorFrame kept = null;
    int askedMine = 0;
    while (null == kept) {
      // The order in which Quit asks is not fixed, so this takes the question over any window.
      JDialog q = waitFor(() -> saveQuestion(null));
      EditorFrame over = (EditorFrame) q.getOwner();
      // The first of these two windows is answered Don't Save and closes. The second is answered
      // Cancel, so the quit must stop there.
      boolean cancel = mine.contains(over) && 2 == ++askedMine;
      answer(q, cancel ? "  Cancel  " : "Don't Save");
      if (cancel)
        kept = over;
      else
        waitFor(() -> over.isShowing() ? null : over);
    }
    // Gives a quit that failed to stop time to ask again, so that the next checks can catch it.
    Thread.sleep(500);
    assertTrue(kept.isShowing());
    assertEquals(null, saveQuestion(null));
  }

  /** An item of the Window menu brings its window to the front: a click where both windows lie then reaches it. */
  @Test
  public void windowMenuBringsTheChosenWindowToTheFront() throws Exception {
    BooleEditor a = open(), b = open();
    // The middle of the overlap of the two new windows. The first click there lands on b, which
    // opened last.
    Rectangle both = a.getBounds().intersection(b.getBounds());
    Robot robot = new Robot();
    robot.mouseMove(both.x + both.width / 2, both.y + both.height / 2);
    click(robot);
    waitFor(() -> b.isActive() ? b : null);
    // A Window menu item is named by the window's title without the "Boole: " prefix.
    fire(item(b.getMenuBar(), a.getTitle().substring("Boole: ".length())));
    Thread.sleep(300);
    // Runs the events queued by now, so the change of front window is done before the second
    // click.
    EventQueue.invokeAndWait(() -> { });
    click(robot);
    waitFor(() -> a.isActive() ? a : null);
    // Index 0 of the window stack is the front window.
    assertSame(a, EditorFrame.GetWindowsStack().get(0));
  }

  /**
   * A left click wherever the pointer is.
   */
  private static void click(Robot robot) {
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  /** Help answers with its dialog (no help pages are installed). */
  @Test
  public void helpSaysThatNoHelpIsInstalled() throws Exception {
    fire(item(open().getMenuBar(), "Boole Help"));
    JDialog d = waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Boole Help".equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      return null;
    });
    EventQueue.invokeAndWait(() -> d.dispose());
  }

  /** A new window of the running program (started by the first call). */
  private static BooleEditor open() throws Exception {
    BooleApplicationTest.startOnce();
    // The window that New adds is the one not already in this list.
    List<EditorFrame> before = editorFrames(1);
    fire(item(before.get(0).getMenuBar(), "New"));
    return waitFor(() -> {
      for (EditorFrame f : editorFrames(1))
        if (!before.contains(f) && f instanceof BooleEditor && null != ((BooleEditor) f).statusBar)
          return (BooleEditor) f;
      return null;
    });
  }

  /** Types a sentence into the window's first column, which changes its document. */
  private static BooleEditor changed(BooleEditor e) throws Exception {
    EventQueue.invokeAndWait(() -> e.getSentenceSide().getExpressions()[0].getFOLTextArea().replaceSelection("A"));
    // Save becoming enabled is the sign that the document counts as changed.
    waitFor(() -> item(e.getMenuBar(), "Save").isEnabled() ? e : null);
    return e;
  }

  /** The save question showing over the given window (any window if null), or null. */
  private static JDialog saveQuestion(Frame over) {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Save File ")
          && (null == over || over == w.getOwner()))
        return (JDialog) w;
    return null;
  }

  private static void answer(JDialog d, String text) throws Exception {
    AbstractButton b = button(d, text);
    assertNotNull(text, b);
    EventQueue.invokeAndWait(() -> b.doClick());
    // Returns only once the dialog has closed.
    waitFor(() -> d.isShowing() ? null : d);
  }
}
