/*
 * Shared base for numerical quantifier rules. check returns null here, so subclasses supply their
 * own. findFormula lets them test whether a formula appears in a conjunct list.
 */
package dravezo.fold;

import java.util.Enumeration;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;

public abstract class OPNumericalQuantifierRule extends OPQuantRule {
	public static boolean enableArgumentReordering = false;
	
	public OPNumericalQuantifierRule() { }
	
	public OPNumericalQuantifierRule(OPDRuleDriver s, String n, String m, String cn) {
		super(s, n, m, cn);
	}
	
	public OPDStatusObject check(OPDSimpleStep folStep) {
		return null;
	}
	
	/**
	 * Linear search using OPFormula.equals; it returns false for an empty list.
	 */
	protected boolean findFormula(OPFormula f, OPFormulaList fl) {
		Enumeration en = fl.formulae();
		while (en.hasMoreElements()) {
			OPFormula g = (OPFormula)en.nextElement();
			if (g.equals(f))
				return true;
		}
		return false;
	}
}
