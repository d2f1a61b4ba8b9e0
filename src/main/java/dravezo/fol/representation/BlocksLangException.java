package dravezo.fol.representation;

/**
 * An exception thrown when binding a term to a variable that is
 * not in blocks language.
 *
 */
public class BlocksLangException extends Exception {
    private static final long serialVersionUID = 1L;

	/**
	 * Thrown for terms outside the blocks language.
	 */
	public BlocksLangException(String msg) { super(msg); }
}
