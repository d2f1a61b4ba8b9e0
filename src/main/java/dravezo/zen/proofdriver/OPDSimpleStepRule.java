package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An inference rule that justifies a simple step from the steps it cites.
 */
public abstract class OPDSimpleStepRule extends OPDInferenceRule {

  public OPDSimpleStepRule(OPDRuleDriver driver, String uniqueName,
                           String menuString, String chosenName,
                           Image ruleImage, Color color) {
    super(driver, uniqueName, menuString, chosenName, ruleImage, color);
  }

  public OPDSimpleStepRule() {
    super();
  }

  public abstract OPDStatusObject check(OPDSimpleStep step);

  /**
   * Adds to out the step and, transitively, every simple step it rests on: its cited steps, and
   * the steps of cited subproofs. Steps are marked as they are added, so the caller clears all
   * marks first; each step is added once.
   */
  public void getSupportGraph(OPDSimpleStep step, Vector out) {
    addToGraph(step, out);
  }

  private void addToGraph(OPDStep step, Vector out) {
    // Marks stop cycles in the support and repeated visits. A step marked before the call is
    // skipped, along with everything it rests on.
    if (step == null || step.getMark()) return;
    step.setMark(true);
    // A subproof is not added itself; its steps are, and nested subproofs are entered the same
    // way.
    if (step.isProof()) {
      Enumeration steps = ((OPDProof) step).getSteps().elements();
      while (steps.hasMoreElements())
        addToGraph((OPDStep) steps.nextElement(), out);
      return;
    }
    out.addElement(step);
    OPDSupport support = ((OPDSimpleStep) step).getSupport();
    // A step without support is added alone.
    if (support == null) return;
    for (int i = 0; i < support.size(); i++)
      addToGraph(support.elementAt(i).getOPDStep(), out);
  }

  /**
   * Whether the step still shows the "Default" representation, the empty editor every new step
   * starts with.
   */
  public boolean containsDefaultEditor(OPDSimpleStep step) {
    OPDStepInfoEnumeration infos = step.getOPDSIEnumeration();
    while (infos.hasMoreElements()) {
      // The name must be exactly "Default"; a step info with a null rep name does not match.
      if ("Default".equals(infos.getNextStepInfo().getInternalRepName()))
        return true;
    }
    return false;
  }
}
