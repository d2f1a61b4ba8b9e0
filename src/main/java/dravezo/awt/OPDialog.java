/*
 * A Dialog that records which DialogButton closed it. When OPPlatformInfo.isOSWindows() is true,
 * an inner BorderLayout panel fills the dialog, and the layout, add and color overrides redirect
 * to that panel; otherwise the dialog holds its content itself. addImpl makes the dialog the
 * action listener of each DialogButton added, and actionPerformed finds the firing button by
 * action command, stores its index and reference, and hides the dialog. Enter, Escape and window
 * closing build the same event through pressDefaultButton and pressCancelButton. show packs the
 * dialog and places it relative to its parent.
 */
package dravezo.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import dravezo.util.OPPlatformInfo;

public class OPDialog
	extends Dialog
	implements ActionListener, KeyListener, WindowListener {

	// collects all components below cont, depth first, into comps
	public static Vector getComponentsRecursively(Container cont, Vector comps) {
		// When cont is null, comps comes back untouched, which is null if null was passed;
		// otherwise a non-null vector is always returned.
		if (null != cont) {
			// Sized for the direct children only; the Vector grows as nested components are
			// appended.
			if (null == comps)
				comps = new Vector(cont.getComponentCount());

			Component contComps[] = cont.getComponents();

			for (int c = 0; c < contComps.length; c++) {
				// Each child is appended before its own descendants, so a panel holding buttons A
				// and B, followed by button C, yields panel, A, B, C; button indices used
				// elsewhere follow this order.
				comps.addElement(contComps[c]);
				if (contComps[c] instanceof Container)
					comps = OPDialog.getComponentsRecursively((Container) contComps[c], comps);
			}
		}
		return comps;
	}

	public static Vector getDialogButtons(Container cont) {
		Vector comps = getComponentsRecursively(cont, null);
		if (null != comps) {
			synchronized (comps) {
				// Walks from the end so that removing an element never shifts the indices still to
				// be visited.
				for (int c = comps.size(); 0 < c--;) {
					Object obj = comps.elementAt(c);
					if (!(obj instanceof DialogButton))
						comps.removeElementAt(c);
				}
			}
		}
		return comps;
	}

	public Vector getDialogButtons() {
		return OPDialog.getDialogButtons(this);
	}

	/**
	 * Index of the last pressed button in getDialogButtons() order at press time; -1 until a
	 * button is pressed.
	 */
	private int fButtonPressed = -1;
    public int getButtonPressed() {return fButtonPressed;}
    protected void setButtonPressed(int newPress) { fButtonPressed = newPress;}
	
	private DialogButton _fDialogButtonPressed;
	public DialogButton getDialogButtonPressed() {return _fDialogButtonPressed;}
    protected void setDialogButtonPressed(DialogButton newButton) { _fDialogButtonPressed = newButton;}
	
	/**
	 * The shorter constructors fill in defaults: non-modal, empty title, centered, and the
	 * parent's colors.
	 */
	public OPDialog(Frame parent) {
		this(parent, false);
	}

	public OPDialog(Frame parent, boolean isModal) {
		this(parent, "", isModal);
	}

	public OPDialog(Frame parent, String title) {
		this(parent, title, false);
	}

	public OPDialog(Frame parent, String title, boolean isModal) {
		this(parent, title, isModal, true);
	}

	public OPDialog(
		Frame parent,
		String title,
		boolean isModal,
		boolean centered) {
		this(parent, title, isModal, centered, null, null);
	}

	public OPDialog(
		Frame parent,
		String title,
		boolean isModal,
		boolean centered,
		Color fgColor,
		Color bgColor) {
		super(parent, title, isModal);
		_fCentered = centered;
		if (OPPlatformInfo.isOSWindows()) {
			// On Windows all content goes into this inner panel, which then fills the dialog.
			_fActualContainer = new Panel(new BorderLayout());
			if (this != _fActualContainer) {
				String javaVersion = System.getProperty("java.version");
				if (null != javaVersion && javaVersion.startsWith("1.1.6")) {
					// super.setLayout is needed because the override would forward to the panel,
					// which is already assigned here. With GridBagLayout the panel keeps its
					// preferred size below a 1-pixel gap, while GridLayout stretches the single
					// panel over the whole dialog.
					super.setLayout(new GridBagLayout());
					GridBagConstraints gbcThisContainer = new GridBagConstraints();

					// leave 1 pixel between top of window and panel
					gbcThisContainer.insets = new Insets(1, 0, 0, 0);
					// super.add still reaches the overridden addImpl, and its comp !=
					// _fActualContainer test is what lets the panel itself land in the dialog.
					super.add(_fActualContainer, gbcThisContainer);
				} else {
					super.setLayout(new GridLayout());
					super.add(_fActualContainer);
				}
			}
		} else
			_fActualContainer = this;
		// With no color given, the parent's color is read, so parent must be non-null in that
		// case.
		super.setBackground(null == bgColor ? parent.getBackground() : bgColor);
		super.setForeground(null == fgColor ? parent.getForeground() : fgColor);
		// The panel's colors are copied directly because the color overrides only mirror to the
		// panel after windowOpened.
		if (this != _fActualContainer) {
			_fActualContainer.setBackground(super.getBackground());
			_fActualContainer.setForeground(super.getForeground());
		}
	}

	public void addNotify() {
		super.addNotify();
		// Listeners are added here, once however often addNotify runs, as when the dialog is shown
		// again after dispose.
		removeWindowListener(this);
		addWindowListener(this);
		removeKeyListener(this);
		addKeyListener(this);
	}

	/**
	 * False until windowOpened; before that, colors set or read on the dialog affect only the
	 * dialog itself.
	 */
	private boolean _fColorStablized;
	private boolean _containedColorIsValid() {
		return _fColorStablized && this != _fActualContainer && null != _fActualContainer;
	}
	public void setForeground(Color fgColor) {
		super.setForeground(fgColor);
		if (_containedColorIsValid())
			_fActualContainer.setForeground(fgColor);
	}
	public Color getForeground() {
		return _containedColorIsValid() ? _fActualContainer.getForeground() : super.getForeground();
	}

	public void setBackground(Color bgColor) {
		super.setBackground(bgColor);
		if (_containedColorIsValid())
			_fActualContainer.setBackground(bgColor);
	}
	public Color getBackground() {
		return _containedColorIsValid() ? _fActualContainer.getBackground() : super.getBackground();
	}

	private final Container _fActualContainer;
	/**
	 * Copies the dialog's colors onto the panel when they differ, so a color set before the window
	 * opened reaches the panel at the next paint or update.
	 */
	private void _updateColors() {
		if (_containedColorIsValid()) {
			Color superColor = super.getBackground();
			if (!superColor.equals(_fActualContainer.getBackground()))
				_fActualContainer.setBackground(superColor);
			superColor = super.getForeground();
			if (!superColor.equals(_fActualContainer.getForeground()))
				_fActualContainer.setForeground(superColor);
		}
	}
	public void paint(Graphics g) {
		_updateColors();
		super.paint(g);
	}

	public void update(Graphics g) {
		_updateColors();
		super.update(g);
	}

	public LayoutManager getLayout() {
		if (this == _fActualContainer)
			return super.getLayout();
		else
			return _fActualContainer.getLayout();
	}

	public void setLayout(LayoutManager mgr) {
		// The null test covers calls made during the superclass constructor, before the final
		// field is assigned.
		if ((this != _fActualContainer) && (null != _fActualContainer))
			_fActualContainer.setLayout(mgr);
		else
			super.setLayout(mgr);
	}

	public void invalidate() {
		// Acts only on a valid dialog, so a repeat call while the dialog is already invalid does
		// nothing; the panel is invalidated along with it.
		if (this.isValid()) {
			super.invalidate();
			if (_fActualContainer.isValid())
				_fActualContainer.invalidate();
		}
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		// Components go to the panel with their constraints and index unchanged; only the panel
		// itself, or any component when there is no separate panel, goes into the dialog.
		if ((this != _fActualContainer) && (comp != _fActualContainer))
			_fActualContainer.add(comp, constraints, index);
		else
			super.addImpl(comp, constraints, index);
		// Every DialogButton added, directly or inside an added container, reports to this dialog,
		// so pressing any of them closes it.
		if (comp instanceof DialogButton)
			((DialogButton) comp).addActionListener(this);
		else if (comp instanceof Container) {
			// The scan runs once, at add time, so buttons put into the container afterwards are
			// not registered.
			Vector buttons = OPDialog.getDialogButtons((Container) comp);
			for (int b = 0; b < buttons.size(); b++)
				((DialogButton) buttons.elementAt(b)).addActionListener(this);
		}
	}

	public void show() {
		this.pack();
		Container parent = getParent();
		if (null != parent) {
			Point loc = this.getLocation();
			// Repositions when centering is on or when the dialog still sits at (0,0).
			if (_fCentered || (0 == loc.x && 0 == loc.y)) {
				Rectangle parentBounds = parent.getBounds();
				Dimension thisSize = this.getSize();
				// getAlignmentX gives the share of the spare width placed to the left; with the
				// default 0.5, a parent at x=100 with width 800 and a dialog of width 300 give
				// 100+0.5*500=350, truncated to int.
				parentBounds.x += getAlignmentX() * (parentBounds.width - thisSize.width);
				// A dialog wider than its parent can get x<=0: a parent at x=0 with width 200 and
				// a dialog of width 400 give -100. It is then placed two title-bar heights in, and
				// the cast relies on the Frame parent the constructors take.
				if (0 >= parentBounds.x)
					parentBounds.x = OPPlatformInfo.FrameGetTitleBarHeight((Frame) this.getParent()) * 2;

				// The same rule applies vertically, using getAlignmentY and the heights.
				parentBounds.y += getAlignmentY() * (parentBounds.height - thisSize.height);
				if (0 >= parentBounds.y)
					parentBounds.y = OPPlatformInfo.FrameGetTitleBarHeight((Frame) this.getParent()) * 2;
				this.setLocation(parentBounds.x, parentBounds.y);
			}
		}
		super.show();
	}
	
	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by action command, not by source, so when two buttons share a
		// command, the first in tree order is recorded whichever one was clicked.
		String c = e.getActionCommand();
	    
		Vector buttonsList = this.getDialogButtons();
		if(null != buttonsList) {
			int countButtons = buttonsList.size(); 
			for (int b = 0; b < countButtons; ++b) {
		    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
		        if (c.equals(but.getActionCommand())) {
		        	// Hiding after recording lets a caller blocked in a modal show read
		        	// getButtonPressed and getDialogButtonPressed once it returns.
		        	this.setButtonPressed(b);
		        	this.setDialogButtonPressed(but);
		        	this.setVisible(false);
		        	break;
		        }		        
		    }
		}	    
	}
	
	/**
	 * Returns the first button in tree order whose label equals buttonLabel, or null for a null
	 * label or when nothing matches.
	 */
	public DialogButton getButton(String buttonLabel) {
		DialogButton retButton = null;
		if(null != buttonLabel) {
			Vector buttonsList = this.getDialogButtons();
			if(null != buttonsList) {
				int countButtons = buttonsList.size(); 
				for (int b = 0; b < countButtons; ++b) {
			    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
			        if (buttonLabel.equals(but.getLabel())) {
			        	retButton = but;
			        	break;
			        }		        
			    }
			}	    
		}
		return retButton;
	}
	
	public boolean setDefaultButton(String buttonLabel) {
		boolean retValue = false;
		if(null != buttonLabel) {
			Vector buttonsList = this.getDialogButtons();
			if(null != buttonsList) {
				int countButtons = buttonsList.size(); 
				// The loop does not stop at a match: every button with that label becomes default
				// and all others are cleared, so a label found nowhere clears every default and
				// returns false.
				for (int b = 0; b < countButtons; ++b) {
			    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
			    	if(null != but) {
			    		if(buttonLabel.equals(but.getLabel())) {
				        	but.setDefault(true);
				        	retValue = true;
				        } else {
				        	but.setDefault(false);
				        }
			    	}
			    }
			}	    
		}
		return retValue;
	}

	public boolean pressDefaultButton() {
		boolean retValue = false;
	    Vector buttonsList = this.getDialogButtons();
		if(null != buttonsList) {
			int countButtons = buttonsList.size(); 
			for (int b = 0; b < countButtons; ++b) {
		    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
		    	// The first default button in tree order is pressed through actionPerformed, which
		    	// looks the button up again by its action command.
		    	if((null != but) && (but.isDefault())) {
		    		ActionEvent actEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, but.getActionCommand());
		    		this.actionPerformed(actEvent);
                    retValue = true;
		    		break;
		    	}		        
		    }	        	
		}
		return retValue;
	}

	public boolean setCancelButton(String buttonLabel) {
		boolean retValue = false;
		if(null != buttonLabel) {
			Vector buttonsList = this.getDialogButtons();
			if(null != buttonsList) {
				int countButtons = buttonsList.size(); 
				for (int b = 0; b < countButtons; ++b) {
			    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
			    	if(null != but) {
			    		if(buttonLabel.equals(but.getLabel())) {
				        	but.setCancel(true);
				        	retValue = true;
				        } else {
				        	but.setCancel(false);
				        }
			    	}
			    }
			}	    
		}
		return retValue;
	}

	public boolean pressCancelButton(boolean isClosingWindow) {
		boolean retValue = false;
	    Vector buttonsList = this.getDialogButtons();
		if(null != buttonsList) {
			int countButtons = buttonsList.size(); 
			for (int b = 0; b < countButtons; ++b) {
		    	DialogButton but = (DialogButton) buttonsList.elementAt(b);
		    	// When closing the window, a dialog with exactly one button presses that button
		    	// even if it is not marked cancel; with two or more buttons and none marked
		    	// cancel, nothing is pressed.
		    	if((null != but) && (but.isCancel() || (isClosingWindow && 1 == buttonsList.size()) ) ) {
		    		ActionEvent actEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, but.getActionCommand());
		    		this.actionPerformed(actEvent);
                    retValue = true;
		    		break;
		    	}		        
		    }	        	
		}
		return retValue;
	}
	
    public void keyPressed(KeyEvent e) {
	}   
		
    public void keyReleased(KeyEvent e) {
		// Acts on key release and consumes the event only when a button was actually pressed;
		// Escape never uses the single-button fallback.
		switch(e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				if(this.pressDefaultButton()) {
					e.consume();
				}
				break;
			case KeyEvent.VK_ESCAPE:
				if(this.pressCancelButton(false)) {
					e.consume();
				}
				break;
		}
	}   
	
    public void keyTyped(KeyEvent e) {
	}   

    public void windowOpened(WindowEvent e) {
    	// From here on, color changes made on the dialog are mirrored to the inner panel.
    	_fColorStablized = true;
	}   
    public void windowClosing(WindowEvent e) {
		// When isOSMac() is true, closing does nothing here; otherwise a close with no cancel
		// button to press leaves the dialog open, since this path hides it only by pressing a
		// button.
		if(!OPPlatformInfo.isOSMac())
			this.pressCancelButton(true);
	}   
    public void windowClosed(WindowEvent e) {}   
    public void windowIconified(WindowEvent e) {}   
    public void windowDeiconified(WindowEvent e) {}   
    public void windowActivated(WindowEvent we) {}

    public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Defaults to true through the shorter constructors; the constructor body overrides this
	 * initializer.
	 */
	private boolean _fCentered = false;
	public void setCentered(boolean centered) { _fCentered = centered; }
	public boolean getCentered() { return _fCentered; }
}
