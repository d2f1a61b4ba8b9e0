/*
 * textChanging receives an event before the text changes and returns one; textChanged follows the
 * change.
 */
package dravezo.ui.text;

import java.util.EventListener;

public interface TextInputListener extends EventListener
	{
	TextInputEvent textChanging(TextInputEvent e);
	void textChanged(TextInputEvent e);
	}
