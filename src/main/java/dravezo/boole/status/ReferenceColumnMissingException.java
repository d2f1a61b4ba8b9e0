package dravezo.boole.status;

/**
 * Thrown when a formula is evaluated and no reference column gives the
 * value of one of its atoms.
 */
public class ReferenceColumnMissingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String atom;

	/**
	 * The atom goes into the message and is kept for getAtom, so a caller can name the column that
	 * is needed.
	 */
	public ReferenceColumnMissingException(String atom) {
		super("A reference column is needed for " + atom + ".");
		this.atom = atom;
	}

	public String getAtom() {
		return atom;
	}
}
