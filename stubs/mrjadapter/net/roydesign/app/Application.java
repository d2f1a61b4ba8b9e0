// Stand-in for MRJAdapter's Application (a Mac adapter library that no registry serves):
// the one application object and its Quit menu item. Only the members the project calls.
package net.roydesign.app;

public class Application {

  private static Application sInstance;

  private final QuitMenuItem quitMenuItem = new QuitMenuItem();

  public static synchronized Application getInstance() {
    if (sInstance == null) {
      sInstance = new Application();
    }
    return sInstance;
  }

  public QuitMenuItem getQuitMenuItem() {
    return quitMenuItem;
  }
}
