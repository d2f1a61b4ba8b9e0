package dravezo.zen.exception;

/**
 * Dravezo exception thrown when an Dravezo application is asked to do something
 * it hasn't been started for doing.
 *
 */

public class BeanNotStartedException extends OPException {
	/**
	 * Raised when a bean is asked to do work it was not started for.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotStartedException(String message) {
		super(message);
	}
}
