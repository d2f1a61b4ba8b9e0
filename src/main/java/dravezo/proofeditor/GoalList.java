/*
 * Shows a proof's goals as a panel of Goal components, built from an OPDEGoalList model and kept
 * in step with it. Three sequences share one index: the model's goals, the _fGoals vector and the
 * panel's children. Adding, removing and moving between goals all go through _fFocusIndex. Changes
 * to size, font, author mode and checking are passed to every Goal, and the panel reports height
 * changes back to the GoalPaneView through padTheory.
 */
package dravezo.proofeditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import dravezo.awt.ListLayoutManager;
import dravezo.awt.MessageDialog;
import dravezo.zen.proofdriver.GoalNotCreatedException;
import dravezo.zen.proofdriver.GoalNotFoundException;
import dravezo.zen.proofdriver.OPDEGoal;
import dravezo.zen.proofdriver.OPDEGoalList;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repeditor.OPERepEditor;

public class GoalList extends JPanel implements ProofFace, ActionListener, FocusListener, KeyListener {

	private static final long serialVersionUID = 1L;



	/**
	 * Kept in the same order as the model's goals and this panel's children, so an index into one
	 * addresses the same goal in the other two.
	 */
	protected Vector<StepFace> _fGoals = new Vector<StepFace>();
	
	/**
	 * Index of the focused goal in _fGoals, or -1 when no goal has focus.
	 */
	protected int _fFocusIndex;
	protected OPDEGoalList _fOPDEGoalList;
	protected boolean _fCollapsed;
	
	protected boolean _fProofDisplay;
	protected boolean _fAuthorMode;
	protected int _fLineInset;
	protected GoalPaneView _fGev;
	
	protected Color _fLineColor;

	public GoalList(GoalPaneView gev, OPDEGoalList opdeGoalList)
	{
		this(gev, opdeGoalList, false);
	}

	public GoalList(GoalPaneView gev, OPDEGoalList opdeGoalList, boolean proofDisplay)
	{
		_fGev = gev;
		_fOPDEGoalList = opdeGoalList;
		_fFocusIndex = -1;
		_fCollapsed = false;
		_fLineColor = new Color(189, 189, 189);
		setBackground(_fGev.getBackground());
			
		_fProofDisplay = proofDisplay;
		// A proof display lists the goals with ListLayoutManager; otherwise they flow left to
		// right with 10-pixel gaps.
		if (_fProofDisplay)
			setLayout(new ListLayoutManager());
		else
			setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		
		_fLineInset = 0;
		
		addFocusListener(this);
		addKeyListener(this);

	}

	public void setAuthorMode(boolean state)
	{
		_fAuthorMode = state;
		// Stores the flag and also passes it to each step; authorMode below only passes it on.
		Iterator itr = _fGoals.iterator();
		while(itr.hasNext())
			((StepFace)itr.next()).setAuthorMode(state);
	}

	public boolean getAuthorMode()
	{
		return _fAuthorMode;
	}


	public void actionPerformed(ActionEvent e)
	{
	}


	public boolean canEditStep()
	{
		return false;
	}

	public java.awt.Point convertToView(java.awt.Container container, int x, int y)
	{
		// The container argument is not used; the point is moved only by this panel's own
		// location.
		java.awt.Point p = getLocation();
		x += p.x;
		y += p.y;
		return new java.awt.Point(x, y);

	}

	public void demandFocus(java.awt.Window window)
	{
	}

	public void doSupport(StepFace step, OPEStepInfo stepInfo)
	{
	}

	public void firstStrike(dravezo.zen.repeditor.OPERepEditor editor, KeyEvent keyevent)
	{
	}

	public void focusGained(FocusEvent focusevent)
	{
		// Temporary focus changes are ignored; otherwise focus goes to the step that the pane
		// marks as focused.
		if (!focusevent.isTemporary())
		{
			if (_fGev._fFocusStep != null){
				_fGev._fFocusStep.requestFocus();
				
			}
		}
	}

	public String getIndex()
	{
		return "g";
	}

	public void inflate()
	{
		OPDEGoalList opdeGoalList = _fOPDEGoalList;
		Enumeration eoplist = opdeGoalList.getGoals();
		// Appends one Goal per model goal, in model order, so _fGoals lines up with the model from
		// index 0.
		while (eoplist.hasMoreElements()) {
			Goal goal = new Goal(this, (OPDEGoal) eoplist.nextElement(), _fProofDisplay);
			_fGoals.addElement(goal);
			goal.init();
			add(goal);
		}
	}
	
	public void addGoal(OPDGoalRule goalRule)
	{
		addGoal(goalRule, true);
	}

	public Goal addGoal(OPDGoalRule goalRule, boolean showConstraintEditor)
	{
		OPDEGoal opdeGoal = null;
		try {
			// The new goal goes right after the focused one; with _fFocusIndex at -1 it goes to
			// index 0.
			if (_fOPDEGoalList != null) opdeGoal = _fOPDEGoalList.addGoal(_fFocusIndex + 1, goalRule);
			if (opdeGoal == null)
				throw new GoalNotCreatedException("Goal was null.");
		}
		catch (GoalNotCreatedException ex) {
				new MessageDialog(_fGev, "Dravezo Error", ex.getMessage());
		return null;
		}

		Goal goal = new Goal(this, opdeGoal, _fProofDisplay);
		goal.init();
		goal.setEditorSize(_fGev.getEditorSize());
		// If the constraint editor is cancelled, the model entry is removed again, but the
		// unattached goal is still returned to the caller.
		if (showConstraintEditor && !goal.editConstraints(true))
			// canceled from constraint editor
			try {
				_fOPDEGoalList.deleteGoal(_fFocusIndex + 1);
			} catch (GoalNotFoundException e) {
				System.err.println("Goal alread removed");
			}
		else {
			// Moving focus to the new index and inserting at that index into both the vector and
			// the panel keeps all three sequences aligned.
			_fFocusIndex++;
			_fGoals.insertElementAt(goal, _fFocusIndex);
			add(goal, _fFocusIndex);
			validate();
			_fGev.changeFocusTo(goal);
		}
		return goal;
	}

	/**
	 * The goals, as ProofFace's steps of this pane.
	 */
	public Vector getSteps()
	{
		return _fGoals;
	}

	public StepFace getFocus()
	{
		// Needs a valid _fFocusIndex; at -1 Vector.elementAt throws.
		return (SimpleStepFace)_fGoals.elementAt(_fFocusIndex);
	}

	public java.awt.Rectangle getStepBounds(StepFace step, int x, int y)
	{
		return null;
	}

	public ProofFace getSuperproof()
	{
		return null;
	}

	public int getTPad()
	{
		return 0;
	}

	public boolean isProof()
	{
		return false;
	}
	
	public int deleteGoal(Goal goal)
	{
			// Closes the given goal, but the entry removed from model, panel and vector is the one
			// at _fFocusIndex.
			goal.closingRepresentation();
			int deletedHt = _removeGoal((Goal) _fGoals.elementAt(_fFocusIndex));
			// When the last goal was removed, focus moves back one; once the list is empty it
			// drops to -1 and the pane's focus step is cleared.
			if (_fGoals.size() == _fFocusIndex) _fFocusIndex--;
			if (_fFocusIndex > -1)
				((Goal) _fGoals.elementAt(_fFocusIndex)).changeFocusTo();
			else
				_fGev._fFocusStep = null;
			doLayout();
			validate();
			return deletedHt;
	}	
	
	
	public int removeGoal(Goal goal)
	{
		goal.closingRepresentation();
		int deletedHt = _removeGoal(goal);
		// Keeps focus inside the shortened list: with 3 goals and focus 2, removing leaves size 2,
		// so focus becomes 1.
		if (_fFocusIndex >= _fGoals.size()) _fFocusIndex = _fGoals.size() - 1;
		if (_fFocusIndex > -1)
			((Goal) _fGoals.elementAt(_fFocusIndex)).changeFocusTo();
		else
			_fGev._fFocusStep = null;
		doLayout();
		validate();
		repaint();
		return deletedHt;
	}


	private int _removeGoal(Goal g)
	{
		try {
			// A failed model delete only shows a dialog, and the component and vector entry are
			// removed anyway.
			_fOPDEGoalList.deleteGoal(_fFocusIndex);
		} catch (GoalNotFoundException ex) {
			new MessageDialog(_fGev, "Dravezo Error", ex.getMessage());
		}
		remove(g);
		_fGoals.removeElementAt(_fFocusIndex);
		
		// Returns the height change from restacking, which is zero or negative after a removal.
		return padTheory();
	}

	public void changeFocusToLineNearest(int y)
	{
		for (int i = 0; i < _fGoals.size(); i++) {
			Goal goal = (Goal) _fGoals.elementAt(i);
			int top = goal.getLocation().y;
			int bottom = top + goal.getSize().height;
			// Goals are stacked top to bottom, so this picks the first goal that covers y or
			// starts below it: with goals spanning 0-20 and 20-45, y=30 picks the second; y=100
			// matches none and focus is left unchanged.
			if ((top <= y && y <= bottom) || y < top) {
				goal.changeFocusTo();
				return;
			}
		}
	}
	
	public dravezo.zen.proofeditor.StepFace getLineNearest(int y)
	{
		for (int i = 0; i < _fGoals.size(); i++) {
			Goal goal = (Goal) _fGoals.elementAt(i);
			int top = goal.getLocation().y;
			int bottom = top + goal.getSize().height;
			if ((top <= y && y <= bottom) || y < top) {
				return goal;
			}
		}
		return null;
	}

	protected boolean changeFocusTo(Goal goal)
	{
		// Stays -1 if the goal is not in this list.
		_fFocusIndex = _fGoals.indexOf(goal);
		return true;
	}

	public void closingRepresentation()
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++)
			((Goal) _fGoals.elementAt(i)).closingRepresentation();

		// After this, methods that use the model or the pane can no longer be called.
		_fOPDEGoalList = null;
		_fGev =  null;
	}
	
	// Stacks the goals vertically; returns the change in total height
	protected int padTheory()
	{
		// Example: goal heights 20 and 25 in a panel 60 high give tops 0 and 20 and a total of 45,
		// so the result is -15; with no goals the result is minus the whole height.
		int size = getSize().height;
		int y = 0;
		int n = _fGoals.size();
		if (n == 0)
			return y - size;
		
		Goal lgoal;
		Goal goal = lgoal = (Goal) _fGoals.elementAt(0);
		goal.setLocation(goal.getLocation().x, y);
		for (int i = 1; i < n; i++) {
			goal = (Goal) _fGoals.elementAt(i);
			y += lgoal.getSize().height;
			goal.setLocation(goal.getLocation().x, y);
			lgoal = goal;
		}
		y += goal.getSize().height;

		return y - size;
	}

	protected Goal switchFocusToBadGoal()
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++){
			Goal st = (Goal)_fGoals.elementAt(i);
			OPDStatusObject so = st._fStatusObject._fOPDStatusObject;
			// A status other than 1 counts as a bad goal, and focus moves to the first such goal.
			if(so._fCheckMarkStatus != 1){
				_fFocusIndex = i;
				return (Goal)_fGoals.elementAt(i);
			}
		}
		if (n == 0) return null;
		// When there is no bad goal, the first goal is returned but _fFocusIndex is left
		// unchanged.
		return (Goal)_fGoals.elementAt(0);//no bad goal, return first goal
	}

	protected boolean checkGoals()
	{
		boolean badGoal = false;
		Goal g;
		int oldStatus, newStatus;

		for(Iterator iter = _fGoals.iterator(); iter.hasNext(); ){
			g = (Goal) iter.next();
			// The old status has to be read before checkStep, so that a change can mark the pane
			// dirty.
			oldStatus= g._fStatusObject._fOPDStatusObject._fCheckMarkStatus;
			newStatus = g.checkStep()._fCheckMarkStatus;
			if(oldStatus != newStatus)
				_fGev.setDirty();
			if (newStatus != 1)
				badGoal = true;
		}
		return badGoal;
	}

	protected int checkGoalsForm()
	{
		int n = _fGoals.size();
		int m = -1;
		// Walks backwards without stopping, so every goal's form is checked and m ends at the
		// lowest failing index: statuses [0,2,3] give 1, and all zeros give -1.
		for (int i=n-1; i>=0; i--){
			Goal g = (Goal) _fGoals.elementAt(i);
			if (g.checkGoalForm()._fCheckMarkStatus != 0)
				m = i;
		}
		return m;
	}

	protected void clearGoalChecks()
	{
		int n = _fGoals.size();
		for (int i=0; i<n; i++)
			((Goal) _fGoals.elementAt(i)).clearGoalCheck();
	}

	protected void setEditorSize(int points)
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++) {
			((Goal)_fGoals.elementAt(i)).setEditorSize(points);
		}
		this.invalidate();
	}

	protected void changeFont(Font font, FontMetrics fontmetrics)
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++)
			((Goal) _fGoals.elementAt(i)).changeFont(font, fontmetrics);
		this.invalidate();
	}

 
	public boolean printMe(Graphics graphics, Rectangle r)
	{
		 
	    graphics.setColor(Color.white);
		Dimension d = getSize();
		graphics.fillRect(0, 0, d.width, d.height);
		int ncomponents = _fGoals.size();
		Rectangle clip = graphics.getClipBounds();
		
		boolean done = false;
		for (int i = 0; i < ncomponents; i++) {
			Goal goal = (Goal) _fGoals.elementAt(i);
			if (!goal.isVisible())
				continue;
			Point p = goal.getLocation();
			d = goal.getSize();
			
			// Only goals whose top-left and bottom-left corners both lie inside the clip are
			// printed; a goal that is partly clipped is skipped.
			if (!clip.contains(p) || !clip.contains(p.x, p.y + d.height - 1))
				continue;
				
			// Moves the caller's rectangle down by each printed goal, so the caller can track how
			// far printing got; the result is true only once the last goal has been printed.
			r.y += d.height;
			r.height -= d.height;
			if (i + 1 == ncomponents)
				done = true;
			Rectangle cr = goal.getBounds().intersection(clip);
			graphics.setClip(cr);
			p = goal.getLocation();
            graphics.translate(p.x, p.y);
            try {
            	goal.print(graphics);
            }
            finally {
              // Undoing the translation in finally keeps later goals in panel coordinates even if
              // printing fails.
              graphics.translate(-p.x,-p.y);
            }
		}
		return done;
	}
 
 
	public Rectangle getClippingRect()
	{
		
		Rectangle r = _fGev.getClippingRect();
		Rectangle bounds = getBounds();
		// Moves the pane's clipping rectangle into this panel's coordinates by subtracting the
		// panel's origin.
		r.translate(-bounds.x, -bounds.y);
		
		return r;
	}


	public boolean isPremise()
	{
		return false;
	}


	protected Goal prev(Goal goal)
	{
		// An unknown goal gives index -2 and is returned as is; the first goal is its own
		// predecessor.
		int index = _fGoals.indexOf(goal) - 1;
		if (index >= 0)
			return (Goal) _fGoals.elementAt(index);
		return goal;
	}
	
	protected Goal next(Goal goal)
	{
		// The last goal is its own successor; an unknown goal gives index 0, so the first goal is
		// returned.
		int index = _fGoals.indexOf(goal) + 1;
		if (index < _fGoals.size())
			return (Goal) _fGoals.elementAt(index);
		return goal;
	}
	
	// Mousies are the mouse listeners.
	
	public void enableMousies(boolean mousies) {
		int n = _fGoals.size();
		for (int i = 0; i < n; i++)
			((Goal) _fGoals.elementAt(i)).enableMousies(mousies);
	}
	
	
	protected Goal getInnerStep(int x, int y)
	{
		// Inset is removed from x and clamped at 0 before the hit test.
		x = Math.max(x - _fLineInset, 0);
		int y2 = y;
		int n = _fGoals.size();
		if (n == 0)
			return null;
		Goal g = (Goal) _fGoals.elementAt(0);
		// Points above the first goal's top map to the first goal.
		y -= ((Goal) _fGoals.elementAt(0)).getLocation().y;
		if (y < 0)
			return (Goal) _fGoals.elementAt(0);
		for (int i = 1; i < n; i++) {
			g = (Goal) _fGoals.elementAt(i);
			y = y2 - g.getLocation().y;
			// y is made relative to each goal's top; once a goal starts below the point, the goal
			// before it is returned. With tops 0, 20 and 45, y=30 returns the second goal whether
			// or not x hits it.
			if (y < 0)
				return (Goal) _fGoals.elementAt(i - 1);
			if (g.contains(x, y))
				return g;
		}
		// Points below every top fall through to the last goal.
		return g;
	}

	public void aboutToSave(boolean pad)
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++)
			((Goal) _fGoals.elementAt(i)).aboutToSave(pad);
	}

	public void boundDrag(Rectangle anchorBounds, Point vp)
	{
		Dimension d = getSize();
		// The drag is bounded to this panel's size, placed at the given view point.
		anchorBounds.x = vp.x;
		anchorBounds.y = vp.y;
		anchorBounds.width = d.width;
		anchorBounds.height = d.height;
	}

	public void changeFocusTo()
	{
	}

	public Goal getNextStep(Goal goal)
	{
		int i = _fGoals.indexOf(goal);
		// Returns the goal itself when it is last; a goal not in the list gives i=-1 and so
		// returns the first goal.
		if ((i + 1) >= _fGoals.size())
			return goal;
		else
			return (Goal) _fGoals.elementAt(i + 1);
	}


	public Goal getPrevStep(Goal goal) {
		int i = _fGoals.indexOf(goal);
		// Unlike getNextStep, a goal not in the list is returned unchanged.
		if (i < 0 || i == 0)
			return goal;
		return (Goal)_fGoals.elementAt(i - 1);
	}

	public int getStepInProofLoc(int x)
	{
		return x;
	}

	protected void authorMode(boolean mode)
	{
		int n = _fGoals.size();
		for (int i=0; i<n; i++)
			((Goal) _fGoals.elementAt(i)).authorMode(mode);
	}
	
	public StepFace getNextStep() {
		return this;
	}

	public StepFace getPrevStep() {
		return this;
	}

	public Class<?> getEditorClass(){
		return null;
	}

	public void keyPressed(KeyEvent arg0) {
	}

	public void keyReleased(KeyEvent arg0) {
	}

	public void keyTyped(KeyEvent arg0) {
	}

	//SimpleStepFace
	public boolean isEmpty()
	{
		return _fGoals.size() == 0;
	}

	//SimpleStepFace
	public void paneActivated(boolean forward){
	}

	//SimpleStepFace
	public void paneDeactivated(boolean forward) {
	}

	//SimpleStepFace
	public void pefinish(OPDStatusObject statusobj) { 
	}

	//SimpleStepFace
	public void relinquishFocus() {
	}

	//SimpleStepFace
	public void requestFocus() {
	}

	//SimpleStepFace
	public void setChangeFF(boolean flag)
	{
		int n = _fGoals.size();
		for (int i = 0; i < n; i++)
			((Goal) _fGoals.elementAt(i)).setChangeFF(flag);
	}

	//SimpleStepFace
	public void twiggleSupport(boolean flag, StepFace stepRep)
	{
	}

	public void focusLost(FocusEvent arg0) {
	}

	//SimpleStepFace
	public void firstStrike(OPERepEditor editor)
	{
	
	}
	
}
