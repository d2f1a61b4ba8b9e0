package dravezo.zen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxServicesVersionTest {

  @Test
  public void versionsParseAndCompare() {
    // the program writes "3.1.0.13740" into its files: the first three parts count
    assertArrayEquals(new int[] {3, 1, 0}, BoxServices.parseVersion("3.1.0.13740"));
    // The letter in "1.1b3" parts the numbers as a dot does: 1, 1, 3.
    assertArrayEquals(new int[] {1, 1, 3}, BoxServices.parseVersion("1.1b3"));
    // True when the first is at least the second; a fourth part is dropped, so these count as
    // equal.
    assertTrue(BoxServices.compareVersions("3.1.0.13740", "3.1.0"));
    assertFalse(BoxServices.compareVersions("3.0.9", "3.1"));
    // files before the end-of-line version (Boole: 1.1.4) have end-of-line characters
    assertTrue(BoxServices.includeEOLs("1.1b3", "1.1.4").booleanValue());
    assertFalse(BoxServices.includeEOLs("3.1.0.13740", "1.1.4").booleanValue());
  }
}
