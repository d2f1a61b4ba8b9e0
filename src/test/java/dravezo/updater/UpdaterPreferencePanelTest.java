/*
 * Drives the panel as a user would, through its first component, a check box, then stores into the
 * model and saves. A fresh model must read the saved choice back, both after unchecking and after
 * restoring defaults.
 */
package dravezo.updater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

/** The updater's preference panel stores the "Check for Updates" choice into the model and its preferences. */
public class UpdaterPreferencePanelTest {

  @Test
  public void storesTheCheckboxAfterUncheckAndRestoreDefaults() {
    UpdaterPreferencesModel model = new UpdaterPreferencesModel();
    model.setAutoCheckUpdates(true);
    UpdaterPreferencePanel panel = new UpdaterPreferencePanel(model);
    JCheckBox check = (JCheckBox) panel.getComponent(0);

    // The model starts at true, so one click unchecks the box.
    check.doClick();
    panel.store();
    model.save();
    assertFalse(new UpdaterPreferencesModel().getAutoCheckUpdates());

    // Restoring defaults must select the box again, and after a store and save a new model reads
    // true.
    panel.restoreDefaults();
    panel.store();
    model.save();
    assertTrue(check.isSelected());
    assertTrue(new UpdaterPreferencesModel().getAutoCheckUpdates());
  }
}
