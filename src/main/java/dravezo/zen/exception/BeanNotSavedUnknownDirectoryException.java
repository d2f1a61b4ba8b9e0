package dravezo.zen.exception;

/**
 * Exception thrown when the Dravezo face cannot evaluate which directory 
 * an object belongs to in an Dravezo application. 
 */

public class BeanNotSavedUnknownDirectoryException extends BeanNotSavedException {
	/**
	 * This save failure means the owning directory of an object could not be determined.
	 */
	private static final long serialVersionUID = 1L;

	public BeanNotSavedUnknownDirectoryException(String message) {
		super(message);
	}
}
