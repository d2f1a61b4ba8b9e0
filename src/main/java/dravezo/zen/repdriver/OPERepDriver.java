package dravezo.zen.repdriver;

import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.repeditor.OPERepEditor;

/**
 * An <CODE>OPERepDriver</CODE> is an extension to an <CODE>OPDRepDriver</CODE>
 * that allows representation drivers and their editors to interact.
 * 
 * 
 */
public interface OPERepDriver {
	/**
	 * Creates a representation editor.
	 * 
	 * @param goalRule rule which governs the goal associated with this driver.
	 *            May be null.
	 * 
	 * @return a representational editor for this driver.
	 */
	OPERepEditor createGoalSpecEditor(OPDGoalRule goalRule, boolean isLabellingConstraint);

	/**
	 * Installs a JRepertoireSupportComponent in the representation
	 * 
	 * @param oEditor The JRepertoireSupportComponent that needs to be
	 *            installed.
	 */
	void installConstraintsEditor(Object oEditor);

	/**
	 * Deinstalls a JRepertoireSupportComponent from the representation
	 * 
	 * @param oEditor JRepertoireSupportComponent to be uninstalled.
	 */
	void deinstallConstraintsEditor(Object oEditor);

	/**
	 * Installs a representation editor with this driver's driver and returns
	 * a handle to an object that AI uses to uninstall the editor from your
	 * editor.
	 * 
	 * @param edt editor that needs to get installed/uninstalled.
	 */
	Object installRepEditor(OPERepEditor edt);

	/**
	 * @return true if the representation has default info, e.g., a new step.
	 */
	boolean isDefault();
}
