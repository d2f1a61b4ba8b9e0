package dravezo.zen.stepdriver;

import dravezo.zen.repdriver.OPERepDriver;

/**
 * What a step editor sees of its step driver. The drivers of one step are chained to a head
 * driver, which holds the icon number the step shows.
 */
public interface StepDriverToStepEditorFace extends OPERepDriver {
	/**
	 * The name of the representation this driver holds.
	 */
	public String getRepresentationName();

	/**
	 * Every driver of one step should reach the same head, whose icon number the step shows.
	 */
	public StepDriverToStepEditorFace getHeadDriver();

	public void setHeadDriver(StepDriverToStepEditorFace head);

	/**
	 * The number of the icon shared by the drivers of one step.
	 */
	public int getIconNo();

	/**
	 * The state of the representation, as the editor and the clipboard pass it on.
	 */
	public Object[] getDriverInfo();

	/**
	 * Takes an array in the form that getDriverInfo returns.
	 */
	public void setDriverInfo(Object[] info);
}
