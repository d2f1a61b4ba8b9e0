package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

public abstract class OPFormula extends FOLRepresentation {
    public static final int BIND_BOTH = 0;

    public static final int BIND_NEITHER = 1;

    public static final int BIND_LEFT = 2;

    public static final int BIND_RIGHT = 3;

    public static final int TAUT = 0;

    public static final int FO = 1;

    public static final int ANA = 2;

    public static final String UNICODE_UNIVERSAL_STR = "\u2200";

    public static final String UNICODE_EXISTENTIAL_STR = "\u2203";

    public static final String UNICODE_DISJUNCTION_STR = "\u2228";

    public static final String UNICODE_CONJUNCTION_STR = "\u2227";

    public static final String UNICODE_IMPLICATION_STR = "\u2192";

    public static final String UNICODE_BICONDITIONAL_STR = "\u2194";

    public static final String UNICODE_BOTTOM_STR = "\u22A5";

    public static final String UNICODE_TOP_STR = "\u22A4";

    public static final String UNICODE_NEGATION_STR = "\u00AC";

    public static final String HTML_UNIVERSAL_STR = "&#8704;";

    public static final String HTML_EXISTENTIAL_STR = "&#8707;";

    public static final String HTML_DISJUNCTION_STR = "&#8744;";

    public static final String HTML_CONJUNCTION_STR = "&#8743;";

    public static final String HTML_IMPLICATION_STR = "&#8594;";

    public static final String HTML_BICONDITIONAL_STR = "&#8596;";

    public static final String HTML_BOTTOM_STR = "&#8869;";

    public static final String HTML_TOP_STR = "&#8868;";

    public static final String HTML_NEGATION_STR = "&#172;";

    public static final String LATEX_UNIVERSAL_STR = "\\forall ";

    public static final String LATEX_EXISTENTIAL_STR = "\\exists ";

    public static final String LATEX_DISJUNCTION_STR = "\\vee ";

    public static final String LATEX_CONJUNCTION_STR = "\\wedge ";

    public static final String LATEX_IMPLICATION_STR = "\\rightarrow ";

    public static final String LATEX_BICONDITIONAL_STR = "\\leftrightarrow ";

    public static final String LATEX_BOTTOM_STR = "\\bot ";

    public static final String LATEX_TOP_STR = "\\top ";

    public static final String LATEX_NEGATION_STR = "\\neg ";

    protected PosnRecordInterface pPosnRecord;

    protected OPSymbolTable pSymbolTable;

    public enum OutputMode {
        ASCII, UNICODE, HTML, PROLOG, LATEX
    }

    public OPFormula(OPSymbolTable symtab)
    {
        this(symtab,null);
    }

    public OPFormula(OPSymbolTable symtab, PosnRecordInterface pr) {
        pSymbolTable = symtab;
        pPosnRecord = pr;
    }

    /** Methods that deal with pre-parsed PosnRecord */

    public PosnRecordInterface getPosnRecord() {
        return pPosnRecord;
    }

    public void setPosnRecord(PosnRecordInterface pR) {
        pPosnRecord = pR;
    }

    /*****************************************************************************
     * 
     * Container
     * 
     *****************************************************************************/

    public OPSymbolTable getSymbolTable() {
        return pSymbolTable;
    }

    /*****************************************************************************
     * 
     * toString Methods
     * 
     *****************************************************************************/
    public String toString() {
        return toString(OutputMode.ASCII);
    }

    public String toAscii() {
        return toString(OutputMode.ASCII);
    }

    public String toUnicode() {
        return toString(OutputMode.UNICODE);
    }

    public String toProlog() {
        return toString(OutputMode.PROLOG);
    }

    public String toHTML() {
        return toString(OutputMode.HTML);
    }

    public String toLaTeX() {
        return toString(OutputMode.LATEX);
    }

    public String toString(OutputMode mode) {
        return toString(mode,false);
    }

    public String toString(boolean uniqueVars) {
        return toString(OutputMode.ASCII,uniqueVars);
    }

    public String toString(OutputMode mode, boolean uniqueVars) {
        StringBuffer sb = new StringBuffer();
        // A null context marks this formula as the outermost one being printed.
        toString(null, uniqueVars, mode, sb);
        return sb.toString();
    }

    public abstract void toString(OPFormula context, boolean uniqueVars,
			OutputMode mode, StringBuffer sb);

    public abstract String getConnectiveString(OutputMode mode);

    /*****************************************************************************
     * 
     * Copy and Substitution Methods
     * 
     *****************************************************************************/
    public OPFormula copy() {
        // A fresh association means no terms are shared with an earlier copy.
        return copy(new TermAssociation());
    }

    public abstract OPFormula copy(TermAssociation ta);

    public OPFormula substitute(OPTerm t1, OPTerm t2) {
        // Substitution respects the constraint unless a caller opts out through the three-argument
        // form.
        return substitute(t1, t2, true);
    }

    public abstract OPFormula substitute(OPTerm t1, OPTerm t2,
                                         boolean respectConstraint);

    public abstract OPFormula substitute(OPTerm t, OPAtom a,
                                         boolean respectConstraint);

    public abstract OPFormula substituteFormulaForPredicate(int predsym,
			OPFormula form);

    public abstract OPFormula substituteFormulaForPredicate(int predsym,
			OPFormula form, OPTermList tlist);

    /*****************************************************************************
     * 
     * Identical Methods
     * 
     *****************************************************************************/
    public boolean identical(OPFormula f) {
        // Starts from an empty substitution, so bound variables may be renamed consistently when
        // comparing.
        return identical(f, new OPSubstitution());
    }

    public abstract boolean identical(OPFormula f, OPSubstitution s,
                                      OPTerm argThis, OPTerm argThat);

    public abstract boolean identical(OPFormula f, OPSubstitution s);

    public boolean identicalNoAlpha(OPFormula f) {
        // Unlike identical(), this compares printed text, so renamed bound variables make formulas
        // differ.
        return this.equals(f);
    }

    /*****************************************************************************
     * 
     * equals
     * 
     *****************************************************************************/
    public boolean equals(Object o) {
        // Two formulas are equal exactly when their ASCII renderings match, so formulas that
        // differ only in bound-variable names are not equal here; use identical() for
        // alpha-equivalence.
        if (o instanceof OPFormula == false)
            return false;
        return (this.toString().equals(o.toString()));
    }

    /**
     * Hashes the same ASCII rendering that equals compares, which keeps hashCode consistent with
     * equals; any change to toString output changes both.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    public boolean occurs(OPTerm t) {
        return (countOccurs(t) != 0);
    }

    /*****************************************************************************
     * 
     * occurs and occursFree Methods
     * 
     *****************************************************************************/

    /**
     * Returns the number of times the OPTerm <code>t</code> occurs as a subterm of this OPFormula.
     */
    public abstract int countOccurs(OPTerm t);

    /**
     * Returns <code>true</code> if and only if the OPVariable <code>v</code> occurs free as a subterm of this
     * OPFormula.
     */
    public abstract boolean occursFree(OPVariable v);

    /*****************************************************************************
     * 
     * Top-level Arguments
     * 
     *****************************************************************************/
    public abstract OPTermList getArguments();

    /*****************************************************************************
     * 
     * Unification methods
     * 
     *****************************************************************************/

    /**
     * Returns <code>true</code> if and only if there exists at least one set of terms (structures) for which the
     * formula represented by <code>this</code> <code>OPFormula</code> can be transformed, through instantiation of
     * variables, into the formula represented by the argument <code>OPFormula</code> <code>f</code>.
     */
    public boolean subsumes(OPFormula f) {
        // Only this formula's variables may be bound; success means f is an instance of this
        // formula.
        try {
            unify(f, OPFormula.BIND_LEFT, true);
            return true;
        } catch (UnificationException e) {}
        return false;
    }

    public Substitution unify(OPFormula f, int canBind,
                              boolean respectConstraint)
                throws UnificationException {
        // The resulting substitution is applied by default.
        return unify(f, canBind, true, respectConstraint);
    }

    public Substitution unify(OPFormula f, int canBind, boolean applySubst,
                              boolean respectConstraint)
                throws UnificationException {
        // Starts from an empty substitution with full checking enabled.
        return unify(f, new Substitution(), canBind, applySubst,
                     respectConstraint, true);
    }

    public abstract Substitution unify(OPFormula f, Substitution s,
                                       int canBind, boolean applySubst,
                                       boolean respectConstraint,
                                       boolean fullCheck)
                throws UnificationException;

    /*****************************************************************************
     * 
     * Atomic Decomposition
     * 
     *****************************************************************************/

    /**
     * Returns a List containing instances of all atomic subformulas of the OPFormula represented by
     * <code>this</code> OPFormula.<P> The order in which the atomic formulas appear in the List is arbitrary.
     * 
     * @param equalsQ
     *            Equality (should be) treated as an atomic formula?
     */
    public abstract List<OPFormula> getAtomicSubformulae(boolean equalsQ);

    /*****************************************************************************
     * 
     * Evaluate Methods
     * 
     *****************************************************************************/
    public abstract Boolean evaluate();

    /*****************************************************************************
     * 
     * Substitution Application
     * 
     *****************************************************************************/
    public abstract OPFormula applySubst(Substitution s);

    /*****************************************************************************
     * 
     * Formula Match
     * 
     *****************************************************************************/
    public boolean formulaMatch(OPFormula f) {
        // Matches with an empty exception list built on a fresh symbol table.
        return formulaMatch(f, new OPFormulaList(new OPSymbolTable()));
    }

    public abstract boolean formulaMatch(OPFormula f, OPFormulaList exceptions);

    public abstract boolean formulaMatch(OPFormula f,
                                         OPFormulaList exceptionList,
                                         Hashtable<OPTerm,OPTerm> termAssoc);

    /*****************************************************************************
     * 
     * Normal and Canonical Forms
     * 
     *****************************************************************************/
    public abstract OPFormula removeImpsAndBics();

    public abstract OPFormula removeNumericalQuantifiers();

    public abstract OPFormula minimizeNegations();

    public abstract OPFormula maximizeQuantifiers();

    public abstract OPFormula minimizeQuantifiers();

    public abstract OPFormula skolemize(OPTermList universalvars,
                                        OPTermList renaminghashtable);

    public abstract OPFormula maximizeConjunctions();
    public abstract OPFormula simplify();

    public abstract boolean isLiteral();

    public abstract boolean isConjunctionOfLiterals();

    public abstract boolean isDisjunctionOfLiterals();

    public abstract boolean containsOnlyNotOr();

    public abstract boolean containsOnlyNotAnd();

    public abstract boolean containsOnlyBoolean();

    public abstract boolean containsNoUniversals();

    public abstract boolean containsNoExistentials();

    public abstract boolean isCNF();

    public abstract boolean isDNF();

    public abstract boolean isNNF();

    public abstract boolean isPrenex();

    public abstract boolean isQuantifierFree();

    public boolean isFalse() {
        // Subclasses that can be recognized as false override this; the base answer is always
        // false.
        return false;
    }

    public boolean isBlocksLang() {
        // The first vector passed to predicates is not read here; only the second one decides. Any
        // predicate reported there makes the formula non-blocks.
        Vector<Integer> nonBlocksPreds = new Vector<Integer>();
        predicates(new Vector<Integer>(), nonBlocksPreds);
        if (nonBlocksPreds.size() > 0) return false;
        OPTermList ts = new OPTermList();
        compounds(ts);
        // Any compound term (function application) rules out the blocks language, so the list must
        // be empty before it is reused for constants.
        if (ts.count() > 0) return false;
        // Reuses the now-empty list to collect constants; every constant must pass blocksConstant.
        constants(ts);
        for (int i = 0; i < ts.count(); i++) {
            if (!blocksConstant((OPCompound)(ts.termAt(i)))) return false;
        }
        return true;
    }

    public abstract OPFormula toQNF();

    /**
     * TAUT, and any value other than FO or ANA, returns this formula unchanged. ANA applies
     * canonicalizeForAna after the same QNF and variable-standardizing steps as FO.
     */
    public OPFormula canonicalize(int kind)
    {
        OPFormula form=this;
        switch (kind)
        {
        case FO:
            return form.toQNF().stdVars();
        case ANA:
            return form.toQNF().stdVars().canonicalizeForAna();
        default:
            return form;    
        }
    }
    
    
    public abstract OPFormula fixJuncts();

    public OPFormula stdVars()
    {
        // Standardizes variables starting at index 0 with step 1.
        return stdVars(0,1);
    }
   
    public abstract OPFormula stdVars(int start,int interval);

    public abstract OPFormula canonicalizeForAna();
    
    public abstract void setArgumentComparator(TermComparator comp);

    /*****************************************************************************
     * 
     * Classification
     * 
     *****************************************************************************/

    /** Applies for an arbitrary FOPL formula. */
    public boolean isBooleanFormula() {
        if (isQuantifierFree()) {
            Vector<Integer> blocksPreds = new Vector<Integer>();
            predicates(blocksPreds, new Vector<Integer>());
            // Quantifier-free formulas count as Boolean unless predicate symbol 0 appears among
            // the predicates reported in the first vector.
            return !(blocksPreds.contains(new Integer(0)));
        }
        return false;    
    }

    public abstract void constants(OPTermList constants);

    public abstract void compounds(OPTermList constants);

    public void variables(OPTermList vars) {
        variables(vars, false);
    }

    public void freevars(OPTermList vars) {
        variables(vars, true);
    }

    public abstract void variables(OPTermList vars, boolean freeOnlyq);

    public abstract void schematics(OPTermList svars);

    public OPTermList schematics() {
        OPTermList s = new OPTermList();
        schematics(s);
        return s;
    }

    public abstract void predicates(Vector<Integer> blocksPreds,
                                    Vector<Integer> tautPreds);

    public abstract OPFormula renamePredicates(Vector<Integer> blocksPreds,
                                               OPSymbolTable symtab);

    public boolean isSentence() {
        // Starts with no bound variables, so any free variable makes the formula not a sentence.
        return isSentence(new OPTermList());
    }

    public abstract boolean isSentence(OPTermList boundvars);

    public boolean ground() {
        // A formula is ground when it contains no schematic variables.
        return 0 == schematics().count();
    }

    public OPFormula toTautLang(OPSymbolTable symtab) {
        // Axioms produced during translation are collected in a fresh list and not returned.
        OPFormula ff = toTautLang(symtab, new OPFormulaList(symtab));
        return ff;
    }

    public abstract OPFormula toTautLang(OPSymbolTable symtab,
                                         OPFormulaList axioms);

    /*****************************************************************************
     * 
     * Blocks World Methods
     * 
     *****************************************************************************/

    public OPFormula toBlocksLang(OPSymbolTable symtab, boolean preserveFixedNames) throws BlocksLangException {
        // Compound terms cannot be represented in the blocks language, so they are rejected before
        // any renaming starts.
        OPTermList compounds = new OPTermList();
        compounds(compounds);
        if (compounds.count() != 0) {
            throw new CompoundException("Formula contains compound terms");
        }
        // Order matters: constants are renamed first, then replaceTV and variable renaming run on
        // the already-renamed formula, and predicates last.
        OPFormula g = renameConstants(symtab);
        g = g.replaceTV(symtab);
        g = g.renameVariables(symtab);
        if (preserveFixedNames) {
            g = g.renamePredicates(symtab);
        }
        return g;
    }

    public OPFormula renameConstants(OPSymbolTable symtab) throws BlocksLangException {
        OPTermList lexicalconstants = new OPTermList();
        constants(lexicalconstants);
        OPTermList blocksConstants = new OPTermList();
        OPTermList nonBlocksConstants = new OPTermList();
        for (Enumeration<OPTerm> e = lexicalconstants.terms(); e.hasMoreElements();) {
            OPCompound t = (OPCompound)(e.nextElement());
            if (blocksConstant(t))
                blocksConstants.addTerm(t);
            else
                nonBlocksConstants.addTerm(t);
        }
        OPFormula result = this;
        int i = 0;
        // Assigns each non-blocks constant the lowest free symbol index below 16, skipping indices
        // already held by blocks constants; i advances once per replaced constant.
        for (Enumeration<OPTerm> e = nonBlocksConstants.terms(); e.hasMoreElements() && i < 16; i++) {
            // Find the first unused constant index
            while (inUse(blocksConstants, i) && i < 16) {
                i++;
            }
            // All 16 slots are taken while a constant still needs renaming.
            if (i >= 16) {
                throw new BlocksLangException("Too many constants");
            }
            // The replacement is a zero-argument compound, i.e. a constant whose function symbol
            // is the chosen index.
            OPCompound replacement = new OPCompound(i,new OPTermList(),symtab);
            result = result.substitute((OPCompound)(e.nextElement()),
                    replacement);
        }
        // Also catches the case where the loop stopped because i reached 16 with constants still
        // left; if exactly the last constant took index 15, i is 16 after the increment and this
        // still throws.
        if (i >= 16) {
            throw new BlocksLangException("Too many constants");
        }
        return result;
    }

    // Rename uninterpreted predicates.
    public OPFormula renamePredicates(OPSymbolTable symtab) throws BlocksLangException {
        Vector<Integer> blocksPreds = new Vector<Integer>();
        Vector<Integer> uninterpPreds = new Vector<Integer>();
        predicates(blocksPreds, uninterpPreds);
        // Nothing to rename, so the same instance is returned rather than a copy.
        if (uninterpPreds.size() == 0) {
            return this;
        }
        // At most 26 uninterpreted predicates are allowed; 27 or more throws before any renaming.
        if (uninterpPreds.size() > 26) {
            throw new BlocksLangException("Too many predicates");
        }
        OPFormula g = renamePredicates(uninterpPreds, symtab);
        return g;
    }

    public static boolean blocksConstant(OPCompound t) {
        // A constant counts as a blocks constant only when its function symbol is below 15, while
        // renameConstants hands out indices 0 through 15; a constant renamed to index 15 is
        // therefore not a blocks constant by this test.
        return (t.getFunctionSymbol() < 15);
    }

    public static boolean blocksVariable(OPVariable v) {
        // A variable counts as a blocks variable only when its symbol is below 6.
        return (v.getVariableSymbol() < 6);
    }

    /**
     * Only compound terms are checked; other term kinds in the list never count as using the
     * symbol. An empty list gives false.
     */
    public static boolean inUse(OPTermList tlist, int symbol) {
        Enumeration<OPTerm> e;
        for (e = tlist.terms(); e.hasMoreElements();) {
            OPTerm t = e.nextElement();
            if (t instanceof OPCompound) {
                if (((OPCompound)t).getFunctionSymbol() == symbol) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException;

    public abstract OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException;

    /*****************************************************************************
     * 
     * Predicate Handling and Depth
     * 
     *****************************************************************************/

    /**
     * @return <code>false</code> if the OPPredicate symbol <code>pred</code> occurs in the OPFormula;
     *         <code>true</code> otherwise.
     */
    public abstract boolean freeofPredicate(int pred);

    /*****************************************************************************
     * 
     * Embedded Universals
     * 
     *****************************************************************************/

    /**
     * Returns the number of universally quantified variables which maximally prefix subformulas of the OPFormula
     * represented by [this].
     */
    public abstract int countEmbeddedUniversals(boolean conjunctive);

    /**
     * Returns the number of universally quantified variables which maximally prefix subformulas of the OPFormula
     * represented by [this] and which occur in those subformulas.
     */
    public abstract int occurCountEmbeddedUniversals(boolean conjunctive);

    /**
     * Returns a vector containing the variables which are universally quantified in the OPFormula and which do not
     * occur in [this], the terms supplied by arguments fs.
     */
    public abstract OPTermList dontOccur(OPTermList fs);

    /*****************************************************************************
     * 
     * Depth
     * 
     *****************************************************************************/

    public abstract int functionDepth();

    /**
     * Returns the total number of OPAtomic subOPFormulas of the OPFormula.
     */
    public abstract int complexity();

    /**
     * Returns the position record for the smallest OPFormula designated by this tree<br>
     * which contains the parsed region beginning at line <code>aLine</code>,
     * OPExpression <code>aPosn</code><br>
     * and ending at line <code>bLine</code>, OPExpression <code>bPosn</code>.<P>
     * If the boolean <code>properly</code> is <code>true</code>, then the region returned must <I>properly</I>
     * contain the supplied region -- it cannot be the region itself.<BR>
     * OPSymbol table entries are stored as intervals after parsing. All other entries are <EM>degenerate</EM>
     * intervals -- those for which <code>aLine</code>=<code>bLine</code> and <code>aPosn</code>=<code>bPosn</code>.<P>
     * If the supplied args describe a region which is not contained within this OPFormula,
     * a <code>null</code> region is returned.
     */
    public PosnRecordInterface smallestExpressionContaining(int aLine,
    		                                                int aPosn, int bLine, int bPosn, boolean properly) {
        // Wraps the four coordinates in a PosnRecord; the result is null when the region lies
        // outside this formula.
        return smallestExpressionContaining(new PosnRecord(aLine, aPosn, bLine,
                bPosn), properly);
    }

    public abstract PosnRecordInterface smallestExpressionContaining(PosnRecord posn,
                                                              boolean proper);

    /**
     * Returns the position record of the region representing the sibling of the OPExpression which extends
     * from <code>aLine</code>, <code>aPosition</code> to <code>bLine</code>, <code>bPosition</code>. If there is no
     * such sibling <code>null</code> is returned.
     * 
     * @param allowFirst
     *            If <code>true</code> then allow the requirement that the first OPExpression is the first
     *            significant element in the parent OPExpression to be relaxed.
     * @param leftMOQ
     *            If <code>true</code> then allow the search for siblings to take place first to the OPExpression's
     *            left, then to the right.
     */
    public PosnRecordInterface siblingExpression(int aLine, int aPosition,
                                                 int bLine, int bPosition,
                                                 boolean allowFirst,
                                                 boolean leftMOQ) {
        // Returns null when no sibling exists.
        return siblingExpression(new PosnRecord(aLine, aPosition, bLine,
                bPosition), allowFirst, leftMOQ);
    }

    public abstract PosnRecordInterface siblingExpression(PosnRecord posn,
                                                          boolean allowFirst,
                                                          boolean leftMOQ);

    /**
     * Returns the position record for the child OPExpression at <code>posn</code> of the OPExpression designated by
     * this tree which contains the parsed region beginning at line <code>aLine</code>, OPExpression
     * <code>aPosition</code> and ending at line <code>bLine</code>, OPExpression <code>bPosition</code>.
     * <p>If the boolean <code>properly</code> is <code>true</code>, then the region must <i>properly</i> contain
     * the supplied region -- it cannot be the region itself.
     */
    public PosnRecordInterface childExpression(int aLine, int aPosition, int bLine,
                                        int bPosition, boolean properly,
                                        int posn) {
        return childExpression(new PosnRecord(aLine, aPosition, bLine,
                bPosition), properly, posn);
    }

    public abstract PosnRecordInterface childExpression(PosnRecord posn, boolean properly,
                                                int posnarg);

    /**
     * If this formula has a Between or Adjoins predicate somewhere in it.
     */
    public boolean containsBetweenOrAdjoins() {
        Vector<Integer> blocksPreds = new Vector<Integer>();
        this.predicates(blocksPreds, new Vector<Integer>());
        // The symbol table is looked up by predicate name; the result is only compared against the
        // predicates collected in the first vector.
        Integer adjoinsPred = new Integer(getSymbolTable().lookupPredicate("Adjoins"));
        if (blocksPreds.contains(adjoinsPred))
            return true;
        Integer betweenPred = new Integer(getSymbolTable().lookupPredicate("Between"));
        if (blocksPreds.contains(betweenPred))
            return true;
        return false;
    } 
}
