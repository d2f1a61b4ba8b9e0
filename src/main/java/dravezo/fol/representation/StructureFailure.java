/*
 * Checked unification failure for two structures that do not match; each constructor takes the
 * mismatched pair of formulas, formula lists, terms or term lists and puts both in the message.
 */
package dravezo.fol.representation;

public class StructureFailure extends UnificationException {

private static final long serialVersionUID = 1L;

public StructureFailure(OPFormula n, OPFormula n1) {
	super("structure exception: " + n + " " + n1);
	}
	
public StructureFailure(OPFormulaList f1, OPFormulaList f2) {
	super("structure exception: " + f1 + " " + f2);
	}
public StructureFailure(OPTerm t1, OPTerm t2) {
	super("structure exception: " + t1 + " " + t2);
	}
public StructureFailure(OPTermList tl1, OPTermList tl2) {
	super("structure exception: " + tl1 + " " + tl2);
	}
}
