package dravezo.zen.repdriver;

import java.util.Collection;

import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofdriver.OPDStep;

/**
 * An <CODE>OPDRepDriver</CODE> represents the state of a representational 
 * driver (for example a sentential representation) in the context of a 
 * proof. This class provides methods which are used by the proof editor to
 * interact with or test the state of representation drivers, but it does 
 * not interact with the representation editor.
 */
public interface OPDRepDriver {
	/**
	 * Called on the verge of a save.
	 */
	void aboutToSave(boolean ignoreStyle);

	/**
	 * Gets a clipboard object, which may either be an
	 * <CODE>OPDStepObjectDescriptor</CODE> or <CODE>String</CODE>,
	 * representing the text selected in this driver's representation.
	 * 
	 * @return clipboard object
	 */
	Object getClipboardData();

	/**
	 * Sets the proof driver with which this representational driver is
	 * currently associated. The <CODE>OPDProofDriver</CODE> is used for
	 * outgoing links to manage changes in the state of the representation.
	 * 
	 * @param proofDriver current proof-driver for this representation
	 */
	void initDriver(OPDProofDriver proofDriver);

	/**
	 * Sets the representation driver to the state defined by the data in
	 * <CODE>clipboardData</CODE>. The <CODE>OPDStepObjectDescriptor</CODE>
	 * or <CODE>String</CODE> represents the new state of the representation.
	 * 
	 * @param clipboardData clipboard data which defines the new state.
	 */
	void resolveClipboardData(OPDStep goal, Object clipboardData);

	/**
	 * Sets the goal for which this representation acts as a justificaitonal
	 * argument.
	 * 
	 * @param goal goal for which this representation is a justification.
	 */
	void setGoal(OPDGoal goal);

	/**
	 * @return the goal associated with this step
	 */
	OPDGoal getGoal();

	/**
	 * Sets the step for which this representation acts as a justification
	 * (used by SimpleSteps and associated formula reps)
	 * 
	 * @param step step for which this representation is a justification.
	 */
	void setStep(OPDStep step);

	/**
	 * @return true if the representation in this driver is "false"
	 */
	boolean isFalse();

	/**
	 * A "true" answer here means that this step has a very simple
	 * representation that means you can press the yellow bash 
	 * icon and have it do something like state the representation 
	 * in a simple step.
	 *
	 */
	boolean isAutoConsistent();
	
	/**
	 * @return true if the representation is empty (i.e., no symbols).
	 */
	boolean isEmpty();
	

	/**
	 * Declared here so callers can clone through this interface type; implementations must make it
	 * public.
	 */
	Object clone() throws CloneNotSupportedException;

	/**
	 * Gets this representation driver's state information. The array contains
	 * a <CODE>String</CODE> and <CODE>OPDStepObjectDescriptor</CODE> that
	 * identify this representation driver's state. The <CODE>String</CODE>
	 * should be the name of the representation (i.e.
	 * <CODE>OPDRepresentationMetaDriver</CODE> name), and the
	 * <CODE>OPDStepObjectDescriptor</CODE> should describe the state of the
	 * representation or the clipboard descriptor used to create this
	 * representation driver.
	 * 
	 * @return a String and OPDStepObjectDescriptor that uniquely identify
	 *         this representation driver.
	 */
	public Object[] getDriverInfo();

	
	/**
	 * Called when the representation is being closed, probably
	 * because the representation is being replaced.
	 */
	public void closingRepresentation();
	
	/**
	 * Returns a key that uniquely identifies this representation among the
	 * other representations known to DraveZo.  The key should be in a
	 * namespace that encourages unique values; see the NAME field in
	 * OPDRepresentationMetaDriver.java for an example.
	 */
	public String getInternalRepName();

	/**
	 * Returns the info-only text, in HTML format, that appears in the 
	 * Representation Info box in the representation manager.
	 */
	public String getInfoText();

	/**
	 * If true, then this representation is one that exists behind the
	 * scenes and is not editable by the user.  In other words, it is
	 * headless; there is no head or user interface.
	 */
	public boolean isHeadless();

	/**
	 * @return true if the representation is well-formed and false otherwise.
	 */
	public boolean representationIsWellFormed() throws IllFormedRepresentationException;
	
	/**
	 * If this representation driver has formulas with variables in
	 * them, then returns a list of the names of the variables
	 * mentioned in the formulas.  Otherwise, returns null.
	 */
	public Collection getNamesInUse();
}
