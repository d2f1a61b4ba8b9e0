package dravezo.zen.exception;

/**
 * This exception is thrown by the Dravezo face when an Dravezo application 
 * tries to save, but has no write permission.
 */

public class BeanNotSavedCantWriteException extends  BeanNotSavedException {
	/**
	 * This is a narrower save failure caused by missing write permission. It can be caught as
	 * BeanNotSavedException.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotSavedCantWriteException(String message) {
		super(message);
	}
}
