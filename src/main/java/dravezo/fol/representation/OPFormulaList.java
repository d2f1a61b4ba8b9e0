package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

// Sometime we would like to represent a sequence of formulae as a single object.
// The OPFormulaList class does that. It is also used to return multiple formulae as
// the result of a method application.

public class OPFormulaList {
	
	private PosnRecordInterface pPosnRecord; // top node of formula list
	private Vector<OPFormula> _fFormulae = new Vector<OPFormula>(); // all nodes
	protected OPSymbolTable pOPSymbolTable;
	// ****************************************
	//             Public Methods
	// ****************************************

	public PosnRecordInterface getPosnRecord() {
		return pPosnRecord;
	}
	
	public void setPosnRecord(PosnRecordInterface pR) {
		pPosnRecord = pR;
	}
	
	public OPFormulaList(OPSymbolTable opSymbolTable){
		this(null,opSymbolTable);
	}
	
	public OPFormulaList(PosnRecordInterface pR, OPSymbolTable opSymbolTable){
		setPosnRecord(pR);
		pOPSymbolTable = opSymbolTable;
	}

	public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String sep){
		// --- toString(OPFormula, boolean, OutputMode, StringBuffer, String)
		// Generate the printable form of this formula list.
		// Format is: f1 sep f2 sep f3 ...
		// Each formula is generated in the context of the parent formula.
		
		// If uniqueVars is false, nested quantifiers binding the same variable
		// get different BoundVariableIndex's (for user display purposes); if it's true,
        // then nested quantifiers get the same BVI (e.g. for Look's internal use)
		boolean firstTime = true;
		Enumeration<OPFormula> e = _fFormulae.elements();
		while (e.hasMoreElements()) {
			// The separator goes only between formulas; an empty list appends nothing.
			if (!firstTime) sb.append(sep);
			(e.nextElement())
			.toString(parent, uniqueVars, mode, sb);
			firstTime = false;
		}
	}

	public OPSymbolTable getSymbolTable() {
		return pOPSymbolTable;
	}


	public int count() {
		return _fFormulae.size();
	}
	
	// These are intentionally NOT formula list synchronized
	public void addFormula(OPFormula formula) {
		// Don't check duplicates.
		_fFormulae.addElement(formula);
	}
	
	public void addFormulaFirst(OPFormula formula) {
		 _fFormulae.insertElementAt(formula, 0);
	}
	
	
	public void addFormulaAt(OPFormula f, int i) {
		// i must lie in 0..count(), else Vector throws ArrayIndexOutOfBoundsException.
		_fFormulae.insertElementAt(f, i);
	}
	
	public void addFormulaIfAbsent(OPFormula formula) {
		// ONLY add it if it's not already here
		if (!_fFormulae.contains(formula)) {
			_fFormulae.addElement(formula);
		}
	}

	public void addFormulaListIfAbsent(OPFormulaList formulaList) {
		// ONLY add the list elements if they're not already here
		Enumeration<OPFormula> e = formulaList.formulae();
		while (e.hasMoreElements()) {
			OPFormula formula = e.nextElement();
			if (!_fFormulae.contains(formula)) {
				_fFormulae.addElement(formula);
			}
		}
	}

	public void addFormulaList(OPFormulaList formulaList) {
		Enumeration<OPFormula> e = formulaList.formulae();
		while (e.hasMoreElements()) {
			_fFormulae.addElement(e.nextElement());
		}
	}
	
	public void setArgumentComparator (TermComparator comp) {
		Iterator<OPFormula> itr = _fFormulae.iterator();
		while (itr.hasNext()) {
			OPFormula f = itr.next();
			f.setArgumentComparator(comp);
		}
	}


	public boolean contains(OPFormula f) {
		// Return TRUE if f is a member of this formula list
		boolean found = false;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements() & !found) {
			found = f.equals(e.nextElement());
		}
		return found;
	}


	public boolean memberJustOnce(OPFormula f) {
		// TRUE if f just once in this list
		boolean foundOnce = false;

		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements() && !foundOnce) {
			foundOnce = f.equals(e.nextElement());
		}
		if (foundOnce) {
			// search for another
			while (e.hasMoreElements() && foundOnce) {
				foundOnce =  !f.equals(e.nextElement());
			}
		}
		return foundOnce;
	}


	public void removeFormula(OPFormula formula) {
		_fFormulae.removeElement(formula);	
	}	

	public void removeAllFormulae() {
		_fFormulae.removeAllElements();
	}
	
	public OPFormula removeFirstFormula() {
		// Throws ArrayIndexOutOfBoundsException on an empty list. removeElement drops the first
		// element equal to this one, which is index 0 itself.
		OPFormula formula = _fFormulae.elementAt(0);
		_fFormulae.removeElement(formula);
		return formula;
	}


	public OPFormula firstFormula() {		
		// Throws NoSuchElementException on an empty list.
		return (OPFormula)_fFormulae.firstElement();
	}

	public OPFormula formulaAt(int i) {
		return _fFormulae.elementAt(i);
	}

	public Enumeration<OPFormula> formulae() {
		// The enumeration reads this list's own vector, so adding or removing while enumerating
		// affects what it yields.
		return _fFormulae.elements();
	}
	
	public List<OPFormula> asList (){
		// Vector.clone gives a shallow copy: changing the returned list leaves this one alone, but
		// the formulas are shared.
		return (List<OPFormula>)_fFormulae.clone();
	}
	
		
	public OPFormulaList copy(TermAssociation association) {
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			// Each element is copied with the shared association, so every copy sees the same term
			// mapping; the new list keeps the symbol table but not the position record.
			result.addFormula(e.nextElement().copy(association));
		}
		return result;
	}
	
	public OPFormulaList copy() {
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			result.addFormula(e.nextElement().copy());
		}
		return result;
	}
	
	public OPFormulaList substitute(OPTerm source, OPTerm target){
		return substitute(source,target,true);
	}
	
	public OPFormulaList substitute(OPTerm source, OPTerm target, boolean strongIdentity){
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		boolean changed = false;
		OPFormula form;
		OPFormula newForm;
		while (e.hasMoreElements()) {
			form = e.nextElement();
			newForm = form.substitute(source,target,strongIdentity);
			// Identity test: a formula returned unchanged leaves changed false, and the original
			// list itself is returned so callers can detect "no change" with ==.
			if (newForm != form)
				changed = true;
			result.addFormula(newForm);
		}
		if (!changed)
			return this;
		return result;
	}
	
	public OPFormulaList substitute(OPTerm source, OPAtom target, boolean strongIdentity){
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		boolean changed = false;
		OPFormula form;
		OPFormula newForm;
		while (e.hasMoreElements()) {
			form = e.nextElement();
			newForm = form.substitute(source,target,strongIdentity);
			if (newForm != form)
				changed = true;
			result.addFormula(newForm);
		}
		if (!changed)
			return this;
		return result;
	}


	// Are all elements identical to corresponding elements in fl?
	
	public boolean identical(OPFormulaList fl, OPSubstitution s) {
		boolean result = true;
		Enumeration<OPFormula> e = formulae();
		Enumeration<OPFormula> f = fl.formulae();
		OPFormula nexte;
		OPFormula nextf;
		while (e.hasMoreElements() & f.hasMoreElements()& result){
			nexte = e.nextElement();
			nextf = f.nextElement();
			result = nexte.identical(nextf,s);
		}
		// Trailing elements in either list make the result false, so lists of different length are
		// never identical.
		return (result & !(e.hasMoreElements()) & !(f.hasMoreElements()));
	}
	
	public boolean identical(OPFormulaList fl, OPSubstitution theta, OPTerm t, OPTerm s) {
		boolean result = true;
		Enumeration<OPFormula> e = formulae();
		Enumeration<OPFormula> f = fl.formulae();
		OPFormula nexte;
		OPFormula nextf;
		while (e.hasMoreElements() & f.hasMoreElements()& result){
			nexte = e.nextElement();
			nextf = f.nextElement();
			result = nexte.identical(nextf,theta,t,s);
		}
		return (result & !(e.hasMoreElements()) & !(f.hasMoreElements()));
	}
	
	public boolean equals(Object o) {
		if (o instanceof OPFormulaList){
			return equals((OPFormulaList) o);
		}else {
			return false;  // can't be OPAtom, e.g.
		}
	}
	
	public boolean equals(OPFormulaList otherfl) {
		// Lists of different length are never equal; elements are compared pairwise, and a null
		// element matches only a null.
		if (this.count()==otherfl.count()){
			boolean result = true;
			Enumeration<OPFormula> e = formulae();
			Enumeration<OPFormula> f = otherfl.formulae();
			OPFormula formula;
			OPFormula other;
			while (e.hasMoreElements() & result){
				formula = e.nextElement();
				other = f.nextElement();
				if (formula == null){
					result = (other == null);
				} else if (other != null){
					result = formula.equals(other);
				}else {
					result = false;
				}
			}		
			return result;
		}else {
			return false;
		}
	}
	
	public int hashCode() {
		// Uses only the first formula, which lists equal under equals(OPFormulaList) always share
		// up to the formula's own equals; an empty list hashes to 0.
		int n = count();
		if (n <= 0) return 0;
		OPFormula formula = formulae().nextElement();
		return formula.hashCode();
	}
	
	public Substitution unify(OPFormulaList otherfl, Substitution theta,
			int canBind, boolean alphaConvert, boolean respectConstraint, boolean throwOnOccursFailure)  throws UnificationException{
		// Different lengths fail structurally before any binding is attempted.
		if (this.count()!=otherfl.count()) throw new StructureFailure(this,otherfl);
		Enumeration<OPFormula> e = formulae();
		Enumeration<OPFormula> f = otherfl.formulae();
		OPFormula f1;
		OPFormula f2;
		// The loop ends once theta becomes null, and that null is what is returned.
		while (null!=theta && e.hasMoreElements() & f.hasMoreElements()){
			f1 = e.nextElement();
			f2 = f.nextElement();
			theta = f1.unify(f2,theta,canBind, alphaConvert, respectConstraint,throwOnOccursFailure);
		}
		return theta;
	}

	public OPFormulaList applySubst(Substitution subst) {
		boolean changed = false;
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		OPFormula source;
		OPFormula target;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			source = (e.nextElement());
			target = source.applySubst(subst);
			result.addFormula(target);
			if (target != source)
				changed = true;
		}
		// When no formula changed, this list itself is returned, not the new one.
		if (changed) return result;
		return this;
	}
	
	// --- countOccurs(OPTerm)
	// Return a count of how many times term occurs as a subterm of the formulae in
	// this list, or any of their recursive constituents.
	public int countOccurs(OPTerm t) {
		int result = 0;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			result = result+e.nextElement().countOccurs(t);
		}
		return result;
	}
	
	public boolean occursFree(OPVariable v) {
		boolean result = false;
		Enumeration<OPFormula> e = formulae();
		// Stops at the first formula in which v occurs free.
		while (e.hasMoreElements() & !result) {
			result = e.nextElement().occursFree(v);
		}
		return result;
	}

	public OPFormulaList removeImpsAndBics() {
		// Return a copy of this formula list, where
		// all implications and biconditionals are replaced
		// w/ their equivalent boolean expansion
			OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				newList.addFormula(
						(e.nextElement()).removeImpsAndBics());
			}
			return newList;
	}
	
	public OPFormulaList removeNumericalQuantifiers() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			newList.addFormula(
					(e.nextElement()).removeNumericalQuantifiers());
		}
		return newList;
	}
	
	public OPFormulaList minimizeNegations() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			newList.addFormula(
					(e.nextElement()).minimizeNegations());
		}
		return newList;
	
	}
	
	public OPFormulaList negateAndminimizeNegations() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			// Each formula is wrapped in a negation before minimizing, so the result holds the
			// negated forms.
			newList.addFormula(
					new OPNegation(e.nextElement(),pOPSymbolTable).minimizeNegations());
		}
		return newList;
		
	}

	
	// -- maximizeQuantifiers()
	// Return a copy of this formula list, with maximal scoping on all quantifiers
	public OPFormulaList maximizeQuantifiers() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			newList.addFormula((e.nextElement()).maximizeQuantifiers());
		}
		return newList;
	}
	public OPFormulaList minimizeQuantifiers() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		boolean changed = false;
		OPFormula f;
		OPFormula newF;

		while (e.hasMoreElements()) {
			f = e.nextElement();
			newF =(f).minimizeQuantifiers();
			if (f!=newF) changed = true;
			newList.addFormula(newF);
		}
		// As in substitute, this list itself is returned when no formula was replaced.
		return changed ? newList : this;
	}
	
	//---Skolemization---//
	
	// -- skolemize()
	// Destructively Skolemize, assumes negation minimization & quantifier minimization
	// & prenexing (& presumably rectification) all applied to input argument;
	// returns a list of Skolemized formula trees corresponding to a formula tree list
	// where the arguments are each tree representing sentences; also, all
	// formula trees are assumed to be in implication-and-bication-free form
	public OPFormulaList skolemize(OPTermList substitution, OPTermList scopeList) {
		OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			result.addFormula(e.nextElement().skolemize(substitution, scopeList));
		}
		return result;
	}
		
	// maximizeConjunctions()
	// Return a copy of this formula list w/ all conjunctions & disjunctions
	// as large as possible
	public OPFormulaList maximizeConjunctions() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			newList.addFormula((e.nextElement()).maximizeConjunctions());
		}
		return newList;
	}

	public OPFormulaList negateEach() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			newList.addFormula(new OPNegation(e.nextElement(),pOPSymbolTable));
		}
		return newList;

	}

	// simplifyConjunction()
	// Remove redundant logical constants from a list of conjuncts, assuming that
	// formulas in the list have prior application of maximizeJunction and simplify
	// Return either a single false truth value on the base case
	// or a list of formula trees
	public OPFormulaList simplifyConjunction() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			// f could actually be a disjunction, truth val, etc.
			OPFormula f = e.nextElement();
			
			// First simplify - any parts of f that are conjunction should get appended to newList
			// but make sure that each of them is new
			f = f.simplify();
			if (f instanceof OPConjunction) {
				newList.addFormulaListIfAbsent(((OPConjunction)f).flatten());
			} else if (f instanceof OPTruthVal) {
				if (!((OPTruthVal)f).isTop()) {
					newList.removeAllFormulae();
					newList.addFormula(f);
					return newList;
				}
			} else { // is not a conjunction
				newList.addFormulaIfAbsent(f);
			}
		}
		return newList;
	}
	
	public OPFormulaList simplifyDisjunction() {
		OPFormulaList newList = new OPFormulaList(pOPSymbolTable);
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements()) {
			// f could actually be a conjunction, truth val, etc.
			OPFormula f = e.nextElement();
			
			// First simplify - any parts of f that are disjunction should get appended to newList
			// but make sure that each of them is new
			f = f.simplify();
			if (f instanceof OPDisjunction) {
				newList.addFormulaListIfAbsent(((OPDisjunction)f).flatten());
			} else if (f instanceof OPTruthVal) {
				// Dual of simplifyConjunction: a true value replaces the whole list and ends the
				// scan, while a false value is dropped.
				if (((OPTruthVal)f).isTop()) {
					newList.removeAllFormulae();
					newList.addFormula(f);
					return newList;
				}
			} else { // is not a disjunction
				newList.addFormulaIfAbsent(f);
			}
		}
		
		return newList;
	}
	
	public boolean subset(OPFormulaList superset) {
		//  TRUE if formula list is a subset of (or identical to) superset's formula list
		int i;
		boolean result = true;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements() & result ){
			// Membership goes through member, so comparison is identicalNoAlpha; an empty list is
			// a subset of any list.
			i = superset.member(e.nextElement());
			result = i >=0;
		}
		return result;
	}

	public int predicateMember (OPAtom f, int modOffset) {
		// Return index in this formula list of the first element
		// that is a predicate and has the same predicate index as f
		// if f is not in the formula list, return -1.
		// if modOffset is 0 then check only positions 0,2 etc. if modOffset is 1
		// then check only positions 1,3 etc.
		// IS THIS DOING THE RIGHT THING FOR MULTIARG PREDICATES?
		
		int index = -1;
		boolean result = false;
		OPFormula g;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements() & !result ){
			index++;
			g = (OPFormula) e.nextElement();
			// Only OPAtom elements at positions with index % 2 == modOffset are tested; modOffset
			// 0 checks 0, 2, 4 and modOffset 1 checks 1, 3, 5. Predicates are compared with ==.
			if (g instanceof OPAtom && index % 2 == modOffset ){
				if ((null!=f) && (null!= g)){
					result = f.getPredicate() == ((OPAtom) g).getPredicate();
				}else {
					result = ((null==g) && (null==f)) ? true : false;
				}		
			}
		}
		if (result) return index;
		
		return -1;
	}
		
	
	public int member(OPFormula f ) {
		// Return index in this formula list of the first element
		// that is identical to f (without alpha conversion).
		// if f is not in the formula list, return -1.
		int index = -1;
		boolean result = false;
		OPFormula g;
		Enumeration<OPFormula> e = formulae();
		while (e.hasMoreElements() && !result ){
			index++;
			g = e.nextElement();
			if ((null!=f) && (null!= g)){
				// Matching uses identicalNoAlpha, not equals, so this can disagree with contains
				// and addFormulaIfAbsent.
				result = f.identicalNoAlpha(g);
			}else {
				result = (null==g) && (null==f);
			}
		}
		if (result) return index;
		
		return -1;
	}
	
	public int member(OPFormula f, int modOffset) {
			// Return index in this formula list of the first element
			// that is identical to f (without alpha conversion).
			// if f is not in the formula list, return -1.
			// if modOffset is 0 then check only positions 0,2 etc. if modOffset is 1
			// then check only positions 1,3 etc.
		
			int index = -1;
			boolean result = false;
			OPFormula g;
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements() & !result ){
				index++;
				g = (OPFormula) e.nextElement();
				// Positions of the other parity are skipped. Example: modOffset 1 on a,b,c,d tests
				// only b and d.
				if (index % 2 != modOffset ){
					continue;
				}
				if ((null!=f) && (null!= g)){
					result = f.identicalNoAlpha(g);
				}else {
					result = ((null==g) && (null==f)) ? true : false;
				}
			}
			if (result) return index;
			
			return -1;
		}
		
		//-- constants(OPTermList)
		// place into the list all constants occurring in these formulae.
		public void constants(OPTermList constants) {		
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				e.nextElement().constants(constants);
			}
			return;
		}
		
		//-- compounds(OPTermList)
		// place into the list all functors occurring in these formulae as function applications.
		public void compounds(OPTermList compounds) {		
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				e.nextElement().compounds(compounds);
			}
			return;
		}
		
		
		// -- variables(OPTermList, boolean)
		// List is filled with the variables occurring in these formulae.
		// If free only is true, then only 'free' variables (i.e., those
		// not nested within the scope of a quantifier binding them) are collected.
		public void variables(OPTermList vars, boolean freeOnly) {		
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				e.nextElement().variables(vars,freeOnly);
			}
			return;
		}
		
		//-- schematics(OPTermList)
		// List is filled with the schematics occurring in these formulae.
		public void schematics(OPTermList schematics) {
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				e.nextElement().schematics(schematics);
			}
			return;
		}

		
		// Return true if every formula in this list is a sentence with respect
		// to the quantified variables qVars.
		public boolean noFreeVars(OPTermList qVars) {
			boolean result = true;
			Enumeration<OPFormula> e = formulae();
			// An empty list counts as all sentences and returns true.
			while (e.hasMoreElements() & result) {
				result = e.nextElement().isSentence(qVars);
			}
			return result;
		}

		
		/**
		 * Append the list of predicates occurring in these formulae
		 * to the specified vectors.
		 ***/
		
		public void predicates(Vector blocksPreds, Vector uninterpPreds) {
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				e.nextElement().predicates(blocksPreds, uninterpPreds);
			}
			return;
		}
		
		// -- toTautLang(OPSymbolTable,OPFormulaList)
		// Replace all nontruth-functional OPAtoms with nullary predicate
		// symbols, and accumulate this predicate rewritten list into the second argument.
		/* ALERT ALERT This might be unsound; variables might accidentally be subjoined
		 * when this formula is added to a tautlang sequent. Better check this fml alpha
		 * converted prior to embedding it into tautlang.  
		 */
		
		public OPFormulaList toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
			// The result uses the given symtab, not this list's table, and flist collects the
			// rewritten predicates.
			OPFormulaList result = new OPFormulaList(symtab);
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				result.addFormula((e.nextElement()).toTautLang(symtab, flist));
			}
			return result;
		}
		
		/***
		     prerequisite: formula is either in term language or tautlang.
		     postrequisite: formula is in tautlang.
		 ***/
		
		public OPFormulaList renamePredicates(Vector renamePreds, OPSymbolTable symtab){
			OPFormulaList result = new OPFormulaList(symtab);
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()) {
				result.addFormula((e.nextElement()).renamePredicates(renamePreds,symtab));
			}
			return result;
		}

		
		public OPFormulaList canonicalizeForAna() {
			   OPFormulaList result = new OPFormulaList(pOPSymbolTable);
			   Enumeration<OPFormula> e = formulae();  
			   OPFormula f;
			   while (e.hasMoreElements()){
				   f = e.nextElement().canonicalizeForAna();
				   result.addFormula(f);
			   }
			   return result;
			}
		
		
		   public OPFormulaList toQNF() {
		   OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		   Enumeration<OPFormula> e = formulae();  
		   OPFormula f;
		   while (e.hasMoreElements()){
			   f = e.nextElement().toQNF();
			   // Inserting in order makes the result independent of input order, so the result is
			   // sorted, not positional.
			   result.addFormulaInOrder(f); // deterministic ordering of conjuncts in a disjunct
		   }
		   return result;
		}
		   
		   public OPFormulaList fixJuncts() {
		   OPFormulaList result = new OPFormulaList(pOPSymbolTable);
		   Enumeration<OPFormula> e = formulae();
		   while (e.hasMoreElements()){
			   result.addFormula(e.nextElement().fixJuncts());
		   }
		   return result;
		}
		   
		// Insert f before the first element whose order string sorts below f's
		
		public void addFormulaInOrder(OPFormula f) {
			String fStr = orderString(f);
			// Insertion sort in descending order: f goes before the first element whose order
			// string is smaller. Equal strings compare as 0, so f lands after existing ties.
			// Example: strings c, a and new b gives c, b, a; an empty list puts f at 0.
			int i;
			for (i=0; i < _fFormulae.size(); i++) {
				String comp = orderString(_fFormulae.elementAt(i));
				int val = fStr.compareTo(comp);
				if (val > 0) // If fStr > comp, insert here
					break;
			}
			_fFormulae.insertElementAt(f, i);
		}

		
		private String orderString(OPFormula f) {
			// Equalities and negated equalities get a shared "= " prefix so they cluster together
			// in the sort instead of falling among other atoms by their printed form.
			String fStr = f.canonicalizeForAna().toString();
			if (f instanceof OPAtom) {
				if (((OPAtom)f).isEquality())
					fStr = "= "+fStr;
			} else if (f instanceof OPNegation &&
					((OPNegation)f).getNegated() instanceof OPAtom) {
				OPAtom a = (OPAtom)((OPNegation)f).getNegated();
				if (a.isEquality())
					fStr = "= "+fStr;
			}
			
			return fStr;
		}
		
		  public OPFormulaList stdVars(int nestingLevel, int polarity) {            
			   OPFormulaList result = new OPFormulaList(pOPSymbolTable);
			   OPFormula f;
			   Enumeration<OPFormula> e = formulae();
			   while (e.hasMoreElements()){
				   f = (OPFormula)e.nextElement().stdVars(nestingLevel, polarity);
				   result.addFormula(f);
			   }
			   return result;
			}

	
		/***
	     Return: list of formulas via argument, all converted from tautlang

	     Description: For each tautlang formula at an even position of the argument, substitute
	     the formula that precedes its matching tautlang formula in class variable _fFormulae.
	     
	     Alert: This is a destructive procedure: it changes the argument itself in
	     place.
		 ***/
		
		public void fromTautLang(Vector result) {
			// Precondition: this list holds pairs, an original formula at even index j-1 followed
			// by its tautlang atom at odd index j; every odd element is cast to OPAtom.
			int m = _fFormulae.size();
			int n = result.size();
			String tautLangForm;
			OPAtom resString;
			// Only even positions of result are rewritten; odd positions are left as they are.
			for (int i=0; i < n; i = i+2) {
				resString = (OPAtom)result.elementAt(i);
				if (resString != null) {
					tautLangForm = ((OPAtom)resString).getPredicateSymbol();
					// The scan does not stop at a match, so if several atoms share the symbol the
					// last pair wins. Example: pairs F,A1,G,A2 and result[0] named like A2 becomes
					// G.
					for (int j=1; j < m; j=j+2) {
						if (tautLangForm.equals(((OPAtom)_fFormulae.elementAt(j)).getPredicateSymbol())) {
							result.setElementAt(_fFormulae.elementAt(j-1),i);// element j-1 is lemma
						}
					}
				} else{
						result.setElementAt(null,i);  // set element equal to null.
				}
			}
		}

		public boolean freeofPredicate(int pred) {
	       // True if every formula in this list is free of pred
			Enumeration<OPFormula> e = formulae();
			// An empty list is free of every predicate.
			while (e.hasMoreElements()){
				if (!(e.nextElement().freeofPredicate(pred))) return false;
			}
	       return true;
		}
		
		/** METHODS CALLED BY (NESTED) EXISTENTIAL INTRODUCTION METHODOLOGY **/
		// Return the # of embedded universals in this antecedent to the left of the
		// rightmost existential, or equivalently to the right of the leftmost embedded
		// universal to the right of all embeded existentials
		public int countEmbeddedUniversals(boolean isLeft) {
			int count = 0;
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()){
				count = count + e.nextElement().countEmbeddedUniversals(isLeft);
			}
			return count;
		}
		
		// Return the occurrence count of embedded universals in this antecedent
		// to the left of the rightmost existential, or equivalently to the right
		// of the leftmost embedded universal to the right of all embeded existentials
		public int occurCountEmbeddedUniversals(boolean isLeft) {
			int count = 0;
			Enumeration<OPFormula> e = formulae();
			while (e.hasMoreElements()){
				count = count + e.nextElement().occurCountEmbeddedUniversals(isLeft);
			}
			return count;
		}
		
		// Remove elements from list tl that occur in this formula list
		public OPTermList dontOccur(OPTermList tl) {
			Enumeration<OPFormula> e = formulae();
			// Stops early once tl is empty; each formula's result replaces tl for the next one.
			while (e.hasMoreElements() & tl.count() > 0) {
				tl = e.nextElement().dontOccur(tl);
			}
			return tl;
		}
		
		/***
	     Return the maximum depth of nested functions in these formulae.
		 ***/
		
		public int functionDepth() {
			int result = 0;
			// An empty list has depth 0.
			for (int i=0; i < count(); i++){
				result = Math.max(result,formulaAt(i).functionDepth());
			}
			return result;
		}
		
		/***
	     Return: complexity of this formula list, i.e., the sum of the complexities of the 
	     component formula trees.
		 ***/
		
		public int complexity() {
			int result = 0;
			for (int i=0; i < count(); i++){
				result = result+ formulaAt(i).complexity();
			}
			return result;
		}
		/***
	     Compute and return the smallest tree within the datastructure subtree argument that
	     contains the selection. It could by itself or be a (proper) child of a (proper) child
	     of a (proper) child etc. of the data structure.
		 ***/
		public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
			PosnRecordInterface result;
			// The first formula that yields a non-null result wins, so earlier formulas take
			// precedence.
			for (int i=0; i < count(); i++) {
				result =
				    formulaAt(i).smallestExpressionContaining(pr, properly);
				if (null != result) return result;	
			}
			return null;
		}
		
		public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) { // next indicates to go to next, else its previous
			PosnRecord pr2;
			for (int i=0; i < count(); i++) {
				pr2 = (PosnRecord) formulaAt(i).getPosnRecord();
				// If pr is exactly a formula's record, its neighbour is returned; at the ends the
				// search falls through to the containment test below.
				if (next && pr2.equals(pr) && i != count()-1  ) {
					return formulaAt(i+1).getPosnRecord();
				} else if (!next && pr2.equals(pr) && i != 0  ) {
					return formulaAt(i-1).getPosnRecord();
				} else if (pr2.containsPosition(pr, properly)) {
					return formulaAt(i).siblingExpression(pr, properly, next);
				} 
				
			}
			return null;
		}
	
		public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
						PosnRecord pr2;
						for (int i=0; i < count(); i++) {
							pr2 = (PosnRecord) formulaAt(i).getPosnRecord();
							// Delegates to the first formula whose record contains pr; null when
							// none does.
							if (pr2.containsPosition(pr, properly)) {
								return formulaAt(i).childExpression(pr, properly, child); 
							} 
						}
						return null;
					}
		public String toString() {
			  return ("OPFormulaList["+_fFormulae.toString()+"]");
		  }
		}
