package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

/** A Disjunction is a formula of the form "p1 V p2 V ... V pn".
 * A Disjunction consists of a list containing all disjuncts.
 */
public class OPDisjunction extends NAryFormula {

  /** Convenience constructor for creation of disjunction from a list
    *  of disjuncts <code>juncts</code>.
   * */
  public OPDisjunction(OPFormulaList juncts, OPSymbolTable symtab) {
    this(juncts, symtab, true);
  }

  /** Convenience constructor for creation of disjunction from a list
    *  of disjuncts <code>juncts</code>, without a position record.
   * */
  public OPDisjunction(OPFormulaList juncts, OPSymbolTable symtab, boolean safe) {
    this(juncts, null, symtab, safe);
  }

  /** Full constructor for creation of disjunction.
   * */
  public OPDisjunction(OPFormulaList juncts, PosnRecordInterface posn, OPSymbolTable symtab, boolean safe) {
    super(juncts, posn, symtab, safe);
  }

  /** Convenience constructor for creation of a binary disjunction of two formulas. */
  public OPDisjunction(OPFormula f1, OPFormula f2, OPSymbolTable symtab) {
    this(f1, f2, null, symtab);
  }
  
  /** Full constructor for creation of a binary disjunction of two formulas. */
  public OPDisjunction(OPFormula f1, OPFormula f2, PosnRecordInterface posn, OPSymbolTable symtab) {
    super(f1, f2, posn, symtab);
  }

  public NAryFormula newInstance(OPFormulaList juncts, OPSymbolTable symtab, boolean safe) {
    return new OPDisjunction(juncts, symtab, safe);
  }
  
  protected OPFormula zeroJunctsValue(OPSymbolTable symtab) {
    // "false" is the value of a disjunction with no disjuncts.
    return new OPTruthVal(false, symtab);
  }
  
  /** Static method to create a disjunction from a list of disjuncts. <br/>
   * Returns "false" when the list of disjuncts is empty; and returns
   * the disjunct the list contains when there is only one disjunct in the list. */
  public static OPFormula disjoin(OPFormulaList juncts, OPSymbolTable symtab) {
      // An empty list yields "false", the identity element for disjunction. A single disjunct is
      // returned unwrapped rather than inside a one-element disjunction.
      switch (juncts.count()) {
          case 0:
              return new OPTruthVal(false, symtab);
          case 1:
              return juncts.formulaAt(0);
          default:
              return new OPDisjunction(juncts, symtab, true);
      }
  }

  public Boolean evaluate() {
    // Returns null as soon as any disjunct evaluates to null, even if an earlier disjunct was
    // true. The loop never stops early on a true disjunct.
    boolean b = false;
    for (int i = 0; i < pJuncts.count(); i++) {
      Boolean p = pJuncts.formulaAt(i).evaluate();
      if (p == null) {
        return null;
      } else if (p.equals(Boolean.TRUE)) {
        b = true;
      }
    }
    return new Boolean(b);
  }

  public OPFormulaList getDisjuncts() { 
    return pJuncts; 
  }

  public void toString(OPFormula parent, boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer strBuf) {
    super.toString(parent, uniqueVars, mode, strBuf, " " + getConnectiveString(mode) + " ");
  }

  public String getConnectiveString(OutputMode mode) {
    switch (mode) {
      case UNICODE : return "\u2228";
      case HTML    : return "&#8744;";
      case LATEX   : return "\\vee ";
      case PROLOG  : return "|";
      case ASCII   : return "V";
      default      : throw new IllegalArgumentException("Unexpected output mode: " + mode);
    }
  }

  /** Test to see if the formula <code>f</code> is a disjunction whose
   * list of disjuncts is identical to the disjuncts of this disjunction.
   * @param f the Formula being compared against
   * @param theta Substitution to be applied to terms in this formula
   * @return true if this formula and the target are equivalent
   */
  public boolean identical(OPFormula f, OPSubstitution theta) {
    // Requires the exact class rather than instanceof, so a subclass of OPDisjunction is never
    // identical to this one.
    if (!OPDisjunction.class.equals(f.getClass())) return false;
    return pJuncts.identical(((OPDisjunction)f).getDisjuncts(), theta);
  }

  public  boolean identical(OPFormula f, OPSubstitution theta, OPTerm t, OPTerm s) {
    if (!OPDisjunction.class.equals(f.getClass())) return false;
      return pJuncts.identical(((OPDisjunction)f).getDisjuncts(), theta, t, s);
  }

  public Substitution unify(OPFormula f, Substitution theta, int varBinder, boolean uniqvar,
                            boolean oc, boolean occursCheckFails)
   throws UnificationException {
    // Unlike identical, this accepts subclasses. Any other formula is a structure mismatch and
    // throws instead of returning a failure value.
    if (f instanceof OPDisjunction) {
      return pJuncts.unify(((OPDisjunction)f).getDisjuncts(), theta, varBinder,
                           uniqvar, oc, occursCheckFails);
    } else {
      throw new StructureFailure(this,f);
    }
  }

  public OPFormula removeImpsAndBics() {
    return(disjoin(pJuncts.removeImpsAndBics(), pSymbolTable));
  }
  
  public OPFormula removeNumericalQuantifiers() {
    return(disjoin(pJuncts.removeNumericalQuantifiers(), pSymbolTable));
  }

  public OPFormula minimizeNegations() {
    return(disjoin(pJuncts.minimizeNegations(), pSymbolTable));
  }

  public OPFormula maximizeQuantifiers() {
    return _maximizeQuantifiers(pJuncts.maximizeQuantifiers());

  }

  /**
   * Folds the disjuncts right to left, so [a, b, c] becomes _maximizeQuantifiers(a,
   * _maximizeQuantifiers(b, c)). removeFirstFormula shortens the list the recursion works on. An
   * empty list gives null, not "false".
   */
  private OPFormula _maximizeQuantifiers(OPFormulaList maximizedJuncts) {
    int count = maximizedJuncts.count();
    if (count == 1) {
      return maximizedJuncts.firstFormula();
    } else if (count > 1) {
      OPFormula f = maximizedJuncts.removeFirstFormula();
      return _maximizeQuantifiers(f, _maximizeQuantifiers(maximizedJuncts));
    } else {
      // no juncts to combine
      return null;
    }
  }

  public OPFormula minimizeQuantifiers() {
	  OPFormulaList newJuncts = pJuncts.minimizeQuantifiers();
	  // Uses a reference comparison, so it relies on minimizeQuantifiers returning the same list
	  // when nothing changed.
	  if (newJuncts == pJuncts) {
		  // nothing changed, so we can reuse this object
		  return this;
	  } else {
		  // juncts changed, so we need a new object
    	  return disjoin(newJuncts, pSymbolTable);
	  }
  }

  private OPFormula _maximizeQuantifiers(OPFormula f1, OPFormula f2) {

    // Existentials are pulled outward before universals, and the f1 checks come before the f2
    // checks. So for (Ex P) V (Ay Q) the result is Ex Ay (P V Q), and changing the order changes
    // the quantifier prefix. Bound variables are pulled out as they stand, without renaming.
    if (f1 instanceof OPExistential) {

      OPExistential exi = (OPExistential) f1;
      return new OPExistential(exi.getBoundVar(),
                                 _maximizeQuantifiers(exi.getMatrixFormula(), f2),
                                 pSymbolTable);

    } else if (f2 instanceof OPExistential) {

      OPExistential exi = (OPExistential) f2;
      return new OPExistential(exi.getBoundVar(),
                                 _maximizeQuantifiers(f1, exi.getMatrixFormula()),
                                 pSymbolTable);

    } else if (f1 instanceof OPUniversal) {

      OPUniversal uni = (OPUniversal) f1;
      return new OPUniversal(uni.getBoundVar(),
                               _maximizeQuantifiers(uni.getMatrixFormula(), f2),
                               pSymbolTable);

    } else if (f2 instanceof OPUniversal) {

      OPUniversal uni = (OPUniversal) f2;
      return new OPUniversal(uni.getBoundVar(),
                               _maximizeQuantifiers(f1, uni.getMatrixFormula()),
                               pSymbolTable);
    } else if (f1 instanceof OPDisjunction && f2 instanceof OPDisjunction) {
    	// Concatenates the disjuncts of f2 onto f1's own disjunct list in place, so f1 itself
    	// changes and is returned; no new disjunction is built. Any other holder of f1's list sees
    	// the added disjuncts.
    	OPDisjunction conj1 = (OPDisjunction) f1;
    	OPFormulaList juncts1 = conj1.getDisjuncts();
    	OPDisjunction conj2 = (OPDisjunction) f2;
    	OPFormulaList juncts2 = conj2.getDisjuncts();
    	Enumeration e = juncts2.formulae();
    	while (e.hasMoreElements()) {
    		juncts1.addFormula((OPFormula) e.nextElement());
    	}
    	return f1;
    } else if (f1 instanceof OPDisjunction) {
    	OPDisjunction conj = (OPDisjunction) f1;
    	OPFormulaList juncts = conj.getDisjuncts();
    	juncts.addFormula(f2);
    	return f1;
    } else if (f2 instanceof OPDisjunction) {
    	OPDisjunction conj = (OPDisjunction) f2;
    	OPFormulaList juncts = conj.getDisjuncts();
    	// f1 goes in front so that the left-to-right order of the disjuncts is the same as in the
    	// unmerged formula.
    	juncts.addFormulaFirst(f1);
    	return f2;
    } else {
      return new OPDisjunction(f1, f2, pSymbolTable);
    }
  }

  public OPFormula simplify() {
    // Flattens nested disjunctions before simplifying. disjoin then collapses a result of zero or
    // one disjuncts to "false" or to the single formula.
    return(disjoin(flatten().simplifyDisjunction(), pSymbolTable));
  }

  public OPFormula skolemize(OPTermList existentials, OPTermList universals) {
    return(disjoin(pJuncts.skolemize(existentials, universals), 
    		pSymbolTable));
  }

  public OPFormula maximizeConjunctions() {

	  // Splits the disjuncts into conjunctions and the rest. The rest are joined into a single
	  // base disjunction, and each conjunction is then distributed over it. For example, (A & B) V
	  // C V (D & E) starts from [C] and becomes [C V A, C V B], then [C V A V D, C V B V D, C V A
	  // V E, C V B V E].
	  OPFormulaList newJuncts = pJuncts.maximizeConjunctions();

	  // for the implementation of distribute, we need to split the
	  // list of disjuncts into two sets - those that are
	  // conjunctions and those that are not.  To figure this out, we
	  // iterate over the list and sort the disjuncts into two new lists
	  OPFormulaList conjunctions = new OPFormulaList(pSymbolTable);
	  OPFormulaList nonConjunctions = new OPFormulaList(pSymbolTable);
	  Enumeration e = newJuncts.formulae();
	  while (e.hasMoreElements()) {
		  OPFormula f = (OPFormula) e.nextElement();
		  if (f instanceof OPConjunction) {
			  conjunctions.addFormula(f);
		  } else {
			  nonConjunctions.addFormula(f);
		  }
	  }

	  // for the implementation of distribute, we need a list containing
	  // a single disjunction formed from all the non-conjunctive juncts
	  // in the (original) disjunction
	  OPFormulaList baseDisjunctionList = new OPFormulaList(pSymbolTable);
	  // When there are conjunctions to distribute, the base is always built as a disjunction,
	  // even with zero or one disjuncts, because distribute casts it to OPDisjunction.
	  baseDisjunctionList.addFormula(conjunctions.count() == 0
			  ? disjoin(nonConjunctions, pSymbolTable)
			  : new OPDisjunction(nonConjunctions, pSymbolTable, true));
	  OPFormula result = distribute(conjunctions, baseDisjunctionList);

	  return result;

  }

  /** Distributes a list of conjunctions over a supplied list of
   * disjunctions, returning the conjunction of the resulting disjunctions.
   * Precondition: conjunctions contains only formulas
   * that are conjunctions; disjunctions contains only formulas that are
   * disjunctions.
   */
  public OPFormula distribute(OPFormulaList conjunctions, OPFormulaList disjunctions) {

    // With no conjunctions left, the disjunctions collected so far are simplified and conjoined,
    // giving the final CNF-style result.
    if (conjunctions.count() == 0) {

    	disjunctions = disjunctions.simplifyConjunction();
    	return OPConjunction.conjoin(disjunctions, pSymbolTable);

    } else {

      // Consumes the conjunctions list: its first element is removed on every call, so the
      // caller's list is empty when recursion ends. The number of disjunctions grows as the
      // product of the conjunct counts.
      OPFormulaList newDisjunctions = new OPFormulaList(pSymbolTable);
      OPFormula conjunction = conjunctions.firstFormula();
      conjunctions.removeFormula(conjunction);
    	  Enumeration e = ((OPConjunction) conjunction).getConjuncts().formulae();
    	  // One association is shared across all the copies made for this conjunction. This keeps
    	  // term copies consistent with each other within the step.
    	  TermAssociation association = new TermAssociation();
    	  while (e.hasMoreElements()) {
    		  OPFormula f = (OPFormula) e.nextElement();
    		  Enumeration g = disjunctions.formulae();
    		  while (g.hasMoreElements()) {
    			  OPDisjunction disjunction = (OPDisjunction) g.nextElement();
    			  // Each disjunction is copied before the conjunct is appended, so one disjunction
    			  // can feed several new ones without them sharing a disjunct list.
    			  OPDisjunction disjunctionCopy = new OPDisjunction(disjunction.getDisjuncts().copy(association), pSymbolTable, true);
    			  disjunctionCopy.getDisjuncts().addFormula(f.copy(association));
    			  newDisjunctions.addFormula(disjunctionCopy);
    		  }
    	  }

      return(distribute(conjunctions, newDisjunctions));

    }

  }

  /** Returns a list of all the disjuncts in this instance, where disjunctions
   * embedded as disjuncts have also been flattened in-line.  The list is a new
   * list, and not the original disjunction-formula list for this object.  When
   * the disjunction is a binary one [p V q], unless p or q are disjunctions,
   * the list is simply [p, q].   If p or q themselves were binary disjunctions,
   * the resulting list is flattened so that the embedding disjunctions are 
   * "removed" by setting the body of the lower disjunctions onto the list. */
  public OPFormulaList flatten() {
    OPFormulaList flat = new OPFormulaList(pSymbolTable);
    Enumeration e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      OPFormula f = (OPFormula) e.nextElement();
      if (f instanceof OPDisjunction) {
        // Recurses, so nesting at any depth is flattened. For example, p V (q V (r V s)) gives [p,
        // q, r, s].
        flat.addFormulaList(((OPDisjunction)f).flatten());
      } else {
        flat.addFormula(f);
      }
    }

    return flat;
  }

  /** Cause this instance to flatten itself: embedded disjunction
   * sub-formulas are replaced in-line by their flattened disjuncts,
   * and this instance is returned.
   */
  public OPDisjunction flattenInPlace() {
    OPFormulaList flat = new OPFormulaList(pSymbolTable);
    Enumeration e = pJuncts.formulae();
    while (e.hasMoreElements()) {
      OPFormula f = (OPFormula) e.nextElement();
      if (f instanceof OPDisjunction) {
        flat.addFormulaList(((OPDisjunction)f).flatten());
      } else {
        flat.addFormula(f);
      }
    }
    // replace the disjuncts of this disjunction with the flattened list
    pJuncts = flat;
    return this;
  }


  public boolean formulaMatch(OPFormula f, OPFormulaList substitution) {
    if (f instanceof OPDisjunction) {
      OPDisjunction d = (OPDisjunction) f;
      // Disjuncts are matched pairwise in order, with no reordering. The equal counts checked here
      // let the second enumeration be advanced without a hasMoreElements check.
      if( pJuncts.count() == d.getDisjuncts().count() ) {
        boolean result = true;
        Enumeration e = pJuncts.formulae();
        Enumeration cj = d.getDisjuncts().formulae();
        while (e.hasMoreElements() && result) {
          OPFormula g = (OPFormula)e.nextElement();
          OPFormula h = (OPFormula)cj.nextElement();
          result = g.formulaMatch(h, substitution);
        }
        return result;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public boolean formulaMatch(OPFormula f, OPFormulaList substitution, Hashtable vbinder) {
    if (f instanceof OPDisjunction) {
      OPDisjunction d = (OPDisjunction) f;
      if (pJuncts.count() == d.getDisjuncts().count()) {
        boolean result = true;
        Enumeration e = pJuncts.formulae();
        Enumeration cj = d.getDisjuncts().formulae();
        while (e.hasMoreElements() && result) {
          OPFormula g = (OPFormula)e.nextElement();
          OPFormula h = (OPFormula)cj.nextElement();
          result = g.formulaMatch(h, substitution, vbinder);
        }
        return result;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }


  /** Is a DNF clause; always false. */
  public boolean isConjunctionOfLiterals() {
    return false;
  }

  public boolean isDisjunctionOfLiterals() {
    boolean result = true;
    Enumeration e = pJuncts.formulae();
    while (e.hasMoreElements() && result) {
      OPFormula f = (OPFormula)e.nextElement();
      // Each disjunct must itself be a disjunction of literals, which makes this disjunction a
      // clause. isCNF relies on this.
      result &= f.isDisjunctionOfLiterals();
    }
    return result;
  }

  /** Return true if every disjunct is in DNF. */
  public boolean isDNF() {
    boolean result = true;
    Enumeration e = pJuncts.formulae();
    while (e.hasMoreElements() && result) {
      OPFormula f = (OPFormula)e.nextElement();
      result &= f.isDNF();
    }
    return result;
  }

  public boolean isCNF() {
    return(isDisjunctionOfLiterals());
  }

  public boolean containsOnlyNotAnd() {
    return(false);
  }

  public boolean containsOnlyNotOr() {
    boolean result = true;
    Enumeration e = pJuncts.formulae();
    while (e.hasMoreElements() && result) {
      OPFormula f = (OPFormula)e.nextElement();
      result &= f.containsOnlyNotOr();
    }
    return result;
  }


  public OPFormula fixJuncts() {
    // A one-disjunct disjunction is replaced by its fixed disjunct rather than wrapped again.
    if(1 == pJuncts.count()) {
      return pJuncts.formulaAt(0).fixJuncts();
    } else {
      return disjoin(pJuncts.fixJuncts(), pSymbolTable);
    }
  }


}
