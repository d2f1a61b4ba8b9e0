/*
 * Base for formulas made of a bound variable and a matrix, with subclasses fixing the quantifier
 * through newInstance. Most transformations recurse into the matrix and build a new formula of the
 * same kind around the result, keeping the binder; both fields are fixed at construction. Copying,
 * renaming and stdVars replace the binder and its occurrences together. Position queries treat the
 * bound variable and the matrix as the two children, in that order.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

public abstract class QuantifiedFormula extends OPFormula
{
    protected final OPVariable pBoundVariable;
    protected final OPFormula pMatrix;

    public QuantifiedFormula(OPVariable variable, OPFormula matrix, PosnRecordInterface pr, OPSymbolTable symtab)
    {
        super(symtab, pr);
        pBoundVariable = variable;
        pMatrix = matrix;
    }

    /**
     * Each subclass builds a formula with its own quantifier; every rebuilding method below goes
     * through it.
     */
    public abstract QuantifiedFormula newInstance(OPVariable x, OPFormula f,
            OPSymbolTable symtab);
    
    /**
     * With includePseudo the quantified formula itself counts as atomic;
     * otherwise the atomic subformulae of the matrix are returned.
     */
    public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
        List<OPFormula> f = new ArrayList<OPFormula>();
        if (includePseudo) {
            f.add(this);
            return f;
        } else return pMatrix.getAtomicSubformulae(includePseudo);
        
    }
    
    public void setArgumentComparator(TermComparator comp) 
    {
        // The comparator is forwarded to the matrix; the binder takes no part.
        pMatrix.setArgumentComparator(comp);
    }
    
    
    public OPVariable getBoundVar()  {
        return pBoundVariable;
    }
        
    public OPFormula getMatrixFormula()
    {
        return pMatrix;
    }
    
    public OPTermList getArguments() {
        return pMatrix.getArguments();
    }

    /**
     * Quantified formulas get no truth value here; callers receive null.
     */
    public Boolean evaluate() {
        return null;
    }
    
    public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String qString) {
        // Writes qString, the bound variable and a space, then the matrix, passing this formula as
        // the matrix's parent.
        sb.append(qString);
        pBoundVariable.toString(uniqueVars, mode, sb);
        sb.append(" ");
        pMatrix.toString(this, uniqueVars, mode, sb);
    }

    public OPFormula copy(TermAssociation association)
    {
        // The new bound variable is recorded before the matrix is copied, so
        // OPVariable.copy(association) maps every bound occurrence in the matrix to it.
        OPVariable newVar = pBoundVariable.copy();
        association.assoc(pBoundVariable, newVar);
        return newInstance(newVar, pMatrix.copy(association), pSymbolTable);
    }


    /*
     * substitution
     */

    public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity)
    {
        // If we are quantifying on the source and target is not a variable, we can't
        // substitute this
        if (pBoundVariable == source && !(target instanceof OPVariable))
            return this;

        // The matrix is transformed first. When the binder itself is the source, the target
        // variable becomes the new binder, so the binder and its occurrences are renamed together.
        OPFormula newMatrix = pMatrix.substitute(source, target, strongIdentity);

        if (pBoundVariable == source)
            return newInstance((OPVariable)target, newMatrix, pSymbolTable);
        else
            return newInstance(pBoundVariable, newMatrix, pSymbolTable);
    }

    public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity)
    {
        return newInstance(pBoundVariable, pMatrix.substitute(source, target, strongIdentity), pSymbolTable);
    }


    public OPFormula substituteFormulaForPredicate(int p, OPFormula f)
    {
        return newInstance(pBoundVariable, pMatrix.substituteFormulaForPredicate(p,f), pSymbolTable);
    }
    public OPFormula substituteFormulaForPredicate(int p, OPFormula f, OPTermList terms)
    {
        return newInstance(pBoundVariable, pMatrix.substituteFormulaForPredicate(p, f, terms), pSymbolTable);
    }


    public OPFormula applySubst(Substitution subst)
    {
        OPFormula result;

        // When the matrix comes back as the same object, this formula is returned, so callers can
        // detect no change by reference.
        if (pMatrix == (result = pMatrix.applySubst(subst))) return this;
        else return newInstance(pBoundVariable,result, pSymbolTable);
    }

    /*
     * Normalization methods
     */

    public OPFormula removeNumericalQuantifiers()
    {
        // These normalizations apply to the matrix only; the binder is kept.
        return newInstance(pBoundVariable, pMatrix.removeNumericalQuantifiers(), pSymbolTable);
    }

    public OPFormula removeImpsAndBics()
    {
        return newInstance(pBoundVariable, pMatrix.removeImpsAndBics(), pSymbolTable);
    }

    public OPFormula minimizeNegations()
    {
        return newInstance(pBoundVariable, pMatrix.minimizeNegations(), pSymbolTable);
    }

    public OPFormula maximizeQuantifiers()
    {
        return newInstance(pBoundVariable, pMatrix.maximizeQuantifiers(), pSymbolTable);
    }

    public OPFormula maximizeConjunctions()
    {
        return newInstance(pBoundVariable, pMatrix.maximizeConjunctions(), pSymbolTable);
    }

    public OPFormula simplify()
    {
        OPFormula e = pMatrix.simplify();
        // The original object is kept when simplification leaves the matrix identical.
        if ( pMatrix.identical(e) )
            return this;
        else
            return newInstance(pBoundVariable, e, pSymbolTable);
    }

    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist)
    {
        // flist holds pairs: each formula at an even index is followed by its placeholder atom. An
        // equal formula reuses its atom; otherwise a fresh predicate atom is generated and the
        // pair appended. The first call with F appends F and P, and a later equal F returns P.
        for (int i = 0; i < flist.count(); i = i+2)
            if (equals(flist.formulaAt(i)))
                return flist.formulaAt(i+1);

        OPFormula result = new OPAtom(symtab.generatePredicate(), symtab);
        flist.addFormula(this);
        flist.addFormula(result);
        return result;
    }

    /*
     * tautology testing subroutines
     */

    public OPFormula renamePredicates( Vector renamePreds, OPSymbolTable symtab)
    {
        return newInstance(pBoundVariable, pMatrix.renamePredicates(renamePreds, symtab), symtab);
    }


    public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException
    {
        return newInstance(pBoundVariable, pMatrix.replaceTV(symtab), symtab);
    }

    /**
     * Renames the bound variable to the first variable symbol not occurring
     * in the renamed matrix, unless it is a blocks variable.
     */
    public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException
    {
        // The matrix is renamed first. A binder with no free occurrence there is dropped and the
        // bare matrix is returned.
        OPFormula g = pMatrix.renameVariables(symtab);

        if (!g.occursFree(pBoundVariable)) return g;
        else if (blocksVariable(pBoundVariable))
            return newInstance(pBoundVariable, g, symtab);
        else {
            // Tries variable symbols 0, 1, 2 and onward until one does not occur in the renamed
            // matrix; if 0 and 1 occur, symbol 2 is used. Reaching 60 aborts with
            // BlocksLangException.
            int i = 0;
            OPVariable v = new OPVariable(i, symtab);

            while (g.occurs(v) && i < 60)
                 v = new OPVariable(++i, symtab);

            if (i >= 60) throw new BlocksLangException("Too many nested variables");
            // A fresh object with the chosen symbol becomes the binder, and matrix occurrences of
            // the old binder are replaced by it.
            OPVariable x = new OPVariable(i, symtab);
            return newInstance(x, g.substitute(pBoundVariable, x), symtab);
        }
    }


    public OPFormula fixJuncts()
    {
        return newInstance(pBoundVariable, pMatrix.fixJuncts(),pSymbolTable);
    }

    public OPFormula canonicalizeForAna()
    {
        return newInstance(pBoundVariable, pMatrix.canonicalizeForAna(), pSymbolTable);
    }

    /** Renames the bound variables to normalized names built from a stub
     * and the nesting level.  A polarity of 1 uses the stub 'x', any other
     * polarity uses 'y'.
     */
    public OPFormula stdVars(int nestingLevel, int polarity) 
    {
        // If A, use 'x'. If E, use 'y' to rename.
        String stub = (polarity == 1) ? "x" : "y";
        
        // Create a new variable named x<level> or y<level>.
        OPVariable newVar = new OPVariable(pSymbolTable.addVariable(stub + nestingLevel), pSymbolTable);
        // The matrix is renamed at the next level before the old binder is replaced. With polarity
        // 1 and level 0, the outer binder becomes x0 and a directly nested one x1.
        OPFormula newMatrix = pMatrix.stdVars(nestingLevel+1, polarity);
        newMatrix = newMatrix.substitute(pBoundVariable,newVar);
        
        return newInstance(newVar, newMatrix, pSymbolTable);
    }

    public int countOccurs(OPTerm t)
    {
        return pMatrix.countOccurs(t);
    }

    public boolean occursFree(OPVariable v)
    {
        // Occurrences of this formula's own binder are never free.
        return (pBoundVariable != v && pMatrix.occursFree(v));
    }

    public void constants(OPTermList constants)
    {
        pMatrix.constants(constants);
    }

    public void variables(OPTermList vars, boolean freeOnly)
    {
        // The binder is added, if not already present by reference, before the matrix is visited.
        boolean isNew = true;
        for (int i = 0; i < vars.count(); ++i) {
            if (pBoundVariable == vars.termAt(i)) {
                isNew = false;
                break;
            }
        }

        if (isNew)
            vars.addTerm(pBoundVariable);

        pMatrix.variables(vars,freeOnly);

        // When freeOnly is set and the binder was added here, it is removed afterwards, so only
        // free variables remain; a binder that was listed before the call stays.
        if (freeOnly && isNew) {
            for (int i = 0; i < vars.count(); ++i) {
                if (pBoundVariable == vars.termAt(i)) {
                    vars.removeTermAt(i);
                }
            }
        }
    }

    public void compounds(OPTermList compounds)
    {
        pMatrix.compounds(compounds);
    }

    public void schematics(OPTermList schematics)
    {
        pMatrix.schematics(schematics);
    }

    public boolean isLiteral()
    {
        // A quantified formula is never a literal, a conjunction or disjunction of literals, CNF,
        // DNF, quantifier-free, or made only of connectives; isPrenex and isNNF defer to the
        // matrix.
        return false;
    }

    public boolean isConjunctionOfLiterals()
    {
        return false;
    }

    public boolean isDisjunctionOfLiterals()
    {
        return false;
    }

    public boolean isCNF()
    {
        return false;
    }

    public boolean isDNF()
    {
        return false;
    }

    public boolean isPrenex()
    {
        return pMatrix.isPrenex();
    }

    public boolean isQuantifierFree()
    { /* i.e. is propositional */
        return false;
    }

    public boolean isNNF()
    {
        return pMatrix.isNNF();
    }

    public boolean containsOnlyNotOr()
    {
        return false;
    }

    public boolean containsOnlyNotAnd()
    {
        return false;
    }

    public boolean containsOnlyBoolean()
    {
        return false;
    }

    public boolean isSentence(OPTermList qVars)
    {
        // The binder is put at the front of qVars while the matrix is checked and removed
        // afterwards, which restores the list for the caller.
        qVars.addTermFirst(pBoundVariable);
        boolean result = pMatrix.isSentence(qVars);
        qVars.removeTerm(pBoundVariable);

        return result;
    }



    public void predicates(Vector blocksPreds, Vector uninterpPreds)
    {
        pMatrix.predicates(blocksPreds, uninterpPreds);
    }

    public boolean freeofPredicate(int pred)
    {
        return pMatrix.freeofPredicate(pred);
    }


    public OPTermList dontOccur(OPTermList tl)
    {
        return pMatrix.dontOccur(tl);
    }

    public int functionDepth()
    { 
        // The quantifier adds no function depth; the matrix decides it.
        return pMatrix.functionDepth(); 
    } 

    public int complexity() 
    { 
        // Each quantifier adds one, so a matrix of complexity 3 gives 4.
        return 1 + pMatrix.complexity(); 
    } 
    
    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) 
    { 
        PosnRecordInterface result;

        // Outside its own span the answer is null. Inside it, the bound variable and then the
        // matrix are asked for a smaller span, and the formula's own record is the fallback.
        if (!pPosnRecord.containsPosition(pr,properly)) return null;
        else if (null !=
                 (result = pBoundVariable.smallestExpressionContaining(pr,properly))) return result;
        else if (null !=
                 (result = pMatrix.smallestExpressionContaining(pr, properly))) return result;
        else return pPosnRecord; 
    } 
    
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
    {
        // The binder and the matrix are siblings: next from the binder gives the matrix, and
        // previous from the matrix gives the binder. Any other span is searched inside the matrix.
        if (!pPosnRecord.containsPosition(pr,properly)) return null;
        else if (next &&
                 pBoundVariable.getPosnRecord().equals(pr)) return pMatrix.getPosnRecord(); 
        else if (!next &&
                 pMatrix.getPosnRecord().equals(pr)) return pBoundVariable.getPosnRecord(); 
        else return pMatrix.siblingExpression(pr,properly,next); 
    }

    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child)
    {
        // At this formula's own span, child 0 is the binder, child 1 is the matrix, and any other
        // index yields null.
        if (!pPosnRecord.containsPosition(pr,properly)) return null;
        else if (pr.equals(pPosnRecord)) return (child == 0 ? pBoundVariable.getPosnRecord() :
                                                 child == 1 ? pMatrix.getPosnRecord() : null);
        else return pMatrix.childExpression(pr, properly, child); 
    }

}
