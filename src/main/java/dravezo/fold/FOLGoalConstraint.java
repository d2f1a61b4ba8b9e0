package dravezo.fold;

import dravezo.zen.proofdriver.OPGoalConstraint;

/**
 * A goal constraint on first-order steps, such as which connectives a proof may use; FOL rules
 * receive the goal's constraints of this kind.
 */
public interface FOLGoalConstraint extends OPGoalConstraint {
}
