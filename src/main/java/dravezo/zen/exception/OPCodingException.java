package dravezo.zen.exception;

import dravezo.zen.archive.OPTokenGenerator;

/**
 * Dravezo exception to indicate a problem while decoding or encoding a bean archive.
 */
public class OPCodingException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The token generator is set only through the constructors that take one, and it is null
	 * otherwise.
	 */
	protected OPTokenGenerator tokenGenerator;

	public OPCodingException() {}
	
	public OPCodingException(OPTokenGenerator tg) {
		this();
		tokenGenerator = tg;
	}

	public OPCodingException(String string) {
		super(string);
	}
	
	public OPCodingException(String string, OPTokenGenerator tg) {
		this(string);
		tokenGenerator = tg;
	}

}
