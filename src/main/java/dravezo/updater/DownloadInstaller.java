/*
 * Downloads an update file over HTTP to a local file for subclasses to install.
 * downloadFileFromURL first settles on a writable destination, either silently beside the running
 * code or through a save dialog. It then hands the connection's stream to doMonitoredDownload,
 * which copies it on a background thread and polls progress into a cancellable dialog every half
 * second. A cancelled or interrupted download removes the partial file.
 */
package dravezo.updater;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;

public abstract class DownloadInstaller extends Installer {
    /**
     * When false, the first destination tried is beside the running code, with no dialog;
     * subclasses set it in their constructor before run is called.
     */
    protected boolean askForDownloadLocation = true;

    public DownloadInstaller(UpdateInfo info, String os, String applicationName) {
        super(info, os, applicationName);
    }

    /**
     * Returns the saved file, or null if the user dismissed the save dialog or cancelled the
     * download.
     */
    protected File downloadFileFromURL(URL downloadURL, String targetFilename) throws IOException {
        File saveFile = null;
        boolean verified = false;
        do {
            saveFile = chooseDownloadLocation(askForDownloadLocation, targetFilename);
            if (null == saveFile)
                return null;
            verified = verifyFileLocation(saveFile);
            // Every later attempt shows the save dialog, so a silent location that fails
            // verification falls back to asking the user. The flag stays true on this instance
            // afterwards.
            askForDownloadLocation = true;
        } while (!verified);
        try {
            FileOutputStream out = new FileOutputStream(saveFile);
            HttpURLConnection connection = (HttpURLConnection) downloadURL.openConnection();
            connection.addRequestProperty("User-Agent", "Updater");
            HttpURLConnection.setFollowRedirects(true);
            if (doMonitoredDownload(connection.getInputStream(), connection.getContentLength(), out))
                return saveFile;
            else {
                // The download was cancelled, so the partly written file is removed and no
                // truncated update is left behind.
                if (saveFile.exists())
                    saveFile.delete();
                return null;
            }
        } catch (InterruptedIOException e) {
            // An interrupted transfer also removes the partial file before the exception is passed
            // on to the caller.
            if (null != saveFile && saveFile.exists()) {
                saveFile.delete();
            }
            throw e;
        }
    }

    private boolean doMonitoredDownload(InputStream input, int expectedLength, OutputStream output) throws IOException {
        MonitoredCopy copier = new MonitoredCopy(input, output);
        new Thread(copier).start();
        try {
            // The half-second head start means a short download finishes before any dialog is
            // created, so none appears.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        UpdateProgressDialog dialog = null;
        JProgressBar progressor = null;
        while (!copier.done()) {
            if (null == progressor) {
                dialog = new UpdateProgressDialog(null, "Downloading Update", expectedLength);
                progressor = dialog.getProgressBar();
            }
            // On cancel both streams are closed, output first, and input is closed even if closing
            // output throws.
            if (dialog.isCancelled()) {
                dialog.setVisible(false);
                try {
                    output.close();
                } finally {
                    input.close();
                }
                return false;
            }
            progressor.setValue(copier.getValue());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        if (null != dialog)
            dialog.setVisible(false);
        return true;
    }

    /**
     * Checks that the destination is writable by deleting any existing file there and creating an
     * empty one; false sends the caller back to the save dialog.
     */
    private boolean verifyFileLocation(File saveFile) {
        if (null == saveFile)
            return false;
        if (!saveFile.getParentFile().isDirectory()) {
            System.out.println("Location is not directory: " + saveFile.getParent());
            return false;
        }
        boolean result = false;
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try {
            result = saveFile.createNewFile();
        } catch (IOException e) {
            result = false;
        }
        if (!result) {
            System.out.println("Cannot write Save file " + saveFile);
        }
        return result;
    }

    private boolean confirmOverwrite(File saveFile) {
        String msg = "<html><b>\"" + saveFile.getName() + "\" already exists.  Do you want<br>";
        msg += "to replace it?</b><br><br>";
        msg += "<font size=2>A file or folder with the same name already exists in the <br>";
        msg += "folder " + saveFile.getParentFile().getName() + ".  Replacing it will overwrite its current contents</font></html>";
        int value = JOptionPane.showConfirmDialog(null, msg, "File Already Exists", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(ApplicationSkeleton.getDialogIconURL()));
        // Yes and No map to true and false; cancelling or closing the dialog throws
        // IllegalArgumentException.
        switch (value) {
        case (JOptionPane.YES_OPTION):
            return true;
        case (JOptionPane.NO_OPTION):
            return false;
        default:
            throw new IllegalArgumentException("User cancelled operation");
        }
    }

    /**
     * With ask false, the target goes in the directory of the running code. For a jar at
     * /apps/tool.jar and target tool.jar.NEW the result is /apps/tool.jar.NEW; for a classes
     * directory the file goes inside it.
     */
    private File chooseDownloadLocation(boolean ask, String targetFile) {
        if (ask) {
            File initial = new File(System.getProperty("user.home"), targetFile);
            if (OPPlatformInfo.isOSWindows()) {
                String path = OPPlatformInfo.getWindowsUserDesktopPath();
                if (null != path)
                    initial = new File(path, targetFile);
            }
            FileDialog chooser = new FileDialog(new Frame(), "Save downloaded file", FileDialog.SAVE);
            chooser.setDirectory(initial.getAbsolutePath());
            chooser.setFile(targetFile);
            chooser.setVisible(true);
            String dir = chooser.getDirectory();
            String file = chooser.getFile();

            // Both values are null when the user cancels the dialog, which ends the download with
            // null.
            if (null != dir && null != file)
                return new File(dir, file);
            else
                return null;
        } else { // !askForDownloadLocation
            try {
                // The code-source path is URL-encoded, so sequences such as %20 are decoded before
                // a File is built from it.
                String string = URLDecoder.decode(getClass().getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
                File f = new File(string);
                if (f.isDirectory())
                    return new File(f, targetFile);
                else
                    return new File(f.getParentFile(), targetFile);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }
}
