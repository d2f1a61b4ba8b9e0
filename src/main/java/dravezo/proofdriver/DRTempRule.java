package dravezo.proofdriver;

import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDSimpleStepRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.repdriver.IllFormedRepresentationException;

/**
 * A simple rule used to check if a step has a "well-formed" representation and answer an
 * <code>OPDStatusObject</code> with it.
 */

public class DRTempRule extends OPDSimpleStepRule {
    /**
     * Checks the given step.
     */
    @Override
    public OPDStatusObject check(OPDSimpleStep step) {
        // A well-formed step still fails with -3 because no rule was chosen; an ill-formed one
        // gives -2 or the exception's own status.
        try {
            if (step.allRepresentationsWellFormed())
                return new OPDStatusObject(-3, "A rule must be chosen at this step", "A rule must be chosen at this step");
        } catch (IllFormedRepresentationException ex) {
            return ex.getStatus();
        }
        return new OPDStatusObject(-2, "A representation at this step is not well formed", "A representation at this step is not well formed");
    }

    @Override
    public String toString() {
        return "unspecified rule";
    }
}
