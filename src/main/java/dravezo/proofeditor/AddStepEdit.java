package dravezo.proofeditor;

import javax.swing.undo.AbstractUndoableEdit;

public class AddStepEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	private Proof proof;
	private Step step;
	private Step focus;
	private boolean isAfter;
	private boolean done = true;
	
	public AddStepEdit(Proof p, Step step, Step focusStep, boolean isAfter) {
		this.proof = p;
		this.step = step;
		this.focus = focusStep;
		this.isAfter = isAfter;
	}
	
	public boolean canUndo() {
		return done;
	}

	public boolean canRedo() {
		return !done;
	}

	@Override
	public void undo() {
		// The added step must have the focus before doClear removes it.
		step.changeFocusTo();
		proof.doClear(step, step, false);
		proof._fPev.repaint();
		done = false;
	}
	
	@Override
	public void redo() {
		boolean after = isAfter;
		boolean premise = step.isPremise();
		focus.changeFocusTo();
		// A premise goes back among the givens as Add Premise puts it: after the focus there, or
		// after the last given.
		if (premise && proof._fFocusIndex >= proof._fNumGivens) {
			proof.fitchStep().changeFocusTo();
		}
		// If the focus lies among the givens, any other new step goes after the last given, so it
		// can never land inside them.
		if (!premise && proof._fFocusIndex <= proof._fNumGivens - 1) {
			SimpleStep focus =
				(SimpleStep) proof._fSteps.elementAt(proof._fNumGivens - 1);
			focus._fSuperproof.changeFocusTo(focus);
			after = true;
		}
		if (premise) {
			proof.addStepA(false, true, proof._fPev._fPE.defaultPremiseDriver());
		} else if (after) {
			proof.addStepA(true, false);
		} else {
			focus._fSuperproof.addStepB(focus, focus._fPnum);
		}
		// The step added again is a new one, and it takes the focus; a later undo removes it.
		step = (Step) proof.getFocusStep();
		proof._fPev.repaint();
		done = true;
	}
	
	@Override
	public void die() {
		if (!done) {
			step.closingRepresentation();
		}
	}
	
}
