package dravezo.proofdriver;

import java.awt.Color;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDProofRule;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * Defines a proof driver proof rule.
 */

public class DRProofRule extends OPDProofRule {
    
    /**
     * Only code 1 counts as success in check. These shared instances are returned by every check.
     */
    protected static final OPDStatusObject SuccessStatus= new OPDStatusObject(1, "", "");
    protected static final OPDStatusObject FailureStatus= new OPDStatusObject(-1, "", "");
    protected static final OPDStatusObject UnknownStatus= new OPDStatusObject(-3, "", "");

    private int codableVersionID= 1;

  // -------------------------------------
  // Constructors
  // -------------------------------------

  /** constructor
   *
   *@param driver my parent
   */

  public DRProofRule(OPDRuleDriver driver) {
    super(driver, "uProof", "proof", "proof", null, Color.black);
  }

  /** constructor
   *
   */

  public DRProofRule() {
  }
  
  // -------------------------------------
  // Schema Checking
  // -------------------------------------
  
  /**
  * Check the whole proof by checking each of its steps.
  * A step whose check is not a success gets its status cleared and is checked again,
  * and the proof as a whole is then reported as a failure.
  *
  *@param proof the proof to check
  *@return the status of the check in an OPDStatusObject
  */

  public OPDStatusObject check(OPDProof proof) {
    DRProof drproof = (DRProof) proof;
    OPDStatusObject opdStatusObject;
    // Every step is checked with no early exit. For example, with three steps where the second
    // returns -3, all three are checked, the second twice, and the result is FailureStatus.
    opdStatusObject = SuccessStatus;	// overwritten if a step does not succeed
    int n= drproof._fSteps.size();
    for (int i=0;i<n;i++) {
      OPDStatusObject status= ((DRStep)(DRStep) drproof._fSteps.elementAt(i)).checkRule();
      if (status._fCheckMarkStatus != 1) {
	opdStatusObject = FailureStatus;
	((DRStep)(DRStep) drproof._fSteps.elementAt(i)).clearOPDStatus();
	// The re-check's result does not change the overall status.
	status= ((DRStep)(DRStep) drproof._fSteps.elementAt(i)).checkRule();
      }
    }
    return opdStatusObject;
  }

    public void op_describeClassInfo(OPClassInfo info) {
	// This class's entry is added before the superclass's.
	info.addClass(this.getClass().getName(), codableVersionID);
	super.op_describeClassInfo(info);
    }

}
