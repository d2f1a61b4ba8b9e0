/*
 * Base for formulas that join two subformulas. The two sides are never reassigned after
 * construction, and most queries combine the two sides' results by sum, and, or, max or
 * concatenation. Transformations rebuild through newFormulaCopyIfNeeded, which returns this
 * formula when both new sides are the same objects and the symbol table is unchanged, and
 * otherwise asks the subclass's newInstance for a formula of its own connective. Navigation by
 * position record checks this formula's own record, then searches the left side before the right.
 */
package dravezo.fol.representation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import dravezo.fol.util.TermComparator;

/** This class models formulas of the form ( [left] [connective] [right] )
 *
 */
abstract public class BinaryFormula extends OPFormula {
   protected final OPFormula pLeft;
   protected final OPFormula pRight;

   public BinaryFormula(OPFormula left, OPFormula right,
                        PosnRecordInterface pr,
                        OPSymbolTable symtab) {
      super(symtab, pr);
      pLeft = left;
      pRight = right;
   }

   protected abstract BinaryFormula newInstance(OPFormula left, OPFormula right,
			 							  				OPSymbolTable symtab);

   /** Returns this formula if both sides are unchanged, otherwise a new
    *  instance built from the given sides.
    */
   public OPFormula newFormulaCopyIfNeeded(OPFormula newLeft, OPFormula newRight) {
   	// This keeps this formula's symbol table, so only the two sides decide whether a new instance
   	// is built.
   	return newFormulaCopyIfNeeded(newLeft, newRight, pSymbolTable);
   }

   public OPFormula newFormulaCopyIfNeeded(OPFormula newLeft, OPFormula newRight, OPSymbolTable symtab) {
   	  // The comparison uses reference identity, not equals, so a side that was rebuilt but is
   	  // equal still forces a new instance.
   	  if (pLeft == newLeft && pRight == newRight &&
	  		  symtab == pSymbolTable) {
		 return this;
	  }

	  return newInstance(newLeft, newRight, symtab);
   }

   /********************************************************************
	*
    *  Accessors for left and right
    *
    *******************************************************************/

   public OPFormula getLeft() { return pLeft; }

   public OPFormula getRight() { return pRight; }

   public int countOccurs(OPTerm t) {
      return pLeft.countOccurs(t) + pRight.countOccurs(t);
   }

   public boolean occursFree(OPVariable v) {
	  return pLeft.occursFree(v) || pRight.occursFree(v);
   }

   public void constants(OPTermList constants) {
      pLeft.constants(constants);
      pRight.constants(constants);
   }

   public void variables(OPTermList vars, boolean freeOnly) {
      pLeft.variables(vars, freeOnly);
      pRight.variables(vars, freeOnly);
   }

   public void compounds(OPTermList compounds) {
      pLeft.compounds(compounds);
      pRight.compounds(compounds);
   }

   public void schematics(OPTermList schematics) {
	  pLeft.schematics(schematics);
      pRight.schematics(schematics);
   }

   public void predicates(Vector blocksPreds, Vector uninterpPreds) {
      pLeft.predicates(blocksPreds, uninterpPreds);
      pRight.predicates(blocksPreds, uninterpPreds);
   }

   /**
    * Collects the arguments of both sides, without duplicates.
    */
   public OPTermList getArguments() {
	  // Left arguments come first, then any right arguments not already present. For example, a,b
	  // on the left and b,c on the right give a,b,c; repeats within one side are dropped too.
	  OPTermList args = new OPTermList();
	  OPTermList l = pLeft.getArguments();
	  OPTermList r = pRight.getArguments();

	  for (int i = 0; i < l.count(); ++i)
	  	  if (!args.contains(l.termAt(i))) args.addTerm(l.termAt(i));
	  for (int i = 0; i < r.count(); ++i)
	  	  if (!args.contains(r.termAt(i))) args.addTerm(r.termAt(i));

      return args;
   }
   
   public void setArgumentComparator(TermComparator comp) {
      pLeft.setArgumentComparator(comp);
      pRight.setArgumentComparator(comp);
   }

   public List<OPFormula> getAtomicSubformulae(boolean includePseudo) {
	  List<OPFormula> f = new ArrayList<OPFormula>();
	  f.addAll(pLeft.getAtomicSubformulae(includePseudo));
	  f.addAll(pRight.getAtomicSubformulae(includePseudo));
   	  return f;
   }

/* ********************
 * Structural Properties
 * *******************/

	public boolean isLiteral() { return false; }

	/**
	 * At this level a binary formula is never a literal, a pure conjunction or disjunction of
	 * literals, CNF or DNF, whatever its sides are.
	 */
	public boolean isConjunctionOfLiterals() { return false; }

	public boolean isDisjunctionOfLiterals() { return false; }

	public boolean isCNF() { return false; }

	public boolean isDNF() { return false; }

	/** should really be called "containsOnlyNNFConnectives" */
	public boolean isNNF() { return pLeft.isNNF() && pRight.isNNF(); }

	/**
	 * A binary formula counts as prenex only when neither side holds a quantifier.
	 */
	public boolean isPrenex() { return isQuantifierFree(); }

	public boolean isQuantifierFree() { return pLeft.isQuantifierFree() && pRight.isQuantifierFree(); }
	
   /**
    * These three return false regardless of the sides.
    */
   public boolean containsOnlyNotOr() { return false; }
   
   public boolean containsOnlyNotAnd() { return false; }
   
   public boolean containsOnlyBoolean() { return false; }

	public boolean containsNoUniversals() { return pLeft.containsNoUniversals() && pRight.containsNoUniversals(); }

	public boolean containsNoExistentials() { return pLeft.containsNoExistentials() && pRight.containsNoExistentials(); }

  /** Determines whether the formula is a sentence, given a list of
   *  terms for quantified variables that have already been bound.
   */
  public boolean isSentence(OPTermList qVars) {
	 // Both sides are checked against the same list of bound variables.
	 return pLeft.isSentence(qVars) && pRight.isSentence(qVars);
  }

	public boolean freeofPredicate(int pred) {
	   return pLeft.freeofPredicate(pred) && pRight.freeofPredicate(pred);
	}

  /**
   * The left side filters tl first and the right side sees only what remains. Once nothing
   * remains, the right side is not visited.
   */
  public OPTermList dontOccur(OPTermList tl) {
	 tl = pLeft.dontOccur(tl);
	 if (0 == tl.count()) {
		 return tl;
	 }
	 return pRight.dontOccur(tl);
  }

  public int functionDepth(){
  		return Math.max(pLeft.functionDepth(),pRight.functionDepth());
  }

  /**
   * The connective counts 1. For example, sides of complexity 1 and 3 give 5.
   */
  public int complexity() {
	  return 1 + pLeft.complexity() + pRight.complexity();
  }

  /**
   * Returns null when this formula has no position record or does not contain pr. Otherwise it
   * tries the left side, then the right, and falls back to its own record, so the innermost
   * containing expression wins.
   */
  public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
    if (null == pPosnRecord) {
		 return null;
    }

    if (!pPosnRecord.containsPosition(pr, properly)) {
		 return null;
    }
    PosnRecordInterface result = pLeft.smallestExpressionContaining(pr, properly);

    if (null != result) {
	    return result;
    }

    result = pRight.smallestExpressionContaining(pr, properly);

    if (null != result) {
		 return result;
	 }

    return pPosnRecord;
  }

  public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
    if (null == pPosnRecord) {
		 return null;
    }

    if (!pPosnRecord.containsPosition(pr, properly)) {
		 return null;
    }

    // The next sibling of the left side is the right side, and the previous sibling of the right
    // side is the left side. Any other position is searched in the left side, then the right.
    if (next && pr.equals(pLeft.getPosnRecord())) {
      return pRight.getPosnRecord();
    }

    if (!next && pr.equals(pRight.getPosnRecord())) {
      return pLeft.getPosnRecord();
    }

    PosnRecordInterface result = pLeft.siblingExpression(pr, properly, next);

    if (null != result) {
		 return result;
	 }

    return pRight.siblingExpression(pr, properly, next);
  }

  public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
    // Like the methods above, a null position record gives null.
    if (null == pPosnRecord) {
		 return null;
    }

    if (!pPosnRecord.containsPosition(pr, properly)) {
			 return null;
    }

    // When pr is this formula itself, child 0 is the left side and child 1 the right side; any
    // other index gives null.
    if (pr.equals(pPosnRecord)) {
      switch (child) {
        case 0:
          return pLeft.getPosnRecord();

        case 1:
          return pRight.getPosnRecord();
      }

      return null;
    }

    PosnRecordInterface result = pLeft.childExpression(pr, properly, child);

    if (null != result) {
		 return result;
	 }

    return pRight.childExpression(pr, properly, child);
  }
	
   /**
    * Unlike the transformations, copy always calls newInstance, so the result is a new formula
    * even when the sides are unchanged.
    */
   public OPFormula copy(TermAssociation association) {
      return newInstance(pLeft.copy(association), pRight.copy(association), pSymbolTable);
   }

   /**
    * When neither side is changed by the substitution, this same formula is returned.
    */
   public OPFormula substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
	  return newFormulaCopyIfNeeded(pLeft.substitute(source, target, strongIdentity),
			  								pRight.substitute(source, target, strongIdentity));
   }

   public OPFormula substitute(OPTerm source, OPAtom target, boolean strongIdentity) {
	  return newFormulaCopyIfNeeded(pLeft.substitute(source, target, strongIdentity),
			  			  					pRight.substitute(source, target, strongIdentity));
   }



   public OPFormula substituteFormulaForPredicate(int predicate,
										   OPFormula formula) {
		return newFormulaCopyIfNeeded(pLeft.substituteFormulaForPredicate
												 (predicate, formula),
												pRight.substituteFormulaForPredicate
												 (predicate, formula));
   }

   public OPFormula substituteFormulaForPredicate
				  (int predicate,
				   OPFormula formula,
				   OPTermList terms) {
		return newFormulaCopyIfNeeded(pLeft.substituteFormulaForPredicate
												 (predicate, formula),
												pRight.substituteFormulaForPredicate
													(predicate, formula));
   }

   // apply a Substitution to this formula, and return the result
   public OPFormula applySubst(Substitution subst){
      return newFormulaCopyIfNeeded(pLeft.applySubst(subst), pRight.applySubst(subst));
   }

    public OPFormula minimizeQuantifiers() {
	  return newFormulaCopyIfNeeded(pLeft.minimizeQuantifiers(),
			  				  				   pRight.minimizeQuantifiers());
   }

   /**
    * symtab is passed through, so a table different from this formula's yields a new instance even
    * when both sides are unchanged.
    */
   public OPFormula toTautLang(OPSymbolTable symtab, OPFormulaList flist) {
	  return newFormulaCopyIfNeeded(pLeft.toTautLang(symtab, flist),
			  							  pRight.toTautLang(symtab, flist), symtab);
   }

   public OPFormula renamePredicates(Vector renamePreds, OPSymbolTable symtab) {
	  return newFormulaCopyIfNeeded(pLeft.renamePredicates(renamePreds, symtab),
			  							  pRight.renamePredicates(renamePreds, symtab),
			  							  symtab);
   }

   /**
    * An exception from the left side propagates before the right side is processed.
    */
   public OPFormula replaceTV(OPSymbolTable symtab) throws BlocksLangException {
	  return newFormulaCopyIfNeeded(pLeft.replaceTV(symtab), pRight.replaceTV(symtab), symtab);
   }

   public OPFormula renameVariables(OPSymbolTable symtab) throws BlocksLangException {
	  return newFormulaCopyIfNeeded(pLeft.renameVariables(symtab),
			  					  		     pRight.renameVariables(symtab), symtab);
   }

   public OPFormula fixJuncts() {
	  return newFormulaCopyIfNeeded(pLeft.fixJuncts(), pRight.fixJuncts());
   }

   public OPFormula canonicalizeForAna() {
	  return newFormulaCopyIfNeeded(pLeft.canonicalizeForAna(), pRight.canonicalizeForAna());
   }
}
