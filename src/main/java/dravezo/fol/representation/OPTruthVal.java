/*
 * Represents the truth constants top and bottom as a formula leaf holding one boolean. Because the
 * constant has no terms, quantifiers or subformulas, most operations return this formula, an empty
 * list, true or zero. Comparison, unification and matching fall back on equals. toTautLang and
 * replaceTV are the two methods that rewrite the constant, turning it into an equivalent formula
 * built from atoms, so later stages see no truth-value leaves.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

public class OPTruthVal extends OPFormula {

	/**
	 * True for top and false for bottom; every other method reads only this flag.
	 */
	private boolean _fIsTop = false;
	
	public OPTruthVal(boolean isTop,OPSymbolTable opSymbolTable ) {
		// Delegates with a null position record.
		this(isTop,null,opSymbolTable);
		
	}
	
	public OPTruthVal(boolean isTop, PosnRecordInterface pR, OPSymbolTable opSymbolTable ) {
		super(opSymbolTable,pR);
		_fIsTop = isTop;
	}
	
	/**
	 * A constant contains no atoms, so a fresh empty list is returned whatever includePseudo is.
	 */
	public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
        return new ArrayList<OPFormula>();
        };
        
    public void setArgumentComparator(TermComparator comp) {
        
    };

	public OPTermList getArguments() {
	    return new OPTermList();
	}
	
	@Override
	public void toString(OPFormula parent, boolean uniqueVars,
			OutputMode mode, StringBuffer sb) {
		// The parent and uniqueVars arguments play no part here, because the output is only the
		// constant's symbol.
		sb.append(getConnectiveString(mode));
	}
	
	  /**
	   * Each supported mode has its own pair of symbols. Any mode not listed in the switch reaches
	   * the default branch and throws IllegalArgumentException.
	   */
	  public String getConnectiveString(OutputMode mode) {
	    switch (mode) {
	    case ASCII:
	      return _fIsTop ? "^" : "_|_";
	    case PROLOG:
	      return _fIsTop ? "^" : "*";
	    case UNICODE:
	      return _fIsTop ? "\u22A4" : "\u22A5";
      case HTML:
        return _fIsTop ? "&#8868;" : "&#8869;";
	    case LATEX:
        return _fIsTop ? "\\top " : "\\bot ";
      default:
        throw new IllegalArgumentException("Unexpected output mode: " + mode);
	    }
	  }

	public boolean isTop() {
		return _fIsTop;
	}

	public boolean isFalse() {
		return !isTop();
	}

	@Override
	public Boolean evaluate() {
		// The result is never null, since a constant always has a definite value.
		return new Boolean(_fIsTop);
	}

    public OPFormula copy(TermAssociation s) {
        // The association s is ignored. The copy is made through the two-argument constructor, so
        // it carries no position record.
        return new OPTruthVal(_fIsTop,pSymbolTable);
    }

    public int functionDepth() {
        return 0;
    }

    public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
        return this;
    }

    @Override
    public OPFormula substituteFormulaForPredicate(int p, OPFormula f) {
        return this;
    }
    
    public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity) {
        return this;
    }

    public OPFormula substituteFormulaForPredicate(int p, OPFormula f, OPTermList terms) {
        return this;
    }

    public boolean identical(OPFormula f, OPSubstitution s) {
        return equals(f);
        
    }

    public boolean identical(OPFormula f, OPSubstitution subst, OPTerm t, OPTerm s) {
        return equals(f);
    }

    /**
     * Unification binds nothing. When f equals this constant, theta comes back untouched;
     * otherwise StructureFailure is thrown.
     */
    public Substitution unify(OPFormula f, Substitution theta, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        if (!equals(f))
            throw new StructureFailure(this,f);
        return theta;
    }
    
    public OPFormula applySubst(Substitution subst) {
        return this;
    }
    
    public int countOccurs(OPTerm t) {
        return 0;
        
    }
    
    public boolean occursFree(OPVariable v) {
        return false;
        
    }
    
    public OPFormula removeNumericalQuantifiers() {
        return this;
        
    }
    
    public OPFormula removeImpsAndBics() {
        return this;
                        
    }
    
    public OPFormula minimizeNegations() {
        return this;
                        
    }
    
    public OPFormula maximizeQuantifiers() {
        return this;
                        
    }
    
    public OPFormula minimizeQuantifiers() {
        return this;

    }
    
    public OPFormula skolemize(OPTermList u, OPTermList e) {
        return this;
                        
    }

    public OPFormula maximizeConjunctions() {
        return this;
                        
    }
    
    public OPFormula simplify() {
        return this;
                        
    }

    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        return equals(f);
        
    }

    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable termSubstitution) {
        return equals(f);
        
    }

    /**
     * A constant counts as a literal, so this test and every normal-form or shape test that
     * follows returns true.
     */
    public boolean isLiteral() {
        return true;
        
    }

    public boolean isConjunctionOfLiterals() {
        return true;
                        
    }

    public boolean isDisjunctionOfLiterals() {
        return true;
                        
    }

    public boolean isCNF() {
        return true;
                        
    }

    public boolean isDNF() {
        return true;
                        
    }

    public boolean isPrenex() {
        return true;
        
    }

    public boolean isQuantifierFree() {
        return true;
                        
    }
    
    public boolean isNNF() {
        return true;
                        
    }

    public boolean containsOnlyNotOr() {
        return true;
                        
    }

    public boolean containsOnlyNotAnd() {
        return true;
                        
    }

    public boolean containsOnlyBoolean() {
        return true;
                        
    }

    public boolean containsNoUniversals() {
        return true;
                        
    }

    public boolean containsNoExistentials() {
        return true;
                        
    }

    /**
     * The collector methods leave their argument lists unchanged, because the constant holds no
     * symbols to add.
     */
    public void constants(OPTermList constants) {
        
    }
    
    public void compounds(OPTermList compounds) {
        
    }

    public void variables(OPTermList vars, boolean freeOnly) {
        
    }

    public void schematics(OPTermList schematics) {
        
    }

    public boolean isSentence(OPTermList qVars) {
        return true;
                        
    }
    
    public void predicates(Vector blocksPreds, Vector uninterpPreds) {
        
    }
    
    public OPFormula renamePredicates(Vector renamePreds, OPSymbolTable symtab) {
        return this;
         
    }
    
    /**
     * flist holds pairs laid out as original at index 2k and replacement at index 2k+1, which is
     * why the loop steps by 2 and reads i+1. If no earlier pair matches, a new atom is numbered
     * count/2, the number of pairs so far. For example, with 4 entries the atom number is 2 and
     * the new pair lands at indices 4 and 5. Top becomes p or not p, and bottom becomes p and not
     * p. The original must be appended before its replacement to keep the even/odd layout.
     */
    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
        for (int i = 0; i < flist.count(); i+=2)
            if (equals(flist.formulaAt(i)))
                return flist.formulaAt(i+1);
        OPFormula result = new OPAtom(flist.count() / 2,symtab);
        if (isTop())
            result = new OPDisjunction(result,new OPNegation(result, symtab),symtab);
        else
            result = new OPConjunction(result,new OPNegation(result, symtab),symtab);
        flist.addFormula(this);
        flist.addFormula(result);
        return result;               
    }
    
    public OPFormula replaceTV(OPSymbolTable symtab) {
        // Looks up the function symbol "a" and the predicate "=" in symtab, then builds the atom a
        // = a. The same term object serves as both arguments.
        int aConst = symtab.lookupFunction("a");
        int eqPred = symtab.lookupPredicate("=");
        OPTerm t = new OPCompound(aConst,new OPTermList(),symtab);
        OPTermList tl = new OPTermList();
        tl.addTerm(t);
        tl.addTerm(t);
        OPAtom a = new OPAtom(eqPred,tl,symtab);
        // Top becomes the equation itself; bottom becomes its negation.
        if (isTop())
            return a;
        else
            return new OPNegation(a,symtab);        

    }
    
    public OPFormula renameVariables(OPSymbolTable symtab) {
        return this;
         
    }
    
    public OPFormula toQNF(){
        return this;
    }
    
    public OPFormula fixJuncts() {
        return this;
                
    }
    
    public OPFormula canonicalizeForAna() {
        return this;
                
    }
    
    public OPFormula stdVars(int nestingLevel, int polarity) {
        return this;
                
    }
    
    public boolean freeofPredicate(int pred) {
        return true;
         
    }
    
    public int countEmbeddedUniversals(boolean isLeft) {
        return 0;
            
    }
    
    public int occurCountEmbeddedUniversals(boolean isLeft) {
        return 0;
                        
    }
    
    /**
     * The list passed in is returned unchanged.
     */
    public OPTermList dontOccur(OPTermList tl) {
        return tl;
         
    }

    public int complexity() {
        return 0;
         
    }

	@Override
	public PosnRecordInterface smallestExpressionContaining(PosnRecord pr,
			boolean properly) {
        // There are no children to search, so the answer is either this constant's own position
        // record or null. The result depends on whether that record contains pr, with properly
        // deciding whether it must contain it strictly.
        if (!pPosnRecord.containsPosition(pr,properly))
            return null;
        return pPosnRecord;
	}
	

    /**
     * A leaf has no siblings or children to report, so this method and childExpression both return
     * null.
     */
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
        return null;

    }
    
    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
        return null;
    }
}
