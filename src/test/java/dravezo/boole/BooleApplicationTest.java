/*
 * Tests starting Boole in two ways: in a separate JVM for -version, and in this JVM through its
 * main, after which the application menu is driven by firing menu items' listeners. The static
 * helpers (startOnce, waitFor, editorFrames, showing, item, fire, button) are shared with
 * BooleEditorTest. getCurrentApplication is static, so startOnce starts the program at most once
 * per JVM. Later tests reuse its running windows and the preference store it writes to.
 */
package dravezo.boole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Test;

import dravezo.awt.OPSplashScreen;
import dravezo.proofeditor.ProofEditorPreferencesModel;
import dravezo.updater.UpdaterPreferencesModel;
import dravezo.zen.EditorFrame;
import dravezo.zen.ui.ApplicationSkeleton;

public class BooleApplicationTest {

  /** -version prints the name and version and exits, for Boole and for the generic Closedbox. */
  @Test
  public void versionPrintsNameAndVersion() throws Exception {
    // runVersion returns the child's whole standard output, trimmed, so the output must be exactly
    // this one line.
    assertEquals("Boole 3.1.0.13740", runVersion(BooleApplication.class));
    assertEquals("Closedbox 3.2.0", runVersion(dravezo.zen.Closedbox.class));
  }

  private static String runVersion(Class<?> main) throws Exception {
    // The child JVM comes from the same java home and uses the same class path. It runs headless
    // and uses the same preferences root as this test, so it reads the same stored preferences.
    // Its standard error is discarded so that it cannot fill a pipe and stall.
    Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-Djava.awt.headless=true", "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
        "-cp", System.getProperty("java.class.path"), main.getName(), "-version")
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    // readAllBytes returns only once the child closes its output, before waitFor checks for exit
    // code 0.
    String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
    assertEquals(0, p.waitFor());
    return out.trim();
  }

  /** Starts the program in this process: its window, New, Preferences and About from the menu. */
  @Test
  public void startsAndRunsTheApplicationMenu() throws Exception {
    startOnce();
    // Returns the list once at least one showing EditorFrame has its menu bar set.
    final List<EditorFrame> frames = waitFor(() -> editorFrames(1));
    EditorFrame first = frames.get(0);
    assertEquals("Boole: Untitled 1", first.getTitle());
    assertTrue(ApplicationSkeleton.getCurrentApplication() instanceof BooleApplication);

    MenuBar bar = first.getMenuBar();
    // menu() in ApplicationSkeleton makes a "Help" menu the bar's help menu. addUpdateMenuItem
    // adds this item only when an updater was given, so its presence shows that Boole has one.
    assertEquals("Help", bar.getHelpMenu().getLabel());
    assertNotNull(item(bar, "Check for Updates..."));

    // fire runs New's listener later on the event thread; handleNewMenuItem asks the frame manager
    // to spawn a visible frame.
    fire(item(bar, "New"));
    assertEquals("Boole: Untitled 2", waitFor(() -> editorFrames(2)).get(1).getTitle());

    // Preferences: OK stores the panels' values
    fire(item(bar, "Preferences..."));
    // handlePreferencesMenuItem's dialog is modal, so its setVisible blocks the fired listener;
    // invokeAndWait below still runs because a modal dialog keeps dispatching events.
    final JDialog prefs = waitFor(() -> showing(JDialog.class));
    EventQueue.invokeAndWait(() -> {
      button(prefs, "Bold Formulae").setSelected(true);
      // OK's listener stores each panel into its model, saves the model and passes it to
      // updatePreferences; the test then expects the value under "boole.bold" in the proof
      // editor's preferences node.
      button(prefs, "OK").doClick();
    });
    assertTrue(Preferences.userNodeForPackage(ProofEditorPreferencesModel.class).getBoolean("boole.bold", false));

    fire(item(bar, "About Boole"));
    // The test expects About Boole to show the splash screen.
    waitFor(() -> showing(OPSplashScreen.class));
  }

  /** Starts the program in this process, unless it runs already, and waits for its window. */
  public static void startOnce() throws Exception {
    // The application is set by ApplicationSkeleton's constructor, so a second call in the same
    // JVM returns here.
    if (ApplicationSkeleton.getCurrentApplication() instanceof BooleApplication)
      return;
    // no check for updates at start, and never the host named in the code
    Preferences updaterPrefs = Preferences.userNodeForPackage(UpdaterPreferencesModel.class);
    // Written before main, because on a first start newInvocation runs the updater's check right
    // after doMainImpl, with the updater's stored preferences.
    updaterPrefs.putBoolean("update.autocheck", false);
    updaterPrefs.put("update.host", "localhost");
    // Runs newInvocation on this thread; the first window shows asynchronously, hence the wait.
    BooleApplication.main(new String[0]);
    waitFor(() -> editorFrames(1));
  }

  /**
   * Polls up to 150 times with 100 ms pauses, about 15 s; null means "not yet", and an exception
   * from the callable ends the wait at once.
   */
  public static <T> T waitFor(Callable<T> c) throws Exception {
    for (int i = 0; i < 150; i++) {
      T t = c.call();
      if (null != t)
        return t;
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }

  public static List<EditorFrame> editorFrames(int count) {
    List<EditorFrame> l = new ArrayList<EditorFrame>();
    for (Frame f : Frame.getFrames())
      if (f instanceof EditorFrame && f.isShowing() && null != f.getMenuBar())
        l.add((EditorFrame) f);
    // Null below the count, so that it fits waitFor.
    return (l.size() >= count) ? l : null;
  }

  /**
   * The first showing window of the type; if several are showing, the one returned depends on the
   * order of Window.getWindows.
   */
  static <T> T showing(Class<T> type) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing())
        return type.cast(w);
    return null;
  }

  /**
   * Looks at the direct items of every menu on the bar and returns the first one with the label;
   * failing here keeps a missing item from turning into a later NullPointerException.
   */
  public static MenuItem item(MenuBar bar, String label) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      Menu m = bar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (label.equals(m.getItem(j).getLabel()))
          return m.getItem(j);
    }
    throw new AssertionError("no menu item " + label);
  }

  /**
   * Calls each listener directly with an ACTION_PERFORMED event carrying the item's action
   * command, so the item's enabled state is not checked. invokeLater lets a modal dialog the
   * command opens block the event thread without blocking the test.
   */
  public static void fire(final MenuItem mi) {
    EventQueue.invokeLater(() -> {
      for (ActionListener l : mi.getActionListeners())
        l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
    });
  }

  /**
   * Depth-first: the first button with the text, searching each container before its later
   * siblings.
   */
  public static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (null != b)
          return b;
      }
    }
    return null;
  }
}
