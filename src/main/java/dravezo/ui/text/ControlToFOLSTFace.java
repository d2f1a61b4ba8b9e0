package dravezo.ui.text;

import java.awt.Rectangle;

/**
 * What a control offers a text component: its clipping area and selection reporting.
 */
public interface ControlToFOLSTFace 
	{

	/**
	 * Returns a Rectangle that represents the window's clipping region.
	 */
	Rectangle getClippingRect();

	void repSelection(int id);

	}
