/*
 * Holds the one step a proof-editor pane is focused on and exposes it to callers; focus can move
 * to the pane only while that step is set. Checking the focus step marks the pane dirty first and
 * then delegates to the step. The copy, clear, paste, select-all, caret and print hooks do nothing
 * here, and clear reports false.
 */
package dravezo.proofeditor;

import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.toolbar.OPToolCenterFace;

public abstract class StepPaneView extends PaneContentAbs {
	
	protected StepFace _fFocusStep;

	public StepPaneView(int offset, PEProofEditor pe, StatusBar statusBar, OPToolCenterFace toolCenter) {
		super(offset, pe, statusBar, toolCenter);
	}

	public boolean canChangeFocusTo() {
		return _fFocusStep != null;
	}

	public StepFace getFocusStep() {
		return _fFocusStep;
	}

	/**
	 * Requires the focus step to be a SimpleStepFace, because of the cast. The pane is marked
	 * dirty before the check runs, whatever the check returns.
	 */
	protected OPDStatusObject checkStep() {
		setDirty();
		return ((SimpleStepFace)_fFocusStep).checkStep();
	}

	protected void twiggleSupport(boolean command) {
		// Acts only when the focus step is a Step, and passes that same step as the second
		// argument.
		if (_fFocusStep instanceof Step)
			_fFocusStep.twiggleSupport(command, (Step)_fFocusStep);
	}

	protected void doCopy() {;}
	protected boolean doClear() { return false; }
	protected void doPaste() {;}
	protected void doSelectAll() {;}
	protected void setCaretVisible(boolean flag, boolean redraw) {;}
	protected void printStuff(StepFace stepA) {};	
}
