/*
 * Shows the proof's goals as a GoalList built from the proof driver's goal list, and handles the
 * "Goal" menu that adds, deletes, opens and checks them. init must run before setUpMenus, and
 * setUpMenus before showGoalStrip, because they use _fGoalList and the menu items without null
 * checks. The focused goal (_fFocusStep) and the inherited range selection
 * (pFirstSelectedStep..pLastSelectedStep) decide what each command acts on and which items
 * recalcMenus enables. _fScreenLock is set true around bulk list changes and cleared once the
 * layout and scrolling are done. closingRepresentation drops the list, editor and pane references,
 * so the null-guarded forwarding methods do nothing afterwards.
 */
package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDGoalRuleList;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repeditor.OPEExternalStepEditor;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.toolbar.OPToolCenterFace;

public class GoalPaneView extends StepPaneView
{
	/**
	 * Menu labels. The show-strip item swaps between SHOW_GOAL_STRIP_TEXT and a "Hide Goal Strip"
	 * label.
	 */
	private static final String CHECK_GOAL_FORMS_TEXT = "Check Goal Forms";
	private static final String GOAL_MENU_NAME = "Goal";
	private static final String DELETE_GOAL_TEXT = "Delete Goal";
	private static final String DELETE_GOALS_TEXT = "Delete Goals";
	private static final String OPEN_GOAL_TEXT = "Open Goal";
	private static final String OPEN_GOALS_TEXT = "Open Goals";
	private static final String NEW_GOAL_TEXT = "New Goal...";
	private static final String SEE_GOAL_CONSTRAINTS_TEXT = "View Goal Constraints";
	private static final String EDIT_GOAL_CONSTRAINTS_TEXT = "Edit Goal Constraints";
	private static final String SHOW_GOAL_STRIP_TEXT = "Show Goal Strip";

	private static final long serialVersionUID = 1L;

	/**
	 * Action commands that actionPerformed matches. The strip item's command swaps between SHOW
	 * and HIDE, so the item itself records whether the strip is showing.
	 */
	private static final String CONSTRAINTS_CMD = "constraints";
	private static final String DELETE_GOAL_CMD = "deleteGoal";
	private static final String NEW_GOAL_CMD = "newGoal";
	private static final String CHECK_GOALS_FORM_CMD = "checkGoalsForm";
	private static final String HIDE_GOAL_STRIP_CMD = "hideGoalStrip";
	private static final String SHOW_GOAL_STRIP_CMD = "showGoalStrip";
	private static final String OPEN_GOAL_CMD = "openGoal";

	/**
	 * Accepted by actionPerformed as a synonym for CONSTRAINTS_CMD, so a control with this command
	 * string opens the same constraint editor.
	 */
	public static final String BUTTON_STRING_GOAL_CONSTRAINTS = "Goal Constraints";

	public static final Color	supportColor = SystemColor.textHighlight;

	/**
	 * When true, init gives initial focus to the first goal, but only if the list is not empty.
	 */
	public static boolean shouldSetInitialGoalFocus = false; // set this to true by launcher if you know what to do
	protected static final Font _gFont = Gestalt.FontNewInstance("SansSerif", Font.ITALIC, 10);

	protected static final int DGOALSTRINGV = 10;

	private MenuItem				_fShowGoalStrip_mi;
	private MenuItem				_fCheckGoalForms_mi;
	private MenuItem				_fNewGoal_mi;
	private	MenuItem				_fDeleteGoal_mi;
	private MenuItem				_fConstraints_mi;
	private	MenuItem				_fOpenGoal_mi;

	/**
	 * Holds the last size passed to setEditorSize and is returned by getEditorSize.
	 */
	protected int				_fEditorSize = 12;

	/**
	 * Cleared by editorClosing when this exact editor closes, and by closingRepresentation.
	 */
	protected OPEExternalStepEditor	_fOPECEditor = null;

	protected GoalList			_fGoalList;	// here is where we store the goals.
	protected OPDGoalRule			_fGoalRule = null;

	protected ProofPaneView		_fPev; // proofEditorView that contains this pane.
	private GoalSelectionPane selectionPane;

	/**
	 * Passed to the GoalList. When true, clearFocusStep returns after dropping the selection, and
	 * selectSteps orders steps top to bottom instead of left to right.
	 */
	private boolean _fProofDisplay;

	public GoalPaneView(PEProofEditor pe, StatusBar sb, OPToolCenterFace tc)
	{
		this(pe, sb, tc, false);
	}

	public GoalPaneView(final PEProofEditor pe, final StatusBar sb, final OPToolCenterFace tc, boolean proofDisplay)
	{
		super(0, pe, sb, tc);
		_fProofDisplay = proofDisplay;
		_fBackground = GOAL_PANE_COLOR;
		setBackground(_fBackground);
	}

	/**
	 * pev must be a ProofPaneView, or the cast fails. The GoalList is built before super.init
	 * receives it, and is inflated only after that call.
	 */
	protected void init(PEPane vp, PaneContentAbs pev)
	{
		_fPev = (ProofPaneView)pev;
		_fGoalRule = _fPE._fProofDriver.getGoalRule();
		super.setLayout(new BorderLayout());

		_fGoalList = new GoalList(this, _fPE._fProofDriver.getGoalList(), _fProofDisplay);
		super.init(vp, _fGoalList);
		_fGoalList.inflate();
		if (shouldSetInitialGoalFocus && _fGoalList._fGoals.size() > 0) {
			Goal goal = (Goal) _fGoalList._fGoals.elementAt(0);
			goal.setInitialFocus();
		}

		// Refresh the icon of every goal
		Iterator itr = _fGoalList._fGoals.iterator();
		while (itr.hasNext()) {
			Goal g = (Goal) itr.next();
			g.changeIcon(true);
		}
		
		add(_fGoalList, BorderLayout.CENTER);
	}

	/**
	 * Passes author mode to the external editor and to the list. If the focused goal has an
	 * embedded editor, entering author mode moves focus into that editor, and leaving it releases
	 * the editor and gives focus back to the step.
	 */
	protected void authorMode(boolean b)
	{
		if(_fOPECEditor != null)
		{
			_fOPECEditor.setAuthorMode(b);
		}

		_fGoalList.setAuthorMode(b);
		if((_fFocusStep != null) && (((SimpleStepFace)_fFocusStep).getEmbeddedEditor() != null))
		{
			if(b)
			{
				((SimpleStepFace)_fFocusStep).getEmbeddedEditor().requestFocus();
			}
			else
			{
				((SimpleStepFace)_fFocusStep).getEmbeddedEditor().relinquishFocus();
				_fFocusStep.requestFocus();
			}
		}
	}

	/**
	 * Assumes a goal is focused, and reports that goal's own form check.
	 */
	protected OPDStatusObject checkStep()
	{
		return((Goal)_fFocusStep).checkGoalForm();
	}

	protected void resetDirty()
	{
		if(_fOPECEditor != null)
		{
			_fOPECEditor.setChangeFF(false);
		}

		if(_fGoalList != null)
		{
			_fGoalList.setChangeFF(false);
		}
	}

	/**
	 * The selection is always dropped first, even in proof-display mode, where the focused goal is
	 * then left alone.
	 */
	protected void clearFocusStep()
	{
		killProofSelection();
		if (_fProofDisplay)
			return;
		if(_fFocusStep == null)
		{
			return;
		}

		((Goal)_fFocusStep).focusLeavingStep();
		_fFocusStep = null;

		repaint();
		recalcMenus();
	}

	protected void clearGoalChecks()
	{
		if(_fGoalList != null)
		{
			_fGoalList.clearGoalChecks();
		}
	}

	public void aboutToSave(boolean b)
	{
		if(_fOPECEditor != null)
		{
			_fOPECEditor.aboutToSave(b);
		}

		if(_fGoalList != null)
		{
			_fGoalList.aboutToSave(b);
		}
	}

	/**
	 * Forwards the close before clearing references. Later calls to resetDirty, aboutToSave or
	 * clearGoalChecks then skip the list through their null checks.
	 */
	public void closingRepresentation()
	{
		super.closingRepresentation();
		if(_fOPECEditor != null)
		{
			_fOPECEditor.closingRepresentation();
		}

		_fOPECEditor = null;

		if(_fGoalList != null)
		{
			_fGoalList.closingRepresentation();
			_fGoalList = null;
		}

		_fFocusStep = null;
		_fPev = null;
	}

	protected void setProcessingCheck(int n)
	{
		_fProcessingCheck = n;
	}

	/**
	 * Every command is ignored while _fProcessingCheck is nonzero.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(_fProcessingCheck != 0)
		{
			return;
		}

		final String command = e.getActionCommand();
		if(command.equals(SHOW_GOAL_STRIP_CMD))
		{
			showGoalStrip(true);
		}
		else if(command.equals(HIDE_GOAL_STRIP_CMD))
		{
			showGoalStrip(false);
		}
		else if(command.equals(CHECK_GOALS_FORM_CMD))
		{
			// Checks the forms only when a goal is focused. The status bar then shows that focused
			// goal's status.
			if(_fFocusStep != null)
			{
				_fGoalList.checkGoalsForm();
				_fStatusBar.setStatusObject(((SimpleStepFace)_fFocusStep).getStatusObject());
				setDirty();
			}
		}
		else if (command.equals(NEW_GOAL_CMD))
		{
			// Shows the strip before adding so the new goal is visible. The screen lock is held
			// during the change.
			showGoalStrip(true);
			_fScreenLock = true;

			final OPDGoalRuleList goalRules = _fPE._fProofDriver.getGoalRules();
			OPDGoalRule goalRule = null;

			// Three cases. With zero rules it logs and returns. With several rules a selection
			// pane is shown, and the goal is added later in its callback. With exactly one rule,
			// that rule is added directly.
			if (goalRules.totalRules() == 0) {
				System.out.println("GoalPaneView: No goal rules");
				_fScreenLock = false;
				return;
			} else if (goalRules.totalRules() != 1) {
				Container topLevel = getTopLevelAncestor();
				Frame frame = null;
				if (topLevel instanceof Frame) {
					frame = (Frame) topLevel;
				}
				// The Runnable reads the selectionPane field that this call assigns, and adds
				// whatever rule the pane has selected.
				selectionPane = _fPE.displayGoalSelectionPane(goalRules, frame, new Runnable()
				{
					public void run() {
						_fGoalList.addGoal(selectionPane.getSelectedGoalRule());
						GoalPaneView.this.validate();
						GoalPaneView.this.setDirty();
						GoalPaneView.this.recalcMenus();
					}
				}, this._fGoalList);
				selectionPane.getWindow().setVisible(true);
				_fScreenLock = false;
				return;
			} else {
				goalRule = goalRules.firstRule();
			}

			_fGoalList.addGoal(goalRule);

			validate();
			scrollStepToVisible(_fFocusStep);
			setDirty();
			
			// Flushes pending drawing before the lock is released and the pane repaints.
			Toolkit.getDefaultToolkit().sync();
			_fScreenLock = false;
			repaint();
			recalcMenus();
		}
		else if (command.equals(DELETE_GOAL_CMD))
		{
			// With a range selected, walks the list in order and deletes from the first selected
			// goal through the last, inclusive. For goals A,B,C,D with B..C selected, B and C are
			// deleted and the loop stops at C. A focused goal inside the range is cleared first.
			showGoalStrip(true);

			if (selectionContainsSteps()) {
				Iterator iter = _fGoalList.getSteps().iterator();
				boolean delete = false;
				while (iter.hasNext()) {
					Goal g = (Goal) iter.next();
					if (g == pFirstSelectedStep) delete = true;
					if (delete) {
						if (_fFocusStep == g) _fFocusStep = null;
						_fScreenLock = true;
						_fGoalList.deleteGoal(g);
					}
					if (g == pLastSelectedStep) break;
				}
			} else {
				_fGoalList.deleteGoal((Goal)_fFocusStep);
			}

			setDirty();
			// Scrolls only if a focused goal survived the deletion.
			if (_fFocusStep != null) {
				scrollStepToVisible(_fFocusStep);
			}
			Toolkit.getDefaultToolkit().sync();
			_fScreenLock = false;
			repaint();
			recalcMenus();
		}
		else if (command.equals(OPEN_GOAL_CMD))
		{
			// Uses the same inclusive range walk as delete, opening each selected goal's
			// constraints. Without a range it opens the focused goal's.
			if (selectionContainsSteps()) {
				Iterator iter = _fGoalList.getSteps().iterator();
				boolean open = false;
				while (iter.hasNext()) {
					Goal g = (Goal) iter.next();					
					if (g == pFirstSelectedStep) open = true;
					if (open) {
						g.editConstraints(false);
					}
					if (g == pLastSelectedStep) break;
				}
			} else {
				((Goal)_fFocusStep).editConstraints(false);
			}
		}
		else if(command.equals(CONSTRAINTS_CMD) || command.equals(BUTTON_STRING_GOAL_CONSTRAINTS))
		{
			if(_fFocusStep != null)
			{
				editConstraints();
			}
		}
		else if(command.equals("Check Step") || command.equals("Verify Proof"))
		{
			_fPev.actionPerformed(e);
		}
		else
		{
			super.actionPerformed(e); // Other commands are handled by the superclass
		}
	}

	/**
	 * Goals are editable only in author mode.
	 */
	protected boolean canEditStep()
	{
		return _fPE._fAuthorMode;
	}

	protected boolean canEditSteps()
	{
		return _fPE._fAuthorMode;
	}
	
	/**
	 * Holds the lock while the list resizes. The stored size is updated after the focused goal has
	 * been scrolled back into view.
	 */
	protected void setEditorSize(int n)
	{
		_fScreenLock = true;
		_fGoalList.setEditorSize(n);
		invalidate();
		if (_fFocusStep != null) {
			scrollStepToVisible(_fFocusStep);
		}
		_fEditorSize = n;
		_fScreenLock = false;
	}

	public int getEditorSize()
	{
		return(_fEditorSize);
	}

	protected void changeFont(Font font, FontMetrics fm)
	{
		_fScreenLock = true;
		_fGoalList.changeFont(font, fm);
		invalidate();
		if (_fFocusStep != null) {
			scrollStepToVisible(_fFocusStep);
		}
		_fScreenLock = false;
	}

	/**
	 * The result comes from the list. Hiding and then showing the strip always leaves it visible:
	 * if it was shown, it is hidden and reshown; if it was hidden, the first call does nothing and
	 * the second shows it.
	 */
	protected boolean checkGoals()
	{
		boolean b = _fGoalList.checkGoals();
		if(_fFocusStep != null)
		{
			_fStatusBar.setStatusObject(((SimpleStepFace)_fFocusStep).getStatusObject());
		}

		showGoalStrip(false);
		showGoalStrip(true);
		return(b);
	}

	protected void numbering(boolean b)
	{
		if(_fFocusStep != null)
		{
			((Goal)_fFocusStep).hiliteSatisfiers(b, true);
		}

		repaint();
	}

	/**
	 * Acts only on a real change of state, read from the item's current command. Two calls of
	 * showGoalStrip(true) relabel the item and tell the editor once; the second call sees
	 * HIDE_GOAL_STRIP_CMD and does nothing.
	 */
	public void showGoalStrip(boolean b)
	{
		if(b)
		{
			if(_fShowGoalStrip_mi.getActionCommand().equals(SHOW_GOAL_STRIP_CMD))
			{
				_fShowGoalStrip_mi.setLabel("Hide Goal Strip");
				_fShowGoalStrip_mi.setActionCommand(HIDE_GOAL_STRIP_CMD);
				_fPE.showGoalStrip(true);
			}
		}
		else
		{
			if(_fShowGoalStrip_mi.getActionCommand().equals(HIDE_GOAL_STRIP_CMD))
			{
				_fShowGoalStrip_mi.setLabel(SHOW_GOAL_STRIP_TEXT);
				_fShowGoalStrip_mi.setActionCommand(SHOW_GOAL_STRIP_CMD);
				_fPE.showGoalStrip(false);
			}
		}
	}

	/**
	 * The constraints item is labelled for editing or viewing by the author mode at setup.
	 * recalcMenus relabels it later. The strip is shown right away if the list already holds
	 * goals.
	 */
	protected void setUpMenus(MenuBar mnbr)
	{
		Menu m = new Menu(GOAL_MENU_NAME, true);
		_fShowGoalStrip_mi = new MenuItem(SHOW_GOAL_STRIP_TEXT, new MenuShortcut(KeyEvent.VK_T));
		_fShowGoalStrip_mi.setActionCommand(SHOW_GOAL_STRIP_CMD);
		m.add(_fShowGoalStrip_mi);
		_fShowGoalStrip_mi.addActionListener(this);
		if(_fPE._fAuthorMode)
		{
			_fConstraints_mi = new MenuItem(EDIT_GOAL_CONSTRAINTS_TEXT);
		}
		else
		{
			_fConstraints_mi = new MenuItem(SEE_GOAL_CONSTRAINTS_TEXT);
		}

		_fConstraints_mi.setActionCommand(CONSTRAINTS_CMD);
		m.add(_fConstraints_mi);
		_fConstraints_mi.addActionListener(this);
		m.addSeparator();
		_fNewGoal_mi = new MenuItem(NEW_GOAL_TEXT);
		_fNewGoal_mi.setActionCommand(NEW_GOAL_CMD);
		m.add(_fNewGoal_mi);
		_fNewGoal_mi.addActionListener(this);
		_fOpenGoal_mi = new MenuItem(OPEN_GOAL_TEXT);
		_fOpenGoal_mi.setActionCommand(OPEN_GOAL_CMD);
		m.add(_fOpenGoal_mi);
		_fOpenGoal_mi.addActionListener(this);
		_fDeleteGoal_mi = new MenuItem(DELETE_GOAL_TEXT);
		_fDeleteGoal_mi.setActionCommand(DELETE_GOAL_CMD);
		m.add(_fDeleteGoal_mi);
		_fDeleteGoal_mi.addActionListener(this);

		_fCheckGoalForms_mi = new MenuItem(CHECK_GOAL_FORMS_TEXT);
		_fCheckGoalForms_mi.setActionCommand(CHECK_GOALS_FORM_CMD);
		m.add(_fCheckGoalForms_mi);
		_fCheckGoalForms_mi.addActionListener(this);
		mnbr.add(m);

		recalcMenus();
		if (_fGoalList._fGoals.size() > 0) {
			showGoalStrip(true);
		}

	}

	/**
	 * Returns until setUpMenus has built the items. "state" is true when a goal is focused or a
	 * range is selected, and the pane is visible.
	 */
	public void recalcMenus()
	{
		if (_fNewGoal_mi == null) return;
		final boolean multipleGoals = selectionContainsSteps();
		final boolean state = (_fFocusStep != null || multipleGoals) && isVisible();
		_fNewGoal_mi.setEnabled(isVisible() && _fPE._fAuthorMode);
		_fCheckGoalForms_mi.setEnabled(state);
		// This second call sets the final state, so Check Goal Forms is enabled whenever the list
		// holds at least one goal.
		_fCheckGoalForms_mi.setEnabled(_fGoalList.getSteps().size() != 0);
		_fDeleteGoal_mi.setEnabled(state && _fPE._fAuthorMode);
		// Labels become plural while a range is selected.
		_fDeleteGoal_mi.setLabel(multipleGoals ? DELETE_GOALS_TEXT : DELETE_GOAL_TEXT);
		_fConstraints_mi.setEnabled(state);
		_fOpenGoal_mi.setEnabled(state);
		_fOpenGoal_mi.setLabel(multipleGoals ? OPEN_GOALS_TEXT : OPEN_GOAL_TEXT);
		if(state)
		{
			if(_fPE._fAuthorMode)
			{
				_fConstraints_mi.setLabel(EDIT_GOAL_CONSTRAINTS_TEXT);
			}
			else
			{
				_fConstraints_mi.setLabel(SEE_GOAL_CONSTRAINTS_TEXT);
			}
		}

		super.recalcMenus();
	}

	/**
	 * Shifts the point by 20 horizontally and 10 vertically before asking the list. A click at
	 * (100,50) queries (80,40).
	 */
	protected StepFace getInnerStep(int x, int y)
	{
		x -= 20;
		y -= 10;
		return(_fGoalList.getInnerStep(x, y));
	}

	public void editConstraints()
	{
		((Goal)_fFocusStep).editConstraints(false);
	}

	protected void editorClosing(OPERepEditor rep)
	{
		if(_fOPECEditor == rep)
		{
			_fOPECEditor = null;
		}
	}

	/**
	 * Clears the old focus first. The scroll then uses _fFocusStep as it stands after the goal's
	 * own changeFocusTo.
	 */
	protected void changeFocusTo(Goal c)
	{
		clearFocusStep();
		c.changeFocusTo();
		scrollStepToVisible(_fFocusStep);
	}

	// parks (false) or restores (true) the focus of the focused goal
	protected void parkFocus(boolean b)
	{
		if(_fFocusStep != null)
		{
			if(b)
			{
				((Goal)_fFocusStep).focusEnteringStep();
			}
			else
			{
				_fFocusStep.relinquishFocus();
				((Goal)_fFocusStep).hiliteSatisfiers(false, true);
			}
		}
	}

	/**
	 * The old goal's icon is updated only when a different goal takes focus. The status bar then
	 * reads the new focus, so the list must return a goal.
	 */
	protected void switchFocusToBadGoal()
	{
		Goal newFocus = _fGoalList.switchFocusToBadGoal();
		if (_fFocusStep != null && _fFocusStep != newFocus) {
			((Goal)_fFocusStep).changeIcon(false,true);
		}
		_fFocusStep = newFocus;
		_fStatusBar.setStatusObject(((SimpleStepFace)_fFocusStep).getStatusObject());
	}

	/**
	 * Delegates to the containing proof pane view.
	 */
	protected void getSatisfiers(Vector opdSat, Vector opeSat)
	{
		_fPev.getSatisfiers(opdSat, opeSat);
	}

	protected void printStuff(StepFace s)
	{
	}
	
	protected Graphics printMe(PrintJob pjob, Graphics graphics, Rectangle rect)
	{
		return null;
	}

	@Override
	protected void drawSelection(Graphics g)
	{
		if (!selectionContainsSteps()) return;
		g.setColor(SELECT_COLOR);
		// draw background
		final Rectangle firstStepBounds = pFirstSelectedStep.getBounds();
		final Rectangle lastStepBounds = pLastSelectedStep.getBounds();
		g.fillRect(firstStepBounds.x, firstStepBounds.y, lastStepBounds.x - firstStepBounds.x + lastStepBounds.width, firstStepBounds.height);
		g.setColor(Color.black);
		g.drawRect(firstStepBounds.x, firstStepBounds.y, lastStepBounds.x - firstStepBounds.x + lastStepBounds.width, firstStepBounds.height);
	}

	@Override
	protected void selectSteps(StepFace sf1, StepFace sf2)
	{
		if ((null == sf1) || (null == sf2)) return;
		if (sf1 == sf2) {
			setStepSelectionEmpty();
			return;
		}
		// Determine order of sf1, sf2.
		StepFace first = null, last = null;
		if (_fProofDisplay) {
			first = (sf1.getBounds().y <= sf2.getBounds().y) ? sf1 : sf2;
			last = (sf1.getBounds().y <= sf2.getBounds().y) ? sf2 : sf1;
		} else {
			first = (sf1.getBounds().x <= sf2.getBounds().x) ? sf1 : sf2;
			last = (sf1.getBounds().x <= sf2.getBounds().x) ? sf2 : sf1;
		}

		pFirstSelectedStep = first;
		pLastSelectedStep = last;
		System.out.println("Selecting steps " + first + " -- " + last);
		requestFocus();
		recalcMenus();
	}

}
