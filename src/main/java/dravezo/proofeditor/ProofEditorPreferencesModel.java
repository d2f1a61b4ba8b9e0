/*
 * Holds the proof editor's display settings (font size, bold, italic, dark lines and step numbers)
 * for its preferences panel, and keeps them in the user's Preferences node for this package. The
 * values are read once, in the constructor. The setters change only the fields, so nothing reaches
 * the store until save writes every key and flushes.
 */
package dravezo.proofeditor;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import dravezo.util.DefaultPreferencesModel;
import dravezo.util.PreferencesPanel;

public class ProofEditorPreferencesModel extends DefaultPreferencesModel {
	
	/**
	 * This is the per-user node for this class's package, so every instance reads and writes the
	 * same keys.
	 */
	private Preferences userPreferences = Preferences.userNodeForPackage(ProofEditorPreferencesModel.class);

	private static final String FONT_SIZE_KEY	= "pe.fontsize";
	private static final String BOLD_KEY		= "pe.bold";
	private static final String ITALIC_KEY		= "pe.italic";
	private static final String DARK_LINES_KEY	= "pe.darklines";
	private static final String STEP_NUMBERS_KEY = "pe.stepnumbers";

	private static final int DEFAULT_FONT_SIZE = 12;
	private static final boolean DEFAULT_BOLD = false;
	private static final boolean DEFAULT_ITALIC = false;
	private static final boolean DEFAULT_DARK_LINES = false;
	private static final boolean DEFAULT_STEP_NUMBERS = false;

	private int fontSize;
	private boolean bold;
	private boolean italic;
	private boolean stepNumbers;
	private boolean darklines;

	public ProofEditorPreferencesModel() {
		this(false);
	}

	/**
	 * With defaults set to true, the stored values are ignored and the built-in defaults are used.
	 * With false, each key is read, and a missing key falls back to its matching default.
	 */
	public ProofEditorPreferencesModel(boolean defaults) {
		if (defaults) {
			fontSize = DEFAULT_FONT_SIZE;
			bold = DEFAULT_BOLD;
			italic = DEFAULT_ITALIC;
			darklines = DEFAULT_DARK_LINES;
			stepNumbers = DEFAULT_STEP_NUMBERS;
		} else {
			fontSize = userPreferences.getInt(FONT_SIZE_KEY,DEFAULT_FONT_SIZE);
			bold = userPreferences.getBoolean(BOLD_KEY,DEFAULT_BOLD);
			italic = userPreferences.getBoolean(ITALIC_KEY,DEFAULT_ITALIC);
			darklines = userPreferences.getBoolean(DARK_LINES_KEY,DEFAULT_DARK_LINES);
			stepNumbers = userPreferences.getBoolean(STEP_NUMBERS_KEY, DEFAULT_STEP_NUMBERS);
		}
	}

	@Override
	public PreferencesPanel getPanel() {
		return new ProofEditorPreferencesPanel(this);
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

	public boolean getDarkLines() {
		return darklines;
	}

	public boolean getStepNumbers() {
		return stepNumbers;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
	public void setItalic(boolean italic) {
		this.italic = italic;
	}
	
	public void setDarkLines(boolean dark) {
		this.darklines = dark;
	}
	
	public void setStepNumbers(boolean numbered) {
		stepNumbers = numbered;
	}
	
	@Override
	public void save() {
		super.save();
		userPreferences.putInt(FONT_SIZE_KEY, fontSize);
		userPreferences.putBoolean(BOLD_KEY, bold);
		userPreferences.putBoolean(ITALIC_KEY, italic);
		userPreferences.putBoolean(DARK_LINES_KEY, darklines);
		userPreferences.putBoolean(STEP_NUMBERS_KEY, stepNumbers);
		// A failed flush is only printed. The values just put may then not be persisted, and
		// callers of save are not told.
		try {
			userPreferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
