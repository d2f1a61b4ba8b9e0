/*
 * Represents the negation of one subformula held in the inherited pSubform. Its main work is
 * moving negations inward: minimizeNegations applies double-negation removal, De Morgan's laws and
 * quantifier duality, and liftQuantifiers pushes a negation through a leading run of quantifiers.
 * simplify and toQNF collapse double negations, and maximizeConjunctions distributes over a
 * conjunction. The shape predicates treat a negation as a literal only when it wraps an atom, and
 * the remaining members recurse into the single subformula.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

import dravezo.fold.OPNumericalQuantifierElimRule;

public class OPNegation extends UnaryFormula
{    
	public OPNegation(OPFormula negated, OPSymbolTable opSymbolTable)
	{
		this(negated, null, opSymbolTable);
	}
	
	public OPNegation(OPFormula negated, PosnRecordInterface pR, OPSymbolTable opSymbolTable)
	{
		super(negated, pR, opSymbolTable);         
	}
	
	public UnaryFormula newInstance(OPFormula negated, OPSymbolTable symtab)
	{
		return new OPNegation(negated, symtab);
	}

	public OPFormula getNegated() { return pSubform; }

	public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb) {
		super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
	}
	
	public String getConnectiveString(OutputMode mode)
	{
		switch(mode) {
			case UNICODE: return "\u00ac";			
			case HTML: return "&#172;";
			case LATEX: return "\\neg ";
			case PROLOG: return "-";
			case ASCII: return "~";
			default:
				throw new IllegalArgumentException("Unexpected output mode: " + mode);
		}
	}

	public boolean identical(OPFormula f, OPSubstitution s) 
	{
		if (!OPNegation.class.equals(f.getClass()))
			return false;
		return pSubform.identical(((OPNegation)f).getNegated(), s);
	}
	
	public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s)
	{
		if (!OPNegation.class.equals(f.getClass()))
			return false;
		return pSubform.identical(((OPNegation)f).getNegated(), theta, t, s);
	}
	
	public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, 
			boolean respectConstraint, boolean throwOnOccursFailure) 
	throws UnificationException
	{
		if (f instanceof OPNegation) 
			return pSubform.unify(((OPNegation)f).getNegated(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
		else
			throw new StructureFailure(this, f);
	}

	public OPFormula removeImpsAndBics()
	{
		return new OPNegation(pSubform.removeImpsAndBics(), pSymbolTable);
	}
	
	public OPFormula removeNumericalQuantifiers()
	{
		return new OPNegation(pSubform.removeNumericalQuantifiers(),pSymbolTable);
	}
	
	public OPFormula minimizeNegations()
	{
		// An atom stops the descent, and a subformula of any kind not tested here is returned
		// unchanged; conjunctions and disjunctions follow De Morgan, so ¬(A ∧ B) becomes ¬A ∨ ¬B
		// and ¬(A ∨ B) becomes ¬A ∧ ¬B, each member negated and minimized by the list.
		if (pSubform instanceof OPAtom)
			return this;
		else if (pSubform instanceof OPNegation)
			return ((OPNegation)pSubform).getNegated().minimizeNegations();
		else if (pSubform instanceof OPImplication) {
			// ¬(A → C) becomes A ∧ ¬C: the antecedent is minimized as a positive formula and the
			// consequent under a fresh negation before the conjunction list is simplified.
			OPImplication imp = (OPImplication)pSubform;
			OPFormulaList conjuncts = new OPFormulaList(pSymbolTable);
			conjuncts.addFormula(imp.getAntecedant().minimizeNegations());
			conjuncts.addFormula(new OPNegation(imp.getConsequent(), pSymbolTable).minimizeNegations());
			conjuncts = conjuncts.simplifyConjunction();
			return OPConjunction.conjoin(conjuncts, pSymbolTable);
		}
		else if (pSubform instanceof OPBiconditional) {
			// ¬(A ↔ B) becomes ¬A ↔ B, pushing the negation into the left side only while the
			// right side is minimized unnegated.
			OPBiconditional iffi = (OPBiconditional)pSubform;
			return new OPBiconditional(new OPNegation(iffi.getLeft(), pSymbolTable).minimizeNegations(), iffi.getRight().minimizeNegations(), pSymbolTable);
		}
		else if (pSubform instanceof OPConjunction)
			return OPDisjunction.disjoin(((OPConjunction)pSubform).getConjuncts().negateAndminimizeNegations(), pSymbolTable);
		else if (pSubform instanceof OPDisjunction)
			return OPConjunction.conjoin(((OPDisjunction)pSubform).getDisjuncts().negateAndminimizeNegations(), pSymbolTable);
		else if (pSubform instanceof OPExistential) {
		
			// ¬∃x A becomes ∀x ¬A; a numerical quantifier is first rewritten by
			// defaultExistentialElim into the existential that this duality is applied to.
			OPExistential exi = (OPExistential) pSubform;                                       
			if(exi instanceof OPNumericalQuantifier)
				exi = OPNumericalQuantifierElimRule.defaultExistentialElim((OPNumericalQuantifier) exi);
			
			return new OPUniversal(exi.getBoundVar(), 
												new OPNegation(exi.getMatrixFormula(), pSymbolTable).minimizeNegations(), pSymbolTable);
		}
		else if (pSubform instanceof OPUniversal) {
			// ¬∀x A becomes ∃x ¬A, and the new inner negation is minimized in turn.
			OPUniversal uni = (OPUniversal)pSubform;
			return new OPExistential(uni.getBoundVar(), 
												new OPNegation(uni.getMatrixFormula(), pSymbolTable).minimizeNegations(), pSymbolTable);
		}
		else
			return this;
	}
	
	public OPFormula liftQuantifiers(OPFormula negated)
	{
		// Flips each quantifier heading the given formula and wraps the first non-quantifier in a
		// new negation, so ∀x ∃y P comes back as ∃x ∀y ¬P.
		if (negated instanceof OPUniversal) {
			OPUniversal uni = (OPUniversal)negated;
			return new OPExistential(uni.getBoundVar(), liftQuantifiers(uni.getMatrixFormula()), pSymbolTable);
		}
		else if (negated instanceof OPExistential) {
			OPExistential exi = (OPExistential)negated;
			return new OPUniversal(exi.getBoundVar(), liftQuantifiers(exi.getMatrixFormula()), pSymbolTable);
		}
		else
			return new OPNegation(negated, pSymbolTable);
	}
	
	public OPFormula maximizeQuantifiers()
	{
		// The subformula is transformed first, and liftQuantifiers then works on that result,
		// flipping whatever quantifiers head it.
		return liftQuantifiers(pSubform.maximizeQuantifiers());
	}

	public OPFormula minimizeQuantifiers()
	{
		OPFormula newNeg = pSubform.minimizeQuantifiers();
		if (pSubform == newNeg)
			return this;				
		return new OPNegation(newNeg, pSymbolTable);
	}
	
	public OPFormula simplify()
	{
		OPFormula f = pSubform.simplify();
		// The child is simplified before the double-negation check, so ¬¬P returns P; when the
		// simplified child is identical to the original, this object is kept.
		if (f instanceof OPNegation)
			return ((OPNegation)f).getNegated();
		if (pSubform.identical(f))
			return this;
		return new OPNegation(f, pSymbolTable);
	}

	public OPFormula maximizeConjunctions()
	{
		OPFormula newNeg = pSubform.maximizeConjunctions();
		// If the transformed child is a conjunction, De Morgan turns ¬(A ∧ B) into ¬A ∨ ¬B through
		// negateEach; otherwise a new negation wraps the transformed child.
		if (newNeg instanceof OPConjunction)
			return OPDisjunction.disjoin(((OPConjunction)newNeg).getConjuncts().negateEach(), pSymbolTable);
		return new OPNegation(newNeg, pSymbolTable);
	}
	
	public boolean formulaMatch(OPFormula f, OPFormulaList substitution) 
	{ 
		if (f instanceof OPNegation)
			return pSubform.formulaMatch(((OPNegation)f).getNegated(), substitution); 
		else
			return false;
	}
	
	public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable termSubstitution) 
	{
		if (f instanceof OPNegation) 
			return pSubform.formulaMatch(((OPNegation)f).getNegated(), substitution, termSubstitution);
		else
			return false;
	}

	public Boolean evaluate()
	{
		// An unknown subformula value stays unknown as null, and a known value is inverted.
		Boolean b = pSubform.evaluate();
		if (b == null) 
			return null;
		if (b.equals(Boolean.TRUE))
			return new Boolean(false);
		else
			return new Boolean(true);
	}
	
	/**
	 * Only a negated atom counts as a literal, so the four normal-form checks below accept ¬P but
	 * reject ¬¬P.
	 */
	public boolean isLiteral() { return pSubform instanceof OPAtom; }
	
	public boolean isConjunctionOfLiterals() { return isLiteral(); }
	public boolean isDisjunctionOfLiterals() { return isLiteral(); }
	public boolean isCNF() { return isLiteral(); }
	public boolean isDNF() { return isLiteral(); }

	/**
	 * A negation counts as prenex only when nothing beneath it is quantified.
	 */
	public boolean isPrenex() { return isQuantifierFree(); }
	
	public boolean isQuantifierFree() { return pSubform.isQuantifierFree(); }
	public boolean isNNF() { return pSubform instanceof OPAtom || pSubform instanceof OPTruthVal; }

	public boolean containsOnlyNotOr() { return pSubform.containsOnlyNotOr(); }
	public boolean containsOnlyNotAnd() { return pSubform.containsOnlyNotAnd(); }

	public boolean containsOnlyBoolean() { return pSubform.containsOnlyBoolean(); }
	
	public boolean containsNoUniversals() { return pSubform.containsNoUniversals(); }
	public boolean containsNoExistentials() { return pSubform.containsNoExistentials(); }
	
	public OPFormula toQNF()
	{
		OPFormula f = pSubform.toQNF();
		// A double negation produced by converting the child is collapsed, so a negation over a
		// converted ¬A returns A.
		if (f instanceof OPNegation)
			return ((OPNegation)f).getNegated();
		return new OPNegation(f, pSymbolTable);
	}
}
