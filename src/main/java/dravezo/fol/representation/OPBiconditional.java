/*
 * Represents a formula "A <-> B" whose two sides are held by the inherited pLeft and pRight
 * fields, sharing one symbol table. Evaluation, printing, comparison, unification and matching all
 * work on the two sides in order: left against left, then right against right. Several normal-form
 * steps first rewrite the formula into (¬A ∨ B) ∧ (¬B ∨ A) through removeBiconditional and then
 * hand off to that conjunction. stdVars instead rebuilds it as two implications. simplify folds
 * truth constants and identical or complementary sides.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

/**
 * Encapsulates biconditional formulas. 
 *
 */
public class OPBiconditional extends BinaryFormula {
    /**
     * Builds the biconditional with no position record.
     */
    public OPBiconditional(OPFormula a, OPFormula b, OPSymbolTable opSymbolTable) {
        this(a,b,null, opSymbolTable);
    }

    public OPBiconditional(OPFormula a, OPFormula b, PosnRecordInterface pR, OPSymbolTable opSymbolTable) {
        super(a,b,pR, opSymbolTable);
    }

    /**
     * Three-valued result: if either side evaluates to null (unknown) the result is null;
     * otherwise it is true exactly when both sides have the same value, e.g. false and false gives
     * true, true and false gives false.
     */
    public Boolean evaluate()
    {
        Boolean left = pLeft.evaluate();
        Boolean right = pRight.evaluate();

        if(left == null || right == null)
            return null;
        else if(left.equals(right))
            return new Boolean(true);
        else
            return new Boolean(false);
    }

    protected BinaryFormula newInstance(OPFormula a, OPFormula b, OPSymbolTable S) {
        return new OPBiconditional(a,b,null, S);
    }
    
    public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb) {
        // Parentheses are added whenever this formula is nested inside any parent, whatever that
        // parent's connective is, so a top-level "p <-> q" prints bare but prints as "(p <-> q)"
        // inside a conjunction.
        boolean outerParensReqd = parent != null;
        if (outerParensReqd) {
            sb.append("(");
        }
        pLeft.toString(this, uniqueVars, mode, sb);
        sb.append(" ");
        sb.append(getConnectiveString(mode));
        sb.append(" ");
        pRight.toString(this, uniqueVars, mode, sb);
        if (outerParensReqd) {
            sb.append(")");
        }
    }
    
    public String getConnectiveString(OPFormula.OutputMode mode) {
        switch (mode){
            case UNICODE: return "\u2194";
            case HTML: return "&#8596;";
            case LATEX: return "\\leftrightarrow ";
            // PROLOG falls through to the ASCII case, so both print "<->"; any other mode throws.
            case PROLOG:
            case ASCII: return "<->";
            default : throw new IllegalArgumentException("Unexpected output mode: " + mode);
        }
    }

    public boolean identical(OPFormula f, OPSubstitution s) {        
        // Requires the exact class, so an instance of a subclass is never identical here, whereas
        // unify and formulaMatch accept any instanceof match.
        if(!OPBiconditional.class.equals(f.getClass()))
                return false;

        OPBiconditional anotherBic = (OPBiconditional)f;

        // Sides are not swapped, so "A <-> B" and "B <-> A" are not identical unless A and B
        // themselves are.
        return pLeft.identical(anotherBic.getLeft(), s) &&
                pRight.identical(anotherBic.getRight(), s);
    }
    
    /**
     * The extra terms t and s are passed unchanged to both sides.
     */
    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if(!OPBiconditional.class.equals(f.getClass()))
                return false;

        OPBiconditional anotherBic = (OPBiconditional)f;

        return pLeft.identical(anotherBic.getLeft(), theta, t, s) &&
                pRight.identical(anotherBic.getRight(), theta, t, s);
    }

    /**
    * In order to unify a sentence A <-----> B with another biconditional
    * we must only unify A with the LEFT side of the other sentence
    * and B with the RIGHT side of the other sentence.
    **/
    public Substitution unify(OPFormula f, Substitution theta,
                               int canBind, boolean alphaConvert, boolean respectConstraint,
                               boolean throwOnOccursFailure)
    throws UnificationException
    {
        // A non-biconditional is reported by throwing StructureFailure rather than by returning a
        // value.
        if(!(f instanceof OPBiconditional))
                throw new StructureFailure(this, f);

        OPBiconditional bic = (OPBiconditional)f;
        // theta is threaded through, so bindings made while unifying the left sides constrain the
        // right sides; a failure on either side propagates as an exception.
        theta = pLeft.unify(bic.getLeft(), theta,
                               canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
        theta = pRight.unify(bic.getRight(), theta,
                               canBind, alphaConvert, respectConstraint, throwOnOccursFailure);
        return theta;
    }


    public OPFormula removeBiconditional() {
            return removeBiconditional(pLeft, pRight);
    }

    /**
     * The first disjunction uses copies made through one shared TermAssociation, while the second
     * reuses the original left and right objects, so the result does not contain the same
     * subformula object twice.
     */
    public OPFormula removeBiconditional(OPFormula left,
                                           OPFormula right)
    {
        //The copies of left and right in the first disjunction
        //share one variable binding association
        TermAssociation assoc = new TermAssociation();
        return new OPConjunction(new OPDisjunction(new OPNegation(left.copy(assoc), pSymbolTable),
                                            right.copy(assoc), pSymbolTable),
                        new OPDisjunction(new OPNegation(right, pSymbolTable), left, pSymbolTable), pSymbolTable);
    }


    public OPFormula removeImpsAndBics() {
            // Both sides are cleared of implications and biconditionals first, so the expansion is
            // built from already converted sides.
            return removeBiconditional(pLeft.removeImpsAndBics(),
                                                pRight.removeImpsAndBics());
    }


    /**
     * The biconditional is kept; only its sides are transformed.
     */
    public OPFormula removeNumericalQuantifiers() {
        return new OPBiconditional(pLeft.removeNumericalQuantifiers(),
                pRight.removeNumericalQuantifiers(), pSymbolTable);
    }

    /**
     * Expanding first lets the conjunction and disjunctions push negations inward, which the
     * biconditional form cannot do.
     */
    public OPFormula minimizeNegations() {
        return removeBiconditional(pLeft, pRight).minimizeNegations();
    }

    public OPFormula maximizeQuantifiers() {
            return removeBiconditional(pLeft, pRight).maximizeQuantifiers();
    }

    public OPFormula simplify() {
            OPFormula l = pLeft.simplify();
            OPFormula r = pRight.simplify();

            // A truth constant on the left is checked first: T <-> r gives r, and F <-> r gives
            // ¬r, with a double negation cancelled, so F <-> ¬p gives p.
            if(l instanceof OPTruthVal) {
                    if(((OPTruthVal)l).isTop())
                            return r;
                    //Since !(l==F) == l==T and !(l==T) == l==F
                    if(r instanceof OPNegation)
                            return ((OPNegation)r).getNegated();
                    return new OPNegation(r, pSymbolTable);
            }
            else if(r instanceof OPTruthVal) {
                    if(((OPTruthVal)r).isTop())
                            return l;
                    //Since !(r==F) == r==T and !(r==T) == r==F
                    if(l instanceof OPNegation)
                            return ((OPNegation)l).getNegated();
                    return new OPNegation(l, pSymbolTable);
            }
            else if(l.identical(r))
                    return new OPTruthVal(true, pSymbolTable);
    		else if(l instanceof OPNegation && ((OPNegation)l).getNegated().identical(r))
                    return new OPTruthVal(false, pSymbolTable);
    		else if(r instanceof OPNegation && ((OPNegation)r).getNegated().identical(l))
                    return new OPTruthVal(false, pSymbolTable);

            return new OPBiconditional(l, r, pSymbolTable);
    }

    public OPFormula skolemize(OPTermList sub, OPTermList V) {
        return removeBiconditional(pLeft, pRight).skolemize(sub,V);
    }

    public OPFormula maximizeConjunctions() {
        return removeBiconditional(pLeft, pRight).maximizeConjunctions();
    }


    /**
     * Both sides write into the same sub list, so the right side is matched with whatever the left
     * side recorded.
     */
    public boolean formulaMatch(OPFormula f, OPFormulaList sub) {
            if(f instanceof OPBiconditional)
                    return pLeft.formulaMatch(((OPBiconditional)f).getLeft(), sub)
                            && pRight.formulaMatch(((OPBiconditional)f).getRight(), sub);
            else return false;
    }

    public boolean formulaMatch(OPFormula f, OPFormulaList sub, Hashtable variableHash) {
            if(f instanceof OPBiconditional)
                    return pLeft.formulaMatch(((OPBiconditional)f).getLeft(), sub, variableHash)
                            && pRight.formulaMatch(((OPBiconditional)f).getRight(), sub, variableHash);
            else return false;
    }

    public OPFormula toQNF() {
            // order the sides by their string form
    	OPFormula newLeft = pLeft.toQNF();
        OPFormula newRight = pRight.toQNF();
    	// Orders sides by their string form so that "A <-> B" and "B <-> A" normalize alike; for
    	// sides printing "q" and "p", compareTo is positive and the result is "p <-> q".
    	if(newLeft.toString().compareTo(newRight.toString()) > 0) return new OPBiconditional(newRight, newLeft, pSymbolTable);
        else return new OPBiconditional(newLeft, newRight, pSymbolTable);
    }

	public OPFormula stdVars(int cnt, int parity) {
			// Each side is copied with its own fresh TermAssociation, so the reverse implication
			// gets separate term objects from the forward one, which keeps the originals.
			OPFormula left2 = pLeft.copy(new TermAssociation());	
			OPFormula right2 = pRight.copy(new TermAssociation());

			// re-make as a conjunction of conditionals
			// and let the newly created formula deal with
			// the conversion
			OPImplication ltor = new OPImplication(pLeft, pRight, pSymbolTable);
			OPImplication rtol = new OPImplication(right2, left2, pSymbolTable);
			
			return (new OPConjunction(ltor,rtol, pSymbolTable)).stdVars(cnt,parity);
	}
	
    public int countEmbeddedUniversals(boolean useFreeVars) {
        // The connective adds no universals of its own; the count is the sum over both sides.
        return (pLeft.countEmbeddedUniversals(useFreeVars) +
		pRight.countEmbeddedUniversals(useFreeVars));
    }

    public int occurCountEmbeddedUniversals(boolean useFreeVars) {
        return (pLeft.occurCountEmbeddedUniversals(useFreeVars) +
		pRight.occurCountEmbeddedUniversals(useFreeVars));
    }
}
