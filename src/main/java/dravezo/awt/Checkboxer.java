package dravezo.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.ItemSelectable;

import dravezo.util.Gestalt;

/**
 * A checkbox abstraction. Extending ItemSelectable lets listeners receive item events and query
 * the selected objects.
 */
public interface
Checkboxer extends ItemSelectable
{
  /**
   * Helper definitions.
   */
  Font		DEFAULT_FONT = Gestalt.FontDecode( "Serif", Font.PLAIN, 10 );
  /**
   * Interface fields are implicitly public static final. Dimension is mutable, though, so changing
   * width or height here changes it for every user.
   */
  Dimension	DEFAULT_GAP = new Dimension( 5, 0 );
  Dimension	DEFAULT_BOX_SIZE = new Dimension( 15, 15 );
  Dimension	DEFAULT_PADDING = new Dimension( 0, 0 );
  Color		DEFAULT_ENABLED_COLOR = Color.black;

  /**
   * The label is the text string on the checkbox.
   */
  public String getLabel();

  /**
   * The label is the text string on the checkbox.
   * @param label	   the label for this checkbox.
   */
  public void setLabel( String label );

  /**
   * Draw the check in the checkbox.
   *
   * @param g		the Graphics context in which to paint the checkbox.
   */
  public void paintCheck ( Graphics g );

  /**
   * Asks the checkbox to repaint itself.
   */
  public void repaint();

  /**
   * Determines whether this checkbox is in the <code>on</code>
   * or <code>off</code> state.  The default state is off.
   *
   * @return		the state of this checkbox.
   */
  public boolean getState();

  /**
   * Turns the checkbox on.
   *
   * @param b		if <code>true</code>, turns the checkbox on; 
   *			otherwise, turns it off.
   */
  public void setState ( boolean b );
  
  /**
   * Toggles the checkbox state
   *
   * @return the new state of the checkbox
   */
  public boolean toggle();
  /**
   * Sets the state directly, unlike toggle(), which flips the state and returns the new one.
   */
  public void toggle ( boolean b );

  /**
   * Enables or disables this checkbox. Disabling a checkbox prevents
   * users from changing its state. This call does not affect the state
   * of its checkbox group. The default for this flag is that the
   * checkbox is enabled.
   * @param b	true for enabled, false for disabled
   */
  public boolean isEnabled();
  public void setEnabled( boolean b );

  /**
   * Allows caret navigation, but not editing
   */
  public boolean isEditable();
  public void setEditable( boolean b );

  /**
   * Gets the checkbox group of this checkbox. If this checkbox is not
   * part of a group, returns <code>null</code>.
   *
   * @return the checkbox's group.
   */
  public CheckboxGrouper getCheckboxGroup();
  /**
   * The counterpart of getCheckboxGroup, which returns null when the box belongs to no group.
   */
  public void setCheckboxGroup ( CheckboxGrouper cbg );
}
