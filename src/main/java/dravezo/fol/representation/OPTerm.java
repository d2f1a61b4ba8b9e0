/*
 * Abstract base for first-order terms that holds a position record and a symbol table reference
 * and declares what subclasses implement: copying, substitution, unification, matching, occurrence
 * counting and collecting subterms by kind. The concrete methods here are overloads that fill in
 * defaults and pass on to the abstract ones, for instance printing in ASCII without unique
 * variables, or unifying from an empty Substitution. Equality and hashing both rest on the printed
 * form, so two distinct objects that print alike are equal and hash alike.
 */
package dravezo.fol.representation;

/*************************************************************
 * OPTerm                                                *
 *                                                           *
 * The abstract superclass representing abstract OPTerms.      *
/*************************************************************/
public abstract class OPTerm {

    protected PosnRecordInterface pPosnRecord;
    /**
     * getSymbolTable returns this field as it is, which is null when nothing has assigned it.
     */
    protected OPSymbolTable pOPSymbolTable;

    public PosnRecordInterface getPosnRecord()    {return pPosnRecord ;}
    public void setPosnRecord(PosnRecordInterface pR)  {pPosnRecord = pR;}
    
    public String toString() {
        return toString (false,OPFormula.OutputMode.ASCII); 
    }
    
    public String toString(boolean uniqueVars, OPFormula.OutputMode mode) {
        StringBuffer sb = new StringBuffer();
        toString(uniqueVars,mode,sb);
        return sb.toString();
    }
    
    public abstract void toString(boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb);
    
    public String toUnicode() {
        return toString (false,OPFormula.OutputMode.UNICODE); 
    }
    
    public OPSymbolTable getSymbolTable() {
        return(this.pOPSymbolTable);
    }

    public abstract OPTerm copy(TermAssociation association);

    public abstract OPTerm copy(OPSubstitution subst, OPSubstitution aList);
    
    public OPTerm substitute (OPTerm source, OPTerm target) {
    	// Passes strongIdentity as true.
    	return substitute(source, target, true);
    }
    
    public abstract OPTerm substitute (OPTerm source, OPTerm target, boolean strongIdentity);
    
    public abstract OPTerm substitute (OPTermList substitution);
    
    public abstract OPTerm substitute(OPTermOccurrence to, int level, OPTerm term);
    
    public abstract OPTerm dereference ();
    
    // Terms are equal when their printed forms are equal
    public boolean equals(Object o) {
    	// Both sides are printed with toString(), which is ASCII with uniqueVars false, so a
    	// subclass that changes its printing also changes its equality.
    	if (!(o instanceof OPTerm)) return false;
    	return toString().equals(o.toString());
    }

    /**
     * Hashes the same string that equals compares, which keeps hashCode consistent with equals.
     */
    public int hashCode() {
    	return this.toString().hashCode();
    }
    
    public boolean identical (OPTerm t2) {
    	// Starts the comparison with an empty OPSubstitution, so no variable correspondences are
    	// assumed at the outset.
    	return identical(t2,new OPSubstitution());
    }

    public abstract boolean identical(OPTerm otherTerm, OPSubstitution subst);
    public abstract boolean identical(OPTerm otherTerm, OPSubstitution theta, OPTerm t, OPTerm s);

    public abstract Substitution unify(OPTerm f, Substitution subst, int canBind, boolean respectConstraint, boolean throwOnOccursFailure)
        throws UnificationException;

    public Substitution unify(OPTerm f, Substitution s, int canBind, boolean respectConstraint)
    	throws UnificationException {
    	// Unification starts from the given substitution s
    	// and throws on occurs failure.
    	return unify(f, s, canBind, respectConstraint, true /* throwOnOccursFailure */ );
    }
	
	/**
	 * Unlike the overload above, this one starts from a fresh empty Substitution instead of one
	 * supplied by the caller.
	 */
	public Substitution unify(OPTerm f, int canBind, boolean respectConstraint, boolean throwOnOccursFailure)
	throws UnificationException {
		return unify(f,new Substitution(), canBind, respectConstraint, throwOnOccursFailure);
	}
	
	public abstract OPTerm applySubst(Substitution subst);

	public abstract OPSubstitution match (OPTerm otherTerm, OPSubstitution subst);
	
	public boolean occurs (OPTerm t) {
		// True when countOccurs finds at least one occurrence of t.
		return 0 != countOccurs(t);
	}
	
	public abstract int  countOccurs (OPTerm t);

	public abstract boolean freeOf(OPVariable var);
    
    public abstract void constants (OPTermList constants);
    
    public abstract void variables (OPTermList vars);

    public abstract void compounds (OPTermList compounds);
    
	public abstract void schematics (OPTermList schematics);

	public abstract void singletonVariables (OPTermList allVariables, OPTermList singletons);

    public abstract boolean noFreeVars (OPTermList qVars);

    public abstract OPTermList dontOccur(OPTermList tl);
    
    public abstract boolean isConstant ();
    
    // Flags 0 and 1 are kept; the two directional flags 2 and 3 are swapped
    protected int _switchUnifyFlag (int flag){
    	// Any flag outside 0 to 3 leaves the switch without a match and yields -1; for example 5
    	// gives -1.
    	switch (flag) {
    		case 0: return flag;
    		case 1 : return flag;
    		case 2: return 3;
    		case 3: return 2;
    	}
    	return -1;
    }

	public abstract int functionDepth();

	// Search by expressions
	public abstract PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly);

	public abstract PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next);
	public abstract PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child);
} // End of class
