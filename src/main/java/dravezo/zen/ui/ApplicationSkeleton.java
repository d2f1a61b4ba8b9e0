package dravezo.zen.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import edu.stanford.ejalbert.BrowserLauncher;

import dravezo.awt.OPSplashScreen;
import dravezo.updater.Updater;
import dravezo.util.ApplicationSkeletonFace;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.FilePathOpenHandler;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesManager;
import dravezo.util.PreferencesModel;
import dravezo.util.PreferencesPanel;
import dravezo.zen.DravezoFace;
import dravezo.zen.EditorFrame;
import dravezo.zen.FileHandlingInfo;

/**
 * The application itself: its names, version, file types, splash and updater, its preferences, the
 * start of an invocation, and the application-level menu items (New, Quit, About, Check for
 * Updates, Preferences, Help) that every editor frame's menu bar gets.
 */
public abstract class ApplicationSkeleton implements ApplicationSkeletonFace {

  /**
   * Set by every constructor, before the subclass constructor body runs; newInvocation tells a
   * first invocation from a later one by whether it is still null.
   */
  private static ApplicationSkeleton sCurrentApplication;

  /**
   * Counts calls to newInvocation; the first start sees 1.
   */
  private static int sInvocationCount = 0;

  protected PreferencesManager preferencesManager;

  private final String _fLongName;
  private final String _fShortName;
  private final int _fBuildRelease;
  private final int[] _fVersion;
  private final String _fMacCreator;
  private final FileHandlingInfo _fFileInfo;
  private final String _fEolnVersion;
  private final boolean _fEncoderFlag;
  private final URL _fSplashImage;
  private final Updater _fUpdater;
  private final boolean _fAllowMultipleInstances;

  /**
   * The four fields below are null until init or until a splash is shown. New and Quit need the
   * frame manager from init.
   */
  private ApplicationFrameManager _fFrameManager;
  private ActionListener _fFileOpenDelegate;
  private FilePathOpenHandler.AppReady _fAppReady;
  private OPSplashScreen _fSplash;

  protected ApplicationSkeleton(String longName, String shortName, int buildRelease, int[] version,
      String macCreator, FileHandlingInfo fileInfo, String eolnVersion, boolean encoderFlag,
      URL splashImage, Updater updater, boolean allowMultipleInstances) {
    _fLongName = longName;
    _fShortName = shortName;
    _fBuildRelease = buildRelease;
    _fVersion = version;
    _fMacCreator = macCreator;
    _fFileInfo = fileInfo;
    _fEolnVersion = eolnVersion;
    _fEncoderFlag = encoderFlag;
    _fSplashImage = splashImage;
    _fUpdater = updater;
    _fAllowMultipleInstances = allowMultipleInstances;
    preferencesManager = new PreferencesManager();
    // Set here and not in newInvocation, so an application built any other way is still what
    // getCurrentApplication returns.
    sCurrentApplication = this;
    preferencesManager.addPreferences(ApplicationSkeleton.class, new DefaultPreferencesModel());
  }

  /**
   * Keeps the frame manager (New, Open, Quit, the current frame), the listener that receives the
   * files the platform asks to open, and what tells whether the application is ready for them
   * (null: the platform's file-open events are not used).
   */
  protected void init(ApplicationFrameManager frameManager, ActionListener fileOpenDelegate,
      FilePathOpenHandler.AppReady appReady) {
    _fFrameManager = frameManager;
    _fFileOpenDelegate = fileOpenDelegate;
    _fAppReady = appReady;
  }

  // ---- invocation ----

  /**
   * Runs the program with args: the first time it creates the application (appClass' public
   * constructor without arguments) and runs doMainImpl for a first start, then the check for
   * updates; later invocations hand their arguments to the running application. A failure is
   * reported and ends the program.
   */
  protected static void newInvocation(Class<? extends ApplicationSkeleton> appClass, String[] args) {
    try {
      ApplicationSkeleton app;
      boolean first;
      // The test and the creation run under one lock, so two invocations that arrive together
      // build one application, and the later one reuses it.
      synchronized (ApplicationSkeleton.class) {
        first = (null == sCurrentApplication);
        // getConstructor needs a public constructor without arguments; a missing one is caught
        // below and ends the program with status 1.
        app = first ? appClass.getConstructor().newInstance() : sCurrentApplication;
        sCurrentApplication = app;
        ++sInvocationCount;
      }
      // Runs outside the lock, so a long start does not hold up a later invocation's handover.
      app.doMainImpl(sInvocationCount, first, args);
      // Only after the first start, so at most one automatic check runs per process. The menu item
      // passes false where this passes true.
      if (first && null != app._fUpdater)
        app._fUpdater.checkForUpdates(true, app.preferencesManager.getPreferences(Updater.class));
    } catch (Throwable t) {
      // Reflection wraps whatever the constructor threw; the unwrapped cause is the one reported.
      if (t instanceof InvocationTargetException)
        t = ((InvocationTargetException) t).getTargetException();
      System.err.println(appClass.getName() + " could not start: " + t);
      t.printStackTrace(System.err);
      System.exit(1);
    }
  }

  /** What the program does when invoked; returns what it opened, or null. */
  protected List doMainImpl(int invocationCount, boolean firstTimeAsApp, String[] args) {
    return null;
  }

  public static ApplicationSkeleton getCurrentApplication() {
    return sCurrentApplication;
  }

  /** "$Revision: 13740 $" gives 13740; 0 when there is no number. */
  public static int sExtractSvnRevisionNumber(String keyword) {
    // A null keyword counts as empty. find takes the first run of digits, so "v2 r7" gives 2. A
    // run beyond int's range throws NumberFormatException.
    Matcher m = Pattern.compile("\\d+").matcher(null == keyword ? "" : keyword);
    return m.find() ? Integer.parseInt(m.group()) : 0;
  }

  public static URL getDialogIconURL() {
    // Resolved against this class's package, so the image must lie beside it on the class path.
    return ApplicationSkeleton.class.getResource("images/DialogIcon_x64.png");
  }

  public static URL getFrameIconURL() {
    return EditorFrame.class.getResource(EditorFrame.DEFAULT_FRAME_ICON_NAME);
  }

  // ---- what the constructor was given ----

  public PreferencesManager getPreferencesManager() {
    return preferencesManager;
  }

  public String getLongName() {
    return _fLongName;
  }

  /** The short name, or the long name when there is none. */
  public String getShortName() {
    return (null != _fShortName) ? _fShortName : _fLongName;
  }

  /** The version's parts joined by dots, e.g. "3.1.0.13740". */
  public String getVersionNumber() {
    // An empty version array gives an empty string; nothing is padded or checked.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < _fVersion.length; i++)
      sb.append(0 == i ? "" : ".").append(_fVersion[i]);
    return sb.toString();
  }

  public String getApplicationNameWithVersion() {
    return getLongName() + " " + getVersionNumber();
  }

  public String getEolnVersion() {
    return _fEolnVersion;
  }

  public boolean getEncoderFlag() {
    return _fEncoderFlag;
  }

  public String[] getInFileTypes() {
    return _fFileInfo.getInFileTypes();
  }

  public String getOutFileType() {
    return _fFileInfo.getOutFileType();
  }

  public String getMacFileType() {
    return _fFileInfo.getMacFileKind();
  }

  public String getFileExtension() {
    return _fFileInfo.getExtension();
  }

  public String getMacCreator() {
    return _fMacCreator;
  }

  public URL getSplashImageURL() {
    return _fSplashImage;
  }

  /** The folder Open starts in before the user chose one; null for the home folder. */
  public String getExerciseFileLocation() {
    return null;
  }

  public Frame getCurrentFrame() {
    // Null before init, and whenever the manager reports no frame.
    return (null == _fFrameManager) ? null : _fFrameManager.getCurrentFrame(this);
  }

  // ---- splash ----

  /** Where the splash draws the version. */
  public Point getVersionTextLocation() {
    // Subclasses override this to place the version on their own image.
    return new Point(10, 20);
  }

  public OPSplashScreen getSplashScreen() {
    return _fSplash;
  }

  /**
   * Shows the splash image with the version, if there is one; with yeswait, waits until it has
   * been dismissed.
   */
  public OPSplashScreen showSplashScreen(boolean yeswait) {
    if (null == _fSplashImage)
      return null;
    // The previous splash goes into reset and its result is kept, so getSplashScreen returns the
    // latest one.
    _fSplash = OPSplashScreen.reset(_fSplash, null, false, _fSplashImage, getVersionTextLocation(),
        getVersionNumber());
    if (yeswait) {
      // Without dismiss-on-click the loop below could only end if the splash closed by itself.
      _fSplash.setDismissOnClick(true);
      // Blocks the calling thread, polling every 100 ms; an interrupt ends the wait but leaves the
      // splash showing.
      while (_fSplash.isShowing()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    return _fSplash;
  }

  // ---- the platform ----

  /** The menu bar a Mac shows when no window is open. */
  public MenuBar newFramelessMenuBar() {
    // Uses the same helpers as the frame menus, so the frameless bar has the same labels and
    // action commands. New comes first so that Quit gets its separator.
    MenuBar bar = new MenuBar();
    addNewMenuItem(bar);
    addQuitMenuItem(bar);
    addHelpMenuItem(bar);
    addAboutMenuItem(bar);
    return bar;
  }

  /** What hands the files the platform asks to open to the application, or null. */
  public FilePathOpenHandler getFilePathOpenHandler() {
    // With no AppReady the platform's open requests are not taken at all, even if a delegate was
    // given.
    return (null == _fAppReady) ? null : Gestalt.sGetFilePathOpenHandler(_fFileOpenDelegate, _fAppReady);
  }

  // ---- application-level menu items ----

  private MenuItem item(Menu menu, String label, int key, ActionListener al) {
    // The label is passed twice; a key of 0 is how the callers ask for no shortcut.
    return EditorFrame.addMenuItem(menu, null, label, al, label, key);
  }

  private Menu menu(MenuBar bar, String label, boolean create) {
    // Menus are matched by label, so repeated add calls share one File or Help menu rather than
    // adding duplicates.
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (label.equals(bar.getMenu(i).getLabel()))
        return bar.getMenu(i);
    // With create false a missing menu gives null, which getFileMenu and getEditMenu return to
    // their callers.
    if (!create)
      return null;
    Menu m = new Menu(label);
    // The AWT help menu goes through setHelpMenu, not add; the test checks getHelpMenu's label.
    if ("Help".equals(label))
      bar.setHelpMenu(m);
    else
      bar.add(m);
    return m;
  }

  public Menu getFileMenu(MenuBar bar) {
    return menu(bar, "File", false);
  }

  public Menu getEditMenu(MenuBar bar) {
    return menu(bar, "Edit", false);
  }

  public void addNewMenuItem(MenuBar bar) {
    MenuItem mi = item(menu(bar, "File", true), "New", KeyEvent.VK_N, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleNewMenuItem();
      }
    });
    // A fixed command, so the item can be recognised whatever the label says.
    mi.setActionCommand("new");
  }

  public void addQuitMenuItem(MenuBar bar) {
    Menu file = menu(bar, "File", true);
    // The separator goes only after existing items, never at the top of an empty File menu.
    if (0 < file.getItemCount())
      file.addSeparator();
    MenuItem mi = item(file, "Quit", OPPlatformInfo.quitItemHasKeyboardShortcut() ? KeyEvent.VK_Q : 0,
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            handleQuitMenuItem();
          }
        });
    mi.setActionCommand("quit");
  }

  public void addHelpMenuItem(MenuBar bar) {
    item(menu(bar, "Help", true), getLongName() + " Help", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleHelpMenuItem();
      }
    });
  }

  public void addAboutMenuItem(MenuBar bar) {
    item(menu(bar, "Help", true), "About " + getLongName(), 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleAbout(getCurrentFrame());
      }
    });
  }

  /** Only for an application that has an updater. */
  public void addUpdateMenuItem(MenuBar bar) {
    if (null == _fUpdater)
      return;
    item(menu(bar, "Help", true), "Check for Updates...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Here false; the automatic check at start passes true.
        _fUpdater.checkForUpdates(false, preferencesManager.getPreferences(Updater.class));
      }
    });
  }

  /** At the end of the Edit menu (the File menu when there is none). */
  public void addPreferencesMenuItem(MenuBar bar) {
    // Edit is looked up without creating it, so a bar without Edit gets Preferences in File rather
    // than a new, otherwise empty Edit menu.
    Menu m = menu(bar, "Edit", false);
    if (null == m)
      m = menu(bar, "File", true);
    m.addSeparator();
    item(m, "Preferences...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handlePreferencesMenuItem();
      }
    });
  }

  // ---- what the items do ----

  public void handleNewMenuItem() {
    // Precondition: init has given a frame manager.
    _fFrameManager.spawnNewFrame(this, true);
  }

  /**
   * Closes the windows, each asking to save its changes (the last one closed ends the program);
   * with no window open it ends the program here.
   */
  public void handleQuitMenuItem() {
    // False from doQuit means the user cancelled. If a frame is still current, closing it ends the
    // program, so exit happens here only when none is left. Preferences are saved before exiting.
    if (_fFrameManager.doQuit(this) && null == getCurrentFrame()) {
      preferencesManager.save();
      System.exit(0);
    }
  }

  /** The about box; the subclass shows it. */
  public void handleAbout(Frame frame) {
  }

  /** Opens the current document's help page in the browser, else says that there is none. */
  public void handleHelpMenuItem() {
    Frame f = getCurrentFrame();
    // Only an EditorFrame carries a Dravezo; any other frame, or none, falls through to the
    // message.
    DravezoFace d = (f instanceof EditorFrame) ? ((EditorFrame) f).getDravezo() : null;
    // Every platform other than Mac gets the Windows URL.
    String url = (null == d) ? null : (OPPlatformInfo.isOSMac() ? d.getMacHelpURL() : d.getWindowsHelpURL());
    try {
      // A failing browser launch is printed and also falls through to the message, so the item
      // always answers.
      if (null != url) {
        new BrowserLauncher().openURLinBrowser(url);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
    // A null frame is allowed; Swing then centres the message on the screen.
    JOptionPane.showMessageDialog(f, "No help is installed for " + getApplicationNameWithVersion() + ".",
        getLongName() + " Help", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The panels of the registered preferences in one dialog. OK stores each panel into its model,
   * saves the model and hands it to updatePreferences.
   */
  public void handlePreferencesMenuItem() {
    // Modal, so the closing setVisible blocks until OK or Cancel disposes the dialog. A null
    // current frame gives the dialog Swing's shared hidden owner.
    final JDialog dialog = new JDialog(getCurrentFrame(), getLongName() + " Preferences", true);
    final List<PreferencesModel> models = new ArrayList<PreferencesModel>();
    final List<PreferencesPanel> panels = new ArrayList<PreferencesPanel>();
    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    // Models without a panel are skipped. models and panels are filled in step, so index i of one
    // belongs to index i of the other; OK relies on that.
    for (Iterator<PreferencesModel> it = preferencesManager.getPreferences().iterator(); it.hasNext();) {
      PreferencesModel model = it.next();
      PreferencesPanel panel = model.getPanel();
      if (null != panel) {
        panel.reset();
        models.add(model);
        panels.add(panel);
        content.add(panel);
      }
    }
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton defaults = new JButton("Restore Defaults");
    JButton cancel = new JButton("Cancel");
    JButton ok = new JButton("OK");
    defaults.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only the panels change; nothing reaches a model until OK.
        for (int i = 0; i < panels.size(); i++)
          panels.get(i).restoreDefaults();
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disposing without store leaves every model as it was.
        dialog.dispose();
      }
    });
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < panels.size(); i++) {
          // store must come before save, or the model's old values would be saved; listeners hear
          // of a model only after it is saved.
          panels.get(i).store();
          models.get(i).save();
          updatePreferences(models.get(i));
        }
        dialog.dispose();
      }
    });
    buttons.add(defaults);
    buttons.add(Box.createHorizontalStrut(20));
    buttons.add(cancel);
    buttons.add(ok);
    // Enter in the dialog presses OK.
    dialog.getRootPane().setDefaultButton(ok);
    dialog.getContentPane().add(content, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(getCurrentFrame());
    dialog.setVisible(true);
  }

  /** Hands changed preferences to the open windows; the subclass knows them. */
  public void updatePreferences(PreferencesModel model) {
  }
}
