package dravezo.boole;

// A set of static constants shared among classes of the Boole package
 /* An "empty" cell is a cell with nothing in it. A "changed" cell */
 /* is a cell in which something has been typed or erased. A cell is "not a */
 /* sentence" if the PDP knows it is not a sentence; e.g.: "Fab & h". A cell is */
 /* a "sentence" if the PDP knows it is a sentence; e.g.: "Tba & ~(h v ~h)". */
 /* A cell is "pseudoatomic" if the most major connective in it is a quantifier; */
 /* e.g.: "(Ey) (Fya & ~Fyb)" */
public interface BooleConstants
{
  // Chars
  static public final char TRUE_CHAR   		= 'T';
 static public final char FALSE_CHAR  		= 'F';
 static public final char SPACE_CHAR  		= ' ';
 /**
  * Character code 0; it is distinct from SPACE_CHAR.
  */
 static public final char NULL_CHAR  		= (char)0;
 
  // Strings
  static public final String TRUE_STRING	= ""+TRUE_CHAR;
  static public final String FALSE_STRING	= ""+FALSE_CHAR;
  static public final String SPACE_STRING	= ""+SPACE_CHAR;
		  
 /* *States* */
 static public final int IS_EMPTY 		= 0;	// Cell is empty
 static public final int IS_CHANGED 		= 1;	// Cell has something in it; already parsed 
				// (no problems encountered)
 static public final int IS_NOT_SENTENCE 	= 2;	// PDP confirms that cell is not a sentence
 static public final int IS_SENTENCE 		= 3;	// PDP confirms that cell is a sentence
 static public final int IS_PSEUDO_ATOMIC 	= 4;	// Cell is not a sentence, has a q as major
	// connective
 
// Boole correctness encoding error codes
  /**
   * The statement is not included in the goal sentences.
   */
  public static final int EVAL_NOT_SENTENCES			= 0;
  /**
   * The statement is included, but not on the side required of it.
   */
  public static final int EVAL_WRONG_SIDE			= 1;
   /**
   * The statement is duplicated elsewhere in the table.
   */
  public static final int EVAL_DUPLICATES			= 2;
  /**
   * The statement passes the test, on the required side.
   */
  public static final int EVAL_PASSES			= 3;
}
