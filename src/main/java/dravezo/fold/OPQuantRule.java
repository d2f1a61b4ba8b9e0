package dravezo.fold;

import dravezo.zen.proofdriver.OPDRuleDriver;

// Use this class for all quantifier rules !!!!!!!!!
// This is mainly for other constraints
public abstract class OPQuantRule extends OPFOLRule {
	public OPQuantRule(OPDRuleDriver s, String n, String m, String cn) {
		super(s, n, m, cn);
	}
	
	public OPQuantRule() {
		super();
	}
	
	/**
	 * Marks every quantifier rule with a quantifier constraint of -6 in place of the default 1.
	 */
	protected int constrainQuantifiers() {
		return -6;
	}
}
