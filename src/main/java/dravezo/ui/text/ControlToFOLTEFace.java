/*
 * Adds first-keystroke, last-data-removed and key event callbacks to the clipping and selection
 * calls.
 */
package dravezo.ui.text;

import java.awt.event.KeyEvent;

public interface ControlToFOLTEFace extends ControlToFOLSTFace
		{

		void firstStrike(KeyEvent e);
		void lastDataRemoved();

		// KeyListener-style events.
		void keyPressed(KeyEvent e);
		void keyReleased(KeyEvent e);
		void keyTyped(KeyEvent e);

		}
