package dravezo.fol.representation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import dravezo.fol.representation.parser.ParseException;

/**
 * Support for escher numerical quantifiers.
 * 
 */
public class OPNumericalQuantifier extends OPExistential{

	private int  num = -1;
	
	/**
	 * Construct a new numerical quantifier.
	 * 
	 * @param variable the object variable
	 * @param matrix the matrix of the formula
	 * @param opSymbolTable the symbol table
	 */
	public OPNumericalQuantifier(final OPVariable variable, final OPFormula matrix,
			final OPSymbolTable opSymbolTable) {
		this(variable, matrix, null, opSymbolTable);
	}

	public OPNumericalQuantifier(final OPVariable variable, final OPFormula matrix,
			final PosnRecordInterface pR,
			final OPSymbolTable opSymbolTable) {
		this(variable, matrix, pR, opSymbolTable, -1);
	}

	public OPNumericalQuantifier(final OPVariable variable, final OPFormula matrix,
			final PosnRecordInterface pr,
			final OPSymbolTable opSymbolTable, final int num) {
		super(variable, matrix, pr, opSymbolTable);
		this.num = num;
	}

	public QuantifiedFormula newInstance(OPVariable variable, OPFormula matrix, OPSymbolTable symtab){
		return new OPNumericalQuantifier(variable, matrix, null, symtab, num);
	}
		
	
	public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb){
		super.toString(parent, uniqueVars, mode, sb, getConnectiveString(mode));
	}
	
    public String getConnectiveString(OPFormula.OutputMode mode) {
        switch (mode) {
        case UNICODE:
        	// Only counts 2 through 9 have a glyph of their own; every other count, including the
        	// unset -1, prints as a plain existential.
        	switch(num){
        	case 2:
        		return String.valueOf((char) 0x21f4);
        	case 3:
        		return String.valueOf((char) 0x21f5);
        	case 4:
        		return String.valueOf((char) 0x21f6);
        	case 5:
        		return String.valueOf((char) 0x21f7);
        	case 6:
        		return String.valueOf((char) 0x21f8);
        	case 7:
        		return String.valueOf((char) 0x21f9);
        	case 8:
        		return String.valueOf((char) 0x21fa);
        	case 9:
        		return String.valueOf((char) 0x21fb);	
        	default:
        		return super.getConnectiveString(mode);
        	}
        case PROLOG:
        case ASCII:
            // The ASCII and Prolog forms are the base connective followed by the count, so a count
            // of 3 ends in "3" and an unset count ends in "-1".
            return super.getConnectiveString(mode) + num;
        }
        throw new IllegalArgumentException("Unexpected output mode: "+mode);
    }
    
    public boolean identical(OPFormula f, OPSubstitution s) {
		
        // The exact class is compared, so an instance of a subclass is never identical to this
        // one, though unify and formulaMatch accept subclasses through instanceof.
        if (!OPNumericalQuantifier.class.equals(f.getClass())) {
            return false;
        }
        OPNumericalQuantifier e = (OPNumericalQuantifier) f;
        // The matrices are compared here: OPExistential.identical refuses every subclass.
        s.extend(e.getBoundVar(), pBoundVariable);
		return pMatrix.identical(e.getMatrixFormula(), s) && e.getNumber() == num;
	}
	
	
    public int getNumber(){
      return num;	
    }
    
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
		
    	if (!OPNumericalQuantifier.class.equals(f.getClass())) {
    		return false;
    	}
        OPNumericalQuantifier e = (OPNumericalQuantifier) f;
        theta.extend(e.getBoundVar(), pBoundVariable);
		return pMatrix.identical(e.getMatrixFormula(), theta, t, s) && e.getNumber() == num;
	}
    

    /**
     * Return a new substitution that unifies object formula <code>this</code> 
     * to <code>f</code>
     */

	public Substitution unify(
 		OPFormula f,
 		Substitution theta,
 		int canBind,
 		boolean alphaConvert,
 		boolean respectConstraint,
 		boolean throwOnOccursFailure)
 		throws UnificationException {

 		if (!(f instanceof OPNumericalQuantifier)) {
 			throw new StructureFailure(this, f); 
 		}
 		
 		// Quantifiers with different counts never unify, even when their matrices would.
 		if(((OPNumericalQuantifier) f).getNumber() != num)
 				throw new StructureFailure(this, f);
 		
 		// Without alpha conversion, both formulas must bind the same variable.
 		if (!alphaConvert && !pBoundVariable.equals(((OPExistential)f).getBoundVar())) {
 			throw new 
 				IllegalAlphaConvertionException(pBoundVariable + " / " + ((OPExistential)f).getBoundVar()); 
 		}

 		/*
 		 * unify this.matrix to f.matrix after alpha-converting this.matrix to
 		 * have f.boundVar
 		 */
 		OPFormula g = pMatrix.substitute(pBoundVariable, ((OPExistential)f).getBoundVar());
 		return g.unify(((OPExistential)f).getMatrixFormula(), theta, canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
 	}

 	public boolean formulaMatch(
 		OPFormula f,
 		OPFormulaList substitution) {
 		
 		if (f instanceof OPNumericalQuantifier) {
 			OPNumericalQuantifier e = (OPNumericalQuantifier) f;
 			return num == e.getNumber() && super.formulaMatch(f, substitution);
 		}
 		else {
 			return false;
 		}
 	}

 	public boolean formulaMatch(
 		OPFormula f,
 		OPFormulaList substitution,
 		Hashtable<OPTerm, OPTerm> termSubstitution) {
 		
 		if (f instanceof OPNumericalQuantifier) {
 			OPNumericalQuantifier e = (OPNumericalQuantifier) f;
 			return num == e.getNumber() && super.formulaMatch(f, substitution, termSubstitution);
 		}
 		else {
 			return false;
 		}
 	}
 	
	/**
	 * This method removes the numerical quantifier
	 * @param terms The (list of) terms used for the instantiation, 
	 * their number should be equal to the cardinality of the quantification.
	 */
	public OPConjunction stripNumericalQuantifier(OPTermList terms) throws UnsupportedEncodingException, ParseException{
		OPFormula f = getMatrixFormula();
		OPVariable v = getBoundVar();
		
		List l = new ArrayList();
		  
		// Each term must be an OPVariable, or the cast throws. Every pair with t ordered before jt
		// adds one inequality, so each unordered pair is counted once. For example, x, y and z
		// give three instances plus three inequalities, six conjuncts in all. An empty list gives
		// an empty conjunction.
		for (Iterator itr = terms.iterator(); itr.hasNext();) {
			OPVariable t = (OPVariable) itr.next();
			l.add(f.substitute(v, t));
			for (Iterator jtr = terms.iterator(); jtr.hasNext();) {
				OPVariable jt = (OPVariable) jtr.next();
		
			    if(t.compareTo(jt) >= 0)
		          continue;
			    
				OPTermList tl = new OPTermList();
				tl.addTerm(t);
				tl.addTerm(jt);
				OPSymbolTable symtab = f.getSymbolTable();
				OPFormula o = new OPNegation(new OPAtom(symtab.lookupPredicate("="), tl, symtab), symtab); 
				l.add(o);
			}
		}
		
		OPFormulaList fl = new OPFormulaList(f.getSymbolTable());
		for (Iterator itr = l.iterator(); itr.hasNext();) {
			fl.addFormula((OPFormula)itr.next());
		}
		
		return new OPConjunction(fl, f.getSymbolTable());
	}
	
	/**
	 * Removes all the numerical quantifiers
	 */
	public OPFormula removeNumericalQuantifiers() {
		
		// Inner quantifiers are expanded first, so the result holds no numerical quantifiers at
		// any depth.
		OPFormula matrix = pMatrix.removeNumericalQuantifiers();
		
		OPTermList terms = new OPTermList();
		// Exactly num fresh variables are made. A count of zero or less makes none, so no
		// existential is added.
		for(int i=0; i < num; i++){	        
			int t = pSymbolTable.generateVariable();
		    OPTerm tr = new OPVariable(t, pSymbolTable);
			terms.addTerm(tr);
		}
		
		OPNumericalQuantifier q = new OPNumericalQuantifier(pBoundVariable, matrix, getSymbolTable());
		try{
		OPFormula f = q.stripNumericalQuantifier(terms);
		// Each wrap goes outside the previous one, so the last generated variable ends up
		// outermost.
		for(int i=0; i < num; i++)
			 f = new OPExistential((OPVariable)terms.termAt(i), f, pSymbolTable); 
		    return f;
		}catch(Exception ex){
			System.out.println("Unable to strip numerical quantifier: This is a bug"); 
			ex.printStackTrace(); 
			return q;
		}
		 
	}
	/**
	 * Return false, since a numerical quantifier is an existential
	 */
	public boolean containsNoExistentials() {
		return false;
	}


	/**
	 * Returns true if this formula contains no universals.
	 * 
	 * @return true iff none of the subformulas of this formula are conditionals
	 *         or universals.
	 */
	public boolean containsNoUniversals() {
		return pMatrix.containsNoUniversals();
	}

	/**
	 * Returns the quantifier normal form of this formula, after the numerical
	 * quantifiers have been removed.
	 * 
	 * @return the QNF of this formula
	 */
	 public OPFormula toQNF() {
		// The counts are expanded before the normal form is taken, so QNF only ever sees ordinary
		// quantifiers.
		return removeNumericalQuantifiers().toQNF();
	 }


	
	
}
