package dravezo.util.proof;

import dravezo.zen.proofdriver.OPDStep;

/**
 * Predicate supplied to the traversal methods; returning true stops the search.
 */
public interface StepTest
{

	/**
	* @param step the step to test
	* @return true if the step passes the test, false if not
	*/
	public boolean testStep(OPDStep step);
}
