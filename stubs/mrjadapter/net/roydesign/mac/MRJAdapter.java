// Stand-in for MRJAdapter's MRJAdapter (a Mac adapter library that no registry serves).
// The menu bar shown when no window is open exists only on a Mac; elsewhere it is only kept.
package net.roydesign.mac;

import java.awt.MenuBar;

public class MRJAdapter {

  private static MenuBar sFramelessMenuBar;

  public static void setFramelessMenuBar(MenuBar menuBar) {
    sFramelessMenuBar = menuBar;
  }
}
