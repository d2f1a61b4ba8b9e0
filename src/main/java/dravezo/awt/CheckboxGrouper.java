package dravezo.awt;

import java.util.Vector;

/**
 * A CheckboxGrouper indicates which one, if any, of a set of Checkboxer
 * objects are selected.
 */

public interface CheckboxGrouper {

  /**
   * Is this checkbox group enabled.
   */
  public boolean isEnabled();

  /**
   * Make this checkbox group enabled.
   *
   * @param enabled	turn on (true) or turn off (false).
   */
  public void setEnabled( boolean enabled );

  /**
   * Get the currently selected checkbox in this group.
   */
  public Checkboxer getSelectedCheckbox();

  /**
   * Set the currently selected checkbox in this group.
   */
  public void setSelectedCheckbox( Checkboxer box );

  /**
   * Set the given checkbox in this group depending on its argument.
   *
   * @param b		    the checkbox to set
   * @param value	  true if the checkbox should be selected, false if it not.
   */
  public void setSelectedCheckbox( Checkboxer b, boolean value );

  /**
   * Add a new checkbox to be handled by this group.
   *
   * @param b		a new checkbox object.
   */
  public void addCheckbox( Checkboxer b );

  /**
   * Remove a checkbox from this group.
   *
   * @param b		a checkbox object to remove.
   */
  public void removeCheckbox( Checkboxer b );

  /**
   * Get all of the checkboxes in this group.
   */
  public Vector getCheckboxes();

}
