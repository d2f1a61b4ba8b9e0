/*
 * Names the TruthTable representation for the Closedbox framework, with a null precondition array
 * and an empty constructor.
 */
package dravezo.boole;

import dravezo.zen.ClosedboxGestalt;
import dravezo.zen.Precondition;

public class BooleGestalt extends ClosedboxGestalt
{
  // ----- Constants and class data
  public static final String REPRESENTATION_NAME	= "TruthTable";
  public static final Precondition[] PRECONDITIONS	= null;

  public BooleGestalt ( ) throws Exception
    {
    }
}
