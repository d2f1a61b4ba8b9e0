package dravezo.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs a Runnable on the Swing event thread and waits for it; on that thread it runs at once. The
 * Runnable can leave a value with setReturn for the caller to read with getReturn.
 */
public class EventQueueInvokeAndWaitWrapper {

  private Object _fReturn;

  public void invokeAndWait(Runnable r) {
    // SwingUtilities.invokeAndWait throws an Error on the event thread, so the Runnable is run
    // directly there.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized so a value set on the event thread is seen by the waiting caller.
   */
  public synchronized void setReturn(Object value) {
    _fReturn = value;
  }

  public synchronized Object getReturn() {
    return _fReturn;
  }
}
