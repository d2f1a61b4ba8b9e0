/*
 * Pairs a component with a layout constraint object in two public fields, set once at
 * construction.
 */
package dravezo.awt;

import java.awt.Component;

public class
ConstrainedComponent
{
  public Component	component;
  public Object		constraint;

  public
  ConstrainedComponent( Component component,
                        Object constraint )
  {
    this.component = component;
    this.constraint = constraint;
  }

}
