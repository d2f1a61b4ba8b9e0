/*
 * A Swing UndoManager that records each non-null edit from UndoableEditEvents and, when built with
 * a SmartEditMenu, tells that menu after every added edit, undo and redo.
 */
package dravezo.awt;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class OPUndoManager extends UndoManager implements UndoableEditListener {
	
	protected SmartEditMenu _fEditMenu;
	public OPUndoManager() {}
	public OPUndoManager(SmartEditMenu sem) {_fEditMenu = sem;}
	
	public void undoableEditHappened(UndoableEditEvent e) {
		UndoableEdit edit = e.getEdit();
		if(null != edit) {  
		    addEdit(edit);
		    if(_fEditMenu != null) _fEditMenu.editOccurred(this);
		}
	}
	
	public void undo() {
		super.undo();
	    if(_fEditMenu != null) _fEditMenu.editOccurred(this);
	}

	public void redo() {
	    super.redo();
	    if(_fEditMenu != null) _fEditMenu.editOccurred(this);
	}

	/**
	 * Both reset methods only notify the menu and do nothing without one; no recorded edits are
	 * discarded here.
	 */
	public void reset(Selection s) {
		if(null == _fEditMenu) return;
	    this.reset();
	    _fEditMenu.selectionChanged(s);
	}
	
	public void reset() {
		if(null == _fEditMenu) return;
	    _fEditMenu.editOccurred(this);
	}
	
}
