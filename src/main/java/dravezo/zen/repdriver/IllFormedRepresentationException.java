package dravezo.zen.repdriver;

import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * Indicates that a representation is ill formed, i.e., it does not conform 
 * to the syntax of its language.  
 * 
 */
public class IllFormedRepresentationException extends Exception {
	private static final long serialVersionUID = 1L;
	private OPDStatusObject status;
	
	/**
	 * Carries the status to report for the ill-formed representation; it may be null if the caller
	 * passes none.
	 */
	public IllFormedRepresentationException(String message, 
			OPDStatusObject status) {
		super(message);
		this.status = status;
	}
	
	public OPDStatusObject getStatus() {
		return status;
	}
}
