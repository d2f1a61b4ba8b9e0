package dravezo.zen.proofdriver;

import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.archive.OPCodable;

/**
 * This class is included in this package since
 * drivers that are described in terms of OPDStep (OPDProof) objects
 * extend this class.
 *
 * dravezoBeanStart() is for the purpose of telling an dravezo
 * subbus to get ready to begin.
 */

public abstract class DravezoDriver implements DravezoBeanFace, OPCodable
{

	/*==================================================================================*
	 * V A R I A B L E S
	 *==================================================================================*/

	protected OPDProofDriver pProofDriver;
	/**
	 * Set from the proof driver in initDriver and again in dravezoBeanStart, so the later call
	 * wins.
	 */
	public boolean _fHeadless = false;
	public DravezoFace _fDravezo;

	/*==================================================================================*
	 * P U B L I C   M E T H O D S
	 *==================================================================================*/

	// Drops the references to the proof driver and the dravezo face

	public void closingRepresentation()
	{
		// After this call getDravezo returns null until dravezoBeanStart is called again.
		pProofDriver = null;
		_fDravezo = null;
	}

	/**
	 * The default has no save info and returns null.
	 */
	public Object getSaveInfo()
	{
		return null;
	}

	/**
	 * Return an Object[] containing all the info someone would want
	 * to know about a proof driver.
	 *
	 * The default driver has nothing special.
	 */

	public Object[] getDriverInfo()
	{
		// An empty array, never null, so callers can iterate without a null check.
		return new Object[0];
	}

	/**
	 * Return true if this driver ought to be operating in a mode
	 * in which it doesn't actually do anything; for example,
	 * a driver should not open any windows.
	 */

	public boolean isHeadless()
	{
		return _fHeadless;
	}

	/**
	 * Return the internal rep name of the driver.  This name won't
	 * change over time, particularly after documents go out, etc.
	 */

	abstract public String getInternalRepName();

	/**
	 * Return the name of the driver to a human.  Client must call getInternalRepName()
	 * get the unchanging interal factory-key.  Only for display to the user, in
	 * driver identification windows, etc.
	 */

	abstract public String getDisplayRepName();

	public void initDriver(OPDProofDriver opd)
	{
		pProofDriver = opd;
		// opd must be non-null. The headless flag is copied from it at initialisation only.
		_fHeadless = opd.isHeadless();
	}

	/**
	 * A hook for releasing memory when the driver is being closed.
	 * The default does nothing.
	 */

	public void killWithoutRemorse()
	{}

	/**
	 * This method gets called when a new hosting work-space is being created
	 * for this bean.  Internally, the drivers are created en-mass without
	 * much initialization, but before they are actually ever used they ought
	 * to be started up.
	 */

	public void dravezoBeanStart(DravezoFace dravezo, boolean isHeadless)
	{
		_fDravezo = dravezo;
		_fHeadless = isHeadless;
	}

	/**
	 * This method has a different name than for other beans in order to
	 * distinguish it from the dravezoBeanStart method that is on a bean
	 * by bean basis.
	 */

	public void dravezoBeanUIStart(DravezoFace dravezo, boolean isHeadless)
	{
		// Default:  nothing.
	}

	public DravezoFace getDravezo()
	{
		return _fDravezo;
	}

	/**
	 * A shallow clone: the copy shares the proof driver and dravezo references.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
