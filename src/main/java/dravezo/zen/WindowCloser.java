package dravezo.zen;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window from its close box: disposes it and, when told to kill the application, exits.
 */
public class WindowCloser extends WindowAdapter {

  private final boolean _fKillApp;

  public WindowCloser(Window w, boolean killApp) {
    _fKillApp = killApp;
    // The closer registers itself, so constructing one is all the caller does.
    w.addWindowListener(this);
  }

  public void windowClosing(WindowEvent e) {
    // The window is disposed first; without killApp, only this window goes.
    e.getWindow().dispose();
    if (_fKillApp)
      System.exit(0);
  }
}
