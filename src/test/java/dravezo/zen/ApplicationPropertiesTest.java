/*
 * Reads the properties and classes XML shipped beside ApplicationProperties, then builds altered
 * copies in temp folders to see how class flags are read. It also covers a configuration path that
 * names no file. That load runs on its own thread, so this thread can find the BeanFinderDialog it
 * raises and answer it on the event thread.
 */
package dravezo.zen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import dravezo.util.bean.BeanFinderDialog;

public class ApplicationPropertiesTest {

  /** The classes file shipped with the program, and the flags of a hand-made one. */
  @Test
  public void classesFileFlags() throws Exception {
    // The no-argument constructor reads the shipped files.
    ApplicationProperties shipped = new ApplicationProperties();
    assertEquals("dravezo.boole.Boole", shipped.getStartBean());
    assertArrayEquals(new String[] {"dravezo.boole.Boole", "dravezo.boole.BooleEditor"}, shipped.getClassesOfInterestArray());
    assertArrayEquals(new String[] {"dravezo.boole.Boole"}, shipped.getRepClassArray());
    assertEquals("dravezo.boole.BooleGestalt", shipped.getGestaltClass());
    assertEquals("dravezo.zen.ui.AboutSplash", shipped.getAboutClass());

    File dir = Files.createTempDirectory("appprops").toFile();
    // The properties file is copied under the name x, and the classes file is written beside it
    // under the same name, for the constructor to find.
    Files.copy(ApplicationProperties.class.getResourceAsStream("application.properties.xml"),
        new File(dir, "x.properties.xml").toPath());
    String shippedClasses = new String(ApplicationProperties.class.getResourceAsStream("application.classes.xml").readAllBytes(), "UTF-8");
    // (?s) lets .* cross line breaks, so the whole classes block is replaced by just these two
    // entries.
    Files.write(new File(dir, "x.classes.xml").toPath(), shippedClasses.replaceAll("(?s)<classes>.*</classes>", "<classes>"
        + "<class startBean=\"true\">dravezo.boole.Boole</class>"
        + "<class bean=\"true\" gestaltClass=\"false\">dravezo.boole.BooleEditor</class>"
        + "</classes>").getBytes("UTF-8"));
    ApplicationProperties props = new ApplicationProperties(new File(dir, "x.properties.xml").getPath());
    // a start bean that is not also a bean gets no complex, so it cannot be created
    assertEquals("dravezo.boole.Boole", props.getStartBean());
    // Only BooleEditor carries bean="true", so it alone is of interest.
    assertArrayEquals(new String[] {"dravezo.boole.BooleEditor"}, props.getClassesOfInterestArray());
    // gestaltClass="false" on the only bean leaves no gestalt class.
    assertNull(props.getGestaltClass());
  }

  /** A configuration file that cannot be read: the program asks for it (BeanFinderDialog) and reads the one given. */
  @Test
  public void asksForAConfigurationFileThatCannotBeRead() throws Exception {
    File dir = Files.createTempDirectory("appprops").toFile();
    File given = new File(dir, "y.properties.xml");
    Files.copy(ApplicationProperties.class.getResourceAsStream("application.properties.xml"), given.toPath());
    Files.copy(ApplicationProperties.class.getResourceAsStream("application.classes.xml"), new File(dir, "y.classes.xml").toPath());
    FutureTask<ApplicationProperties> load = new FutureTask<ApplicationProperties>(
        () -> new ApplicationProperties(new File(dir, "missing").getPath()));
    new Thread(load).start();
    BeanFinderDialog asked = null;
    // Polls up to 150 times at 100 ms, about 15 seconds, for the dialog to show.
    for (int i = 0; null == asked && i < 150; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (w instanceof BeanFinderDialog && w.isShowing())
          asked = (BeanFinderDialog) w;
    assertNotNull("no dialog asks for the file", asked);
    final BeanFinderDialog dialog = asked;
    // Setting the path and clicking the default button run on the event thread, as Swing requires.
    EventQueue.invokeAndWait(() -> {
      dialog.setFilePath(given.getPath());
      dialog.getRootPane().getDefaultButton().doClick();
    });
    // The 15-second limit makes a load that never finishes fail the test instead of hanging it.
    assertEquals("dravezo.boole.Boole", load.get(15, TimeUnit.SECONDS).getStartBean());
  }
}
