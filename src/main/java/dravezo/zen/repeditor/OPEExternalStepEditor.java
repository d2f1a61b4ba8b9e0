/*
 * Adds window-style operations to a representation editor: recharging, setting a frame icon,
 * showing, and reporting visibility.
 */
package dravezo.zen.repeditor;

import java.awt.Image;

public interface OPEExternalStepEditor extends OPERepEditor {

	public abstract void reCharge();
	
	public abstract void setFrameIcon(Image im);
	public abstract void show();
	public abstract boolean isVisible();
}
