/*
 * Menu entries that take rules from a rule list and update themselves before showing.
 */
package dravezo.proofeditor;

import java.util.List;

import dravezo.zen.proofdriver.OPDInferenceRuleListItem;

public interface RuleMenuItemFace {
    public void installRules(OPDInferenceRuleListItem rule);
    public void aboutToShow(List representations);
}
