package dravezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class OPPlatformInfoTest {

  @Test
  public void versionsCompareByNumberThenLetters() {
    assertEquals(Arrays.asList("exercise", "1", "5", "a"), OPPlatformInfo.StringTokenizerDigitsLetters("Exercise1.5a".toLowerCase()));
    assertEquals(Integer.valueOf(1), OPPlatformInfo.StringCompareVersion("1.10", "1.9"));
    assertEquals(Integer.valueOf(0), OPPlatformInfo.StringCompareVersion("1.4.2", "1.4.2"));
    assertEquals(Integer.valueOf(1), OPPlatformInfo.StringCompareVersion("1.4.2_09", "1.4.2"));
    assertEquals(Integer.valueOf(-1), OPPlatformInfo.StringCompareVersion("1.5b", "1.5"));
    assertNull(OPPlatformInfo.StringCompareVersion("1.a", "1.2"));
    assertNull(OPPlatformInfo.StringCompareVersion(null, "1.2"));
    assertTrue(OPPlatformInfo.javaAtLeast("1.4.1_01", false));
    assertFalse(OPPlatformInfo.javaPredates("1.5"));
    assertTrue(OPPlatformInfo.javaAtLeast("beta", true));
  }

  @Test
  public void fileNamesGetTheExtensionAndAreFoundIgnoringCase() throws Exception {
    assertEquals("table.tt", OPPlatformInfo.FileUseName("table", ".tt"));
    assertEquals("TABLE.TT", OPPlatformInfo.FileUseName("TABLE.TT", ".tt"));
    assertEquals("table.tt", OPPlatformInfo.FileUseName("table", new File("Untitled 1.tt")));
    assertEquals("table", OPPlatformInfo.FileUseName("table", new File("Untitled 1")));

    File dir = Files.createTempDirectory("opplatform").toFile();
    new File(dir, "Table.tt").createNewFile();
    assertEquals("", OPPlatformInfo.FileExistsIgnoringCase(new File(dir, "Table.tt"), null));
    assertEquals("Table.tt", OPPlatformInfo.FileExistsIgnoringCase(new File(dir, "table.TT"), null));
    assertNull(OPPlatformInfo.FileExistsIgnoringCase(new File(dir, "other.tt"), null));
  }
}
