package dravezo.zen.exception;

/**
 * Dravezo exception thrown when an Dravezo application tries to open up a file
 * when an open reference already exists.
 *
 */

public class FileAlreadyOpenException extends OPException {
	
	/**
	 * Raised when a file is opened again while a reference to it is already open.
	 */
	private static final long serialVersionUID = 1L;

	public FileAlreadyOpenException(String message) {
		super(message);
	}
}
