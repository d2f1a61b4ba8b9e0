package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Image;

/**
 * The rule of a subproof step. Its chosen name is the label a subproof shows ("Open", "Closed");
 * the proof rule is one shared instance, so the label is shared too.
 */
public class OPDProofRule extends OPDInferenceRule {

  public OPDProofRule(OPDRuleDriver driver, String uniqueName,
                      String menuString, String chosenName,
                      Image ruleImage, Color color) {
    super(driver, uniqueName, menuString, chosenName, ruleImage, color);
  }

  public OPDProofRule() {
    super();
  }

  /**
   * Sets the label shown for a subproof with this rule.
   */
  public void display(String label) {
    // The instance is shared, so this relabels every subproof that has this rule.
    _fChosenName = label;
  }
}
