package dravezo.zen.proofdriver;

/**
 * A Proof Editor Face to the Proof Driver.  It doesn't need to organize
 * the calls from the Proof Editor to the Proof Driver in a method at a time
 * fashion.
 */

public interface PDToPEFace extends OPDProofDriver
{
	/**
	 * The editor-facing operations collected on top of OPDProofDriver, used by the proof editor.
	 */
	public void deleteProof();

	public boolean getAuthorMode();

	public OPDEGoalList getGoalList();

	public OPDGoalRule getGoalRule();

	public OPDGoalRuleList getGoalRules();

	public OPDInferenceRule getPremiseRule();

	public OPDEProof getProof();

	public OPDInferenceRule getProofRule();

	public OPDInferenceRuleList getRules();

	public OPDInferenceRule getUnknownRule();

	/**
	 * Sets the value that getAuthorMode returns.
	 */
	public void setAuthorMode(boolean val);

}
