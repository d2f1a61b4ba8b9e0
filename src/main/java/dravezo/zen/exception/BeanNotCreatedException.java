package dravezo.zen.exception;

/**
 * Exception thrown when a problem occurs trying to
 * instantiate a bean for an Dravezo application.
 **/

public class BeanNotCreatedException extends OPException {
	/**
	 * Thrown when the face cannot create a bean from its class name.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotCreatedException(String message) {
		super(message);
	}
}
