/*
 * Decides whether a goal is met and reports the result as an OPDStatusObject, with 1 for success
 * and -1 for failure. check walks the goal's proof depth-first and stops at the first simple step
 * that lacks a status or is not at 1. checkGraph gathers a step's support graph through its rule.
 * It then requires each step in that graph to check and to pass the goal constraints left after
 * pruning. The description can also be read with its HTML tags stripped.
 */
package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.repdriver.OPDRepDriver;

public class OPDGoalRule extends OPDGoalRuleListItem {

  /**
   * Shared failure text, used both for step-check failures and for graph-check failures.
   */
  protected final static String failedGraphCheckStatus = "All steps must check before goal checks.";

  private String goalDesc = "";

  public OPDGoalRule(OPDGoalDriver gDriver, String ruleName,
                     String menuString, String ruleChosenName,
                     Image goalImage, Color goalColor) {
    super(gDriver, ruleName, menuString, ruleChosenName, goalImage, goalColor);
  }

  public OPDGoalRule() {
    super();
  }

  /**
   * Whether this is a List.
   */
  @Override
  public boolean isList()  { return false;  }

  /**
   * Does nothing here; OPDGoalDriver.initDriver calls it on every rule in its rule tree, so a
   * subclass overrides it to keep the driver.
   */
  public void setProofDriver(OPDProofDriver proofDriver) {
    // pass
  }

  public OPDRepDriver getSpecRepDriver() {
    return null;
  }

  /**
   * Get the spec driver name.
   */
  public String getSpecDriverName() {
    // Runtime class name, so each subclass reports its own name.
    return getClass().getName();
  }

  public String getSpecDriverIntName() {
    return "";
  }

  public String getGoalDescription() {
    return goalDesc;
  }

  public void setGoalDescription(String gDesc) {
    goalDesc = gDesc;
  }

  public String getGoalDescriptionNoFormatting() {
    return _removeHTML(getGoalDescription());
  }

  /**
   * Checks that every step of the goal's proof, including subproofs, checks out.
   */
  public OPDStatusObject check(OPDGoal goal) {
    OPDProof proof = goal.getOPDProof();
    // Starts as a success with empty texts; recCheck overwrites it only on the first failure.
    OPDStatusObject stat = new OPDStatusObject(1, "", "");
    recCheck(proof, stat);
    return stat;
  }

  /**
   * Visits steps in order and recurses into subproofs; a false result stops every level above.
   * Example: [s1 at status 1, subproof [s2 at status 0]] sets stat to -1 with the shared text and
   * returns false.
   */
  private boolean recCheck(OPDProof proof, OPDStatusObject stat) {
    Vector steps = proof.getSteps();
    int n = steps.size();
    for (int i = 0; i < n; ++i) {
      OPDStep step = (OPDStep) steps.elementAt(i);
      if (step.isProof()) {
        if (!recCheck((OPDProof) step, stat)) return false;
      } else {
        OPDStatusObject topd = step.getOPDStatusObject();
        // A step with no status object counts as a failure; it is not skipped.
        if (topd == null) {
          stat._fCheckMarkStatus = -1;
          stat._fShortComment = "Step is missing a status object.";
          stat._fLongString = "Step is missing a status object.";
          return false;
        }
        if (topd._fCheckMarkStatus != 1) {
          stat._fCheckMarkStatus = -1;
          stat._fShortComment = failedGraphCheckStatus;
          stat._fLongString = failedGraphCheckStatus;
          return false;
        }
      }
    }
    return true;
  }

  /** Convenience call, in case we want to subclass */
  public OPDStatusObject checkForm(OPDGoal goal) {
    OPDStatusObject stat = new OPDStatusObject(1, "", "");
    return stat;
  }

  /**
   * Checks that every step in the support graph of the specified step checks out
   * and satisfies the goal constraints. Returns the status of the first failing
   * check, otherwise a status saying the goal checks out.
   */
  protected OPDStatusObject checkGraph(OPDSimpleStep refStep, Collection cp) {
    // First drop every constraint that is overridden by a constraint in the collection.
    List cons = new ArrayList();
    // cons starts as a copy of cp, and each constraint in cp removes every constraint it overrides
    // from the copy. Example: cp [A, B] with A overriding B leaves cons [A].
    cons.addAll(cp);
    Iterator itr = cp.iterator();
    while (itr.hasNext()) {
      OPGoalConstraint gc = (OPGoalConstraint)itr.next();
      Iterator inner = cons.iterator();
      while (inner.hasNext()) {
        OPGoalConstraint current = (OPGoalConstraint)inner.next();
        if (gc.overrides(current))
          inner.remove();
      }
    }

    int j = -1;
    // Declared outside the try so the catch path can still report the trust-me flag gathered so
    // far.
    boolean usedTrustMe = false;
    OPDInferenceRule rule;
    try {
      // Running constraint status, passed into each checkConstraint. It stays at 1 when there are
      // no constraints, so success is returned.
      int i = 1;
      OPDStatusObject stat = null;
      Vector v = new Vector();
      OPDStatusObject tmpstat;

      rule = refStep.getRule();
      refStep.clearAllMarks();
      if (rule == null) {
        System.out.println("OPDGoalRule.checkGraph: No rule for " + refStep);
        new Exception().printStackTrace();
        return new OPDStatusObject(-1, failedGraphCheckStatus, failedGraphCheckStatus);
      }
      ((OPDSimpleStepRule) rule).getSupportGraph(refStep, v);
      // v holds the support-graph steps filled in by the rule; refStep is reused for each of them.
      int m = v.size();
      for (j = 0; j < m; ++j) {
        refStep = (OPDSimpleStep) v.elementAt(j);
        tmpstat = refStep.getOPDStatusObject();
        if (tmpstat.getUsedTrustMe()) 
          usedTrustMe = true;
        // Any graph step that is not at 1 fails the goal, and this early return does not carry
        // usedTrustMe.
        if (tmpstat.getCheckMarkStatus() != 1)
          return new OPDStatusObject(-1, failedGraphCheckStatus, failedGraphCheckStatus);
        rule = refStep.getRule();
        // A graph step without a rule skips the constraint checks and does not fail the goal.
        if (rule == null) {
          System.out.println("found a null rule");
        }
        else {
          // check the constraint(s)
          itr = cons.iterator();
          while (itr.hasNext()) {
            OPGoalConstraint gc = (OPGoalConstraint)itr.next();
            // Each constraint sees the whole pruned list and the current status; the first result
            // other than 1 breaks both loops.
            stat = gc.checkConstraint(refStep, cons, i);
            i = stat.getCheckMarkStatus();
            if (i != 1) {
              System.out.println("oh no!");
              break;
            }
          }
          if (i != 1)  break;
        }
      }
      // Returns the failing constraint's own status object, not the shared text.
      if (i != 1)  return stat;
      OPDStatusObject status = new OPDStatusObject(1, "The goal checks out.",
      "The goal checks out.");
      status.setUsedTrustMe(usedTrustMe);
      return status;
    } catch (Exception e) { }
    OPDStatusObject status = new OPDStatusObject(-1, failedGraphCheckStatus,
    failedGraphCheckStatus);
    status.setUsedTrustMe(usedTrustMe);
    return status;
  }

  /**
   * When either unique name is null, two rules match on the same runtime class, the same driver
   * instance and equal menu and chosen names. Otherwise they match on equal saved representation
   * names and unique names.
   */
  protected boolean compareGoal(OPDGoalRule rule) {
    if (rule._fUniqueName == null || _fUniqueName == null) {
      return ((getClass() == rule.getClass())
          && (_fDriver == rule._fDriver)
          && (_fMenuString.equals(rule._fMenuString))
          && (_fChosenName.equals(rule._fChosenName)));
    } else {
      return ((_fSaveRepName.equals(rule._fSaveRepName))
          && (_fUniqueName.equals(rule._fUniqueName)));
    }
  }

  public boolean isSameGoal(OPDEGoal g1, OPDEGoal g2) {
    // Always false here, so two goals are never treated as the same.
    return false;
  }
  
  /* ********************* MISC HELPERS ********************* */

  private String _removeHTML(String in) {
    // input collects text outside tags; tagbuf collects the body of the current tag.
    StringBuffer input = new StringBuffer(in.length());
    StringBuffer tagbuf = new StringBuffer(in.length());
    boolean intag = false;
    for (int i = 0; i < in.length(); ++i) {
      switch (in.charAt(i)) {
      // When not in a tag, a stray '>' is kept as text.
      case '>':
        if (intag) {
          intag = false;
          _eject(tagbuf, input);
        } else {
          input.append(in.charAt(i));
        }
        break;
      case '<':
        // A '<' inside a tag falls through to default and becomes tag text. Example:
        // "a<BR>b<i>c</i>" gives "a bc"; a tag still open at the end is dropped.
        if (!intag) {
          intag = true;
          tagbuf.setLength(0);
          break;
        }
      default:
        ((intag) ? tagbuf : input).append(in.charAt(i));
      }
    }
    return input.toString();
  }

  private void _eject(StringBuffer tagbuf, StringBuffer target) {
    String tag = tagbuf.toString();
    // Only the exact body "BR" becomes a space; "br", "BR/" and every other tag are removed.
    if (tag.equals("BR")) {
      target.append(" ");
    }
  }
}
