/*
 * Mac OS X adapter that registers with the Apple eawt Application. It forwards open-file events,
 * and direct path calls, to a DefaultFilePathOpenHandler built in the constructor. Readiness
 * checks go to that handler too, unless this object is itself the handler's AppReady.
 */
package dravezo.util;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.event.ActionListener;
import java.util.List;

// on Mac OS X, this class handles requests to open files
public class MRJEventHandler extends ApplicationAdapter implements FilePathOpenHandler, FilePathOpenHandler.AppReady
{
  private DefaultFilePathOpenHandler _fFilePathOpenHandler;

  public MRJEventHandler (ActionListener al)
    {
    // With no separate AppReady, this object serves as one, so isReady always answers true.
    _fFilePathOpenHandler = new DefaultFilePathOpenHandler(al, this);
    }

  public MRJEventHandler (ActionListener al, FilePathOpenHandler.AppReady appReady)
    {
    _fFilePathOpenHandler = new DefaultFilePathOpenHandler(al, appReady);
    }

  /*************/
  /* interface */
  /*************/

  public List handleFilePathOpen (String filePath)
    {
    return _fFilePathOpenHandler.handleFilePathOpen(filePath);
    }

  public List handleFilePathOpen (String[] filePaths)
    {
    return _fFilePathOpenHandler.handleFilePathOpen(filePaths);
    }

  /**********************************/
  /* registration with Application */
  /**********************************/

  public void addFilePathOpenHandler (ApplicationSkeletonFace appSkel)
    {
    // Registers only when an Application exists; the appSkel argument is not used.
    if (Application.getApplication() != null)
      {
      Application.getApplication().addApplicationListener(this);
      }
    }

  public void handleOpenFile (ApplicationEvent e) // overrides ApplicationAdapter
    {
    // The list returned for the opened path is discarded.
    handleFilePathOpen(e.getFilename());
    }

  public boolean isReady ()
    {
    if (_fFilePathOpenHandler.getAppReady() == this) return true;
    else return _fFilePathOpenHandler.isReady();
    }

  public boolean isAppReady()
    {
    if (_fFilePathOpenHandler.getAppReady() == this) return true;
    else return _fFilePathOpenHandler.isReady();
    }
  }
