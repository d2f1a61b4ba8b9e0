/*
 * Base preferences panel whose store, apply, reset and restoreDefaults do nothing while every
 * has-method reports true. Subclasses override the actions they support and the flags for the ones
 * they lack.
 */
package dravezo.util;

import java.awt.LayoutManager;

public class DefaultPreferencesPanel extends PreferencesPanel {
	private static final long serialVersionUID = 1L;

	public DefaultPreferencesPanel() {
		super();
	}
	
	public DefaultPreferencesPanel(LayoutManager layout) {
		super();
		super.setLayout(layout);
	}

	public void store() {
	}
	
	public void apply() {
	}
	
	public void reset() {
	}
	
	public void restoreDefaults() {
	}
	
	public boolean hasStore() { return true; }
	public boolean hasApply() { return true; }
	public boolean hasReset() { return true; }
	public boolean hasRestoreDefaults() { return true; }

}
