package dravezo.zen.proofdriver;

import java.util.Collection;

import dravezo.zen.repdriver.OPDRepDriver;

/**
 * The driver of a whole proof. A proof stores its driver as one of its step representations, so a
 * proof driver is also a representation driver. Rule and goal drivers reach each other through it.
 */
public interface OPDProofDriver extends OPDRepDriver {
	/**
	 * Returns the rule driver for the given internal representation name, or null if there is none.
	 */
	public OPDRuleDriver getRuleDriver(String repName);

	/**
	 * Returns the goal driver for the given internal representation name, or null if there is none.
	 */
	public OPDGoalDriver getGoalDriver(String repName);

	/**
	 * Returns every goal driver of the proof.
	 */
	public Collection getGoalDrivers();
}
