package dravezo.zen.ui;

import java.awt.Frame;

/**
 * The frames of an application, as ApplicationSkeleton's menu items and the updater reach them.
 */
public interface ApplicationFrameManager {

  /** Closes all frames, asking for each changed one; false if the user cancelled. */
  public boolean doQuit(ApplicationSkeleton appSkel);

  /**
   * Null when no frame is open; only then does Quit end the program itself.
   */
  public Frame getCurrentFrame(ApplicationSkeleton appSkel);

  public void spawnNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible);
}
