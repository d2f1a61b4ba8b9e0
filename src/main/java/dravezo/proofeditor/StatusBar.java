package dravezo.proofeditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import dravezo.zen.proofdriver.OPDCompletion;
import dravezo.zen.proofdriver.OPDProgress;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStatusPaint;
import dravezo.zen.proofeditor.StepFace;

/**
 * The bar under a proof (or truth table) window: it shows the status of the focus step and, while
 * a proof is checked, the progress of the check. It is also the completion a step check reports
 * to; whoever waits for a check to end waits on this object until isFinished.
 */
public class StatusBar extends JPanel implements OPDCompletion {

  private static final long serialVersionUID = 1L;

  /** Whether this bar shows check progress; a bar without it only shows statuses. */
  private final boolean _fShowProgress;

  private OPDStatusObject _fStatusObject;

  /** The active pane; a finished status is shown when it is for this pane's focus step. */
  private PaneContentAbs _fPev;

  /** The step whose check is running. */
  private StepFace _fStep;

  private boolean _fFinished = true;

  private boolean _fProgressShown = false;
  private int _fSoFar = 0;
  private int _fTotal = 0;

  public StatusBar(boolean showProgress) {
    _fShowProgress = showProgress;
    setBackground(Color.white);
    // 300 pixels wide; as high as one status line plus 8.
    setPreferredSize(new Dimension(300, OPDStatusPaint.lineHeight + 8));
  }

  /** Shows the given status; null clears the bar. */
  public void setStatusObject(OPDStatusObject status) {
    _fStatusObject = status;
    repaint();
  }

  public OPDStatusObject getStatusObject() {
    return _fStatusObject;
  }

  public void setPev(PaneContentAbs pev) {
    _fPev = pev;
  }

  /** Starts waiting for the check of the given step. */
  public synchronized void newCompletion(StepFace step) {
    _fStep = step;
    // Cleared here; set again only by finish or closingRepresentation.
    _fFinished = false;
  }

  public synchronized boolean isFinished() {
    return _fFinished;
  }

  /** One more step of a proof check is done; the count shows while the bar shows progress. */
  public void tick() {
    _fSoFar++;
    // With no known total, the bar resets to half full whenever it fills: tick 3 with total 0
    // makes the total 6, and tick 7 makes it 14.
    if (_fSoFar > _fTotal) _fTotal = 2 * _fSoFar;
    repaint();
  }

  /** Shows the progress of a check (true) or the status again (false). */
  public void switchBar(boolean progress) {
    _fProgressShown = progress && _fShowProgress;
    // Counts reset both when a check starts and when the status returns.
    _fSoFar = 0;
    _fTotal = 0;
    repaint();
  }

  // OPDCompletion

  public void begin(OPDProgress progress) {
    // The progress object is not read; counts come through feed and tick.
    switchBar(true);
  }

  public void feed(int sofar, int total) {
    _fSoFar = sofar;
    _fTotal = total;
    repaint();
  }

  /** The check is done: the step gets its status, and whoever waits on this bar wakes up. */
  public void finish(OPDStatusObject status) {
    StepFace step;
    // The step is read under the lock, but pefinish runs outside it, so the bar stays unlocked
    // while the step takes its status.
    synchronized (this) {
      step = _fStep;
    }
    if (step != null) {
      step.pefinish(status);
      // The bar shows the status only for the focus step, or when no pane is set.
      if (_fPev == null || _fPev.getFocusStep() == step) setStatusObject(status);
    }
    synchronized (this) {
      // Set only after the step has its status, so a waiter that wakes up sees it.
      _fFinished = true;
      notifyAll();
    }
  }

  /** Drops the references to the window; anyone still waiting is released. */
  public void closingRepresentation() {
    synchronized (this) {
      _fStep = null;
      _fPev = null;
      _fStatusObject = null;
      // Lets a waiter leave when the window closes before the check ends.
      _fFinished = true;
      notifyAll();
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (_fProgressShown) {
      int w = getWidth() - 10;
      // Clamped to the total: 5 of 4 fills w, and 3 of 6 with w = 290 fills 145.
      int done = (_fTotal > 0) ? w * Math.min(_fSoFar, _fTotal) / _fTotal : 0;
      g.setColor(Color.lightGray);
      g.fillRect(5, 3, done, getHeight() - 6);
      g.setColor(Color.black);
      g.drawRect(5, 3, w, getHeight() - 6);
    } else if (_fStatusObject != null && _fStatusObject._fShortComment != null) {
      _fStatusObject.paintStatus(g, getBackground());
    }
  }
}
