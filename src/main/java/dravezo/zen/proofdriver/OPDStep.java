package dravezo.zen.proofdriver;

import java.util.List;

import dravezo.zen.archive.OPCodable;
import dravezo.zen.repdriver.OPDRepDriver;

/**
 * An OPDStep describes the contents and structure of a step of a proof.
 * Since some logics record structural differences between steps,
 * it is recommended that this
 * object be subclassed to model these structural relationships between steps.
 * However, sometimes a simpler model of structure is used, as in OPDSimpleStep.
 * What a specialized step object would add is a way to click-up into the
 * structure of the proof, which is therefor reflective of the reasoning steps.
 * Implementations of this interface should also override clone() so that
 * this type of object can be cloned.
 */

public interface OPDStep
{

	/**
	 * Step state codes: 0 is regular, 1 premise, 2 given, 3 number.
	 */
	public static final int STEP_STATE_REGULAR = 0;
	public static final int STEP_STATE_PREMISE = 1;
	public static final int STEP_STATE_GIVEN = 2;
	public static final int STEP_STATE_NUMBER = 3;

	/*==================================================================================*
	 * P U B L I C   M E T H O D S
	 *==================================================================================*/

	public OPDStep getPrevHierStep();

	/**
	 * Return true if this step is a proof step, false if it is a simple step.
	 */

	public boolean isProof();

	/**
	 * Return the representation driver by the given internal name from this
	 * step.  Note: the internal repname is the
	 * channel for the driver.  Also note: this is a channel for the object
	 * in the body of the step.  The content of the object can be anything
	 * that an implementation of OPDRepDriver wants it to be.
	 */

	public OPDRepDriver getDriver(String repName);

	/**
	 * If the index can be made into a string with this method.
	 */

	public String getSeqIndex();

	/**
	 * Return an enumeration of OPDStepInfo objects for this step,
	 * if there are any.
	 */

	public OPDStepInfoEnumeration getOPDSIEnumeration();

	/**
	 * Return an enumeration of just OPDStepInfo objects that
	 * represent the given internal representation name, if there
	 * are any.
	 */

	public OPDStepInfoEnumeration getOPDSIEnumeration(String repName);

	/**
	 * Sometime this may be useful.  In particular, a representation
	 * driver needs to know about its proof driver.
	 */

	public OPDProofDriver getProofDriver();

	/**
	 * Pairs with getProofDriver. Representation drivers reach their proof driver through the step.
	 */
	public void setProofDriver(OPDProofDriver proofDriver);

	/**
	 * Return a human representation that should be used by a
	 * representation driver.  The first is only useful if the step
	 * supports an internal representation whose repname is the
	 * named one.
	 */

	public OPDStepInfo getRepresentation(String repName);

	/**
	 * The no-argument form returns the step's default representation, as opposed to one chosen by
	 * repName.
	 */
	public OPDStepInfo getRepresentation();

	/**
	 * Return a human representation driver.
	 */

	public OPDRepDriver getRepresentationDriver(String repName);

	/**
	 * Rep driver for the default representation, as opposed to one chosen by repName.
	 */
	public OPDRepDriver getRepresentationDriver();

	/**
	 * When a rep driver is created to go with an internal representation
	 * the startDriver method is called.  Afterwards, if it is decided
	 * to mess with that representation's driver, one should do it with a line
	 * or a step or a line-on-step.  This method is a convenience method
	 * for those drivers (e.g., goal-driver) that may need to do lots.
	 */

	public void startRepDrivers();

	/**
	 * Return the status object that is a list of some feedback from
	 * the state of each representation driver at this step.  The
	 * feedback item is a drivers associate.
	 */

	public OPDStatusObject getOPDStatusObject();

	/**
	 * A driver can look at this info to make or to find information
	 * about the state of the entire proof.  For example, a driver can
	 * store things that should be global for the proof at the proof.
	 * Another driver can look around to find the driver of this info,
	 * if it qualifies.
	 */

	public OPCodable getProofWideInfo(String clientName);

	/**
	 * Remove the current status object, if any.  The driver that
	 * created this free-able status object (a problem until garbage
	 * collection) should send the freshStatusObject() to the proof
	 * driver.
	 */

	public OPDStatusObject clearOPDStatus();

	/**
	 * Clear the current status and then return the clear status.
	 * This method is nice for drivers since it saves some steps
	 * freeing the object and doing other various things, as well
	 * as being the free-ing of something ensured by garbage
	 * collection.  The caller needs to know this, since it needs
	 * to free the object.
	 */

	public OPDStatusObject getClearOPDStatus();

	/**
	 * Return the inference rule for this step.
	 */

	public OPDInferenceRule getRule();

	/**
	 * The rule as seen by the named internal representation, as opposed to the step's general
	 * rule.
	 */
	public OPDInferenceRule getRule(String repName);

	/**
	 * Return the proof that this step was contained in.
	 * The OPDStep objects used in simple drivers can return null.
	 */

	public OPDProof getSuperProof();

	/**
	 * Return whether or not this step has been marked.
	 */

	public boolean getMark();

	/**
	 * Set whether or not this step is marked.  For example, one
	 * may want to mark steps to do an operation on multiple
	 * steps.
	 */

	public void setMark(boolean val);

	/**
	 * Clear all marks.
	 */

	public void clearAllMarks();

	/**
	 * Return the index of this step in the flat structure-item list.
	 * The index will be of the deepest structure-item.
	 */

	public String getIndex();

	/**
	 * Return a list of constants in boxing scopes for this step.
	 */

	public List getBoxedConstants();

	/**
	 * OPDStep objects should all implement the clone method which ought to
	 * show in detail any super (or sub) class clone constructor that may need
	 * to be called, and them restore as of ganz und gar a copy of the original.
	 */

	public Object clone() throws CloneNotSupportedException;
}
