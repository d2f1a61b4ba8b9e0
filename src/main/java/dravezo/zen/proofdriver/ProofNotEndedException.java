package dravezo.zen.proofdriver;

/**
 * This exception class is for when a proof cannot be ended.
 *
 */

public class ProofNotEndedException extends OPDException
{
	/**
	 * Serializable through OPDException. The version is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	public ProofNotEndedException(String s)
	{
		// The message describes why the proof could not be ended.
		super(s);
	}
}
