/*
 * Starts the application and builds its runtime model, keeping one shared instance in sClosedbox.
 * main first runs a platform check, then passes control to newInvocation; doMainImpl or realMain
 * then let the first invocation claim sClosedbox and run init, while later invocations only parse
 * their arguments and wake threads waiting on sClosedbox. init reads ApplicationProperties and
 * builds, in order, the OpenComplexes, the OPRepInfos, a leftover copy of the complexes, and the
 * representation complexes, which remove the complexes they claim from that copy. The driver-name
 * queries and the inspector read these collections afterwards.
 */
package dravezo.zen;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.UIManager;

import dravezo.awt.OPSplashScreen;
import dravezo.updater.Updater;
import dravezo.util.FilePathOpenHandler;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesModel;
import dravezo.util.bean.BeanFinder;
import dravezo.zen.archive.OPRepInfo;
import dravezo.zen.representation.Representation;

public class Closedbox
  extends BoxServices 
{

  /**
   * Uses a fixed name, the version array {3, 2, 0} and empty file-handling info, then calls the
   * inherited three-argument init with this instance in both of its first two positions.
   */
  public Closedbox() {
    super("Closedbox", null, 0, new int[] {3, 2, 0}, "", new FileHandlingInfo("", "", "", new String[] {""}), 
          null, true, null, (Updater )null, true);
    init(this, this, null);
  }

  /**
   * Same as the full constructor with allowMultipleInstances set to false.
   */
  protected Closedbox(String longName, String shortName, int buildRelease, int[] vers, String macCreator,
                      FileHandlingInfo fileInfo, String eolnVersion, boolean encoderFlag, URL splashUrl, Updater updater
  ) 
  {
    this(longName, shortName, buildRelease, vers, macCreator, fileInfo, eolnVersion, encoderFlag, splashUrl, updater,
         false);
  }

  protected Closedbox(String longName, String shortName, int buildRelease, int[] vers, String macCreator,
                      FileHandlingInfo fileInfo, String eolnVersion, boolean encoderFlag, URL splashUrl, Updater updater,
		      boolean allowMultipleInstances
  ) 
  {
    super(longName, shortName, buildRelease, vers, macCreator, fileInfo, eolnVersion, encoderFlag, splashUrl, updater,
          allowMultipleInstances);		      
  }

  /**
   * The first invocation claims sClosedbox and runs the full init; later ones only parse their
   * arguments. Runtime exceptions are rethrown unchanged and checked ones are wrapped in
   * RuntimeException. The method always returns null.
   */
  protected List doMainImpl(int invocationCount, boolean firstTimeAsApp, String[] args) {

    synchronized(this) {
      if (null == sClosedbox) {
        sClosedbox = this;
      };
    }
    try {
      if (firstTimeAsApp) {
        sClosedbox.init(args);
      } else {
        sClosedbox.parseParams(args);
      };
    } catch (Exception ex) {
      if (ex instanceof RuntimeException) {
        throw (RuntimeException )ex;
      } else {
        throw new RuntimeException(ex);
      }
    };
    OPSplashScreen splash = null;
    // Look-and-feel, splash screen, menu bar and file-open handler are set up only on the first
    // invocation and never when headless; a look-and-feel failure is printed and ignored.
    if (firstTimeAsApp && !pHeadless) {

      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
        e.printStackTrace(System.err);
      };

      splash = showSplashScreen(false);
      net.roydesign.mac.MRJAdapter.setFramelessMenuBar(newFramelessMenuBar());
      FilePathOpenHandler fileOpenHandler = getFilePathOpenHandler();
      if (null != fileOpenHandler) {
        fileOpenHandler.addFilePathOpenHandler(this);
      };
    };
    // On the first run this starts the application; on later runs notifyAll wakes any thread
    // waiting on the shared box, so the lock must be held here.
    synchronized (sClosedbox) {
      if (firstTimeAsApp) {
        OPPlatformInfo.DEBUG_JavaInfo(sClosedbox.getAppName() + " " + sClosedbox.getVersionNumber());
        sClosedbox.autoStart(firstTimeAsApp);
        if (null != splash) {
          splash.setDismissOnClick(true);
        }
      } else {
        sClosedbox.notifyAll();
      }
    };
    return null;
  };

  /**
   * In headless mode no splash screen exists, so both methods return null.
   */
  public OPSplashScreen getSplashScreen() {
    return (pHeadless ? null : super.getSplashScreen());
  };

  public OPSplashScreen showSplashScreen(boolean yeswait) {
    return (pHeadless ? getSplashScreen() : super.showSplashScreen(yeswait));
  };

  public static void main(String[] argv) {

    if (!CheckOkayToGo()) {
      return;
    };

    newInvocation(Closedbox.class, argv);
    return;
  };

  /**
   * Does the same work as doMainImpl without the GUI setup; synchronizedMain decides which
   * invocation is the first.
   */
  static public void realMain(Closedbox cbox, String[] argv) 
    throws Exception 
  {
    String[] processedArgv = argv;
    boolean justCreated = Closedbox.synchronizedMain(cbox, processedArgv);
    synchronized (sClosedbox) {
      if (justCreated) {
        OPPlatformInfo.DEBUG_JavaInfo(sClosedbox.getAppName() + " " + sClosedbox.getVersionNumber());
        sClosedbox.autoStart(justCreated);
      } else {
        sClosedbox.notifyAll();
      }
    }
  }

  /**
   * Because the method is static synchronized, only one caller can find sClosedbox null and claim
   * it.
   */
  static synchronized protected boolean synchronizedMain(Closedbox cbox, String[] argv) 
    throws Exception 
  {
    boolean res = (null == sClosedbox);
    if (res) {
      sClosedbox = cbox;
      sClosedbox.init(argv);
    } else {
      sClosedbox.parseParams(argv);
    }
    return res;
  }

  /**
   * A non-null message from the gestalt check is shown as a dialog titled msg[1] with text msg[2],
   * fatal when msg[0] is FATAL. The method still returns true in that case.
   */
  static boolean CheckOkayToGo() {
    String[] msg = ClosedboxGestalt.GetRunProblemResolution();
    boolean whetherOkay = (null == msg);
    if (!whetherOkay) {
      OpenboxDialog dialog = new OpenboxDialog(msg[1], msg[2], ClosedboxGestalt.FATAL.equals(msg[0]));
      whetherOkay = true;
    }
    return whetherOkay;
  };  

  /**
   * The assignment expression stores the fresh properties in the field before delegating.
   */
  public void init (String[] argv) throws Exception {
    init(argv, pApplicationProperties = new ApplicationProperties());
  }

  public void init (String[] argv, String FOR_WEBSITE_STUFF) throws Exception {
    throw new RuntimeException("MERGE-KW-OD BUILD PLACEHOLDER");
  }

  /**
   * Leftovers must be cloned after every OpenComplex exists and before the representation
   * complexes remove the ones they claim. checkPreconditions needs those representation complexes,
   * and arguments are parsed only after the model is built.
   */
  public void init (String[] argv, ApplicationProperties appProperties) throws Exception {
    boolean straightToInspector = BeanFinder.DEBUG;

    pApplicationProperties = appProperties;
    _buildAndStoreComplexes(appProperties.getClassesOfInterestArray());
    _buildAndStoreOPRepInfos(appProperties.getRepClassArray());
    pLeftoverOpenComplexes = (Vector )pOpenComplexes.clone();
    _buildRepresentationComplexes();
    this.checkPreconditions();
    parseParams(argv);

    if (!pHeadless) {
      String gestaltClassName = appProperties.getGestaltClass();
      // The gestalt instance is created only for its side effects; if that fails, the error is
      // printed, shown in a dialog and not rethrown. A failure while loading the about class does
      // propagate.
      if (gestaltClassName != null) {
        // create the instance of the gestalt class
        try {
          getBean(gestaltClassName).newInstance();
        } catch (Exception ex) {
          ex.printStackTrace(System.err);
          OpenboxDialog somethingstrange = new OpenboxDialog("Closedbox", "Cannot find " + gestaltClassName);
        }
      }
      if (null != appProperties.getAboutClass()) {
        pAboutClass = (DravezoSplash )getBean(appProperties.getAboutClass()).newInstance();
      }
    }

    if (straightToInspector) { sShowInspector(); };
  }

  /**
   * Locks on sClosedbox, so sClosedbox must already be set. The info tables are added only when
   * this call creates the inspector; every call schedules a refresh on the Swing event thread.
   */
  static public void sShowInspector () {
    boolean willCreate;
    synchronized (sClosedbox) {
      willCreate = (null == sClosedbox._fInsp);
      sClosedbox._fInsp = Inspector.getInspector();
    }
    if (willCreate) {
      sClosedbox._fInsp.addInfo("Locations", BeanFinder.sLocationToClassesMap);
      sClosedbox._fInsp.addInfo("Representations", sClosedbox.pRepresentationComplexes);
      sClosedbox._fInsp.addInfo("Left Over OpenComplexes", sClosedbox.pLeftoverOpenComplexes);
      if (BeanFinder.DEBUG) {
	Set classNameEntries = BeanFinder.sClassNameToClassesMap.entrySet();
	String classNamesCount = " " + String.valueOf(classNameEntries.size());
	for (Iterator iter = classNameEntries.iterator(); iter.hasNext(); ) {
	  Map.Entry me = (Map.Entry )iter.next();
	  // Names mapped to a collection with more than two elements go under the first heading; all
	  // others go under a heading that carries the total entry count.
	  if (2 < ((Collection )me.getValue()).size()) {
	    sClosedbox._fInsp.addInfo("Classes found in more than one place", me);
	  } else {
	    sClosedbox._fInsp.addInfo("Classes, " + classNamesCount + " altogether", me);
	  };
	};
      };
      sClosedbox._fInsp.addInfo("ClassLoaders", BeanFinder.sClassLoaderMap);
    };
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        sClosedbox._fInsp.refresh();
      }
    });
  };



  /**
   * Only lookups that produced an instance are kept; a failure recorded in the BeanClassInfo is
   * dropped here.
   */
  private void _buildAndStoreOPRepInfos(String[] opRepClasses) {
    int i = 0;
    for (i = 0; i < opRepClasses.length; ++i) {
      BeanClassInfo bi = OPRepInfo.sGetBeanClassInfo(this, opRepClasses[i]);
      OPRepInfo opRepInfo = (OPRepInfo )bi.getBeanClassInstance();
      Throwable myThrow = bi.getThrown();
      if (null != opRepInfo) {
        pOPRepInfos.addElement(opRepInfo);
      };
    };
  };

  /**
   * Every complex is stored, valid or not. When a complex's OPInfo carries an OPRepInfo instance,
   * that instance is added to pOPRepInfos.
   */
  private void _buildAndStoreComplexes(String[] opBeans) throws Exception 
  {
    int i = 0;
    boolean foundStart = false;
    for (i = 0; i < opBeans.length; ++i) {
      OpenComplex oc = OpenComplex.sNewOpenComplexInstance(this, opBeans[i]);
      pOpenComplexes.add(oc);
      if (oc.isValid() && (!foundStart) && (oc.getBeanClassName().equals(getStartBeanName()))) {
        foundStart = true;
      };
      OPInfo opInfo = oc.getOPInfo();
      if (null != opInfo) {
        BeanClassInfo opRepInfoStatus = opInfo.getOPRepInfoStatus();
        if (null != opRepInfoStatus) {
          Object maybeOPRepInfo = opRepInfoStatus.getBeanClassInstance();
          if (maybeOPRepInfo instanceof OPRepInfo) {
            pOPRepInfos.addElement((OPRepInfo )maybeOPRepInfo);
          };
        };
        String[] repNamesList = opInfo.getRepresentationNames();
        for (int r = 0; (null != repNamesList) && (r < repNamesList.length); ++r) {
        };
      }
    }
  }

  public void checkPreconditions() 
  {
    for (Iterator iter = pRepresentationComplexes.iterator(); iter.hasNext(); ) {
      ((RepresentationComplex )iter.next()).checkPreconditions(pOpenComplexes, true);
    }
  }

  /**
   * Lookup failures (Exception or Error) and instantiation failures are logged, not thrown. Every
   * configured name still gets a RepresentationComplex, with a null representation and a null list
   * when loading failed.
   */
  private void _buildRepresentationComplexes() throws InstantiationException, 
				    IllegalAccessException, ClassNotFoundException {
    String[] representations = pApplicationProperties.getRepresentationsArray();
    for (int i = 0; i < representations.length; ++i) {
      String representationName = representations[i];
      Class repClass = null;
      Throwable thrownException = null;
      try {
        repClass = getBean(representationName);
      } catch (Exception ex) {
        thrownException = ex;
	System.err.println(BeanFinder.sGetThrowableString("_buildRepresentationComplexes", ex,
                                                          "while looking for class " + representationName));
      } catch (Error ex) {
        thrownException = ex;
	System.err.println(BeanFinder.sGetThrowableString("_buildRepresentationComplexes", ex,
                                                          "while looking for class " + representationName));
      };
      Representation r = null;
      if (null != repClass) {
        try {
	  r = (Representation )(repClass.newInstance());
        } catch (Exception ex) {
          thrownException = ex;
	  System.err.println(BeanFinder.sGetThrowableString("_buildRepresentationComplexes", ex,
                                                            "while instantiating " + repClass));
        };
      };
      Collection repOcList = (null != r) ? getAllComplexesForRepresentation(r.getRepresentationName()) : null;
      if (null != repOcList) {
        pLeftoverOpenComplexes.removeAll(repOcList);
      };
      RepresentationComplex rc = new RepresentationComplex(representationName, r, repOcList);
      pRepresentationComplexes.add(rc);
    }
  }

  /**
   * Passes the preferences to the editor frame of every open Dravezo.
   */
  public void updatePreferences(PreferencesModel m) 
  {
    Iterator itr = pOpenproofs.iterator();
    while (itr.hasNext()) {
      ((Dravezo )itr.next()).getEditorFrame().updatePreferences(m);
    }
  }

  public String getInitialTextRepName() 
  {
    return pApplicationProperties.getInitialTextRep();
  }

  public String getInitialRepName() 
  {
    return pApplicationProperties.getInitialRep();
  }

  public static BoxServices GetCurrentBoxServices() {
    return sClosedbox;
  }

  /**
   * Names are returned in the order the complexes were stored; each complex must have an OPInfo,
   * or a NullPointerException is thrown.
   */
  public String[] getRuleDriverNames() {
    Iterator iter = pOpenComplexes.iterator();
    ArrayList v = new ArrayList();
    while (iter.hasNext()) {
      OpenComplex oc = (OpenComplex )iter.next();
      if (oc.getOPInfo().isRuleDriver()) {
        v.add(oc.getBeanClassName());
      };
    };
    String[] result = new String[v.size()];
    for (int i = 0; i < v.size(); ++i) {
      result[i] = (String )v.get(i);
    };
    return result;
  };

  /**
   * Same as getRuleDriverNames, but selects the goal drivers.
   */
  public String[] getGoalDriverNames() {
    Iterator iter = pOpenComplexes.iterator();
    ArrayList v = new ArrayList();
    while (iter.hasNext()) {
      OpenComplex oc = (OpenComplex )iter.next();
      if (oc.getOPInfo().isGoalDriver()) {
        v.add(oc.getBeanClassName());
      };
    };
    String[] result = new String[v.size()];
    for (int i = 0; i < v.size(); ++i) {
      result[i] = (String )v.get(i);
    };
    return result;
  };

  /**
   * Created on the first sShowInspector call and reused afterwards.
   */
  private Inspector _fInsp;

  /**
   * Process-wide box, set once by whichever invocation runs first.
   */
  static public Closedbox sClosedbox;

};
