package dravezo.zen.proofdriver;

import java.util.Vector;

/**
 * A step that is itself a proof: an ordered sequence of simple steps and subproofs.
 */
public interface OPDProof extends OPDStep {
	/**
	 * Returns the steps of this proof in order; subproofs appear as single OPDProof steps.
	 */
	public Vector getSteps();
}
