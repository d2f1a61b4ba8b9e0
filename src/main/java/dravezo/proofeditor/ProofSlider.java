package dravezo.proofeditor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.StepFace;

/**
 * Focus arrow beside the proof: dragging it, or releasing over a line, moves the focus step.
 */
public class ProofSlider extends JLabel implements MouseListener, MouseMotionListener 
{

	private static final long serialVersionUID = 1L;

	private static final ImageIcon SLIDER_ICON =
			new ImageIcon(ProofSlider.class.getResource("images/FocusSlider_30x24.png"));
	public static final int DESIRED_WIDTH = 30;
	public static final int DESIRED_HEIGHT = 24;

	protected ProofFace _fProof;
	private Rectangle _fArrowRect;  // Dimensions of the arrow.
	private boolean _fDraggingCaret;
	private int _fMouseOffY;
	/**
	 * Set to DESIRED_HEIGHT/2, so the offset DESIRED_HEIGHT/2 - _fFCHalfSize passed in recalc is
	 * 0.
	 */
	private int _fFCHalfSize;
	private PaneContentAbs _fPev;
	private boolean _fCaretVisible = true;
	private boolean valid = false;

	public ProofSlider (int x, int y, int width, int height, PaneContentAbs pev) {
		_fPev = pev;
		_fDraggingCaret = false;
		this.setBounds(x, y, DESIRED_WIDTH, DESIRED_HEIGHT);
		setMinimumSize(new Dimension(DESIRED_WIDTH, DESIRED_HEIGHT));
		setPreferredSize(this.getMinimumSize());
		_fFCHalfSize = DESIRED_HEIGHT/2;
		this.setBackground(pev.getBackground());
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		Image i = SLIDER_ICON.getImage().getScaledInstance(DESIRED_WIDTH, DESIRED_HEIGHT, Image.SCALE_SMOOTH);
		// Replaces the shared static icon's image with a scaled copy, so every slider constructed
		// rescales it again.
		SLIDER_ICON.setImage(i);
		this.setIcon(SLIDER_ICON);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void init (ProofFace pf) {
		_fProof = pf;
		// The width and height are governed by the size of the icon
		_fArrowRect = new Rectangle (this.getSize().width/2 - DESIRED_WIDTH/2, 0, DESIRED_WIDTH, DESIRED_HEIGHT);
	}

	protected void closingRepresentation () {
	}

	public void paint (Graphics g) {
		// The height and width of the proof slider is keyed to
		// the height and width of the arrow
		//Ensure Window can be re-sized without the arrow disappearing
		if (!valid) { //Stops problems where values are looked up before they have been initialized
		    // recalc leaves valid false while the focus step is null or has zero height, so
		    // painting retries it each time.
		    recalc(_fPev.getFocusStep());
		}
		if (_fCaretVisible) {
		    SLIDER_ICON.paintIcon(this, g, _fArrowRect.x, _fArrowRect.y);
		}
	}

	public void recalc (StepFace sstep) 
	{
		valid = false;
		if (sstep!=null && sstep.getSize().height!=0) {
		    //Correct placement offset due to icon size
		    int newY = sstep.getStepInProofLoc(DESIRED_HEIGHT/2 - _fFCHalfSize);
		    // Moves the arrow down by half the step height less half the icon: a 40 pixel step
		    // gives +8.
		    if (ProofPaneView.centerBlob) {
		        newY += sstep.getSize().height/2 - DESIRED_HEIGHT/2;
		    }

		    //If the window has been re-sized then it may need to be re-laid out to fit the size
		    Dimension size = getSize();
		    int mpheight = _fProof.getSize().height;

		    // Keeps the slider as tall as the proof after the window is resized.
		    if (size.height != mpheight) {
		        setSize(size.width, mpheight);
		    }
		    repaint();
		    // Set after repaint() is called, but the repaint is only queued, so the painting still
		    // sees this y.
		    _fArrowRect.y = newY;
		    valid = true;
		}
    }

    protected void setCaretVisible(boolean state, boolean redraw) {
	    _fCaretVisible = state;
	    if (redraw) 
		repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered (MouseEvent e) {
    }

    public void mouseExited (MouseEvent e) {
    }

    public void mousePressed (MouseEvent e) {
	    if (_fCaretVisible) {
		// Only a press on the arrow itself starts a drag.
		if (_fArrowRect.contains(e.getPoint())) {
			// Start dragging
			_fDraggingCaret = true;
			// Get the offset from the top of the caret.
			_fMouseOffY = e.getY() - _fArrowRect.y;
		}
	}
	else
	    _fPev.processMouseEvent(e);
    }

    public void mouseReleased (MouseEvent e) {
	    if (_fCaretVisible) {
		// Check the modifiers first; a selection click selects the steps
		// between the focus and the clicked line.
		if (!_fDraggingCaret && _fPev.stepSelectionModifier(e)) {
		    StepFace focusStep = _fProof.getFocus();
		    // Both ends may be null if the proof has no lines; selectSteps receives them
		    // unchanged.
		    StepFace clickStep = _fProof.getLineNearest(e.getY()); 
		    _fPev.selectSteps(focusStep, clickStep);
		    _fPev.repaint();
		  }
		// Otherwise move the focus to the line nearest the release point.
		else {
		    _fDraggingCaret = false;
		    _fProof.changeFocusToLineNearest(e.getY());
		  
		    recalc(_fProof.getFocus());
		  }
		  
	      }
	      else
		_fPev.processMouseEvent(e);
      }
      
      public void mouseDragged (MouseEvent e) {
	if (_fDraggingCaret) {
		// Unpaint the old slider
		Graphics g = getGraphics();
                g.setColor(this.getBackground());
		int newY;
		newY = e.getY() - _fMouseOffY;
		// Clears only the strip the old arrow leaves uncovered, at most one arrow height.
		if (newY < _fArrowRect.y)
		    g.fillRect(_fArrowRect.x, 
			       Math.max(_fArrowRect.y, newY + _fArrowRect.height),
			       _fArrowRect.width,
			       _fArrowRect.height);
		else
		    g.fillRect(_fArrowRect.x, _fArrowRect.y, _fArrowRect.width, 
			       Math.min(_fArrowRect.height, newY - _fArrowRect.y));
		_fArrowRect.y = newY;
		
		// Paint in the new slider.
		SLIDER_ICON.paintIcon(this, g, _fArrowRect.x, _fArrowRect.y);
		// Frees the graphics that getGraphics() created.
		g.dispose();
	      }
      }

      public void mouseMoved (MouseEvent e) {
      }

}
