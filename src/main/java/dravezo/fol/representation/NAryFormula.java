/*
 * Represents a formula made of two or more sub-formulae (juncts) joined by one connective, with
 * each concrete subclass supplying the connective through newInstance and the result for an empty
 * list through zeroJunctsValue. Most queries delegate to the shared OPFormulaList. Most rewrites
 * map the juncts and rebuild through join, which can shrink the node to one formula or to the
 * empty value. Position lookups check this node's own position record before descending into the
 * juncts.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

public abstract class NAryFormula extends OPFormula
{
    /**
     * The junct list is stored by reference, so it is shared with whoever built it; rewrites build
     * a new list rather than editing this one.
     */
    protected OPFormulaList pJuncts;

	/**
	 * With safe true the at-least-two check is skipped, so a formula with zero or one junct can
	 * exist; a caller that needs the collapsed form should go through join instead.
	 */
	public NAryFormula(OPFormulaList juncts, PosnRecordInterface pr, OPSymbolTable symtab, boolean safe)
    {
        super(symtab, pr);
        if (juncts.count() < 2 && !safe)
            throw new IllegalArgumentException("Can't construct a nAryFormula with < 2 juncts");    //$NON-NLS-1$
        pJuncts = juncts;
    }
    /**
     * Both operands must be non-null, and they are added in the given order.
     */
    public NAryFormula(OPFormula f1, OPFormula f2, PosnRecordInterface pr, OPSymbolTable symtab)
    {
        super(symtab, pr);
        if (null == f1 || null == f2)
            throw new IllegalArgumentException("Can't construct a nAryFormula with null junct");    //$NON-NLS-1$
        pJuncts = new OPFormulaList(symtab);
        pJuncts.addFormula(f1);
        pJuncts.addFormula(f2);
    }
    public void setArgumentComparator(TermComparator comp)
    {
        pJuncts.setArgumentComparator(comp);
    }
    /**
     * Builds a node of the same concrete connective around the given list; every call here passes
     * true for the last flag.
     */
    public abstract NAryFormula newInstance(OPFormulaList juncts, OPSymbolTable symtab, boolean partial);
    protected abstract OPFormula zeroJunctsValue(OPSymbolTable symtab);
    /**
     * A result of 0 juncts becomes zeroJunctsValue and 1 junct is returned bare, so joining a list
     * holding only F gives F itself rather than a one-junct wrapper; 2 or more gives a new node.
     */
    public OPFormula join(OPFormulaList flist, OPSymbolTable symtab)
    {
        switch (flist.count())
        {
        case 0:  return zeroJunctsValue(symtab);
        case 1:  return flist.formulaAt(0);
        default: return this.newInstance(flist, symtab, true);
        }
    }
    
    /**
     * Collects each junct's atomic subformulae in junct order, keeping duplicates.
     */
    @SuppressWarnings("unchecked") //$NON-NLS-1$
	public List<OPFormula> getAtomicSubformulae(boolean includePseudo)
    {
    	List<OPFormula> subformulae = new ArrayList<OPFormula>();
    	for( Iterator<OPFormula> itr = pJuncts.asList().iterator(); itr.hasNext(); )
    		subformulae.addAll(itr.next().getAtomicSubformulae(includePseudo));
    	return subformulae;
    }

    public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String connect)
    {
        // Parentheses depend only on whether the parent has exactly the same class, so a node
        // nested in another of its own class prints without them, and a top-level node (null
        // parent) never gets them.
        boolean outerParensReqd = ((null != parent) &&
                !parent.getClass().getName().equals(this.getClass().getName()));
        if (outerParensReqd)
            sb.append("("); //$NON-NLS-1$
        // This node is passed as the parent, so junct formulae apply the same class comparison
        // against this connective.
        pJuncts.toString(this, uniqueVars, mode, sb, connect);
        if (outerParensReqd)    
            sb.append(")"); //$NON-NLS-1$
    }
    
    public OPFormula copy(TermAssociation association)
    {
        // Copying goes through join, so a copied list of one formula yields that formula rather
        // than a node.
        return join(pJuncts.copy(association), pSymbolTable);    
    }
    public OPFormula applySubst(Substitution subst)
    {
        OPFormulaList fl;
        // An identical list instance means the substitution changed nothing, and the original node
        // is returned without rebuilding.
        if (pJuncts == (fl = pJuncts.applySubst(subst)))
            return this;
        else return join(fl, pSymbolTable);
    }
    public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity)
    {
        OPFormulaList newJuncts = pJuncts.substitute(source, target, strongIdentity);
        if (pJuncts == newJuncts)
            return this;
        return join(newJuncts, pSymbolTable);        
    }
    public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity)
    {
        OPFormulaList newJuncts = pJuncts.substitute(source, target, strongIdentity);
        if (pJuncts == newJuncts)
            return this;
        return join(newJuncts, pSymbolTable);        
    }
    /**
     * The result is built with newInstance rather than join, so it always keeps the original junct
     * count and never collapses.
     */
    public OPFormula substituteFormulaForPredicate(int predicate, OPFormula formula)
    {
        OPFormulaList newJuncts = new OPFormulaList(pSymbolTable);
        for (Enumeration en = pJuncts.formulae(); en.hasMoreElements();)
            newJuncts.addFormula(((OPFormula)en.nextElement()).
                    substituteFormulaForPredicate(predicate, formula));
        return newInstance(newJuncts, pSymbolTable, true);        
    }
    /**
     * Same as the overload above, with the term list passed to each junct.
     */
    public OPFormula substituteFormulaForPredicate(int predicate, OPFormula formula, OPTermList terms)
    {
        OPFormulaList newJuncts = new OPFormulaList(pSymbolTable);
        for (Enumeration en = pJuncts.formulae(); en.hasMoreElements();)
            newJuncts.addFormula(((OPFormula)en.nextElement()).
                    substituteFormulaForPredicate(predicate, formula, terms));
        return newInstance(newJuncts, pSymbolTable, true);        
    }
    /**
     * Returns the live list, not a copy, so changes made through it alter this formula.
     */
    public OPFormulaList getJuncts()
    {
        return pJuncts;
    }
    public int countOccurs(OPTerm t)
    {
        return pJuncts.countOccurs(t);
    }
    public boolean occursFree(OPVariable v)
    {
        return pJuncts.occursFree(v);
    }
    public void constants(OPTermList constants)
    {
        pJuncts.constants(constants);
    }
    public void variables(OPTermList vars, boolean freeOnly)
    {
        pJuncts.variables(vars, freeOnly);
    }
    public void compounds(OPTermList compounds)
    {
        pJuncts.compounds(compounds);
    }
    public void schematics(OPTermList schematics)
    {
        pJuncts.schematics(schematics);
    }
    /**
     * Merges each junct's arguments, skipping any already present, so the first occurrence decides
     * the order; for juncts with arguments (a, b) and (b, c) the result is (a, b, c).
     */
    public OPTermList getArguments()
    {
        OPTermList args = new OPTermList();
        for (int i = 0; i < pJuncts.count(); ++i)
        {
            OPTermList l = pJuncts.formulaAt(i).getArguments();
            for (int j = 0; j < l.count(); ++j)
                if (!args.contains(l.termAt(j)))
                    args.addTerm(l.termAt(j));
        }
        return args;
    }
    /**
     * A node with two or more juncts is never a single literal.
     */
    public boolean isLiteral()
    {
        return false;
    }
    /**
     * This node adds no quantifier of its own, so it is prenex exactly when no junct holds a
     * quantifier.
     */
    public boolean isPrenex()
    {
        return isQuantifierFree();
    }
    public boolean isQuantifierFree()
    {
        boolean result = true;
        OPFormula f;
        // The loop stops at the first junct that fails, and an empty list yields true.
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result;)
        {
            f = (OPFormula)e.nextElement();
            result &= f.isQuantifierFree();
        }
        return result;
    }
    public boolean isNNF()
    {
        boolean result = true;
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result;)
        {
            f = (OPFormula)e.nextElement();
            result &= f.isNNF();
        }
        return result;
    }
    public boolean containsOnlyBoolean()
    {
        boolean result = true;
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result;)
        {
            f = (OPFormula)e.nextElement();
            result &= f.containsOnlyBoolean();
        }
        return result;
    }
    public boolean containsNoUniversals()
    {
        boolean result = true;
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result;)
        {
            f = (OPFormula)e.nextElement();
            result &= f.containsNoUniversals();
        }
        return result;
    }
    public boolean containsNoExistentials()
    {
        boolean result = true;
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result;)
        {
            f = (OPFormula)e.nextElement();
            result &= f.containsNoExistentials();
        }
        return result;
    }
    /**
     * Delegates to the list with the variables already bound by enclosing quantifiers.
     */
    public boolean isSentence(OPTermList qVars)
    {
        return pJuncts.noFreeVars(qVars);
    }
    public void predicates(Vector blocksPreds, Vector uninterpPreds)
    {
        pJuncts.predicates(blocksPreds, uninterpPreds);
    }
    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist)
    {
        return join(pJuncts.toTautLang(symtab, flist), symtab);
    }
    public OPFormula renamePredicates(Vector renamePreds, OPSymbolTable symtab)
    {
        return join(pJuncts.renamePredicates(renamePreds, symtab), symtab);
    }
    /**
     * Each junct is rewritten in order and the first exception ends the whole rewrite; the result
     * is joined, so it may collapse.
     */
    public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException
    {
        OPFormulaList c = new OPFormulaList(symtab);
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements(); )
        {
            f = (OPFormula)e.nextElement();
            c.addFormula(f.replaceTV(symtab));
        }
        return join(c, symtab);
    }
    /**
     * Rebuilds with every junct's variables renamed through the given symbol table, collapsing
     * through join as above.
     */
    public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException
    {
        OPFormulaList c = new OPFormulaList(symtab);
        OPFormula f;
        for (Enumeration e = pJuncts.formulae(); e.hasMoreElements(); )
        {
        	f = (OPFormula)e.nextElement();
        	c.addFormula(f.renameVariables(symtab));
        }
        return join(c, symtab);
    }
    public OPFormula toQNF()
    {
        return join(pJuncts.toQNF(), pSymbolTable);
    }
    public OPFormula canonicalizeForAna()
    {
        return join(pJuncts.canonicalizeForAna(), pSymbolTable);
    }
    public OPFormula stdVars(int nestingLevel, int polarity)
    {
        return join(pJuncts.stdVars(nestingLevel, polarity), pSymbolTable);
    }
    public boolean freeofPredicate(int pred)
    {
    	return pJuncts.freeofPredicate(pred);
    }
    public int countEmbeddedUniversals(boolean isLeft)
    {
        return pJuncts.countEmbeddedUniversals(isLeft);
    }
    public int occurCountEmbeddedUniversals(boolean isLeft)
    {
        return pJuncts.occurCountEmbeddedUniversals(isLeft);
    }
    public OPTermList dontOccur(OPTermList tl)
    {
        return pJuncts.dontOccur(tl);
    }
    public int functionDepth()
    {
        return pJuncts.functionDepth();
    }
    public int complexity()
    {
        // Counts this connective as one on top of the juncts, so if the list reports 4 the result
        // is 5.
        return 1 + pJuncts.complexity();
    }
    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
    {
        // Outside this node's span there is no answer, and inside it a null from the juncts means
        // no junct is narrower, so this node's own record is the smallest.
        if (!pPosnRecord.containsPosition(pr, properly))
            return null;
        PosnRecordInterface result = pJuncts.smallestExpressionContaining(pr, properly);
        if (null != result)
            return result;
        return pPosnRecord;
    }
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
    {
        // Siblings are looked up only among the juncts, once the position lies within this node.
        if (!pPosnRecord.containsPosition(pr, properly))
            return null;
        else {
            return pJuncts.siblingExpression(pr, properly, next);
        }
    }  
    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
    {
        // When the position is this node itself, child indexes its juncts directly; asking for
        // child 2 of a two-junct node gives null.
        if (!pPosnRecord.containsPosition(pr, properly))
            return null;
        else if (pr.equals(pPosnRecord))
        {
            return (child < pJuncts.count()) ? pJuncts.formulaAt(child).getPosnRecord() : null;
        }
        else return pJuncts.childExpression(pr, properly, child);
    }
}
