/*
 * Offers goals written as FOL sentences. createGoalRules builds a rule list under this driver's
 * "fol" and "FOL" names and adds one rule, "uSentence", shown with the turnstile image.
 */
package dravezo.example.proof;

import dravezo.proofeditor.ProofEditorImages;
import dravezo.zen.Precondition;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDGoalRuleList;

/** The goal driver of sentences: one goal rule, a sentence that the proof is to reach. */
public class FOLGoalDriver extends StepGoalDriver
{
  public static final String REPRESENTATION_NAME = "fol";
  public static final Precondition[] PRECONDITIONS = null;

  public OPDGoalRuleList createGoalRules()
    {
      // The list is kept in the inherited _fGoalRules as well as returned, so a second call
      // replaces it.
      _fGoalRules = new OPDGoalRuleList(this, getInternalRepName(), getDisplayRepName(), getDisplayRepName(), null);
      _fGoalRules.addGoalRule(new OPDGoalRule(this, "uSentence", "Sentence", "Sentence",
          ProofEditorImages.getSTurnstileImage().getImage(), null));
      return _fGoalRules;
    }

  public String getInternalRepName() { return REPRESENTATION_NAME; }

  public String getDisplayRepName() { return "FOL"; }
}
