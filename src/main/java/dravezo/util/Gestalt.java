/*
 * Answers platform and JVM capability questions for the rest of the program, sorts files into
 * document kinds, maps logical font names to installed fonts, converts between strings and UTF8
 * bytes, and offers debug logging. Loading the class runs its static blocks in order: the
 * lowercase property keys are built, then the debug directory is probed, then every system
 * property under "dravezo.gestalt." is applied, the system look and feel may be installed, and on
 * Mac the screen-menu-bar property is written back. Many queries compute their answer on first
 * call and cache it in a static Boolean, so the first call fixes the result for the session.
 * Subclasses supply canRun and setupFramelessMenuBar, and the constructor invokes canRun.
 */
package dravezo.util;

import com.apple.eio.FileManager;
import com.apple.mrj.MRJFileUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Instances exist only through subclasses; constructing one calls the subclass's canRun, so an
 * exception from it aborts construction.
 */
public abstract class Gestalt {

  /**
   * True only when the lowercased user.home value contains the fragment in the literal; it also
   * gates _DEBUG_EXE4J_.
   */
  public static final boolean _DEBUG_NAMECHECK_ = (System.getProperty("user.home", "").toLowerCase().indexOf(
      ":\\users\\local_") > -1);
  /**
   * Boolean.getBoolean reads the system property named in the call, so that property must be
   * "true" in some letter case and the home-directory check must also pass.
   */
  public static final boolean _DEBUG_EXE4J_ = (Boolean.getBoolean("exe4j") && _DEBUG_NAMECHECK_);

  public static final boolean _DEBUGGING_ = false;

  public static final boolean _DEBUG_FONT = false;

  public static final boolean _DEBUG_LAF = false;

  static protected Boolean _sDebugProps;

  /**
   * These capability caches stay null until the method of the same name first runs; null is how
   * each method knows it must compute, and once set the stored value is returned unchanged.
   */
  static protected Boolean JFileChooserAvailable;

  static protected Boolean JFileChooserAlwaysShowsControls;

  static protected Boolean FileSystemViewAvailable;

  static protected Boolean FileSystemViewProvidesIcons;

  static protected Boolean MacClassicFileUtilsAvailable;

  static protected Boolean MacOSXFileUtilsAvailable;

  static protected Boolean ButtonBGColorInheritsBG;

  static protected Boolean ButtonBGColorNeedsBG;

  static protected Boolean CanTestForExistingActionListeners;

  static protected Boolean comboboxBGColorWorkaroundRequired;

  /**
   * Kind codes that getCreatorInfo returns boxed in an Integer; UNKN_FILE (0) is its answer when
   * nothing matches.
   */
  public static final int UNKN_FILE = 0;

  public static final int SENTENCE_FILE = 1;

  public static final int WORLD_FILE = 2;

  public static final int PROOF_FILE = 3;

  public static final int TABLE_FILE = 4;

  public static final int USER_DATA_FILE = 5;

  public static final int WINDOWS_FILE = 6;

  public static final int HOST_DATA_FILE = 7;

  public static final int HYPERPROOF_FILE = 8;

  public static final int TEXT_FILE = 9;

  /**
   * Four-character Mac file type codes; getCreatorInfo compares them, each paired with a creator
   * code, with what FileManager reports, and the set...TypeAndCreator methods pack them to ints
   * through MacOSTypeInt.
   */
  public static final String TEXT_TYPE_STRING = "TEXT";

  public static final String USER_DATA_TYPE_STRING = "DATA";

  public static final String HOST_DATA_TYPE_STRING = "HOST";

  public static final String PROOF_TYPE_STRING = "FPrf";

  public static final String TABLE_TYPE_STRING = "BTbe";

  public static final String HYPERPROOF_TYPE_STRING = "HPrf";

  public static final String SENTENCE_TYPE_STRING = "TsS5";

  public static final String WORLD_TYPE_STRING = "TsW5";

  /**
   * Creator codes, matched only within the pairs listed in getCreatorInfo, never on their own.
   */
  public static final String SUBMIT_CREATOR_STRING = "OPSt";

  public static final String FITCH_CREATOR_STRING = "OPFh";

  public static final String BOOLE_CREATOR_STRING = "OPBe";

  public static final String HYPERPROOF_CREATOR_STRING = "OPHp";

  public static final String TARSKI_CREATOR_STRING = "Tsk5";

  public static final String WINDOWS_CREATOR_STRING = "dosa";

  public static final String TEXT_CREATOR_STRING = "ttxt";

  /**
   * Whole lowercase tokens that getCreatorInfo looks for in a file's base name; a token must equal
   * one exactly, so "sentence" does not match SENTENCES_STRING.
   */
  static public final String PROOF_STRING = "proof";

  static public final String SENTENCES_STRING = "sentences";

  static public final String WORLD_STRING = "world";

  static public final String TABLE_STRING = "table";

  static public final String EXERCISE_STRING = "solution";

  static public final String HOST_DATA_STRING = "host";

  static public final String USER_DATA_STRING = "user";

  /**
   * Extensions keep their leading dot and are compared with the lowercased file name, so "Map.WLD"
   * counts as a world file.
   */
  static public final String WORLD_FILE_EXT = ".wld";

  static public final String SENTENCE_FILE_EXT = ".sen";

  static public final String PROOF_FILE_EXT = ".prf";

  static public final String TABLE_FILE_EXT = ".tt";

  static public final String HYPERPROOF_FILE_EXT = ".hpf";

  static public final String DATA_FILE_EXT = ".ini";

  static public final String TEXT_FILE_EXT = ".txt";

  static public final String RTF_FILE_EXT = ".rtf";

  /**
   * Domain argument passed with the "pref" folder code to FileManager.findFolder in
   * preferencesFolder.
   */
  public static final short MAC_OS_X_USER_DOMAIN_CODE = -32763;

  /**
   * Charset name given to every String and byte conversion in this class; String.getBytes and the
   * String constructor accept this alias.
   */
  public static final String STRING_ENCODING_DEFAULT = "UTF8";

  /**
   * Name FontStringEncode puts in place of a null name.
   */
  public static final String FONT_STRING_NAME_DEFAULT = "Default";

  public static final String FONT_STRING_NAME_SERIF = "Serif";

  public static final String FONT_STRING_NAME_SANS_SERIF = "SansSerif";

  /**
   * Not final: the static property loop replaces it with a non-empty dravezo.gestalt.font value
   * before any font method of this class can run.
   */
  public static String FONT_STRING_NAME_LPL = "Dravezo";

  /**
   * Copied at field initialization, before the property loop runs, so setting
   * dravezo.gestalt.font does not change the menu font; only dravezo.gestalt.font.menu does.
   */
  private static String FONT_STRING_NAME_LPL_MENU = FONT_STRING_NAME_LPL;

  public static final String FONT_STRING_NAME_CHARCOAL = "Charcoal";

  public static final String FONT_STRING_NAME_HELVETICA = "Helvetica";

  public static final String FONT_STRING_NAME_ARIAL = "Arial";

  public static final String FONT_STRING_NAME_GENEVA = "Geneva";

  public static final String FONT_STRING_NAME_SYMBOL = "Symbol";

  /**
   * Style words FontStringEncode writes; bold italic is the two words joined as "BOLDITALIC",
   * which Font.decode reads as both styles.
   */
  public static final String FONT_STRING_STYLE_PLAIN = "PLAIN";

  public static final String FONT_STRING_STYLE_BOLD = "BOLD";

  public static final String FONT_STRING_STYLE_ITALIC = "ITALIC";

  /**
   * Logical names FontStringOPNameDecode translates, matched ignoring case.
   */
  public static final String FONT_STRING_OP_NAME_FOL = "Font-FOL";

  public static final String FONT_STRING_OP_NAME_FOL_PRINT = "Font-FOL_PRINT";

  public static final String FONT_STRING_OP_NAME_MENU = "Font-Menu";

  public static final String FONT_STRING_OP_NAME_BUTTON = "Font-Button";

  public static final String FONT_STRING_OP_NAME_BUTTON_MAC = "Font-Button_Mac";

  public static final String MAC_OS_X_PREF_FOLDER_RELATIVE_LOCATION = "/Library/Preferences";

  /**
   * Null until set by the property loop from dravezo.gestalt.workaround.menunosymbols or lazily by
   * workaroundMenuNoSymbols.
   */
  static Boolean _workaroundMenuNoSymbols;

  /**
   * Class names looked up at run time through classAvailable or Class.forName, so the program can
   * test whether an optional class is present before using it.
   */
  public static final String CLASS_STRING_SWING_UIMANAGER = "javax.swing.UIManager";

  public static final String CLASS_STRING_SWING_FILECHOOSER = "javax.swing.JFileChooser";

  public static final String CLASS_STRING_SWING_FILESYSTEMVIEW = "javax.swing.filechooser.FileSystemView";

  public static final String CLASS_STRING_MRJ_FILEUTILS = "com.apple.mrj.MRJFileUtils";

  public static final String CLASS_STRING_MRJ_OSTYPE = "com.apple.mrj.MRJOSType";

  public static final String CLASS_STRING_MRJ_APPUTILS = "com.apple.mrj.MRJApplicationUtils";

  public static final String CLASS_STRING_MRJ_PREFSHANDLER = "com.apple.mrj.MRJPrefsHandler";

  public static final String CLASS_STRING_APPLE_EOI_FILEMANGER = "com.apple.eio.FileManager";

  public static final String CLASS_STRING_APPLE_APPLICATION = "com.apple.eawt.Application";

  /**
   * must come from Java platform
   */
  public static final String CLASS_STRING_MAC_VENDOR_APPLICATION_EVENT_HANDLER = CLASS_STRING_APPLE_APPLICATION;

  /**
   * part of Dravezo app
   */
  public static final String CLASS_STRING_MAC_OP_APPLICATION_EVENT_HANDLER = "dravezo.util.MRJEventHandler";

  /**
   * must come from (exe4j) package
   */
  public static final String CLASS_STRING_WIN_VENDOR_APPLICATION_EVENT_HANDLER = "com.exe4j.Controller";

  /**
   * part of Dravezo app
   */
  public static final String CLASS_STRING_WIN_OP_APPLICATION_EVENT_HANDLER = "dravezo.util.Exe4jStartupListener";

   
  /**
   * Every key is lowercased so it can be compared with lowercased property names. Each block
   * builds on the one above, so their order must be kept. The keys come out as
   * "dravezo.gestalt.debug", "dravezo.gestalt.debug.font", "dravezo.gestalt.font",
   * "dravezo.gestalt.font.menu", "dravezo.gestalt.printjob.insets" and
   * "dravezo.gestalt.workaround.menunosymbols".
   */
  public static final String PROPKEY_DRAVEZO;

  static {
    String root = "dravezo.gestalt.";
    PROPKEY_DRAVEZO = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_DEBUG;
  static {
    // No dot is added here because PROPKEY_DRAVEZO already ends in one; the ".font" and ".Menu"
    // suffixes below carry their own dot because the keys they extend do not end in one.
    String root = PROPKEY_DRAVEZO + "DEBUG";
    PROPKEY_DRAVEZO_DEBUG = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_DEBUG_FONT;
  static {
    String root = PROPKEY_DRAVEZO_DEBUG + ".font";
    PROPKEY_DRAVEZO_DEBUG_FONT = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_FONT;
  static {
    String root = PROPKEY_DRAVEZO + "Font";
    PROPKEY_DRAVEZO_FONT = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_FONT_MENU;
  static {
    String root = PROPKEY_DRAVEZO_FONT + ".Menu";
    PROPKEY_DRAVEZO_FONT_MENU = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_PRINTJOB_INSETS;
  static {
    String root = PROPKEY_DRAVEZO + "PrintJob.Insets";
    PROPKEY_DRAVEZO_PRINTJOB_INSETS = root.toLowerCase();
  }
   
  public static final String PROPKEY_DRAVEZO_WORKAROUND;
  static {
    String root = PROPKEY_DRAVEZO + "workaround.";
    PROPKEY_DRAVEZO_WORKAROUND = root.toLowerCase();
  }

  public static final String PROPKEY_DRAVEZO_WORKAROUND_MENU_NOSYM;
  static {
    String prop = "menuNoSymbols";
    String root = PROPKEY_DRAVEZO_WORKAROUND + prop;
    PROPKEY_DRAVEZO_WORKAROUND_MENU_NOSYM = root.toLowerCase();
  }

  /**
   * Lowercase "true" and "false", compared only with values that are lowercased first, so "TRUE"
   * and "False" are accepted as well.
   */
  public static final String PROPVAL_TRUE = String.valueOf(true).toLowerCase();

  public static final String PROPVAL_FALSE = String.valueOf(false).toLowerCase();

  /**
   * Screen-menu-bar property names for Java before 1.4 and from 1.4 on; the loop reads either one,
   * and on Mac the later block writes back only the name the running Java uses.
   */
  public static final String SYSPROP_MAC_USE_SCREEN_MENUBAR_PRE_1_4 = "com.apple.macos.useScreenMenuBar";

  public static final String SYSPROP_MAC_USE_SCREEN_MENUBAR = "apple.laf.useScreenMenuBar";

  /**
   * Set from either screen-menu-bar property, or defaulted to true on Mac; useScreenMenuBar
   * unboxes it, so it must be non-null by the time that method is called.
   */
  static protected Boolean _sUseScreenMenuBar;

  /**
   * Null when the debug directory is absent or unreadable; otherwise the folder getBoolean
   * searches for marker files.
   */
  protected static File _SYSPROP_CHECK_DIR;

  /**
   * Mirrors whether _SYSPROP_CHECK_DIR is non-null; getBoolean tests it before touching the
   * directory and before logging anything.
   */
  private static boolean _SYSPROP_CHECK_FILE;

  static {
    try {
      // A readable directory named "dravezo.gestalt.debug" in the home directory turns on
      // file-based switches. getBoolean then looks in it for empty marker files named like
      // "-Dsome.prop=true" and logs every lookup to stderr. Any exception here leaves the switches
      // off.
      _SYSPROP_CHECK_DIR = new File(System.getProperty("user.home", ""), PROPKEY_DRAVEZO_DEBUG);
      if (!_SYSPROP_CHECK_DIR.isDirectory() || !_SYSPROP_CHECK_DIR.canRead())
        _SYSPROP_CHECK_DIR = null;
      _SYSPROP_CHECK_FILE = (null != _SYSPROP_CHECK_DIR);
    } catch (Exception e) {
    }
  }

  /**
   * Filled on the first DEBUG or DEBUG_FONT call through Boolean.getBoolean, not through this
   * class's getBoolean, so marker files in the debug directory do not affect them.
   */
  protected static Boolean _sDEBUG;

  protected static Boolean _sDEBUG_FONT;

  /**
   * Assigned only in preferJFileChooserOverFileDialog, and only ever to false.
   */
  private static Boolean _sPreferJFileChooserOverFileDialog;

  /**
   * Each of these is computed once by its same-named method from OS and Java version checks.
   */
  private static Boolean _sWorkaroundMacOSXJava15DisposeCrash;

  private static Boolean _sWorkaroundXPFileDialogJVMCrash;

  /**
   * Gives the debug directory's path as found when the class loaded, or null when none was usable;
   * later changes on disk are not seen.
   */
  public static String getDravezoDebugDirectoryPath() {
    return (null != _SYSPROP_CHECK_DIR ? _SYSPROP_CHECK_DIR.getPath() : null);
  }

  /**
   * special effect -- empty method to explicitly call static initializer
   */
  public static void StaticInitializer() {
  }

  static {

    // This block runs after every static field and block above it, so the lowercase keys, the
    // debug directory and FONT_STRING_NAME_LPL_MENU are already set when it reads them. Every
    // property whose name starts with "dravezo.gestalt." in any letter case is examined. The
    // first bad value throws, which fails class initialization, so every later use of Gestalt
    // fails too.
    Properties sysProps = System.getProperties();
    // propertyNames also yields keys that exist only among default properties, and getProperty
    // below resolves those defaults too.
    Enumeration propsEnum = sysProps.propertyNames();

    Exception eReport = null;
    // Lowercased like k, so both screen-menu-bar names match in any letter case.
    String propMacUseScreenMenu = SYSPROP_MAC_USE_SCREEN_MENUBAR.toLowerCase();
    String propMacUseScreenMenuOld = SYSPROP_MAC_USE_SCREEN_MENUBAR_PRE_1_4.toLowerCase();

    while (propsEnum.hasMoreElements()) {

      String keyOrig = (String) propsEnum.nextElement();
      String valOrig = sysProps.getProperty(keyOrig);
      String k = keyOrig.toLowerCase();

      // Keys are compared lowercased, so "DraveZo.Gestalt.Font" matches too. An unrecognized key
      // under the prefix stays marked as processed and is only logged.
      boolean processedHere = k.startsWith(PROPKEY_DRAVEZO);
      if (processedHere) {
        Boolean propTrueFalse = null;
        try {
          // Returns null for any key other than the menu-symbols one, a Boolean for that key when
          // its value is true or false, and throws for that key with any other value; the throw is
          // caught so the report below can name the original key.
          propTrueFalse = DravezoPropertyCheckTrueFalse(PROPKEY_DRAVEZO_WORKAROUND_MENU_NOSYM, k, valOrig);
        }
        catch (IllegalArgumentException eArg) {
          eReport = eArg;
        }
        // A recorded error skips the remaining branches; the check after this if-chain turns it
        // into the thrown exception.
        if (null != eReport) {
          // nothing to do here
        }
        else if (null != propTrueFalse) {
          _workaroundMenuNoSymbols = propTrueFalse;
        }
        else if (PROPKEY_DRAVEZO_FONT.equals(k)) {
          // An empty value is refused; any non-empty text is taken as a family name without
          // checking that such a font is installed.
          if (1 > valOrig.length())
            eReport = new IllegalArgumentException("bad Dravezo property value \"" + valOrig + "\" for key \""
                + keyOrig + "\"");
          else {
            FONT_STRING_NAME_LPL = valOrig;
            processedHere = true;
          }
        }
        else if (PROPKEY_DRAVEZO_FONT_MENU.equals(k)) {
          // Same rule as the main font name; FontDecodeOP is the only method here that reads the
          // menu name.
          if (1 > valOrig.length())
            eReport = new IllegalArgumentException("bad Dravezo property value \"" + valOrig + "\" for key \""
                + keyOrig + "\"");
          else {
            FONT_STRING_NAME_LPL_MENU = valOrig;
            processedHere = true;
          }
        }
        else if (PROPKEY_DRAVEZO_PRINTJOB_INSETS.equals(k)) {
          // Exactly four tokens are required. StringTokenizer skips empty fields, so "1,,2,3,4"
          // yields four tokens and is accepted while "1,2,3" is refused; spaces stay inside
          // tokens, so "1, 2, 3, 4" fails in parseInt.
          StringTokenizer tokenizer = new StringTokenizer(valOrig, ",");
          if (4 != tokenizer.countTokens()) {
            eReport = new IllegalArgumentException("need for Dravezo property \"" + keyOrig
                + "\" 4 integers separated by commas");
          }
          else {
            try {
              // Order is top, left, bottom, right, as the Insets constructor takes them:
              // "36,18,36,18" gives top 36, left 18, bottom 36, right 18.
              int top = Integer.parseInt(tokenizer.nextToken());
              int left = Integer.parseInt(tokenizer.nextToken());
              int bottom = Integer.parseInt(tokenizer.nextToken());
              int right = Integer.parseInt(tokenizer.nextToken());
              // A NumberFormatException on any of the four tokens leaves
              // OPPlatformInfo.sPrintJobInsets unchanged.
              OPPlatformInfo.sPrintJobInsets = new Insets(top, left, bottom, right);
            }
            catch (NumberFormatException eNumber) {
              eReport = eNumber;
            }
          }
        }
        else if (PROPKEY_DRAVEZO_PRINTJOB_INSETS.equals(k)) {
          processedHere = false; // [placeholder for
                                 // nothing-to-do-here, like the
                                 // one above]
        }
      }
      else if (propMacUseScreenMenu.equals(k) || propMacUseScreenMenuOld.equals(k)) {
        // Any value other than "true" in some letter case gives false, including an empty value.
        _sUseScreenMenuBar = new Boolean((PROPVAL_TRUE.equals(valOrig.toLowerCase())));
        // The key is removed so that only the form the running Java reads is put back on Mac; off
        // Mac the property stays removed.
        sysProps.remove(keyOrig);
        processedHere = true;
      }

      if (null != eReport) {
        String report = "bad Dravezo property \"" + keyOrig + "\"=\"" + valOrig + "\"\n"
            + eReport.getClass().getName() + ": " + eReport.getMessage();
        // The message gives the key, the value and the underlying exception's class and message;
        // thrown from a static initializer, it reaches the first user of the class wrapped in
        // ExceptionInInitializerError.
        throw new RuntimeException(report);
      }

      // Logs every key handled here, including unrecognized ones under the prefix, but only when
      // dravezo.gestalt.debug is true.
      if (processedHere && DEBUG()) {
        // DEBUG caches on its first call during this loop, so later changes to
        // dravezo.gestalt.debug have no effect.
        System.err.println();
        System.err.println("!!! " + (Gestalt.class).getName() + " PROCESSED: \"" + keyOrig + "\"=\"" + valOrig + "\"");
        System.err.println();
      }

    }

    // Skipped when UIManager cannot be loaded or when the java.awt.headless property is "true".
    if (classAvailable(CLASS_STRING_SWING_UIMANAGER) && !Boolean.getBoolean("java.awt.headless")) {
      LookAndFeel laf = UIManager.getLookAndFeel();
      boolean lafIsNative = ((null != laf) && laf.isNativeLookAndFeel());
      String systemLaf = UIManager.getSystemLookAndFeelClassName();

      // Only a non-native look and feel is replaced, with the platform's system one; a look and
      // feel that is already native is left alone.
      if (!lafIsNative) {
        try {
          // The four tolerated failures pass silently; any other exception is printed but still
          // does not stop class loading.
          UIManager.setLookAndFeel(systemLaf);
        }
        catch (Exception e) {
          // exceptions we'll tolerate: missing or unsupported look and feel
          if (!(e instanceof ClassNotFoundException) && !(e instanceof InstantiationException)
              && !(e instanceof IllegalAccessException) && !(e instanceof UnsupportedLookAndFeelException))
            e.printStackTrace(System.err);
        }

        laf = UIManager.getLookAndFeel();
        lafIsNative = ((null != laf) && laf.isNativeLookAndFeel());
        systemLaf = UIManager.getSystemLookAndFeelClassName();
      }
    }

    if (OPPlatformInfo.isOSMac()) {
      // An explicit property value wins; otherwise Mac defaults to the screen menu bar.
      if (null == _sUseScreenMenuBar) {
        _sUseScreenMenuBar = new Boolean(true);
      }
      // Written under the 1.4 name, or under the older name on 1.3; on earlier Java neither is
      // written.
      if (OPPlatformInfo.javaAtLeast1_4())
        sysProps.setProperty(SYSPROP_MAC_USE_SCREEN_MENUBAR, String.valueOf(useScreenMenuBar()));
      else if (OPPlatformInfo.javaAtLeast1_3())
        sysProps.setProperty(SYSPROP_MAC_USE_SCREEN_MENUBAR_PRE_1_4, String.valueOf(useScreenMenuBar()));
      System.setProperties(sysProps);
    }

  }

  /**
   * Needs _sUseScreenMenuBar to be set: off Mac that happens only when one of the two properties
   * was given, and otherwise the unboxing throws NullPointerException.
   */
  public static boolean useScreenMenuBar() {
    return _sUseScreenMenuBar.booleanValue();
  }

  public static boolean DEBUGclass(Class c, String sub) {
    String definedName = c.getName();
    int dot = definedName.indexOf('.');
    // Inserts ".DEBUG" after the first package segment, e.g. dravezo.util.Gestalt with sub "x"
    // gives "dravezo.DEBUG.util.Gestalt.x". The class must be in a package: with no dot,
    // substring(0, -1) throws.
    definedName = definedName.substring(0, dot) + ".DEBUG" + definedName.substring(dot) + (((null != sub) && (0 < sub.length())) ? "." + sub : "");
    // Goes through getBoolean, so an empty marker file named "-Ddravezo.DEBUG.util.Gestalt.x=true"
    // in the debug directory turns this flag on.
    return getBoolean(definedName, false);
  }

  public static boolean DEBUGclass(Class c) {
    return DEBUGclass(c, null);
  }

  /**
   * Sources are tried in this order: a "-Dname=true" marker file, a "-Dname=false" marker file, a
   * set system property, then defaultVal. When both marker files exist, the true file wins. A set
   * property counts as true only if its value is "true" in some letter case.
   */
  public static boolean getBoolean(boolean suppressIfUsingDefault, String propName, boolean defaultVal) {
    boolean returnVal = defaultVal;
    String msg;
    try {
      if (_SYSPROP_CHECK_FILE && new File(_SYSPROP_CHECK_DIR, "-D" + propName + "=true").exists()) {
        returnVal = true;
        msg = "found TRUE FILE";
      }
      else if (_SYSPROP_CHECK_FILE && new File(_SYSPROP_CHECK_DIR, "-D" + propName + "=false").exists()) {
        returnVal = false;
        msg = "found FALSE FILE";
      }
      else if (null != System.getProperty(propName)) {
        returnVal = Boolean.getBoolean(propName);
        msg = "found SYSTEM PROPERTY";
      }
      else {
        msg = null;
      }
    }
    catch (Exception e) {
      // returnVal keeps defaultVal here, since each branch assigns only after its test and call
      // have succeeded.
      msg = "EXCEPTION: " + e.getMessage();
    }
    // Nothing is logged without the debug directory, and with suppressIfUsingDefault a lookup that
    // fell back to the default stays silent. A result that differs from the default is shown in
    // capitals: default false with a true marker file for "foo" prints "foo=TRUE (default=FALSE;
    // found TRUE FILE)".
    if (_SYSPROP_CHECK_FILE && (!suppressIfUsingDefault || (null != msg)))
      System.err.println(propName + "=" + ((defaultVal != returnVal) ? String.valueOf(returnVal).toUpperCase() : String.valueOf(returnVal)) + " (default=" + String.valueOf(defaultVal).toUpperCase() + "; " + ((null == msg)? "using DEFAULT" : msg) + ")");
    return returnVal;
  }

  public static boolean getBoolean(String propName, boolean defaultVal) {
    return getBoolean(false, propName, defaultVal);
  }

  /**
   * The key is the full class name plus ".sub" when sub is non-empty, e.g.
   * "dravezo.util.Gestalt.x"; unlike DEBUGclass, no ".DEBUG" segment is inserted.
   */
  public static boolean getBoolean(Class c, String sub, boolean defaultVal) {
    return getBoolean(c.getName() + ((null != sub && 0 < sub.length()) ? "." + sub : ""), defaultVal);
  }

  /**
   * The key is all lowercase and Boolean.getBoolean matches names exactly, so a property
   * "Dravezo.Gestalt.Debug=true" is marked processed by the property loop yet does not turn
   * debugging on.
   */
  public static boolean DEBUG() {
    if (null == _sDEBUG)
      _sDEBUG = new Boolean(Boolean.getBoolean(PROPKEY_DRAVEZO_DEBUG));
    return _sDEBUG.booleanValue();
  }

  /**
   * Same caching and exact-name lookup as DEBUG, using the debug.font key.
   */
  public static boolean DEBUG_FONT() {
    if (null == _sDEBUG_FONT)
      _sDEBUG_FONT = new Boolean(Boolean.getBoolean(PROPKEY_DRAVEZO_DEBUG_FONT));
    return _sDEBUG_FONT.booleanValue();
  }

  /**
   * Returns null when propKey differs from targetKey, so callers can test several keys in turn;
   * keys are compared exactly, so callers pass an already lowercased propKey. For the matching key
   * the value must be "true" or "false" in some letter case, otherwise IllegalArgumentException is
   * thrown.
   */
  public static Boolean DravezoPropertyCheckTrueFalse(String targetKey, String propKey, String propVal)
      throws IllegalArgumentException {
    Boolean foundVal = null;
    if (targetKey.equals(propKey)) {
      String v = propVal.toLowerCase();
      if (PROPVAL_TRUE.equals(v))
        foundVal = new Boolean(true);
      else if (PROPVAL_FALSE.equals(v))
        foundVal = new Boolean(false);
      else
        throw new IllegalArgumentException("bad Dravezo property value \"" + propVal + "\" for key \"" + targetKey + "\"");
    }
    return foundVal;
  }

  /**
   * Looks the key up exactly as given, without lowercasing; an absent property gives null rather
   * than an exception.
   */
  public static Boolean DravezoPropertyCheckTrueFalse(String propKey) throws IllegalArgumentException {
    Boolean foundVal = null;
    String propVal = System.getProperties().getProperty(propKey);
    if (null != propVal)
      foundVal = DravezoPropertyCheckTrueFalse(propKey, propKey, propVal);
    return foundVal;
  }

  /**
   * Java runs this before the subclass's own field initializers, so canRun sees those fields at
   * their default values; its boolean result is discarded and only a thrown exception has effect.
   */
  public Gestalt() throws Exception {
    if (DEBUG())
      System.err.println("Creating " + getClass().getName());
    canRun();
  }

  public abstract boolean canRun() throws Exception;

  /**
   * Class.forName also initializes the class; only ClassNotFoundException becomes null, while
   * errors such as a failing static initializer propagate.
   */
  public static Class ClassForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      return null;
    }
  }

  public static boolean classAvailable(String className) {
    return (null != ClassForName(className));
  }

  /**
   * Needs a Mac plus both the MRJ file-utils and OS-type classes; the first answer is cached.
   */
  public static boolean MacClassicFileUtilsAvailable() {
    if (null == MacClassicFileUtilsAvailable) {
      boolean mrjToolkitMaybe = (OPPlatformInfo.isOSMac() && classAvailable(CLASS_STRING_MRJ_FILEUTILS)
          && classAvailable(CLASS_STRING_MRJ_OSTYPE));

      MacClassicFileUtilsAvailable = new Boolean(mrjToolkitMaybe);
    }
    return MacClassicFileUtilsAvailable.booleanValue();
  }

  /**
   * Not cached; true only on Windows with Java older than 1.2.
   */
  public static boolean inhibitQuitMenuItemShortcut() {
    return OPPlatformInfo.isOSWindows() && OPPlatformInfo.JavaPredates1_2();
  }

  /**
   * Cached once: true when on Mac OS X and the FileManager class loads.
   */
  public static boolean MacOSXFileUtilsAvailable() {
    if (null == MacOSXFileUtilsAvailable)
      MacOSXFileUtilsAvailable = new Boolean(OPPlatformInfo.isOSMacOSX()
          && classAvailable(CLASS_STRING_APPLE_EOI_FILEMANGER));
    return MacOSXFileUtilsAvailable.booleanValue();
  }

  public static boolean JFileChooserAlwaysShowsControls(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == JFileChooserAlwaysShowsControls)
      try {
        // Depends on JFileChooserAvailable, whose own cache is filled here as a side effect; the
        // finally block caches even the fallback value.
        result = (JFileChooserAvailable(defaultResult) && OPPlatformInfo.isOSMacOSX());
      }
      catch (Exception e) {
        result = defaultResult;
      }
      finally {
        JFileChooserAlwaysShowsControls = new Boolean(result);
      }
    return JFileChooserAlwaysShowsControls.booleanValue();
  }

  public static boolean JFileChooserAvailable(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == JFileChooserAvailable)
      try {
        // The literal matches CLASS_STRING_SWING_FILECHOOSER; classAvailable already maps a
        // missing class to false, so the catch sees only other exceptions.
        result = classAvailable("javax.swing.JFileChooser");
      }
      catch (Exception e) {
        result = defaultResult;
      }
      finally {
        JFileChooserAvailable = new Boolean(result);
      }
    return JFileChooserAvailable.booleanValue();
  }

  public static boolean FileSystemViewAvailable(boolean defaultResult) {
    boolean result = false;
    if (null == FileSystemViewAvailable)
      try {
        result = classAvailable("javax.swing.filechooser.FileSystemView");
      }
      catch (Exception e) {
        result = defaultResult;
      }
      finally {
        FileSystemViewAvailable = new Boolean(result);
      }
    return FileSystemViewAvailable.booleanValue();
  }

  public static boolean FileSystemViewProvidesIcons(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == FileSystemViewProvidesIcons) {
      // Without FileSystemView there can be no icons, so false is cached without any reflection.
      if (!FileSystemViewAvailable(defaultResult))
        result = false;
      else
        try {
          Class c = Class.forName(CLASS_STRING_SWING_FILESYSTEMVIEW);
          // getDeclaredMethod finds only a getSystemIcon(File) declared on FileSystemView itself,
          // not one it inherits; a missing method caches false and any other failure caches
          // defaultResult.
          c.getDeclaredMethod("getSystemIcon", new Class[] { File.class });
          result = true;
        }
        catch (NoSuchMethodException e) {
          result = false;
        }
        catch (Exception e) {
          result = defaultResult;
        }
      FileSystemViewProvidesIcons = new Boolean(result);
    }
    return FileSystemViewProvidesIcons.booleanValue();
  }

  public static boolean FileSystemViewProvidesIcons() {
    return FileSystemViewProvidesIcons(false);
  }

  public static boolean ButtonBGColorInheritsBG(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == ButtonBGColorInheritsBG) {
      // we currently know only one of these cases
      result = (OPPlatformInfo.isOSLinux());
      ButtonBGColorInheritsBG = new Boolean(result);
    }
    return ButtonBGColorInheritsBG.booleanValue();
  }

  public static Color getButtonTextColor() {
    return Color.black;
  }

  public static Color getButtonBGColor() {
    return Color.lightGray;
  }

  /**
   * True only on Mac OS X with Java 1.4.1_01 or later; comboboxBGColorWorkaroundRequired applies
   * the same test but keeps its own cache.
   */
  public static boolean ButtonBGColorNeedsBG(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == ButtonBGColorNeedsBG) {
      // we currently know only one of these cases
      result = (OPPlatformInfo.isOSMacOSX() && OPPlatformInfo.javaAtLeast("1.4.1_01", false));
      ButtonBGColorNeedsBG = new Boolean(result);
    }
    return ButtonBGColorNeedsBG.booleanValue();
  }

  public static boolean comboboxBGColorWorkaroundRequired(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == comboboxBGColorWorkaroundRequired) {
      // we currently know only one of these cases
      result = (OPPlatformInfo.isOSMacOSX() && OPPlatformInfo.javaAtLeast("1.4.1_01", false));
      comboboxBGColorWorkaroundRequired = new Boolean(result);
    }
    return comboboxBGColorWorkaroundRequired.booleanValue();
  }

  public static boolean CanTestForExistingActionListeners(boolean defaultResult) {
    boolean result = defaultResult; // ignore defaultResult after one
                                    // run
    if (null == CanTestForExistingActionListeners)
      try {
        // getMethod also finds public methods inherited from superclasses, so this succeeds if
        // getActionListeners is anywhere in JButton's public API; a missing class or method caches
        // false.
        Class c = Class.forName("javax.swing.JButton");
        Class[] params = new Class[0];
        c.getMethod("getActionListeners", params);
        result = true;
      }
      catch (NoSuchMethodException e) {
        result = false;
      }
      catch (ClassNotFoundException e) {
        result = false;
      }
      catch (Exception e) {
        result = defaultResult;
      }
      finally {
        CanTestForExistingActionListeners = new Boolean(result);
      }
    return CanTestForExistingActionListeners.booleanValue();
  }

  public abstract void setupFramelessMenuBar();

  public static void DEBUG_THREAD_DETAILS(Thread t, PrintWriter pw) {
    pw.println(t.getName() + " (" + t.hashCode() + ", " + t.getThreadGroup() + ")");
  }

  /**
   * At most 20 threads from the current thread's group and its subgroups are listed, because
   * Thread.enumerate drops any that do not fit the array.
   */
  public static void DEBUG_THREADS(PrintWriter pw) {
    pw.print("CURRENT: ");
    DEBUG_THREAD_DETAILS(Thread.currentThread(), pw);
    Thread[] tArray = new Thread[20];
    int tCount = Thread.enumerate(tArray);
    for (int i = 0; i < tCount; i++) {
      pw.print(i + ": ");
      DEBUG_THREAD_DETAILS(tArray[i], pw);
    }
    pw.println("OPPlatformInfo._DEBUG_FILESYSTEM==" + OPPlatformInfo._DEBUG_FILESYSTEM);
  }

  public static File DEBUG_newFile(String s) {
    File f = new File(s);
    return f;
  }

  /**
   * Picks the first debugN.txt (N from 0) in user.dir that does not yet exist and opens it for
   * append with autoflush; if opening fails, as in a folder that can't be written, null is
   * returned. The caller owns the writer and must close it.
   */
  public static PrintWriter DEBUG_PW() {
    File dir = new File(OPPlatformInfo.SystemPropertyUserDir());
    String root = "debug";
    String ext = ".txt";
    for (int n = 0;; n++) {
      File f = new File(dir, root + n + ext);
      if (!f.exists()) {
        FileWriter fw = null;
        PrintWriter pw = null;
        try {
          // Append mode makes no difference for a newly chosen name; autoflush on the PrintWriter
          // pushes each println straight to disk.
          fw = new FileWriter(f, true);
          pw = new PrintWriter(fw, true);
          // Every debug file starts with the current thread and the thread list.
          DEBUG_THREADS(pw);
          return pw;
        }
        catch (IOException eIO) {
          // Closing the PrintWriter also closes the FileWriter beneath it, so only one close is
          // needed.
          if (null != pw)
            pw.close();
          else if (null != fw)
            try {
              fw.close();
            }
            catch (IOException e) {
            }
          // Returns null on the first failure rather than trying the next number.
          return null;
        }
      }
    }
  }

  public static void DEBUG_OUTPUT(Object o) {
    // Each call opens a fresh debugN.txt, since the file from the previous call now exists;
    // nothing is written when opening fails.
    PrintWriter pw = DEBUG_PW();
    if (null == pw)
      return;
    // The Throwable is never thrown; its stack trace records where DEBUG_OUTPUT was called from,
    // with o's text as the message.
    new Throwable(String.valueOf(o)).printStackTrace(pw);
    pw.close();
  }

  /**
   * Prints to standard output how File treats the desktop string, the separator, the path
   * separator and their combinations, then each argument.
   */
  public static void DEBUG_FILE(String[] argList) {
    File f;
    int i;

    // The cast picks the File(String parent, String child) constructor with a null parent.
    f = new File((String) (null), OPPlatformInfo.DesktopGetRepString());
    System.out.println("DesktopGetRepString() " + OPPlatformInfo.DEBUG_StringToString(OPPlatformInfo.DesktopGetRepString()) + " " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.separator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.separator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    // list() returns null if the root cannot be listed; that null is printed and the loop is
    // skipped.
    String[] filesList = f.list();
    System.out.println(OPPlatformInfo.DEBUG_FileToString(f) + ".list()==" + filesList);
    if (null != filesList) {
      int s;
      for (s = 0; s < filesList.length; s++) {
        System.out.println(".list()[" + s + "]: " + OPPlatformInfo.DEBUG_StringToString(filesList[s]));
      }
    }

    f = new File(File.pathSeparator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.separator, File.pathSeparator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.separator) + ", " + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.pathSeparator, File.pathSeparator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ", " + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.separator, File.separator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.separator) + ", " + OPPlatformInfo.DEBUG_StringToString(File.separator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.pathSeparator + File.separator, File.pathSeparator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator + File.separator) + ", " + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    f = new File(File.separator + File.pathSeparator, File.pathSeparator);
    System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(File.separator + File.pathSeparator) + ", " + OPPlatformInfo.DEBUG_StringToString(File.pathSeparator) + ") " + OPPlatformInfo.DEBUG_FileToString(f));

    for (i = 0; i < argList.length; i++) {
      f = new File(argList[i]);
      System.out.println("new File(" + OPPlatformInfo.DEBUG_StringToString(argList[i]) + ", " + OPPlatformInfo.DEBUG_StringToString(argList[i]) + ") " + OPPlatformInfo.DEBUG_FileToString(f));
    }
  }

  /**
   * The field is only ever assigned false, so this returns false.
   */
  public static boolean preferJFileChooserOverFileDialog() {
    if (null == _sPreferJFileChooserOverFileDialog)
      _sPreferJFileChooserOverFileDialog = false;
    return _sPreferJFileChooserOverFileDialog.booleanValue();
  }

  /**
   * Cached once: true on Mac OS X with Java 1.5 or later.
   */
  public static boolean workaroundMacOSXJava15DisposeCrash() {
    if (null == _sWorkaroundMacOSXJava15DisposeCrash)
      _sWorkaroundMacOSXJava15DisposeCrash = new Boolean(OPPlatformInfo.isOSMacOSX()
          && OPPlatformInfo.javaAtLeast("1.5", false));
    return _sWorkaroundMacOSXJava15DisposeCrash.booleanValue();
  }

  /**
   * Cached once: needs JFileChooserAvailable, whose cache it fills as a side effect, plus Windows
   * XP and Java older than 1.4.2_09.
   */
  public static boolean workaroundXPFileDialogJVMCrash() {
    if (null == _sWorkaroundXPFileDialogJVMCrash)

      _sWorkaroundXPFileDialogJVMCrash = new Boolean(JFileChooserAvailable(false) && OPPlatformInfo.isOSWindowsXP()
          && OPPlatformInfo.javaPredates("1.4.2_09"));

    return _sWorkaroundXPFileDialogJVMCrash.booleanValue();
  }

  /**
   * Not cached; each call asks OPPlatformInfo again, as do the two checks below.
   */
  public static boolean checkBoxTextColorBugWorkaroundRequired() {
    return (OPPlatformInfo.isOSMacClassic());
  }

  public static boolean setHelpMenuUnimplemented() {
    return (OPPlatformInfo.isOSMacOSX() || OPPlatformInfo.isOSLinux() || OPPlatformInfo.isOSWindows());
  }

  public static boolean HomeAndDesktopButtonsHaveIcons() {
    return (OPPlatformInfo.isOSMacOSX());
  }

  /**
   * Two stages decide the kind. When FileManager is usable, the file's type and creator must match
   * one of the listed pairs; no match, or an IOException, falls through to the name. The name is
   * lowercased, its extension decides first, and otherwise the tokens of the base name do. Off Mac
   * OS X only the name checks run.
   */
  public static Integer getCreatorInfo(File f) {
    if (MacOSXFileUtilsAvailable()) {
      try {
        // MacOSTypeString turns each reported int into four characters so they can be compared
        // with the type and creator constants.
        String creator = MacOSTypeString(FileManager.getFileCreator(f.getAbsolutePath()));
        String kind = MacOSTypeString(FileManager.getFileType(f.getAbsolutePath()));
        if (creator.equals(TARSKI_CREATOR_STRING) && kind.equals(SENTENCE_TYPE_STRING))
          return new Integer(SENTENCE_FILE);
        else if (creator.equals(TARSKI_CREATOR_STRING) && kind.equals(WORLD_TYPE_STRING))
          return new Integer(WORLD_FILE);
        else if (creator.equals(FITCH_CREATOR_STRING) && kind.equals(PROOF_TYPE_STRING))
          return new Integer(PROOF_FILE);
        else if (creator.equals(SUBMIT_CREATOR_STRING) && kind.equals(USER_DATA_TYPE_STRING))
          return new Integer(USER_DATA_FILE);
        else if (creator.equals(SUBMIT_CREATOR_STRING) && kind.equals(HOST_DATA_TYPE_STRING))
          return new Integer(HOST_DATA_FILE);
        else if (creator.equals(BOOLE_CREATOR_STRING) && kind.equals(TABLE_TYPE_STRING))
          return new Integer(TABLE_FILE);
        else if (creator.equals(HYPERPROOF_CREATOR_STRING) && kind.equals(HYPERPROOF_TYPE_STRING))
          return new Integer(HYPERPROOF_FILE);
        else if (creator.equals(WINDOWS_CREATOR_STRING) && kind.equals(TEXT_TYPE_STRING))
          return new Integer(WINDOWS_FILE);
      }
      catch (IOException e) {
        ; // ignored; fall back to the file name
      }
    }
    String fileName = f.getName().toLowerCase();
    int dotInd = fileName.lastIndexOf(".");
    // Tokens come from the base name without its extension; with no dot the whole name is used.
    Vector tokensList = OPPlatformInfo.StringTokenizerDigitsLetters((0 > dotInd) ? fileName : fileName.substring(0, dotInd));
    int tokensCount = tokensList.size();
    String ext;
    String tok;
    int t;
    // An extension needs a dot followed by at least one character, so "world." and names with no
    // dot skip straight to the token scan.
    if ((0 <= dotInd) && (1 < fileName.length() - dotInd)) {
      // An unrecognized extension that starts with a letter means unknown; one starting with
      // another character, as in "proof.2", falls through to the token scan of the base name.
      ext = fileName.substring(dotInd);
      if (ext.equals(SENTENCE_FILE_EXT))
        return new Integer(SENTENCE_FILE);
      else if (ext.equals(WORLD_FILE_EXT))
        return new Integer(WORLD_FILE);
      else if (ext.equals(PROOF_FILE_EXT))
        return new Integer(PROOF_FILE);
      else if (ext.equals(TABLE_FILE_EXT))
        return new Integer(TABLE_FILE);
      else if (ext.equals(HYPERPROOF_FILE_EXT))
        return new Integer(HYPERPROOF_FILE);
      else if (ext.equals(TEXT_FILE_EXT) || ext.equals(RTF_FILE_EXT))
        return new Integer(TEXT_FILE);
      else if (ext.equals(DATA_FILE_EXT)) {
        // For ".ini" the first token equal to "host" or "user" decides; with neither the answer is
        // unknown and the general token scan below is not used.
        for (t = 0; t < tokensCount; t++) {
          tok = (String) tokensList.elementAt(t);
          if (tok.equals(HOST_DATA_STRING))
            return new Integer(HOST_DATA_FILE);
          if (tok.equals(USER_DATA_STRING))
            return new Integer(USER_DATA_FILE);
        }
        return new Integer(UNKN_FILE);
      }
      else if (Character.isLetter(ext.charAt(1)))
        return new Integer(UNKN_FILE);
    }
    // Tokens are taken in name order and the first matching one wins, so for a name whose tokens
    // are "world" then "proof" the result is WORLD_FILE.
    for (t = 0; t < tokensCount; t++) {
      tok = (String) tokensList.elementAt(t);
      if (tok.equals(SENTENCES_STRING))
        return new Integer(SENTENCE_FILE);
      if (tok.equals(WORLD_STRING))
        return new Integer(WORLD_FILE);
      if (tok.equals(PROOF_STRING))
        return new Integer(PROOF_FILE);
      if (tok.equals(TABLE_STRING))
        return new Integer(TABLE_FILE);
      if (tok.equals(HOST_DATA_STRING))
        return new Integer(HOST_DATA_FILE);
      if (tok.equals(USER_DATA_STRING))
        return new Integer(USER_DATA_FILE);
    }
    return new Integer(UNKN_FILE);
  }

  /**
   * pass int, return 4-byte string
   */
  private static String MacOSTypeString(int i) {
    final int mask = 0xFF;
    final byte bytesCount = 4;

    byte[] bytes = new byte[bytesCount];
    // Bytes are filled from index 3 down, each taking the lowest 8 bits before a shift, so the
    // most significant byte lands first: 0x41424344 gives 0x41, 0x42, 0x43, 0x44, decoded as
    // "ABCD".
    for (int theByte = bytesCount - 1; theByte >= 0; theByte--) {
      bytes[theByte] = (byte) (i & mask);
      i >>= 8;
    }
    return StringNewInstance(bytes);
  }

  /**
   * pass 4-byte string, return int
   */
  private static int MacOSTypeInt(String s) {

    byte[] bytes = StringGetBytes(s);

    int result = 0;

    // Each step shifts the running value 8 bits left and adds the next byte, so "ABCD" gives
    // 0x41424344, the reverse of MacOSTypeString; with more than four bytes the earliest ones are
    // shifted out of the int.
    for (int i = 0; i < bytes.length; i++) {
      result <<= 8;
      result += bytes[i]; // don't care about the sign bit
    }
    return result;
  }

  /**
   * True only on Mac OS X; not cached.
   */
  public static boolean ThrowExceptionToAbortQuit() {
    if (OPPlatformInfo.isOSMacOSX())
      return true;
    else
      return false;
  }

  /**
   * Trailing slashes go first; the URL then splits at its last slash into urlPre, which ends with
   * that slash, and urlSection, which starts with it. For "x/y/info/" with appName "App 2.1" and a
   * null appVer, the result is "x/y/App/2.1/info", then a slash and the encoded os.name, then a
   * slash and the encoded os.version.
   */
  public static String urlForApp(String url, String appName, String appVer) {

    // chop / from the end
    int l;
    for (l = url.length(); (0 < l) && ('/' == url.charAt(l - 1)); l--)
      ;
    url = url.substring(0, l);

    // divide
    int found = url.lastIndexOf('/');
    String urlPre = url.substring(0, found + 1);
    String urlSection = url.substring(found);

    // With no version given, the word after the last space is split off as the version when it
    // starts with a digit: "App 2.1" becomes "App" and "2.1", while "My App" stays whole; a space
    // at index 0 or at the end does not split.
    if (null == appVer) {
      found = appName.lastIndexOf(' ');
      if ((0 < found) && (found < appName.length() - 1) && Character.isDigit(appName.charAt(1 + found))) {
        appVer = appName.substring(1 + found);
        appName = appName.substring(0, found);
      }
    }

    return urlPre + urlInfoEncodePart(appName) + ((null != appVer && 0 < appVer.length()) ? ('/' + urlInfoEncodePart(appVer)) : "") + urlSection + '/' + urlInfoEncodePart(System.getProperty("os.name")) + '/' + urlInfoEncodePart(System.getProperty("os.version"));

  }

  /**
   * drop any chars that might break URL structure
   *
   * @return null if part is null
   */
  public static String urlInfoEncodePart(String part) {
    // Characters in the first group are dropped, the second group is kept, and anything else is
    // kept only when Character.isLetterOrDigit accepts it, which includes non-ASCII letters;
    // spaces vanish, so "Mac OS X" becomes "MacOSX".
    if (null != part) {
      int l = part.length();
      StringBuffer encoded = new StringBuffer(l);
      for (int i = 0; i < l; i++) {
        char c;
        switch (c = part.charAt(i)) {
        case ';': //dropped
        case '/':
        case '?':
        case ':':
        case '@':
        case '&':
        case '=': {
          // A zero char marks the character for dropping; a NUL in the input also fails
          // isLetterOrDigit, so no NUL ever reaches the output.
          c = 0;
          break;
        }
        case '$': // allowed
        case '-': // allowed
        case '_': // allowed
        case '.': // allowed
        case '!': // allowed
        case '*': // allowed
        case '\'': // allowed
        case '(': // allowed
        case ')': // allowed
        case '+': // allowed
        case ',': { // allowed
          break;
        }
        default: {
          if (!Character.isLetterOrDigit(c))
            c = 0;
          break;
        }
        }
        if (0 != c)
          encoded.append(c);
      }
      part = encoded.toString();
    }
    return part;
  }

  /**
   * Does nothing unless FileManager is usable; the four-character codes are packed with
   * MacOSTypeInt, and an IOException is swallowed, so callers get no sign of failure.
   */
  public static void setFileTypeAndCreator(File f, String type, String creator) {
    if (MacOSXFileUtilsAvailable()) {
      try {
        FileManager.setFileTypeAndCreator(f.getAbsolutePath(), Gestalt.MacOSTypeInt(type), MacOSTypeInt(creator));
      }
      catch (IOException e) {
      }
    }
  } // setFileTypeAndCreator(File, String, String)

  /**
   * These wrappers pair a type code with its creator code; like setFileTypeAndCreator they only
   * have an effect on Mac OS X.
   */
  public static void setTextTypeAndCreator(File f) {
    setFileTypeAndCreator(f, TEXT_TYPE_STRING, TEXT_CREATOR_STRING);
  }

  public static void setDataTypeAndCreator(File f) {
    setFileTypeAndCreator(f, USER_DATA_TYPE_STRING, SUBMIT_CREATOR_STRING);
  }

  public static void setHostTypeAndCreator(File f) {
    setFileTypeAndCreator(f, HOST_DATA_TYPE_STRING, SUBMIT_CREATOR_STRING);
  }

  public static byte[] StringGetBytesThrows(String str) throws UnsupportedEncodingException {
    return str.getBytes(Gestalt.STRING_ENCODING_DEFAULT);
  }

  /**
   * Returns null, after printing a stack trace, if the charset is unavailable; otherwise the UTF8
   * bytes.
   */
  public static byte[] StringGetBytes(String str) {
    // Always use our default, UTF8.
    byte[] gotBytes = null;
    try {
      gotBytes = StringGetBytesThrows(str);
    }
    catch (UnsupportedEncodingException eBadEncoding) {
      new UnsupportedEncodingException(str).printStackTrace(System.err);
    }
    return gotBytes;
  }

  public static String StringNewInstanceThrows(byte[] strBytes, int offset, int length)
      throws UnsupportedEncodingException {
    return new String(strBytes, offset, length, Gestalt.STRING_ENCODING_DEFAULT);
  }

  public static String StringNewInstanceThrows(byte[] strBytes) throws UnsupportedEncodingException {
    return StringNewInstanceThrows(strBytes, 0, strBytes.length);
  }

  /**
   * Like StringGetBytes, yields null after printing a trace when the charset is missing; the
   * message text is built with the platform's default charset.
   */
  public static String StringNewInstance(byte[] strBytes, int offset, int length) {
    // Always use our default UTF8.
    String newString = null;
    try {
      newString = StringNewInstanceThrows(strBytes, offset, length);
    }
    catch (UnsupportedEncodingException eBadEncoding) {
      new UnsupportedEncodingException(new String(strBytes)).printStackTrace(System.err);
    }
    return newString;
  }

  public static String StringNewInstance(byte[] strBytes) {
    // Always use our default UTF8.
    return StringNewInstance(strBytes, 0, strBytes.length);
  }

  /**
   * Builds the "name-STYLE-size" form Font.decode reads: ("Serif", Font.BOLD | Font.ITALIC, 12)
   * gives "Serif-BOLDITALIC-12", and a null name with Font.PLAIN and 12 gives "Default-PLAIN-12".
   * Only the four plain, bold and italic combinations are accepted; any other style value throws.
   */
  public static String FontStringEncode(String name, int style, int size) {
    String styleStr;
    switch (style) {
    case Font.PLAIN: {
      styleStr = FONT_STRING_STYLE_PLAIN;
      break;
    }
    case Font.BOLD: {
      styleStr = FONT_STRING_STYLE_BOLD;
      break;
    }
    case Font.ITALIC: {
      styleStr = FONT_STRING_STYLE_ITALIC;
      break;
    }
    case Font.BOLD | Font.ITALIC: {
      styleStr = FONT_STRING_STYLE_BOLD + FONT_STRING_STYLE_ITALIC;
      break;
    }
    default: {
      throw new IllegalArgumentException("unknown style: " + name + ", " + style + ", " + size);
    }
    }
    return ((null == name) ? FONT_STRING_NAME_DEFAULT : name) + "-" + styleStr + "-" + size;
  }

  /**
   * Font.decode does not fail for a family that is not installed; the Font it returns then reports
   * another family, which is what FontDecodeOP tests.
   */
  public static Font FontDecode(String name, int style, int size) {
    return Font.decode(Gestalt.FontStringEncode(name, style, size));
  }

  public static Font FontNewInstance(String name, int style, int size) {
    return FontDecode(name, style, size);
  }

  /**
   * Maps Dravezo logical names to real families, ignoring case. The FOL and menu names both
   * resolve to FONT_STRING_NAME_LPL, never to the menu-font name. An unknown name is reported with
   * a stack trace and returned unchanged.
   */
  protected static String FontStringOPNameDecode(String name) {
    // The FOL name resolves to SansSerif on Linux with Java 1.5 or later and on Java before 1.2,
    // and to FONT_STRING_NAME_LPL otherwise; e.g. "font-fol" on Windows with Java 1.4 gives the
    // LPL name, which dravezo.gestalt.font may have replaced.
    if (FONT_STRING_OP_NAME_FOL.equalsIgnoreCase(name)) {
      // Java 1.5 & later on linux uses SansSerif rather than the LPL typeface
      if (OPPlatformInfo.javaAtLeast("1.5", false) && OPPlatformInfo.isOSLinux())
        name = FONT_STRING_NAME_SANS_SERIF;
      else if (OPPlatformInfo.javaAtLeast("1.2", false))
        name = FONT_STRING_NAME_LPL;
      else
        name = FONT_STRING_NAME_SANS_SERIF;

    }
    else if (FONT_STRING_OP_NAME_FOL_PRINT.equalsIgnoreCase(name)) {
      name = FONT_STRING_NAME_SANS_SERIF;
    }
    else if (FONT_STRING_OP_NAME_MENU.equalsIgnoreCase(name)) {
      // as for FONT_STRING_OP_NAME_FOL above
      if (OPPlatformInfo.javaAtLeast("1.5", false) && OPPlatformInfo.isOSLinux())
        name = FONT_STRING_NAME_SANS_SERIF;
      else if (OPPlatformInfo.javaAtLeast("1.2", false))
        name = FONT_STRING_NAME_LPL;
      else
        name = FONT_STRING_NAME_SANS_SERIF;
    }
    else if (FONT_STRING_OP_NAME_BUTTON.equalsIgnoreCase(name)) {
      name = FONT_STRING_NAME_SANS_SERIF;
    }
    else if (FONT_STRING_OP_NAME_BUTTON_MAC.equalsIgnoreCase(name)) {
      name = FONT_STRING_NAME_SANS_SERIF;
    }
    else {
      // unknown Dravezo font name
      (new Throwable(name)).printStackTrace(System.err);
    }
    return name;
  }

  /**
   * The first fallback applies when the decoded name is the LPL font and the returned family
   * differs, as happens when that font is not installed. The second applies only when the decoded
   * name equals the menu-font name, for instance when a caller passes that name directly and the
   * decoder returns it unchanged after printing a stack trace.
   */
  public static Font FontDecodeOP(String name, int style, int size) {
    String generatedName = FontStringOPNameDecode(name);
    Font f = FontDecode(generatedName, style, size);
    if (DEBUG_FONT())
      System.err.println("FontDecodeOP(" + name + ") wanted " + generatedName + " got " + f.getFamily());
    // fall back to SansSerif when the requested LPL font is not installed
    if (FONT_STRING_NAME_LPL.equalsIgnoreCase(generatedName) && !FONT_STRING_NAME_LPL.equalsIgnoreCase(f.getFamily()))
      f = FontDecode(FONT_STRING_NAME_SANS_SERIF, style, size);
    if (FONT_STRING_NAME_LPL_MENU.equalsIgnoreCase(generatedName)
        && !FONT_STRING_NAME_LPL_MENU.equalsIgnoreCase(f.getFamily()))
      f = FontDecode(FONT_STRING_NAME_SANS_SERIF, style, size);
    return f;
  }

  /**
   * Same steps as FontDecodeOP but with only the LPL fallback; its debug line is also labelled
   * FontDecodeOP.
   */
  public static Font FontNewInstanceOP(String name, int style, int size) {
    String generatedName = FontStringOPNameDecode(name);
    Font f = FontNewInstance(generatedName, style, size);
    if (DEBUG_FONT())
      System.err.println("FontDecodeOP(" + name + ") wanted " + generatedName + " got " + f.getFamily());
    // fall back to SansSerif when the requested LPL font is not installed
    if (FONT_STRING_NAME_LPL.equalsIgnoreCase(generatedName) && !FONT_STRING_NAME_LPL.equalsIgnoreCase(f.getFamily()))
      f = FontNewInstance(FONT_STRING_NAME_SANS_SERIF, style, size);
    return f;
  }

  /**
   * @param delegate
   * @param appReady
   * @return some appropriate FilePathOpenHandler subclass, for given
   *         context of (over)running JVM.
   */
  public static FilePathOpenHandler sGetFilePathOpenHandler(ActionListener delegate,
      FilePathOpenHandler.AppReady appReady) {
    // The Mac handler is tried first and the Windows one second, each only when its vendor class
    // loads; DefaultFilePathOpenHandler is the last resort, so the result is never null.
    FilePathOpenHandler handler = Gestalt.sGetFilePathOpenHandler(delegate, appReady,
        CLASS_STRING_MAC_VENDOR_APPLICATION_EVENT_HANDLER, CLASS_STRING_MAC_OP_APPLICATION_EVENT_HANDLER);
    if (null == handler)
      handler = Gestalt.sGetFilePathOpenHandler(delegate, appReady,
          CLASS_STRING_WIN_VENDOR_APPLICATION_EVENT_HANDLER, CLASS_STRING_WIN_OP_APPLICATION_EVENT_HANDLER);
    if (null == handler)
      handler = new DefaultFilePathOpenHandler(delegate, appReady);
    return handler;
  }

  /**
   * The Dravezo handler class is loaded by reflection, and only when the vendor class is
   * present. It must have a public constructor taking (ActionListener,
   * FilePathOpenHandler.AppReady). Any failure is printed and yields null.
   */
  protected static FilePathOpenHandler sGetFilePathOpenHandler(ActionListener delegate,
      FilePathOpenHandler.AppReady appReady, String vendorClassName, String opClassName) {
    FilePathOpenHandler handler = null;
    if (classAvailable(vendorClassName))
      try {
        Class c = Class.forName(opClassName);
        Class[] params = { ActionListener.class, FilePathOpenHandler.AppReady.class };
        Constructor cons = c.getConstructor(params);
        // Arguments go in the constructor's declared order, delegate then appReady.
        handler = (FilePathOpenHandler) cons.newInstance(new Object[] { delegate, appReady });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    return handler;
  }

  /**
   * A value from dravezo.gestalt.workaround.menunosymbols, set by the static block, takes
   * precedence; otherwise the workaround is on only for Mac Classic.
   */
  public static boolean workaroundMenuNoSymbols() {
    if (null == _workaroundMenuNoSymbols)
      _workaroundMenuNoSymbols = new Boolean(OPPlatformInfo.isOSMacClassic());
    return _workaroundMenuNoSymbols.booleanValue();
  }

  public static String preferencesFolder() {
    String result = null;
    // Mac OS X comes first: FileManager.findFolder with the user domain and the "pref" code packed
    // by MacOSTypeInt, where a FileNotFoundException moves on to the next route.
    if (MacOSXFileUtilsAvailable())
      try {
        result = FileManager.findFolder(Gestalt.MAC_OS_X_USER_DOMAIN_CODE, Gestalt.MacOSTypeInt("pref"));
        return result;
      }
      catch (FileNotFoundException e) {
      }
    if (MacClassicFileUtilsAvailable()) {
      // On Mac Classic the MRJ constants and findFolder are reached by reflection; for static
      // members the object passed to get and invoke is ignored. Any of the listed reflective
      // failures falls through to a direct MRJFileUtils call, whose failure of any kind is
      // ignored.
      Class mrjfileutils = Gestalt.ClassForName(Gestalt.CLASS_STRING_MRJ_FILEUTILS);
      File file;
      try {
        Field f1 = mrjfileutils.getDeclaredField("kUserDomain");
        Field f2 = mrjfileutils.getDeclaredField("kPreferencesFolderType");
        Method m = mrjfileutils.getDeclaredMethod("findFolder", new Class[] { Short.TYPE,
            Class.forName(Gestalt.CLASS_STRING_MRJ_OSTYPE) });
        file = (File) m.invoke(mrjfileutils, new Object[] { f1.get(mrjfileutils), f2.get(mrjfileutils) });
        return file.getAbsolutePath();
      }
      catch (InvocationTargetException e) {
      }
      catch (IllegalAccessException e) {
      }
      catch (ClassNotFoundException e) {
      }
      catch (NoSuchFieldException e) {
      }
      catch (NoSuchMethodException e) {
      }
      try {
        file = MRJFileUtils.findFolder(MRJFileUtils.kPreferencesFolderType);
        return file.getAbsolutePath();
      }
      catch (Exception e) {
      }
    }
    // When neither Mac route yields a folder, the user's home directory is returned.
    return OPPlatformInfo.SystemPropertyUserHome();
  }
}
