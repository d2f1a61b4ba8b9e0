package dravezo.zen.proofdriver;

/**
 * Decides which inference rules a proof driver offers; a rejected list drops all its rules.
 */
public interface OPDInferenceRuleFilter {
	/**
	 * The item may be a single rule or a whole list.
	 */
	public boolean accept(OPDInferenceRuleListItem rule);
}
