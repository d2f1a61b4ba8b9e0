/*
 * Lays out proof components as a list and picks the gap between each neighbouring pair from the
 * kinds of step on either side.
 */
package dravezo.proofeditor;

import java.awt.Component;

import dravezo.awt.ListLayoutManager;

public class ProofLayoutManager extends ListLayoutManager {

    public final static int TOP_PAD = 6;
    public final static int INTER_PROOF_PAD = 6;
    public final static int AFTER_PREMISE_PAD = 6;
    public final static int BEFORE_STEP_PAD = 0;

    public ProofLayoutManager (int xInset) {
            super( xInset, 0, 0 );
    }

    /**
     * Gap before next: 6 at the top (prev null), 0 beside any non-Step, 6 when a proof follows a
     * proof or a premise, else 0. Premise then subproof gives 6; premise then premise gives 0. A
     * non-proof prev must be a SimpleStep for the cast.
     */
    protected int getInterComponentPad( Component prev, Component next ) {
            if (prev == null)  return TOP_PAD;
            else if ((!Step.class.isInstance( prev)) ||
                     (!Step.class.isInstance( next ))) {
                    return 0;
            }
            else {
                    Step prevStep = (Step)prev;
                    Step nextStep = (Step)next;
                    if (nextStep.isProof()) {
                            if (prevStep.isProof()) {
                                    return INTER_PROOF_PAD;
                            }
                            // must be premise
                            else if (((SimpleStep)prevStep).isPremise()) {
                                    return AFTER_PREMISE_PAD;
                            }
                    }
                    return BEFORE_STEP_PAD;
            }
    }
}
