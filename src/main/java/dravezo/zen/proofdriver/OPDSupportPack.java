package dravezo.zen.proofdriver;

/**
 * An interface for objects that can be considered a member of the
 * support for the step which the OPDSupport belongs to.
 */

public interface OPDSupportPack
{
	/**
	 * May return null of there is no OPDStep.
	 */

	public OPDStep getOPDStep();

	/**
	 * May return null if there is no OPDStepInfo.
	 */

	public OPDStepInfo getOPDStepInfo();

	/**
	 * Set whether or not this OPDSupport is bracketed.
	 */

	public void setBracketed(boolean bracketed);

	/**
	 * Returns true if this OPDSupport is bracketed.
	 */

	public boolean isBracketed();

	/**
	 * Returns a string describing this support object.
	 */

	public String toString();
}
