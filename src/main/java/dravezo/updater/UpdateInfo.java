package dravezo.updater;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Container object for update information. Information is accessible in a very
 * irregular processing-of-XML sort of way.
 * 
 */
public class UpdateInfo {

    private String name;
    private Hashtable<String, Object> table;

    /**
     * "dict" (Hashtable) of "dict" (Hashtable) of "dict" (Hashtable):
     * OS name to application table, application name to item table,
     * item name (version, url, type, target, ...) to value.
     * 
     * @param name
     *            name of the update release
     * @param OSTable
     *            operating system table, top level
     */
    public UpdateInfo(String name, Hashtable<String, Object> OSTable) {
        this.name = name;
        this.table = OSTable;
    }

    /**
     * I suppose I should return something more elegant than a simple
     * dictionary...
     */
    @Override
    public String toString() {
        return name + "\n" + table.toString();
    }

    /**
     * 
     * @param OS
     *            the level of operating system to get these updates for. If no
     *            entry for this exact OS is found, then the first entry whose
     *            key is a prefix of the OS string is used. "Mac OS X"
     *            "Windows 7" etc. Then give up, no entry can be found.
     * @return the object that is the table of applications for this OS
     */
    public Hashtable<String, Object> getOSTable(String OS) {
        // An exact key wins first: "Windows 7" uses key "Windows 7" before any prefix key.
        Hashtable<String, Object> exactMatch = (Hashtable<String, Object>) table.get(OS);
        if (null != exactMatch)
            return exactMatch;
        // Hashtable order is unspecified, so when several keys are prefixes (for example "Mac" and
        // "Mac OS"), which one is chosen is not fixed.
        Iterator<String> iter = table.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (OS.startsWith(key))
                return (Hashtable<String, Object>) table.get(key);
        }
        return null;
    }

    /**
     * 
     * @param OS
     *            the operating system, see getOSTable().
     * @param app
     *            the name of the application
     * @return table of the update information for this app-os combination
     */
    public Hashtable<String, String> getAppTable(String OS, String app) {
        // Throws NullPointerException when no OS entry matches. Returns null when the application
        // is absent, and the item getters below then throw NullPointerException.
        return (Hashtable<String, String>) getOSTable(OS).get(app);
    }

    /**
     * 
     * @return the current version of the application in a variable string
     *         format. Application-dependent.
     */
    public String getLatestVersion(String OS, String app) {
        // Values are the trimmed element text from the XML. A missing item gives null.
        return (String) getAppTable(OS, app).get("version");
    }

    /**
     * 
     * @return the URL used to retrieve the installer for this application
     */
    public String getURL(String OS, String app) {
        return (String) getAppTable(OS, app).get("url");
    }

    /**
     * 
     * @return the filename used to store the downloaded update
     */
    public String getTarget(String OS, String app) {
        return (String) getAppTable(OS, app).get("target");
    }

    /**
     * Installer type is "installer", "jar", or "browser"
     */
    public String getInstallType(String OS, String app) {
        return (String) getAppTable(OS, app).get("type");
    }

    /**
     * Get the priority of the update.
     */
    public String getPriority(String OS, String app) {
        return (String) getAppTable(OS, app).get("priority");
    }
    
    /**
     * In case you want a message with your update, like an explanation of why it is urgent.
     */
    public String getMessage(String OS, String app) {
        return (String) getAppTable(OS, app).get("message");
    }

    /**
     * 
     * @return the name corresponding to this kind of update release.
     */
    public String releaseName() {
        return name;
    }

    /**
     * The user has selected an update and the OS name, application name, and
     * type of installation are known. Runs the installer matching the type.
     */
    public void doUpdate(String OS, String app) {
        // Runs on the calling thread, so dialogs and the download block it until they finish. An
        // unknown or missing type does nothing.
        Runnable updateRunner = null;
        String installType = getInstallType(OS, app);
        if ("jar".equals(installType))
            updateRunner = new JarInstaller(this, OS, app);
        else if ("installer".equals(installType))
            updateRunner = new InstallerInstaller(this, OS, app);
        else if ("browser".equals(installType))
            updateRunner = new BrowserInstaller(this, OS, app);
        if (null != updateRunner)
            updateRunner.run();
    }
}
