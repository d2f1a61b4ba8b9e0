package dravezo.boole;

/**
 *   Evaluates a Boole module's data, possibly over several passes.
 */
public interface Evaluator
	{
	  /**
	   * Levels ordered from no assessment up to fully correct. Evaluation turns any other value
	   * into ENTIRELY_INCORRECT.
	   */
	  public static final int NO_ASSESSMENT			= 0;
	  public static final int ENTIRELY_INCORRECT	= 1;
	  public static final int PARTIALLY_CORRECT		= 2;
	  public static final int ENTIRELY_CORRECT		= 3;

	  Evaluation evaluation();

	  int evaluationPasses(); // number of evaluation passes

	  Evaluation evaluate( Evaluation result, Evaluator eval, int passNum );
	}
