package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

public class OPExistential extends QuantifiedFormula {
    public OPExistential(OPVariable variable, OPFormula matrix, OPSymbolTable opSymbolTable) {
        this(variable, matrix, (PosnRecordInterface)null, opSymbolTable);
    }

    public OPExistential(OPVariable variable, OPFormula matrix, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(variable, matrix, pR, opSymbolTable);
    }

    @Override
    public QuantifiedFormula newInstance(OPVariable variable, OPFormula matrix, OPSymbolTable symtab) {
        return new OPExistential(variable, matrix, symtab);
    }

    @Override
    public void toString(OPFormula f, boolean unique, OutputMode mode, StringBuffer sb) {
        super.toString(f, unique, mode, sb, getConnectiveString(mode));
    }

    @Override
    public String getConnectiveString(OutputMode mode) {
        switch(mode) {
        default:            throw new IllegalArgumentException("Unexpected output mode: "+mode);
        case UNICODE:       return "\u2203";
        case HTML:          return "&#8707;";
        case LATEX:         return "\\exists ";
        case PROLOG:        return "?";
        case ASCII:         return "E";
        }
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution s) {
        // The exact class is required, so a subclass instance never counts as identical.
        if (!OPExistential.class.equals(f.getClass())) return false;
        OPExistential e = (OPExistential) f;
        // Records that the other formula's bound variable stands for this one's, so occurrences
        // inside the matrices are compared under that pairing.
        s.extend(e.getBoundVar(), pBoundVariable);
        return pMatrix.identical(e.getMatrixFormula(), s);
    }

    @Override
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if (!OPExistential.class.equals(f.getClass())) return false;
        OPExistential e = (OPExistential) f;
        theta.extend(e.getBoundVar(), pBoundVariable);
        return pMatrix.identical(e.getMatrixFormula(), theta, t, s);            
    }

    @Override
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        if (!(f instanceof OPExistential))
            throw new StructureFailure(this, f);
        // Without alpha conversion the bound variables must already be equal; a mismatch is
        // rejected rather than renamed.
        if (!alphaConvert && !pBoundVariable.equals(((OPExistential)f).getBoundVar())) {
            throw new IllegalAlphaConvertionException(""+pBoundVariable+" / "+((OPExistential)f).getBoundVar());
        }
        // The matrix is renamed to the other formula's bound variable before unifying, so the two
        // matrices are compared under one shared variable name.
        OPFormula g = pMatrix.substitute(pBoundVariable, ((OPExistential)f).getBoundVar());
        return g.unify(((OPExistential)f).getMatrixFormula(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
    }

    @Override
    public OPFormula minimizeQuantifiers()
    {
        OPFormula newMatrix = pMatrix.minimizeQuantifiers();
        boolean unchanged = newMatrix == pMatrix;
        // A vacuous quantifier is dropped: E x P, where x is not free in P, reduces to P.
        if (!newMatrix.occursFree(pBoundVariable))
            return unchanged ? pMatrix : newMatrix;
        if (newMatrix instanceof OPBiconditional) {
            OPBiconditional b = (OPBiconditional)newMatrix;
            OPFormula l = b.getLeft();
            OPFormula r = b.getRight();
            // When the variable is free on both sides, splitting the biconditional cannot narrow
            // the quantifier's scope.
            if (l.occursFree(pBoundVariable) && r.occursFree(pBoundVariable)) {
                //  Can't do any better so we might as well leave the original quantifier here
                return new OPExistential(pBoundVariable, newMatrix, pSymbolTable);
            }
            //  One way or the other we can minimize the size of a quantified expression
            OPImplication i1 = new OPImplication(l, r, pSymbolTable);
            OPImplication i2 = new OPImplication(r, l, pSymbolTable);
            return (new OPExistential(pBoundVariable, new OPConjunction(i1, i2, pSymbolTable), pSymbolTable)).minimizeQuantifiers();
        }
		else
        if (  newMatrix instanceof OPAtom
		   || newMatrix instanceof OPNegation
		   || newMatrix instanceof OPUniversal
		   || newMatrix instanceof OPExistential
		   ){
			return unchanged ? this : new OPExistential(pBoundVariable, newMatrix, pSymbolTable);
		}
        if (newMatrix instanceof OPImplication) {
            OPFormula a = ((OPImplication)newMatrix).getAntecedant();
            OPFormula c = ((OPImplication)newMatrix).getConsequent();
            boolean occAnte  = a.occursFree(pBoundVariable);
            boolean occConse = c.occursFree(pBoundVariable);
            if (occAnte && occConse)
                return unchanged ? this : new OPExistential(pBoundVariable, newMatrix, pSymbolTable);
            // E x (P -> Q(x)) becomes P -> E x Q(x) when x is not free in P.
            if (!occAnte)
                return new OPImplication(a, new OPExistential(pBoundVariable, c, pSymbolTable), pSymbolTable);
            // E x (P(x) -> Q) becomes (A x P(x)) -> Q, since an existential over an antecedent
            // turns universal.
            if (!occConse)
                return new OPImplication(new OPUniversal(pBoundVariable, a, pSymbolTable), c, pSymbolTable);
        }
        if (newMatrix instanceof OPConjunction) {
            //  Cycle through the conjuncts dividing them into those with and
            //  those without the bound variable freely occuring within them.
            OPFormulaList j = ((OPConjunction)newMatrix).getConjuncts();
            OPFormulaList free  = new OPFormulaList(pSymbolTable);
            OPFormulaList occur = new OPFormulaList(pSymbolTable);
            for (Enumeration e = j.formulae(); e.hasMoreElements();) {
                OPFormula f = (OPFormula)e.nextElement();
                if (f.occursFree(pBoundVariable))  occur.addFormula(f); else free.addFormula(f);
            }
            // Cannot happen when the matrix has x free, but without a free conjunct the matrix is
            // returned unquantified.
            if (0 == occur.count()) {
                //  None of the conjuncts depend on the var pBV
                return newMatrix;
            }
            if (0 == free.count()) {
                //  No reduction can be accomplished, so put the original back
                return new OPExistential(pBoundVariable, newMatrix, pSymbolTable);
            }
            // E x (P & Q(x)) becomes P & E x Q(x); only the conjuncts that use x stay under the
            // quantifier.
            OPFormula oc = OPConjunction.conjoin(occur, pSymbolTable);
            free.addFormula(new OPExistential(pBoundVariable, oc, pSymbolTable));
            return OPConjunction.conjoin(free, pSymbolTable);
        }
        if (newMatrix instanceof OPDisjunction) {
            //  Cycle through the disjuncts dividing them into those with and those
            //  without the bound variable freely occuring within them.
            OPFormulaList j = ((OPDisjunction)newMatrix).getDisjuncts();
            OPFormulaList free  = new OPFormulaList(pSymbolTable);
            OPFormulaList occur = new OPFormulaList(pSymbolTable);
            for (Enumeration e = j.formulae(); e.hasMoreElements();) {
                OPFormula f = (OPFormula)e.nextElement();
                if (f.occursFree(pBoundVariable))  occur.addFormula(f); else free.addFormula(f);
            }
            if (0 == occur.count()) {
                //  None of the disjuncts depend on the var pBV
                return newMatrix;
            }
            if (0 == free.count()) {
                //  No reduction can be accomplished, so put the original back
                return unchanged ? this : new OPExistential(pBoundVariable, newMatrix, pSymbolTable);
            }
            // E x (P | Q(x)) becomes P | E x Q(x); the disjuncts that use x keep the quantifier
            // together.
            OPFormula oc = OPDisjunction.disjoin(occur, pSymbolTable);
            free.addFormula(new OPExistential(pBoundVariable, oc, pSymbolTable));
            return OPDisjunction.disjoin(free, pSymbolTable);
        }
        // Any other matrix shape, including an implication with no split, keeps this formula
        // unchanged.
        return this;
    }

    /**
     *  Removes all the existential quantifiers from the formula
     *  via skolemization.
     *  The scoping term list is the list of variables that need
     *  to be replaced by skolem terms as the substitution list
     *  is completed.
     */
    @Override
    public OPFormula skolemize(OPTermList substitution, OPTermList scopeList)
    {
        //  Create a new argument list and copy the old skolem term scope
        //  list into it...
        OPTermList skolArgs = new OPTermList();
        // The Skolem term takes every variable currently in scope as its arguments, so its value
        // may depend on them.
        for (Enumeration e = scopeList.terms(); e.hasMoreElements();)
            skolArgs.addTerm((OPTerm)e.nextElement());
        //  Create a new term for this skolemization
        OPTerm newSkolem = OPCompound.newSkolemTerm(skolArgs, pSymbolTable);
        // The variable and its Skolem term are added as a consecutive pair while the matrix is
        // processed, then removed in reverse order, so sibling subformulas never see this binding.
        substitution.addTerm(pBoundVariable);
        substitution.addTerm(newSkolem);
        OPFormula result = pMatrix.skolemize(substitution, scopeList);
        substitution.removeTerm(newSkolem);
        substitution.removeTerm(pBoundVariable);
        return result;
    }

    /**
     *  Returns true if the match is successful as far as this formula is
     *  concerned.  If the initial conditions for the matrix are not met the
     *  method quickly returns false.
     */
    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution)
    {
        if (f instanceof OPExistential) {
            OPExistential e = (OPExistential)f;
            if (pBoundVariable.equals(e.getBoundVar())) {
                //  Call down to the contents of the matrix formula and check them
                return pMatrix.formulaMatch(e.getMatrixFormula(), substitution);
            }
        }
        return false;
    }

    /**
     *  Returns true if the match is successful as far as this formula is
     *  concerned.  If the initial conditions for the matrix are not met the
     *  method quickly returns false.
     */
    @Override
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable<OPTerm,OPTerm> termSubstitution)
    {
        if (f instanceof OPExistential) {
            OPExistential e = (OPExistential)f;
            OPTerm t = (OPTerm)termSubstitution.get(pBoundVariable);
            // The first time this bound variable is met it is paired with the other formula's
            // bound variable; later meetings must agree with that pairing.
            if (null == t) {
                //  An unused variable can match anything
                termSubstitution.put(pBoundVariable, e.getBoundVar());
                return pMatrix.formulaMatch(e.getMatrixFormula(), substitution, termSubstitution);
            } else if (t.equals(e.getBoundVar())) {
                //  The bound variable is already mapped, so it must map to
                //  the other formula's bound variable.
                return pMatrix.formulaMatch(e.getMatrixFormula(), substitution, termSubstitution);
            }
        }
        return false;
    }

    @Override
    public boolean containsNoExistentials()
    {
        // This formula is itself an existential, so the answer is always false.
        return false;
    }

    @Override
    public boolean containsNoUniversals()
    {
        return pMatrix.containsNoUniversals();
    }

    /**
     *  Converts to quantifier normal form, moving the quantifier as far
     *  inward as possible.
     */
    @Override
    public OPFormula toQNF()
    {
        //  Do the easy case first...
        if (pMatrix instanceof OPBiconditional)
            return removeImpsAndBics().minimizeNegations().toQNF();
        //  All other cases (where the bound variable is used somewhere) call on
        //  the matrix to do the rudimentary syntactic mungings to do the
        //  scope reduction.
        OPFormula qnfMatrix = pMatrix.toQNF();
        // A vacuous quantifier is dropped once the matrix is converted.
        if (!qnfMatrix.occursFree(pBoundVariable))
            return qnfMatrix;
        //  At this point we need to form the minimum expression, placing
        //  the existential quantifier as far inside of the formula as possible
        //  but only in the expressions where the bound variable occurs
        //  somewhere in the matrix.
        if (qnfMatrix instanceof OPAtom)
            return new OPExistential(pBoundVariable, qnfMatrix, pSymbolTable);
        // E x -P becomes -(A x P), so the negation moves outward and the universal is converted in
        // turn.
        if (qnfMatrix instanceof OPNegation) {
            //  E U -P -> -(A U P)
            OPFormula f = ((OPNegation)qnfMatrix).getNegated();
            return (new OPNegation((new OPUniversal(pBoundVariable, f, pSymbolTable)).toQNF(), pSymbolTable));
        }
        if ( qnfMatrix instanceof OPImplication ) {
            //  E U (P -> Q) -> (P -> E U Q)
            OPImplication i = (OPImplication)qnfMatrix;
            OPFormula a = i.getAntecedant();
            OPFormula c = i.getConsequent();
            boolean occAnte  = a.occursFree(pBoundVariable);
            boolean occConse = c.occursFree(pBoundVariable);
            if (occAnte && occConse)
                return (new OPExistential(pBoundVariable, qnfMatrix, pSymbolTable));
            // E x (P(x) -> Q) becomes (A x P(x)) -> Q.
            if (occAnte) {
                //  The antecedant contains the bound variable freely
                OPFormula newA = new OPUniversal(pBoundVariable, a, pSymbolTable);
                return new OPImplication(newA, c, pSymbolTable);
            } else {
                //  The consequent contains the bound variable freely
                return new OPImplication(a, new OPExistential(pBoundVariable, c, pSymbolTable), pSymbolTable);
            }
        }
        if (qnfMatrix instanceof OPDisjunction) {
            //  Push the quantifier into each disjunct that uses the bound variable
            OPDisjunction c = (OPDisjunction)qnfMatrix;
            OPFormulaList result = new OPFormulaList(pSymbolTable);
            // The existential distributes over disjunction, so each disjunct that uses x gets its
            // own quantifier and is converted again.
            for (Enumeration e=c.getDisjuncts().formulae(); e.hasMoreElements(); ) {
                OPFormula dj = (OPFormula)e.nextElement();
                if (dj.occursFree(pBoundVariable))
                    result.addFormula((new OPExistential(pBoundVariable, dj, pSymbolTable)).toQNF());
                else
                    result.addFormula(dj);
            }
            return OPDisjunction.disjoin(result, pSymbolTable);
        }
        if (qnfMatrix instanceof OPConjunction) {
            OPFormulaList notfree = new OPFormulaList(pSymbolTable);
            OPFormulaList free    = new OPFormulaList(pSymbolTable);
            //  Place the parentheses in the proper place
            OPConjunction c = ((OPConjunction)qnfMatrix).flattenInPlace();
            for (Enumeration e=c.getConjuncts().formulae(); e.hasMoreElements(); ) {
                OPFormula f = (OPFormula)e.nextElement();
                if (f.occursFree(pBoundVariable)) free.addFormulaInOrder(f);
                else notfree.addFormulaInOrder(f);
            }
            OPFormula freeForm = OPConjunction.conjoin(free, pSymbolTable);
            // E x (P & Q(x)) becomes P & E x Q(x), and the quantified part is converted again.
            if (notfree.count() > 0) {
                //  We're already flattened!
                notfree.addFormula((new OPExistential(pBoundVariable, freeForm, pSymbolTable)).toQNF());
                return OPConjunction.conjoin(notfree, pSymbolTable);
            }
            //  Every conjunct uses the bound variable
            return new OPExistential(pBoundVariable, freeForm, pSymbolTable);
        }
        if (  qnfMatrix instanceof OPUniversal 
           || qnfMatrix instanceof OPExistential )
        {
            // When the converted matrix equals the original, converting again would loop, so a
            // nested existential is tried on its own instead.
            if (qnfMatrix.equals(pMatrix)) {
                //  Check and make sure that the sub formula can't be minimized
                //  either.
                if (!(qnfMatrix instanceof OPExistential)) { 
                    return new OPExistential(pBoundVariable, qnfMatrix, pSymbolTable);
                }
                OPExistential u = (OPExistential)qnfMatrix;
                // The outer variable is tried directly over the inner matrix to see whether the
                // conversion can narrow that scope.
                OPFormula newu = new OPExistential(pBoundVariable, u.getMatrixFormula(), pSymbolTable);
                OPFormula neweru = newu.toQNF();
                if (newu.equals(neweru)) return new OPExistential(pBoundVariable, qnfMatrix, pSymbolTable);
                // The conversion changed the scope, so the inner variable is placed outermost
                // around the narrowed result.
                return new OPExistential(((OPExistential)qnfMatrix).getBoundVar(), neweru, pSymbolTable);
            }
            // The converted nested quantifier differs from the original, so the whole formula is
            // converted again until it settles.
            return (new OPExistential(pBoundVariable, qnfMatrix, pSymbolTable)).toQNF();
        }
        return this;
    }

    @Override
    public int countEmbeddedUniversals(boolean isLeft)
    {
        int count = pMatrix.countEmbeddedUniversals(isLeft);
        // On the left side this existential adds one to the count; on the right only the matrix
        // counts.
        return isLeft ? count + 1 : count;
    }

    @Override
    public int occurCountEmbeddedUniversals(boolean isLeft)
    {
        //  This formula doesn't count as an embedded universal
        //  but the variable itself can count.
        int count = pMatrix.occurCountEmbeddedUniversals(isLeft);
        // On the right only the matrix count is used; on the left each occurrence of the bound
        // variable in the matrix adds to the count.
        if (!isLeft) return count;
        //  Check and sum by count occurance in matrix
        int varCount = pMatrix.countOccurs(pBoundVariable);
        return count + varCount;
    }

    /**
     *  Returns true if the bound variable, or that of a directly nested
     *  existential, is replicable with respect to the given free variables.
     */
    public boolean replicable(OPTermList freevars)
    {
        //  Does the matrix contain a quantified variable that can
        //  be instantiated at will?
        if (pBoundVariable.replicable(freevars, pMatrix)) return true;
        //  Otherwise defer to a directly nested existential
        if (pMatrix instanceof OPExistential)
            return ((OPExistential)pMatrix).replicable(freevars);
        return false;
    }
}
