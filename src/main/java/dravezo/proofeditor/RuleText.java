package dravezo.proofeditor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import dravezo.util.Gestalt;
import dravezo.zen.proofdriver.OPDInferenceRule;

/**
 * The rule label beside a step: it shows the chosen name of the step's rule in the rule's colour.
 * On the focus step it carries the shared rule popup, which opens when the label is pressed;
 * otherwise presses go on to the step.
 */
public class RuleText extends JComponent {

  private static final long serialVersionUID = 1L;

  /** The font of the rule menus. */
  public static Font menuFont = Gestalt.FontNewInstanceOP("Font-Menu", Font.PLAIN, 12);

  public OPDInferenceRule _fRule;

  private Step _fStep;
  private int _fHeight;
  private boolean _fIsSimpleStep;
  private boolean _fMousies = true;
  private boolean _fPopupEnabled = true;
  private RulePopupMenu _fPopup;

  public RuleText(int height, Step step, OPDInferenceRule rule, boolean visible,
                  boolean isSimpleStep, boolean showStepNumbers) {
    _fHeight = height;
    _fStep = step;
    _fRule = rule;
    _fIsSimpleStep = isSimpleStep;
    setFont(menuFont);
    setVisible(visible);
    // Needed so processMouseEvent receives mouse events even with no mouse listener.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    setUpSize();
  }

  public OPDInferenceRule getRule() {
    return _fRule;
  }

  /** Shows another rule; repaint and relayout say whether to redraw and lay out again now. */
  public void setRule(OPDInferenceRule rule, boolean repaint, boolean relayout) {
    _fRule = rule;
    setUpSize();
    if (relayout) revalidate();
    if (repaint) repaint();
  }

  public void setVisibility(boolean visible, boolean relayout) {
    setVisible(visible);
    setUpSize();
    if (relayout) revalidate();
    repaint();
  }

  /** Sizes the label to the rule's name in the current font. */
  public void setUpSize() {
    Dimension d = getPreferredSize();
    setSize(d);
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    String name = (_fRule == null) ? null : _fRule.getChosenName();
    // 8 pixels of padding, 4 on each side to match the text drawn at x = 4; a null rule or name
    // gives zero width.
    int w = (name == null) ? 0 : fm.stringWidth(name) + 8;
    // Never lower than the height given to the constructor.
    return new Dimension(w, Math.max(_fHeight, fm.getHeight()));
  }

  public void setEditorSize(int points) {
    // Derives a font of the given point size from the current one; its other attributes stay.
    setFont(getFont().deriveFont((float) points));
    setUpSize();
  }

  public void enableMousies(boolean mousies) {
    _fMousies = mousies;
  }

  public void disablePopup() {
    _fPopupEnabled = false;
  }

  public void enablePopup() {
    _fPopupEnabled = true;
  }

  /** Asked to give up a focus lock: an open rule popup is closed, and the lock is given up. */
  public boolean relinquishFocusLock() {
    if (_fPopup != null && _fPopup.isVisible()) _fPopup.setVisible(false);
    // Always gives up the lock.
    return true;
  }

  /** The popup's rule choices now go to this label's step. */
  public void installRulePopup(RulePopupMenu popup) {
    _fPopup = popup;
    // The step becomes the target, so it receives the event of the chosen rule.
    if (popup != null) popup.setTarget(_fStep);
  }

  public void deinstallRulePopup() {
    if (_fPopup != null) {
      if (_fPopup.isVisible()) _fPopup.setVisible(false);
      // Clearing the target keeps a later choice from reaching this step.
      _fPopup.setTarget(null);
    }
    _fPopup = null;
  }

  protected void processMouseEvent(MouseEvent e) {
    // When the popup can open, every mouse event is consumed here, so no click reaches the step.
    if (_fPopup != null && _fIsSimpleStep && _fMousies && _fPopupEnabled) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        // Steps that are not SimpleSteps pass null, which enables every rule.
        _fPopup.aboutToShow(_fStep instanceof SimpleStep ? ((SimpleStep) _fStep).getRepresentations(true) : null);
        // Opens just below the label.
        _fPopup.show(this, 0, getHeight());
      }
      return;
    }
    if (_fStep != null && _fMousies)
      _fStep.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, _fStep));
  }

  protected void paintComponent(Graphics g) {
    if (_fRule == null || _fRule.getChosenName() == null) return;
    Color c = _fRule.getColor();
    g.setColor(c == null ? Color.black : c);
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    // Centres the text vertically: a 20-pixel label with a 14-pixel font of ascent 11 puts the
    // baseline at 3 + 11 = 14.
    int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
    g.drawString(_fRule.getChosenName(), 4, y);
  }
}
