package dravezo.proofeditor;

import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;

import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;

/**
 * Menu entry for one rule, enabled only where the rule's inferred representation is available.
 */
public class RuleMenuItem extends JMenuItem implements RuleMenuItemFace {

	private static final long serialVersionUID = 1L;
	
	public static boolean enableMenuAccelerators = false;

	/* The rule encapsulated by this menu item. */

	protected OPDInferenceRule _fRule = null;

	public RuleMenuItem( String ss ) {
		super(ss);
	}

	public RuleMenuItem( OPDInferenceRule rule ) {
		super(rule.getMenuString());
		// Accelerators are applied only when the static switch is on and the rule has a shortcut.
		if ( enableMenuAccelerators && (rule.getMenuShortcut() != null))
			setAccelerator(rule.getMenuShortcut());
		setBorder(new EmptyBorder(0,0,0,10));
		_fRule = rule;	
		setFont(RuleText.menuFont);
	}
	
	/**
	 * Implementation of the RuleMenuItemFace interface.
	 */
	
	public void installRules(OPDInferenceRuleListItem rule) {
		_fRule = (OPDInferenceRule)rule;
	}

	/**
	 * Called when the menu becomes visible; responsible for enabling or disabling the menu item.
	 */
	
	public void aboutToShow(List representations) {
		// Disabled first, so returning without a match leaves the item disabled.
		setEnabled(false);
		if ( null == representations) { // no representations given: just enable
		    setEnabled(true);
		    return;
		}
		String inferred = _fRule.getInferredRepName();
		if ( null == inferred) {	
			// rules without an inferred representation are always enabled
		    setEnabled(true);
		    return;
		}
		
		Iterator iter = representations.iterator();
		while (iter.hasNext()) {
			// Entries in the list must be strings, or the cast throws.
			String viewerID = (String)iter.next();
			if ( inferred.equals(viewerID) ) {
			    setEnabled(true);
			    return;
			}
		}
	}
}
