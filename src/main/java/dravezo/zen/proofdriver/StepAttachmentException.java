package dravezo.zen.proofdriver;

/**
 * An exception during unifying the imbedding of an OPDProof object
 * into an OPDStep in the super proof.
 *
 */

public class StepAttachmentException extends OPDException
{
	/**
	 * Serializable through OPDException. The version is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	public StepAttachmentException(String s)
	{
		// The message describes why the proof could not be attached to its step.
		super(s);
	}
}
