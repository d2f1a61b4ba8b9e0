package dravezo.zen.proofdriver;

import dravezo.zen.repdriver.IllFormedRepresentationException;
import dravezo.zen.repdriver.OPDRepDriver;

/**
 * An object that describes an internal representation of the step.
 * This object doesn't need to be OPCodable, but it is conceptually an
 * additional way a an OPCodable object within an OPCodable object.
 *
 */

public interface OPDStepInfo
{

	/*==================================================================================*
	 * P U B L I C   M E T H O D S
	 *==================================================================================*/

	/**
	 * Return the name of the function of the representation.  For example,
	 * "Formula", "Proof", "OldStyleGoal", to describe the kind of payload
	 * the repData returns.  This can't just be a class name, since
	 * sometimes the same class is used for different internal representation
	 * of a line by different rule drivers.
	 */

	public String getRepName();

	/**
	 * Return the data-rep that describes the content of this step.  Caller
	 * should know what kind of datarep.  The object returned should possess
	 * a clone method.
	 */

	public Object getRepData();

	/**
	 * For driver memory/structure reasons, this method is made available.
	 */

	public void setRepData(Object repData);

	/**
	 * Return the rep driver of the data rep.
	 */

	public OPDRepDriver getDriver();

	/**
	 * Return the internal repname for the driver.  Called the internal reponame,
	 * since this name will never change as the program evolves.  To get a nice
	 * user display of the name very likely the user of this method will
	 * want to do a driver call to get the display name for the driver.
	 */

	public String getInternalRepName();

	/**
	 * Returns the representation in ASCII format.
	 */

	public String toString();

	/**
	 * Returns true if the representation is well formed.
	 */

	public boolean representationIsWellFormed() throws IllFormedRepresentationException;

}
