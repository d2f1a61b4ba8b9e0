/*
 * Coding exception that also names the archive field involved. Only the (message, fieldName)
 * constructor sets the name; every other constructor leaves it as the empty string.
 */
package dravezo.zen.exception;

import dravezo.zen.archive.OPTokenGenerator;

/**
 * Exception specific to a field in an archive.
 * 
 */
public class OPCodingFieldException extends OPCodingException {
		
	private static final long serialVersionUID = 1L;
	private String _fFieldName = "";
	
	
	public OPCodingFieldException() {
		super();
	}
	
	public OPCodingFieldException(OPTokenGenerator tg) {
		super(tg);
	}

	public OPCodingFieldException(String string) {
		super(string);
	}
	
	public OPCodingFieldException(String string, OPTokenGenerator tg) {
		super(string, tg);
	}
	
	public OPCodingFieldException(String string, String fieldName) {
		// Chains through the message-only constructor, so no token generator is recorded.
		this(string);
		_fFieldName = fieldName;
	}
	
	public String getFieldName() {
		return _fFieldName;
	}
	
}
