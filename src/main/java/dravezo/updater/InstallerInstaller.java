/*
 * Downloads a full installer to a place the user picks. If the user then chooses to quit, it
 * launches the installer on macOS or tells the user to run it elsewhere, and exits the
 * application.
 */
package dravezo.updater;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;

public class InstallerInstaller extends DownloadInstaller {
    public InstallerInstaller(UpdateInfo info, String os, String applicationName) {
        super(info, os, applicationName);
    }

    public void run() {
        URL downloadURL = null;
        try {
            downloadURL = new URL(updateInfo.getURL(os, applicationName));
        } catch (MalformedURLException e1) {
        }
        String target = updateInfo.getTarget(os, applicationName);
        File saveFile = null;
        try {
            saveFile = downloadFileFromURL(downloadURL, target);
        } catch (IOException e) {
            saveFile = null;
        }
        // Null means the save dialog or download was cancelled, or an I/O error occurred; nothing
        // more happens.
        if (null == saveFile)
            return;
        int result = downloadSuccessful(saveFile);
        // Only Quit (0) continues; Install Later (1) or closing the dialog (-1) returns, leaving
        // the application running and the file in place.
        if (result != 0)
            return;
        if (OPPlatformInfo.isOSMac()) {
            try {
                // The open command hands the installer to the system; exec does not wait for it,
                // so the exit follows at once.
                Runtime.getRuntime().exec(new String[] { "open", saveFile.toString() });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            JOptionPane.showMessageDialog(null, "Please run the installer " + saveFile, "Download complete", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(
                    ApplicationSkeleton.getDialogIconURL()));
        }
        System.exit(0);
    }

    /**
     * After successful download, give the user the option of quitting the application or wait until later
     * @param saveFile the downloaded installer
     * @return 1: install later, 0: quit now
     */
    protected int downloadSuccessful(File saveFile) {
        int i = JOptionPane.showOptionDialog(null, "The installer has been downloaded", "Download Successful", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(ApplicationSkeleton.getDialogIconURL()), new String[] { "Quit", "Install Later" },
                "Quit");
        return i;
    }

    /**
     * Shows where the file was saved, then ends the process.
     */
    protected void postDownload(File downloadedFile) {
        JOptionPane.showMessageDialog(null, "Update is downloaded as " + downloadedFile, "Download complete", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(
                ApplicationSkeleton.getDialogIconURL()));
        System.exit(0);
    }
}
