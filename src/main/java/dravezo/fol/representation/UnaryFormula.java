/*
 * Base for formulas with exactly one subformula, where most queries and scans are forwarded
 * straight to pSubform. Transformations rebuild the node by passing the transformed child to the
 * abstract newInstance that each subclass supplies. The substitution methods return this unchanged
 * when the child comes back as the same object, so untouched subtrees stay shared. Position
 * lookups first check that the requested position lies inside this node's record before descending
 * into the child. stdVars and the embedded-universal counts flip the polarity or side flag on the
 * way down.
 */
package dravezo.fol.representation;

import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

public abstract class UnaryFormula extends OPFormula
{
	/**
	 * The single child; the shown code never reassigns it, so transformations build new nodes
	 * rather than changing this one.
	 */
	protected OPFormula pSubform;
	
	// constructor
	
	public UnaryFormula(OPFormula subformula, PosnRecordInterface pr, OPSymbolTable symtab)
		{super(symtab,pr); pSubform=subformula;}
		
	public List<OPFormula> getAtomicSubformulae(boolean includePseudo)
		{return pSubform.getAtomicSubformulae(includePseudo);}
		
	public void setArgumentComparator(TermComparator comp) {pSubform.setArgumentComparator(comp);}
	// Plumbing
	
	public abstract UnaryFormula newInstance(OPFormula subform, OPSymbolTable symtab);
	
	/**
	 * Writes connect immediately before the child's text, passing this node as the child's parent.
	 */
	protected void toString(OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb, String connect)
		{
		sb.append(connect);
		pSubform.toString(this,uniqueVars,mode,sb);
		}
		
	public int functionDepth() {return pSubform.functionDepth();}
	
	public OPFormula getSubFormula() {return pSubform;}

	public OPFormula copy(TermAssociation association)
		{return newInstance(pSubform.copy(association), pSymbolTable);}

	//Substitution
	public OPFormula substitute(OPTerm t1, OPTerm t2, boolean strongIdentity)
		{
		OPFormula newNeg = pSubform.substitute(t1,t2,strongIdentity);
		// Identity, not equals: a child returned as the same object means nothing was replaced, so
		// this node is reused instead of rebuilt.
		if (newNeg==pSubform) return this;
		else return newInstance(newNeg,pSymbolTable);
		}
	public OPFormula substitute(OPTerm t, OPAtom a, boolean strongIdentity)
		{
		OPFormula newNeg = pSubform.substitute(t,a,strongIdentity);
		if (newNeg==pSubform) return this;
		else return newInstance(newNeg,pSymbolTable);
		}
	public OPFormula substituteFormulaForPredicate(int p, OPFormula f)
		{		
		OPFormula newNeg = pSubform.substituteFormulaForPredicate(p,f);
		if (newNeg==pSubform) 
			return this;
		else return newInstance(newNeg,pSymbolTable);
		}
	
	public OPFormula substituteFormulaForPredicate(int p, OPFormula f, OPTermList terms)
		{		
		OPFormula newNeg = pSubform.substituteFormulaForPredicate(p,f,terms);
		if (newNeg==pSubform) 
			return this;
		else return newInstance(newNeg,pSymbolTable);
		}	
	public OPFormula applySubst(Substitution subst)
		{
		OPFormula f;
		if (pSubform==(f=pSubform.applySubst(subst)))
			return this;
		else return newInstance(f,pSymbolTable);
		}
    /**
     * Unlike the substitution methods, this and the later rewrites always call newInstance, even
     * when the child is unchanged.
     */
    public OPFormula skolemize(OPTermList substitution, OPTermList scopeList) {
    	return newInstance(pSubform.skolemize(substitution,scopeList),pSymbolTable);
		}
	// Scanning
	
	public int countOccurs(OPTerm t) {return pSubform.countOccurs(t);}
	
    public boolean occursFree(OPVariable v) {return pSubform.occursFree(v);}
    
	public void constants(OPTermList constants) {pSubform.constants(constants);}

	public void variables(OPTermList vars, boolean freeOnly)
		{pSubform.variables(vars,freeOnly);}

	public void compounds(OPTermList compounds) {pSubform.compounds(compounds);}
	
	public void schematics(OPTermList schematics) {pSubform.schematics(schematics);}
	
	public OPTermList getArguments() {return pSubform.getArguments();}
	
	public boolean isSentence(OPTermList qVars) {return pSubform.isSentence(qVars);}
	public boolean isQuantifierFree() {return pSubform.isQuantifierFree();}
	public boolean containsNoUniversals() {return pSubform.containsNoUniversals();}
	public boolean containsNoExistentials() {return pSubform.containsNoExistentials();}
	
	public void predicates(Vector blocksPreds, Vector uninterpPreds)
		{pSubform.predicates(blocksPreds,uninterpPreds);}
		
	/**
	 * The new node gets the passed symtab, not pSymbolTable; renamePredicates, replaceTV and
	 * renameVariables do the same.
	 */
	public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist)
		{return newInstance(pSubform.toTautLang(symtab,flist),symtab);}
	
	public OPFormula renamePredicates(Vector renamePreds, OPSymbolTable symtab)
		{return newInstance(pSubform.renamePredicates(renamePreds,symtab),symtab);}
		
	public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException
		{return newInstance(pSubform.replaceTV(symtab),symtab);}
		
	public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException
	{
		return newInstance(pSubform.renameVariables(symtab),symtab);
	}
	public OPFormula fixJuncts()
		{return newInstance(pSubform.fixJuncts(),pSymbolTable);}
		
	public OPFormula canonicalizeForAna()
		{return newInstance(pSubform.canonicalizeForAna(),pSymbolTable);}
	/**
	 * Passes 1-polarity to the child, so polarity 1 becomes 0 and 0 becomes 1; nestingLevel is
	 * unchanged.
	 */
	public OPFormula stdVars(int nestingLevel, int polarity)
		{return newInstance(pSubform.stdVars(nestingLevel,1-polarity),pSymbolTable);}

	public boolean freeofPredicate(int pred)
		{return pSubform.freeofPredicate(pred);}
	
	/**
	 * The side flag is negated before descending, so a count asked for on the left is taken from
	 * the child as if on the right.
	 */
	public int countEmbeddedUniversals(boolean isLeft) {return pSubform.countEmbeddedUniversals(!isLeft);}
	public int occurCountEmbeddedUniversals(boolean isLeft) {return pSubform.occurCountEmbeddedUniversals(!isLeft);}	
	public OPTermList dontOccur(OPTermList tl) {return pSubform.dontOccur(tl);}
	
	/**
	 * Adds one for this node: a child of complexity 3 gives 4.
	 */
	public int complexity() {return 1 + pSubform.complexity();}
	
	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
		{
		// Null means pr is not contained in this node's position record.
		if (!pPosnRecord.containsPosition(pr,properly)) return null;
		PosnRecordInterface result = pSubform.smallestExpressionContaining(pr,properly);
		// The child's tighter match wins; if the child has none, this node is the smallest
		// expression containing pr.
		if (null != result) return result;
		else return pPosnRecord;
		}
		
	public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
		{
		if (!pPosnRecord.containsPosition(pr,properly)) return null;
		return pSubform.siblingExpression(pr,properly,next);
		}
		
	public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
		{
		if (!pPosnRecord.containsPosition(pr,properly)) return null;
		// When pr is exactly this node, child 0 is the subformula and any other index has no
		// child; otherwise the search moves into the subformula.
		if (pr.equals(pPosnRecord)) return (0 == child) ? pSubform.getPosnRecord() : null;
		return pSubform.childExpression(pr,properly,child);
		}
}
