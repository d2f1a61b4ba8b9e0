/*
 * Replaces the running application's jar in place. The new jar is downloaded beside it under a
 * .NEW name, the current file is renamed to .BAK, and the download is renamed into its place. The
 * process then exits so the user can relaunch.
 */
package dravezo.updater;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import dravezo.zen.ui.ApplicationSkeleton;

public class JarInstaller extends DownloadInstaller {
    public static final String PROTECT_EXTENSION_NEW = ".NEW";
    public static final String PROTECT_EXTENSION_BAK = ".BAK";

    public JarInstaller(UpdateInfo info, String os, String applicationName) {
        super(info, os, applicationName);
        // Starts with the silent location beside the running code rather than a save dialog.
        askForDownloadLocation = false;
    }

    public void run() {
        URL downloadURL = null;
        try {
            downloadURL = new URL(updateInfo.getURL(os, applicationName));
        } catch (MalformedURLException e) {
            return;
        }
        String target = updateInfo.getTarget(os, applicationName);
        target += PROTECT_EXTENSION_NEW;
        File downloadedFile = null;
        try {
            downloadedFile = downloadFileFromURL(downloadURL, target);
        } catch (IOException e) {
            downloadedFile = null;
        }
        if (null == downloadedFile)
            return;
        String filename = downloadedFile.getName();
        // The fallback save dialog lets the user pick any name, and without the suffix there is no
        // file to replace. Example: app.jar.NEW gives app.jar, which is backed up as app.jar.BAK.
        if (!filename.endsWith(PROTECT_EXTENSION_NEW))
            return;
        String replacename = filename.substring(0, filename.length() - PROTECT_EXTENSION_NEW.length());
        File replaceFile = new File(downloadedFile.getParent(), replacename);
        if (!replaceFile.exists())
            return;
        File backupFile = new File(replaceFile.getParent(), replaceFile.getName() + PROTECT_EXTENSION_BAK);
        if (backupFile.exists())
            backupFile.delete();
        if (!replaceFile.renameTo(backupFile))
            return;
        // If the new file cannot take the old name, the backup is renamed back so the application
        // is left as it was.
        if (!downloadedFile.renameTo(replaceFile)) {
            backupFile.renameTo(replaceFile);
            return;
        }
        JOptionPane.showMessageDialog(null, "Please relaunch " + applicationName, "Update complete", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(
                ApplicationSkeleton.getDialogIconURL()));
        System.exit(0);
    }
}
