package dravezo.util.proof;

import java.util.Vector;

import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDStep;

/**
 * Walks the steps of a proof in display order, either back toward the start or forward into nested
 * subproofs, stopping at the first step a StepTest accepts.
 */
public class ProofTraversalUtilities
{
	/**
		Return true if step or a step above it (continuing into the
		enclosing proofs) passes the StepTest test.
	*/
	
	public static boolean traverseUp(OPDStep step, StepTest test) {
		//now traverse up until the step passes the test
		OPDProof proof = step.getSuperProof();
		// The step must belong to its superproof's step list; if indexOf returns -1 the loop below
		// never runs and only the enclosing proofs are searched.
		Vector steps = proof.getSteps();

		//get the index of the step to be traversed
		int index = steps.indexOf(step);

		//traverse until the step passes the test or the first step is reached
		for(int i = index; i >= 0; i--) {
			// The starting step itself is tested first, then each earlier sibling in turn.
			if(test.testStep((OPDStep)steps.get(i)))
				return true;
		} //end traversal loop

		//continue in the enclosing proof unless we're at the root
		if(proof.getSuperProof() != null)
			return traverseUp(proof, test);
		// Reached only at the root proof, which has no superproof.
		return false;
	};
	
	/**
	 * Searches the step and every later sibling, descending into each subproof; it does not climb
	 * out into the enclosing proof.
	 */
	public static boolean traverseDown
			(OPDStep step, StepTest test) {
		//we'll traverse down the steps, diving into subproofs if
		//necessary

		//First step is to get the step's superproof, and
		//all its substeps (we'll need those)

		OPDProof proof = step.getSuperProof();
		Vector steps = proof.getSteps();

		//now get the index of the step that's been passed in
		//(where we'll start traversal)

		int index = steps.indexOf(step);

		//begin traversal
		for(int i = index; i < steps.size(); i++) {
			OPDStep s = (OPDStep)steps.get(i);
			// Subproofs are never tested themselves, only their steps.
			if(s instanceof OPDProof) {
				//it's a subproof. Start traverseDown at the first step of the proof.
				OPDProof p = (OPDProof)s;
				// Assumes every subproof holds at least one step; an empty one makes get(0) throw.
				if(traverseDown((OPDStep)p.getSteps().get(0), test))
					return true;
			} //end if(s instanceof OPDProof)
			else if(test.testStep(s)) 
				return true;
		} //end traverse down loop

		//this indicates that the traversal has hit the end
		return false;
	};
	
}
