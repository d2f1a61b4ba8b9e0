package dravezo.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Static probes of the platform: operating system, Java version, file-system places, frame and
 * screen geometry, printing, and the workarounds that depend on them.
 * <p>
 * A class of its own, not a subclass of Gestalt: Gestalt's static initialiser calls into it, so
 * everything here is computed from the system properties when asked.
 */
public final class OPPlatformInfo {

  /** OS codes returned by getOSCode(). */
  public static final int OS_UNKNOWN = 0;
  public static final int OS_MAC_CLASSIC = 1;
  public static final int OS_MAC_OSX = 2;
  public static final int OS_WINDOWS = 3;
  public static final int OS_LINUX = 4;
  public static final int OS_SOLARIS = 5;

  /** Set with -Ddravezo.DEBUG.util.OPPlatformInfo.filesystem=true. */
  public static boolean _DEBUG_FILESYSTEM = Boolean.getBoolean("dravezo.DEBUG.util.OPPlatformInfo.filesystem");

  /** Margins of the printed page (Gestalt sets them from dravezo.gestalt.printjob.insets); null means none. */
  public static Insets sPrintJobInsets = null;

  /**
   * Null means no override is set.
   */
  private static Integer sMenuBarHeight = null;

  private OPPlatformInfo() {
  }

  private static String prop(String key) {
    String value = System.getProperty(key);
    // A missing property becomes the empty string, so callers can use startsWith and compare
    // without a null test.
    return null == value ? "" : value;
  }

  // ---- operating system ----

  public static String OSName() {
    return prop("os.name");
  }

  public static boolean isOSMac() {
    return OSName().startsWith("Mac");
  }

  public static boolean isOSMacOSX() {
    // Either spelling of the name counts as OS X.
    return OSName().startsWith("Mac OS X") || OSName().startsWith("macOS");
  }

  public static boolean isOSMacClassic() {
    // Any Mac name that is not OS X counts as classic.
    return isOSMac() && !isOSMacOSX();
  }

  public static boolean isOSWindows() {
    return OSName().startsWith("Windows");
  }

  public static boolean isOSWindowsXP() {
    return OSName().startsWith("Windows XP");
  }

  public static boolean isOSLinux() {
    return OSName().startsWith("Linux");
  }

  public static boolean isOSSolaris() {
    return OSName().startsWith("SunOS") || OSName().startsWith("Solaris");
  }

  /** MRJ before 2.1 munged blanks in paths as %XX escapes. */
  public static boolean isPlatformMRJPre2p1() {
    if (!isOSMacClassic())
      return false;
    Integer comp = StringCompareVersion(prop("mrj.version"), "2.1");
    return null != comp && comp.intValue() < 0;
  }

  public static int getOSCode() {
    // OS X comes before the general Mac test, because the general test matches OS X names too.
    if (isOSMacOSX())
      return OS_MAC_OSX;
    if (isOSMac())
      return OS_MAC_CLASSIC;
    if (isOSWindows())
      return OS_WINDOWS;
    if (isOSLinux())
      return OS_LINUX;
    if (isOSSolaris())
      return OS_SOLARIS;
    return OS_UNKNOWN;
  }

  // ---- Java version ----

  /** True when the running Java is at least version ver; dflt when the two cannot be compared. */
  public static boolean javaAtLeast(String ver, boolean dflt) {
    Integer comp = StringCompareVersion(prop("java.version"), ver);
    // For example, java.version "1.8.0_292" against ver "1.4" ties at 1, then 8 beats 4, so the
    // result is true.
    return null == comp ? dflt : comp.intValue() >= 0;
  }

  /** True when the running Java is known to be older than ver. */
  public static boolean javaPredates(String ver) {
    // A version that cannot be compared counts as not older.
    return !javaAtLeast(ver, true);
  }

  public static boolean javaAtLeast1_3() {
    return javaAtLeast("1.3", true);
  }

  public static boolean javaAtLeast1_4() {
    return javaAtLeast("1.4", true);
  }

  public static boolean JavaPredates1_2() {
    return javaPredates("1.2");
  }

  public static boolean JavaPredates1_3() {
    return javaPredates("1.3");
  }

  public static boolean JavaPredates1_4() {
    return javaPredates("1.4");
  }

  /** The Java version in lower case, as shown on the splash screen. */
  public static String getJavaVersionLower() {
    return prop("java.version").toLowerCase();
  }

  // ---- strings ----

  /**
   * Splits s into its runs of digits and runs of letters, in order; every other character only
   * separates. "exercise1.5a" gives "exercise", "1", "5", "a".
   */
  public static Vector StringTokenizerDigitsLetters(String s) {
    Vector tokens = new Vector();
    // \p{L} matches letters of any script, so non-ASCII letters also form letter runs.
    Matcher m = Pattern.compile("\\d+|\\p{L}+").matcher(s);
    while (m.find())
      tokens.addElement(m.group());
    return tokens;
  }

  /**
   * Compares two version strings token by token (see StringTokenizerDigitsLetters): digit runs as
   * numbers, letter runs ignoring case. Negative, zero or positive as a is older, equal or newer;
   * null when they cannot be compared (a null string, or a number against letters). When one runs
   * out first, the longer is newer unless its next token is letters ("1.5b" predates "1.5").
   */
  public static Integer StringCompareVersion(String a, String b) {
    if (null == a || null == b)
      return null;
    Vector ta = StringTokenizerDigitsLetters(a);
    Vector tb = StringTokenizerDigitsLetters(b);
    int n = Math.min(ta.size(), tb.size());
    for (int i = 0; i < n; i++) {
      String x = (String) ta.elementAt(i);
      String y = (String) tb.elementAt(i);
      boolean xDigits = Character.isDigit(x.charAt(0));
      // Tokens are never empty, so charAt(0) is safe; a digit run and a letter run at the same
      // place cannot be ordered.
      if (xDigits != Character.isDigit(y.charAt(0)))
        return null;
      // BigInteger keeps long digit runs from overflowing, and it compares "010" equal to "10".
      int c = xDigits ? new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y)) : x.compareToIgnoreCase(y);
      if (0 != c)
        return Integer.valueOf(c < 0 ? -1 : 1);
    }
    if (ta.size() == tb.size())
      return Integer.valueOf(0);
    Vector longer = ta.size() > tb.size() ? ta : tb;
    // Index n is the first token the shorter list lacks: "1.5.1" against "1.5" gives "1" (digits,
    // newer); "1.5b" against "1.5" gives "b" (older).
    boolean newer = Character.isDigit(((String) longer.elementAt(n)).charAt(0));
    // Positive when a is the longer and its extra token is digits, or when b is the longer and its
    // extra token is letters.
    return Integer.valueOf((longer == ta) == newer ? 1 : -1);
  }

  /** Decodes the %XX escapes that MRJ before 2.1 put into paths; elsewhere s is returned as is. */
  public static String normalizeString(String s) {
    if (null == s || !isPlatformMRJPre2p1())
      return s;
    // Only % followed by two hex digits is decoded; any other % stays as it is.
    Matcher m = Pattern.compile("%([0-9A-Fa-f]{2})").matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find())
      m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
    m.appendTail(sb);
    return sb.toString();
  }

  // ---- files ----

  public static String SystemPropertyUserDir() {
    return System.getProperty("user.dir");
  }

  public static String SystemPropertyUserHome() {
    return System.getProperty("user.home");
  }

  /** The user's Documents folder, or the home folder when there is none. */
  public static File FileGetUserDocuments() {
    File docs = new File(SystemPropertyUserHome(), isOSWindows() ? "My Documents" : "Documents");
    // On Windows, "Documents" under home is tried when "My Documents" is absent.
    if (!docs.isDirectory() && isOSWindows())
      docs = new File(SystemPropertyUserHome(), "Documents");
    return docs.isDirectory() ? docs : new File(SystemPropertyUserHome());
  }

  /** The Windows desktop folder, or null when not on Windows or when it does not exist. */
  public static String getWindowsUserDesktopPath() {
    if (!isOSWindows())
      return null;
    File desktop = new File(SystemPropertyUserHome(), "Desktop");
    return desktop.isDirectory() ? desktop.getPath() : null;
  }

  /**
   * The path that stands for the desktop in a stored folder preference: the empty path, with which
   * the file dialogs open at their own starting place.
   */
  public static String DesktopGetRepString() {
    return "";
  }

  public static boolean DesktopRepStringIs(String path) {
    return DesktopGetRepString().equals(path);
  }

  /** name with the extension ext added unless it already ends with it (ignoring case). */
  public static String FileUseName(String name, String ext) {
    // A null name or ext, or an empty ext, leaves name unchanged; "proof.TXT" with ".txt" stays,
    // and "proof" becomes "proof.txt".
    if (null == name || null == ext || 0 == ext.length() || name.toLowerCase().endsWith(ext.toLowerCase()))
      return name;
    return name + ext;
  }

  /** name with the extension of defaultFile's name (from its last dot) added, see FileUseName(String,String). */
  public static String FileUseName(String name, File defaultFile) {
    if (null == defaultFile)
      return name;
    String dName = defaultFile.getName();
    int dot = dName.lastIndexOf('.');
    // The extension includes its dot: "a.tar.gz" gives ".gz"; a name without a dot adds nothing.
    return (0 > dot) ? name : FileUseName(name, dName.substring(dot));
  }

  /**
   * Looks for f's name in its folder (or in the folder dir when that is not null), ignoring case.
   * Returns null when nothing matches, "" when f exists under exactly its name, else the name as
   * spelled on disk.
   */
  public static String FileExistsIgnoringCase(File f, String dir) {
    // A relative f is resolved against user.dir to find its folder; a root has no parent and gives
    // null.
    File folder = (null != dir) ? new File(dir) : f.getAbsoluteFile().getParentFile();
    // list() returns null when the folder does not exist or cannot be read.
    String[] names = (null == folder) ? null : folder.list();
    if (null == names)
      return null;
    String found = null;
    for (int i = 0; i < names.length; i++) {
      // An exact match wins even after a case-insensitive one, since names that differ only by
      // case can both exist.
      if (names[i].equals(f.getName()))
        return "";
      // Only the first case-insensitive match is kept.
      if (null == found && names[i].equalsIgnoreCase(f.getName()))
        found = names[i];
    }
    return found;
  }

  // ---- frames, screen, printing ----

  /** Overrides the menu bar height (the -menuBarHeight argument). */
  public static void FrameSetMenuBarHeight(Integer height) {
    sMenuBarHeight = height;
  }

  /** The height set with FrameSetMenuBarHeight, else that of the frame's Swing menu bar, else 0. */
  public static int FrameGetMenuBarHeight(Frame f) {
    // An override wins over the frame's own bar.
    if (null != sMenuBarHeight)
      return sMenuBarHeight.intValue();
    JMenuBar bar = (f instanceof JFrame) ? ((JFrame) f).getJMenuBar() : null;
    // A bar's height stays 0 until the bar has been laid out.
    return (null == bar) ? 0 : bar.getHeight();
  }

  /** The height of the frame's top decoration; 0 before the frame has a peer. */
  public static int FrameGetTitleBarHeight(Frame f) {
    return (null == f) ? 0 : f.getInsets().top;
  }

  /** What the frame's decoration adds outside its bounds: nothing, as Java's frame bounds include it. */
  public static Insets FrameGetOutsets(Frame f) {
    return new Insets(0, 0, 0, 0);
  }

  /** A fresh rectangle of the screen area available to windows (callers change it). */
  public static Rectangle ScreenGetAvailableRect() {
    return new Rectangle(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
  }

  public static Graphics PrintJobGetGraphics(PrintJob pj) {
    return pj.getGraphics();
  }

  /** The page's graphics; printArea is set to the area to print in. */
  public static Graphics PrintJobGetGraphicsPrintArea(PrintJob pj, Rectangle printArea) {
    // printArea is the caller's rectangle and is changed in place.
    printArea.setBounds(PrintJobGetPrintArea(pj));
    return pj.getGraphics();
  }

  /** The page less sPrintJobInsets, as a fresh rectangle. */
  public static Rectangle PrintJobGetPrintArea(PrintJob pj) {
    Dimension page = pj.getPageDimension();
    Insets in = (null == sPrintJobInsets) ? new Insets(0, 0, 0, 0) : sPrintJobInsets;
    // For example, a 612x792 page with insets of 36 on every side gives (36, 36, 540, 720).
    return new Rectangle(in.left, in.top, page.width - in.left - in.right, page.height - in.top - in.bottom);
  }

  // ---- workarounds ----

  /** Early Mac OS X Javas failed when disposing a frame's input context. */
  public static boolean WorkaroundInputContextDisposal() {
    return isOSMacOSX() && javaPredates("1.4.2");
  }

  /** Where requestFocusInWindow exists, it is used instead of requestFocus, which fights other windows. */
  public static boolean WorkaroundWindowFocusFight() {
    return javaAtLeast1_4();
  }

  /** Quit has no keyboard shortcut on Windows (Alt+F4 closes there). */
  public static boolean quitItemHasKeyboardShortcut() {
    return !isOSWindows();
  }

  // ---- debugging ----

  public static String DEBUG_StringToString(String s) {
    // The length in brackets makes empty strings and trailing blanks visible.
    return (null == s) ? "null" : ("\"" + s + "\"(" + s.length() + ")");
  }

  public static String DEBUG_FileToString(File f) {
    if (null == f)
      return "null";
    return "File[" + DEBUG_StringToString(f.getPath()) + " abs=" + DEBUG_StringToString(f.getAbsolutePath())
        + (f.exists() ? (f.isDirectory() ? " dir" : " file") : " missing") + "]";
  }

  public static String DEBUG_FrameToString(Frame f) {
    return (null == f) ? "null" : (f.getClass().getName() + "[" + DEBUG_StringToString(f.getTitle()) + " " + f.getBounds() + "]");
  }

  public static String DEBUG_ComponentToString(Component c) {
    return (null == c) ? "null" : (c.getClass().getName() + "[" + c.getName() + " " + c.getBounds() + "]");
  }

  /** Prints one line naming the application, the Java and the OS to standard error. */
  public static void DEBUG_JavaInfo(String appInfo) {
    System.err.println(appInfo + "; Java " + prop("java.version") + " (" + prop("java.vendor") + "); "
        + OSName() + " " + prop("os.version") + " " + prop("os.arch"));
  }
}
