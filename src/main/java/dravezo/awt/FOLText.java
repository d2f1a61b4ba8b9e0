package dravezo.awt;

/** FOLText converts between the FOL symbol characters and the ASCII
 *   characters that stand in for them.
 */

public class
FOLText
{

 /** alternative if/iff symbols; also mapped to ASCII when converting from FOL */
private static final boolean _fStupidity = false;
/**
 * convertFromFOL lists these next to FOLIf and FOLIff as case labels in one switch, so each pair
 * must stay distinct constants for that switch to compile; with the flag false, convertToFOL never
 * produces them.
 */
private static final char FOLIfStupid = '⊃';
private static final char FOLIffStupid = '≡';

  /** range of chars which can be part of FOLText */
  public static int FirstChar = '«', LastChar = 8870;
  public static final char FOLNot         =  '¬';
  public static final char FOLMultiply    =  '×';
  public static final char FOLIn          =  '∈';
  public static final char FOLNotEqual    =  '≠';
  public static final char FOLIf          =  (_fStupidity) ? FOLIfStupid : '→';
  public static final char FOLIff         =  (_fStupidity) ? FOLIffStupid :'↔';
  public static final char FOLAnd         =  '∧';
  public static final char FOLExists      =  '∃';
  public static final char FOLForall      =  '∀';
  public static final char FOLOr          =  '∨';
  public static final char FOLSubseteq    =  '⊆';
  public static final char FOLBottom      =  '⊥';

  public static final char ASCIISpace   = ' ';
  /**
   * Both '!' and '~' become '¬' in convertToFOL, but convertFromFOL always gives back '~', so a
   * round trip turns '!' into '~'.
   */
  public static final char oldASCIINot        =  '!';
  public static final char ASCIINot = '~';
  public static final char ASCIINotEqual   =  '#';
  public static final char ASCIIIf      =  '$';
  public static final char ASCIIIff     =  '%';
  public static final char ASCIIAnd     =  '&';
  public static final char ASCIIIn      =  '\\';
  public static final char ASCIIExists  =  '/';
  public static final char ASCIISubseteq   =  '_';
  public static final char ASCIIForall  =  '@';
  public static final char ASCIIOr      =  '|';
  public static final char ASCIIBottom  =  '^';
	public static final char ASCIIMultiply	=	'*';

	public static char
	convertFromFOL( char uc )
	{
		switch(uc) {
			  case FOLNot:      return(ASCIINot);
			  case FOLAnd:      return(ASCIIAnd);
			  case FOLIf:
			  case FOLIfStupid:		return(ASCIIIf);  
			  case FOLIff:
			  case FOLIffStupid:		return(ASCIIIff);
			  case FOLForall: return(ASCIIForall);
			  case FOLExists:  return(ASCIIExists);
			  case FOLIn:   return(ASCIIIn);
			  case FOLOr:     return(ASCIIOr);
			  case FOLBottom:   return(ASCIIBottom);
			  case FOLSubseteq: return(ASCIISubseteq);
			  case FOLNotEqual: return(ASCIINotEqual);
			  case FOLMultiply: return(ASCIIMultiply);
			}
/* return all other normal characters unchanged */
      return(uc);
   }

   public static String
   convertFromFOL( String folString )
	 {
		// A null input yields an empty String instead of an exception.
		return(null == folString) 
			? new String("")
			: convertFromFOL(folString, 0, folString.length());
	 }
   
   public static String
   convertFromFOL( String folString, int bgn, int end )
	 {
  	  // The range is half-open: bgn 2 and end 5 give lth 3, covering indexes 2, 3 and 4.
  	  int	lth = end - bgn;

		if( null == folString || 0 >= folString.length() || 0 >= lth ) return new String("");
		else {
			char[]	charBuf = new char[lth];
			// getChars throws an IndexOutOfBoundsException when bgn is negative or end exceeds the
			// length, since only lth ≤ 0 is caught above.
			folString.getChars( bgn, end, charBuf, 0 );
			for ( int k = 0; k < lth; ++k ) {
				charBuf[k] = convertFromFOL( charBuf[k] );
			}
			return new String ( charBuf, 0, lth );
		}
	 }
   
	public static char
	convertToFOL( char fol )
	{
		// As in the reverse table, unmatched characters keep their value; fol is reassigned only
		// on a match.
		switch(fol) {
				case ASCIINot:
				case oldASCIINot: 															fol = FOLNot; break;
				case ASCIIAnd:	     														fol = FOLAnd; break;
				case ASCIIIn:	     														fol = FOLIn; break;
				case ASCIIBottom:	     													fol = FOLBottom; break;
				case ASCIIExists:	    													fol = FOLExists; break;
				case ASCIIForall:	     													fol = FOLForall; break;
				case ASCIIIf:	      														fol = (_fStupidity) ? FOLIfStupid : FOLIf; break;
				case ASCIIIff:	     														fol = (_fStupidity) ? FOLIffStupid : FOLIff; break;
				case ASCIIOr:	      														fol = FOLOr; break;
				case ASCIISubseteq:	    												fol = FOLSubseteq; break;
				case ASCIINotEqual:																			fol = FOLNotEqual; break;
				case ASCIIMultiply:																			fol = FOLMultiply; break;
				}
			return fol;
		}

   /** replaces a String containing ASCII stand-ins with one containing the FOL symbols */
   public static String
   convertToFOL( String s )
 {
  // toCharArray hands over a fresh copy, so the in-place conversion leaves s untouched; a null s
  // throws NullPointerException here.
  char[] folText = convertToFOL(s.toCharArray());
  return(new String(folText));
 }

   /** converts the array in place and returns it */
   public static char[]
   convertToFOL( char[] folText )
 {
      // The caller's array is overwritten and the same reference is returned.
      for(int i=0; i<folText.length; i++) folText[i] = convertToFOL(folText[i]);
      return(folText);
 }

   /* returns charBuf, or a new buffer if it is null or smaller than capacity */
   public static char[]
   ensureCharBufCapacity( char[] charBuf, int capacity )
	 {
		// A replacement buffer starts zero-filled, and the old contents are not copied; for
		// example, length 4 with capacity 10 yields a new char[10].
		if (null == charBuf || charBuf.length < capacity) charBuf = new char[capacity];
    return(charBuf);
 	 }
}
