package dravezo.zen.proofdriver;

import java.util.Collection;

import dravezo.zen.archive.OPCodable;

/**
 * An interface for factories that can construct an OPDStatusObject
 * solely for the purpose of declaring that certain sorts of
 * tests for wellformedness will be performed.  For example, it
 * may be decided that it is correct in a propositional logic to
 * one day to extend the language.  A OPGoalConstraint could be
 * created that can spawn the status objects that respect the
 * decision that don't allow lines with additional predicates to
 * be treated in the same way that old-style formulas were.
 */

public interface OPGoalConstraint extends OPCodable
{

	/**
	 * Depending on the proof-environment, given constraints,
	 * etc. etc., return an object that expresses what a test
	 * would have yielded when run against the given step's content.
	 */

	public OPDStatusObject checkConstraint(OPDSimpleStep step, Collection constraints,
										   int overrideMask);

	/**
	 * Reports whether this constraint takes precedence over oc2 when both apply.
	 */
	public boolean overrides(OPGoalConstraint oc2);

}
