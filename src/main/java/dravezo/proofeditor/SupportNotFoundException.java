/*
 * A PEException for a support that cannot be found, carrying a message string.
 */
package dravezo.proofeditor;

public class SupportNotFoundException extends PEException {

	public SupportNotFoundException(String stuff) {
		super(stuff);
	}

}
