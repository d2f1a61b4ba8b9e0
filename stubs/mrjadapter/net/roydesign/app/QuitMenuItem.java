// Stand-in for MRJAdapter's QuitMenuItem (a Mac adapter library that no registry serves):
// the application's Quit item, a plain menu item that tells its action listeners.
package net.roydesign.app;

import java.awt.MenuItem;

public class QuitMenuItem extends MenuItem {

  public QuitMenuItem() {
    super("Quit");
  }
}
