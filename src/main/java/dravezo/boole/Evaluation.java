package dravezo.boole;

import java.util.Vector;

/**
 *   This class memoizes all actions and information related to the evaluation
 *   of a Truth Tables puzzle.
 */
public class Evaluation
	implements Evaluator
{
  private Evaluator		_fEvaluator;
  private int				_fPassNum;	// Negative values are for wildcard pass identification.
  /**
   * Held to one of the four Evaluator levels by setAssessment.
   */
  private int				_fAssessment = Evaluator.NO_ASSESSMENT;
  private Vector			_fFeedback;
  private FeedbackProvider	_fFbkProvider;
  private boolean			_fCanContinue;
  
  //--------------------------------------------------------------//
  public Evaluation ( )
    {
    }
  /**   Accepts parameters to initialize instance data in one go.
   */
  public Evaluation ( 
			Evaluator eval, 
			int passNum, int assess, 
			Vector fbk, 
			FeedbackProvider provider, 
			boolean canContinue 
		)
    {  
      this();
      // Construction goes through reset, and a non-null result goes through the setters, so
      // assessments are normalised either way.
      Evaluation.reset( this, eval, passNum, assess, fbk, provider, canContinue );
    }

  public Evaluation ( Evaluator eval, int passNum, int assess, Vector fbk, boolean canContinue )
    {
      this( eval, passNum, assess, fbk, null, canContinue );   
    }

  public Evaluation ( Evaluator eval, int passNum )
    {
      this( eval, passNum, NO_ASSESSMENT, null, false );   
    }

  public Evaluation ( Evaluator eval )
    {
      // Pass -1 means no specific pass, so evaluate only clears the assessment and never
      // delegates.
      this( eval, -1, NO_ASSESSMENT, null, false );   
    }
  //--------------------------------------------------------------//
  /**   Standard Constructor Replacement Initialization Idiom  */
  public static Evaluation reset
 		(	Evaluation result, 
			Evaluator eval, 
			int passNum, int assess, 
			Vector fbk, 
			FeedbackProvider provider, 
			boolean canContinue 
		)
    {  
      // A null result gets a new object. Otherwise the given one is overwritten in place and
      // returned, so callers must use the return value.
      if ( null == result )
 		{ result = new Evaluation( eval, passNum, assess, fbk, provider, canContinue); }
      else
		{
 		  result.setEvaluator( eval );
 		  result.setPassNumber( passNum );
 		  result.setAssessment( assess );
 		  result.setFeedback( fbk );
		  result.setFeedbackProvider( provider );
 		  result.setCanContinue( canContinue );
		}
      return result;
    } // Fully qualified form (explicit provider).

  public static Evaluation reset 
		( Evaluation result, Evaluator eval, int passNum, int assess, Vector fbk, boolean canContinue )
    {
      // Keeps the provider that result already holds; a null result gets none.
      FeedbackProvider provider = null == result ? null : result.getFeedbackProvider();
      return reset ( result, eval, passNum, assess, fbk, provider, canContinue );
    } // Canonical form (implicit "existing" provider).
  //--------------------------------------------------------------//
  public Evaluator getEvaluator () { return _fEvaluator; }

  public void setEvaluator ( Evaluator newEval ) { _fEvaluator = newEval; }

  public int getPassNumber () { return _fPassNum; }

  public void setPassNumber ( int newPass ) { _fPassNum = newPass; }

  public Vector getFeedback () { return _fFeedback; }

  public void setFeedback ( Vector newFeedback ) { _fFeedback = newFeedback; }

  public FeedbackProvider getFeedbackProvider () { return _fFbkProvider; }  

  public void setFeedbackProvider ( FeedbackProvider newProvider ){ _fFbkProvider = newProvider; }

  public boolean canContinue () { return _fCanContinue; }  

  public void setCanContinue ( boolean newCont ) { _fCanContinue = newCont; }  

  public int getAssessment() 
    {
       // Any value outside the three listed levels reads as ENTIRELY_INCORRECT.
       switch ( _fAssessment )
       {
         case NO_ASSESSMENT 		: 
 		 case PARTIALLY_CORRECT 	: 
 		 case ENTIRELY_CORRECT	: return _fAssessment;
 		 default 					: return ENTIRELY_INCORRECT;
       } 
    }

  public void setAssessment ( int newAssess )
    {      
       switch ( newAssess )
       {
         case NO_ASSESSMENT 	: case PARTIALLY_CORRECT 	: 
 		 case ENTIRELY_CORRECT	: break;
 		 default 				: newAssess = ENTIRELY_INCORRECT;
       } 
 	   _fAssessment = newAssess;
    }
  //--------------------------------------------------------------//
  public Evaluation evaluation () { return this; }

  public int	evaluationPasses () { return null == _fEvaluator ? 0 : _fEvaluator.evaluationPasses(); }
  //--------------------------------------------------------------//
			/**   Basic "Evaluator" Interface Operation:  
		  		Superclass default implementation.
				Note that Delegate cannot be this evaluator, and passNum must 
				be zero or positive for the "other" evaluator to be asked to 
				resolve the requested evaluation.    */
  public Evaluation evaluate ( Evaluation result, Evaluator eval, int passNum )
    {
 	  Evaluator resultEval;
	  if ( null == result )
	    { result = this; resultEval = null; }
	  else
	    { resultEval = result.getEvaluator(); }
	  // A new evaluator is adopted when result has none, or when a caller supplies one for a
	  // different pass. Adopting one, or a negative pass, wipes the prior assessment. An already
	  // assessed result for the same pass is returned untouched, which is the memoization.
	  boolean newEval = ( null == resultEval 
 		|| ( null != eval  &&  result.getPassNumber() != passNum ) );
 	  if ( newEval )
 	    {	resultEval = eval;	result.setEvaluator( resultEval ); }
 	  if ( newEval || 0 > passNum )
 		result.setAssessment( Evaluator.NO_ASSESSMENT );
 	  if ( Evaluator.NO_ASSESSMENT == result.getAssessment() )
 		{ 
 		  result.setCanContinue( true );
 		  // For a real pass, the result starts pessimistic: ENTIRELY_INCORRECT and unable to
 		  // continue, so the delegate must raise both. Delegation to this evaluator is skipped,
 		  // because it would recurse here.
 		  if ( 0 <= passNum )
 		    { 
    		  result.setPassNumber( passNum );
    		  result.setAssessment( Evaluator.ENTIRELY_INCORRECT );
    		  result.setCanContinue( false );
 			  if ( null != resultEval && this != resultEval )
 				result = resultEval.evaluate ( result, resultEval, passNum );
 			}
 		}
 	  return result;
    }
  //--------------------------------------------------------------//
			/**   Evaluates the given pass; a negative pass number runs
		  		every pass through the result's feedback provider. */
  public static Evaluation giveFeedback 
			( Evaluation result, Evaluator eval, int passNum )
	{
	  // A negative pass walks every pass from 0, each restarting at NO_ASSESSMENT. Each pass goes
	  // through the result's feedback provider; a result without one, such as a new one made
	  // here, has the pass evaluated with no feedback. The first pass
	  // that clears canContinue stops the loop: with 3 passes, a stop at pass 1 means pass 2 never
	  // runs.
	  if ( null == result ) { result = new Evaluation( eval, passNum ); }
      result = result.evaluate ( result, eval, passNum );
	  if ( null == eval ) { eval = result.getEvaluator(); }
	  boolean keepGoing = ( null != eval && result.canContinue() );
 	  if ( keepGoing && 0 > passNum )
 		{
 		  int p;
 		  int totalPasses = eval.evaluationPasses();
 		  for ( p = 0; keepGoing  &&  p < totalPasses; p ++ )
 			{ 
 			  result.setPassNumber( p );
 			  result.setAssessment( Evaluator.NO_ASSESSMENT );
 			  if ( null == result.getFeedbackProvider() )
 				giveFeedback ( result, result.getEvaluator(), p );
 			  else
 				result.getFeedbackProvider().giveFeedback ( result, result.getEvaluator(), p );
 			  if ( ! result.canContinue() ) { keepGoing = false; }
 			}
 		}
 	  // Ends false if no evaluator was found, if evaluate left it false, or if any pass stopped.
 	  result.setCanContinue( keepGoing );
 	  return result;
    }
  //--------------------------------------------------------------//
}
