package dravezo.updater;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import dravezo.zen.ui.ApplicationSkeleton;

/**
 * Base for update actions. Each subclass does its work in run() for one OS key and one application
 * name in updateInfo.
 */
public abstract class Installer implements Runnable {
    protected UpdateInfo updateInfo;
    protected String os;
    protected String applicationName;

    public Installer(UpdateInfo info, String os, String applicationName) {
        this.updateInfo = info;
        this.os = os;
        this.applicationName = applicationName;
    }

    /**
     * Show this dialog if the appropriate BrowserLauncher could not be initialized
     * @param url the address the user should visit
     */
    public void directDownloadDialog(URL url) {
        // HTML markup puts the URL on its own line below the instruction.
        String msg = "<html>Please visit this URL in your browser to obtain the update.<br><br>" + url + "</html>";
        JOptionPane.showMessageDialog(null, msg, "Automatic Update Unavailable", JOptionPane.ERROR_MESSAGE, new ImageIcon(ApplicationSkeleton.getDialogIconURL()));

    }
}
