package dravezo.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import dravezo.util.bean.BeanFinder;

/** The console mains run from the README: Exe4jStartupListener's path splitter and BeanFinder's replaceAll. */
public class ConsoleMainsTest {

  /** Each line read splits into the Windows paths it names (a /open(...) wrapper and quotes dropped); "." ends. */
  @Test
  public void exe4jStartupListenerPrintsThePathsOfEachLine() {
    String out = run("/open(\"C:\\a b\\x.tt\" D:\\y.tt)\nC:\\one.tt\n.\nE:\\never.tt\n", () -> Exe4jStartupListener.main(new String[0]));
    // DefaultFilePathOpenHandler lines are dropped, leaving the paths; nothing after the "." line
    // is read.
    assertEquals("found: 2\n0: \"C:\\a b\\x.tt\"\n1: \"D:\\y.tt\"\nfound: 1\n0: \"C:\\one.tt\"\n",
        out.replaceAll("DefaultFilePathOpenHandler: .*\n", ""));
  }

  @Test
  public void beanFinderMainPrintsTheReplacement() {
    String out = run("", () -> BeanFinder.main(new String[] {"a.b.c", "\\.", "/"}));
    // The fourth line of output holds the result.
    assertEquals("result=\"a/b/c\"", out.split("\n")[3]);
  }

  private static String run(String in, Runnable main) {
    InputStream oldIn = System.in;
    PrintStream oldOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Input is set before the main runs, and both streams are put back even if it throws.
    System.setIn(new ByteArrayInputStream(in.getBytes()));
    System.setOut(new PrintStream(out, true));
    try {
      main.run();
    } finally {
      System.setIn(oldIn);
      System.setOut(oldOut);
    }
    // Line separators become "\n" so the expected strings hold on any platform.
    return out.toString().replace(System.lineSeparator(), "\n");
  }
}
