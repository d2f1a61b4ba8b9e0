/*
 * Sits between an edit source and its undo listeners. Outside a group, each edit is forwarded as
 * it comes. Between beginCompoundEdit and endCompoundEdit, edits are collected into one
 * NamedCompoundEdit that is sent as a single event when the group ends. Edits named "style change"
 * are dropped and never reach the listeners.
 */
package dravezo.sentential;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public class ConsolidatingUndoableEditListener implements UndoableEditListener {

	private NamedCompoundEdit _fCompoundEdit;
	private Vector _fListeners;

	public ConsolidatingUndoableEditListener() {
		super();
		_fCompoundEdit = null;
		_fListeners = new Vector();
	}
	
	public void beginCompoundEdit(String name) {
		// A begin while a group is already open is ignored. Nested begins therefore join the outer
		// group under its name, and the first end closes it.
		if (null == _fCompoundEdit) {
			_fCompoundEdit = new NamedCompoundEdit(name);
		}
	}

	public void endCompoundEdit() {
		if (null != _fCompoundEdit) {
			_fCompoundEdit.end();
			// Groups that are empty or cannot be undone are dropped without notice, and either way
			// the group is cleared.
			if (!_fCompoundEdit.isEmpty()) {
				if (_fCompoundEdit.canUndo()) {
					this._notifyEditListeners(new UndoableEditEvent(this,
																	_fCompoundEdit));
				}
			}
			_fCompoundEdit = null;
		}
	}

	public void undoableEditHappened(UndoableEditEvent uee) {
		UndoableEdit ue = uee.getEdit();
		if (this.discardEdit(ue)) {
			return;
		}
		if (null != _fCompoundEdit) {
			_fCompoundEdit.addEdit(ue);
		} else {
			this._notifyEditListeners(uee);
		}
	}

	public boolean discardEdit(UndoableEdit edit) {
		return ("style change".equals(edit.getPresentationName()));
	}

	public void addUndoableEditListener(UndoableEditListener uel) {
		// Each listener is registered at most once.
		if (_fListeners.contains(uel)) {
			return;
		}
		_fListeners.addElement(uel);
	}

	public void removeUndoableEditListener(UndoableEditListener uel) {
		_fListeners.removeElement(uel);
	}

	private void _notifyEditListeners(UndoableEditEvent uee) {
		// Listeners are called in the order they were added. For a group, the event's source is
		// this listener.
		for (int i = 0; i < _fListeners.size(); i++) {
			((UndoableEditListener) _fListeners.elementAt(i)).undoableEditHappened(uee);
		}
	}

}
