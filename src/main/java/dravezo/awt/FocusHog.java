package dravezo.awt;

import java.awt.Window;

/** A FocusHog is a component whose display is important enough to claim or
	retain focus.
**/
public interface
FocusHog 
{
 
/** A FocusHog should issue and respond to pleas for it to claim focus.
	*/
	public boolean
	demandFocus(Window target);

/** just claim focus
 */
	public boolean
	acquireFocus();

/** focus is no longer important to belong to this FocusHog
	*/
	public boolean
	relinquishFocus();

/** Keeps the FocusHog from taking focus until resumeFocus is called. */
	public void
	suspendFocus();

/** Undo a suspendFocus */
	public void
	resumeFocus();

	/**
	 * Accessor pair for the FocusHogManager associated with this FocusHog.
	 */
	public void
	setFocusHogManager(FocusHogManager manager);

	public FocusHogManager
	getFocusHogManager();

}
