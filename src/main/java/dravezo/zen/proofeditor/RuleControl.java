/*
 * Shows one of two images according to a selection flag and tells a single listener of each
 * selection change through the matching action command.
 */
package dravezo.zen.proofeditor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class RuleControl extends JComponent {
	private static final long serialVersionUID = 1L;

private int x;

	private int y;

	private boolean isSelected;

	private Image selected;

	private Image notSelected;

	private ActionListener action;

	private String selCommand;

	private String notCommand;

	public RuleControl(Image selected, Image notSelected, ActionListener a,         String selectedC, String notSelectedC) {
		this.selected = selected;
		this.notSelected = notSelected;
		action = a;
		this.selCommand = selectedC;
		this.notCommand = notSelectedC;
		selected.getWidth(null);
		selected.getHeight(null);
	}

	/**
	 * Tests against getBounds, which is in the parent's coordinates: bounds (10,10,20,20) contain
	 * (15,15) but not (5,5).
	 */
	public boolean click(int x, int y) {
		return getBounds().contains(x, y);
	}

	public void toggleSelected() {
		isSelected = !isSelected;
		// The command is chosen after the flip, so going from unselected to selected sends
		// selCommand.
		action.actionPerformed(new ActionEvent(this, 0, isSelected ? selCommand : notCommand));
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
		action.actionPerformed(new ActionEvent(this, 0, isSelected ? selCommand : notCommand));
	}

	public void unlockFocus() {
	}

	/**
	 * Unlike setSelected and toggleSelected, this clears the flag without notifying the listener.
	 */
	public void vetoSelection() {
		isSelected = false;
	}

	public boolean willingToUnlockFocus() {
		return true;
	}

	public void paint(Graphics g) {
		// Draws at x and y, which nothing here assigns, so the image lands at the component
		// origin.
		g.drawImage(isSelected ? selected : notSelected, x, y, null);
	}
}
