/*
 * Supplies the initial open and save directories for file dialogs. They are loaded lazily from
 * per-application keys in the package's user preference node and written back on save. Loading
 * starts from the application's exercise file location or the user's home directory, then lets any
 * stored preference override it. Each getter falls back to the process working directory when its
 * value is missing or is not an existing readable directory, and skips that check when
 * OPPlatformInfo.DesktopRepStringIs accepts the value.
 */
package dravezo.util;

import java.io.File;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import dravezo.zen.BoxServices;
import dravezo.zen.ui.ApplicationSkeleton;

public class DefaultPreferencesModel implements PreferencesModel {
	private Preferences userPreferences = Preferences.userNodeForPackage(DefaultPreferencesModel.class);

	/** Preference keys for the initial open and save directories. */
	public static final String KEY_DIR_INIT = "directory.initial";
	public static final String KEY_DIR_SAVE_INIT = "directory.saveInitial";

	private String _fInitialDirectory;
	private String _fInitialSaveDirectory;

	public String initialDirectory() {
		// Loading sets both fields, so whichever getter is called first also fills the other.
		if (_fInitialDirectory == null) { loadInitialDirectory(); }
		if (!OPPlatformInfo.DesktopRepStringIs(_fInitialDirectory)) {
			if (null == _fInitialDirectory) { 
				_fInitialDirectory = OPPlatformInfo.SystemPropertyUserDir(); 
			} else {
				File f = new File(_fInitialDirectory);
				// A replaced value stays in the field, so a later save stores the working
				// directory in its place.
				if (!f.exists() || !f.isDirectory() || !f.canRead())  { _fInitialDirectory = OPPlatformInfo.SystemPropertyUserDir(); }
			}
		}
		return _fInitialDirectory;
	}

	public String initialSaveDirectory() {
		if (_fInitialSaveDirectory == null) { loadInitialDirectory(); }
		if (!OPPlatformInfo.DesktopRepStringIs(_fInitialSaveDirectory))  {
			if (null == _fInitialSaveDirectory) { 
				_fInitialSaveDirectory = OPPlatformInfo.SystemPropertyUserDir(); 
			} else {
				File f = new File(_fInitialSaveDirectory);
				if (!f.exists() || !f.isDirectory() || !f.canRead()) { _fInitialSaveDirectory = OPPlatformInfo.SystemPropertyUserDir(); }
			}
		}
		return _fInitialSaveDirectory;
	}

	public void setInitialDirectory(String s) { 
		_fInitialDirectory = s;
	}
	public void setInitialSaveDirectory(String s) {
		_fInitialSaveDirectory = s;
	}

	protected void loadInitialDirectory() {
		_fInitialDirectory = ApplicationSkeleton.getCurrentApplication().getExerciseFileLocation();				
		if (_fInitialDirectory == null || !new File(_fInitialDirectory).exists() || !new File(_fInitialDirectory).isDirectory()) {
			_fInitialDirectory = System.getProperty("user.home");
		}
		// The save directory always starts at home, and only a stored preference changes it.
		_fInitialSaveDirectory = System.getProperty("user.home");
		
		// if some directory preference was set, open that directory
		String initial = userPreferences.get(getAppSpecificKey(KEY_DIR_INIT), null);
		if (null != initial) _fInitialDirectory = initial;
		
		initial = userPreferences.get(getAppSpecificKey(KEY_DIR_SAVE_INIT), null);
		if (null != initial) _fInitialSaveDirectory = initial;
	}
	
	protected void saveInitialDirectory() {
		if (null != _fInitialDirectory)
			userPreferences.put(getAppSpecificKey(KEY_DIR_INIT), _fInitialDirectory);
		if (null != _fInitialSaveDirectory)
			userPreferences.put(getAppSpecificKey(KEY_DIR_SAVE_INIT), _fInitialSaveDirectory);
	}
	
	public void save() {
		saveInitialDirectory();
	}
	
	/**
	 * Spaces, apostrophes, commas and periods in the short name become underscores, and a period
	 * is added before the key. For example, "Dr. Z's App" with KEY_DIR_INIT gives
	 * "Dr__Z_s_App.directory.initial". Any key other than the two directory keys yields null.
	 */
	public String getAppSpecificKey(String key) {
		String preface = BoxServices.getCurrentApplication().getShortName();
		preface = preface.replace(" ", "_");
		preface = preface.replace("'", "_");
		preface = preface.replace(",", "_");
		preface = preface.replace(".", "_");
		preface = preface + ".";
		
		if (key.equals(KEY_DIR_INIT) || key.equals(KEY_DIR_SAVE_INIT))
			return (preface + key);
		else
			return null;
	}

	public PreferencesPanel getPanel() {
		return null;
	}

	public void addPreferenceChangeListener(PreferenceChangeListener pcl) {
		
	}
}
