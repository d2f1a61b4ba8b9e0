package dravezo.util.jar;

public interface ClassHandler
{
  /**
   * Called once per class that loads; receives only non-null classes from the jar processor.
   */
  void handleClass( Class c );

} /* End of Class ClassHandler */

// *****************************************************************
//       End of File: <ClassHandler.java>
// *****************************************************************
