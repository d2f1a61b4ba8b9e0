/*
 * Edits the proof editor's display defaults: font size, bold and italic formulae, darker proof
 * lines and step numbers, all held in a preferences model. The constructor builds the widgets and
 * then calls reset to copy the model into them. store and apply write the widget values back into
 * the model. restoreDefaults loads the values of a new model constructed with true into the
 * widgets only, so the held model is unchanged until store runs.
 */
package dravezo.proofeditor;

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

public class ProofEditorPreferencesPanel extends DefaultPreferencesPanel
{
	private static final long serialVersionUID = 1;

	// Font sizes offered in the font size box.
	private static String[] fontSizes = new String[]{"12", "14", "16", "18", "20"};  

	private JComboBox fontSizeBox;
	private JCheckBox boldBox, italicBox, darkLinesBox, stepNumbersBox;
	/**
	 * Read by reset and written by store; it is the caller's own object, kept as given, so store
	 * changes it in place.
	 */
	private ProofEditorPreferencesModel prop;
	
	public ProofEditorPreferencesPanel(ProofEditorPreferencesModel model) 
	{
		super(new BorderLayout());
		prop = model;
		
		fontSizeBox = new JComboBox(fontSizes);
		boldBox = new JCheckBox("Bold Formulae");
		italicBox = new JCheckBox("Italic Formulae");
		darkLinesBox = new JCheckBox("Darken Proof Lines"); 
		stepNumbersBox = new JCheckBox("Show Step Numbers");
		
		JPanel fontSizePanel = new JPanel();
		fontSizePanel.add(new JLabel("Font Size: "));
		fontSizePanel.add(fontSizeBox);

		JPanel formulaPanel = new JPanel(new GridLayout(2,1));
		formulaPanel.add(boldBox);
		formulaPanel.add(italicBox);

		JPanel proofPanel = new JPanel(new GridLayout(2,1));
		proofPanel.add(darkLinesBox);
		proofPanel.add(stepNumbersBox);

		// A two-by-two grid given three panels, filled row by row: font size and proof lines on
		// top, formulae bottom-left, fourth cell empty.
		JPanel mainPanel = new JPanel(new GridLayout(2,2));
		mainPanel.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray), "Proof Editor Defaults"));		
		mainPanel.add(fontSizePanel);
		mainPanel.add(proofPanel);
		mainPanel.add(formulaPanel);

		super.add(mainPanel, BorderLayout.CENTER);
		reset(); // Set initial values
	}

	public void store() 
	{
		// The box is not made editable, so the selection is one of the fontSizes strings and
		// parses cleanly, e.g. "16" gives 16.
		prop.setFontSize(Integer.parseInt(fontSizeBox.getSelectedItem().toString()));
		prop.setBold(boldBox.isSelected());
		prop.setItalic(italicBox.isSelected());
		prop.setDarkLines(darkLinesBox.isSelected());
		prop.setStepNumbers(stepNumbersBox.isSelected());
	}

	public void apply() 
	{
		store();
	}

	public void reset() 
	{ 
		// An uneditable box ignores a value not in its list, so a stored size of 15 leaves the
		// previous selection showing.
		fontSizeBox.setSelectedItem(Integer.toString(prop.getFontSize()));
		boldBox.setSelected(prop.getBold());
		italicBox.setSelected(prop.getItalic());
		darkLinesBox.setSelected(prop.getDarkLines());
		stepNumbersBox.setSelected(prop.getStepNumbers());
	}

	public void restoreDefaults()
	{
		updatePreferences(new ProofEditorPreferencesModel(true));
	}

	public void updatePreferences(ProofEditorPreferencesModel newModel)
	{
		fontSizeBox.setSelectedItem(Integer.toString(newModel.getFontSize()));
		boldBox.setSelected(newModel.getBold());
		italicBox.setSelected(newModel.getItalic());
		darkLinesBox.setSelected(newModel.getDarkLines());
		stepNumbersBox.setSelected(newModel.getStepNumbers());
	}
}
