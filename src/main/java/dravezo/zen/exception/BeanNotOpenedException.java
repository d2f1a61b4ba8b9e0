package dravezo.zen.exception;

/**
 * Exception thrown when the Dravezo face is unable to open a bean in an Dravezo 
 * application.
 */

public class BeanNotOpenedException extends OPException {
	/**
	 * Signals that the face could not open a bean.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotOpenedException(String message) {
		super(message);
	}
}
