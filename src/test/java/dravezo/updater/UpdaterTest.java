package dravezo.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dravezo.boole.BooleApplicationTest;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;
import updateserver.UpdateServer;

/**
 * Help > Check for Updates... of the program, started once in this JVM, against the update server
 * stand-in on this machine, on the code's own port 80 (binding it needs root), the host coming from
 * the update.host preference. The dialogs are the program's own, answered by pressing their buttons.
 */
public class UpdaterTest {
  private static final String PAYLOAD = "Boole 3.2.0 download\n";
  /**
   * Dialogs already returned, kept over all tests, so a second find for the same text waits for a
   * new dialog.
   */
  private static final Set<Window> met = new HashSet<Window>();
  /**
   * Set once for all tests, from the first editor frame.
   */
  private static MenuItem checkForUpdates;

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  private UpdateServer server;

  @BeforeClass
  public static void startTheProgram() throws Exception {
    BooleApplicationTest.startOnce();
    checkForUpdates = BooleApplicationTest.item(BooleApplicationTest.editorFrames(1).get(0).getMenuBar(),
        "Check for Updates...");
  }

  @After
  public void stopServer() {
    // Frees the port for the next test's server; noServerIsReported starts none.
    if (null != server)
      server.stop();
  }

  /** Starts the stand-in with one entry, for this machine's OS: Boole of the given version and type. */
  private void serve(String version, String type, String file) throws Exception {
    File folder = temp.newFolder("server");
    new File(folder, "downloads").mkdir();
    // The payload goes where the url entry points, under downloads.
    Files.write(new File(folder, "downloads/" + file).toPath(), PAYLOAD.getBytes(StandardCharsets.UTF_8));
    // One os entry named by this machine's OSName, so the updater finds it by exact name.
    String doc = "<updater release=\"Boole 3.2\"><os os=\"" + OPPlatformInfo.OSName() + "\">"
        + "<application app=\"Boole\"><version>" + version + "</version><type>" + type + "</type><target>" + file
        + "</target><url>/downloads/" + file + "</url><priority>High</priority></application></os></updater>";
    Files.write(new File(folder, "Versions.xml").toPath(), doc.getBytes(StandardCharsets.UTF_8));
    server = new UpdateServer(folder, 80);
  }

  /** Help > Check for Updates... in the program's window (the program is version 3.1.0). */
  private static void check() {
    BooleApplicationTest.fire(checkForUpdates);
  }

  /** A dialog not met before whose title or option pane message holds text, or null after waiting. */
  private static Dialog find(String text, int millis) throws Exception {
    // Polls every 50 ms: 10000 ms gives 200 tries.
    for (int i = 0; i < millis / 50; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && !met.contains(w)
            && (text.equals(((Dialog) w).getTitle()) || String.valueOf(message((Container) w)).contains(text))) {
          met.add(w);
          // a JOptionPane clears its value when told that its dialog is shown: let that pass first
          Thread.sleep(200);
          // An empty task on the event queue returns only after the events queued before it have
          // run.
          EventQueue.invokeAndWait(() -> {});
          return (Dialog) w;
        }
      Thread.sleep(50);
    }
    return null;
  }

  private static Dialog dialog(String text) throws Exception {
    Dialog d = find(text, 10000);
    assertNotNull("no dialog " + text, d);
    return d;
  }

  private static Object message(Container c) {
    for (Component k : c.getComponents()) {
      // The first option pane message found, depth-first; null when there is none.
      Object m = k instanceof JOptionPane ? ((JOptionPane) k).getMessage() : k instanceof Container ? message((Container) k) : null;
      if (null != m)
        return m;
    }
    return null;
  }

  /** The Swing or AWT button labelled label in c, or null. */
  private static Component button(Container c, String label) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())
          || k instanceof Button && label.equals(((Button) k).getLabel()))
        return k;
      // Buttons nested in panels are found by searching each container in turn.
      Component b = k instanceof Container ? button((Container) k, label) : null;
      if (null != b)
        return b;
    }
    return null;
  }

  private static boolean press(Container c, String label) throws Exception {
    Component b = button(c, label);
    if (b instanceof AbstractButton)
      EventQueue.invokeAndWait(((AbstractButton) b)::doClick);
    else if (null != b)
      EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    return null != b;
  }

  private static String contentOf(File file) throws Exception {
    // Up to 100 × 50 ms = 5 s until the file has the payload's length; a shorter file does not
    // count.
    for (int i = 0; i < 100 && !(file.isFile() && file.length() == PAYLOAD.length()); i++)
      Thread.sleep(50);
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void newerInstallerIsDownloadedIntoTheChosenFolder() throws Exception {
    serve("3.2.0", "installer", "BooleSetup.sh");
    File into = temp.newFolder("into");
    check();
    assertTrue(press(dialog("An Update is Available"), "Yes"));
    FileDialog chooser = (FileDialog) dialog("Save downloaded file");
    // The chooser's Save button may not be there when the dialog first shows; up to 5 s is
    // allowed.
    for (int i = 0; i < 100 && null == button(chooser, "Save"); i++)
      Thread.sleep(50);
    // The folder is set with a trailing separator; the file keeps the target name.
    chooser.setDirectory(into.getPath() + File.separator);
    assertTrue(press(chooser, "Save"));
    assertTrue(press(dialog("Download Successful"), "Install Later"));
    assertEquals(PAYLOAD, contentOf(new File(into, "BooleSetup.sh")));
  }

  @Test
  public void newerJarIsSavedBesideTheProgramWithoutAsking() throws Exception {
    serve("3.2.0", "jar", "Boole.jar");
    check();
    assertTrue(press(dialog("An Update is Available"), "Yes"));
    // the program's folder (here the classes folder, with no Boole.jar to replace): the jar is only saved
    File saved = new File(new File(JarInstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
        "Boole.jar" + JarInstaller.PROTECT_EXTENSION_NEW);
    try {
      assertEquals(PAYLOAD, contentOf(saved));
    } finally {
      // Removed so the classes folder is as before for the other tests.
      saved.delete();
    }
  }

  @Test
  public void newerBrowserPageGoesToTheBrowserLauncher() throws Exception {
    serve("3.2.0", "browser", "index.html");
    check();
    assertTrue(press(dialog("An Update is Available"), "Yes"));
    // BrowserLauncher2 as served has no launch configuration for this machine: the page is shown to visit
    Dialog shown = dialog("Automatic Update Unavailable");
    // The page address is the served url under the localhost host.
    assertTrue(String.valueOf(message(shown)).contains("http://localhost/downloads/index.html"));
    assertTrue(press(shown, "OK"));
  }

  @Test
  public void sameVersionIsUpToDate() throws Exception {
    // The same version as the program, 3.1.0.
    serve("3.1.0", "installer", "BooleSetup.sh");
    check();
    assertTrue(press(dialog("No Update Available"), "OK"));
  }

  @Test
  public void noServerIsReported() throws Exception {
    // No serve call, so nothing answers.
    check();
    assertTrue(press(dialog("Unable to contact update server"), "OK"));
  }

  /** The check that the program's first start makes with its preferences (Help > Check for Updates... asks always). */
  @Test
  public void checkAtStartAsksOnlyWhenAutocheckIsOn() throws Exception {
    serve("3.2.0", "installer", "BooleSetup.sh");
    UpdaterPreferencesModel prefs = (UpdaterPreferencesModel) ApplicationSkeleton.getCurrentApplication()
        .getPreferencesManager().getPreferences(Updater.class);
    prefs.setAutoCheckUpdates(false);
    // With autocheck off this start check shows nothing; only the second call's dialog is
    // expected.
    new Updater("Boole", "Boole", "3.1.0").checkForUpdates(true, prefs);
    prefs.setAutoCheckUpdates(true);
    new Updater("Boole", "Boole", "3.1.0").checkForUpdates(true, prefs);
    assertTrue(press(dialog("An Update is Available"), "No"));
    // Two seconds with no further dialog: the first call asked nothing.
    assertNull(find("An Update is Available", 2000));
  }
}
