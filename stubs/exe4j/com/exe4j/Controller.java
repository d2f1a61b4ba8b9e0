// Stand-in for the exe4j native launcher's Controller (a host program that is not on this machine).
// Compile-only: it is kept off the program's run-time class path, since Gestalt picks the exe4j
// file-open handler whenever this class loads. Only the members the project calls.
package com.exe4j;

import java.util.ArrayList;
import java.util.List;

public class Controller {

  /** Told of the parameters of each launch that the native launcher hands over. */
  public interface StartupListener {
    void startupPerformed(String parameters);
  }

  private static final List<StartupListener> sListeners = new ArrayList<StartupListener>();

  public static void registerStartupListener(StartupListener listener) {
    synchronized (sListeners) {
      sListeners.add(listener);
    }
  }
}
