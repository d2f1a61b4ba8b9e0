/*
 * Holds the Boole editor's font size, bold and italic settings, loaded either from the user
 * preferences node or from fixed defaults. The panel built by getPanel edits the model through its
 * setters. Changes stay in memory until save writes all three keys and flushes the node.
 */
package dravezo.boole;

import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import dravezo.proofeditor.ProofEditorPreferencesModel;
import dravezo.util.PreferencesModel;
import dravezo.util.PreferencesPanel;

public class BoolePreferencesModel implements PreferencesModel
{
	/**
	 * The node belongs to the ProofEditorPreferencesModel package, so these keys share it with
	 * other settings; the "boole." prefix keeps their names distinct.
	 */
	private Preferences					userPreferences	= Preferences
																.userNodeForPackage(ProofEditorPreferencesModel.class);

	private static final String	FONT_SIZE_KEY	= "boole.fontsize";
	private static final String	BOLD_KEY		= "boole.bold";
	private static final String	ITALIC_KEY		= "boole.italic";

	private static final int		DEFAULT_FONT_SIZE	= 12;
	private static final boolean	DEFAULT_BOLD		= false;
	private static final boolean	DEFAULT_ITALIC		= false;

	private int							fontSize;
	private boolean						bold, italic;

	public BoolePreferencesModel() {
		this(false);
	}

	public BoolePreferencesModel(boolean defaults) {
		// With true, the stored values are ignored and the defaults of 12, not bold and not italic
		// are used. With false, each missing key falls back to its default.
		if (defaults) {
			fontSize = DEFAULT_FONT_SIZE;
			bold = DEFAULT_BOLD;
			italic = DEFAULT_ITALIC;
		} else {
			fontSize = userPreferences.getInt(FONT_SIZE_KEY, DEFAULT_FONT_SIZE);
			bold = userPreferences.getBoolean(BOLD_KEY, DEFAULT_BOLD);
			italic = userPreferences.getBoolean(ITALIC_KEY, DEFAULT_ITALIC);
		}
	}

	public PreferencesPanel getPanel() {
		return new BoolePreferencesPanel(this);
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean getBold() {
		return bold;
	}

	public boolean getItalic() {
		return italic;
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * Registers nothing, so neither the setters nor save notify any listener.
	 */
	public void addPreferenceChangeListener(PreferenceChangeListener pcl) {

	}

	public void save() {

		userPreferences.putInt(FONT_SIZE_KEY, fontSize);
		userPreferences.putBoolean(BOLD_KEY, bold);
		userPreferences.putBoolean(ITALIC_KEY, italic);

		// A flush failure is printed and swallowed; the values already put stay in the node but
		// may not reach the backing store.
		try {
			userPreferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
