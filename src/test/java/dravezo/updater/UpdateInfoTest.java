package dravezo.updater;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;

import org.junit.Test;

import dravezo.util.OPPlatformInfo;

/** UpdateInfo.getOSTable picks the entry named exactly by the OS name, else one whose name begins it. */
public class UpdateInfoTest {

  private static Hashtable<String, Object> entry() {
    return new Hashtable<String, Object>();
  }

  @Test
  public void picksTheEntryByExactNameElsePrefix() {
    Hashtable<String, Object> windows = entry(), mac = entry(), tiger = entry(), oses = entry();
    oses.put("Windows", windows);
    oses.put("Mac OS X", mac);
    // Both Mac entries begin "Mac OS X 10.4"; the exact name wins over the shorter one.
    oses.put("Mac OS X 10.4", tiger);
    UpdateInfo info = new UpdateInfo("Boole 3.2", oses);
    assertSame(windows, info.getOSTable("Windows 10"));
    assertSame(tiger, info.getOSTable("Mac OS X 10.4"));
    assertNull(info.getOSTable("SunOS"));

    // the OS name Updater looks up for this machine finds an entry named by its beginning
    String here = OPPlatformInfo.OSName();
    Hashtable<String, Object> mine = entry(), ours = entry();
    // Dropping the last character gives a name that can match only as a prefix, never exactly; the
    // OS name needs at least one character.
    ours.put(here.substring(0, here.length() - 1), mine);
    assertSame(mine, new UpdateInfo("Boole 3.2", ours).getOSTable(here));
  }
}
