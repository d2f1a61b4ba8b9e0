package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Image;

import javax.swing.KeyStroke;

/**
 * A selectable inference rule. A simple step is checked through check(OPDSimpleStep) and a
 * subproof through check(OPDProof); a rule that does not handle one kind of step fails it.
 */
public class OPDInferenceRule extends OPDInferenceRuleListItem {

  public OPDInferenceRule(OPDRuleDriver driver, String uniqueName,
                          String menuString, String chosenName,
                          Image ruleImage, Color color) {
    super(driver, uniqueName, menuString, chosenName, ruleImage, color);
  }

  public OPDInferenceRule() {
    super();
  }

  /**
   * Checks a simple step; this rule does not justify simple steps.
   */
  public OPDStatusObject check(OPDSimpleStep step) {
    // -1 is a verdict that trustExistingStatus keeps, so the step is not checked again until it is
    // changed.
    return new OPDStatusObject(-1, "This rule cannot justify a step",
        "The rule " + _fChosenName + " cannot justify a single step.", _fDriver);
  }

  /**
   * Checks a subproof; this rule does not justify subproofs.
   */
  public OPDStatusObject check(OPDProof proof) {
    return new OPDStatusObject(-1, "This rule cannot justify a subproof",
        "The rule " + _fChosenName + " cannot justify a subproof.", _fDriver);
  }

  /**
   * Whether a step may keep the given status without being checked again: a verdict (correct 1,
   * incorrect -1, ill formed -2) stands until the step is changed and its status cleared, as in
   * the step's own checkRule(OPDCompletion). Any other status is checked again.
   */
  public boolean trustExistingStatus(OPDStatusObject status) {
    if (status == null) return false;
    // Any other mark, such as an unchecked one, leads to a new check.
    int mark = status._fCheckMarkStatus;
    return mark == 1 || mark == -1 || mark == -2;
  }

  /**
   * The internal name of the representation that this rule's steps must hold, or null if the rule
   * works on any representation.
   */
  public String getInferredRepName() {
    return null;
  }

  /**
   * Sets up a freshly attached representation of a step that has this rule. The stepInfo is an
   * OPDStepInfo on the driver side or a step info of the editor. A rule without an inferred
   * representation leaves the representation as it is.
   */
  public void initializeRepresentation(Object stepInfo) {
    // Rules that infer a representation override this to give it its starting content.
  }

  /**
   * Whether a subproof cited by a step with this rule is cited as a whole (bracketed) instead of
   * through its steps.
   */
  public boolean shouldBracketProofSupport() {
    return false;
  }

  /**
   * A rule is the premise rule when its driver names it so.
   */
  public boolean isPremiseRule() {
    // Compares instances: a rule with the same unique name that is not the driver's instance is
    // not the premise rule until it is resolved.
    return _fDriver != null && _fDriver.getPremiseRule() == this;
  }

  /**
   * A rule is the unknown rule ("no rule chosen") when its driver names it so.
   */
  public boolean isUnknownRule() {
    return _fDriver != null && _fDriver.getUnknownRule() == this;
  }

  /**
   * Whether a checked step with this rule can close the subproof it is in: every rule that states
   * a result can, a premise (assumption) cannot.
   */
  public boolean canCloseSubproof() {
    // The unknown rule cannot close a subproof either. A rule without a driver passes both tests,
    // so it can.
    return !isPremiseRule() && !isUnknownRule();
  }

  /**
   * Whether backwardsDefault can propose support steps for a step with this rule.
   */
  public boolean isBackwardsDefaultingSupported() {
    return false;
  }

  /**
   * Proposes the support steps that would justify the given step, as a clip proof to paste above
   * it; null when the rule has none to propose.
   */
  public OPDEClipProof backwardsDefault(OPDESimpleStep step) {
    return null;
  }

  /**
   * The key stroke that chooses this rule from the menu, or null.
   */
  public KeyStroke getMenuShortcut() {
    return null;
  }
}
