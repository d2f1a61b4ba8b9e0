/*
 * Holds the automatic update-check flag, which is read once from the package's user preference
 * node when the model is built (defaulting to true) and written back only by save. The update host
 * is read straight from that node on each call, falls back to the caller's default, and is never
 * written here.
 */
package dravezo.updater;

import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import dravezo.util.PreferencesModel;
import dravezo.util.PreferencesPanel;

public class UpdaterPreferencesModel implements PreferencesModel {
	private Preferences userPreferences = Preferences.userNodeForPackage(UpdaterPreferencesModel.class);

	private static final String KEY_AUTO_UPDATE_CHECK = "update.autocheck";
	private static final String KEY_UPDATE_HOST = "update.host";

	boolean checkUpdates; 

	public UpdaterPreferencesModel() {
		super();
		checkUpdates = userPreferences.getBoolean(KEY_AUTO_UPDATE_CHECK, true);
	}

	public void addPreferenceChangeListener(PreferenceChangeListener pcl) {

	}

	public void save() {
		userPreferences.putBoolean(KEY_AUTO_UPDATE_CHECK, checkUpdates);
	}

	public boolean getAutoCheckUpdates () {
		return checkUpdates;
	}
	public void setAutoCheckUpdates (boolean newCheck) {
		checkUpdates = newCheck;
	}
	/**
	 * Returns defaultHost when no host key is stored.
	 */
	public String getUpdateHost (String defaultHost) {
		return userPreferences.get(KEY_UPDATE_HOST, defaultHost);
	}

	public PreferencesPanel getPanel() {
		return new UpdaterPreferencePanel(this);
	}
}
