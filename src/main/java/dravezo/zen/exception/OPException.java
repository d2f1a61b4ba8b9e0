package dravezo.zen.exception;

/**
 * An exception specific to an dravezo application.
 */
public class OPException extends Exception {
	/**
	 * Root of the Dravezo checked exceptions. The coding exceptions extend Exception directly
	 * and are not part of this hierarchy.
	 */
	private static final long serialVersionUID = 1L;

	public OPException() {
		super();
	}

	public OPException(String message) {
		super(message);
	}

	public OPException(String message, Throwable cause) {
		super(message, cause);
	}

}
