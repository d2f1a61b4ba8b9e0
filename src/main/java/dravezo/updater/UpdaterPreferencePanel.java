/*
 * Shows one checkbox bound to the automatic update-check setting of an UpdaterPreferencesModel.
 * Ticking the box only changes a pending flag; store copies that flag into the model, reset
 * reloads it from the model, and restoreDefaults turns it back on. Apply does nothing, and
 * hasApply reports false.
 */
package dravezo.updater;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import dravezo.util.DefaultPreferencesPanel;

public class UpdaterPreferencePanel extends DefaultPreferencesPanel {
	private static final long serialVersionUID = 1L;
	private static final String CHECKBOX_TEXT = "Check for Updates";
	
	final UpdaterPreferencesModel model;
	
	private boolean checkForUpdates;
	private JCheckBox check;
	
	public UpdaterPreferencePanel(final UpdaterPreferencesModel theModel) {
		model = theModel;
		checkForUpdates = model.getAutoCheckUpdates();

		check = new JCheckBox(CHECKBOX_TEXT, model.getAutoCheckUpdates());
		
		check.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (check.equals(e.getSource())) {
					// The model itself stays unchanged until store is called.
					checkForUpdates = check.isSelected();
				}
			}
		});
		
		add(check);
	}

	public void apply() {

	}

	public boolean hasApply() {
		return false;
	}

	public void reset() {
		checkForUpdates = model.getAutoCheckUpdates();
		check.setSelected(checkForUpdates);
	}

	public void restoreDefaults() {
		checkForUpdates = true;
		check.setSelected(true);
	}

	public void store() {
		model.setAutoCheckUpdates(checkForUpdates);
	}

}
