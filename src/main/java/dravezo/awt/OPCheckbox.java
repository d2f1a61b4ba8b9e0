package dravezo.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class OPCheckbox extends JComponent implements Checkboxer, java.awt.event.MouseListener {

    /** Padding between the edge of the component and the text or blob */
    protected Dimension _fPadding = new Dimension(DEFAULT_PADDING);

    protected Dimension _fCheckSize = new Dimension(DEFAULT_BOX_SIZE);
    protected int _fYCheckedBlob;
    protected int _fYUncheckedBlob;
    protected CatImage _fCheckedBlob;
    protected CatImage _fUncheckedBlob;

    /** Gap between the text and the check box */
    protected Dimension _fGap = new Dimension(DEFAULT_GAP);

    /** Label on the right side of the component */
    protected String _fLabel;

    /** Command string set on the action event */
    protected String _fActionCommand;

    /** Size of the label text */
    protected Dimension _fTextSize = new Dimension(0, 0);
    protected int _fTextMaxAscent;
    protected Dimension _fCachedSize = new Dimension(0, 0);

    protected Color _fEnabledColor = DEFAULT_ENABLED_COLOR;
    protected Color _fDisabledColor;
    protected boolean _fLabelUseFgColorWhenNotBlob = false;

    protected boolean _fState;
    protected boolean _fIsEditable = true;
    protected CheckboxGrouper _fCheckboxGroup;
    protected transient ItemListener _fItemListener;
    protected transient ActionListener _fActionListener;

    /** Create a checkbox with empty label, no group and initial state false */
    public OPCheckbox() {
	this("", false, null);
    }

    /** Create a checkbox with given label */
    public OPCheckbox(String label) {
	this(label, false, null);
    }

    /** Create a checkbox with given label and state */
    public OPCheckbox(String label, boolean state) {
	this(label, state, null);
    }

    /** Create a checkbox with given label in group with initial state */
    public OPCheckbox(String label, CheckboxGrouper group, boolean state) {
	this(label, state, group);
    }

    /** Create a checkbox with given label, state and group */
    public OPCheckbox(String label, boolean state, CheckboxGrouper group) {
	this(label, label, null, null, null, null, null, null, state, DEFAULT_ENABLED_COLOR, null, group, null, null);
    }

    /** Create a checkbox with given label, state, group and label color if not using blob */
    public OPCheckbox(String label, boolean state, CheckboxGrouper group, boolean labelUseFgColorWhenNotBlob) {
	this(label, state, group);
	_fLabelUseFgColorWhenNotBlob = labelUseFgColorWhenNotBlob;
    }

    /** Create a checkbox with given label, action, state, group, check/uncheck images, gap and padding */
    public OPCheckbox(String label, String actionCommand, boolean state, CheckboxGrouper group, CatImage checkedBlob, CatImage uncheckedBlob, Dimension gap, Dimension padding) {
        this(label, actionCommand, checkedBlob, uncheckedBlob, null, null, null, null, state, null, null, group, gap, padding);
    }

    /** Create a checkbox with given label, action, state, group, check/uncheck images, gap, padding, colors and font */
    public OPCheckbox(String label, String actionCommand, CatImage checkedBlob, CatImage uncheckedBlob, Font font, FontMetrics fm, Color fgColor, Color bgColor, boolean state, Color enabledColor, Color disabledColor, CheckboxGrouper group, Dimension gap, Dimension padding) {
	_fLabel = label;
	_fActionCommand = actionCommand;
	_fCheckboxGroup = group;
	// With a group, the state is first set to the opposite value so the group sees a change to
	// apply; the final state is then assigned directly, whatever the group did.
	if (null != _fCheckboxGroup) {
	    // Inverting here makes the group's call look like a real transition rather than a no-op on
	    // an unchanged state.
	    _fState = !state;
	    _fCheckboxGroup.setSelectedCheckbox(this, state);
	}
	_fState = state;
	_fCheckedBlob = checkedBlob;
	_fUncheckedBlob = uncheckedBlob;
	_fEnabledColor = enabledColor;
	_fDisabledColor = disabledColor;
	if (useBlobs()) {
	    if (null != gap) {
		_fGap.setSize(gap);
	    }
	    if (null != padding) {
		_fPadding.setSize(padding);
	    }
	} else {
            if (null != gap) {
		_fGap.setSize(gap);
	    }
	    if (null != padding) {
		_fPadding.setSize(padding);
	    }
	}
	if (null != fgColor) {
	    setForeground(fgColor);
	}
	if (null != bgColor) {
	    setBackground(bgColor);
	}
        if (null != font) {
            setFont(font);
        }
    }

    /** Return whether this object is using blobs for the check or not */
    protected boolean useBlobs() {
	return null != _fCheckedBlob && null != _fUncheckedBlob;
    }

    /** Generate a lighter version of c */
    public static Color avgWhite(Color c) {
	try {
	    return new Color(255 - ((255 - c.getRed()) >> 1),
		    255 - ((255 - c.getGreen()) >> 1),
		    255 - ((255 - c.getBlue()) >> 1));
	} catch (IllegalArgumentException ex) {
	    return new Color(255, 255, 255);
	}
    }

    /** Generate a darker version of c */
    public static Color avgBlack(Color c) {
	try {
	    return new Color(c.getRed() >> 1,
		c.getGreen() >> 1,
		c.getBlue() >> 1);
	} catch (IllegalArgumentException ex) {
	    return new Color(0,0,0);
	}
    }

    /** Notify the checkbox peer that the component is being added the to system; register self as a mouse listener, once however often it is added */
    public void addNotify() {
	super.addNotify();
	// Missing colours are filled in only now, since the inherited foreground may not be set until
	// the component joins a hierarchy.
	if (null == _fEnabledColor) {
	    _fEnabledColor = getForeground();
	}
	if (null == _fDisabledColor) {
	    _fDisabledColor = avgWhite(_fEnabledColor);
	}
	// Re-registers a checked box with its group once it is shown, so the group's selection matches
	// the state set in the constructor.
	if (_fState && null != _fCheckboxGroup) {
	    _fCheckboxGroup.setSelectedCheckbox(this);
	}
	// Blob offsets depend on the current height, so they are recomputed along with the cached
	// size.
	calculateCheckSize(getSize());
	cacheSize();
	removeMouseListener(this);
	addMouseListener(this);
    }

    /** Determine the font to use */
    public Font getFont() {
        Font f = super.getFont();
        if (null == f) {
            f = DEFAULT_FONT;
        }
        return f;
    }

    /** Set the font of the component */
    public void setFont(Font newFont) {
	super.setFont(newFont);
	// Clearing the height forces paint to measure the label again in the new font.
	_fTextSize.height = 0;
    }

    /** Return the size of the box+text */
    public Dimension getPreferredSize() {
	calculateCheckSize(getSize());
	Dimension d = new Dimension(_fCheckSize);
	if (null != _fLabel) {
	    FontMetrics fm = getFontMetrics(getFont());
	    // The height must fit the label's line height plus the vertical gap, or the box, whichever
	    // is taller.
	    d.height = Math.max(d.height, _fGap.height + fm.getHeight());
	    d.width += _fGap.width + fm.stringWidth(_fLabel);
	}
	// Padding applies on both sides of each axis.
	d.width += 2 * _fPadding.width;
	d.height += 2 * _fPadding.height;
	return d;
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    /** Paint the checkbox square */
    public void paintCheck(Graphics g) {
	// A null graphics means this is a direct repaint outside paint; that context is created here
	// and must be disposed here.
	boolean doDispose = null == g;
	if (doDispose) {
	    g = getGraphics();
	}
	if (!useBlobs()) {
	    g.setColor(isEnabled() ? getForeground() : _fDisabledColor);
	    g.fill3DRect(_fPadding.width, _fPadding.height, _fCheckSize.width, _fCheckSize.height, true);
	    if (_fState) {
		g.setColor(isEnabled() ? _fEnabledColor : _fDisabledColor);
		// The tick is drawn as two doubled strokes whose spacing grows with a quarter of the box
		// width; for example, a width of 12 gives dx = 4.
		int dx = (_fCheckSize.width >> 2) + 1;
		int x1 = _fPadding.width + 1 + 2;
		int x2 = x1 + dx - 1;
		int x3 = x2 + 2 * dx + 2 - 3;
		int y1 = _fPadding.height + (_fCheckSize.height >> 1) + 1;
		int y2 = _fPadding.height + _fCheckSize.height + 1 - 5;
		int y3 = _fPadding.height + 0 + 1 + 3;
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x2, y2, x3, y3);
		g.drawLine(x1 + 1, y1, x2, y2 - 1);
		g.drawLine(x2, y2 - 1, x3 - 1, y3);
	    }
	} else {
	    g.setColor(getBackground());
	    g.fillRect(_fPadding.width, _fPadding.height, _fCheckSize.width, _fCheckSize.height);
	    g.setColor(isEnabled() ? _fEnabledColor : _fDisabledColor);
	    if (_fState) {
		g.drawImage(_fCheckedBlob.getImage(), _fPadding.width, _fYCheckedBlob, this);
	    } else {
		g.drawImage(_fUncheckedBlob.getImage(), _fPadding.width, _fYUncheckedBlob, this);
	    }
	}
	if (doDispose) {
	    g.dispose();
	}
    }

    /** Paint the whole component, both checkbox and label */
    public void paint(Graphics g) {
	paintCheck(g);
	if (null != _fLabel) {
	    g.setColor(isEnabled() ? (useBlobs() ? _fEnabledColor : ( _fLabelUseFgColorWhenNotBlob ? getForeground() : _fEnabledColor )) : _fDisabledColor);
            Font f = getFont();
	    g.setFont(f);
	    // A height of zero or less marks the text metrics as stale; setFont and setLabel reset it
	    // so the label is measured again here before drawing.
	    if (0 >= _fTextSize.height) {
		FontMetrics fm = getFontMetrics(f);
		_fTextSize.setSize(fm.stringWidth(_fLabel), fm.getHeight());
		_fTextMaxAscent = fm.getAscent();
	    }
	    // The baseline is the gap plus the ascent plus half the spare height; for example, with a
	    // cached height 30, gap height 2 and text height 16, the offset is (30-2-16)>>1 = 6, so
	    // the baseline is 8 plus the ascent.
	    g.drawString(_fLabel, _fCheckSize.width + _fGap.width + _fPadding.width, _fGap.height + _fTextMaxAscent + ((_fCachedSize.height - _fGap.height - _fTextSize.height) >> 1));
	}
    }

    /** Set whether the component is editable */
    public synchronized void setEditable(boolean newEdit) {
	_fIsEditable = newEdit;
    }

    /** Return whether this component is being treated as editable */
    public boolean isEditable() {
	return _fIsEditable;
    }

    /** Toggle the state of the checkbox 
	@return the new state
     */
    public boolean toggle() {
	boolean newState;
	CheckboxGrouper group;
	// State and group are read together under the lock, but the group call runs outside it.
	synchronized (this) {
	    group = _fCheckboxGroup;
	    newState = _fState;
	}
	if (null != group) {
	    // In a group, selection goes through the group so it can update the other members; the
	    // request is the inverse of the current state.
	    group.setSelectedCheckbox(this, !newState);
	} else {
	    setState(!newState);
	}
	// This returns the field after the group or setState has run, so it shows what the group
	// actually chose, not just the requested value.
	return _fState;
    }

    /** Conditionally toggle the checkbox.  If the given boolean is different from current state, toggle. */
    public void toggle(boolean newState) {
	boolean prevState;
	synchronized (this) {
	    prevState = _fState;
	}
	if (newState != prevState) {
	    toggle();
	}
    }

    public void mouseEntered(java.awt.event.MouseEvent e) {
    }

    public void mouseExited(java.awt.event.MouseEvent e) {
    }

    public void mousePressed(java.awt.event.MouseEvent e) {
    }

    /** Toggle the state if the event occurs in the box part of the component */
    public void mouseReleased(java.awt.event.MouseEvent e) {
	if (isEditable()) {
	    if (isEnabled()) {
		Rectangle r = getBounds();
		Point p = e.getPoint();
		// The point is in component coordinates but getBounds is in parent coordinates, so the
		// point is shifted to match before testing.
		p.x += r.x;
		p.y += r.y;
		r.grow(-_fPadding.width, -_fPadding.height);
		Dimension boxSize;
		int boxY = r.y;
		if (!useBlobs()) {
		    boxSize = _fCheckSize;
		} else {
		    // With blobs, the hit box follows the image for the current state, and the two images
		    // may differ in size; it stands where paintCheck draws the image, centred vertically.
		    if (_fState) {
			boxSize = _fCheckedBlob.getSize();
			boxY = getY() + _fYCheckedBlob;
		    } else {
			boxSize = _fUncheckedBlob.getSize();
			boxY = getY() + _fYUncheckedBlob;
		    }
		}
		// The hit area is the padded bounds clipped to the box size at its top-left, or at the
		// image with blobs, so clicks on the label never toggle.
		r = r.intersection(new Rectangle(r.x, boxY, boxSize.width, boxSize.height));
		if (r.contains(p)) {
		    // When an action listener is registered, a click only fires the action and does not
		    // toggle; the listener must change the state itself.
		    if (null != _fActionListener) {
			_fActionListener.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
		    } else {
			toggle();
		    }
		}
	    }
	}
    }

    public void mouseClicked(java.awt.event.MouseEvent e) {
    }

    /** Return the label of the component */
    public String getLabel() {
	return _fLabel;
    }

    /** Set the label of the component */
    public synchronized void setLabel(String label) {
	_fLabel = label;
	_fTextSize.height = 0;
    }

    /** Return the current state of the checkbox */
    public boolean getState() {
	return _fState;
    }

    /** Call the special item listener method on the item listener */
    protected void processItemEvent(ItemEvent ie) {
	if (null != _fItemListener) {
	    _fItemListener.itemStateChanged(ie);
	}
    }
    
    /** Set the state of the checkbox 
	@param state the new state
     */
    public void setState(boolean state) {
	synchronized (this) {
	    _fState = state;
	}
	// Only the box is repainted immediately, and only while the component is showing, because a
	// new graphics context is needed for it.
	if (isShowing()) {
	    paintCheck(null);
	}
	// The listener is notified on every call, even when the state is unchanged.
	if (null != _fItemListener) {
	    // The label serves as the item of the event.
	    _fItemListener.itemStateChanged(new java.awt.event.ItemEvent(this, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, _fLabel, state ? java.awt.event.ItemEvent.SELECTED : java.awt.event.ItemEvent.DESELECTED));
	}
    }
    
    /** Return the label as the only selected element if checked, otherwise null */
    public Object[] getSelectedObjects() {
	// Returns null rather than an empty array when unchecked.
	if (_fState) {
	    return new Object[] {_fLabel};
	} else {
	    return null;
	}
    }

    public CheckboxGrouper getCheckboxGroup() {
	return _fCheckboxGroup;
    }

    public void setCheckboxGroup(CheckboxGrouper newGroup) {
	// The box leaves the old group before joining the new one, and the field is updated only after
	// both calls.
	CheckboxGrouper group = _fCheckboxGroup;
	if (null != group) {
	    group.removeCheckbox(this);
	}
	if (null != newGroup) {
	    newGroup.addCheckbox(this);
	}
	_fCheckboxGroup = newGroup;
    }

    public synchronized void addItemListener(ItemListener il) {
	_fItemListener = AWTEventMulticaster.add(_fItemListener, il);
    }
    
    public synchronized void removeItemListener(ItemListener il) {
	_fItemListener = AWTEventMulticaster.remove(_fItemListener, il);
    }
    
    protected void processActionEvent(java.awt.event.ActionEvent ae) {
	if (null != _fActionListener) {
	    _fActionListener.actionPerformed(ae);
	}
    }

    /** Determine what kind of event has occurred and delegate properly */
    protected void processEvent(java.awt.AWTEvent e) {
	// Action and item events go straight to the stored listeners; every other event takes the
	// inherited path.
	if (e instanceof java.awt.event.ActionEvent) {
	    processActionEvent((java.awt.event.ActionEvent)e);
	} else if (e instanceof java.awt.event.ItemEvent) {
	    processItemEvent((ItemEvent)e);
	} else {
	    super.processEvent(e);
	}
    }

    /** The only allowable type is ActionListener */
    public synchronized void addActionListener(ActionListener al) {
	_fActionListener = AWTEventMulticaster.add(_fActionListener, al);
    }
    
    public void removeActionListener(java.awt.event.ActionListener al) {
	_fActionListener = AWTEventMulticaster.remove(_fActionListener, al);
    }
    
    public synchronized void setActionCommand(String command) {
	_fActionCommand = command;
    }
    
    public String getActionCommand() {
	// Falls back to the label when no command was set.
	return (null == _fActionCommand) ? _fLabel : _fActionCommand;
    }

    /**
     * Without blobs this leaves the check size and blob offsets unchanged.
     */
    protected void calculateCheckSize(int width, int height) {
	if (useBlobs()) {
	    Dimension checkedSize = _fCheckedBlob.getSize();
	    Dimension uncheckedSize = _fUncheckedBlob.getSize();
	    // Each blob is centred vertically on its own height; if the image is taller than the
	    // component, the offset goes negative.
	    _fYCheckedBlob = (height - checkedSize.height) >> 1;
	    _fYUncheckedBlob = (height - uncheckedSize.height) >> 1;
	    // The box takes the larger width and height of the two images, so layout does not change
	    // between states.
	    _fCheckSize.setSize(Math.max(checkedSize.width, uncheckedSize.width), 
		Math.max(checkedSize.height, uncheckedSize.height));
	}
    }

    protected void calculateCheckSize(Dimension size) {
	calculateCheckSize(size.width, size.height);
    }

    protected void cacheSize() {
	// This size is used as the component height when the label is centred in paint.
	_fCachedSize = getSize();
    }

    /** Set the bounds of the component and cache size and position-related states */
    public void setBounds(int left, int top, int width, int height) {
	super.setBounds(left, top, width, height);
	// The check size and blob offsets are recomputed from the new height before the size is
	// cached.
	calculateCheckSize(width, height);
	cacheSize();
    }

}
