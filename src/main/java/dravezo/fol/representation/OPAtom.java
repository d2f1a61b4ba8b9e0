/*
 * Represents an atomic first-order formula as a predicate index, resolved to text through the
 * inherited symbol table, plus a list of argument terms. Atoms contain no connectives or
 * quantifiers, so most structural transformations and normal-form tests return the atom itself or
 * true. Operations that touch terms, such as copying, substitution, unification and skolemization,
 * delegate to OPTermList and wrap the result in a new atom. Formula matching treats a predicate
 * named by one uppercase letter as a formula variable. It records pattern and target formulas as
 * consecutive pairs in an OPFormulaList and term bindings in a Hashtable. Canonicalization
 * reorders arguments using an optional comparator supplied through setArgumentComparator, falling
 * back to string order.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;
import dravezo.util.OPComparable;

public class OPAtom extends OPFormula
implements OPComparable {
    /**
     * Index into pSymbolTable; getPredicateSymbol turns it back into the predicate's text.
     */
    private int _fPredicateSymbol;
    /**
     * Stored exactly as passed to the constructor, so an atom built from another atom's list (as
     * in renamePredicates) shares that list.
     */
    private OPTermList _fArgs;
    /**
     * Null unless setArgumentComparator is called; compareArguments then falls back to comparing
     * the terms' string forms.
     */
    private TermComparator _fArgumentComparator;

    //Constructors

    public OPAtom(int predicate, OPSymbolTable OPSymbolTable) {
	// A zero-argument atom; toString prints it as the bare predicate symbol.
	this(predicate, new OPTermList(), OPSymbolTable);
    }

    public OPAtom(int predicate, OPTermList args, OPSymbolTable OPSymbolTable) {
    	// Built without a position record, as every copying and substituting method below does.
    	this(predicate, args, null, OPSymbolTable);
    }

    public OPAtom(int predicate, OPTermList args, PosnRecordInterface pR, OPSymbolTable OPSymbolTable) {
    	super(OPSymbolTable, pR);

    	_fPredicateSymbol = predicate;
    	_fArgs = args;
    }

    /**
     * An atom is its own only atomic subformula, whatever includePseudo says.
     */
    public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
        List<OPFormula> f = new ArrayList<OPFormula>();
        f.add(this);
        return f;
    }

    //Getters

    public int getPredicate() {
        return _fPredicateSymbol;
    }

    public String getPredicateSymbol() {
        return pSymbolTable.lookupPredicate(_fPredicateSymbol);
    }

    public OPTermList getArguments() {
        return _fArgs;
    }

    public void setArgumentComparator(TermComparator comp) {
        _fArgumentComparator = comp;
    }

    // Inherited from OPFormula

    public Boolean evaluate() {
        return null;
    }

    public void toString
    (OPFormula inFormula, boolean uniqueVars, OutputMode outputMode, StringBuffer sb) {
        // isInfixPredicate requires exactly two arguments, so termAt(0) and termAt(1) both exist
        // here; for example an equality prints as "a = b".
        if (isInfixPredicate()) {
            _fArgs.termAt(0).toString(uniqueVars, outputMode, sb);
            sb.append(" ");
            sb.append(pSymbolTable.lookupPredicate(_fPredicateSymbol));
            sb.append(" ");
            _fArgs.termAt(1).toString(uniqueVars, outputMode, sb);
        } else {
            sb.append(pSymbolTable.lookupPredicate(_fPredicateSymbol));
            // Skipping the parentheses for zero arguments prints "P" rather than "P()".
            if (_fArgs.count() > 0) {
                sb.append("(");
                _fArgs.toString(uniqueVars, outputMode, sb, ",");
                sb.append(")");
            }
        }
    }

    public String getConnectiveString(OutputMode outputMode) {
        throw new IllegalStateException("getConnectiveString() called on an atom!");
    }

    public OPFormula copy(TermAssociation association) {
        // Only the arguments are copied through the association; the predicate index and symbol
        // table are reused.
        return new OPAtom(_fPredicateSymbol, _fArgs.copy(association), pSymbolTable);
    }


    public OPFormula copy(OPSubstitution theta, OPSubstitution AList) {
        return new OPAtom
        (_fPredicateSymbol, _fArgs.copy(theta, AList), pSymbolTable);
    }


    public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
        // p.q(t1, t2, ...tn) -> p.q(t1', t2'. ... tn')
        OPTermList newArgs = _fArgs.substitute(source, target, strongIdentity);
        // When the term list hands back the very same list object, this atom is returned instead
        // of a new one, so callers can detect "nothing changed" by reference comparison.
        OPAtom result = _fArgs == newArgs ?
            this : new OPAtom(_fPredicateSymbol, newArgs, pSymbolTable);
        return result;
    }

    // Atoms remain unchanged by substitution with an atom target
    public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity) {
        return this;
    }

    public OPAtom substitute(OPTermOccurrence to, OPTerm term) {
    	// replace the occurrence with term
        return new OPAtom(_fPredicateSymbol, _fArgs.substitute(to, 1, term), pSymbolTable);
    }

    /**
     * Matches on the predicate alone, so P(a) and P(b) are both replaced by f.
     */
    public OPFormula substituteFormulaForPredicate(int p, OPFormula f) {
        if (_fPredicateSymbol == p) {
            return f;
        }
        return this;
    }

    public OPFormula substituteFormulaForPredicate(int p, OPFormula f, OPTermList terms) {
        // Unlike the two-argument form, the arguments must also equal terms before the atom is
        // replaced.
        if (_fPredicateSymbol == p && _fArgs.equals(terms)) {
            return f;
        }
        return this;
    }

    // Sentential transformations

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

    public OPFormula skolemize(OPTermList substitution, OPTermList scopeList) {
        // No quantifiers exist inside an atom, so skolemizing only applies the substitution list
        // to the arguments.
        return new OPAtom(_fPredicateSymbol, _fArgs.substitute(substitution), pSymbolTable);
    }

    public OPFormula maximizeConjunctions() {
        return this;
    }

    public OPFormula simplify() {
        return this;
    }

    // implements OPComparable

    /**
     * Compares the predicate indices of two atoms.
     */
    public int compareTo(Object atom) {
        // Throws ClassCastException if the argument is not an OPAtom. Arguments are ignored, so
        // P(a) and P(b) compare as 0.
        int predicateSymbol = ((OPAtom)atom).getPredicate();
        if (predicateSymbol == _fPredicateSymbol) {
            return 0;
        }
        if (_fPredicateSymbol < predicateSymbol) {
            return -1;
        }
        return 1;
    }

    // Comparing, Identifying, and Evaluating

    public Substitution unify
    (OPFormula f, Substitution subst, int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException {
        if (!(f instanceof OPAtom))
            throw new StructureFailure(this, f);
        OPAtom anotherAtom = (OPAtom) f;
        // Predicates are compared by their text rather than their index, so atoms over different
        // symbol tables can unify when their names agree; any mismatch in kind or name throws
        // StructureFailure.
        if (!anotherAtom.getPredicateSymbol().equals(getPredicateSymbol()))
            throw new StructureFailure(this, f);
        return _fArgs.unify
        (
            anotherAtom.getArguments(),
            subst,
            canBind,
            respectConstraint,
            throwOnOccursFailure
        );
    }

    public OPFormula applySubst(Substitution s) {
        OPTermList newArgs = _fArgs.applySubst(s);
        // Reuses this atom when the substitution leaves the argument list object unchanged.
        if (newArgs == _fArgs)
            return this;
        return new OPAtom(_fPredicateSymbol, newArgs, pSymbolTable);
    }

    public boolean match(OPAtom anotherAtom, OPSubstitution subst) {
        if (anotherAtom.getPredicateSymbol().equals(getPredicateSymbol())) {
            // The match succeeds exactly when argument matching yields a non-null substitution.
            OPSubstitution s = _fArgs.match(anotherAtom.getArguments(), subst);
            return s != null;
        }
        return false;
    }

    public boolean identical(OPFormula f, OPSubstitution subst) {
        // An exact class test, so instances of any subclass of OPAtom are never identical to this
        // atom.
        if (!OPAtom.class.equals(f.getClass())) return false;
        OPAtom anotherAtom = (OPAtom) f;
        if (anotherAtom.getPredicateSymbol().equals(getPredicateSymbol()))
            return _fArgs.identical(anotherAtom.getArguments(), subst);

        return false;
    }

    public boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
        if(!OPAtom.class.equals(f.getClass())) return false;
        OPAtom anotherAtom = (OPAtom) f;
        if(anotherAtom.getPredicateSymbol().equals(getPredicateSymbol()))
            return _fArgs.identical(anotherAtom.getArguments(), theta, t, s);
        return false;
    }

    public int countOccurs(OPTerm t) {
        return _fArgs.countOccurs(t);
    }

    public boolean occursFree(OPVariable v) {
        // An atom binds nothing, so any occurrence of v among the arguments is a free occurrence.
        return _fArgs.occurs(v);
    }

    // Specific function methods

    /**
     * Returns true if this atom is an equality, false if it's not.
     */
    public boolean isEquality() {
        // An "=" atom whose arity is not two does not count as an equality.
        return
            _fPredicateSymbol == pSymbolTable.lookupPredicate("=") && _fArgs.count() == 2;
    }

    /**
     * Returns true if this attom is an infix binary predicate
     */
    public boolean isInfixPredicate() {
        // Only binary atoms whose predicate is one of these four symbols print in infix form.
        return _fArgs.count() == 2 && (
            _fPredicateSymbol == pSymbolTable.lookupPredicate("=") ||
            _fPredicateSymbol == pSymbolTable.lookupPredicate("\\") ||
            _fPredicateSymbol == pSymbolTable.lookupPredicate("_") ||
            _fPredicateSymbol == pSymbolTable.lookupPredicate("<")
        );
    }

    /**
     * Returns true if this atom if of the form t = t. False if it is not.
     */
    public boolean selfEquality() {
        // Starts from an empty substitution, so only the two terms themselves decide the result.
        return selfEquality(new Substitution());
    } 

    public boolean selfEquality(Substitution subst) {
        if (_fPredicateSymbol != pSymbolTable.lookupPredicate("=")) {
            return false;
        }

        if (_fArgs.count() != 2) {
            return false;
        }

        try {
            // The two sides are tried for unification; any UnificationException means they cannot
            // be made equal, so the atom is not of the form t = t.
            _fArgs.termAt(0).unify(_fArgs.termAt(1), subst, 1, false);
        }
        catch (UnificationException e) {
            return false;
        }
        return true;
    }

    public boolean linear(OPTermList singletonVars) {
        return _fArgs.linear(singletonVars);
    }

    public void singletonVariables(OPTermList allVariables, OPTermList singletons) {
        _fArgs.singletonVariables(allVariables, singletons);
    }

    public void constants(OPTermList constants) {
        _fArgs.constants(constants);
    }

    public void variables(OPTermList vars, boolean freeOnly) {
        _fArgs.variables(vars);
    }

    public void compounds(OPTermList compounds) {
        _fArgs.compounds(compounds);
    }

    public void schematics(OPTermList schematics) {
        _fArgs.schematics(schematics);
    }

    // Specific formula methods

    // Formula Match methods
    public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
        // Pairs are stored pattern then target, so the target bound to a pattern at index i is at
        // i + 1. For example, after P is matched against Cube(a) the list holds [P, Cube(a)]; a
        // later match of P against f finds index 0 and checks Cube(a) against f.
        String predSymbol = this.getPredicateSymbol();
        if (predSymbol.length() == 1 && Character.isUpperCase(predSymbol.charAt(0))) {
            int index = substitution.member(this);
            if (index >= 0) {
                return substitution.formulaAt(index + 1).formulaMatch(f, substitution);
            }
            
            substitution.addFormula(this);
            substitution.addFormula(f);
            return true;
        }
        else if (isEquality()) {
            // Equality is matched symmetrically: when a = b does not equal f directly, the swapped
            // b = a is built and compared instead.
            if (this.equals(f)) {
                return true;
            }

            OPTermList l = new OPTermList();
            l.addTerm(this.getArguments().termAt(1));
            l.addTerm(this.getArguments().termAt(0));
            OPAtom equals = new OPAtom(_fPredicateSymbol, pSymbolTable);
            // The argument list is replaced after construction, so the new atom holds exactly the
            // two swapped terms.
            equals._fArgs = l;
            return equals.equals(f);
        }
        else {
            return this.equals(f);
        }
    }

    public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable termSubstitution) {
        String predSymbol = this.getPredicateSymbol();
        // thisIndex locates an entry for this formula variable and targetIndex an entry for f.
        // Because pairs are stored pattern then target, thisIndex == targetIndex - 1 means this
        // exact pairing is already recorded.
        if (this.isFormulaVariable()) {
            int thisIndex = substitution.predicateMember(this, 0);
            int targetIndex = substitution.member(f, 1);
            if (thisIndex >= 0 && targetIndex >= 0 && thisIndex == targetIndex - 1) {
                return true;
            }
            else if (targetIndex >= 0) {
                // f is already some pattern's target, so the match holds only if that pattern is
                // this atom.
                return substitution.formulaAt(targetIndex - 1).equals(this);
            }
            else if (thisIndex >= 0) {
                // Pattern entries are assumed to be atoms; a differing arity against the earlier
                // instance fails at once.
                OPAtom existingMatch = (OPAtom) substitution.formulaAt(thisIndex);
                if (_fArgs.count() != existingMatch._fArgs.count()) {
                    return false;
                }
                else {
                    OPFormula match = substitution.formulaAt(thisIndex + 1);
                    // Rewrites the earlier binding to this atom's arguments. For example, if P(x)
                    // was bound to Cube(x) and this is P(y), x becomes y to give Cube(y), which is
                    // then matched against f.
                    for (int i = 0; i < _fArgs.count(); i++) {
                        match = match.substitute(
                            existingMatch._fArgs.termAt(i),
                            this._fArgs.termAt(i),
                            false
                        );
                    }
                    // If the rewritten formula equals this atom, f is compared to it directly
                    // rather than re-entering this branch with an equal atom.
                    if (match.equals(this)) {
                        return match.equals(f);
                    }
                    else {
                        return match.formulaMatch(f, substitution, termSubstitution);
                    }
                }
            }
            else {
                // A formula variable not yet recorded is bound to f only if its arguments line up
                // with f's under the term bindings.
                if (this.argsMatch(f.getArguments(), termSubstitution)) {
                    substitution.addFormula(this);
                    substitution.addFormula(f);
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        else if (!(f instanceof OPAtom)) {
            return false;
        }
        else if (predSymbol.equals(((OPAtom)f).getPredicateSymbol())) {
            // Same predicate text on both sides: only the arguments remain to match.
            return this.argsMatch(((OPAtom)f).getArguments(), termSubstitution);
        }
        else if (this.isEquality() && ((OPAtom)f).isEquality()) {
            // Each attempt runs first on a clone, so a failed try leaves termSubstitution
            // untouched. Only a successful try is repeated on the real table to commit its
            // bindings, and the swapped argument order is tried only after the direct order fails.
            if (this.argsMatch(((OPAtom)f).getArguments(), (Hashtable) termSubstitution.clone())) {
                return this.argsMatch(((OPAtom)f).getArguments(), termSubstitution);
            }
            else {
                OPTermList l = new OPTermList();
                l.addTerm(((OPAtom)f).getArguments().termAt(1));
                l.addTerm(((OPAtom)f).getArguments().termAt(0));
                if (this.argsMatch(l, (Hashtable) termSubstitution.clone())) {
                    return this.argsMatch(l, termSubstitution);
                }
            }
        }
        return false;
    }

    public boolean argsMatch(OPTermList terms, Hashtable<OPTerm, OPTerm> termSubstitution) {
        // A pattern with no arguments accepts any term list.
        if (_fArgs.count() == 0) {
            return true;
        }
        // Formula variables may be matched against a list of a different length, while other atoms
        // need equal arity.
        if (!this.isFormulaVariable() && terms.count() != _fArgs.count()) {
            return false;
        }
        Iterator<OPTerm> argItr = _fArgs.iterator();
        Iterator<OPTerm> termItr = terms.iterator();
        // m is the current candidate term and becomes null once terms is exhausted. Extra terms
        // beyond the pattern's arguments are never examined.
        OPTerm m = null;
        if (termItr.hasNext()) {
            m = termItr.next();
        }
        while (argItr.hasNext()) {
            // The candidate terms ran out before the pattern's arguments; only a formula variable
            // tolerates this.
            if (m == null) {
                return this.isFormulaVariable();
            }
            OPTerm t = argItr.next();
            OPTerm s = termSubstitution.get(t);
            
            // Constants bind nothing and must equal the candidate exactly.
            if (t.isConstant()) {
                if (t.equals(m)) {
                    if (termItr.hasNext()) {
                        m = termItr.next();
                    }
                    else {
                        m = null;
                    }
                }
                else {
                    return false;
                }
            }
            else if (s == null) {
                // An unbound pattern term is bound to the candidate. For example, pattern (x, c)
                // against (a, c) with an empty table binds x to a, then the constant c equals c
                // and the result is true.
                termSubstitution.put(t, m);
                if (termItr.hasNext()) {
                    m = termItr.next();
                }
                else {
                    m = null;
                }
            }
            else if (m instanceof OPVariable && s instanceof OPVariable) {
                // Variables are compared by symbol index and by identity of their symbol tables,
                // not by equals.
                boolean match = 
                    ((OPVariable)m).getVariableSymbol() == ((OPVariable)s).getVariableSymbol()
                    &&
                    m.getSymbolTable() == s.getSymbolTable()
                ;
                if (match) {
                    if (termItr.hasNext()) {
                        m = termItr.next();
                    }
                    else {
                        m = null;
                    }
                }
                else {
                    return false;
                }
            }
            else if (m instanceof OPCompound && s instanceof OPCompound) {
                boolean match = m.equals(s);
                if (match) {
                    if (termItr.hasNext()) {
                        m = termItr.next();
                    }
                    else {
                        m = null;
                    }
                }
                else {
                    return false;
                }
            }
            else if (!m.equals(s) && !this.isFormulaVariable()) {
                return false;
            }
            else {
                if (termItr.hasNext()) {
                    m = termItr.next();
                }
                else {
                    m = null;
                }
            }
        }
        return true;
    }

    /**
     * A single atom trivially satisfies every literal and normal-form test below, so each returns
     * true.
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
     * Only a name that is one uppercase character qualifies; "P" is a formula variable and "Cube"
     * is not.
     */
    public boolean isFormulaVariable() {
        String predSymbol = this.getPredicateSymbol();
        return predSymbol.length() == 1 && Character.isUpperCase(predSymbol.charAt(0));
    }

    public boolean isSentence(OPTermList qVars) {
        // The atom is a sentence when every variable among its arguments is listed in qVars.
        return _fArgs.noFreeVars(qVars);
    }

    // Semantics, other specific methods

    public void predicates(Vector<Integer> blocksPredicates, Vector<Integer> uninterpPredicates) {
        // predicate indices below 21 are the blocks-language predicates
        Vector<Integer> v = (_fPredicateSymbol < 21) ? blocksPredicates : uninterpPredicates;
        // The index is recorded at most once in whichever vector it belongs to.
        Integer i = new Integer(_fPredicateSymbol);
        if (!v.contains(i)) {
            v.addElement(i);
        }
    }

    public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
        // flist holds atom and replacement pairs, so equal atoms always receive the same
        // replacement.
        for (int i = 0; i < flist.count(); i += 2) {
            if (this.equals(flist.formulaAt(i))) {
                return flist.formulaAt(i + 1);
            }
        }

        // The new predicate index equals the number of pairs already stored; with two pairs in
        // flist, the new atom gets index 2 in symtab.
        OPFormula result = new OPAtom(flist.count()/2, symtab);
        flist.addFormula(this);
        flist.addFormula(result);
        return result;
    }

    public OPFormula renamePredicates(Vector<Integer> replacePreds, OPSymbolTable symtab) {
        // The position in replacePreds picks the new name: position 0 becomes "A" and position 1
        // becomes "B". The argument list is shared with the new atom.
        int i = replacePreds.indexOf(new Integer(_fPredicateSymbol));
        if (i < 0) return this;
        return new OPAtom(symtab.addPredicate(String.valueOf((char)(65 + i))), _fArgs, symtab);
    }

    public OPFormula replaceTV(OPSymbolTable symtab) {
        return this;
    }

    public OPFormula renameVariables(OPSymbolTable symtab) {
        return this;
    }

    public OPFormula toQNF() {
        return this;
    }

    public OPFormula fixJuncts() {
        return this;
    }

    public OPFormula canonicalizeForAna() {
        // Only atoms over an OPHPSymbolTable with an index below 21 are rewritten, and a
        // one-argument atom is always left alone.
        if ((pSymbolTable instanceof OPHPSymbolTable) && _fPredicateSymbol < 21) {
            if (_fArgs.count() == 1) return this;
            
            switch (_fPredicateSymbol) {
                case 20 :
                    if (_fArgs.count() != 3) return this;
                    // For this ternary predicate the first argument stays put and the last two are
                    // placed in comparator order.
                    if (compareArguments(_fArgs.termAt(1), _fArgs.termAt(2), false) > 0) {
                        OPTermList newArgs = new OPTermList();
                        newArgs.addTerm(_fArgs.termAt(0));
                        newArgs.addTerm(_fArgs.termAt(2));
                        newArgs.addTerm(_fArgs.termAt(1));
                        return new OPAtom(_fPredicateSymbol, newArgs, pSymbolTable);
                    }
                    return this;
                case 0 :
                case 4 :
                case 9 :
                case 12 :
                case 15 :
                case 19 :
                    if (_fArgs.count() != 2) return this;
                    // The two arguments are placed in comparator order; index 0 alone uses the
                    // comparator's equality ordering.
                    if (compareArguments(_fArgs.termAt(0), _fArgs.termAt(1), (_fPredicateSymbol == 0)) > 0) {
                        OPTermList newArgs = new OPTermList();
                        newArgs.addTerm(_fArgs.termAt(1));
                        newArgs.addTerm(_fArgs.termAt(0));
                        return new OPAtom(_fPredicateSymbol, newArgs, pSymbolTable);
                    }
                    return this;
                case 10 :
                case 13 :
                case 16 :
                    // swap the arguments and use the converse predicate
                    if (_fArgs.count() != 2) return this;
                    OPTermList newArgs = new OPTermList();
                    newArgs.addTerm(_fArgs.termAt(1));
                    newArgs.addTerm(_fArgs.termAt(0));
                    return new OPAtom(_fPredicateSymbol - 2, newArgs, pSymbolTable);
                default :
                    return this;
            }
        }
        return this;
    }

    protected int compareArguments(OPTerm t1, OPTerm t2, boolean forEquals) {
        if (_fArgumentComparator == null) {
            // Without a comparator the string forms decide: "a" sorts before "b", so arguments (b,
            // a) give a positive result and get swapped by the caller.
            return t1.toString().compareTo(t2.toString());
        }
        if (forEquals) {
            return _fArgumentComparator.compareForEquals(t1, t2);
        }
        return _fArgumentComparator.compareForPredicateArguments(t1, t2);
    }

    public OPFormula stdVars(int nestingLevel, int polarity) {
        return this;
    }

    public boolean freeofPredicate(int pred) {
        return _fPredicateSymbol != pred;
    }

    public int countEmbeddedUniversals(boolean isLeft) {
        return 0;
    }

    public int occurCountEmbeddedUniversals(boolean isLeft) {
        return 0;
    }

    public OPTermList dontOccur(OPTermList tl) {
        return _fArgs.dontOccur(tl);
    }

    public int functionDepth() {
        return _fArgs.functionDepth();
    }

    public int complexity() {
        return 0;
    }
    
    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
        // Returns null when pr lies outside this atom's span; otherwise it returns the narrowest
        // argument containing pr, or the atom's own record when no argument does.
        if (!pPosnRecord.containsPosition(pr, properly)) {
            return null;
        }
        PosnRecordInterface result = _fArgs.smallestExpressionContaining(pr, properly);
        if (null != result) {
            return result;
        }
        return pPosnRecord;
    }

    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
        if (!pPosnRecord.containsPosition(pr, properly)) {
            return null;
        }
        // Siblings exist only among the arguments, so the search goes straight to the term list.
        return _fArgs.siblingExpression(pr, properly, next);
    }

    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
        if (!pPosnRecord.containsPosition(pr, properly)) {
            return null;
        }
        if (pr.equals(pPosnRecord)) {
            // When pr is the atom itself, the child-th argument's record is returned, or null if
            // the atom has no such argument.
            return (child < _fArgs.count()) ? _fArgs.termAt(child).getPosnRecord() : null;
        }
        return _fArgs.childExpression(pr, properly, child);
    }
}
