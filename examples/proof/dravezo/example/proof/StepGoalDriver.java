package dravezo.example.proof;

import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.proofdriver.OPDGoalDriver;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDGoalRuleList;

/**
 * The goal driver of steps: the generic goal rule ("uGoal") that the proof's goal driver takes, and
 * no rules of its own in the menu.
 */
public class StepGoalDriver extends OPDGoalDriver
{
  /**
   * FOLGoalDriver extends this class but keeps its own name, "fol".
   */
  public static final String REPRESENTATION_NAME = "step";
  public static final Precondition[] PRECONDITIONS = null;

  public OPDGoalRuleList createGoalRules()
    {
      // The generic rule is kept in _fGoalRule, not added to the list, so it stays out of the
      // menu; FOLGoalDriver overrides this and adds its own rule.
      _fGoalRule = new OPDGoalRule(this, genericGoalRuleName, "Goal", "Goal", null, null);
      // Both fields are replaced on each call.
      return _fGoalRules = new OPDGoalRuleList(this, getInternalRepName(), getDisplayRepName(), getDisplayRepName(), null);
    }

  public String getInternalRepName() { return REPRESENTATION_NAME; }

  public String getDisplayRepName() { return "Step"; }

  /** The rules are made anew at each start, so nothing is archived. */
  public void op_describeClassInfo(OPClassInfo info) {}
  public void op_encode(OPEncoder e) {}
  public void op_decode(OPDecoder d) {}
  public void op_finishDecoding() {}
}
