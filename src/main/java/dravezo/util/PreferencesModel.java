package dravezo.util;

import java.util.prefs.PreferenceChangeListener;

public interface PreferencesModel
{
  // getPanel must either return a PreferencesPanel or null
  public void addPreferenceChangeListener (PreferenceChangeListener pcl);
  /**
   * PreferencesManager.save calls this on every registered model.
   */
  public void save();

  // TODO: consider that a PreferencesModel could have many panels
  public PreferencesPanel getPanel ();
}
