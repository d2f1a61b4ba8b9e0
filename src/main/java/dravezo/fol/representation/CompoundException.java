package dravezo.fol.representation;

/**
 * An exception thrown when binding a variable to a term that
 * contains a compound.
 *
 */
public class CompoundException extends BlocksLangException {
    private static final long serialVersionUID = 1L;

	/**
	 * Thrown when a bound term contains a compound.
	 */
	public CompoundException(String msg) { super(msg); }
}
