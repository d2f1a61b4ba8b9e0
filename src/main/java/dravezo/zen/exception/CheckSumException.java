package dravezo.zen.exception;

/**
 * Exception thrown when Dravezo application's files check sum has been corrupted.
 */
public class CheckSumException extends OPException {
	/**
	 * Signals that a file's check sum does not match its contents.
	 */
	private static final long serialVersionUID = 1L;

	public CheckSumException(String message) {
		super(message);
	}
}
