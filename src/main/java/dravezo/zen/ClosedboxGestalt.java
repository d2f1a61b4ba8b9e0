/*
 * Checks whether the current platform meets its minimum runtime requirements and wires the quit
 * menu item when there is no frame. GetRunProblemResolution returns null when there is no problem.
 * Otherwise it returns three strings: a WARN or FATAL severity, a dialog title and a message;
 * Closedbox.CheckOkayToGo shows these in a dialog. Only the Mac branches run checks: the Classic
 * branch checks the mrj.version property, and the OS X branch checks os.version, java.version and
 * then mrj.version. canRun accepts every environment.
 */
package dravezo.zen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import dravezo.util.OPPlatformInfo;

public class ClosedboxGestalt extends dravezo.util.Gestalt {

  public ClosedboxGestalt () throws Exception {
  };

  /**
   * Choosing the quit item calls start on a new Quitter.
   */
  public void setupFramelessMenuBar() {
    net.roydesign.app.QuitMenuItem quit = net.roydesign.app.Application.getInstance().getQuitMenuItem();
    quit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new Quitter().start();
      }
    });
  }


  /* canRun() method - check to make sure it is okay for this application
   * to run, based on the jvm, machine and Java environment
   *
   */
  public boolean canRun () {
    return true;
  }

  /**
   * Severity tags placed in element 0 of the result; callers treat FATAL as fatal.
   */
  public static final String FATAL = "FATAL";
  public static final String WARN = "WARN";

  /**
   * Minimum version strings, each compared against a system property by
   * OPPlatformInfo.StringCompareVersion.
   */
  public static final String SYSPROP_MAC_CLASSIC_MIN_MRJ_VER = "2.1.2";
  public static final String SYSPROP_MAC_OSX_MIN_OS_VER = "10.1.3";
  public static final String SYSPROP_MAC_OSX_MIN_JAVA_VER = "1.3.1";
  public static final String SYSPROP_MAC_OSX_MIN_JAVA13_MRJ_VER = "3.2";
  public static final String SYSPROP_MAC_OSX_MIN_JAVA14_MRJ_VER = "69.1";

  /**
   * Returns null straight away off the Mac. On a Mac, a missing mrj.version property is reported
   * as WARN.
   */
  public static String[] GetRunProblemResolution() {
    if (OPPlatformInfo.isOSMac()) {
      String mrjVer = System.getProperty("mrj.version");
      if (null == mrjVer) {
        return new String[] {"WARN", "Dravezo Error", "Conflicting report on whether this is a Macintosh?!"};
      };
      if (OPPlatformInfo.isOSMacClassic()) {
        Integer compResult = OPPlatformInfo.StringCompareVersion(mrjVer, SYSPROP_MAC_CLASSIC_MIN_MRJ_VER);
        // A null comparison result gives WARN, while a negative one gives FATAL.
        if ((null == compResult) || (0 > compResult.intValue())) {
          return new String[] {((null == compResult) ? WARN : FATAL),
                               "Dravezo Error", 
                               "Please install a version of MRJ (Macintosh Runtime for Java)\n"
                                + SYSPROP_MAC_CLASSIC_MIN_MRJ_VER + " or later."
                              };
        }
      } else if (OPPlatformInfo.isOSMacOSX()) {
        String macOsxVer = System.getProperty("os.version");
        if (null == macOsxVer) {
          return new String[] {"WARN", "Dravezo Error", "Could not get property os.version?!"};
        };

        // check Mac OS X version
        Integer compResult = OPPlatformInfo.StringCompareVersion(macOsxVer, SYSPROP_MAC_OSX_MIN_OS_VER);
        // An unmet OS version is only ever a WARN, whatever the comparison returns.
        if ((null == compResult) || (0 > compResult.intValue())) {
          return new String[] {"WARN", "Dravezo Error", "You need Mac OS X "
                                + SYSPROP_MAC_OSX_MIN_OS_VER
                                + " or greater.\n"
                                + "Or, you may try to run the Classic version."
                              };
        };

        String javaVer = System.getProperty("java.version");
        if (null == javaVer) {
          return new String[] {"WARN", "Dravezo Error", "Could not get property java.version?!"};
        };

        // check java version
        compResult = OPPlatformInfo.StringCompareVersion(javaVer, SYSPROP_MAC_OSX_MIN_JAVA_VER);
        // As with the Classic check, a null result gives WARN and a negative one gives FATAL.
        if ((null == compResult) || (0 > compResult.intValue())) {
          return new String[] {(null == compResult) ? WARN : FATAL,
                               "Dravezo Error", "You need Java " 
                                + SYSPROP_MAC_OSX_MIN_JAVA_VER  
                                + " or greater.\n"
                                + "Or, you may try to run the Classic version."
                              };
        };

        // check corresponding MRJ version
        compResult = OPPlatformInfo.StringCompareVersion(javaVer, "1.4");
        // A negative comparison against "1.4" checks mrj.version against the 3.2 minimum;
        // otherwise it checks against 69.1. Both failures are reported as WARN.
        if (0 > compResult.intValue()) {
          // check MRJ 3.2 for Java 1.3
                      compResult = OPPlatformInfo.StringCompareVersion(mrjVer, SYSPROP_MAC_OSX_MIN_JAVA13_MRJ_VER);
                      if (0 > compResult.intValue()) {
            return new String[] {"WARN", "Dravezo Error", "Please apply Apple's Java 1.3.1 Update 1 or greater.\n" +
			         "Or, you may try to run the Classic version."};
                      }
        } else {
          // check MRJ 69.1 for Java 1.4
                      compResult = OPPlatformInfo.StringCompareVersion(mrjVer, SYSPROP_MAC_OSX_MIN_JAVA14_MRJ_VER); 
                      if (0 > compResult.intValue()) {
            return new String[] {"WARN", "Dravezo Error", "Please apply Apple's Java 1.4.1 Update 1 or greater.\n" + 
			         "Or, you may try to run the Classic version."};
                      }
        };
      }
    };
    // Reached when no check failed or the platform is not a Mac.
    return null;
  }

};
