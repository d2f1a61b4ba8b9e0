/*
 * Tree node for goal rules: an ordered Vector whose items are either goal rules or nested lists,
 * walked recursively to set drivers and to resolve names. Lists carry no color.
 */
package dravezo.zen.proofdriver;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class OPDGoalRuleList extends OPDGoalRuleListItem {

  /**
   * Public, and getGoalRules enumerates this same Vector.
   */
  public Vector _fGoalRules;

  public OPDGoalRuleList(OPDGoalDriver gDriver, String uniqueName, String menuString, String chosenName, Image goalImage) {
    super(gDriver, uniqueName, menuString, chosenName, goalImage, null);
    _fGoalRules = new Vector();
  }
  
  public OPDGoalRuleList() {
    super();
    _fGoalRules = new Vector();
  }
  
  public void addGoalRule(OPDGoalRuleListItem goalRule) {
    _fGoalRules.addElement(goalRule);
  }
  
  public void removeGoalRule(OPDGoalRuleListItem goalRule) {
    _fGoalRules.removeElement(goalRule);
  }
  
  /**
   * Searches this level only, not nested lists; returns -1 when absent.
   */
  public int indexOf(OPDGoalRule goalRule) {
    return _fGoalRules.indexOf(goalRule);
  }

  public Enumeration getGoalRules() { 
    return _fGoalRules.elements();
  }
  
  public boolean isList () { return true; }

  public int size() { return _fGoalRules.size(); }
  
  /**
   * Returns the total # of OPDGoalRules, recursively, not counting the "step" rule.
   */
  public int totalRules() {
    // Recursive count: [A, [B, C]] gives 3, and items whose chosen name is the "step" literal add
    // nothing.
    int tot = 0;
    Iterator itr = _fGoalRules.iterator();
    while (itr.hasNext()) {
      OPDGoalRuleListItem it = (OPDGoalRuleListItem)itr.next();
      if (it instanceof OPDGoalRuleList) {
        tot += ((OPDGoalRuleList)it).totalRules();
      } else {
        if (it._fChosenName == "step") { // Skip the "Step" OPDGoalRule ( it's in CTD_Goal );
        } else {
          ++tot;
        }
      }
    }
    return tot;
  }
  
  /**
   * Consistency: finds and returns the first OPDGoalRule from this list (recursively)
   */
  public OPDGoalRule firstRule() {
    // Follows the first slot down through nested lists; every list on that path must hold at least
    // one item, or get(0) throws.
    if (_fGoalRules.get(0) instanceof OPDGoalRuleList) {
      return ((OPDGoalRuleList)_fGoalRules.get(0)).firstRule();
    } else {
      return (OPDGoalRule)_fGoalRules.get(0);
    }
  }

}
