package dravezo.sentential.vocabulary;

/** An interface providing information about symbols and other vocabulary
	* elements.  All getters should run snappily!
	*/

public interface VocabularyItem 
{
		/** Returns the string by which buttons representing this symbol
		 * inside the panel display to users, and which is to be inserted into
		 * the editor.
		 */
		public String getString();
		/** Returns true if buttons representing this symbol including the symbol
		 * should be anti-aliased.  Probably only true for special symbols (not 
		 * regular alphabetic characters).
		 */
		public boolean getAntiAlias();
		/** Returns the character, if any, which is the keyboard shortcut for this 
		 * symbol, or null if there is no shortcut.
		 */
		public Character getShortcut();
}
