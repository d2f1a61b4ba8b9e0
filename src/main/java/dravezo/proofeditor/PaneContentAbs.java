package dravezo.proofeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.Scrollable;
import javax.swing.event.UndoableEditEvent;

import dravezo.awt.MessageDialog;
import dravezo.awt.TECKludge;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.PaneContentFace;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.toolbar.OPToolCenterFace;

/**
 * PaneContentAbs
 * Abstract class describing a JComponent that can be placed inside a ViewPort in a PEPane scroll pane. 
 */
public abstract class PaneContentAbs
	extends JComponent
	implements ActionListener, FocusListener, ComponentListener, PaneContentFace, Scrollable {

	private static final long serialVersionUID = 1L;
	protected static final int SLIDER_X_INSET	=	0;
	protected static final int PF_X_INSET		=	20;
	protected static final int PF_Y_INSET		=	10;	
	protected static final int PF_INIT_HT		=	80;

	protected static final int RMARGIN			=   20;
	protected static final int MINVIEWWIDTH		=	300;
	protected static final int DEFAULT_EDITOR_SIZE = 12;

	protected static final boolean DRAGUP = true;
	protected static final boolean DRAGDOWN = false;

	protected static final Font	_gTarskoid = Gestalt.FontNewInstanceOP("Font-FOL", Font.PLAIN, DEFAULT_EDITOR_SIZE );
	protected static final Font	_gTarskoidPrint = Gestalt.FontNewInstanceOP("Font-FOL_PRINT", Font.PLAIN, 8 );
	public static Color SUPPORT_COLOR = Color.pink;
	public static Color SELECT_COLOR = new Color(0.205f, 0.25f, 0.25f, 0.5f);

	// Color of the overall goal pane's background, and of the square extra guy we
	// put over the vertical proof.
	public static final Color GOAL_PANE_COLOR = Color.white;

	public static final int STEP_INSET = 15;

	// Minimum step height -- height of a blank step.
	public static final int STEP_INIT_HT = 24;
	public static final int STEP_INIT_HT_HALF =  12;

	public static final int _kvspacehf = 4;
	public static final int _kProofESpace = 1;

	// Static sentinels we use for setting the editing state.
	protected static final int NOCHECK = 0;
	protected static final int PROCESSINGPROOF = 1;
	protected static final int PROCESSINGSTEP = 2;

	// Clipboard shared by all panes.
	protected static final PEClipboard _fClipboard = new PEClipboard("");

	protected PEProofEditor	_fPE;
	protected PEPane _fVP;
	
	protected StatusBar _fStatusBar;
	protected LayoutManager _flm;
	protected boolean		_fWindowActive 						= false; // is window active
	protected boolean		_fScreenLock						= false; // is window being scrolled
	protected Color			_fBackground						= Color.white;
	protected int	_fProcessingCheck      =     NOCHECK; // Current editing state.

	protected StepFace pFirstSelectedStep = null;
	protected StepFace pLastSelectedStep = null;

	protected ProofFace _fTopDog;
	protected Dimension _fCurrentSize;
	protected boolean firstTime = false;

	/**
	 * Builds the pane at zero width and the given height, registers itself for its own focus and
	 * resize events, and hooks itself into the status bar; statusBar must not be null.
	 */
	public PaneContentAbs(int height, PEProofEditor frame, StatusBar statusBar, OPToolCenterFace toolCenter){
		super();
		_fPE = frame;
		_fStatusBar = statusBar;
		this.setBackground(_fBackground);
		setSize(0, height);
		addFocusListener(this);
		addComponentListener(this);
		statusBar.setPev(this);

		// On Windows double buffering is turned off for this pane.
		if (OPPlatformInfo.isOSWindows())
		{
			// RepaintManager.currentManager returns a shared manager, so turning double buffering
			// off here affects other components it manages too, not only this pane.
			RepaintManager repaintManager = RepaintManager.currentManager(this);
			repaintManager.setDoubleBufferingEnabled(false);
		}
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	@Override
	public java.awt.Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}   
	
	@Override
	public int getScrollableBlockIncrement(java.awt.Rectangle visibleRect, int orientation, int direction) {
		return 100; // pixels
	}
	
	@Override
	public int getScrollableUnitIncrement(java.awt.Rectangle visibleRect, int orientation, int direction) {
		return 10; // pixels
	}

	protected abstract void init(PEPane vp, PaneContentAbs peva);
	protected void init(PEPane vp, PaneContentAbs peva, ProofFace pface) {
		init(vp,pface);
	}
	protected void init(PEPane vp, ProofFace pface) { _fVP = vp; _fTopDog =  pface; }
	protected abstract void setUpMenus(MenuBar menuBar);

	protected void recalcMenus () {
		// Flag values are passed straight to the editor's repSelection; 10 is the base set with no
		// step selection and 19 the set used when steps are selected.
		int flags = 10;

		if (this.selectionContainsSteps()) {
			flags = 19;
		} else {
			Transferable contents = _fClipboard.getContents(this);
			// Bit 8 is added only when the clipboard holds proof steps, so step paste is offered
			// just for step data.
			if (contents != null) {
			    if (contents.isDataFlavorSupported(ClipProof._fClipProofFlavor)) {
			    	flags |= 8;
			    }
			}
		}

		_fPE.repSelection(flags);
	}

	protected void repSelection(int bits) {
		// Unlike recalcMenus, this keeps the caller's bits and only adds 8 for step data, or
		// clears the bits in 0xd when the clipboard holds other data and the focus step cannot be
		// edited.
		Transferable contents = _fClipboard.getContents(this);
		if (contents != null) {
		    if (contents.isDataFlavorSupported(ClipProof._fClipProofFlavor)) {
		    	bits |= 8;
		    } else if (!this.canEditStep()) {
		    	bits &= ~0xd;
		    } // else bits don't change.
		}

		if (null != _fPE)
			_fPE.repSelection(bits);
	}

	protected void setDirty () {_fPE.proofDirty(true); }
	protected abstract void resetDirty();

	// This is to intercept calls for turning the author stuff on and off in the corralled proof.
	protected abstract void authorMode(boolean onOff);

	// Print functions.
	protected abstract java.awt.Graphics printMe (PrintJob pjob, Graphics g, Rectangle shrink);

	public abstract void aboutToSave(boolean duringLoad);

	protected abstract void setEditorSize(int index);

	public abstract int getEditorSize();

	protected abstract void changeFont( Font textFont,
			FontMetrics fm);

	/**
	 * Cuts pointers off before we are freed in dynamic memory.
	 */
	protected void closingRepresentation () {
		_fPE = null;
		_fVP = null;
		_fStatusBar = null;
		_fTopDog = null;
	}

	public void scrollStepToVisible( StepFace f) {
		// The scrollbar listener is removed before the null check, so it is dropped even when
		// there is nothing to scroll to.
		_fPE.removeScrollbarAdjustmentListener();
		if (f==null) return;
		if (! (f.getSuperproof() instanceof Proof))
		{
			System.out.println("PaneContentAbs: Step superproof is not a Proof");
			return;
		}
		int h = 0;
		Proof p = (Proof)f.getSuperproof();
		// Step bounds are relative to their own subproof; summing each nested proof's y offset up
		// to the top proof gives a y in this pane's coordinates. The height gets 4 extra pixels so
		// the step's lower edge is not clipped.
		while( ! p._fTopProof) {
			h += p.getLocation().y;
			p = p._fSuperproof;
		}
		Rectangle r = f.getBounds();
		r.height += 4;
		r.y += h;
		if ( ! getVisibleRect().contains(r)){
			scrollRectToVisible(r);
		}
	}
	
	public void focusGained(FocusEvent fe) {
		// Temporary focus changes, such as a menu opening, are ignored so the focus step is not
		// re-entered each time.
		if (!fe.isTemporary() && (getFocusStep() != null))
		    getFocusStep().focusGained(fe);
	}

	public void focusLost(FocusEvent fe) {
	}

	public Frame getFrame() {
		return _fPE;
	}

	public void dumpProof() {
		if (_fPE._fProofDriver == null) {
			System.out.println("Cannot dumpProof, proof editor has null proofDriver pointer." );
		} else {
			System.out.println("****" );
			System.out.println(_fPE._fProofDriver.toString());
			System.out.println("****" );
		}
	}

	public void ErrorDialog (String errString) {
		new MessageDialog(_fPE,"Dravezo Error", errString);
	}
	/** 
     * Invoked when the component has been resized. 
     */
	public void componentResized(ComponentEvent e) {
		// The pane may not be set yet, so guard against that.
		if (_fVP != null) {
			_fVP.validate();
		}
	}
	
	/** 
     * Invoked when the component has been made invisible. 
     */
	public void componentHidden(ComponentEvent e) {}
	
	/** 
     * Invoked when the component has been made visible. 
     */
	public void componentShown(ComponentEvent e) {}
	
    /** Invoked when the component's position changes. */ 
	public void componentMoved(ComponentEvent e) {}

	protected abstract StepFace getFocusStep();

	protected abstract OPDStatusObject checkStep();

	protected void checkProof() {
	}

	// Keep focus slider in sync and move underlying Editor's cursor.
	protected abstract void parkFocus( boolean keepSlide);

	public abstract boolean canChangeFocusTo();

	// Sets the bar color to show the support selection.
	protected abstract void twiggleSupport (boolean on);

	/**************************************** Selection & shift-selection **********************/

	// True if the clipboard holds proof steps.
	protected boolean clipContainsSteps () {
		Transferable clipContents = _fClipboard.getContents(this);
		if (null == clipContents) {
			return false;
		} else {
			return clipContents.isDataFlavorSupported(ClipProof._fClipProofFlavor);
		}
	}

	// Returns the proof steps held by the clipboard.
	protected OPDEClipProof getClipProof() throws UnsupportedFlavorException, IOException {
		return (OPDEClipProof) _fClipboard.getContents(this).getTransferData(ClipProof._fClipProofFlavor);		
	}

	protected boolean selectionContainsSteps () {
		return ( (null != pFirstSelectedStep) && (null != pLastSelectedStep) );
	}

	protected void setStepSelectionEmpty () {
		pLastSelectedStep = null;
		pFirstSelectedStep = null;
		setCaretVisible(true,true);
		getFocusStep().requestFocus();
		repaint();
		recalcMenus();
	}

	// If we are already selecting steps, then user may wish to change his selection
	// in response to a shift-up-arrow or -down-arrow key. Modify first or last selection point accordingly.
	protected void extendStepSelection(boolean up, Step f) {
		
		if (!this.selectionContainsSteps())
		{
			// the focus step becomes the interior range limit
			this.selectSteps(up?f:getFocusStep(),up?getFocusStep():f);
		}
		else
		{
			// With a selection already present, only the end in the direction of travel moves; the
			// other end stays fixed.
			this.selectSteps(up?f:pFirstSelectedStep,up?pLastSelectedStep:f);
		}
	}

	protected abstract void selectSteps(StepFace first, StepFace last);

	/**
	 * ActionListener for when CUT PASTE, ect... menu items are selected 
	 * from the Edit menu 
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		
		if (command.equals("CUT_CMD")) {
			if (selectionContainsSteps()) {
				doCopy();
				doClear();
			} else if (canEditStep()) {
				getFocusStep().actionPerformed(ae);
			}
		} else if (command.equals("PASTE_CMD")) {
			if (clipContainsSteps()) {
				// If the step data cannot be read, the exception is printed and the paste goes
				// ahead without confirmation.
				try {
					if (!_fPE.confirmProofPaste(this.getClipProof(),  (Step) this.getFocusStep()) )
					{
						return;
					}
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The step after the anchor is noted before pasting; afterwards every step between
				// the anchor and that step, or the end of the list if there was none, counts as
				// pasted. For example, with the anchor at 2 and the next step moved to 5 after
				// pasting, steps 3 and 4 are recorded.
				Step anchor = (Step)getFocusStep();
				Proof p = (Proof)anchor.getSuperproof();
				int start = p._fSteps.indexOf(anchor); 
				Step endStep = null;

				if (start < p._fSteps.size() - 1) {
					endStep = p._fSteps.get(start+1);
				}
				this.doPaste();

				// The pasted steps lie between the anchor and the step that followed it.
				List<Step> pasted = new ArrayList<>();
				int end = p._fSteps.size();
				if (endStep != null) {
					end = p._fSteps.indexOf(endStep);
				}
				for (int i=start+1;i < end; i++) {
					pasted.add(p._fSteps.get(i));
				}
				// The edit is registered after doPaste, so undo sees the steps already in place.
				PasteStepsEdit edit = new PasteStepsEdit(p,pasted,start+1);
				_fPE.getDravezo().getUndoManager().undoableEditHappened(new UndoableEditEvent(this,edit));
			} else if (canEditStep()) {
				getFocusStep().actionPerformed(ae);
			}
		} else if (command.equals("COPY_CMD")) {
			if (selectionContainsSteps()) {
				doCopy();
			} else {
				getFocusStep().actionPerformed(ae);
			}
		} else if (command.equals("CLEAR_CMD")) {
			if (selectionContainsSteps()) {
				doClear();
			} else if (canEditStep()) {
				getFocusStep().actionPerformed(ae);
			}
		} else if (command.equals("SELECT_ALL_CMD")) {
			if (selectionContainsSteps()) {
				doSelectAll();
			} else {
				getFocusStep().actionPerformed(ae);
			}
		}

		// Runs for every command, including unknown ones, so the edit menu always matches the
		// selection afterwards.
		recalcMenus(); // update edit menu item availability
	}

	/** Delete any selected steps. Return true if selection was non-null **/
	protected abstract boolean doClear ();

	protected abstract void doCopy();

	protected abstract void doPaste();

	protected abstract void doSelectAll();

	protected abstract boolean canEditStep();

	protected abstract StepFace getInnerStep(int x, int y);

	protected boolean stepSelectionModifier(InputEvent e) {
		return e.isShiftDown();
	}

	@Override
	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()){
		case MouseEvent.MOUSE_RELEASED:
			if (stepSelectionModifier(e) ) {
				e.consume();
				computeAndSelectRange(e);
				repaint();
				recalcMenus();
			}
			break;

		case MouseEvent.MOUSE_ENTERED:
			e.consume();
			break;

		default:
			break;
		}
		
		// Shift-release and mouse-entered events are consumed here and never reach the superclass
		// listeners.
		if (! e.isConsumed() )
			super.processMouseEvent(e);
		
	}

	// Select the steps from the focus step to the step under the mouse.
	protected void computeAndSelectRange (MouseEvent e) {
		Component c = (Component)e.getSource();
		// Walks up from the clicked component to the enclosing step. If the click lands outside
		// any step, getParent eventually returns null and nothing is selected.
		while (c != null && false == c instanceof StepFace)
			c = c.getParent();
		if (c == null)
			return;
		this.selectSteps(this.getFocusStep(), (StepFace) c);
	}

	protected void killProofSelection () {
		if (this.selectionContainsSteps()) {
			this.setStepSelectionEmpty();
			this.recalcMenus();
			this.repaint();
		}
	}

	protected abstract void setCaretVisible(boolean onOff, boolean takeFocus);

	protected abstract void printStuff( StepFace f);

	protected abstract void drawSelection(Graphics g);

	@Override
	public void paint(Graphics g) {
		// The selection is drawn after the children so it lies over the steps.
		super.paint(g);
		drawSelection(g);
	}

	// Starts a new printed page with its date, title and page number header.
	protected Graphics rechargeGraphics ( PrintJob pj, java.awt.Graphics g, Rectangle validateBox) {
		// A fresh graphics object is taken for each page; a leftover one is reported and disposed
		// so it is not leaked.
		if (null != g) {
			(new Throwable("!!! g not null? " + g)).printStackTrace(System.err);
			g.dispose();
		}

		Rectangle pageRect = new Rectangle();
		g = OPPlatformInfo.PrintJobGetGraphicsPrintArea(pj, pageRect);
		g.setColor(Color.black);
		g.setFont(_gTarskoidPrint);
		FontMetrics _gTarskoidPrintfm = this.getFontMetrics(_gTarskoidPrint);
		// The header line sits one full font height down: the date on the left, the title centred
		// as half of the spare width, and the page number right-aligned.
		int textY = _gTarskoidPrintfm.getMaxAscent() + _gTarskoidPrintfm.getMaxDescent();
		g.drawString((new Date()).toString(), pageRect.x, pageRect.y + textY);
		String ss = _fPE.getTitle();
		int n = pageRect.width - TECKludge.stringWidth(_gTarskoidPrintfm, ss); n = (n/2);
		g.drawString(ss, pageRect.x+n, pageRect.y + textY);
		// Increments the editor's page counter, so each call counts as a new page.
		_fPE._fPageNo++;
		ss = Integer.toString(_fPE._fPageNo);
		n = pageRect.width - TECKludge.stringWidth(_gTarskoidPrintfm, ss);
		g.drawString(ss, pageRect.x+n, pageRect.y + textY);

		this.getPrintArea (pj, validateBox);

		
		// This change to textY is never read after it.
		textY += 5;
		// Clipping and translating to the print box lets callers draw the content from (0,0) below
		// the header.
		g.setClip(validateBox.x, validateBox.y, validateBox.width, validateBox.height);
		g.translate(validateBox.x, validateBox.y);
		return g;
	}

	// Print at native resolution, full width, full remaining height.
	protected void getPrintArea (PrintJob pj, Rectangle validateBox) {
		Rectangle pb = OPPlatformInfo.PrintJobGetPrintArea(pj);
		validateBox.x = pb.x + 1;
		validateBox.width = pb.width-2;
		FontMetrics _gTarskoidPrintfm = this.getFontMetrics(_gTarskoidPrint);
		// The content starts one pixel in, plus one header text line, plus a 5 pixel gap, and is
		// two pixels narrower than the print area.
		validateBox.y = pb.y + 1 + _gTarskoidPrintfm.getMaxAscent() + _gTarskoidPrintfm.getMaxDescent() + 5;
		validateBox.height = this.getPrintHeight(pj, validateBox.y);
	}

	// This is the page height minus the vertical offset (space used for date/page header and footer) minus 4.
	protected int getPrintHeight (PrintJob pj, int yoff) {
		Rectangle pb = OPPlatformInfo.PrintJobGetPrintArea(pj);
		// For example, with a print area height of 700 and the content starting 20 below its top,
		// the result is 700 - 20 - 10 - 10 - 4 = 656.
		return pb.height - (yoff - pb.y) - PF_Y_INSET - PF_Y_INSET - 4;
	}

	public Rectangle getClippingRect() {
		Rectangle r;
		r = _fVP.getVisibleRect();
		Rectangle bounds = this.getBounds();
		// Converts the viewport's visible rectangle into this component's coordinates.
		r.translate(-bounds.x,-bounds.y);
		return r;
	}

}
