package dravezo.updater;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handle the case where the user has to go to a browser to get the download
 * 
 */
public class BrowserInstaller extends Installer {

	public BrowserInstaller(UpdateInfo info, String os, String applicationName) {
		super(info, os, applicationName);
	}

	/**
	 * Opens the update URL in the system browser. If the launcher cannot start or the platform is
	 * unsupported, the user is shown the URL to visit instead.
	 */
	@Override
	public void run() {
		URL launchURL = null;
		try {
			launchURL = new URL(updateInfo.getURL(os, applicationName));
		} catch (MalformedURLException e1) {
		}
		try {
			launch(launchURL);
		} catch (BrowserLaunchingInitializingException e) {
			// Default if BrowserLauncher init fails
			directDownloadDialog(launchURL);
		} catch (UnsupportedOperatingSystemException e){
			// Default if platform not supported
			directDownloadDialog(launchURL);
		}
	}
	
	protected void launch(URL downloadURL) throws BrowserLaunchingInitializingException,UnsupportedOperatingSystemException {
		// A null URL opens nothing and shows no dialog.
		if(null == downloadURL)
			return;
		BrowserLauncher bl = new BrowserLauncher();
		bl.openURLinBrowser(downloadURL.toString());
	}
}
