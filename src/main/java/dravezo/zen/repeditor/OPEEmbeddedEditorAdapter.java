package dravezo.zen.repeditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import dravezo.awt.MessageDialog;
import dravezo.proofeditor.PEProofEditor;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
 * ONLY USE THIS IF YOU'RE A SIMPLE EDITOR AND DON'T NEED ANY OF
 * THE EDITOR INTERFACE METHODS.
 */
public abstract class OPEEmbeddedEditorAdapter extends JComponent implements OPEEmbeddedEditor, FocusListener {

	/**
	 * A public mutable static; changing it affects every editor that uses setEditorSize.
	 */
	public static int MINIMUM_FONT_SIZE = 9;

	public OPEEmbeddedEditorAdapter() {
		super();
	}

	public void aboutToSave(boolean ignoreStyle) {
		// This method is called on all the embedded editors on the verge of a save
		// so that they can make sure that the have finished decoding their text.
	}
	
	public void init() {}
	
	public void actionPerformed(ActionEvent e) {
		// Each command string must match the one used by the menu action; unknown commands are
		// ignored.
		if (e.getActionCommand().equals("CUT_CMD"))
			doCut();
		else if (e.getActionCommand().equals("COPY_CMD"))
			doCopy();
		else if (e.getActionCommand().equals("PASTE_CMD"))
			try {
				doPaste();
			} catch (UnsupportedFlavorException ufe) {
				// A paste in an unsupported data flavor is reported to the user and does not
				// propagate.
				new MessageDialog("Cannot Paste", "This type of data cannot be pasted here.");
			}
		else if (e.getActionCommand().equals("CLEAR_CMD"))
			doClear();
		else if (e.getActionCommand().equals("SELECT_ALL_CMD"))
			doSelectAll();
	}
	
	public void replaceProofEditor(PEProofEditor pe) {}
	
	public void bringToFront() {}
	
	public void closingRepresentation() {}
	
	public void doneFromSave(boolean ignoreStyle) {}
	
	public String getClipboardText() { return ""; }
	
	public OPERepDriver getRepDriver() { return null; }

	/**
	 * Defaults to empty, so isUnedited is also true until a subclass overrides isEmpty.
	 */
	public boolean isEmpty() { return true; }

	public boolean isDefault() { return false; }

	public boolean isUnedited() { return isEmpty(); }
	  
	public void refresh() {}
	
	public void setAuthorMode(boolean b) {}

	public void setChangeFF(boolean b) {}

	protected PESStepToEditorFace step;
	public void setStep(PESStepToEditorFace s) { step = s; }
	public PESStepToEditorFace getStep() { return step; }

	public String getInfoText() { return null; }
  
	public Image getIconImage() { return null; }
	  
	/**
	 * Subclasses should store state, like it lives around here or something.
	 */
	public void saveState() {} 

	public void doCut() {}
	public void doCopy() {}
	public void doClear() {}
	public void doPaste() throws UnsupportedFlavorException {}
	public void doSelectAll() {}
	  
	public void setEditorSize(int size) {
		Font fold = getFont();
		// The font is still null during initialization, so resizing is skipped until one is set.
		if (fold == null) return; // called when initing, too early.
		// Sizes below the minimum are raised to it; for example, 7 becomes 9.
		if (size < MINIMUM_FONT_SIZE) // arbitrary, for holy readability of menus.
			size = MINIMUM_FONT_SIZE; 
		Font fnew = new Font(fold.getName(), fold.getStyle(), size);
		// Passes true, so the size counts as chosen by the user.
		changeFont(fnew, getFontMetrics(fnew), true);
	}
	
	public int getGridBagFill() { return GridBagConstraints.NONE; }
	
	public int changeFont(Font ft, FontMetrics fmt, boolean userHasChosenThisFont) {
		return 0;
	}
	
	public boolean comingIntoScope(Collection seenHeadDrivers) { return false; }
		
	public void demandFocus(Window w) {}

	public void focusChanging() {}
	
	/**
	 * A fixed 1000 by 1000 default; subclasses should return their real size.
	 */
	public Dimension formatRep(int guideRect) { return new Dimension(1000,1000); }

	public void prepareToPrint() {}
	
	public void donePrinting() {}
  
	public void gainingPEFocus() {}
	
	public void addDriver(StepDriverToStepEditorFace drv, OPEEmbeddedEditor ede, int iconNo) {}
	  
	public int getVertSupportPos() { return 0; } // buggy. Just 0 = N and 8 = S
	  
	public void goingOutOfScope() {}
	
	public void losingPEFocus() {}

	public void recalcMenus() {}
	  
	public void relinquishFocus() {}
		
	public void requestFocus() {
		// Fails with a NullPointerException if no step has been set, before focus is requested.
		getStep().toString();
		// On platforms that need it, focus is requested only within the window, so the window is
		// not brought forward.
		if (OPPlatformInfo.WorkaroundWindowFocusFight())
			super.requestFocusInWindow();
		else
			super.requestFocus();
	}
	  
	public void focusGained(FocusEvent evt) {
		// focusGained and focusLost require setStep to have been called first.
		step.stepGainedFocus();
	}
	public void focusLost(FocusEvent evt) {
		step.stepLostFocus();
	}
	/**
	 * Mouse events are swallowed; editors that handle the mouse must
	 * override this.
	 */
	public void processMouseEvent(MouseEvent mev) {
		// Every mouse event is dropped, so subclasses that need the mouse must override this.
		return;
	}

	/* the actions to be added to the diagram- (or any embedded-) editor
	 * dropdown menu; none by default.
	 */
	public Action[] getDiagramActions(final ActionListener l) {
		
		Action[] list = new Action[0];
		return list;
	}
	

	public abstract void setBackground(Color fontColor, Color background, boolean isDefault,
			   boolean chosenstep);
	
	/**
	 * This method lets you take control of the clipboard from PE.  If you
	 * want to use your own clipboard, rather than the one from DraveZo, then
	 * you should implement this method to set your own variable to the system
	 * clipboard.  DraveZo calls this method more or less in it's startup
	 * code, so typically you can simply call 
	 * Toolkit.getDefaultToolkit().getSystemClipboard() and it'll work.  After
	 * this method, you should not ask PE for the clipboard anymore.
	 */
	public void setClipboard(Clipboard cb) {
		
	}
	
	
	public String toString() {
	    return "Dumb Editor";
	}

	/**
	 * A dumb editor is one that knows nothing about menus or key accelerators.  
	 * Thus, if any such event comes down it will be trapped by us and handed
	 * to the oep-proof-editor for routing.  But _first_ we must interrogate it
	 * to see whether the thing is a key-binding, as that is the one thing the
	 * step knows how to handle...
	 */
	public boolean shouldProcessKeyEvent(KeyEvent k) {
		
		// Alt-key events are left to rule selection and are not processed here.
		if (k.isAltDown()) return false;
		// With no step there are no bindings to check, so the editor handles the key.
		if (step == null) return true;
		// Assumes the step is a SimpleStepFace whose proof editor is a PEProofEditor; anything
		// else throws ClassCastException.
		PEProofEditor ed = (PEProofEditor) ((SimpleStepFace) (step)).getProofEditor();
		return (!ed.isKeyBound(KeyStroke.getKeyStroke(k.getKeyCode(), k.getModifiers())));
	}
	
	protected boolean ruleSelectionEvent(KeyEvent k) {
		// look for what presidentDriver is picky about for ruleselection
		return 0 != (k.getModifiers() & InputEvent.ALT_MASK);
	}
	
	/**
	 * Keys bound in the proof editor are run there and consumed, so the editor never sees them.
	 */
	public void keyPressed(KeyEvent k) { // passes key bindings on to the proof editor
		if (step == null)
			return;
		PEProofEditor pe = (PEProofEditor)((SimpleStepFace)(step)).getProofEditor();

		KeyStroke st = KeyStroke.getKeyStroke(k.getKeyCode(), k.getModifiers());
		if (pe.isKeyBound(st)) {
			pe.processKeyBinding(st);
			k.consume();
			return;
		}
	}

	public void keyReleased(KeyEvent k) {

	}

	public void keyTyped(KeyEvent k) {

	}
	
}
