/*
 * Stores formula text and converts formula strings between the parser's ASCII operator characters
 * and Unicode display symbols, both ways, with static methods. The instance methods only store the
 * text: getTextForParser converts it, and toString returns it unchanged.
 */
package dravezo.fol;

public class FOLString implements FOLConstants {
	private String text;
	
	/**
	 * The text starts empty, so getTextForParser then returns an empty string.
	 */
	public FOLString() {
		text = "";
	}
	
	public FOLString(String text) {
		this.text = text;
	}
	
	public static String getTextForDisplay(String text) {
		return toUnicodeFOL(text);
	}
	
  /**
   * text must be non-null, because String.replace on a null reference throws NullPointerException.
   * For example, "~P&Q" becomes UNICODE_NOT, P, UNICODE_AND, Q.
   */
  public static String toUnicodeFOL(String text){
    text=text.replace(ASCII_BOT,UNICODE_BOT);
    text=text.replace(ASCII_AND,UNICODE_AND);
    text=text.replace(ASCII_OR,UNICODE_OR);
    text=text.replace(ASCII_NOT,UNICODE_NOT);
    text=text.replace(ASCII_IF,UNICODE_IF);
    text=text.replace(ASCII_IFF,UNICODE_IFF);
    text=text.replace(ASCII_ALL,UNICODE_ALL);
    text=text.replace(ASCII_EXI,UNICODE_EXI);
    text=text.replace(ASCII_NEQ,UNICODE_NEQ);
    text=text.replace(ASCII_MULT,UNICODE_MULT);
    text=text.replace(ASCII_IN,UNICODE_IN);
    text=text.replace(ASCII_SUBSETEQ,UNICODE_SUBSETEQ);
    

    // ASCII_EXI_NUM is not among the single characters replaced above, so it survives until these
    // two-character replacements. For example, "`3" becomes UNICODE_EXI3, while a digit outside 2
    // to 9 after it is left unchanged.
    text=text.replace(ASCII_EXI_NUM+"2",String.valueOf(UNICODE_EXI2));
    text=text.replace(ASCII_EXI_NUM+"3",String.valueOf(UNICODE_EXI3));
    text=text.replace(ASCII_EXI_NUM+"4",String.valueOf(UNICODE_EXI4));
    text=text.replace(ASCII_EXI_NUM+"5",String.valueOf(UNICODE_EXI5));
    text=text.replace(ASCII_EXI_NUM+"6",String.valueOf(UNICODE_EXI6));
    text=text.replace(ASCII_EXI_NUM+"7",String.valueOf(UNICODE_EXI7));
    text=text.replace(ASCII_EXI_NUM+"8",String.valueOf(UNICODE_EXI8));
    text=text.replace(ASCII_EXI_NUM+"9",String.valueOf(UNICODE_EXI9));
    return text;
  }
	
	public String getTextForParser(){
		return getTextForParser(text);
	}
  
	
  /**
   * Reverses toUnicodeFOL, and returns null for null input. Each numbered existential expands back
   * into ASCII_EXI_NUM plus its digit, so UNICODE_EXI3 becomes two characters.
   */
  public static String getTextForParser(String unicodeText){
  	if (null == unicodeText) {
  		return null;
  	}
    String asciiText=unicodeText.replace(UNICODE_AND,ASCII_AND);
    asciiText=asciiText.replace(UNICODE_OR,ASCII_OR);
    asciiText=asciiText.replace(UNICODE_NOT,ASCII_NOT);
    asciiText=asciiText.replace(UNICODE_IF,ASCII_IF);
    asciiText=asciiText.replace(UNICODE_IFF,ASCII_IFF);
    asciiText=asciiText.replace(UNICODE_BOT,ASCII_BOT);
    asciiText=asciiText.replace(UNICODE_ALL,ASCII_ALL);
    asciiText=asciiText.replace(UNICODE_EXI,ASCII_EXI);
    asciiText=asciiText.replace(UNICODE_NEQ,ASCII_NEQ);
    asciiText=asciiText.replace(UNICODE_MULT,ASCII_MULT);
    asciiText=asciiText.replace(UNICODE_IN,ASCII_IN);
    asciiText=asciiText.replace(UNICODE_SUBSETEQ,ASCII_SUBSETEQ);
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI2),ASCII_EXI_NUM+"2");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI3),ASCII_EXI_NUM+"3");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI4),ASCII_EXI_NUM+"4");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI5),ASCII_EXI_NUM+"5");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI6),ASCII_EXI_NUM+"6");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI7),ASCII_EXI_NUM+"7");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI8),ASCII_EXI_NUM+"8");
    asciiText=asciiText.replace(String.valueOf(UNICODE_EXI9),ASCII_EXI_NUM+"9");
    return asciiText;
  }

	public String toString() {
		return text;
	}
}
