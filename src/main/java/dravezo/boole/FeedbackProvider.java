package dravezo.boole;

/**
 *   Gives feedback on the results of an evaluation.
 */
public interface FeedbackProvider
	{
	  /**
	   * Evaluation.giveFeedback calls this once per pass, with passNum counting up from zero.
	   */
	  Evaluation giveFeedback( Evaluation result, Evaluator eval, int passNum );
	}
