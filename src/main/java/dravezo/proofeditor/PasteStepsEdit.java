/*
 * Records one paste of steps into a proof so the undo manager can take them out again and put them
 * back. The done flag starts true and flips on each undo or redo, and canUndo and canRedo simply
 * follow it.
 */
package dravezo.proofeditor;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class PasteStepsEdit extends AbstractUndoableEdit {

	private Proof proof;
	private List steps;
	private int insertIndex = -1;
	private boolean done = true;
	
	public PasteStepsEdit(Proof p, List steps, int insertIndex) {
		this.proof = p;
		this.steps = steps;
		this.insertIndex = insertIndex;
	}
	
	@Override
	public boolean canUndo() {
		return done;
	}
	
	@Override
	public boolean canRedo() {
		return (!done);
	}
	
	/**
	 * Focus moves to the first pasted step before the span from the first to the last pasted step
	 * is cleared from the proof.
	 */
	@Override
	public void undo() {
		((Step) steps.get(0)).changeFocusTo();
		proof.doClear(((Step) steps.get(0)),((Step) steps.get(steps.size()-1)),false);
		done = false;
	}
	
	@Override
	public void redo() {
		Iterator itr = steps.iterator();
		int i = insertIndex;
		while (itr.hasNext()) {
			proof.addStepAt((Step) itr.next(),i);
			i++;
		}
		done = true;
	}
	
	@Override
	public void die() {
		if (!done) {
			Iterator itr = steps.iterator();
			while (itr.hasNext()) {
				((Step)itr.next()).closingRepresentation();
			}
		}
	}
	
	@Override
	public String getPresentationName() {
		return steps.size() > 1 ? "Paste Steps" : "PasteStep";
	}
}
