package dravezo.zen.repdriver;

import java.awt.Color;
import java.awt.Image;

import javax.swing.Action;

import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.proofdriver.OPDRuleDriver;

/**
 * Rule list item that also holds the Swing action to run when the item is chosen.
 */
public class OPDInferenceRuleActionItem extends OPDInferenceRuleListItem {
	private Action _fAction;
	
	public OPDInferenceRuleActionItem(Action a, OPDRuleDriver parent, String uniqueName, 
			String menuString, String ruleName, Image icon, Color color) {
		super(parent, uniqueName, menuString, ruleName, icon, color);
		// The action is stored as given; it may be null, and getAction then returns null.
		_fAction = a;
	}

	/**
	 * @return the action that was given to us in the constructor, which is best
	 *     understood as the action to run if the user formally selects this
	 *     item in a menu or toolbar.
	 */
	public Action getAction() { return _fAction; }
}
