/*
 * Shows a proof step as a small icon and ties it to a step driver and to a diagram editor window
 * that a chain of step editors shares. addDriver has to run before dravezoBeanStart, which reads
 * pdriver: the head driver's editor builds the window with getNewEditor, and the other editors
 * borrow the window of pfirstStepEditor. Key and vocabulary events pass on to the step held in
 * _fSimpleStep. Scope and focus calls update the icon and show or hide the shared window. Size and
 * painting come from the icon rather than from the component.
 */
package dravezo.stepeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import dravezo.awt.OPUndoManager;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.proofeditor.StepEditorIcon;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.repeditor.DiagrammaticRepresentationEditor;
import dravezo.zen.repeditor.DiagrammaticRepresentationEditorAdapter;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPEEmbeddedEditorAdapter;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;
import dravezo.zen.stepeditor.StepEditorToStepDriverFace;

public abstract class StepEditor extends OPEEmbeddedEditorAdapter implements DravezoBeanFace, MouseListener
																		   ,StepEditorToStepDriverFace
                    
{
	private static final long serialVersionUID = 1L;

	public DravezoFace			_fDravezo;
	public PESStepToEditorFace		_fSimpleStep	=null;
	public boolean					_fAuthorMode	=false;
	protected boolean				pLaunching;
	public boolean					pHasFocus;
	public transient StepEditorIcon		picon = new StepEditorIcon();
	public StepDriverToStepEditorFace	pdriver;
	public DiagrammaticRepresentationEditor	peditor;
	public StepEditor	pfirstStepEditor;
	public StepEditor	poldStepEditor;
	public OPEStepInfo		pNewOPEStepInfo;

	public static final String REPRESENTATION_NAME = "step";
	public static final Precondition[] PRECONDITIONS = null;

	/**
	 * Picked by icon number as (num - 1) mod 6, so icon 1 gets the first colour and icon 7 wraps
	 * back to it.
	 */
	protected static final Color[] _fBackColors =
	{
	new Color(255, 255, 204),
	new Color(204, 255, 255),
	new Color(255, 204, 255),
	new Color(204, 255, 204),
	new Color(204, 204, 255),
	new Color(255, 204, 204)};




	/**
	 * Rejects a driver whose representation name differs from this editor's. The icon number goes
	 * to the icon and, if a diagram editor already exists, to that editor as well. A non-null o
	 * becomes the first step editor, whose window is shared later; with null, this editor is its
	 * own first.
	 */
	public void addDriver(StepDriverToStepEditorFace driver,
						  OPEEmbeddedEditor o, int iconNo)
	{	
		if (! getRepresentationName().equals(driver.getRepresentationName()) )
			throw new IllegalArgumentException(
				"Driver type inappropriate for this editor: "+
				getRepresentationName() + "=/= " +
				driver.getRepresentationName());
		this.pdriver = (StepDriverToStepEditorFace) driver;
		this.picon.setNum(iconNo);

		if (null != peditor && peditor instanceof DiagrammaticRepresentationEditorAdapter)
			((DiagrammaticRepresentationEditorAdapter)peditor).setDiagramNumber(iconNo);
		if (null != o)
			this.pfirstStepEditor = (StepEditor)o;
		else
			this.pfirstStepEditor = this;
	}

	abstract public String getRepresentationName();
	
	public StepEditor()
		{
		super();
		}   

	public DiagrammaticRepresentationEditor getRepEditor()
		{
		return peditor;
		}
	public DiagrammaticRepresentationEditor getEditor()
		{
		return getRepEditor();
		}

	public void firstStrike(KeyEvent e)
		{
		_fSimpleStep.firstStrike(this, e);
		}

	public Component getFocusListener()
		{
		return this;
		}

	// KeyListener

	/**
	 * The user has pressed a virtual key.
	 */
	public void keyPressed(KeyEvent e)
		{	
		// With no step set, the event is dropped and only a console line is printed.
		if (_fSimpleStep == null)
			System.out.println("StepEditor.keyPressed: _fSimpleStep is null");
		else
			_fSimpleStep.keyPressed(e);
		}   

	/**
	 * The user has released a virtual key.
	 */
    public void keyReleased(KeyEvent e)
        {
        if (_fSimpleStep == null)
            System.out.println("StepEditor.keyReleased: _fSimpleStep is null");
        else
            _fSimpleStep.keyReleased(e);
        }
	
    /**
     * The user has typed a virtual key.
     */
    public void keyTyped(KeyEvent e)
        {
        keyReleased(e);
        }


    /**
     * Only vocabulary events go to the step; every other action goes to the superclass handling.
     */
    public void actionPerformed(ActionEvent ae)
		{
		if (ae instanceof VocabularyEvent)
			_fSimpleStep.actionPerformed(ae);
		else
			super.actionPerformed(ae);
		}
	/**
	 * The editor window reference is kept. Methods that dereference the cleared fields, such as
	 * setAuthorMode or firstStrike, need a new dravezoBeanStart or setStep before they are used
	 * again.
	 */
	public void closingRepresentation()
		{
		_fDravezo		= null;
		_fSimpleStep	= null;
		pdriver	= null;
		}
	public String getClipboardText()
		{
		return "Icon";
		}

	public OPERepDriver getRepDriver()
		{
		return (OPERepDriver)this.pdriver;
		}
	public boolean isEmpty()
		{
		return false;
		}
	public boolean isDefault()
		{
		return false;
		}
		
	public void setAuthorMode(boolean newMode)
		{
		_fDravezo.setAuthorMode(newMode);
		}

	/**
	 * pHasFocus is true when the step is its own focus step. Placement runs only while launching,
	 * from dravezoBeanStart on the head editor until comingIntoScope first shows the window.
	 */
	public void setStep(PESStepToEditorFace step)
		{
		_fSimpleStep	= step;
		pHasFocus = step == step.getPEFocusStep();
		if (pLaunching && null != peditor)
			{
			// Place the launching editor beside the step on screen
			Rectangle r = _fSimpleStep.getProofScreenRect();

			Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension d = peditor.getSize();
			int x = 0;
			int y = 0;
			// On a 1280-wide screen, with the step at x=100, width=200 and an editor 400 wide:
			// 100+200+400+10=710 fits, so x=310. If the editor doesn't fit on the right, it goes
			// left of the step when there is room. Otherwise it is pinned to the right screen edge
			// while the step's right edge is on screen, and if not, x stays 0.
			if (r.x + r.width + d.width + 10 <= scr.width)
				x = r.x + r.width + 10;
			else if (d.width + 10 < r.x)
				x = r.x - d.width - 10;
			else if (r.x + r.width + 10 < scr.width)
				x = scr.width - d.width;
			// The top is aligned with the step; a step above the screen leaves y at 0.
			if (r.y >= 0)
				y = r.y;
			r.y += 15 * (picon.getNum() - 1);
			peditor.setLocation(x, y);
			}
		}

	public PESStepToEditorFace getStep()
		{
		return _fSimpleStep;
		}

	public DravezoFace getDravezo()
		{
		return _fDravezo;
		}

	public Image getIconImage()
		{
		return null;
		}

	public Dimension formatRep(int width)
		{
		return getPreferredSize();
		}

	/**
	 * The icon alone decides the size, so formatRep ignores the width it is given.
	 */
	public Dimension getPreferredSize()
		{
		return picon.getPreferredSize();
		}
										
	/**
	 * Gives the plain component painting, since paint draws only the icon.
	 */
	public void componentPaint(Graphics g)
		{
		super.paint(g);
		}
	public void paint(Graphics g)
		{
		picon.paint(g);
		}

	public int getVertSupportPos()
		{
		return 0;
		}    

	// StepEditorToStepDriverFace
	public void goingOutOfScope()
		{
		this.picon.goingOutOfScope();
		// Only the head editor hides the shared editor window; the others, and an editor without a
		// window (as a new, empty step has), only dim their icon.
		if (null != this.pdriver && this.pdriver.getHeadDriver() == this.pdriver && null != this.peditor)
			this.peditor.setVisible(false);
		else
			{
			this.picon.goingOutOfScope();
			this.repaint();
			}
		}
	
	/**
	 * Editor info and the focus state go to the window only when testAndSetInScopeFF returns true.
	 * The head editor then shows a hidden window and ends launching, so setStep stops moving it.
	 * The icon is repainted and true is returned in every case.
	 */
	public boolean comingIntoScope()
		{
		this.picon.comingIntoScope();
	
		if (null != peditor && peditor.testAndSetInScopeFF())
			{
			peditor.setEditorInfo
						(pdriver.getDriverInfo(),
						 true,
						 pHasFocus);
			if (this.pdriver.getHeadDriver() == this.pdriver && 
				!this.peditor.isVisible())
				{
				if (peditor instanceof DiagrammaticRepresentationEditorAdapter)
					{
					DiagrammaticRepresentationEditorAdapter diag = 
					(DiagrammaticRepresentationEditorAdapter)peditor;
					}
				peditor.setVisible(true);
				pLaunching = false;
				}
			} 
		this.repaint();
		return true;
		}
	
	public void relinquishFocus()
		{
		System.out.println("StepEditor: relinquishFocus");
		// Undoes the listener registration made by requestFocus.
		this.removeKeyListener(this);

		}
	
	public void gainingPEFocus()
		{
		pHasFocus = true;
		picon.gainingPEFocus();
		}
	
	public void losingPEFocus()
		{
		// The new state reaches the window the next time comingIntoScope passes driver info on.
		pHasFocus = false;
		picon.losingPEFocus();
		}

	public boolean isShowing()
		{
		// With a window, the answer is the window's visibility, not whether this icon is on
		// screen.
		if (null != this.peditor)
			return this.peditor.isVisible();
		return super.isShowing();
		}

	/**
	 * Request the input focus.
	 * <P>
	 */
	public void requestFocus()
		{
		super.requestFocus();
		this.removeKeyListener(this);
		// Removing before adding keeps exactly one registration, because AWT would otherwise add
		// the same listener again on each call.
		this.addKeyListener(this);
		}

	public void focusChanging()
		{
		// Clears the window's in-scope flag; setChangeFF sets or clears that same flag directly.
		if (null != this.peditor)
			this.peditor.testAndClearInScopeFF();
		}
	
	public void setChangeFF(boolean newFlag)
		{
		if (null == peditor)
			return;
		if (newFlag)
			peditor.testAndSetInScopeFF();
		else
			peditor.clearInScopeFF();
		}

	/**
	 * The point size goes to the icon first, then the superclass applies its own sizing.
	 */
	public void setEditorSize(int size)
		{
		if (picon != null)
			picon.setPointSize(size);
		super.setEditorSize(size);
		}

	/**
	 * The colours are ignored; the only effect is an optional repaint.
	 */
	public void setBackground(Color back, Color frame, boolean drawFrame, boolean repaint)
		{
		if (repaint)
			repaint();
		}

	public String toString()
		{
		String title = null;
		if (peditor != null)
			title = peditor.getTitle();
		if (null == title)
			title = "No Title";

		// Gives the class name followed by the window title, or "No Title" when there is no window
		// or title.
		return this.getClass().toString() + " " + title; 
		
		}
	
	/**
	 * set the step driver for the step editor
	 */
	public void addStepDriver(Object stepDriver)
		{
		// Unlike addDriver, this skips the representation check, the icon number and the
		// first-editor link.
		pdriver = (StepDriverToStepEditorFace) stepDriver;
		}
		
	/**
	 * This method event is caught when the mouse button clicked.
	 *
	 */
	public void mouseClicked(MouseEvent event)   {  }
	
	/**
	 * This method event is caught when the mouse cursor enters
	 * the window.
	 *
	 */
	public void mouseEntered(MouseEvent event)  {  }
	
	/**
	 * This method event is caught when the mouse cursor exits the window.
	 *
	 */
	public void mouseExited(MouseEvent event)  {  }
	
	/**
	 * This method event is caught when the mouse button is pressed.
	 *
	 */
	public synchronized void mousePressed(MouseEvent event)
		{
		}

	/**
	 * This method event is caught when the mouse button is released.
	 *
	 */
	public void mouseReleased(MouseEvent e) { }

	// This has to be over-ridden by subclasses
	public abstract DiagrammaticRepresentationEditor getNewEditor();
		
	/**
	 * Signal the bean that it should do its start mechanism.
	 * <p>
	 * The head step editor creates an instance of its corresponding
	 * editor; the others share the first step editor's one.
	 */
	public void dravezoBeanStart(DravezoFace dravezo, boolean headLess)
		{
		_fDravezo = dravezo;
		// Requires pdriver to be set. Only the head editor makes a window and enters the launching
		// state; the others take the first step editor's window, so that editor must have started
		// first.
		if (pdriver.getHeadDriver() == pdriver)
			{
			peditor  = getNewEditor();
			if (null != peditor)	
				{
				// Math.abs keeps the index in range for a number below 1: icon 0 gives (-1) % 6 =
				// -1, which becomes index 1. Icon 3 gives index 2.
				peditor.init(_fBackColors[Math.abs((picon.getNum() - 1) % _fBackColors.length)]);
				peditor.setUndoManager((OPUndoManager) _fDravezo.getUndoManager());
				}
			pLaunching = true;
			}
		else
			peditor = pfirstStepEditor.peditor;
		init();
		}

	public void dravezoBeanUIStart(DravezoFace dravezo, boolean headLess)
		{
		// Repeats the diagram numbering from addDriver, because the head editor's window only
		// exists after dravezoBeanStart.
		if (null != this.peditor && this.peditor instanceof DiagrammaticRepresentationEditorAdapter)
			((DiagrammaticRepresentationEditorAdapter)this.peditor).setDiagramNumber(this.picon.getNum());
		}

	public Object getSaveInfo()
		{ return null; }

	public void killWithoutRemorse()
		{
		// Same as a normal close.
		closingRepresentation();
		}

	public void displayIcon(boolean displayIt)
		{
		}
    public Object clone() throws CloneNotSupportedException
        {
        // Always refuses, so a step editor can't be copied with clone.
        throw new CloneNotSupportedException();
        }
	}
