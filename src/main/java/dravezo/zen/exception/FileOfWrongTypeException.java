package dravezo.zen.exception;

/**
 * Exception thrown when an Dravezo application tries to open a file and the file is found
 * to be of the wrong type.
 */

public class FileOfWrongTypeException extends OPException {
	/**
	 * Signals that an opened file turned out to be of an unexpected type.
	 */
	private static final long serialVersionUID = 1L;

	public FileOfWrongTypeException(String message) {
		super(message);
	}
}
