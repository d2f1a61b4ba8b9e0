package dravezo.proofdriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dravezo.example.proof.StepRuleDriver;
import dravezo.proofeditor.ProofExampleTest;
import dravezo.stepdriver.SDUnknownRule;
import dravezo.zen.EditorFrame;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDRuleDriver;

/**
 * The proof's rule driver takes the unknown and premise rules of the "step" rule driver when it
 * starts, and resolves them and its own proof rule by unique name.
 */
public class DRRuleDriverTest {

  @Test
  public void resolvesTheUnknownAndPremiseRulesOfTheStepDriver() throws Exception {
    // the drivers of the example program's first proof, started as the program starts them: the
    // proof's rule driver before the step rule driver has been asked for any rule
    ProofExampleTest.startOnce();
    // The start bean of the first editor is the proof's driver.
    DRProofDriver pd = (DRProofDriver) ((EditorFrame) ProofExampleTest.editors().iterator().next()).getDravezo()
        .getStartBean();
    DRRuleDriver proofRules = (DRRuleDriver) pd.getRuleDriver("proof");
    OPDRuleDriver stepRules = pd.getRuleDriver("step");
    assertTrue(stepRules instanceof StepRuleDriver);

    OPDInferenceRule unknown = proofRules.getUnknownRule();
    OPDInferenceRule premise = proofRules.getPremiseRule();
    assertTrue(unknown instanceof SDUnknownRule);
    // The proof's rules hold the very objects of the step driver, not copies.
    assertSame(stepRules.getUnknownRule(), unknown);
    assertSame(stepRules.resolveRuleName("uPremise"), premise);
    assertTrue(unknown.isUnknownRule());
    assertTrue(premise.isPremiseRule());
    assertFalse(premise.isUnknownRule());
    assertFalse("a premise does not close a subproof", premise.canCloseSubproof());

    // "uRule?" reaches the unknown rule both by name and through the rule list.
    assertSame(unknown, proofRules.resolveRuleName("uRule?"));
    assertSame(unknown, proofRules.getRules().findRule("uRule?"));
    OPDInferenceRule proofRule = proofRules.getProofRule();
    assertNotNull(proofRule);
    assertSame(proofRule, proofRules.resolveRuleName("uProof"));
    // An unknown name gives null, not the unknown rule.
    assertNull(proofRules.resolveRuleName("uNoSuchRule"));
  }
}
