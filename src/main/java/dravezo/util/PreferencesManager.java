/*
 * Registry holding one PreferencesModel per Class key in a Hashtable, so adding under an existing
 * class replaces its model, and null keys or models throw. save and getPreferencesPanels visit
 * every model in the table's unspecified order.
 */
package dravezo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferencesManager {
    private Hashtable<Class, PreferencesModel> preferences = new Hashtable<Class, PreferencesModel>();

    public PreferencesManager() {}

    public void addPreferences(Class type, PreferencesModel prefs) {
        preferences.put(type, prefs);
    }

    public PreferencesModel getPreferences(Class type) {
        return preferences.get(type);
    }

    public Collection<PreferencesModel> getPreferences() {
        return preferences.values();
    }

    public List<PreferencesPanel> getPreferencesPanels() {
        List<PreferencesPanel> l = new ArrayList<PreferencesPanel>();

        Iterator<Map.Entry<Class, PreferencesModel>> itr = preferences.entrySet().iterator();
        while(itr.hasNext()) {
            // Models whose getPanel returns null are skipped; each panel is reset before being
            // returned.
            PreferencesPanel p = itr.next().getValue().getPanel();
            if(p != null) {
                p.reset();
                l.add(p);
            }
        }
        return l;
    }

    public void save() {
        Iterator<Map.Entry<Class, PreferencesModel>> itr = preferences.entrySet().iterator();
        while(itr.hasNext())
            itr.next().getValue().save();
    }

}
