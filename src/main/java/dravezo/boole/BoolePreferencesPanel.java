package dravezo.boole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import dravezo.util.DefaultPreferencesPanel;

public class BoolePreferencesPanel extends DefaultPreferencesPanel
{

	/**
	 * Only these sizes are offered. A stored size outside the list, such as 13, selects nothing in
	 * reset, and the box keeps its previous item.
	 */
	private static String[]					fontSizes		= { "12", "14", "16",
																"18", "20" };

	private JComboBox						fontSizeBox;
	private JCheckBox						boldBox, italicBox;

	private BoolePreferencesModel	prop;

	public BoolePreferencesPanel(BoolePreferencesModel prop) {
		super(new BorderLayout());
		this.prop = prop;
		fontSizeBox = new JComboBox<String>(fontSizes);
		boldBox = new JCheckBox("Bold Formulae");
		italicBox = new JCheckBox("Italic Formulae");

		JPanel fontSizePanel = new JPanel();
		fontSizePanel.add(new JLabel("Font Size: "));
		fontSizePanel.add(fontSizeBox);

		// With rows fixed at 1, GridLayout ignores the column count and places all three
		// components side by side in one row.
		JPanel main = new JPanel(new GridLayout(1, 1));
		main.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray),
				"Boole Editor Defaults"));

		main.add(fontSizePanel);
		main.add(boldBox);
		main.add(italicBox);

		super.add(main, BorderLayout.CENTER);

		// The controls start from the model's current values.
		reset();
	}

	/**
	 * Stores the current setting in the underlying preferences model.
	 */
	public void store() {

		// Every item is a numeric string and the box is not editable, so this parse gets only
		// listed values.
		prop.setFontSize(new Integer(fontSizeBox.getSelectedItem().toString())
				.intValue());
		prop.setBold(boldBox.isSelected());
		prop.setItalic(italicBox.isSelected());

	}

	/**
	 * Nothing takes effect here; the model changes only through store.
	 */
	public void apply() {

	}

	/**
	 * Example: If user makes changes, presses save, and then goes back to the
	 * panel, return it to whatever is the saved current state.
	 */
	public void reset() {

		fontSizeBox.setSelectedItem(Integer.toString(prop.getFontSize()));
		boldBox.setSelected(prop.getBold());
		italicBox.setSelected(prop.getItalic());

	}

	/**
	 * Restores default values (and update panel controls and immediate effects
	 * as needed) but does NOT save as user default.
	 */
	public void restoreDefaults() {

		// A fresh defaults model updates only the controls. prop stays untouched until store, and
		// nothing is saved.
		updatePreferences(new BoolePreferencesModel(true));

	}

	/**
	 * Sets the panel controls from the values of the given model.
	 */
	public void updatePreferences(BoolePreferencesModel prop) {

		fontSizeBox.setSelectedItem(Integer.toString(prop.getFontSize()));
		boldBox.setSelected(prop.getBold());
		italicBox.setSelected(prop.getItalic());
	}
}
