package dravezo.proofdriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import dravezo.stepdriver.SDUnknownRule;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDSimpleStepRule;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * The proof's rule driver takes the unknown and premise rules of the "step" rule driver when it
 * starts, and resolves them and its own proof rule by unique name.
 */
public class DRRuleDriverTest {

  /** The "step" rule driver a proof program supplies: an unknown and a premise rule. */
  static class StepRuleDriver extends OPDRuleDriver {
    public OPDInferenceRuleList createRules() {
      _fUnknownRule = new SDUnknownRule(this);
      _fPremiseRule = new OPDSimpleStepRule(this, "uPremise", "Premise", "Premise", null, null) {
        public OPDStatusObject check(OPDSimpleStep step) { return new OPDStatusObject(1, "", ""); }
      };
      OPDInferenceRuleList rules = new OPDInferenceRuleList(this, "step", "Step", "Step", null);
      rules.addInferenceRule(_fPremiseRule);
      return rules;
    }
    public String getInternalRepName() { return "step"; }
    public String getDisplayRepName() { return "Step"; }
    public void op_describeClassInfo(OPClassInfo info) {}
    public void op_encode(OPEncoder e) {}
    public void op_decode(OPDecoder d) {}
    public void op_finishDecoding() {}
  }

  private static OPDProofDriver proofDriver(final Map<String, OPDRuleDriver> ruleDrivers) {
    return (OPDProofDriver) Proxy.newProxyInstance(OPDProofDriver.class.getClassLoader(),
        new Class[] { OPDProofDriver.class }, new InvocationHandler() {
          public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().equals("getRuleDriver")) return ruleDrivers.get(args[0]);
            if (m.getName().equals("getInternalRepName")) return "proof";
            if (m.getReturnType() == boolean.class) return Boolean.TRUE;
            return null;
          }
        });
  }

  @Test
  public void resolvesTheUnknownAndPremiseRulesOfTheStepDriver() {
    Map<String, OPDRuleDriver> drivers = new HashMap<String, OPDRuleDriver>();
    OPDProofDriver pd = proofDriver(drivers);
    DRRuleDriver proofRules = new DRRuleDriver();
    StepRuleDriver stepRules = new StepRuleDriver();
    drivers.put("proof", proofRules);
    drivers.put("step", stepRules);
    proofRules.initDriver(pd);
    stepRules.initDriver(pd);

    // The proof's driver starts before the step driver has been asked for any rule.
    proofRules.dravezoBeanStart(null, true);

    OPDInferenceRule unknown = proofRules.getUnknownRule();
    OPDInferenceRule premise = proofRules.getPremiseRule();
    assertTrue(unknown instanceof SDUnknownRule);
    assertSame(stepRules.getUnknownRule(), unknown);
    assertSame(stepRules.resolveRuleName("uPremise"), premise);
    assertTrue(unknown.isUnknownRule());
    assertTrue(premise.isPremiseRule());
    assertFalse(premise.isUnknownRule());
    assertFalse("a premise does not close a subproof", premise.canCloseSubproof());

    assertSame(unknown, proofRules.resolveRuleName("uRule?"));
    assertSame(unknown, proofRules.getRules().findRule("uRule?"));
    OPDInferenceRule proofRule = proofRules.getProofRule();
    assertNotNull(proofRule);
    assertSame(proofRule, proofRules.resolveRuleName("uProof"));
    assertNull(proofRules.resolveRuleName("uNoSuchRule"));
  }
}
