package dravezo.updater;

import java.awt.Frame;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesModel;
import dravezo.zen.BoxServices;
import dravezo.zen.ui.ApplicationSkeleton;

import org.xml.sax.SAXException;

/**
 * Checks the update server on a background thread and offers the newer version in a dialog. Every
 * dialog waits until the main frame is visible.
 */
public class Updater implements Runnable {
	
	protected BoxServices closedbox;

	public final String UPDATE_ROOT_PATH  = "/cgi-bin/updates";
	public final String UPDATE_PROTOCOL = "http";
	public final String UPDATE_HOST = "update-server.example";
	public final int UPDATE_PORT = 80;
	public final String VERSION_CHECK_FILE = "Versions";
	/**
	 * These are instance constants. With the defaults the path is "/cgi-bin/updates/Versions".
	 */
	public final String VERSION_CHECK_PATH = UPDATE_ROOT_PATH + "/" + VERSION_CHECK_FILE;
	
	protected String applicationName;
	protected String currentVersion;
	protected String os;
	private boolean checkPreferences; 
	private String updateHost;
	private String longname;
	/**
	 * @param shortname
	 * @param longname
	 * @param version
	 */
	public Updater (String shortname, String longname, String version) {
		this.applicationName = shortname;
		this.currentVersion = version;
		this.os = OPPlatformInfo.OSName();
		
		this.longname = longname;
	}
	
	public void setBoxServices(BoxServices b) { this.closedbox = b; }
	
	/**
	 * A true checkPreferences marks an automatic check. It is skipped when the user turned
	 * auto-check off, and it reports neither "up to date" nor server errors. prefsModel must be an
	 * UpdaterPreferencesModel or the cast throws.
	 */
	public void checkForUpdates (boolean checkPreferences, PreferencesModel prefsModel) {
		// Do not try to check for the updates if we are running in the headless mode
		if("true".equals(System.getProperty("java.awt.headless"))) return;
		
		UpdaterPreferencesModel model = (UpdaterPreferencesModel) prefsModel;
		if (checkPreferences && (! model.getAutoCheckUpdates())) return;
		updateHost = model.getUpdateHost(UPDATE_HOST);
		this.checkPreferences = checkPreferences;
		// A new thread is started for each call, so the caller never waits on the network or on
		// the frame.
		new Thread(this).start();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void run() {
		try {
			// without a known current version there is nothing to compare against
			if(null == currentVersion) return;
			// Network errors, parse errors and a null result all end in the catch below.
			final UpdateInfo updateInfo = getUpdateInfo();
			final String latestVersion = updateInfo.getLatestVersion(os, applicationName);
			// This is an exact string match, so any difference, older or newer, is offered as an
			// update.
			if (currentVersion.equals(latestVersion)) {
				if (! checkPreferences)
					notifyUpToDate(latestVersion);
			} else {
				// if the user says yes to do a download, do so.  Otherwise do nothing
				if (! notifyUpdateAvailable(updateInfo)) return;
				updateInfo.doUpdate(os, applicationName); 
			}
		} catch (Exception e) {
			// Notify the user if the update server is not available
			if (! checkPreferences)
				errorNoServerDialog();
		}
	}
	/**
	 * params are put after "?" as given, so callers must encode them first.
	 */
	protected URL getVersionCheckURL(String params) throws MalformedURLException {
		return new URL(UPDATE_PROTOCOL, updateHost, UPDATE_PORT, VERSION_CHECK_PATH + "?" + params);
	}
	/**
	 * Asks the update server for the version information of this application.
	 * 
	 * Returns: the updateInfo describing the application version, or null if the
	 * application name or operating system is unknown
	 * 
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public UpdateInfo getUpdateInfo ()
		throws IOException, SAXException, ParserConfigurationException {
		if (null == applicationName) return null;
		if (null == os) return null;
		String charset = "UTF-8";
		// Example: "Mac OS X 10.15 (x86_64)", which URLEncoder turns into
		// "Mac+OS+X+10.15+%28x86_64%29".
		String osinfo = System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")"; 
		String query = String.format("os.version=%s&application=%s&version=%s",
		     URLEncoder.encode(osinfo, charset),
		     URLEncoder.encode(applicationName, charset),
		     URLEncoder.encode(currentVersion, charset));
		URL checkURL = getVersionCheckURL(query);
		HttpURLConnection connect = (HttpURLConnection) checkURL.openConnection();
		connect.addRequestProperty("User-Agent", "Updater");
		// This setting is static, so it sets redirect following for every HttpURLConnection in
		// this JVM.
		HttpURLConnection.setFollowRedirects(true);
		return (new UpdateInfoHandler(connect.getInputStream())).getResult();
	}
	/**
	 * Popup alert to user informing that Updates are available
	 * and asking whether to download them.
	 */
	protected boolean notifyUpdateAvailable(UpdateInfo info) {

		String updateMessage = info.getMessage(os, applicationName);

		String msg = "<html>Would you like to download the latest version of " + longname + "?<br><br>";
		if(null != updateMessage) msg += updateMessage + "<br><br>";
		msg += "<font size=2>Your current version is <b>" + currentVersion + "</b><br>";
		msg += "The new version is <b>" + info.getLatestVersion(os, applicationName) + "</b><br><br>";
		msg += "Release Name: <b>" + info.releaseName() + "</b><br>";
		msg += "Priority: <b>" + info.getPriority(os, applicationName) + "</b>";
		// A host other than the built-in default came from user preferences, so it is shown in
		// red.
		if (! UPDATE_HOST.equals(updateHost))
			msg += "<br>Update host: <b>" + "<font color=\"red\">" + updateHost + "</font></b>";
		msg += "<br></font></html>";

		// 0 is YES_OPTION, and closing the dialog counts as no.
		boolean yes = 0 == JOptionPane.showConfirmDialog(_waitForMainFrameToBeVisible(), msg,
				"An Update is Available", JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, new ImageIcon(ApplicationSkeleton.getDialogIconURL()));

		if(closedbox != null) {
			closedbox.refreshMenuBar();
		}

		return yes;
	}
	
	/**
	 * Polls once a second, with no limit, until the current frame exists and is visible. It always
	 * sleeps at least once and ignores interrupts.
	 */
	private Frame _waitForMainFrameToBeVisible() {
		Frame f = null;
		do {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
			}
			f = ApplicationSkeleton.getCurrentApplication().getCurrentFrame();
		} while ((f == null) || (!f.isVisible()));
		
		return f;
	}
	
	/**
	 * Popup alert to user saying version is up to date
	 */
	protected void notifyUpToDate(String latestVersion) {
		String msg = "<html>Your software is up to date<br><br>";
		msg += "<font size=2>Version: <b>" + latestVersion + "</b></font>";
		JOptionPane.showMessageDialog(_waitForMainFrameToBeVisible(), msg, "No Update Available", JOptionPane.ERROR_MESSAGE, new ImageIcon(ApplicationSkeleton.getDialogIconURL()));
	}
	/**
	 * Popup alert to user that no update server could be contacted
	 */
	protected void errorNoServerDialog () {
		String msg = "<html>Unable to contact update server.<br><br>";
		msg += "<font size=2>Please visit " + "http://support.example" + " to check for updates, or try again later.</font>";
		JOptionPane.showMessageDialog(_waitForMainFrameToBeVisible(), msg, "U", JOptionPane.ERROR_MESSAGE, new ImageIcon(ApplicationSkeleton.getDialogIconURL()));
	}
}
