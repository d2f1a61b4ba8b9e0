package dravezo.awt;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a message to the user in a modal dialog, over the window of the given component if one
 * is given; the constructor returns once the user has closed it.
 */
public class MessageDialog {

	public MessageDialog(String title, String message) {
		this(null, title, message);
	}

	public MessageDialog(Component parent, String title, String message) {
		// Always the warning icon, whatever the message; with a null parent the dialog is centred
		// on the screen.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
