package dravezo.zen.proofdriver;

import java.awt.event.ActionListener;

import dravezo.zen.repdriver.OPDRepDriver;

/**
 * An interface for a rule about a lemma, such as a rule
 * to apply a lemma to a goal.
 */

public interface OPLemmaRule extends ActionListener
{
	/**
	 * Command strings that a lemma rule, as an ActionListener, receives in its action events.
	 */
	public final static String VIEW_LEMMA_COMMAND = "VIEW_LEMMA_COMMAND";
	public final static String EXPAND_LEMMA_COMMAND = "EXPAND_LEMMA_COMMAND";

	/**
	 * Return the proof that this rule will deal.
	 */

	public OPDProof getProof();

	/**
	 * Return the goal step object from the desired proof that this rule will
	 * generate a proof justification from.
	 */

	public OPDGoal getGoal();

	/**
	 * Return a sequence of steps that will replace the PROOF step for the
	 * proof within which a step kept this rule object.
	 */

	public OPDProof expandLemma(OPDProofDriver proofDriver, OPDRepDriver goalDriver,
									 OPDStep[] pGoalStepSeries);

	/**
	 * Return the PROOF step that satisfies the like-named PROOF step from
	 * another proof.
	 */

	public OPDStep getSatisfier();

	/**
	 * Gets the chosen lemma name in String form.
	 */

	public String getChosenName();
}
