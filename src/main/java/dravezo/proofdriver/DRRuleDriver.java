package dravezo.proofdriver;

import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDRuleDriver;

/**
 * Proof-level rule driver. It holds one proof rule and reuses the unknown and premise rules of the
 * "step" driver.
 */
public class DRRuleDriver extends OPDRuleDriver {
    
    public static final String REPRESENTATION_NAME = "proof";
    
    public static final Precondition[] PRECONDITIONS = null;
    
    protected OPDInferenceRule _fProofRule;

    public OPDInferenceRule getProofRule() {
        return _fProofRule;
    }
    
    /**
     * Looks up the rule driver for the given representation through the
     * proof driver, so that inference rules can pass along the rule of
     * another driver.
     */
    public OPDRuleDriver getRuleDriver(String repName) {
	    return pProofDriver.getRuleDriver(repName);
    }

    
    protected void initRuleList(OPDInferenceRuleList autoRuleList) {
    	autoRuleList.set(this, "OPProof", "proof", "proof",
            null, null);
    }
    
    /**
     * super.dravezoBeanStart runs first, before the "step" driver is looked up through
     * pProofDriver. createRules adds _fUnknownRule, so this must run before createRules or that
     * list gets whatever _fUnknownRule held then.
     */
    public void dravezoBeanStart(DravezoFace zf, boolean headLess) {
    	super.dravezoBeanStart(zf, headLess);
    	
    	OPDRuleDriver stepDriver = pProofDriver.getRuleDriver("step");
    	
    	_fUnknownRule = stepDriver.resolveRuleName("uRule?");
    	_fPremiseRule    = stepDriver.resolveRuleName("uPremise");
    }
    
    public void dravezoBeanUIStart(DravezoFace zen, boolean headLess) {
    }

    
    public OPDInferenceRuleList createRules() {
    	// A new proof rule is made on every call. getProofRule returns null until createRules has
    	// run.
    	_fProofRule = new DRProofRule(this);
    	_fRules = new OPDInferenceRuleList(this,
    			"PDProof", "proof", "proof",
    			null);
    	_fRules.addInferenceRule(_fProofRule);
    	_fRules.addInferenceRule(_fUnknownRule);
    	return _fRules;
    }

    public OPDInferenceRuleList createSpecialRules() {
    	_fSpecialRules = new OPDInferenceRuleList(this,
    			"PDProofSpecial", "proof", "proof",
    			null);
    	return _fSpecialRules;
    }
    
    public String generateNewConstant() {
    	return null;
    }
    
    /**
     * Overrides <code>OPDRuleDriver</code>; delegates to the proof driver.
     */
    public String getInternalRepName() {
	return pProofDriver.getInternalRepName();
    }
    
    /**
     * Overrides <code>OPDRuleDriver</code>.
     */
    public String getDisplayRepName() {
	return "Dravezo";
    }
    
	/**
	 * All four coding methods are empty, so no state of this driver is archived or restored.
	 */
	public void op_describeClassInfo(OPClassInfo ci){
	}
	public void op_encode(OPEncoder e)
    	throws OPCodingException{
	}
	public void op_decode(OPDecoder d)
    	throws OPCodingException{
	}
	public void op_finishDecoding()
	throws OPCodingException{
	}
}
