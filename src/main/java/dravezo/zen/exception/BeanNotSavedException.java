package dravezo.zen.exception;

/**
 * Dravezo exception thrown when an Dravezo application is unable to save a bean.
 */

public class BeanNotSavedException extends OPException {
	/**
	 * Base type for save failures. The two-argument constructor keeps the underlying cause.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotSavedException(String message) {
		super(message);
	}
	
	public BeanNotSavedException(String message, Throwable cause){
		super(message, cause);
	}
	
}
