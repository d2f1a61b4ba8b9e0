/*
 * Provides the goal driver for whole-proof goals: it registers a single "proof" rule list and, on
 * start, borrows the "uGoal" rule from the step goal driver. Its representation name comes from
 * the proof driver. It archives nothing.
 */
package dravezo.proofdriver;

import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDGoalDriver;
import dravezo.zen.proofdriver.OPDGoalRuleList;

public class DRGoalDriver extends  OPDGoalDriver{
    public static final String REPRESENTATION_NAME = "proof";

    protected void initGoalRuleList(OPDGoalRuleList goalRules){
	goalRules.set(this, "OPProof", "proof", "proof", null, null);
    }

    public void dravezoBeanStart(DravezoFace dravezo, boolean headLess){
	/* depends upon the step goal driver, which must be started before this one */
	super.dravezoBeanStart(dravezo, headLess);

	// Looks up the step goal driver by name and resolves its "uGoal" rule; if that fails a message
	// is printed and _fGoalRule stays null.
	OPDGoalDriver stepGoalDriver = pProofDriver.getGoalDriver("step");
	_fGoalRule = stepGoalDriver.resolveRuleName("uGoal");
	if(_fGoalRule==null){
	    System.out.println("DRGoalDriver: Goal rule is null");
	}
    }

    /**
     * Replaces any existing rule list with a new one each call.
     */
    public OPDGoalRuleList createGoalRules(){
	_fGoalRules = new OPDGoalRuleList(this, "PDProof", "proof", "proof", null);
	return _fGoalRules;
    }

    public String getInternalRepName(){ return pProofDriver.getInternalRepName(); }

    public String getDisplayRepName(){ return "Dravezo"; }

    public static final Precondition PRECONDITIONS[] = null;

    /**
     * These codable methods are empty, so this driver writes and restores no fields.
     */
    public void op_describeClassInfo(OPClassInfo info){}
    public void op_encode(OPEncoder encoder) throws OPCodingException{}
    public void op_decode(OPDecoder decoder) throws OPCodingException{}
    public void op_finishDecoding() throws OPCodingException{}

}
