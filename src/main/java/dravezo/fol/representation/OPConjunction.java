package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents a conjunction 
 */

public class OPConjunction extends NAryFormula
{
   //----------------------------------------------------------------------
   // PUBLIC CONSTRUCTORS
   //----------------------------------------------------------------------

   /**
    * public constructor 
    *
    * @param juncts a <code>OPFormulaList</code> value
    * @param opSymbolTable a <code>OPSymbolTable</code> value
    */

   public OPConjunction( OPFormulaList juncts,  OPSymbolTable opSymbolTable )
   {
      this( juncts, opSymbolTable,  true );
   }

   /**
    * public constructor 
    *
    * @param juncts a <code>OPFormulaList</code> value
    * @param opSymbolTable a <code>OPSymbolTable</code> value
    * @param safe a <code>boolean</code> value
    */

   public OPConjunction( OPFormulaList juncts,  OPSymbolTable opSymbolTable, boolean safe ) 
   {
      this( juncts, null, opSymbolTable, safe );
   }

   /**
    * constructor for special constructs using position 
    * information 
    *
    * @param juncts a <code>OPFormulaList</code> value
    * @param pR a <code>PosnRecordInterface</code> value
    * @param opSymbolTable a <code>OPSymbolTable</code> value
    * @param safe a <code>boolean</code> value
    */

   public OPConjunction( OPFormulaList juncts, PosnRecordInterface pR, OPSymbolTable opSymbolTable, boolean safe )
   {
      super( juncts, pR, opSymbolTable, safe );
   }

   /**
    * public constructor 
    *
    * @param f1 a <code>OPFormula</code> value
    * @param f2 a <code>OPFormula</code> value
    * @param opSymbolTable a <code>OPSymbolTable</code> value
    */

   public OPConjunction( OPFormula f1, OPFormula f2,  OPSymbolTable opSymbolTable )
   {
      this( f1, f2, null, opSymbolTable ); 
   }

   public OPConjunction( OPFormula f1, OPFormula f2, PosnRecordInterface pR, OPSymbolTable opSymbolTable )
   // binary conjunction with position information
   {
      super( f1, f2, pR, opSymbolTable );
   }

   /**
    * creates a new instance of the same subtype of formula as
    * this one and with the given list of conjuncts.
    * Override this method in each class below this one.
    *
    * @param juncts a <code>OPFormulaList</code> value
    * @param symtab a <code>OPSymbolTable</code> value
    * @param safe a <code>boolean</code> value
    * @return a <code>NAryFormula</code> value
    */
   public NAryFormula newInstance( OPFormulaList juncts, OPSymbolTable symtab, boolean safe )
   {
      return new OPConjunction( juncts, symtab, safe );
   }

   protected OPFormula zeroJunctsValue( OPSymbolTable symtab )
   {
      // True is the value of an empty conjunction, matching conjoin.
      return new OPTruthVal( true, symtab );
   }

   //----------------------------------------------------------------------------------
   //  Auxiliary methods
   //----------------------------------------------------------------------------------

   /**
    * returns a formula equivalent to the conjunction of all the formulas in flist.
    *
    * @param flist a <code>OPFormulaList</code> value
    * @param symtab a <code>OPSymbolTable</code> value
    * @return a <code>OPFormula</code> value
    */
   public static OPFormula conjoin( OPFormulaList flist, OPSymbolTable symtab )
   {
      // Zero conjuncts collapse to true, the identity for conjunction. A single conjunct is
      // returned unwrapped, so callers may get back something that is not an OPConjunction.
      switch ( flist.count() )
      {
       case 0:
	  return new OPTruthVal( true, symtab );

       case 1:
	  return flist.formulaAt(0);

       default:
	  return new OPConjunction( flist, symtab );
      }
   }
     

   //----------------------------------------------------------------------
   // ACCESSOR METHODS
   //----------------------------------------------------------------------

   /**
    * returns: a list of the conjuncts
    *
    * @return an <code>OPFormulaList</code> value
    */

   public OPFormulaList getConjuncts( )
   {
      // This is the internal list itself. Adding to it, as _maximizeQuantifiers does, changes this
      // conjunction.
      return pJuncts;
   }

    //----------------------------------------------------------------------
    // BASIC FORMULA METHODS
    //----------------------------------------------------------------------

   /**
    * simple evaluation method, returns null if the truth value 
    * of the formula is unknown
    * 
    * the value is true if all conjuncts are true
    * the value is false if any conjunct is false 
    *
    * @return a <code>Boolean</code> value
    */

   public Boolean evaluate()
   {
      boolean b = true;
      for ( int i = 0; i < pJuncts.count(); i++ )
      {
         // Any unknown conjunct makes the whole result unknown, even if an earlier conjunct was
         // false; [false, unknown] gives null. An empty list gives true.
         Boolean p = pJuncts.formulaAt(i).evaluate();   
         if ( p == null )
         {
            return null; 
         }
	 else if ( p.equals( Boolean.FALSE ))
         {
	    b = false;
         }
      }
      return new Boolean( b );
   }

   // true if this is a two-conjunct conjunction of a formula and its negation
public boolean isFalse()
{
 	if (2 != pJuncts.count())
 		return false;
 	else
 	{
 		OPFormula first = pJuncts.formulaAt(0);
 		OPFormula second = pJuncts.formulaAt(1);
 		int firstCount = 0;
 		int secondCount = 0;
 		while(first instanceof OPNegation)
 		{
 			firstCount++;
 			first = ((OPNegation)first).getNegated();
 		}
 		while(second instanceof OPNegation)
 		{
 			secondCount++;
 			second = ((OPNegation)second).getNegated();
 		}
 		// The loops above walked first and second down to their innermost formula, so the
 		// originals are fetched again before one negation is stripped.
 		first = pJuncts.formulaAt(0);
 		second = pJuncts.formulaAt(1);
 		// Only a difference of exactly one negation counts. For ~~P and ~P the counts are 2 and 1,
 		// one negation is removed from the first, and ~P is compared with ~P. For P and ~~P the
 		// counts are 0 and 2, so the result is false. The cast is sound because the larger count
 		// is at least 1.
 		if (firstCount == secondCount+1)
 			return ((OPNegation)first).getNegated().identical(second);
 		else if (secondCount == firstCount+1)
 			return ((OPNegation)second).getNegated().identical(first);
 		else
 			return false;
 	}
 }

   /**
    * 'middle-level' method to produce user-friendly strings.
    * The following produces obvious results when parentFormula is a
    * propositional connective with higher precedence than this one, or 
    * or when it is null.  Otherwise outer parentheses are produced.
    * Implementation: if precedence of parent's connective is less than mine,
    *    output first and last juncts enclosed in parentheses
    *
    * @param parent an <code>OPFormula</code> value
    * @param uniqueVars a <code>boolean</code> value
    * @param mode an <code>OutputMode</code> value
    * @param sb a <code>StringBuffer</code> value
    */

   public void toString( OPFormula parent, boolean uniqueVars, OutputMode mode, StringBuffer sb )
   {
      super.toString( parent, uniqueVars, mode, sb, " " + getConnectiveString(mode) + " " );
   }

   public String getConnectiveString(OutputMode mode)
   {
     switch (mode)
     {
       case UNICODE:
           return "∧";
       case HTML:
           return "&#8743;";
       case LATEX:
           return  "\\wedge ";
       // PROLOG and ASCII share the same symbol.
       case PROLOG:
       case ASCII:
           return "&";
       default:
           // Each output mode needs its own case here, otherwise printing fails at run time.
           throw new IllegalArgumentException("Unexpected output mode: "+mode);
     }
   }

   /**
    * identical() checks that f is exactly an OPConjunction, then
    * compares the conjuncts of this and f
    *
    * @param f an <code>OPFormula</code> value
    * @param s an <code>OPSubstitution</code> value
    * @return a <code>boolean</code> value
    */

   public boolean identical( OPFormula f, OPSubstitution s ) 
   {
      // An exact class test, so an instance of a subclass never counts as identical. unify below
      // uses instanceof and accepts subclasses.
      if ( ! ( OPConjunction.class.equals(f.getClass() )))
      {
	 return false;
      }
      else
      {
	 return pJuncts.identical( ((OPConjunction)f).getConjuncts(), s ); 
      }
   }

   /**
    * identical( f, s, t, t1 ) checks that f is exactly an OPConjunction,
    * then compares the conjuncts of this and f using the given terms
    *
    * @param f an <code>OPFormula</code> value
    * @param s an <code>OPSubstitution</code> value
    * @param t an <code>OPTerm</code> value
    * @param t1 an <code>OPTerm</code> value
    * @return a <code>boolean</code> value
    */

   public boolean identical( OPFormula f, OPSubstitution s, OPTerm t, OPTerm t1 ) 
   {
      if ( ! ( OPConjunction.class.equals(f.getClass() )))
      {
	 return false;
      }
      else
      {
	 return pJuncts.identical( ((OPConjunction)f).getConjuncts(), s, t, t1 ); 
      }
   }

   //-----------------------------------------------------------------------
   // FORMULA TRANSFORMATION METHODS
   //-----------------------------------------------------------------------

   /**
    * method needed by formulas involving connectives
    *
    * @param f an <code>OPFormula</code> value
    * @param theta a <code>Substitution</code> value
    * @param varConstraint an <code>int</code> value
    * @param considerInstances a <code>boolean</code> value
    * @param nonMatchOK a <code>boolean</code> value
    * @param throwException a <code>boolean</code> value
    * @return a <code>Substitution</code> value
    * @exception UnificationException if an error occurs
    */

   public Substitution unify( OPFormula f, 
			      						Substitution theta, 
			      						int varConstraint, 
			      						boolean considerInstances, 
			      						boolean nonMatchOK, 
                           boolean throwException )
   throws UnificationException
   {
      // This structural mismatch is thrown whatever throwException says. That flag only reaches
      // the list unification.
      if ( ! ( f instanceof OPConjunction )) throw new StructureFailure( 
         this, f );
      return pJuncts.unify(
         ((OPConjunction)f).getConjuncts(), 
	      theta, varConstraint, 
	      considerInstances, nonMatchOK, throwException );
   }

   /**
    * returns an equivalent to this that has no implications or bijections
    *
    * @return an <code>OPFormula</code> value
    */


   public OPFormula removeImpsAndBics()
   {
      OPFormulaList newJuncts = pJuncts.removeImpsAndBics(); 
      // Rewriting conjuncts can produce duplicates, so the list is reduced again before conjoin
      // collapses any 0- or 1-element result.
      newJuncts = newJuncts.simplifyConjunction();
      return conjoin( newJuncts, pSymbolTable );
   }


   /**
    * returns an equivalent to this that has no numerically quantified formulas
    * @return an <code>OPFormula</code> value
    */

   public OPFormula removeNumericalQuantifiers()
   {
      OPFormulaList newJuncts = pJuncts.removeNumericalQuantifiers(); 
      return conjoin( newJuncts, pSymbolTable );
   }

   /**
    * returns an equivalent to this with negations minimized in each conjunct
    *
    * @return an <code>OPFormula</code> value
    */

   public OPFormula minimizeNegations()
   {
      OPFormulaList newJuncts = pJuncts.minimizeNegations();
      // As in removeImpsAndBics, the rewritten conjuncts may repeat and are reduced before
      // conjoining.
      newJuncts = newJuncts.simplifyConjunction();
      return conjoin( newJuncts, pSymbolTable ); 
   }

   /**
    * returns an equivalent to this in which all quantifiers have
    *     maximum scope
    *
    * @return an <code>OPFormula</code> value
    */

   public OPFormula maximizeQuantifiers()
   {
      return _maximizeQuantifiers( pJuncts.maximizeQuantifiers() );
   }

   private OPFormula _maximizeQuantifiers( OPFormulaList maximizedJuncts )
   // Implementation: 
   //    RECURSIVE STEP remove first formula and combine it with the result
   //         for the rest
   //    BASE STEP return the single remaining formula
   {
      int count = maximizedJuncts.count();

      // Base Step: one left

      if ( count == 1 )
      {
         return maximizedJuncts.firstFormula();
      }

      // Recursive Step: if some left
      else if ( count > 1 )
      {
         OPFormula f = maximizedJuncts.removeFirstFormula();
         // removeFirstFormula shrinks the list passed in, so the recursion folds from the right:
         // [A, B, C] becomes combine(A, combine(B, C)), and the caller's list is left holding only
         // the last formula.
         return _maximizeQuantifiers( f, _maximizeQuantifiers( maximizedJuncts ));
      }

      // no juncts
      return null;
   }

   public OPFormula minimizeQuantifiers()
   {
     OPFormulaList newJuncts = pJuncts.minimizeQuantifiers();
     // A reference comparison. When the list method hands back the same list, this formula is
     // returned as it is and no new one is built.
     if (newJuncts == pJuncts)
        return this;
     else
        return conjoin( newJuncts, pSymbolTable );
   }

   /**
    * Existentials are tested before universals and f1 before f2, so for (Ax P) & (Ey Q) the result
    * is Ey Ax (P & Q): the existential of f2 ends up outermost.
    */
   private OPFormula _maximizeQuantifiers( OPFormula f1, OPFormula f2 )
   // Implementation: pull quantifiers of either formula outward
   //   (existentials first, then universals), then combine the
   //   remaining unquantified formulas into one conjunction
   {
      if ( f1 instanceof OPExistential )
      {
         OPExistential exi = (OPExistential)f1;
         return new OPExistential( exi.getBoundVar(),
				    _maximizeQuantifiers( exi.getMatrixFormula(), f2 ), pSymbolTable );
      }

      else if ( f2 instanceof OPExistential )
      {
         OPExistential exi = (OPExistential)f2;
         return new OPExistential( exi.getBoundVar(), 
				    _maximizeQuantifiers( f1, exi.getMatrixFormula() ), pSymbolTable );
      }

      else if ( f1 instanceof OPUniversal )
         {
            OPUniversal uni = (OPUniversal)f1;
            return new OPUniversal( uni.getBoundVar(), 
				     _maximizeQuantifiers( uni.getMatrixFormula(), f2), pSymbolTable ); 
         }

      else if ( f2 instanceof OPUniversal )
      {
         OPUniversal uni = (OPUniversal)f2;
         return new OPUniversal( uni.getBoundVar(), 
				  _maximizeQuantifiers( f1, uni.getMatrixFormula()), pSymbolTable );
      }

         // if we got here, there are no more qf,s
      else if (( f1 instanceof OPConjunction ) && ( f2 instanceof OPConjunction ))
        {
          OPConjunction conj1 = (OPConjunction)f1;
          OPFormulaList juncts1 = conj1.getConjuncts();
          OPConjunction conj2 = (OPConjunction)f2;
          OPFormulaList juncts2 = conj2.getConjuncts();
          for ( Enumeration e = juncts2.formulae(); e.hasMoreElements();)
	   juncts1.addFormula( (OPFormula) (e.nextElement()) );
          return f1;
        }
      else if ( f1 instanceof OPConjunction )
        {
          OPConjunction conj = (OPConjunction)f1;
          OPFormulaList juncts = conj.getConjuncts();
          juncts.addFormula( f2 );
          return f1;
        }
      else if ( f2 instanceof OPConjunction )
        {
          OPConjunction conj = (OPConjunction)f2;
          OPFormulaList juncts = conj.getConjuncts();
          juncts.addFormulaFirst( f1 );
          return f2;
        }
      else
         return new OPConjunction( f1, f2, pSymbolTable );
   }

   /**
    * returns a simplified equivalent of this, with nested
    * conjunctions flattened
    *
    * @return an <code>OPFormula</code> value
    */

   public OPFormula simplify()
   {
      // Flattening first lets simplifyConjunction see the conjuncts of nested conjunctions as
      // siblings, for example duplicates across levels.
      OPFormulaList flist = flatten().simplifyConjunction();
      return conjoin( flist, pSymbolTable );
   }

   /**
    * For skolemization of conjuncts, we just skolemize
    * each conjunct against the substitution - see OPFormulaList.skolemize()
    * 
    * @param substitution an <code>OPTermList</code> value
    * @param scopeList an <code>OPTermList</code> value
    * @return an <code>OPFormula</code> value
    */

   public OPFormula skolemize( OPTermList substitution, OPTermList scopeList )
   {
      return conjoin( pJuncts.skolemize( substitution, scopeList ), pSymbolTable );
   }

   //-----------------------------------------------------------------------------------
   // Formula transformation methods for T-rules
   //-----------------------------------------------------------------------------------

   /*
   *   return an equivalent formula with conjunctions maximized
   *   in each conjunct
   */

   public OPFormula maximizeConjunctions()
   {
      OPFormulaList newJuncts = pJuncts.maximizeConjunctions();

      // newJuncts may be all duplicates so reduce again
      newJuncts = newJuncts.simplifyConjunction();
      return conjoin( newJuncts, pSymbolTable );
   }

   // -----------------------------------------------------------------
   //        Flattening convenience methods
   // -----------------------------------------------------------------

   public OPFormulaList flatten()
   {
      OPFormulaList flat = new OPFormulaList( pSymbolTable );
      for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements();  )
      {
         OPFormula f = (OPFormula)e.nextElement();
         if ( f instanceof OPConjunction )
         {
            flat.addFormulaList( ((OPConjunction)f).flatten() );
         }
         else
         {
            flat.addFormula( f );
         }
      }
      return flat;
   }

   /**
    * Only this object's list is replaced. The nested conjunctions are read through flatten and
    * left as they were.
    */
   public OPConjunction flattenInPlace()
   {
      OPFormulaList flat = new OPFormulaList( pSymbolTable );
      for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements();  )
      {
         OPFormula f = (OPFormula)e.nextElement();
         if ( f instanceof OPConjunction )
         {
            flat.addFormulaList( ((OPConjunction)f).flatten() );
         }
         else
         {
            flat.addFormula( f );
         }
      }
      pJuncts = flat;
      return this;
   }

   public boolean formulaMatch( OPFormula f, OPFormulaList substitution )
   // Basic idea: check that each formula in this conjunction matches at
   // least one of the conjuncts of f.
   {
      if ( f instanceof OPConjunction )
      {
	 OPConjunction c = (OPConjunction) f;
	 if ( pJuncts.count() != c.getConjuncts().count() )
	   return false;
	 else
	   {
	     boolean result = true;
	     OPFormulaList l = c.getConjuncts().copy();
	     for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result; )
	       {
		 OPFormula g = (OPFormula) e.nextElement();
		 // search c for a match
		 for ( int i = 0; i < l.count(); i++ )
		   {
		     OPFormula h = l.formulaAt( i );
		     if ( g.formulaMatch( h, substitution ))
		       {
			 break;
		       }
		     // didn't find a match in this pass
		     if ( i == l.count() -1 )
		       result = false;
		   }
	       }
	     return result;
	   }
      }
      return false;
   }

   public boolean formulaMatch( OPFormula f, OPFormulaList substitution, Hashtable termSubstitution )
   // Basic idea: check that each formula in this conjunction matches at
   // least one of the conjuncts of f.
   {
      if ( f instanceof OPConjunction )
      {
	 OPConjunction c = (OPConjunction) f;
	 if ( pJuncts.count() != c.getConjuncts().count() )
	   return false;
	 else
	   {
	     boolean result = true;
	     OPFormulaList l = c.getConjuncts().copy();
	     for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result; )
	       {
		 OPFormula g = (OPFormula) e.nextElement();
		 // search c for a match
		 for ( int i = 0; i < l.count(); i++ )
		   {
		     OPFormula h = l.formulaAt( i );
		     if ( g.formulaMatch( h, substitution, termSubstitution ))
		       {
			 break;
		       }
		     // didn't find a match in this pass
		     if ( i == l.count() -1 )
		       result = false;
		   }
	       }
	     return result;
	   }
      }
      return false;
   }

      // TEST METHODS FOR FORMULAS

   // return true if this is a conjunction of literals (conjunction occurs first, lowest)

   public boolean isConjunctionOfLiterals()
   {
      boolean result = true;
      // The loop stops at the first conjunct that fails. An empty conjunction counts as true.
      for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result; )
      {
         OPFormula f =(OPFormula) e.nextElement();
         result &= f.isConjunctionOfLiterals();
      }
      return result;
   }

   // a conjunction is never a disjunction of literals

   public boolean isDisjunctionOfLiterals()
   {
      return false;
   }

   // return true if every conjunct is in conjunctive normal form

   public boolean isCNF()
   {
      boolean result = true;
      for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result; )
      {
         OPFormula f = (OPFormula) e.nextElement();
         result &= f.isCNF();
      }
      return result;
   }


   // a conjunction is in disjunctive normal form only if it is
   // a conjunction of literals

   public boolean isDNF()
   {
      // A conjunction of literals is a single DNF clause. Any other conjunction does not count as
      // DNF here.
      return isConjunctionOfLiterals();
   }

   // returns true if a formula has only disjunctions 
   // and negations

   public boolean containsOnlyNotOr()
   {
      // Any conjunction contains an "and", so this is always false.
      return false;
   }

   // returns true if a formula has only conjunctions 
   // and negations

   public boolean containsOnlyNotAnd()
   {
      boolean result = true;
      for ( Enumeration e = pJuncts.formulae(); e.hasMoreElements() && result; )
      {
         OPFormula f = (OPFormula) e.nextElement();
         result &= f.containsOnlyNotAnd();
      }
      return result;
   }

   // --------- Other rules

   /**
    * bring this to canonical form - fix it's conjuncts
    *
    * @return an <code>OPFormula</code> value
    */

   public OPFormula fixJuncts()
   {
      return conjoin( pJuncts.fixJuncts(), pSymbolTable );
   }

   public OPFormula canonicalizeForAna()
   {
      return conjoin( pJuncts.canonicalizeForAna(), pSymbolTable );
   }

   //-----------------------------------------------------------------------------
   //  Proof Automation Methods
   //-----------------------------------------------------------------------------

   public OPFormula stdVars( int nestingLevel, int polarity )
   {
      return conjoin(pJuncts.stdVars( nestingLevel, polarity ), pSymbolTable );
   }
}
