/*
 * Wraps another Action so that every edit it makes during one actionPerformed call is gathered by
 * the consolidator into a single named compound edit. The edits are then undone as one step,
 * because beginCompoundEdit and endCompoundEdit bracket the delegate's call.
 */
package dravezo.sentential;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConsolidatedAction extends AbstractAction {

	private Action _fDelegate;
	private String _fName;
	private ConsolidatingUndoableEditListener _fConsolidator;

	public ConsolidatedAction(Action delegate, ConsolidatingUndoableEditListener consolidator, String name) {
		super();
		_fDelegate = delegate;
		_fConsolidator = consolidator;
		_fName = name;
	}

	public void actionPerformed(ActionEvent ae) {
		_fConsolidator.beginCompoundEdit(_fName);
		_fDelegate.actionPerformed(ae);
		_fConsolidator.endCompoundEdit();
	}

}
