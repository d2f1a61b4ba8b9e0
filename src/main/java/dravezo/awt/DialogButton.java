/*
 * Wraps one button inside a Container and switches between a custom-painted MacButton and a native
 * AWTButton. ButtonInRing sizes the container around whichever button is chosen and draws a ring
 * for default buttons. Every constructor builds a MacButton; addNotify later uses the type flags
 * and OPPlatformInfo to decide whether to swap in an AWTButton, copying the action command,
 * listeners, visibility and enabled state across. Label, listener, font, bounds and event calls on
 * DialogButton are forwarded to whatever _fTheButton holds, so that field is the state every
 * public method depends on. addNotify also registers the button as key and window listener on its
 * top-level container and on nested text components, so Enter and Escape become a synthetic press
 * and release or a direct action.
 */
package dravezo.awt;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;

/**
 * Provides a dialog button. For Windows, this will be a simple button. On
 * Mac, a more complicated UI is built and managed.
 */
public class DialogButton
  extends Container
  implements KeyListener, WindowListener
{
  /**
   * Keeps only the five low flag bits (FIXED_SIZE | BUTTON_TYPE_MASK is 31), so higher bits passed
   * in are dropped; for example 33 is stored as 1, DEFAULT. All the is and set flag methods below
   * read and write through this word.
   */
  public void setButtonKeyType (int newType) {
    _fButtonKeyType = newType & (FIXED_SIZE | BUTTON_TYPE_MASK);
  }
  
  public int getButtonKeyType () {
    return _fButtonKeyType;
  }
  /**
   * Bit word of type flags; starts as NORMAL, with no flags set, and is replaced in the main
   * constructor.
   */
  int _fButtonKeyType = NORMAL;
  /**
   * The button every forwarding method talks to: a MacButton from construction, replaced by
   * _fPeerButton in addNotify when a native button is chosen.
   */
  ButtonInterface _fTheButton;
  /**
   * Native button, created at most once by addNotify; while null, key handling synthesizes mouse
   * events for the custom button instead of calling doAction.
   */
  AWTButton _fPeerButton;
  /**
   * Sizes and paints the padding ring around _fTheButton; it must be pointed at the new button
   * whenever _fTheButton changes.
   */
  ButtonInRing _fButtonInRing;
  /**
   * Cleared by addNotify when Enter and Escape need no translation for this button; addNotify
   * never sets it back to true.
   */
  boolean _fConvertKeyEvents = true;
  /**
   * True when addNotify found text components under the top-level container and attached this
   * listener to them.
   */
  boolean _fExistsTextComponents = false;
  /**
   * Set when the native button is the first component of the top-level container and takes the
   * keys itself; windowActivated then skips requesting focus.
   */
  boolean _fKeysAreHandledByPeer = false;
  /**
   * Font last passed to setFont, possibly null; addNotify reapplies it, or the button's own font
   * when it is null.
   */
  Font _fFont = null;
  /**
   * Size recorded by setBounds or getPreferredSize; once a fixed-size flag is set, the fixed width
   * or height is taken from here.
   */
  Dimension _fLastSize = null;
  public DialogButton (String label) {
    this(label, NORMAL);
  }
  public DialogButton (String label, int buttonType) {
    this(label, buttonType, 0);
  }
  public DialogButton (String label, Rectangle bounds) {
    this(label, bounds, NORMAL);
  }
  public DialogButton (String label, Rectangle bounds, int buttonType) {
    this(label, buttonType);
    // With a fixed-size flag, the flags are cleared for the duration so that setBounds records the
    // requested width and height in _fLastSize; once the flags are restored, later setBounds and
    // getPreferredSize calls keep that size.
    if (isFixedSize()) {
      int savedType = getButtonKeyType();
      // Negate the fixed size requirement for now.
      setFixedSize(NORMAL);
      Dimension fixedSize = new Dimension(bounds.width, bounds.height);
      // With the fixed bits cleared, _getNewSize returns the size of bounds unchanged, so a 120 by
      // 30 request stays 120 by 30.
      fixedSize = _getNewSize(fixedSize, getSize());
      setBounds(bounds.x, bounds.y, fixedSize.width, fixedSize.height);
      setFixedSize(savedType);
    } else {
      setBounds(bounds);
    }
  }
  /**
   * Chains to the main constructor with no font and a padding of 4 by 0, which MacButton grows to
   * 7 by 3; passing true for defaultButton adds the DEFAULT flag.
   */
  public DialogButton (String label, boolean defaultButton, int stupidMacPadding) {
    this (label, null, new Dimension(4,0), defaultButton ? DEFAULT : NORMAL, stupidMacPadding);
  }
  public DialogButton (String label, int buttonType, int stupidMacPadding) {
    this (label, null, new Dimension(4,0), buttonType, stupidMacPadding);
  }
  
  /**
   * The font used by custom buttons when none is given.
   */
  private static Font DEFAULT_FONT = 
    Gestalt.FontNewInstance("SansSerif", Font.BOLD, 12);
  
  /**
   * The colors used to draw the custom button.
   */
  public static final Color _fStockGray = new Color(221,221,221);
  private static Color _fStockKitty = new Color(187,187,187);
  private static Color _fRightStockKitty = new Color(0x79,0x79,0x79);
  private static Color _fBotRightStockLine = new Color(0x77,0x77,0x77);
  private static Color _fInnerBotRightStockLine = new Color(0xaa,0xaa,0xaa);
  private static Color _fInvertGray = new Color(0x66,0x66,0x66);
  private static Color _fTopLeftInvertLine = new Color(0x44,0x44,0x44);
  private static Color _fInnerTopLeftInvertLine = new Color(0x55,0x55,0x55);
  private static Color _fBotRightInvertLine = new Color(0x88,0x88,0x88);
  private static Color _fInnerBotRightInvertLine = new Color(0x77,0x77,0x77);
  private static Color _fDoubleKittyOne = new Color(0xcc,0xcc,0xcc);
  /**
   * The label colors for enabled and disabled buttons.
   */
  static Color _fEnabledTextColor = Color.black;
  static Color _fDisabledTextColor = Color.darkGray;
  
  /**
   * Flag bits combined in the button key type word. FIXED_SIZE is FIXED_WIDTH plus FIXED_HEIGHT (8
   * + 16), and BUTTON_TYPE_MASK covers all five bits.
   */
  public static final int NORMAL = 0;
  public static final int DEFAULT = 1;
  public static final int CANCEL = 2;
  public static final int MAC = 4;
  public static final int FIXED_WIDTH = 8;
  public static final int FIXED_HEIGHT = 16;
  public static final int FIXED_SIZE = 24;
  public static final int BUTTON_TYPE_MASK = 31;
  
  /**
   * Holds the real button at an inset of _fXPadding by _fYPadding inside the DialogButton and
   * draws the ring around it for default buttons. Its sizes and bounds are in the DialogButton's
   * coordinates.
   */
  class ButtonInRing {
    int _fXPadding = 0;
    int _fYPadding = 0;
    ButtonInterface _fButton = null;
    Dimension _fSavedButtonSize = null;
    Polygon _fOuterPoly = null;
    Polygon _fInnerOuterPoly = null;
    ButtonInRing () {
      this(null);
    }
    ButtonInRing (ButtonInterface aButton) {
      setButton(aButton);
    }
    /**
     * A null button is replaced by a fresh AWTButton. Padding follows the outer button's DEFAULT
     * flag at the time of the call: 1 pixel on Windows, 3 on Mac, 0 for non-default buttons, while
     * a default button on neither platform keeps its previous padding. Clearing the saved size
     * forces updateRing to rebuild the polygons for the new button.
     */
    void setButton (ButtonInterface aButton) {
      _fButton = (null == aButton)? new AWTButton() : aButton;
      if (isDefault()) {
        if (OPPlatformInfo.isOSWindows()) {
          _fYPadding = 1;
          _fXPadding = 1;
        } else if (OPPlatformInfo.isOSMac()) {
          _fYPadding = 3;
          _fXPadding = 3;
        }
      } else {
        _fYPadding = 0;
        _fXPadding = 0;
      }
      
      _fSavedButtonSize = null;
    }
    /**
     * Grows the button's size by the padding on both sides; with padding 3, an 80 by 22 button
     * needs an 86 by 28 container.
     */
    Dimension getButtonContainerSize (int w, int h) {
      return new Dimension(w + _fXPadding + _fXPadding, h + _fYPadding + _fYPadding);
    }
    /**
     * Inverse of getButtonContainerSize: an 86 by 28 container with padding 3 gives an 80 by 22
     * button placed at (3, 3).
     */
    void setButtonBounds (int w, int h) {
      if (null != _fButton) {
        _fButton.setBounds(_fXPadding, _fYPadding,
          w - (_fXPadding + _fXPadding), h - (_fYPadding + _fYPadding));
      }
    }
    /**
     * Rebuilds the ring polygons only when the button size differs from the last call, comparing
     * against a private copy of the size. They are built only for default buttons on Mac, from a
     * rectangle one pixel short of the padded area so the outline stays inside the container.
     */
    void updateRing () {
      if (null != _fButton) {
        Dimension currentSize = _fButton.getSize();
        if (null == _fSavedButtonSize || !_fSavedButtonSize.equals(currentSize)) {
          // Manual clone...
          _fSavedButtonSize = new Dimension(currentSize.width, currentSize.height);
          if (isDefault() && OPPlatformInfo.isOSMac()) {
            Rectangle bounds = new Rectangle (
              0, 0,
              _fSavedButtonSize.width + (_fXPadding+_fXPadding)-1,
              _fSavedButtonSize.height + (_fYPadding+_fYPadding)-1
            );
            int XPoly[] = new int[8];
            int YPoly[] = new int[8];
            _fOuterPoly = DialogButton.loadOuterPoly(bounds, XPoly, YPoly);
            _fInnerOuterPoly = DialogButton.loadInnerPoly(bounds, XPoly, YPoly);
          }
        }
      }
    }
    /**
     * Padding is added only for Mac default buttons, so a Windows default button reports the bare
     * button size even though setButtonBounds insets it by one pixel.
     */
    Dimension getPreferredSize () {
      Dimension prefSize = new Dimension(_fButton.getPreferredSize());
      if (OPPlatformInfo.isOSMac() && isDefault()) {
        prefSize.width += (_fXPadding+_fXPadding);
        prefSize.height += (_fYPadding+_fYPadding);
      }
      return prefSize;
    }
    /**
     * isShowing here is that of the enclosing DialogButton. The button is painted first so the
     * ring drawn after it lies on top; on Windows the ring is a rectangle around the whole padded
     * area.
     */
    void paint (Graphics g) {
      if (isShowing()) {
        updateRing();
        if (null != _fButton && null != g) {
          _fButton.paint(g);
          if (isDefault()) {
            if (OPPlatformInfo.isOSWindows()) {
              g.drawRect(0, 0, 
                _fSavedButtonSize.width + (_fXPadding+_fXPadding)-1,
                _fSavedButtonSize.height + (_fYPadding+_fYPadding)-1
              );
            } else if (OPPlatformInfo.isOSMac()) {
                DialogButton.paintOuterButton(g, _fOuterPoly, _fInnerOuterPoly, _fStockGray, _fStockKitty,
                  _fInnerBotRightStockLine, _fBotRightInvertLine, _fDoubleKittyOne
                );
            }
          }
        }
      }
    }
  }
  /**
   * Native java.awt.Button used as the peer button; the exposed methods let DialogButton reach
   * Button's protected event processing.
   */
  class AWTButton
    extends Button
    implements ButtonInterface
  {
    AWTButton () {
      this(null);
    }
    /**
     * A null label is shown as an empty string, while the action command is set to the label
     * exactly as passed.
     */
    AWTButton (String label) {
      super((null == label)? "" : label);
      super.setActionCommand(label);
    }
    public void exposedProcessMouseEvent (MouseEvent me) {
      super.processMouseEvent (me);
    }
    public void exposedProcessActionEvent (ActionEvent ae) {
      super.processActionEvent(ae);
    }
  }
  /**
   * Floor applied to every preferred size; a 65 by 22 button is reported as 80 by 22.
   */
  static Dimension sAbsoluteMinSize = new Dimension(80,20);
  /**
   * The size comes from the ring, and any fixed width or height is then replaced from _fLastSize.
   * In the fixed case _fLastSize is recorded only on the first call, so the fixed dimension keeps
   * its first value; otherwise each call records the new size. The 80 by 20 floor is applied after
   * recording, so _fLastSize can be smaller than the returned size.
   */
  public Dimension getPreferredSize () {
    Dimension prefSize = _fButtonInRing.getPreferredSize();
    if (isFixedSize()) {
      prefSize = _getNewSize (prefSize, _fLastSize);
      if (null == _fLastSize) {
        // Manual clone...
        _fLastSize = new Dimension(prefSize);
      }
    } else {
      // Manual clone...
      _fLastSize = new Dimension(prefSize);
    }
    return new Dimension(
      Math.max(prefSize.width, sAbsoluteMinSize.width),
      Math.max(prefSize.height, sAbsoluteMinSize.height)
    );
  }
  /**
   * Reports the preferred size, floor included, as the minimum as well.
   */
  public Dimension getMinimumSize () {
    return getPreferredSize();
  }
  /**
   * Calls shared by AWTButton and MacButton, letting DialogButton forward to either one through
   * _fTheButton.
   */
  interface ButtonInterface {
    public void setLabel (String newLabel);
    public String getLabel ();
    public void setActionCommand (String command);
    public String getActionCommand ();
    public void addActionListener (ActionListener al);
    public void removeActionListener (ActionListener al);
    public void setBounds (int x, int y, int width, int height);
    public Dimension getPreferredSize ();
    public Rectangle getBounds ();
    public Dimension getSize();
    public void setFont (Font font);
    public Font getFont ();
    public boolean isVisible ();
    public boolean isEnabled ();
    public void setVisible (boolean visible);
    public void setEnabled (boolean enabled);
    public void paint (Graphics g);
    public void exposedProcessMouseEvent (MouseEvent me);
    public void exposedProcessActionEvent (ActionEvent ae);
  }
  /**
   * Walks the component tree depth first and attaches kl to each TextComponent, returning how many
   * were found. Removing before adding keeps a repeated call from registering kl twice on the same
   * field.
   */
  public static int addKeyListenerToContainedTextComponents (Component comp, KeyListener kl) {
    int countAdds = 0;
    if (comp instanceof TextComponent) {
      comp.removeKeyListener(kl);
      comp.addKeyListener(kl);
      countAdds++;
    } else if (comp instanceof Container) {
      Component[] compsList = ((Container)comp).getComponents();
      for (int c=0; c<compsList.length; c++) {
        countAdds += addKeyListenerToContainedTextComponents(compsList[c], kl);
      }
    }
    return countAdds;
  }
  /** Chooses the button to use and registers as key listener once we are added. */
  public void addNotify () {
    // The null layout leaves the inner button where ButtonInRing.setButtonBounds places it.
    super.addNotify();
    setLayout(null);
    // A native button is used only when none exists yet and the MAC flag is clear; on Mac it also
    // needs isPlatformMRJPre2p1() to be false and the button to be neither default nor cancel.
    if (null == _fPeerButton && !isMacLook() && (!OPPlatformInfo.isOSMac() ||
      (!OPPlatformInfo.isPlatformMRJPre2p1() && !isDefault() && !isCancel()))
    ) {
      // Use a native AWT button instead of the custom-drawn one.
      _fPeerButton = new AWTButton(getLabel());
    }
    // Font, location and padded size are read before any swap, so when the swap happens in this
    // call they describe the custom button.
    Font savedFont = _fTheButton.getFont();
    Point loc = getLocation();
    Dimension size = _fTheButton.getSize();
    size = _fButtonInRing.getButtonContainerSize(size.width, size.height);
    Rectangle bounds = new Rectangle(loc.x, loc.y, size.width, size.height);
    // Three cases: the native button is already in place, it is swapped in now, or the custom
    // MacButton is added as the child.
    if (_fTheButton == _fPeerButton) {
      // The native button was already swapped in by an earlier addNotify.
      _fButtonInRing.setButton(_fTheButton);
    } else if (null != _fPeerButton) {
      // The swap copies the action command, listeners, visibility and enabled state through
      // DialogButton's forwarding methods, which now reach the native button;
      // MacButton.getActionCommand falls back to the label when no command was set.
      MacButton customButton = (MacButton)_fTheButton;
      _fTheButton = _fPeerButton;
      _fButtonInRing.setButton(_fTheButton);
      // Copy over the attributes of the "hidden" custom button
      // to the new _fTheButton.
      setActionCommand(customButton.getActionCommand());
      Enumeration e = customButton.getActionListeners().elements();
      while (e.hasMoreElements()) {
        addActionListener((ActionListener)e.nextElement());
      }
      add(_fPeerButton);
      setVisible(customButton.isVisible());
      setEnabled (customButton.isEnabled());
    } else {
      _fButtonInRing.setButton(_fTheButton);
      add((MacButton)_fTheButton);
    }
    
    // Resizing to the padded bounds also lays out the inner button through setButtonBounds.
    setBounds(bounds);
    // A font given through setFont takes precedence over the one saved from the button.
    if (OPPlatformInfo.isOSMac() || null == _fPeerButton) {
      if (null == _fFont) {
        setFont(savedFont);
      } else {
        setFont(_fFont);
      }
    }
    
    // Walk up to the top-level container, stopping at a Window.
    Container parentContainer = getParent();
    Container tempContainer = parentContainer;
    // Stops at the first Window or at the root container when no Window is an ancestor; if this
    // button has no parent yet, parentContainer stays null and nothing is registered.
    while (null != tempContainer && !(parentContainer instanceof Window)) {
      tempContainer = parentContainer.getParent();
      if (null != tempContainer) {
        parentContainer = tempContainer;
      }
    }
    
    // Key events are converted only for default or cancel buttons
    // whose keys are not already handled by the native peer button.
    if (null != parentContainer) {
      // Only this case marks the keys as handled by the native button; a button that is neither
      // default nor cancel converts no keys.
      if (OPPlatformInfo.isOSMac() && !OPPlatformInfo.isPlatformMRJPre2p1() &&
        null != _fPeerButton && isDefault() && !isCancel() &&
        // The peer button handles the keys when we are the first component.
        equals(parentContainer.getComponent(0))
      ) {
        _fConvertKeyEvents = false;
        _fKeysAreHandledByPeer = true;
      } else if (!isDefault() && !isCancel()) {
        _fConvertKeyEvents = false;
      }
      // The listener is added to the top-level container even when conversion is off.
      // convertKeyEvent still handles events from text components. Each listener is added once,
      // however often addNotify runs, as when the window is shown again after dispose.
      parentContainer.removeKeyListener(this);
      parentContainer.addKeyListener(this);
      
      if (_fConvertKeyEvents) {
        // Only direct children that are not DialogButtons are searched, descending into their
        // containers, so other dialog buttons don't receive this listener.
        Component[] compsList = parentContainer.getComponents();
        int countTextComponents = 0;
        for (int c=0; c<compsList.length; c++) {
          Component comp = compsList[c];
          if (!(comp instanceof DialogButton)) {
            countTextComponents += addKeyListenerToContainedTextComponents(comp, this);
          }
        }
        _fExistsTextComponents = (0 < countTextComponents);
      }
      // The window listener is needed only when windowActivated may have to request focus.
      if (parentContainer instanceof Window) {
        if (_fConvertKeyEvents || _fExistsTextComponents) {
          ((Window)parentContainer).removeWindowListener(this);
          ((Window)parentContainer).addWindowListener(this);
        }
      }
    }
  }
  
  // Custom-drawn button used when no native peer button is created.
  class MacButton
    extends Component
    implements ButtonInterface
  {
    String label;
    String actionCommand;
    transient ActionListener actionListener;
    
    // Expose the event processing to DialogButton.
    public void exposedProcessMouseEvent (MouseEvent me) {
      processMouseEvent (me);
    }
    public void exposedProcessActionEvent (ActionEvent ae) {
      processActionEvent (ae);
    }
    public String getLabel () {
      return label;
    }
    public void setActionCommand (String command) {
      actionCommand = command;
    }
    public String getActionCommand () {
      return actionCommand == null ? label : actionCommand;
    }
    /**
     * Listeners in insertion order, each held at most once because add and remove check membership
     * first.
     */
    Vector _fActionListeners = new Vector<ActionListener>(1);
    private int _fPaintTextX;
    private int _fPaintTextY;
    private Dimension _fPadding;
    public void addActionListener (ActionListener al) {
      if (!_fActionListeners.contains(al)) {
        _fActionListeners.addElement(al);
      }
    }
    public void removeActionListener (ActionListener al) {
      if (_fActionListeners.contains(al)) {
        _fActionListeners.removeElement(al);
      }
    }
    /**
     * Calls each listener synchronously in the order added, passing the same event object to all
     * of them.
     */
    public void processActionEvent (ActionEvent e) {
      Enumeration e2 = _fActionListeners.elements();
      while (e2.hasMoreElements()) {
        ((ActionListener)e2.nextElement()).actionPerformed(e);
      }
    }
    Vector getActionListeners () {
      return _fActionListeners;
    }
    /**
     * Action events go straight to the listeners; everything else, including the mouse events
     * enabled in the constructor, goes through Component's own processing.
     */
    protected void processEvent (AWTEvent e) {
      if (e instanceof ActionEvent) {
        processActionEvent ((ActionEvent)e);
        return;
      } else {
        // If our handler above did not consume the event,
        // distribute it to our superclass's event handler.
        super.processEvent (e);
      }
    }
    // Mouse tracking state.
    boolean _fMouseyDown = false;
    /**
     * _fMouseyDown is set by a press inside the inner polygon; _fMouseyLit tracks whether the
     * inverted look is currently drawn while dragging.
     */
    boolean _fMouseyLit = false;
    // These polygons are necessary to manage the spacing in and around
    // the custom button.
    private Polygon _fOuterPoly = null;
    private Polygon _fInnerOuterPoly = null;
    private Polygon _fInnerPoly = null;
    /**
     * Extra width added to the measured label text.
     */
    int _fStupidMacPadding = 0;
    /**
     * Always returns false, so inside MacButton the default-only spacing and outer polygons are
     * never used; DialogButton.isDefault is not consulted here.
     */
    boolean isDefault () {
      return false;
    }
    /**
     * The font is set before measuring because getLabelSize uses the current font metrics. The
     * first setLabel positions text against a zero size, and setBounds calls setLabel again with
     * the real size. The caller's padding Dimension is grown by 3 in place and kept: with 4 by 0
     * it becomes 7 by 3, and a 50 by 15 label gives 50 + 14 + 1 = 65 by 15 + 6 + 1 = 22.
     */
    public MacButton (String label, Font font, Dimension p, int stupidMacPadding) {
      setFont (font);
      setLabel (label);
      _fStupidMacPadding = stupidMacPadding;
      
      setActionCommand(label);
      Dimension size = getLabelSize(label, stupidMacPadding);
      p.width += 3;
      p.height += 3;
      _fPadding = p;
      // Default buttons need a little extra space to contain the MRJ-style
      // rounded corners and extra lines from the UI design aesthetic.
      int space = isDefault() ? 6 : 0;
      setBounds(0,0,size.width + (2*p.width) + space + 1, size.height + (2*p.height) + space + 1);
      setBackground (_fStockGray);
      // Mouse events are enabled explicitly because no mouse listeners are registered on this
      // component, which is what makes AWT call processMouseEvent for real clicks.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
    /**
     * Drawing is offset by the button's location because ButtonInRing.paint passes the
     * DialogButton's Graphics, where the button sits at its padding inset.
     */
    public void paint(Graphics g) {
      if (isShowing()) {
        Point p = getLocation();
        g.translate(p.x, p.y);
        paintStockLines(g);     
        g.translate(-p.x, -p.y);
      }
    }
    /**
     * Fills and outlines the inner polygon, adds light and dark edge lines for a raised look, and
     * draws the label last so it lies on top. Indexes follow loadPolys: 0 and 1 on the top edge, 2
     * and 3 on the right, 4 and 5 on the bottom, 6 and 7 on the left.
     */
    public void paintStockLines(Graphics g) {
      if (isDefault()) {
        paintOuterButton (g, _fOuterPoly, _fInnerOuterPoly, _fStockGray, _fStockKitty,
          _fInnerBotRightStockLine, _fBotRightInvertLine, _fDoubleKittyOne
        );
      }
      g.setColor (_fStockGray);
      g.fillPolygon(_fInnerPoly);
      g.setColor (Color.black);
      g.drawPolygon(_fInnerPoly);
      
      g.setColor (_fStockKitty);
      g.drawLine (_fInnerPoly.xpoints[1], _fInnerPoly.ypoints[1] + 1,
        _fInnerPoly.xpoints[2] - 1, _fInnerPoly.ypoints[2] + 1
      );
      g.drawLine (_fInnerPoly.xpoints[6] + 1, _fInnerPoly.ypoints[6],
        _fInnerPoly.xpoints[5], _fInnerPoly.ypoints[5] - 1
      );
      g.drawLine (_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 1,
        _fInnerPoly.xpoints[7] + 1, _fInnerPoly.ypoints[7]
      );
      g.setColor (Color.white);
      g.drawLine (_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0]+2,
        _fInnerPoly.xpoints[1] - 1, _fInnerPoly.ypoints[1] + 2
      );
      g.drawLine (_fInnerPoly.xpoints[0] + 1, _fInnerPoly.ypoints[0] + 3,
        _fInnerPoly.xpoints[0] + 1, _fInnerPoly.ypoints[0] + 3
      );
      g.drawLine (_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 3, 
        _fInnerPoly.xpoints[5], _fInnerPoly.ypoints[5] - 3
      );
      g.setColor (_fInnerBotRightStockLine);
      g.drawLine (_fInnerPoly.xpoints[5] + 1, _fInnerPoly.ypoints[6],
        _fInnerPoly.xpoints[4] - 1, _fInnerPoly.ypoints[3]
      );
      g.drawLine (_fInnerPoly.xpoints[4] - 1, _fInnerPoly.ypoints[4] - 3,
        _fInnerPoly.xpoints[4] - 1, _fInnerPoly.ypoints[4] - 3
      );
      g.drawLine (_fInnerPoly.xpoints[1], _fInnerPoly.ypoints[1] + 3,
        _fInnerPoly.xpoints[1], _fInnerPoly.ypoints[4] - 3
      );
      g.setColor (_fBotRightStockLine);
      g.drawLine (_fInnerPoly.xpoints[5] + 1, _fInnerPoly.ypoints[5] - 1,
        _fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 1
      );
      g.drawLine (_fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 2,
        _fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 2
      );
      g.drawLine (_fInnerPoly.xpoints[1] + 1 , _fInnerPoly.ypoints[1] + 3,
        _fInnerPoly.xpoints[1] + 1, _fInnerPoly.ypoints[4] - 2
      );
      // Text colour follows Component's own enabled state, not DialogButton.isEnabled.
      if (super.isEnabled()) {
        g.setColor (_fEnabledTextColor);
      } else {
        g.setColor (_fDisabledTextColor);
      }
      g.setFont (getFont());
      g.drawString (getLabel(), _fPaintTextX, _fPaintTextY);
    }
    /**
     * Pressed look: the same polygon with a dark fill and a white label. It draws in the button's
     * own coordinates, as given by getGraphics, so no translation is applied.
     */
    public void invert (Graphics g) {
      if (isDefault()) {
        paintOuterButton (g, _fOuterPoly, _fInnerOuterPoly, _fStockGray, _fStockKitty,
          _fInnerBotRightStockLine, _fBotRightInvertLine, _fDoubleKittyOne
        );
      }
      g.setColor (_fInvertGray);
      g.fillPolygon (_fInnerPoly);
      g.setColor (Color.black);
      g.drawPolygon (_fInnerPoly);
      
      g.setColor (_fTopLeftInvertLine);
      g.drawLine (_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 1,
        _fInnerPoly.xpoints[1], _fInnerPoly.ypoints[1] + 1
      );
      g.drawLine (_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 2,
        _fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 2
      );
      g.drawLine (_fInnerPoly.xpoints[7] + 1, _fInnerPoly.ypoints[7],
        _fInnerPoly.xpoints[6] + 1, _fInnerPoly.ypoints[6]
      );
      g.setColor (_fInnerTopLeftInvertLine);
      g.drawLine (_fInnerPoly.xpoints[0] + 1, _fInnerPoly.ypoints[0] + 2,
        _fInnerPoly.xpoints[1] - 1, _fInnerPoly.ypoints[1] + 2
      );
      g.drawLine(_fInnerPoly.xpoints[0] + 1, _fInnerPoly.ypoints[0] + 3,  
        _fInnerPoly.xpoints[0] + 1, _fInnerPoly.ypoints[0] + 3
      );
      g.drawLine(_fInnerPoly.xpoints[0], _fInnerPoly.ypoints[0] + 3,
        _fInnerPoly.xpoints[5], _fInnerPoly.ypoints[5] - 3
      );
      g.setColor(_fInnerBotRightInvertLine);
      g.drawLine(_fInnerPoly.xpoints[5] + 1, _fInnerPoly.ypoints[5] - 2,
        _fInnerPoly.xpoints[4] + 1, _fInnerPoly.ypoints[4] - 2
      );
      g.drawLine (_fInnerPoly.xpoints[4] - 1, _fInnerPoly.ypoints[4] - 3,
        _fInnerPoly.xpoints[4] - 1, _fInnerPoly.ypoints[4] - 3
      );
      g.drawLine (_fInnerPoly.xpoints[5], _fInnerPoly.ypoints[5] - 1,
        _fInnerPoly.xpoints[5], _fInnerPoly.ypoints[5] - 1
      );
      g.drawLine (_fInnerPoly.xpoints[1], _fInnerPoly.ypoints[1] + 3,
        _fInnerPoly.xpoints[1], _fInnerPoly.ypoints[4] - 3
      );
      g.setColor (_fBotRightInvertLine);
      g.drawLine (_fInnerPoly.xpoints[5] + 1, _fInnerPoly.ypoints[5] - 1,
        _fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 1
      );
      g.drawLine (_fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 2,
        _fInnerPoly.xpoints[4], _fInnerPoly.ypoints[4] - 2
      );
      g.drawLine(_fInnerPoly.xpoints[1] + 1, _fInnerPoly.ypoints[1] + 3, 
        _fInnerPoly.xpoints[1] + 1, _fInnerPoly.ypoints[4] - 2
      );
      g.setColor(Color.white);
      g.setFont (getFont());
      g.drawString(getLabel(), _fPaintTextX, _fPaintTextY);
    }
    /**
     * Centres the text: for a 65 by 22 button, a 50 by 15 label and a max ascent of 12, x is (65 -
     * 50) / 2 = 7 and the baseline y is (22 - 15) / 2 + 12 = 15. Integer division rounds odd
     * remainders down.
     */
    public void setLabel (String newLabel) {
      label = newLabel;
      FontMetrics fm = getFontMetrics(getFont());
      Dimension buttonSize = getSize();
      Dimension labelSize = getLabelSize(label, _fStupidMacPadding);
      // Default buttons need a little extra room for the outer ring.
      int space = isDefault() ? 6 : 0;
      _fPaintTextY = ((buttonSize.height - labelSize.height + space) / 2) + fm.getMaxAscent();
      _fPaintTextX = (buttonSize.width - labelSize.width + space) / 2;
      if (super.isShowing()) {
        repaint();
      }
    }
    /**
     * Width is the string width plus the extra padding; height uses the font's maximum ascent and
     * descent, so it does not depend on which characters the label holds.
     */
    public Dimension getLabelSize (String label, int stupidMacPadding) {
      FontMetrics fm = getFontMetrics(getFont());
      int w = fm.stringWidth(label) + stupidMacPadding;
      int h = fm.getMaxAscent() + fm.getMaxDescent();
      return new Dimension(w, h);
    }
    /**
     * Repaints only on an actual change and only while showing.
     */
    public void setEnabled(boolean b) {
      if (super.isEnabled() != b) {
        super.setEnabled(b);
        if (super.isShowing()) {
          repaint(); 
        }
      }
    }
    /**
     * Uses the same formula as the constructor, so it reflects label and font changes made after
     * construction.
     */
    public Dimension getPreferredSize () {
      Dimension prefSize = getLabelSize (getLabel(), _fStupidMacPadding);
      // Default buttons need a little extra room for the outer ring.
      int space = isDefault() ? 6 : 0;
      return new Dimension(prefSize.width + (2*_fPadding.width) + space + 1, prefSize.height + (2*_fPadding.height) + space + 1);
    }
    /**
     * Only enabled, showing buttons react. A press counts only inside the inner polygon, not in
     * its cut corners; the release fires the action only while the button is lit, so dragging off
     * and releasing outside fires nothing. Graphics from getGraphics are disposed after each
     * direct draw.
     */
    public void processMouseEvent (MouseEvent event) {
      if (super.isEnabled() && isShowing()) {
        Graphics g = null;
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED :
          if (_fInnerPoly.contains(event.getPoint())) {           
            _fMouseyLit = true;
            _fMouseyDown = true;
            g = getGraphics();
            if (null != g) {
              invert(g);
              g.dispose();
            }
          }
          break;
        case MouseEvent.MOUSE_RELEASED :
          if (_fMouseyLit) {     
            g = getGraphics();
            if (null != g) {
              Point p = getLocation();
              // paint adds the location back, so with the button's own Graphics the net offset is
              // zero.
              g.translate(-p.x, -p.y);
              paint(g);
              g.dispose();
            }
            _fMouseyLit = false;
            _fMouseyDown = false;
            // The release modifiers are passed on.
            processActionEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,getActionCommand(), event.getModifiers()));
          }
          break;
        }
      }
    }
    /**
     * Dragging outside the component bounds unlights the button and repaints it normally; dragging
     * back in while the mouse is still down relights it. Unlike a press, this test uses the full
     * rectangle.
     */
    public void processMouseMotionEvent (MouseEvent event) {
      if (isShowing()) {
        Graphics g = null;
        switch (event.getID()) {
        case MouseEvent.MOUSE_DRAGGED :
          if (_fMouseyLit && _fMouseyDown && !contains(event.getPoint())) {
            _fMouseyLit = false;
            g = getGraphics();
            if (null != g) {
              Point p = getLocation();
              g.translate(-p.x, -p.y);
              paint(g);
              g.dispose();
            }
          } else if (!_fMouseyLit && _fMouseyDown && contains(event.getPoint())) {
            _fMouseyLit = true;
            g = getGraphics();
            if (null != g) {
              invert(g);
              g.dispose();
            }
          }
          break;
        }
      }
    }
    /**
     * The polygon is built in local coordinates from 0,0 and one pixel smaller than the component,
     * so its right and bottom edges fall on the last pixel column and row: a 65 by 22 button gives
     * corners from (2, 0) to (62, 21). The label position is then recomputed for the new size.
     */
    public void setBounds(int x, int y, int w, int h) {
      super.setBounds(x, y, w, h);
      Rectangle bounds = new Rectangle (0, 0, w, h);
      int XPoly[] = new int[8];
      int YPoly[] = new int[8];
      bounds.width--;
      bounds.height--;
      
      if (isDefault()) {
        // Load the polys outer and inner that will be used to
        // layout our UI for the event processing code and draw space.
        _fOuterPoly = loadOuterPoly(bounds, XPoly, YPoly);
        _fInnerOuterPoly = loadInnerPoly(bounds, XPoly, YPoly);
      }
      loadPolys (XPoly, YPoly, 2, bounds);
      _fInnerPoly = new Polygon (XPoly, YPoly, 8);
      
      setLabel (getLabel());
    }
    /**
     * A null font keeps the current font, except that DEFAULT_FONT is applied when the MAC flag is
     * set or no font is available yet.
     */
    public void setFont(Font newFont) {
      if (null != newFont) {
        super.setFont(newFont);
      } else if (isMacLook() || null == getFont()) {
        super.setFont(DEFAULT_FONT);
      }
    }
  }
  
  /**
   * Fills the arrays with the eight points of an octagon that cuts each corner of bounds by i
   * pixels, going clockwise from the left end of the top edge. For bounds 0,0,64,21 and i of 2 the
   * points are (2,0), (62,0), (64,2), (64,19), (62,21), (2,21), (0,19), (0,2).
   */
  static void loadPolys(int XPoly[], int YPoly[], int i, Rectangle bounds) {
    XPoly[0] = bounds.x + i;
    YPoly[0] = bounds.y;
    XPoly[1] = bounds.x + bounds.width - i;
    YPoly[1] = bounds.y;
    XPoly[2] = bounds.x + bounds.width;
    YPoly[2] = bounds.y + i;
    XPoly[3] = bounds.x + bounds.width;
    YPoly[3] = bounds.y + bounds.height - i;
    XPoly[4] = bounds.x + bounds.width - i;
    YPoly[4] = bounds.y + bounds.height;
    XPoly[5] = bounds.x + i;
    YPoly[5] = bounds.y + bounds.height;
    XPoly[6] = bounds.x;
    YPoly[6] = bounds.y + bounds.height - i;
    XPoly[7] = bounds.x;
    YPoly[7] = bounds.y + i;
  }
  /**
   * Builds the polygon from bounds with 3-pixel corners, then shrinks the caller's bounds by 2 on
   * each side so that a following loadInnerPoly works on the area inside. The same arrays are
   * refilled by each call.
   */
  static Polygon loadOuterPoly (Rectangle bounds, int X[], int Y[]) {
    loadPolys (X, Y, 3, bounds);
    bounds.x += 2;
    bounds.y += 2;
    bounds.width -= 4;
    bounds.height -= 4;
    return new Polygon (X, Y, 8);
  }
  /**
   * Same as loadOuterPoly but with 2-pixel corners, shrinking the caller's bounds by 1 on each
   * side afterwards.
   */
  static Polygon loadInnerPoly (Rectangle bounds, int X[], int Y[]) {
    loadPolys (X, Y, 2, bounds);
    bounds.x++;
    bounds.y++;
    bounds.width -= 2;
    bounds.height -= 2;
    return new Polygon (X, Y, 8);
  }
  /**
   * Draws the ring of a default button: a black outer outline with shading just inside it, then
   * the inner outline in lighter and darker greys. The parameters shadow the static colours of the
   * same names, while _fBotRightStockLine is read from the class field.
   */
  static void paintOuterButton (Graphics g, Polygon _fOuterPoly, Polygon _fInnerOuterPoly,
    Color _fStockGray, Color _fStockKitty, Color _fInnerBotRightStockLine,
    Color _fBotRightInvertLine, Color _fDoubleKittyOne
  ) {
    // Draw the outline of the outer part of our custom UI.
    g.setColor(Color.black);
    g.drawPolygon(_fOuterPoly);
    g.setColor(_fStockGray);
    g.drawLine(_fOuterPoly.xpoints[0], _fOuterPoly.ypoints[0]+1,
      _fOuterPoly.xpoints[1]-1, _fOuterPoly.ypoints[1]+1);
    g.drawLine(_fOuterPoly.xpoints[0], _fOuterPoly.ypoints[0]+1,
      _fOuterPoly.xpoints[7]+1, _fOuterPoly.ypoints[7]);
    g.drawLine(_fOuterPoly.xpoints[0], _fOuterPoly.ypoints[0]+2,
      _fOuterPoly.xpoints[7]+2, _fOuterPoly.ypoints[7]);
    
    g.drawLine(_fOuterPoly.xpoints[7]+1, _fOuterPoly.ypoints[7],
      _fOuterPoly.xpoints[6]+1, _fOuterPoly.ypoints[6]-1);
    g.setColor(_fDoubleKittyOne);
    g.drawLine(_fOuterPoly.xpoints[6]+1, _fOuterPoly.ypoints[6],
      _fOuterPoly.xpoints[6]+1, _fOuterPoly.ypoints[6]);
    g.drawLine(_fOuterPoly.xpoints[1], _fOuterPoly.ypoints[1]+1,
      _fOuterPoly.xpoints[1], _fOuterPoly.ypoints[1]+1);
    
    g.setColor(_fStockKitty);
    g.drawLine(_fOuterPoly.xpoints[6]+2, _fOuterPoly.ypoints[6]+1,
      _fOuterPoly.xpoints[6]+2, _fOuterPoly.ypoints[6]+1);
    g.drawLine(_fOuterPoly.xpoints[1]+1, _fOuterPoly.ypoints[1]+2,
      _fOuterPoly.xpoints[1]+1, _fOuterPoly.ypoints[1]+2);
    
    g.setColor(_fBotRightInvertLine);
    g.drawLine(_fOuterPoly.xpoints[5], _fOuterPoly.ypoints[5]-1,
      _fOuterPoly.xpoints[5], _fOuterPoly.ypoints[5]-1);
    g.drawLine(_fOuterPoly.xpoints[2]-1, _fOuterPoly.ypoints[2],
      _fOuterPoly.xpoints[2]-1, _fOuterPoly.ypoints[2]);
    
    // Draw the inner part of our custom UI.
    g.setColor(_fInnerBotRightStockLine);
    g.drawPolygon(_fInnerOuterPoly);
    g.drawLine(_fInnerOuterPoly.xpoints[1]+1, _fInnerOuterPoly.ypoints[1],
      _fInnerOuterPoly.xpoints[1]+2, _fInnerOuterPoly.ypoints[1]+1);
    g.drawLine(_fInnerOuterPoly.xpoints[6], _fInnerOuterPoly.ypoints[6]+1,
      _fInnerOuterPoly.xpoints[6]+1, _fInnerOuterPoly.ypoints[6]+2);
    
    g.setColor(_fBotRightStockLine);
    g.drawLine(_fInnerOuterPoly.xpoints[0], _fInnerOuterPoly.ypoints[0]+1,
      _fInnerOuterPoly.xpoints[7]+1, _fInnerOuterPoly.ypoints[7]);
    g.drawLine(_fInnerOuterPoly.xpoints[1], _fInnerOuterPoly.ypoints[1]+1,
      _fInnerOuterPoly.xpoints[1]+1, _fInnerOuterPoly.ypoints[1]+2);
    
    g.drawLine(_fInnerOuterPoly.xpoints[3]-1, _fInnerOuterPoly.ypoints[3],
      _fInnerOuterPoly.xpoints[4], _fInnerOuterPoly.ypoints[4]-1);
    g.drawLine(_fInnerOuterPoly.xpoints[6]+1, _fInnerOuterPoly.ypoints[6],
      _fInnerOuterPoly.xpoints[5], _fInnerOuterPoly.ypoints[5]-1);
    
    
    g.drawLine(_fOuterPoly.xpoints[5]+1, _fOuterPoly.ypoints[5]-1,
      _fOuterPoly.xpoints[4], _fOuterPoly.ypoints[4]-1);
    g.drawLine(_fOuterPoly.xpoints[4]+1, _fOuterPoly.ypoints[4]-2,
      _fOuterPoly.xpoints[4]+1, _fOuterPoly.ypoints[4]-2);
    g.drawLine(_fOuterPoly.xpoints[4], _fOuterPoly.ypoints[4]-2,
      _fOuterPoly.xpoints[3]-2, _fOuterPoly.ypoints[3]);
    g.drawLine(_fOuterPoly.xpoints[2]-1, _fOuterPoly.ypoints[2]+1,
      _fOuterPoly.xpoints[3]-1, _fOuterPoly.ypoints[3]);
  }
  /**
   * Main constructor that the others chain to. A label equal to "cancel" in any case adds the
   * CANCEL flag. The flags are stored before the MacButton is built because MacButton.setFont
   * reads isMacLook. With a null font, _fFont stays null and addNotify later keeps the button's
   * own font.
   */
  public DialogButton (
    String label, Font font, Dimension p, int buttonType, int stupidMacPadding
  ) {
    if (null != label) {
      if (label.equalsIgnoreCase("cancel")) {
        buttonType |= CANCEL;
      }
    }
    setButtonKeyType (buttonType);
    _fTheButton = new MacButton (label, font, p, stupidMacPadding);
    _fButtonInRing = new ButtonInRing(_fTheButton);
    setFont(font);
  }
  /**
   * Fires an action from this DialogButton through the current button's listeners with the given
   * modifiers, without any mouse events; convertKeyEvent uses it when a native button is in place.
   */
  public void doAction (int modifiers) {
    processActionEvent (new ActionEvent(this,ActionEvent.ACTION_PERFORMED,getActionCommand(), modifiers));
  }
  public boolean isDefault () {
    return DEFAULT == (DEFAULT & getButtonKeyType());
  }
  public void setDefault (boolean isDefault) {
    if (isDefault)
      setButtonKeyType(getButtonKeyType() | DEFAULT);
     else
      setButtonKeyType(getButtonKeyType() & ~DEFAULT);
  }
  /**
   * True when any bit of flag is present in word, so a multi-bit flag such as FIXED_SIZE matches
   * when either half is set.
   */
  static boolean _isFlagSet(int word, int flag) {
    return (0 != (flag & word));
  }
  /**
   * Returns a copy of newSize with each fixed dimension taken from compSize; with FIXED_WIDTH, 120
   * by 30 and 80 by 22 give 80 by 30. A null compSize leaves newSize unchanged.
   */
  Dimension _getNewSize (Dimension newSize, Dimension compSize) {
    Dimension tempSize = new Dimension(newSize);
    if (isFixedWidth() && null != compSize) {
      tempSize.width = compSize.width;
    }
    if (isFixedHeight() && null != compSize) {
      tempSize.height = compSize.height;
    }
    return tempSize;
  }
  /**
   * Mouse events reaching the container, including those synthesized by convertKeyEvent, are
   * handed to the current inner button.
   */
  protected void processMouseEvent(MouseEvent me) {
    _fTheButton.exposedProcessMouseEvent(me);
  }
  public void addActionListener (ActionListener al) {
    _fTheButton.addActionListener(al);
  }
  public void removeActionListener (ActionListener al) {
    _fTheButton.removeActionListener(al);
  }
  public void setActionCommand (String command) {
    _fTheButton.setActionCommand(command);
  }
  public String getActionCommand () {
    return _fTheButton.getActionCommand();
  }
  /**
   * Dispatches to the inner button's listeners, which is where addActionListener registered them.
   */
  protected void processActionEvent (ActionEvent ae) {
    _fTheButton.exposedProcessActionEvent(ae);
  }
  public String getLabel () {
    return _fTheButton.getLabel();
  }
  public boolean isCancel () {
    return (CANCEL == (CANCEL & getButtonKeyType()));
  }
  public void setCancel (boolean isCancel) {
    if (isCancel)
      setButtonKeyType(getButtonKeyType() | CANCEL);
     else
      setButtonKeyType(getButtonKeyType() & ~CANCEL);
  }
  /**
   * True when either fixed bit is set, whereas isFixedWidth and isFixedHeight each test one bit.
   */
  public boolean isFixedSize () {
    return (0 != (FIXED_SIZE & getButtonKeyType()));
  }
  /**
   * Replaces only the fixed width and height bits with those of newValue; setFixedSize(NORMAL)
   * clears both and setFixedSize(FIXED_SIZE) sets both.
   */
  public void setFixedSize (int newValue) {
    setButtonKeyType( (getButtonKeyType() & ~FIXED_SIZE) | (newValue & FIXED_SIZE));
  }
  public boolean isFixedWidth () {
    return (FIXED_WIDTH == (FIXED_WIDTH & getButtonKeyType()));
  }
  public boolean isFixedHeight () {
    return (FIXED_HEIGHT == (FIXED_HEIGHT & getButtonKeyType()));
  }
  public boolean isMacLook () {
    return (MAC == (MAC & getButtonKeyType()));
  }
  public void setLabel (String newLabel) {
    _fTheButton.setLabel(newLabel);
  }
  public void paint(Graphics g) {
    _fButtonInRing.paint(g);
  }
  /**
   * Null is ignored. Only later font lookups in MacButton.setFont see the new value.
   */
  public static void setDefaultFont (Font newDefaultFont) {
    if (null != newDefaultFont) {
      DEFAULT_FONT = newDefaultFont;
    }
  }
  /**
   * With a fixed flag, the fixed dimension comes from _fLastSize, which the first call records and
   * later calls keep; without one, every call records the new size. The inner button is then
   * placed inside the padding.
   */
  public void setBounds(int x, int y, int w, int h) {
    if (isFixedSize()) {
      Dimension newSize = _getNewSize (new Dimension(w, h), _fLastSize);
      w = newSize.width;
      h = newSize.height;
      if (null == _fLastSize) {
        // Manual clone...
        _fLastSize = new Dimension(w, h);
      }
    } else {
      // Manual clone...
      _fLastSize = new Dimension(w, h);
    }
    super.setBounds(x, y, w, h);
    _fButtonInRing.setButtonBounds(w,h);
  }
  public void setBounds(Rectangle r) {
    setBounds(r.x, r.y, r.width, r.height);
  }
  public void setEnabled (boolean newEnabledState) {
    super.setEnabled(newEnabledState);
    _fTheButton.setEnabled(newEnabledState);
  }
  public void setVisible (boolean newVisibility) {
    super.setVisible(newVisibility);
    _fTheButton.setVisible(newVisibility);
  }
  /**
   * Both the container and the inner button must be enabled; setEnabled keeps the two in step.
   */
  public boolean isEnabled () {
    return super.isEnabled() && _fTheButton.isEnabled();
  }
  public boolean isVisible () {
    return super.isVisible() && _fTheButton.isVisible();
  }
  /**
   * Kept in _fFont so addNotify can reapply it to the button after a swap.
   */
  public void setFont (Font newFont) {
    _fFont = newFont;
    super.setFont(newFont);
    _fTheButton.setFont(newFont);
  }
  /**
   * Key typed events return early in convertKeyEvent, so only press and release do any work.
   */
  public void keyTyped (KeyEvent e) {
    convertKeyEvent(e);
  }
  public void keyPressed (KeyEvent e) {
    convertKeyEvent(e);
  }
  public void keyReleased (KeyEvent e) {
    convertKeyEvent(e);
  }
  /**
   * Handles Enter for default buttons and Escape for cancel buttons, from the top-level container
   * or from a text component; text component events are accepted even when conversion is off.
   */
  void convertKeyEvent(KeyEvent ke) {
    if (
      _fConvertKeyEvents || ke.getSource() instanceof TextComponent
    ) {
      boolean processedHere = false;
      getButtonKeyType();
      if (isDefault() || isCancel()) {
        int eventType = ke.getID();
        // 500 marks "not a press" until it is replaced by MOUSE_RELEASED below; key typed and
        // other events leave the method.
        int useMouseEventID = 500;
        switch (eventType) {
        case KeyEvent.KEY_PRESSED:
          useMouseEventID = MouseEvent.MOUSE_PRESSED;
          break;
        case KeyEvent.KEY_RELEASED:
          break;
        default:
          return;
        }
        if (500 == useMouseEventID) {
          useMouseEventID = MouseEvent.MOUSE_RELEASED;
        }
        int keyCode = ke.getKeyCode();
        switch (keyCode) {
        case KeyEvent.VK_ENTER:
          processedHere = isDefault();
          break;
        case KeyEvent.VK_ESCAPE:
          processedHere = isCancel();
          break;
        }
        // With a native button, the press is left unconsumed and the action fires on release.
        // Without one, press and release become a mouse press and release at the container's
        // centre, e.g. (40, 11) for an 80 by 22 button, which normally lies inside the inner
        // polygon, so the custom button lights and fires as it would for a click.
        if (processedHere) {
          if (null != _fPeerButton) {
            // With a peer button, fire the action on key release only.
            if (KeyEvent.KEY_RELEASED == eventType) {
              doAction(ke.getModifiers());
            } else {
              processedHere = false;
            }
          } else {
            Dimension size = getSize();
            int x = size.width / 2;
            int y = size.height / 2;
            processMouseEvent (
              new MouseEvent (
                  ke.getComponent(),
                  useMouseEventID, ke.getWhen(), ke.getModifiers(), x, y, 1, false
                )
              );
          }
          // Only events that produced an action or a mouse event are consumed, so other listeners
          // still see the rest.
          if (processedHere) {
            ke.consume();
          }
        }
      }
    }
  }
  public void windowOpened(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent we) {
    // Without text fields, the window itself needs the focus
    // to receive the shortcut keys.
    if (!_fConvertKeyEvents || _fExistsTextComponents) {
      return;
    }
    Window win = we.getWindow();
    // Focus is left alone when the window already has a focus owner.
    if (null == win || null != win.getFocusOwner()) {
      return;
    }
    boolean doRequestFocus = true;
    Component[] compsList = win.getComponents();
    // Only direct children of the window are checked for a button whose native peer handles the
    // keys; if one is found, focus is not moved.
    for (int c=0; c<compsList.length; c++) {
      Component comp = compsList[c];
      if (
        (comp instanceof DialogButton) &&
        ((DialogButton)comp)._fKeysAreHandledByPeer
      ) {
        doRequestFocus = false;
        break;
      }
    }
    if (doRequestFocus) {
      // Focus on the window lets the key listener that addNotify registered there receive Enter
      // and Escape.
      win.requestFocus();
    }
  }
  public void windowDeactivated(WindowEvent e) {}
}
