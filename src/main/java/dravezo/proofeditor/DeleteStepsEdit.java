/*
 * An undoable edit for deleting a run of steps. Undo puts them back one by one from the saved
 * index, redo focuses the first and clears from first to last, and die closes their
 * representations only while the deletion is in effect.
 */
package dravezo.proofeditor;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class DeleteStepsEdit extends AbstractUndoableEdit {
    private static final long serialVersionUID = 1L;
	private Proof proof;
	private List<Step> deleted;
	private int index = -1;
	private boolean done = true;
	
	public DeleteStepsEdit(Proof proof, List<Step> deleted, int index) {
		this.proof = proof;
		this.deleted = deleted;
		this.index = index;
	}
	
	public boolean canUndo() {
		return done;
	}

	public boolean canRedo() {
		return !done;
	}

	@Override
	public void undo() {
		Iterator<Step> itr = deleted.iterator();
		int i = index;
		while (itr.hasNext()) {
			// Steps go in at consecutive positions: index 4 with three steps puts them at 4, 5 and
			// 6.
			proof.addStepAt(itr.next(), i++);
		}
		done = false;
	}
	
	@Override
	public void redo() {
		deleted.get(0).changeFocusTo();
		// Assumes the list is non-empty; an empty list throws here.
		proof.doClear(deleted.get(0), deleted.get(deleted.size() - 1), false);
		done = true;
	}
	
	@Override
	public void die() {
		if (done) {
			for (Iterator<Step> itr = deleted.iterator(); itr.hasNext();) {
				itr.next().closingRepresentation();
			}
		}
	}
	
	@Override
	public String getPresentationName() {
		return deleted.size() > 1 ? "Delete Steps" : "Delete Step";
	}
	
}
