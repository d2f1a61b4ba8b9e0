/*
 * Registers the boole representation with its archive superclass: one class name plus a
 * one-element name array holding an empty string. The rule and goal driver names are null and are
 * never passed to super.
 */
package dravezo.boole;

import dravezo.zen.archive.OPRepInfo;

public class BooleOPRepInfo extends OPRepInfo
{
  // ----- Class data
  protected static String[] booleClassNames = { "dravezo.boole.Boole" };
  protected static String[] booleIntNames = { "" };
  protected static final String booleRepName = "boole";
  protected static final String booleRuleDriverName = null;
  protected static final String booleGoalDriverName = null;

  public BooleOPRepInfo ( )
    {
      super ( booleRepName, booleClassNames, booleIntNames );
    }
}
