/*
 * Represents a universally quantified formula and supplies its rendering, structural comparison
 * and unification. It also moves the quantifier within the formula in two ways:
 * minimizeQuantifiers and toQNF push the quantifier inward over connectives, drop it when the
 * bound variable does not occur free, and turn it into an existential where it moves into an
 * antecedent or under a negation. Both methods first transform the matrix recursively and then
 * look at its top connective. skolemize keeps the bound variable on a shared scope list while it
 * processes the matrix. The counting helpers walk chains of directly nested universals.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

public class OPUniversal extends QuantifiedFormula {

	public OPUniversal(OPVariable variable,OPFormula matrix, OPSymbolTable opSymbolTable) {
		// Delegates with a null position record.
		this(variable,matrix,null,opSymbolTable);
	}
	
	public OPUniversal(OPVariable variable, OPFormula matrix, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
		super(variable,matrix,pR,opSymbolTable);
	}
	
	@Override
	public QuantifiedFormula newInstance(OPVariable boundVar,
			OPFormula matrixFormula, OPSymbolTable opSymbolTable) {
		// Lets shared superclass code build a new node of this same kind; the node it builds has
		// no position record.
		return new OPUniversal(boundVar,matrixFormula,opSymbolTable);
	}

	public void toString(OPFormula parent, boolean uniqueVars,
			OutputMode mode, StringBuffer sb) {
		// Layout is left to the superclass, which receives this quantifier's symbol for the chosen
		// mode.
		super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
	}
	
	  public String getConnectiveString(OutputMode mode) {
	    switch (mode) {
	    case UNICODE:
	      return "\u2200";
      case HTML:
        return "&#8704;";
	    case LATEX:
        return "\\forall ";
	    case PROLOG:
	      return "@";
	    case ASCII:
	      return "A";
      default:
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
	    }
	  }


    public boolean identical(OPFormula f, OPSubstitution s) {
        // The class must match exactly, so an instance of a subclass is not treated as identical.
        // Before the matrices are compared, s is extended so that f's bound variable maps to this
        // one, which lets the two bound variables have different names. The extension stays in s
        // after the call returns.
        if (!(OPUniversal.class.equals(f.getClass())))
            return false;
        OPUniversal u = (OPUniversal) f;
        s.extend(u.getBoundVar(),pBoundVariable);
        return pMatrix.identical(u.getMatrixFormula(), s);
        
    }
    
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if (!(OPUniversal.class.equals(f.getClass())))
            return false;
        OPUniversal e = (OPUniversal) f;
        // The same idea as above: theta is extended with the bound-variable pairing first, and
        // then the matrices are compared with t and s passed through.
        theta.extend(e.getBoundVar(),pBoundVariable);
        return pMatrix.identical(e.getMatrixFormula(),theta,t,s);       
    }
    
    /**
     * f must be a universal, or StructureFailure is thrown. Without alphaConvert the two bound
     * variables must be equal, or IllegalAlphaConvertionException is thrown. This matrix is then
     * renamed to use f's bound variable before the matrices are unified. For example, with
     * alphaConvert, Ax P(x) against Ay P(y) unifies P(y) with P(y).
     */
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        if (!(f instanceof OPUniversal))
            throw new StructureFailure(this, f);
        if (!alphaConvert && !pBoundVariable.equals(((OPUniversal) f).getBoundVar()))
            throw new IllegalAlphaConvertionException(pBoundVariable + " / "
                    + ((OPUniversal) f).getBoundVar());
        OPFormula g = pMatrix.substitute(pBoundVariable, ((OPUniversal) f).getBoundVar());
        return g.unify(((OPUniversal) f).getMatrixFormula(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
            
    }


    /**
     * The bound variable sits on scopeList only while the matrix is being skolemized, so inner
     * calls see it in scope. It is removed afterwards so that formulas processed later through the
     * same list do not see it.
     */
    public OPFormula skolemize(OPTermList substitution, OPTermList scopeList) {
        scopeList.addTerm(pBoundVariable);
        OPFormula result = pMatrix.skolemize(substitution, scopeList);
        scopeList.removeTerm(pBoundVariable);
        return result;
    }

    /**
     * The matrix is minimized first. unchanged tests reference identity, so that this node can be
     * reused when the matrix did not change. If the bound variable does not occur free, the
     * quantifier is simply dropped.
     */
    public OPFormula minimizeQuantifiers() {
        OPFormula newMatrix = pMatrix.minimizeQuantifiers();
        boolean unchanged = newMatrix == pMatrix;
        if (!newMatrix.occursFree(pBoundVariable))
            return unchanged ? pMatrix : newMatrix;
        // If both sides of the biconditional mention the variable, the quantifier stays. Otherwise
        // the biconditional is split into two implications joined by a conjunction, and that
        // result is minimized again so the implication and conjunction rules can move the
        // quantifier.
        if (newMatrix instanceof OPBiconditional) {
            OPBiconditional b = (OPBiconditional) newMatrix;
            OPFormula l = b.getLeft();
            OPFormula r = b.getRight();
            if (l.occursFree(pBoundVariable) && r.occursFree(pBoundVariable))
                return new OPUniversal(pBoundVariable,newMatrix,pSymbolTable);
            OPImplication i1 = new OPImplication(l,r,pSymbolTable);
            OPImplication i2 = new OPImplication(r,l,pSymbolTable);
            return new OPUniversal(pBoundVariable,new OPConjunction(i1,i2,pSymbolTable),pSymbolTable).minimizeQuantifiers();
        } else if (newMatrix instanceof OPAtom || newMatrix instanceof OPNegation || newMatrix instanceof OPUniversal || newMatrix instanceof OPExistential)
            return unchanged ? this : new OPUniversal(pBoundVariable,newMatrix,pSymbolTable);
        // Where only the consequent mentions x, Ax(A -> C) becomes A -> Ax C. Where only the
        // antecedent mentions x, it becomes (Ex A) -> C, and the result is minimized again in both
        // cases.
        if (newMatrix instanceof OPImplication) {
            OPFormula a = ((OPImplication) newMatrix).getAntecedant();
            OPFormula c = ((OPImplication) newMatrix).getConsequent();
            boolean occAnte = a.occursFree(pBoundVariable);
            boolean occConse = c.occursFree(pBoundVariable);
            if (occAnte && occConse)
                return unchanged ? this : new OPUniversal(pBoundVariable,newMatrix,pSymbolTable);
            else if (!occAnte)
                return new OPImplication(a,new OPUniversal(pBoundVariable,c,pSymbolTable),pSymbolTable).minimizeQuantifiers();
            else if (!occConse)
                return (new OPImplication(new OPExistential(pBoundVariable,a,pSymbolTable),c,pSymbolTable).minimizeQuantifiers());
        }
        // Conjuncts are split by whether x occurs free in them, and only those that mention x stay
        // under the quantifier. For example, Ax(P(x) and Q and R(x)) becomes Q and Ax(P(x) and
        // R(x)), with the quantified part appended after the others.
        if (newMatrix instanceof OPConjunction) {
            OPFormulaList j = ((OPConjunction) newMatrix).getConjuncts();
            OPFormulaList free = new OPFormulaList(pSymbolTable);
            OPFormulaList occur = new OPFormulaList(pSymbolTable);
            Enumeration e = j.formulae();
            while (e.hasMoreElements()) {
                OPFormula f = (OPFormula) e.nextElement();
                if (f.occursFree(pBoundVariable))
                    occur.addFormula(f);
                else
                    free.addFormula(f);
            }
            if (0 == occur.count())
                return newMatrix;
            else if (0 == free.count())
                return new OPUniversal(pBoundVariable,newMatrix,pSymbolTable);
            OPFormula oc = OPConjunction.conjoin(occur, pSymbolTable);
            free.addFormula(new OPUniversal(pBoundVariable,oc,pSymbolTable));
            return OPConjunction.conjoin(free,pSymbolTable);
        }
        // The same split applied to disjuncts. For example, Ax(P(x) or Q) becomes Q or Ax P(x),
        // with the quantified disjunction placed last.
        if (newMatrix instanceof OPDisjunction) {
            OPFormulaList j = ((OPDisjunction) newMatrix).getDisjuncts();
            OPFormulaList free = new OPFormulaList(pSymbolTable);
            OPFormulaList occur = new OPFormulaList(pSymbolTable);
            Enumeration e = j.formulae();
            while (e.hasMoreElements()) {
                OPFormula f = (OPFormula) e.nextElement();
                if (f.occursFree(pBoundVariable))
                    occur.addFormula(f);
                else
                    free.addFormula(f);
            }
            if (0 == occur.count())
                return newMatrix;
            else if (0 == free.count())
                return unchanged ? this : new OPUniversal(pBoundVariable,newMatrix,pSymbolTable);
            OPFormula oc = OPDisjunction.disjoin(occur, pSymbolTable);
            free.addFormula(new OPUniversal(pBoundVariable,oc,pSymbolTable));
            return OPDisjunction.disjoin(free,pSymbolTable);
        }
        // Any other kind of matrix leaves this formula as it is.
        return this;
    }

    /**
     * Counts the universals stacked directly on top of each other, starting with this one. For
     * example, AxAy P gives 2 and AxP gives 1.
     */
    public int countUniPrefix() {
        if (pMatrix instanceof OPUniversal)
            return 1 + ((OPUniversal) pMatrix).countUniPrefix();
        else return 1;   
    }


    /**
     * Each step needs the matrix to be a universal, so stripping n needs at least n+1 stacked
     * universals; otherwise OPFormulaTypeException is thrown. For example, n=1 on AxAy P returns
     * Ay P, but on Ax P it throws.
     */
    public OPFormula stripNUniversals(int n) throws OPFormulaTypeException {
        if (n == 0)
            return this;
        if (pMatrix instanceof OPUniversal)
            return ((OPUniversal) pMatrix).stripNUniversals(n-1);
        else
            throw new OPFormulaTypeException();   
    }
    
    /**
     * The bound variables must be equal.
     */
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        if (f instanceof OPUniversal) {
            OPUniversal e = (OPUniversal) f;
            if (pBoundVariable.equals(e.getBoundVar()))
                return pMatrix.formulaMatch(e.getMatrixFormula(), substitution);
            else return false;
        } else  return false;  
    }
    
    /**
     * On the first visit the pairing between this bound variable and f's is recorded in
     * termSubstitution, and later visits must agree with that pairing. Entries stay in the table
     * after the call returns.
     */
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable termSubstitution) {
        if (f instanceof OPUniversal) {
            OPUniversal e = (OPUniversal) f;
            OPTerm t = (OPTerm) termSubstitution.get(pBoundVariable);
            if (t == null) {
                termSubstitution.put(pBoundVariable,e.getBoundVar());
                return pMatrix.formulaMatch(e.getMatrixFormula(),substitution,termSubstitution);
            } else if (t.equals(e.getBoundVar()))
                return pMatrix.formulaMatch(e.getMatrixFormula(),substitution,termSubstitution);
            else 
                return false;
        }
        return false;
    }

    public boolean containsNoUniversals() {
        return false;
    }

    /**
     * This node is itself a universal, so whether existentials are absent depends only on the
     * matrix.
     */
    public boolean containsNoExistentials() {
        return pMatrix.containsNoExistentials();
    }
    

    
    /**
     * A biconditional matrix is first rewritten without implications or biconditionals and with
     * negations minimized, and then converted. Other matrices are converted first, and the bound
     * variable's quantifier is rebuilt around the result according to its top connective.
     */
    public OPFormula toQNF() {
        if (pMatrix instanceof OPBiconditional) {
            OPFormula f = removeImpsAndBics().minimizeNegations().toQNF();
            return f;
        }
        OPFormula qnfMatrix = pMatrix.toQNF();
        if (!qnfMatrix.occursFree(pBoundVariable))
            return qnfMatrix;
        // Ax not F becomes not Ex F, and the existential is converted in turn.
        if (qnfMatrix instanceof OPAtom) 
            return new OPUniversal(pBoundVariable,qnfMatrix,pSymbolTable);
        else if (qnfMatrix instanceof OPNegation)
            {
                OPFormula f = ((OPNegation) qnfMatrix).getNegated();
                return new OPNegation(new OPExistential(pBoundVariable,f,pSymbolTable).toQNF(),pSymbolTable);
            }
        else if (qnfMatrix instanceof OPImplication)
            {
                OPImplication i = (OPImplication) qnfMatrix;
                OPFormula a = i.getAntecedant();
                OPFormula c = i.getConsequent();
                if (a.occursFree(pBoundVariable) && c.occursFree(pBoundVariable))
                    return new OPUniversal(pBoundVariable,qnfMatrix,pSymbolTable);
                if (a.occursFree(pBoundVariable)) {
                    OPFormula newA = new OPExistential(pBoundVariable,a,pSymbolTable);
                    return new OPImplication(newA,c,pSymbolTable);
                }
                return new OPImplication(a,new OPUniversal(pBoundVariable,c,pSymbolTable),pSymbolTable);
            }
        else if (qnfMatrix instanceof OPConjunction) {
                OPConjunction c = (OPConjunction) qnfMatrix;
                OPFormulaList result = new OPFormulaList(pSymbolTable);
                Enumeration e = c.getConjuncts().formulae();
                while (e.hasMoreElements()) {
                    OPFormula cj = (OPFormula) e.nextElement();
                    if (cj.occursFree(pBoundVariable))
                        result.addFormula(new OPUniversal(pBoundVariable,cj,pSymbolTable).toQNF());
                    else
                        result.addFormula(cj);
                }
                return OPConjunction.conjoin(result,pSymbolTable);
        } else if (qnfMatrix instanceof OPDisjunction) {
            OPFormulaList notfree = new OPFormulaList(pSymbolTable);
            OPFormulaList free = new OPFormulaList(pSymbolTable);
            OPDisjunction d = ((OPDisjunction) qnfMatrix).flattenInPlace();
            Enumeration e = d.getDisjuncts().formulae();
            while (e.hasMoreElements()) {
                OPFormula f = (OPFormula) e.nextElement();
                if (f.occursFree(pBoundVariable))
                    free.addFormulaInOrder(f);
                else
                    notfree.addFormulaInOrder(f);
            }
            OPFormula freeForm = OPDisjunction.disjoin(free,pSymbolTable);
            if (notfree.count() > 0) {
                notfree.addFormula(new OPUniversal(pBoundVariable,freeForm,pSymbolTable).toQNF());
                return OPDisjunction.disjoin(notfree,pSymbolTable);
            }
            return new OPUniversal(pBoundVariable,freeForm,pSymbolTable);
        } else if (qnfMatrix instanceof OPUniversal || qnfMatrix instanceof OPExistential) {
            if (qnfMatrix.equals(pMatrix)) {
                if (!(qnfMatrix instanceof OPUniversal))
                    return new OPUniversal(pBoundVariable,qnfMatrix,pSymbolTable);
                else {
                    OPFormula newu = new OPUniversal(pBoundVariable,((OPUniversal) qnfMatrix).getMatrixFormula(),pSymbolTable);
                    OPFormula neweru = newu.toQNF();
                    if (newu.equals(neweru))
                        return new OPUniversal(pBoundVariable,qnfMatrix,pSymbolTable);
                    else return new OPUniversal(((OPUniversal) qnfMatrix).getBoundVar(),neweru,pSymbolTable);
                }
            } else return new OPUniversal(pBoundVariable,qnfMatrix,pSymbolTable).toQNF();
        }
        return this;
    }

    public int countEmbeddedUniversals(boolean isLeft) {
        // This quantifier adds 1 to the count only when isLeft is false.
        int count = pMatrix.countEmbeddedUniversals(isLeft);
        return isLeft ? count : count + 1;
    }


    public boolean replicable(OPTermList freevars) {
        // True when this bound variable is replicable with respect to freevars and the matrix, or
        // when some universal in the directly nested chain is.
        if (pBoundVariable.replicable(freevars, pMatrix))
            return true;
        if (pMatrix instanceof OPUniversal)
            return ((OPUniversal) pMatrix).replicable(freevars);
        else return false;
    }

    public int occurCountEmbeddedUniversals(boolean isLeft) {
        int count = pMatrix.occurCountEmbeddedUniversals(isLeft);
        if (isLeft)
            return count;
        else {
            // When isLeft is false, the number of occurrences of the bound variable in the matrix
            // is added to the count from inside the matrix.
            int varCount = pMatrix.countOccurs(pBoundVariable);
            return count + varCount;
        }
    }


}
