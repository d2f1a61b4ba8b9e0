/*
 * Records a caret move as an undoable edit. Building it applies the new dot and mark at once, undo
 * puts back the old ones, and redo applies the new ones again. The dot is set first and the caret
 * is then moved to the mark, which recreates the selection between them.
 */
package dravezo.sentential;

import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class CaretEdit extends AbstractUndoableEdit {
	private int _fOldMark;
	private int _fOldDot;
	private int _fNewMark;
	private int _fNewDot;
	private JTextComponent _fTarget;

	public CaretEdit(JTextComponent target,
					 int oldDot, int oldMark, int newDot, int newMark) {
		super();
		_fTarget = target;
		_fOldDot = oldDot;
		_fOldMark = oldMark;
		_fNewDot = newDot;
		_fNewMark = newMark;
		// The move happens during construction, so creating the edit is enough to perform it.
		this.doIt();
	}
	
	public boolean isSignificant() {
		// Reporting itself significant makes each caret move its own undo step in an undo manager.
		return true;
	}

	public String getPresentationName() {
		return "caret move";
	}

	public void doIt() {
		_fTarget.setCaretPosition(_fNewDot);
		_fTarget.moveCaretPosition(_fNewMark);
	}

	public void undo() throws CannotUndoException {
		// The superclass checks that undo is allowed, and throws CannotUndoException if not,
		// before the caret is touched.
		super.undo();
		_fTarget.setCaretPosition(_fOldDot);
		_fTarget.moveCaretPosition(_fOldMark);
	}

	public void redo() throws CannotUndoException {
		super.redo();
		this.doIt();
	}

}
