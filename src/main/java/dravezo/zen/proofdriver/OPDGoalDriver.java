package dravezo.zen.proofdriver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import dravezo.zen.DravezoFace;
import dravezo.zen.proofeditor.OPEConstraintEditor;
import dravezo.zen.repdriver.OPDRepDriver;

/**
 * The superclass from which all goal drivers are based.  Sub-drivers override the methods in here.  This class
 * specifies those features relevant to goal drivers of all types.  Part of the MVC system.
 * 
 */
public abstract class OPDGoalDriver extends DravezoDriver {
  /**
   * Rule name for the generic goal rule.
   */
  public static final String genericGoalRuleName = "uGoal";

  /**
   * A single rule searched before the rule list in resolveRuleName; null if unset.
   */
  protected OPDGoalRule _fGoalRule = null;

  /**
   * Rule tree for the menu; may hold nested lists and may be null.
   */
  protected OPDGoalRuleList _fGoalRules;

  @Override
  public void initDriver (OPDProofDriver proofDriver) {
    // Base initialisation runs before the rules are built, since rule creation may need it.
    super.initDriver(proofDriver);
    // create the goal rules and hand them the proof driver
    OPDGoalRuleList goalRules = createGoalRules ();
    // The created list is handed the proof driver but is not stored in _fGoalRules here.
    setProofDriver(proofDriver, goalRules);
  }

  /**
   * Walks the rule tree depth first so every nested OPDGoalRule gets the proof driver.
   */
  private void setProofDriver(OPDProofDriver proofDriver, OPDGoalRuleList goalRules) {
    // iterate over all GoalRules and GoalRuleLists and set their OPDProofDrivers.
    Enumeration rules = goalRules.getGoalRules();
    while (rules.hasMoreElements()) {
      OPDGoalRuleListItem tmpGoalRule = (OPDGoalRuleListItem)rules.nextElement();
      // can be either a GoalRule or a GoalRuleList
      if (tmpGoalRule instanceof OPDGoalRuleList) {
        // do the same for the members of the GoalRuleList
        setProofDriver(proofDriver, (OPDGoalRuleList)tmpGoalRule);
      }
      else { // tmpGoalRule is a GoalRule
        ((OPDGoalRule)tmpGoalRule).setProofDriver(proofDriver);
      }
    }
  }

  /**
   * Builds this driver's rule tree; called once per initDriver.
   */
  public abstract OPDGoalRuleList createGoalRules ();

  public OPEConstraintEditor createConstraintsEditor(OPDRepDriver repDriver) {
    // No constraint editor by default; subclasses return one if they support constraints.
    return null;
  }
  
  public Collection getGoalConstraints() {
    // Returns a fresh empty list, so callers may modify the result.
    return new ArrayList();
  }
  
  public OPDGoalDriver getGoalDriver(String driverName) {
    return pProofDriver.getGoalDriver(driverName);
  }

  public OPDGoalRule getGoalRule() {
    return _fGoalRule;
  }

  public OPDGoalRuleList getGoalRules() {
    return _fGoalRules;
  }
  
  /**
   * Used to resolve a goal rule name to a goal rule instance.
   */
  public OPDGoalRule resolveRuleName(String uniqueName) {
    // The single rule wins over a same-named rule in the list.
    if ((_fGoalRule != null) && (_fGoalRule.getUniqueName().equals(uniqueName))) {
      return _fGoalRule;
    }
    if (_fGoalRules != null) {
      return _resolveRuleName(_fGoalRules.getGoalRules(), uniqueName);
    }
    return null;
  }

  
  
  /**
   * Depth-first search; returns the first match in list order, or null when none is found.
   */
  private OPDGoalRule _resolveRuleName(Enumeration goalRules, String uniqueName) {
    // Loop through all of the GoalRules and GoalRuleLists and try to find one whose uniqueName equals uniqueName
    while (goalRules.hasMoreElements()) {
      // can be either a GoalRule or a GoalRuleList
      OPDGoalRuleListItem tmpGoalRule = (OPDGoalRuleListItem)goalRules.nextElement();
      if (tmpGoalRule instanceof OPDGoalRule) {
        OPDGoalRule tmp = (OPDGoalRule)tmpGoalRule;
        // Assumes every rule has a non-null unique name; a null one throws here.
        if (tmp.getUniqueName().equals(uniqueName)) {
          return tmp;
        }
      } else if (tmpGoalRule instanceof OPDGoalRuleList) {  // For recursive searching of GoalRuleLists
        OPDGoalRule tmp = _resolveRuleName(((OPDGoalRuleList)tmpGoalRule).getGoalRules(), uniqueName);
        if (tmp != null) {
          return tmp;
        }
      }
    }
    return null;
  }

  /**
   * Goal drivers have no UI of their own to start.
   */
  @Override
  public void dravezoBeanUIStart(DravezoFace mainFace, boolean headLess) {
    // pass
  }
}
