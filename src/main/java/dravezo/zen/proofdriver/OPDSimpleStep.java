package dravezo.zen.proofdriver;

import java.util.ArrayList;

import dravezo.zen.repdriver.IllFormedRepresentationException;

/**
 * A step that makes one claim, justified by a rule and the steps it cites as support.
 */
public interface OPDSimpleStep extends OPDStep {
	/**
	 * Returns the steps (with their representations) cited as support for this step.
	 */
	public OPDSupport getSupport();

	/**
	 * Returns true if every representation of this step is well formed.
	 */
	public boolean allRepresentationsWellFormed() throws IllFormedRepresentationException;

	/**
	 * Returns the constants boxed at this step.
	 */
	public ArrayList getConstantsVector();
}
