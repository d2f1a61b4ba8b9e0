package dravezo.zen.ui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

import dravezo.awt.OPSplashScreen;
import dravezo.zen.DravezoSplash;

/**
 * The about box: the application's splash image with the version, dismissed by a click; a plain
 * message with the name and version when the application has no splash image. Named as the
 * aboutClass in application.classes.xml.
 */
public class AboutSplash extends DravezoSplash {

  public AboutSplash() {
    // Read once here, so the current application must already be set when the about box is
    // created.
    splashURL = ApplicationSkeleton.getCurrentApplication().getSplashImageURL();
  }

  public void fireAbout(Frame pFrame, String pTitle) {
    ApplicationSkeleton app = ApplicationSkeleton.getCurrentApplication();
    // Without a splash image, a plain message dialog shows the name and version instead.
    if (null == splashURL) {
      JOptionPane.showMessageDialog(pFrame, app.getLongName() + " " + pTitle, "About " + app.getLongName(),
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The previous splash is passed in and the returned one is kept, so dispose closes the one
    // shown last.
    _fSplash = OPSplashScreen.reset((OPSplashScreen) _fSplash, useFrame(pFrame), true, splashURL,
        app.getVersionTextLocation(), pTitle);
  }

  /** Required by DravezoSplash; nothing calls it (the start splash is ApplicationSkeleton's). */
  public void fireSplash(String iconLoc) {
  }

  public void dispose() {
    if (null != _fSplash)
      ((Window) _fSplash).dispose();
    // Cleared so that a second dispose does nothing.
    _fSplash = null;
  }
}
