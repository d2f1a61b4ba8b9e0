package dravezo.zen.proofdriver;

/**
 * This exception class is for when a step driver attempts to do an operation
 * creating a structure item and failing for some reason.
 *
 */

public class StepNotCreatedException extends OPDException
{
	/**
	 * Serializable through OPDException. The version is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	public StepNotCreatedException(String s)
	{
		// The message describes the structure item that could not be created.
		super(s);
	}
}
