package dravezo.zen.exception;

/** Exception thrown when an Dravezo application tries to open up a file, but is unable to.**/

public class FileNotFoundException extends OPException {
	/**
	 * This shares its simple name with java.io.FileNotFoundException, so imports must choose the
	 * intended one.
	 */
	private static final long serialVersionUID = 1L;

	public FileNotFoundException(String message) {
		super(message);
	}
}
