/*
 * Represents an implication whose antecedent and consequent are the inherited pLeft and pRight.
 * Most normal-form passes go through removeImplication, which rebuilds the formula as the negated
 * antecedent disjoined with the consequent, and then hand the work to that disjunction.
 * Evaluation, matching, identity and unification recurse into both sides, antecedent first. toQNF,
 * stdVars and removeNumericalQuantifiers build a new implication from transformed children.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

public class OPImplication extends BinaryFormula
{
	public OPImplication(OPFormula antecedant, OPFormula consequent, OPSymbolTable opSymbolTable)
	{
		this(antecedant,consequent,null,opSymbolTable);         
	}    
	public OPImplication(OPFormula antecedant, OPFormula consequent, PosnRecordInterface pR, OPSymbolTable opSymbolTable)
	{
		super(antecedant,consequent,pR,opSymbolTable);
	}
	
	protected BinaryFormula newInstance(OPFormula left, OPFormula right, OPSymbolTable symtab)
	{
		return new OPImplication(left, right, null, symtab);
	}
	
	public OPFormula getAntecedant() { return pLeft; }
	public OPFormula getConsequent() { return pRight; }
	
	public Boolean evaluate()
	{
		// Both sides are evaluated before any case is chosen, so an unknown consequent yields null
		// even when the antecedent is false; otherwise a false antecedent or a true consequent
		// gives true, and only true followed by false gives false.
		Boolean left = pLeft.evaluate();
		Boolean right = pRight.evaluate();
		if (left == null || right == null) {
			return null;
		} else { 
			if (left.equals(Boolean.FALSE)) 
				return new Boolean(true);
			else if (right.equals(Boolean.TRUE)) 
				return new Boolean(true);		
			else 
				return new Boolean(false);
		}            
	}	
	
	public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb) {
		// Any enclosing formula triggers parentheses, whatever its kind, so P → Q nested in
		// another connective prints as (P → Q), while a call with a null parent prints it bare.
		boolean outerParensReqd = parent != null;
		if(outerParensReqd) {
			sb.append("(");
		}
		pLeft.toString(this, uniqueVars, mode, sb);
		sb.append(" ");
		sb.append(getConnectiveString(mode));
		sb.append(" ");
		pRight.toString(this, uniqueVars, mode, sb);
		if(outerParensReqd) {
			sb.append(")");
		}
	}
	
	public String getConnectiveString(OutputMode mode)
	{
		switch(mode) {
		case UNICODE: 
			return "\u2192";
		case HTML:
			return "&#8594;";			
		case LATEX:
			return "\\rightarrow ";
		case PROLOG:
			return "->";
		case ASCII:
			return "->";
		default:
				throw new IllegalArgumentException("Unexpected output mode: " + mode);
		}		
	}	
	
	
	
	public boolean identical(OPFormula f, OPSubstitution s) 
	{
		// Requires the exact class, so a subclass instance is never identical, whereas unify and
		// formulaMatch accept subclasses through instanceof.
		if (!OPImplication.class.equals(f.getClass()))
			return false;
		
		OPImplication anotherImp = (OPImplication)f;
		return pLeft.identical(anotherImp.getAntecedant(), s) && pRight.identical(anotherImp.getConsequent(), s);
	}
	
	public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s)
	{
		if (!OPImplication.class.equals(f.getClass()))
			return false;
		
		OPImplication anotherImp = (OPImplication)f;
		return pLeft.identical(anotherImp.getAntecedant(), theta, t, s) && pRight.identical(anotherImp.getConsequent(), theta, t, s);
	}
	
	public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) 
	throws UnificationException
	{
		if (!(f instanceof OPImplication))			
			throw new StructureFailure(this, f);
		
		OPImplication imp = (OPImplication)f;
		// The substitution produced by the antecedent is passed into the consequent, so a variable
		// bound on the left constrains the right, and the returned theta carries bindings from
		// both sides.
		theta = pLeft.unify(imp.getAntecedant(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
		theta = pRight.unify(imp.getConsequent(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
		return theta;
	}
	
	public OPFormula removeImplication(OPFormula antecedant, OPFormula consequent)
	{
		// Uses only its arguments, not pLeft and pRight, so each caller decides whether the
		// children are transformed first; the result is ¬A ∨ C over this table.
		return new OPDisjunction(new OPNegation(antecedant, pSymbolTable), consequent, pSymbolTable);
	}
	
	public OPFormula removeImpsAndBics()
	{
		return removeImplication(pLeft.removeImpsAndBics(), pRight.removeImpsAndBics());
	}

	public OPFormula removeNumericalQuantifiers()
	{
		return new OPImplication(pLeft.removeNumericalQuantifiers(),pRight.removeNumericalQuantifiers(),pSymbolTable);
	}
	
	public OPFormula minimizeNegations() 
	{
		// This and the next three methods rewrite to ¬A ∨ C with untransformed children and
		// delegate the whole pass to that disjunction.
		return removeImplication(pLeft, pRight).minimizeNegations();
	}
	
	public OPFormula maximizeQuantifiers() 
	{
		return removeImplication(pLeft, pRight).maximizeQuantifiers();
	}

	public OPFormula skolemize(OPTermList substitution, OPTermList scopeList)
	{
		return removeImplication(pLeft, pRight).skolemize(substitution, scopeList);
	}
	
	public OPFormula maximizeConjunctions()
	{
		return removeImplication(pLeft, pRight).maximizeConjunctions();
	}

	
	public OPFormula simplify()
	{
		OPFormula a = pLeft.simplify();
		OPFormula c = pRight.simplify();
		// A true antecedent reduces the implication to its consequent, so ⊤ → P becomes P; a truth
		// value that is not top makes the whole implication true.
		if (a instanceof OPTruthVal)
		{
			if (((OPTruthVal)a).isTop())
				return c;
			return new OPTruthVal(true, pSymbolTable);
		}
		// Simplified sides that are identical, as in P → P, make the implication true.
		if (a.identical(c))
			return new OPTruthVal(true, pSymbolTable);
		// When neither child changed by reference, this object is returned so unchanged subtrees
		// keep their identity.
		if (a == pLeft && c == pRight)
			return this;
		return new OPImplication(a, c, pSymbolTable);
	}
	
	public boolean formulaMatch(OPFormula f, OPFormulaList substitution)
	{
		if (f instanceof OPImplication) {
			return (pLeft.formulaMatch(((OPImplication)f).getAntecedant(), substitution) && 
					pRight.formulaMatch(((OPImplication)f).getConsequent(), substitution));
		}
		else
			return false;
	}
	
	public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable termSubstitution)
	{
		if (f instanceof OPImplication) {
			return (pLeft.formulaMatch(((OPImplication)f).getAntecedant(), substitution, termSubstitution) && 
					pRight.formulaMatch(((OPImplication)f).getConsequent(), substitution, termSubstitution));
		}
		else
			return false;
	}	
	
	public OPFormula toQNF()
	{
		return new OPImplication(pLeft.toQNF(), pRight.toQNF(), pSymbolTable);
	}
	
	/** The antecedent is standardized with the flipped polarity,
	 * the consequent with the polarity that was given. */
	public OPFormula stdVars(int nestingLevel, int polarity)
	{
		// With polarity 1 the antecedent gets 0 and the consequent keeps 1.
		return new OPImplication(pLeft.stdVars(nestingLevel, 1-polarity), 
				pRight.stdVars(nestingLevel, polarity), pSymbolTable);
	}

	public int countEmbeddedUniversals(boolean isLeft) {
		// The antecedent is counted with the side flag inverted, mirroring the polarity flip in
		// stdVars, while the consequent keeps the flag it was given.
		return pLeft.countEmbeddedUniversals(!isLeft) + pRight.countEmbeddedUniversals(isLeft);
	}
	
	public int occurCountEmbeddedUniversals(boolean isLeft) {
		return pLeft.occurCountEmbeddedUniversals(!isLeft) + pRight.occurCountEmbeddedUniversals(isLeft);
	}

}
