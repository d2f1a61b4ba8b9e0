/*
 * Coding exception carrying a line number, which the only constructor sets and lineNumber()
 * returns.
 */
package dravezo.zen.exception;

public class OPDeserializationException extends OPCodingException {
	private static final long serialVersionUID = 1L;
	int lineNumber = -1;

	public OPDeserializationException(String string, int lineNumber) {
		super(string);
		this.lineNumber = lineNumber;
	}
	
	public int lineNumber() { return lineNumber; }
	
}
