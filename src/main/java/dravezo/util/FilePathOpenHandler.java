/*
 * Contract for opening file paths: report readiness, open one path or several while returning a
 * list of strings, and install the handler for an application skeleton.
 */
package dravezo.util;

import java.util.List;

public interface FilePathOpenHandler
{
  public interface AppReady
  {
    boolean isAppReady();
  }
  
  public boolean isReady();
  
  public List<String> handleFilePathOpen(String path);
  public List<String> handleFilePathOpen(String[] paths);
  
  public void addFilePathOpenHandler(ApplicationSkeletonFace appSkel);
}
