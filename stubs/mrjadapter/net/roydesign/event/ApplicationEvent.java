// Stand-in for MRJAdapter's ApplicationEvent (a Mac adapter library that no registry serves):
// an ActionEvent that carries its type and a file. Only the members the project calls.
package net.roydesign.event;

import java.awt.event.ActionEvent;
import java.io.File;

public class ApplicationEvent extends ActionEvent {

  private final int type;
  private final File file;

  public ApplicationEvent(Object source, int type, File file) {
    super(source, ACTION_PERFORMED, null);
    this.type = type;
    this.file = file;
  }

  public int getType() {
    return type;
  }

  public File getFile() {
    return file;
  }
}
