/*
 * Base for splash and about windows: subclasses show and dispose them, and useFrame lazily creates
 * one static frame that every caller then shares.
 */
package dravezo.zen;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;

public abstract class DravezoSplash {
	protected static Frame _fFrame;
	protected static URL splashURL;
	protected Component _fSplash;

	
	// the passed in frame is ignored; a single shared frame is used instead
	protected static Frame useFrame(Frame fr) {
		if (null == _fFrame) {
			_fFrame = new Frame();
		}
			
		return _fFrame;
	}
	public abstract void fireAbout(Frame pFrame, String pTitle);
	public abstract void fireSplash(String iconLoc);
	public abstract void dispose();
	/**
	 * Returns false when no splash component is set; a showing Window is also raised to the front.
	 */
	public boolean ifIsShowingToFront() {
		boolean isShowing = null != _fSplash && _fSplash.isShowing();
		if (isShowing && _fSplash instanceof Window) {
			((Window) _fSplash).toFront();
		}
		return isShowing;
	}
}
