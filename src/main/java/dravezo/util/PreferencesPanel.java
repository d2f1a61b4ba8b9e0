/*
 * Swing panel base for editing preferences; each has method tells whether its matching action,
 * such as store or apply, is offered.
 */
package dravezo.util;

import javax.swing.JPanel;

public abstract class PreferencesPanel extends JPanel
{
  public abstract void store ();
  public abstract void apply();
  public abstract void reset();
  public abstract void restoreDefaults();

  public abstract boolean hasStore();
  public abstract boolean hasApply();
  public abstract boolean hasReset();
  public abstract boolean hasRestoreDefaults();
}
