/*
 * A CompoundEdit whose presentation strings come from a non-empty name. After end() it still takes
 * further "Typing" edits into a "Typing" group and "Deletion" edits into a "Deletion" group, and
 * refuses all others.
 */
package dravezo.sentential;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class NamedCompoundEdit extends CompoundEdit {

	private String _fName;

	public NamedCompoundEdit(String name) {
	    // A null or empty name is rejected with IllegalArgumentException.
	    if ((null == name) || (0 == name.length()))
	        throw new IllegalArgumentException("Invalid edit name: " + name);
		_fName = name;
	}

	public boolean isEmpty() {
		return (0 == edits.size());
	}

	public String getPresentationName() {
		return _fName;
	}

	public String getUndoPresentationName() {
		return "Undo " + _fName;
	}

	public String getRedoPresentationName() {
		return "Redo " + _fName;
	}

	public boolean addEdit(UndoableEdit edit) {
		// While the group is in progress, any edit is appended. Afterwards, only edits that
		// canAbsorb accepts are appended.
		if (isInProgress() || (canAbsorb(edit))) {
			edits.addElement(edit);
			return true;
		} else {
			return false;
		}
	}

	public boolean canAbsorb(UndoableEdit edit) {
		if ("Typing".equals(_fName)) {
			return "Typing".equals(edit.getPresentationName());
		} else if ("Deletion".equals(_fName)) {
			return "Deletion".equals(edit.getPresentationName());
		}
		return false;
	}
}
