/*
 * A Window that shows an image centered on the screen, with an optional version line, until it is
 * dismissed. In click mode, a click, a mouse release or deactivation hides it. In timed mode, a
 * TimedDismiss daemon thread started at the first paint waits on its own monitor and hides the
 * splash only once SPLASH_TIME has passed and click mode has been switched on. setDismissOnClick
 * wakes that thread and restores the wait cursor that setVisible installs in timed mode, and reset
 * replaces an old splash with a newly shown one.
 */
package dravezo.awt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;

import dravezo.util.OPPlatformInfo;

public class OPSplashScreen extends Window implements MouseListener,
		WindowListener, FocusListener { 
	private static final long serialVersionUID = 1L;
	/**
	 * Bottom and right insets come from the splashInsetBottom and splashInsetRight system
	 * properties, and are 5 when unset.
	 */
	protected final static Insets _fInsets = new Insets(0, 0, Integer
			.getInteger("splashInsetBottom", 5).intValue(), Integer.getInteger(
			"splashInsetRight", 5).intValue());
	/**
	 * Minimum milliseconds the splash stays up in timed mode, taken from the splashTime property,
	 * 2000 when unset.
	 */
	protected final static long SPLASH_TIME = Long.getLong("splashTime", 2000)
			.longValue();
	/**
	 * Shortest wait, in milliseconds, between checks in the dismiss thread.
	 */
	protected final static long TIMER_CHECK_FREQ = Long.getLong(
			"splashTimerCheckFreq", 100).longValue();
	/**
	 * Margin in milliseconds that ifIsShowingToFront uses to skip raising a splash that is about
	 * to close.
	 */
	protected final static long TIMER_CLOSE_ENOUGH = Long.getLong(
			"splashTimerClose", 300).longValue();
	TimedDismiss _fTimedDismiss;
	private boolean _fDismissOnClick;
	private boolean _fCursorSaved;
	private Cursor _fCursorRestore;
	private Image _fImage;
	private String _fVersion;
	private Color _fTextColor;
	private Point _pVersionTextLocation;

	public OPSplashScreen(boolean dismissOnClick, URL imageURL,
			Point versionTextLocation) {
		this(null, dismissOnClick, imageURL, versionTextLocation);
	}

	public OPSplashScreen(Frame fr, boolean dismissOnClick, URL imageURL,
			Point versionTextLocation) {
		this(fr, dismissOnClick, imageURL, versionTextLocation, null);
	}

	public OPSplashScreen(Frame fr, boolean dismissOnClick, URL imageURL,
			Point versionTextLocation, String version) {
		this(fr, dismissOnClick, imageURL, versionTextLocation, version, null,
				null);
	}

	public OPSplashScreen(Frame fr, boolean dismissOnClick, URL imageURL,
			Point versionTextLocation, String version, Color textColor,
			final Color bgColor) {
		// A Window needs an owner frame; when none is given, a new Frame is created just for that.
		super(null == fr ? new Frame() : fr);
		OPPlatformInfo.javaAtLeast1_4();
		_fTextColor = null == textColor ? Color.white : textColor;

		setBackground(null == bgColor ? Color.lightGray : bgColor);
		_setVersion(version);
		_setVersionTextLocation(versionTextLocation);
		// Also builds the dismiss thread; in click mode its timer is 0, so its run returns at once
		// and only clicks or deactivation close the splash.
		_setDismissOnClick(dismissOnClick);
		addMouseListener(this);
		addWindowListener(this);
		addFocusListener(this);

		_fImage = null;

		try {
			_fImage = new ImageIcon(imageURL).getImage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (_fImage == null) {
			System.err.println("Error loading splash image.");
			dispose();
		} else {
			int w = _fImage.getWidth(this);
			int h = _fImage.getHeight(this);
			Dimension screenSize = getToolkit().getScreenSize();
			// Centers the image on the screen: a 1920x1080 screen and a 400x300 image give bounds
			// (760, 390, 400, 300).
			setBounds(screenSize.width / 2 - w / 2,
					screenSize.height / 2 - h / 2, w, h);
		}
	}

	private void _setVersionTextLocation(Point versionTextLocation) {
		_pVersionTextLocation = versionTextLocation;
	}

	protected void _setDismissOnClick(boolean dismissOnClick) {
		_fDismissOnClick = dismissOnClick;
		_fTimedDismiss = new TimedDismiss(this,
				dismissOnClick ? 0 : SPLASH_TIME);
	}

	/**
	 * Restores any cursor saved by setVisible and, when switching to click mode, wakes the dismiss
	 * thread so that it checks again at once.
	 */
	public void setDismissOnClick(boolean dismissOnClick) {
		if (_fCursorSaved) {
			_fCursorSaved = false;
			setCursor(_fCursorRestore);
			_fCursorRestore = null;
		}
		_fDismissOnClick = dismissOnClick;
		if (dismissOnClick)
			notifyTimedDismiss();
	}

	public boolean getDismissOnClick() {
		return _fDismissOnClick;
	}

	protected String _setVersion(String version) {
		// Replaces the text only when none exists yet or a non-null version is given. Version V
		// and Java text J give "V (J)", while an empty version gives " (J)".
		if (null == _fVersion || null != version) {
			String javaVersion = OPPlatformInfo.getJavaVersionLower();
			_fVersion = null == version || 0 >= version.length() ? ""
					: version;
			_fVersion += null == javaVersion || 0 >= javaVersion.length() ? ""
					: (" (" + javaVersion + ")");
		}
		return _fVersion;
	}

	public static OPSplashScreen reset(OPSplashScreen splash, Frame fr,
			boolean dismissOnClick, URL imageURL,
			final Point versionTextLocation, String version) {
		return reset(splash, fr, dismissOnClick, imageURL, versionTextLocation,
				version, null, null);
	}

	public static OPSplashScreen reset(OPSplashScreen splash, Frame fr,
			boolean dismissOnClick, URL imageURL,
			final Point versionTextLocation, String version, Color textColor,
			final Color bgColor) {
		// Any previous splash is hidden and disposed, and a new one is always built and shown.
		if (null != splash) {
			splash.setVisible(false);
			splash.dispose();
			splash = null;
		}
		if (null == splash)
			splash = new OPSplashScreen(fr, dismissOnClick, imageURL,
					versionTextLocation, version, textColor, bgColor);
		splash.validate();
		splash.setVisible(true);

		if (OPPlatformInfo.JavaPredates1_2())
			splash.toFront();

		splash.requestFocus();
		return splash;
	}

	public void dispose() {
		if (_fImage != null) {
			_fImage.flush();
		}
		super.dispose();
	}

	public void setVisible(boolean visible) {
		boolean wasShowing = isShowing();
		// Hiding a showing splash switches to click mode first, which restores the cursor and
		// wakes the thread.
		if (!visible && wasShowing)
			setDismissOnClick(true);
		super.setVisible(visible);
		// Showing in timed mode saves the current cursor and sets the wait cursor until
		// setDismissOnClick restores it.
		if (visible && !wasShowing && !_fDismissOnClick) {
			_fCursorRestore = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			_fCursorSaved = true;
		}
	}

	boolean notifyTimedDismiss() {
		// notify must be called while holding the thread's monitor; the return value tells whether
		// the thread is alive.
		boolean running = null != _fTimedDismiss && _fTimedDismiss.isAlive();
		if (running)
			synchronized (_fTimedDismiss) {
				_fTimedDismiss.notify();
			}
		return running;
	}

	public void paint(Graphics g) {
		g.drawImage(_fImage, 0, 0, this);
		if (null != _fVersion && 0 < _fVersion.length()) {
			Font f = getFont();
			FontMetrics fm = getFontMetrics(f);
			getSize();
			g.setColor(_fTextColor);
			// The version is drawn at the given point, raised by half the font height, so
			// versionTextLocation must be non-null whenever the text is non-empty.
			g.drawString(_fVersion, _pVersionTextLocation.x,
					_pVersionTextLocation.y - fm.getHeight() / 2);
			g.setPaintMode();
		}
		// The countdown starts at the first paint; TimedDismiss.start ignores later calls, so
		// repeated paints after the thread ends do not restart it.
		if (null != _fTimedDismiss && !_fTimedDismiss.isAlive())
			_fTimedDismiss.start();
	}

	public boolean ifIsShowingToFront() {
		// The result is true only when the splash is showing, the thread is alive, more than
		// TIMER_CLOSE_ENOUGH ms remain, and the Windows hide case does not apply. For example,
		// 1000 ms left minus 300 leaves 700, so it proceeds. On Linux nothing is raised, yet true
		// is returned.
		boolean showing = isShowing() && notifyTimedDismiss();
		if (showing) {
			if (showing = 0 < (_fTimedDismiss.timeLeft() - TIMER_CLOSE_ENOUGH))
			// don't toFront if the splash is about to be dismissed
			{
				// on Windows with java 1.4.2 or later the splash is hidden
				// instead of being brought to front
				if (!(showing &= !OPPlatformInfo.isOSWindows()
						|| !OPPlatformInfo.javaAtLeast("1.4.2", false))) {
					setVisible(false);
				} else if (!OPPlatformInfo.isOSLinux()) {
					toFront();
				}
			}
		}
		return showing;
	}

	public void mouseClicked(MouseEvent e) {
		if (_fDismissOnClick)
			setVisible(false);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if (_fDismissOnClick) {
			setVisible(false);
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
		// In click mode, losing activation also hides the splash.
		if (_fDismissOnClick) {
			setVisible(false);
		}
	}

	public void focusGained(FocusEvent fe) {
	}

	public void focusLost(FocusEvent fe) {
	}

	/**
	 * Runs as a daemon, so it never keeps the JVM running. It hides the splash only when the time
	 * is up and click mode is on, so a timed splash stays up until setDismissOnClick(true) or
	 * setVisible(false) is called.
	 */
	static class TimedDismiss extends Thread {
		OPSplashScreen splash;
		long timer;
		boolean alreadyRun;
		Long start;
		boolean started;

		TimedDismiss(OPSplashScreen splash, long timer) {
			this.splash = splash;
			this.timer = timer;
			setDaemon(true);
		}

		long timeLeft() {
			// Before run sets start, this reports the full SPLASH_TIME. After that, a timer of
			// 2000 started 1500 ms ago gives 500, and the value turns negative once the time has
			// passed.
			return null == start ? SPLASH_TIME : timer
					- System.currentTimeMillis() + start.longValue();
		}

		/**
		 * The guard keeps a second call from reaching Thread.start, which would throw on a thread
		 * that has already started.
		 */
		public synchronized void start() {
			if (!started) {
				started = true;
				super.start();
			}
		}

		public void run() {
			// A zero timer, as in click mode, makes the thread end at once.
			if (alreadyRun || 0 >= timer)
				return;

			start = new Long(System.currentTimeMillis());
			while (splash.isShowing())
				synchronized (this) {
					try {
						// Waits at least TIMER_CHECK_FREQ: with 500 ms left it waits 500, and with
						// -200 left it waits 100. A notify ends the wait early.
						wait(Math.max(TIMER_CHECK_FREQ, timeLeft()));
					} catch (InterruptedException ie) {
					}
					if (0 < timeLeft() || !splash.getDismissOnClick())
						continue;

					splash.setVisible(false);
					break;
				}
			alreadyRun = true;
		}
	}
}
