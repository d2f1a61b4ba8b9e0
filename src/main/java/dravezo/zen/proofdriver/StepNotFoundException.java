package dravezo.zen.proofdriver;

/**
 * This exception is for when a step was expected to be able to be
 * found in the proof via its index.
 *
 */

public class StepNotFoundException extends OPDException
{
	/**
	 * Serializable through OPDException. The version is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	public StepNotFoundException(String s)
	{
		// The message should identify the index that was not found.
		super(s);
	}
}
