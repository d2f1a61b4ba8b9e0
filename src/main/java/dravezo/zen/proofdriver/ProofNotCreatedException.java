package dravezo.zen.proofdriver;

/**
 * This exception class is for when a proof cannot be made for whatever reason.
 *
 */

public class ProofNotCreatedException extends OPDException
{
	/**
	 * Serializable through OPDException. The version is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	public ProofNotCreatedException(String s)
	{
		// The message describes why the proof could not be created.
		super(s);
	}
}
