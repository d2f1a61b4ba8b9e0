package dravezo.zen;

import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.roydesign.event.ApplicationEvent;

import dravezo.awt.DialogFactory;
import dravezo.awt.GeneralDialog;
import dravezo.sentential.vocabulary.VocabularyFilter;
import dravezo.updater.Updater;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.util.FilePathOpenHandler;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.bean.BeanFinder;
import dravezo.util.checksum.Checksum;
import dravezo.util.checksum.SimpleChecksum;
import dravezo.zen.archive.OPRepInfo;
import dravezo.zen.archive.OPUnarchiver;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.BeanNotOpenedException;
import dravezo.zen.exception.BeanNotStartedException;
import dravezo.zen.exception.CheckSumException;
import dravezo.zen.exception.FileAlreadyOpenException;
import dravezo.zen.exception.FileNotFoundException;
import dravezo.zen.exception.FileOfWrongTypeException;
import dravezo.zen.repeditor.DiagrammaticRepresentationEditorAdapter;
import dravezo.zen.ui.ApplicationFrameManager;
import dravezo.zen.ui.ApplicationSkeleton;

/**********************************************************************************************/

public abstract class BoxServices extends ApplicationSkeleton
	implements ApplicationFrameManager, ActionListener, Runnable, WindowListener, FilePathOpenHandler.AppReady
	{

	public static boolean enableMenuBarShuffling = false;	
	protected static boolean pDebug = false;
	
	private static final byte CR = 13;
	private static final byte LF = 10;
	
	static 
		{	Gestalt.StaticInitializer();
		// Shuffling is on only on macOS; it gates refreshMenuBar and the menu bar change in
		// windowActivated.
		enableMenuBarShuffling = OPPlatformInfo.isOSMac();
		}	

/**********************************************************************************************/

protected final String DEFAULT_VERSION_NUMBER 			= "<version number ERROR>";
protected final String DEFAULT_APP_NAME 					= "<app name ERROR>";
protected final String[] DEFAULT_IN_FILE_TYPES		= new String[] { "< file type ERROR>" };
protected final String DEFAULT_OUT_FILE_TYPE			= "< file type ERROR>";
protected final String DEFAULT_MAC_CREATOR				= "????";
protected final String DEFAULT_MAC_OUT_FILE_TYPE		= "????";
protected final String DEFAULT_WIN_FILE_EXTENSION		= "";


/**********************************************************************************************/

private int _fUntitledDocs = 0;
/**
 * Also the monitor between handleOpenFile, which queues and notifies, and run(), which waits and
 * opens.
 */
private List<String> _fFilesList = Collections.synchronizedList(new Vector<String>(2));

protected boolean pHeadless = false;
protected DravezoSplash pAboutClass;
protected boolean pSplashShowing = false;
protected Vector<OPRepInfo> pOPRepInfos = new Vector<OPRepInfo>();

private boolean _fKillMe = false;

protected Vector<OpenComplex> pOpenComplexes = new Vector<OpenComplex>();
protected Vector<OpenComplex> pLeftoverOpenComplexes;
protected Vector pRepresentationComplexes = new Vector();


protected Vector<Dravezo> pOpenproofs = new Vector<Dravezo>();


private Dravezo firstUntitledDravezo;

private boolean createdFirstUntitledDravezo;

private boolean startedAppThread = false;

/**
 * True only while openDravezo edits pOpenproofs; run() pauses its file processing meanwhile.
 */
protected boolean usingOList = false;

/**
 * Maps each external container to its owning proof.
 */
protected Hashtable pExternalWindows = new Hashtable();
protected Hashtable<DravezoFace, MenuBar> pMenus = new Hashtable<DravezoFace, MenuBar>();
protected MenuBar currentMenu;

private List shown = new ArrayList();

protected Properties pClassMap;

protected ApplicationProperties pApplicationProperties;

private VocabularyFilter vocabFilter = null;

/**********************************************************************************************/

public void actionPerformed( ActionEvent e )
	{	
	if ( e instanceof ApplicationEvent )
		{
		switch ( ((ApplicationEvent)e).getType() )
			{			
			case 5:
				// simulate 'naming' the file on the command line
				// it'll be unnamed in an Application event
				File fName = ((ApplicationEvent)e).getFile();
				handleOpenFile(fName);
				
				break;
			}
		}
	}	

public boolean isAppReady()
	{
	return startedAppThread;
	}

/** returns the name of the representation to use for a newly opened proof
 * (when no file is opened, but rather the user wants a fresh "Untitled"-type proof) */
public abstract String getInitialRepName();

public abstract String getInitialTextRepName();

protected BoxServices ( String longName,
	    String shortName,
	    int minBootVers,
	    int[] appVer,
	    String macCreator,
	    FileHandlingInfo fInfo,
	    String extensionName,
	    boolean  useClassAndBeanNameForRepresentation,
	    URL splashImage,
	    Updater updater,
	    boolean allowMultipleInstances	    	    
	   )
    {
	super(longName,shortName,minBootVers,appVer,macCreator,fInfo,extensionName,
		  useClassAndBeanNameForRepresentation,splashImage,updater, allowMultipleInstances);
	if ( null != updater )
		updater.setBoxServices(this);
	}

public String getStartBeanName()
	{
	return pApplicationProperties.getStartBean();
	}

public ApplicationProperties getApplicationProperties()
	{
	return pApplicationProperties;
	}

protected synchronized void parseParams ( String[]  argv  )
// 	Normal paths through this method are continue parsing and terminate at end;
// 	the other path is to fire up the -version version of application
	{
	for ( int i = 0;  i < argv.length;  ++i )
		if ( argv[i].equals ("-version") )
	 		{
			// Runs only when no proof is open yet. The finally block always prints the name and
			// version and exits with status 0, even if the proof could not be made.
			try
		 		{ if ( pOpenproofs.isEmpty() )
		 			{	pHeadless = true;
		 		    String startBeanName = getStartBeanName();
		 			if ( ( null == startBeanName )  ||  ( 0 >= startBeanName.length() ) )
			 			{ if ( argv.length > (1+i) )
			 			    startBeanName = argv[(1+i)];
			 		    else if ( 0 < pOpenComplexes.size() )
				 			startBeanName = ((OpenComplex)(pOpenComplexes.iterator().next())).getBeanClassName();
			 			}
		 		  newDravezo();
		 			}

		 		}
			catch ( BeanNotCreatedException e )
				{ e.printStackTrace();
				System.out.println ("BoxServices.parseParams() -version: "+e);
				}
			catch ( Exception e )
				{ e.printStackTrace();
				System.out.println ("BoxServices.parseParams() -version: "+e);
				}
			finally
				{ System.out.println( getApplicationNameWithVersion() );
				  System.exit( 0 );
				}
	 		}
		else if ( argv[i].equals("-working")  &&  ( i+1 ) < argv.length )
	 		{ ++i;
	 		}
		else if ( argv[i].equals("-headless") )
	 		pHeadless = true;
			
		// skips "-application" and the argument following it
		else if ( "-application".equals(argv[i])  &&  ( i+1 ) < argv.length )
	 		++i;
		else if ( argv[i].equals("-f") )
	 		for ( ++i;  i < argv.length;  ++i )
		 		_fFilesList.add( argv[i] );
		else if ( argv[i].equals("-skip") )
	 		return;
		else if ( argv[i].equals("-menuBarHeight") )
			{	// Mac menubar is visible at top of frame;
				// this param overrides its height, e.g. -menuBarHeight 80
				++i;	
				// A missing or non-numeric height falls back to 50.
				if ( i < argv.length )
					{
					try
						{	
						int mbHeight = Integer.parseInt( argv[i] );
						OPPlatformInfo.FrameSetMenuBarHeight( new Integer( mbHeight ) );
						}
					catch ( NumberFormatException ex )
						{
						OPPlatformInfo.FrameSetMenuBarHeight( new Integer( 50 ) );
						}
					}
				else
					// use default for missing arg
					OPPlatformInfo.FrameSetMenuBarHeight( new Integer( 50 ) );
			}
		else if ( ! argv[i].startsWith("-") )
	 		for ( ;  i < argv.length;  ++i )
		 		_fFilesList.add( argv[i] );
    	}	

public void setClassMap ( Properties classMap )
	{ pClassMap = classMap;
	}

/**
 * Entries are removed through the iterator, so the map can be changed during the walk. The windows
 * are not hidden or disposed here.
 */
public void closingDravezo(DravezoFace proof)
	{
	Iterator itr = pExternalWindows.entrySet().iterator();
	while ( itr.hasNext() )
		{ Map.Entry ent = (Map.Entry)itr.next();
		if ( ent.getValue() == proof )
			{
			itr.remove();
			}
		}
	pMenus.remove(proof);
	}
	
/**
 * The map key is the object passed in, before an adapter is unwrapped; the listener goes on the
 * unwrapped window.
 */
public void addExternalDiagramWindow(Container cont, DravezoFace proof)
	{ 
	pExternalWindows.put(cont, proof);
	if ( cont instanceof DiagrammaticRepresentationEditorAdapter )
		cont = ((DiagrammaticRepresentationEditorAdapter)cont).getContainer();
	if ( cont instanceof java.awt.Window )
		{ ((Window)cont).addWindowListener(this);
		}
	}

/** Explicitly notify the BoxServices instance of an activation that Swing won't report.
 */
public void notifyExternalDiagramWindow(Window w)
	{ windowActivated(new WindowEvent(w, 0));
	}

/**
 * The proof's windows are shown and every other registered window hidden. A null proof changes
 * nothing.
 */
public void showWindowsForProof(DravezoFace proof)
	{
	if ( proof == null )
		{
		System.out.println("showWindowsForProof: proof was null");
		return;
		}
	
	Iterator itr = pExternalWindows.entrySet().iterator();
	while ( itr.hasNext() )
		{ Map.Entry ent = (Map.Entry)itr.next();
		Container c = (Container)ent.getKey();
		if ( ent.getValue() == proof )
			{
			shown.add(c);
			if ( ! c.isVisible() )
				c.setVisible(true);
			}
		else 
			{
			shown.remove(c);
			if ( c.isVisible() ) 
				c.setVisible(false);
			}
		}
	currentMenu = pMenus.get(proof);
	}

public void disposeOfExternalWindowsForProof(DravezoFace proof)
	{
	Iterator itr = pExternalWindows.entrySet().iterator();
	while ( itr.hasNext() )
		{ Map.Entry ent = (Map.Entry)itr.next();
		if ( ent.getValue() == proof )
			{	
			shown.add(ent.getKey());
			((Container) ent.getKey()).setVisible(false);
			if ( ent.getKey() instanceof Window )
				((Window) ent.getKey()).dispose();
			itr.remove();
			}
		}
	}

protected void setMenuBar(DravezoFace proof, MenuBar menu)
	{
	pMenus.put(proof, menu);
	// Only the first registered menu becomes current here; later ones wait for activation.
	if ( pMenus.size() == 1 )
	    currentMenu = menu;
	}

public void refreshMenuBar()
	{
	if ( ! enableMenuBarShuffling ) return;
	
	Runnable r = new Runnable()
		{ public void run()
			{ 
			Frame f = getTopFrame();
			if ( f == null ) return;
			windowActivated(new WindowEvent(f, 
					(int)System.currentTimeMillis()));
			f.toFront();		
			}
		};

	// The activation runs on the event thread. Off it, the caller blocks until it finishes, and an
	// interruption is only printed.
	if ( SwingUtilities.isEventDispatchThread() )
		r.run();
	else
		try
			{ SwingUtilities.invokeAndWait(r);
			}
		catch (InterruptedException e)
			{ e.printStackTrace(); }
		catch (InvocationTargetException e)
			{ e.printStackTrace(); }
	}
	
/**
 * Prefers an active or focus-owning EditorFrame, then the first EditorFrame in Frame.getFrames()
 * order, else null.
 */
private Frame getTopFrame()
	{
	Frame frames[] = Frame.getFrames();
	// choose first Dravezo frame by default
	Frame firstDravezoWindow = null;
	for ( int i = 0; i < frames.length; i++ )
		{
		if ( frames[i] instanceof EditorFrame )
			{  
			if ( firstDravezoWindow == null )
				firstDravezoWindow = frames[i];
			
			if ( frames[i].isActive() || frames[i].getFocusOwner() != null )
				return frames[i];
			}
		}	
	return firstDravezoWindow;
	}

public void setCurrentlyActiveDravezo(DravezoFace proof)
	{
	if ( proof == null )
		currentMenu = null;
	else
		{
		currentMenu = pMenus.get(proof);
		}	
	}

/**
 * A window not in the map keeps the current menu bar. With shuffling on, a frame gets currentMenu
 * even when it is null, which removes its menu bar.
 */
public void windowActivated( WindowEvent e )
	{
		DravezoFace p = ( DravezoFace )pExternalWindows.get( e.getWindow() );

		if ( p != null )
			{
			System.out.println( "BoxServices: Dravezo activated -- "
					    + p.getTitle() );
			currentMenu = pMenus.get( p );
			}
		
		if ( ( e.getWindow() instanceof Frame )  &&  enableMenuBarShuffling )
			( (Frame) e.getWindow() ).setMenuBar( currentMenu );
	}

public void windowClosed(WindowEvent e)
	{
	}
	public void windowClosing(WindowEvent e)
		{
		}
	public void windowDeactivated(WindowEvent e)
		{
		}
	public void windowDeiconified(WindowEvent e)
		{
		}
	public void windowIconified(WindowEvent e)
		{
		}
	public void windowOpened(WindowEvent e)
		{
		}

public void hideWindowsForProof(DravezoFace proof)
	{
		// don't need to do anything
	}

/**********************************************************************************************/

	private Thread notifier = null;

	/** Forwards the File to this application, which will then (usually) open an
	 * DraveZo window for this file.  <code>file</code> will be null if the application has
	 * been prompted to just start up "untitled" in some fashion.
	 */
	public void handleOpenFile(File file)
		{
		// An empty string is the queue's marker for "open a new untitled proof".
		_fFilesList.add((null != file) ? file.getAbsolutePath() : "");
		// Notify the waiting application thread from a short-lived Thread
		if ( null == notifier )
			{ notifier = new Thread(
				new Runnable()
					{ public void run()
						{
						// notifyAll needs the list's monitor, so it is called inside this block.
						// notifier is cleared inside the block, so at most one notifier is pending
						// at a time. A pending notifier's notifyAll also covers files added after
						// it was started.
						synchronized (_fFilesList)
							{ _fFilesList.notifyAll();
							notifier = null;
							}
						}
					}
				 );
			notifier.start();
			}
		}

/**
 * Opens the application as if there were no file to open; the new proof is titled Untitled.
 */
public void handleOpenApplication()
	{
	handleOpenFile(null);
	}

/**
 * 
 * @param fr  the frame on which to report the information dialog
 */
public void handleAbout(Frame fr)
	{
	System.out.println("BoxServices: About class = "+pAboutClass);
	if ( pAboutClass != null )
		pAboutClass.fireAbout(fr, this.getVersionNumber());
	}
	
/**********************************************************************************************/

public void run ()
// note this listener operates as a Thread, not on the Swing event thread.
// That generally presumes that no GUI operations will be performed
// using this 'raiseFromTheDead' loop.
		{
		// With nothing queued at startup, an untitled proof is queued.
		if ( _fFilesList.isEmpty() )
			handleOpenApplication();

		while ( ! _fKillMe )
			{
			// While openDravezo edits the proof list, this loop polls every 500 ms instead of
			// opening files.
			if ( usingOList )
				{ try
				    { Thread.sleep(500);
				    }
				 catch (InterruptedException e) { e.printStackTrace(); }
				}
			else
				{	
				try
					{ if ( raiseFromTheDead() )
				  	{ Dravezo op = null;
				    // After a batch, when exactly two proofs are open and any untitled proof was
				    // ever made, closes the first that is clean, has no path and is named
				    // "Untitled ". Element 0 is tried before element 1.
				    if ( ( 2 == pOpenproofs.size() )  &&  ( 0 < _fUntitledDocs ) )
				    	{ op = pOpenproofs.elementAt(0);
				      if ( ( op.pDirty ) || ( op.getPath() != null )
				      		|| ! op._ffname.startsWith("Untitled ") )
				      	{ op = pOpenproofs.elementAt(1);
				        if ( ( op.pDirty ) || ( op.getPath() != null )
				        		|| ! op._ffname.startsWith("Untitled ") )
				        	op = null;
				        }
				      if ( null != op )
				      	// Close an "Untitled" document.
				      	// Note that this could close a new document that had just been opened
				      	// if it had been edited in some fashion -- and therefore might
				      	// be the *first* of two windows with content!  Not unreasonable. 							
				      	op.killWithoutRemorse();
				      }
				  	}
					else synchronized ( _fFilesList )
						{ try
				  			{ if ( _fFilesList.isEmpty() )
				  				_fFilesList.wait();
				  			}
	  					catch ( Exception ex )
				    		{
				    		if ( pDebug )
				    			ex.printStackTrace();
				    		// Punt to our Openbox dialog
				    		if ( ! pHeadless )
				    			{ String ss = ex.getMessage();
				      		if ( ss == null )
				      			ss = new String(getClass().getName() + " thread received an unexpected interrupt");
				      		final OpenboxDialog dlg 
				      			= new OpenboxDialog(getAppNameForErrorDialog(), ss, (0 == pOpenproofs.size()));
				      		SwingUtilities.invokeLater( new Runnable(){ public void run(){dlg.setVisible(true);} } );
				      		}
				    		}
						}
					}
			  catch ( Exception ex )
			  	{ // punt to our Openbox dialog
			    if ( pDebug )
			    	ex.printStackTrace();
			    if ( ! pHeadless )
			    	{ disposeSplash();
				    String ss = ex.getMessage();					    
				     String title = getAppNameForErrorDialog();
				     if ( ss == null )
						 ss = new String(getClass().getName() + " caught a null message");
				     else
						 { int nlPos = ss.indexOf( '\n' );
						 // the first line of the message, if any, becomes the title
						 if ( 0 <= nlPos )
							 { if ( 0 < nlPos )
								 title = ss.substring(0, nlPos);
							   ss = ss.substring(1 + nlPos);
							 }
						 }
					 final OpenboxDialog dlg
			      		= new OpenboxDialog( title, ss, (0 == pOpenproofs.size()) );
					 // The dialog is queued to the event thread; this loop carries on without
					 // waiting for it.
					 SwingUtilities.invokeLater(new Runnable()
						 		{ public void run()
								 { dlg.setVisible(true);
								 }
								} );
			    }
			  }
			}
	  }
	}

protected void disposeSplash()
	{
	if ( pSplashShowing )
	    {
		// The flag is cleared and the splash disposed on the event queue, and the caller waits for
		// it.
		EventQueueInvokeAndWaitWrapper runner = new EventQueueInvokeAndWaitWrapper();
		runner.invokeAndWait(new Runnable()
			{ public void run()
				{
			pSplashShowing = false;
			pAboutClass.dispose();
					}
			}	);
	    }
	}

protected boolean ifSplashIsShowingToFront()
	{
	if ( null == pAboutClass )
		return false;
	else
		return pAboutClass.ifIsShowingToFront();
	}


/**
 * Only justCreated starts the thread; starting a second would run two loops over the same queue.
 */
protected synchronized void autoStart(boolean justCreated)
	{
	if (justCreated)
		{ new Thread( this ).start();
		startedAppThread = true;
		}
	}

/**
 * Opens every queued entry while holding the list's lock for the whole batch. The synchronized
 * list locks on itself, so a handleOpenFile call blocks on add until the batch ends. If one file
 * throws, the entries behind it stay queued for the next pass of run().
 */
private boolean raiseFromTheDead () throws Exception
//  Opens every file queued in the FilesList (or a new untitled proof for an empty entry);
//  returns whether anything was taken from the list.
	{
		boolean opened = false;
		boolean debugging = false;
		synchronized ( _fFilesList )
			{ while ( ! _fFilesList.isEmpty() )
				{
				opened = true;
				String fullFilename = _fFilesList.get(0);
				// Removes the first equal element, which is element 0, so entries are taken in
				// FIFO order.
				_fFilesList.remove(fullFilename);
				if ( debugging )
					System.out.println( "raiseFromTheDead(): " + fullFilename );
				if ( ( null == fullFilename )  ||  ( fullFilename.equals("") ) )
					{if ( debugging ) System.out.println("(1)");
					// In headless mode an empty entry opens nothing but still counts as something
					// taken from the list.
					if ( ! pHeadless )
						newDravezo();
					}
				else
					{ if ( debugging ) System.out.println("(2)");
					File file = new File(fullFilename);
					String dname = normalizeString(file.getPath());
					String fname = normalizeString(file.getName());
					// Strips the file name from the path. For "/a/b/x.prf", n = 5 and dname
					// becomes "/a/b". A bare relative "x.prf" gives n = 0, so dname becomes ".".
					if ( dname.endsWith(fname) )
						{ int n = dname.lastIndexOf(fname);
						if ( 0 < n ) // empty string for path not allowed
							dname = dname.substring(0, (n - 1));
						else
							dname = new String(".");
						}
					if ( debugging ) System.out.println("(3)");
					// Only the file name is compared, so same-named files in different directories
					// count as already open.
					if ( isNameTaken(fname) )
						throw new FileAlreadyOpenException(getAppNameForErrorDialog() + "\nFile already open:\n\t" + fname);
					openDravezo( dname, fname );
					}
				if ( debugging )
					System.out.println("raiseFromTheDead(): Opened " + fullFilename );
				}
			}

		return opened;
	}

private String normalizeString(String ss)
	{
	// Decoding happens only on MRJ before 2.1; elsewhere the path is returned unchanged. Each '%'
	// must be followed by two hex digits, so "a%20b" becomes "a b".
	if ( ! OPPlatformInfo.isPlatformMRJPre2p1() )
		// Path with blanks was munged under MRJ before 2.1
		return new String(ss);

	StringBuffer sb = new StringBuffer();

	for ( int i = 0;  i < ss.length();  ++i )
		{
		char c = ss.charAt(i);

		switch ( c )
	    {
	    case '%':
	    	// decodes a %XX hex escape
	    	int d = ( Character.digit(ss.charAt(i+1), 16) * 16 )
	    	       + Character.digit(ss.charAt(i+2), 16);

	    	sb.append((char)d);
	    	
	    	i += 2;
	    	
	    	break;
	    default:
	    	sb.append(c);
	    }
		}

	return sb.toString();
	}

			
protected OpenComplex getOpenComplexByLabel( String label )
// note searching is done by class name, not by label
		{
		for ( Iterator iter = pOpenComplexes.iterator(); iter.hasNext(); )
		{ OpenComplex oc = (OpenComplex)iter.next();
		if ( label.equals(oc.getBeanClassName()) )
			return oc;
		}
		
		return null;
		}

protected OpenComplex getOpenComplexByClass ( Class c )
	{
		for ( Iterator iter = pOpenComplexes.iterator(); iter.hasNext(); )
		{ OpenComplex oc = (OpenComplex)iter.next();
		if ( oc.getBeanClass()==c )
			return oc;
		}
		
		return null;
		}

public OpenComplex getOpenComplexByName ( String s )
	// presently this relies on the beanClassName being unique
	// it should be updated to handle the case where multiple OCs
	// reference the same beanClassName
	{ if (s == null) return null;
		
	for ( Iterator iter = pOpenComplexes.iterator(); iter.hasNext(); )
		{ OpenComplex oc = (OpenComplex)iter.next();
		if ( s.equals(oc.getBeanClassName()) )
			return oc;
		}
		
		return null;
		}

/**
 * A negative or too-large index gives null.
 */
protected OpenComplex getOpenComplexByIndex(int idx)
	{
		if ( idx < pOpenComplexes.size() )
		{ Iterator iter = pOpenComplexes.iterator();
		for ( int i=0; iter.hasNext(); i++ )
			{ OpenComplex oc = (OpenComplex)iter.next();
			if ( idx == i )
				return oc;
	    }
		}
		
		return null;
		}


public synchronized DravezoBeanFace createNewBean ( String beanName )
		throws BeanNotCreatedException
	{
	    String theClass
	      = getAppNameForErrorDialog(getClass().getName());
	    OpenComplex openComplex = getOpenComplexByName( beanName );
	    if ( null == openComplex )
	    	throw new BeanNotCreatedException(theClass
	    		+ "\nBean not among loaded classes:\n\t" + beanName);
	    return createNewBean( openComplex );
		}


protected DravezoBeanFace createNewBean( OpenComplex openComplex )
		throws BeanNotCreatedException
	{
	 return openComplex.getInstance();
	}

public synchronized Dravezo openDravezo ( String dname, String fname )
	throws BeanNotOpenedException, FileNotFoundException,
		FileOfWrongTypeException, CheckSumException, BeanNotStartedException, Exception
	{ return openDravezo(dname, fname, true);
	}

public Dravezo openDravezo( String dname, String fname, boolean addTimestamp )
	// note this function is for returning an opened dravezo, during runtime
 throws BeanNotOpenedException, FileNotFoundException,
		FileOfWrongTypeException, CheckSumException, BeanNotStartedException, Exception
	{ return openDravezo(null, null, dname, fname, addTimestamp);
	}

public synchronized Dravezo openDravezo ( File file, InputStream f, 
		String dname, String fname, boolean addTimestamp )
throws BeanNotOpenedException, FileNotFoundException,
		FileOfWrongTypeException, CheckSumException, BeanNotStartedException, Exception
{
	Dravezo c = null;
	try
	{	c = readDravezoFile(file, f, dname, fname);
	}
	catch ( Exception e )
	{	e.printStackTrace();
		throw e;
	}

	if ( c.isPreVer3FitchFile() )
		c.setTitleSuffix("  (" + c.getFileVersion()
			+ ")");

	try
	{	
		c.dravezoReStart(this, dname, fname, pHeadless, addTimestamp);
			
		// The proof is listed only after dravezoReStart succeeds; a failure is rethrown as
		// BeanNotStartedException.
		pOpenproofs.addElement(c);
		
		// A file that opened fine closes the automatic first "Untitled" proof unless it was
		// edited. createdFirstUntitledDravezo stays true, so no later untitled proof takes its
		// place.
		synchronized (pOpenproofs)
		{
			usingOList = true;
		
			// close the untouched first "Untitled" proof once a file has been opened
			if ((firstUntitledDravezo != null) && !firstUntitledDravezo.pDirty)
			{
				pOpenproofs.remove(firstUntitledDravezo);
				firstUntitledDravezo.closeOProof(false);
				firstUntitledDravezo = null;
				createdFirstUntitledDravezo = true;
			}
			
			usingOList = false;
		}
	}
	catch ( Exception ex )
	{
		if ( ! pHeadless )
			{// do something to get a dialog working here?
			}
		ex.printStackTrace();
		throw
			new BeanNotStartedException(getAppNameForErrorDialog() + "\nProblem opening:\n\t"
				+ ( null != file ? file.getPath() : fname ) + "\n" + ex);
	}
	return c;
}

/** Reads a file, parses its OPHeader to obtain the version, filetype, etc, then leaves rest
* of data reading to the OPUnarchiver. Returns a de-archived Dravezo of the filetype indicated
 * by the header.
* @param file the file; if null, it is made from dname and fname
* @param f an inputstream. If not null, use it instead of opening the file
* @param dname the file's dir path
* @param fname the file's name
* @return an dravezo
* @see OPUnarchiver
 */
public synchronized Dravezo readDravezoFile(File file, InputStream f, 
		String dname, String fname) 
	 throws BeanNotOpenedException, FileNotFoundException,
				  FileOfWrongTypeException, CheckSumException, BeanNotStartedException, Exception
	{
	if (null == file)
		file = new File(dname, fname);
	if ( null == f )
		try
		{ f = new FileInputStream(file);
		}
		catch ( Exception ex )
		{ String theClass = getAppNameForErrorDialog();
		throw new FileNotFoundException(theClass + "\nCannot open file:\n\t" + file.getPath());
		}
	
	Checksum checksum = new SimpleChecksum(0L);
	BufferedInputStream bf = new BufferedInputStream(f, 512);
	OPHeader header = OPHeader.readHeader(bf, checksum, true);
	// Only the first three characters of the header's type are checked against the accepted input
	// types.
	if (!checkFileTypes(header._fFileType))
		throw new FileOfWrongTypeException(getAppNameForErrorDialog() +
				"\nFile is of unrecognized type:\n\t" + file.getName());

	// eols is true when the file predates the application's EOL version; this chooses the lenient
	// checksum test below.
	boolean eols = includeEOLs(header._fVersionNumber, getCurrentApplication().getEolnVersion()).booleanValue();		
	
	Dravezo c = null;
	long savedChecksum = 0L;
	long computedChecksum = 0;
	try
		{ if ( ! header._fNewFormat )
				throw new Exception(getAppNameForErrorDialog() + 
						"\nCannot open very old format:\n\t" + file.getName());
	
			OPUnarchiver unarchiver = new OPUnarchiver(pApplicationProperties.pClassLoader, 
					pClassMap);
			// The Boole encoding flag is on only for files of version 3.0 or later.
			unarchiver.setNewBooleEncodingFlag(compareVersions(header._fVersionNumber, "3.0"));
			unarchiver.useClassNameFlag = getEncoderFlag();
			boolean useEncoderFlag = compareVersions(header._fVersionNumber, "3.0");
			// For files before 3.0 whose type starts with "Fch" or "Ble", class-name encoding is
			// forced off whatever getEncoderFlag() says.
			if (!useEncoderFlag)
			{ if ((header._fFileType.startsWith("Fch")) ||
					(header._fFileType.startsWith("Ble")))
				unarchiver.useClassNameFlag = useEncoderFlag;
			}
		
		// unarchive the root object (a new Dravezo) from the buffered stream
		c = (Dravezo)unarchiver.unarchiveRootObject(new Dravezo(), bf, pOPRepInfos, header.getChecksum().getValue(), pDebug);
			computedChecksum = unarchiver.getChecksum();
			long headLFCount = header._fHeadLFCount;
			long headCRCount = header._fHeadCRCount;
			long bodyLFCount = unarchiver.getLFCheckcount();
			long bodyCRCount = unarchiver.getCRCheckcount();
			
			// In debug mode a mismatch is only printed. Otherwise the CheckSumException is caught
			// just below and rethrown as a plain "corrupted" Exception, so callers never see
			// CheckSumException itself.
			try
				{ savedChecksum = unarchiver.decodeLong("c");
				boolean checkError = false;
				// Four placements of end-of-line bytes are accepted. Example: computed 1000, head
				// LF 2, head CR 0, body CR 3; the first form gives 1000 + 2*10 + 3*13 = 1059.
				if (eols)
				{
					// end-of-line characters may have been counted into the saved checksum
					// in several ways; any one of them is accepted
					if ( 
						( computedChecksum
							+ (headLFCount * 10) + ((headCRCount + bodyCRCount) * 13)
							== savedChecksum )
		        || ( computedChecksum
		        		+ (headCRCount * 10) + (bodyCRCount * 13)
							== savedChecksum )
						|| ( computedChecksum
							+ (headLFCount * 10) + (bodyLFCount * 13)
							== savedChecksum )
					|| ( computedChecksum
							+ ((headLFCount + bodyLFCount) * 13)
							== savedChecksum ) )	
					{
						checkError = false;
					}	else
					{
						checkError = true;
					}	
				} else
				{
					// Files at or after the EOL cutoff version must match exactly.
					checkError =  computedChecksum != savedChecksum;
				}
					if ( checkError )
					{
						String msg = getAppNameForErrorDialog() + " - checksum does not match; IGNORED:  "
								+ file.getAbsolutePath();
						if ( ! pDebug )
							throw new CheckSumException(msg);
						System.out.println(msg);
					}
				}
				catch ( Exception e )
				{
				System.out.println(e);
				throw new Exception(getAppNameForErrorDialog() + "\nFile is corrupted?\n\t" + file.getName());
				}
		}
		catch ( Exception ex )
		{	// an exception doesn't necessarily mean the file is corrupted. 
		ex.printStackTrace();
	    try
		    { f.close();
		    }
	    catch ( Exception ex2 ) { }
		    throw new Exception(getAppNameForErrorDialog() + "\nFile is corrupted?\n\t" + file.getName());	
		}

		// Close errors are ignored; the stream is closed on both the success and the failure path.
		try { f.close(); }
		catch ( Exception e) {}

		if ( null != c )
			c.setRestartOPHeader(header);	// keep a handle on header objects for reSaveAs
		return c;					// return the opened dravezo object. 
	}

public void displayProof( Dravezo p, String directory )
			throws BeanNotStartedException
	{
	try
	{	p.dravezoReStart(this, directory, p._ffname, pHeadless, true);
		pOpenproofs.addElement(p);
	}

	catch ( Exception ex )
	{
		if ( ! pHeadless )
			{ // do something to get a dialog working here?
			}
		ex.printStackTrace();
		throw new BeanNotStartedException(getAppNameForErrorDialog() + "\nCouldn't display" + p._ffname +
					    "\n" + ex);
	}
}
	

/*
 *  Reads up to and including the next end of line, which is a CR (13) or LF (10),
 *  optionally followed by one more CR or LF.  Returns the number of bytes consumed.
 */
public int readLine(BufferedInputStream f)
	// needed for using BufferedInputStream.mark():
	// the byte after an EOL is read, and the stream is reset if it isn't a second EOL byte.
	throws IOException
	{	byte[] kittyBuf = new byte[1];
		boolean done = false;
		int n = 0;

		do
			{ done = -1 == f.read(kittyBuf);
			if ( ! done )
				++n;
			} while ( ( CR != kittyBuf[0] )  &&  ( LF != kittyBuf[0] ) 
				     	&&  ( ! done ) );
	
		if ( done )
			return n;

		// mark() followed by reset() allows one byte to be read and then put back
		f.mark(1);

		done = -1 == f.read(kittyBuf);
		if ( ! done )
			++n;
		if ( done  ||  ( ( CR != kittyBuf[0] )  &&  ( LF != kittyBuf[0] ) ) )
			f.reset();			// return to position after last EOL
		return n;
	}

public int readLine(BufferedInputStream f, StringBuffer sb )
	// needed for using BufferedInputStream.mark():
	// the byte after an EOL is read, and the stream is reset if it isn't a second EOL byte.
	throws IOException
	{	byte[] kittyBuf = new byte[1];
		boolean done = false;
		int n = 0;

		do
			{ done = -1 == f.read(kittyBuf);
			if ( ! done )
				{ ++n;
				sb.append((char)kittyBuf[0]);
				}
			} while ( ( CR != kittyBuf[0] )  &&  ( LF != kittyBuf[0] ) 
				     	&&  ( ! done ) );
	
		if ( done )
			return n;
	
		// The EOL byte just appended is removed so sb holds the line without its terminator.
		if ( ( CR == kittyBuf[0] )  ||  ( LF == kittyBuf[0] ) )
			sb.setLength(sb.length() - 1);

		// mark() followed by reset() allows one byte to be read and then put back
		f.mark(1);

		done = -1 == f.read(kittyBuf);
		if ( ! done )
			++n;

		if ( done  ||  ( ( CR != kittyBuf[0] )  &&  ( LF != kittyBuf[0] ) ) )
			f.reset();			// return to position after last EOL
		return n;
	}

/**
 * Every type, read or accepted, must be at least three characters long.
 */
private boolean checkFileTypes ( String fileType )
	{
		String[] infileTypes =	getInFileTypes();

		// we just need the first 3 characters from the whole filetype.
		String ss = fileType.substring(0, 3);
		for ( int i=0; i<infileTypes.length; i++)
		{ if ( infileTypes[i].substring(0, 3).equals(ss) )
			return true;
		}
		
		return false;
	}

public synchronized Dravezo newDravezo()
		throws BeanNotCreatedException, BeanNotStartedException
	{
	return newDravezo(getStartBeanName());
	}

public synchronized Dravezo newDravezo( String startBeanName )
		throws BeanNotCreatedException, BeanNotStartedException
	// first throws its own custom exceptions, then a ...Dravezo.startBeans() exception
	{
	OpenComplex pOpenComplex = getOpenComplexByName( startBeanName );
	if ( null == pOpenComplex )
  	    throw new BeanNotCreatedException(getAppNameForErrorDialog() + "\nCannot find OpenComplex:\n\t" + startBeanName);

	// Untitled numbers only ever grow and are never reused, even after a proof closes or bean
	// creation fails.
	_fUntitledDocs++;
	Dravezo dravezo = new Dravezo(this, "Untitled " + String.valueOf(_fUntitledDocs));
	// The proof is listed before its bean is created; the bean is added and started after.
	pOpenproofs.addElement( dravezo );

	// If the only proof we have so far is a newly created "Untitled" proof,
	// then set "firstUntitledDravezo" to the new proof, so that
	// if the user opens a file, we close the "Untitled" proof.
	if ( ( 1 == pOpenproofs.size() )  &&  ( ! createdFirstUntitledDravezo ) )
		{
		firstUntitledDravezo = dravezo;
		createdFirstUntitledDravezo = true;
		}

	Object proofDriver = null;
	try
		{
		proofDriver = createNewBean(pOpenComplex);
		}
	catch ( BeanNotCreatedException ex )
		{ throw new BeanNotCreatedException(getAppNameForErrorDialog(pOpenComplex.getBeanLabel()) + "\nCannot create bean:\n\t" + startBeanName);
		}

	dravezo.addBean( proofDriver );

	dravezo.startBeans(pHeadless);
	
	return dravezo;
	}
	


protected void killMe( Dravezo dravezo, boolean quitting )
	{
	pOpenproofs.removeElement( dravezo );
	System.runFinalization();
	if ( quitting )
		{
		// Quitting saves preferences and then ends the process.
		preferencesManager.save();
		System.exit( 0 );
		}
	}

	
public synchronized boolean isNameTaken( String name )
	{
	int n =	pOpenproofs.size();
	for ( int i = 0;  i < n;  ++i )
		if ( pOpenproofs.elementAt(i)._ffname.equals(name) )
			return true;
		return false;
	}

public synchronized boolean isFileOpen( String dname, String fname )
	// use this method when determining whether the user should just switch to an open, in-memory
	// but not-in-disk-synch, proof, according to the path and name of the file
	{
	int n =	pOpenproofs.size();
	
	for ( int i = 0;  i < n;  ++i )
		if ( pOpenproofs.elementAt(i)._ffname.equals(fname)
				&& pOpenproofs.elementAt(i).getPath().equals(dname) )
			return true;
		return false;
	}

public String getAppName()
	{	return getLongName();
	}

public Class getBean ( String className )
	throws InstantiationException, IllegalAccessException, ClassNotFoundException
		{
	  return BeanFinder.sClassForName(className);
	  }

/**
 * Falls back to the simple class name when the app name is empty. A null, empty or "null" argument
 * means this class's name, so "dravezo.zen.Foo" gives "Foo". A name ending in '.' is kept whole.
 */
public String getAppNameForErrorDialog( String defaultUseClassName )
	{ String appName = getAppName();
		if ( ( null == appName )  ||  ( 0 >= appName.length() ) )
			{ String name = ( ( null == defaultUseClassName )  ||  ( 0 >= defaultUseClassName.length() )
			                  ||  ( "null".equalsIgnoreCase(defaultUseClassName) ) )
			                ? getClass().getName()
			                : defaultUseClassName;
			int lastDot = name.lastIndexOf('.');
			appName =  ( ( 1 + lastDot ) < name.length() )  ?  name.substring(1 + lastDot) : name;
			}
		return appName;
		}

public String getAppNameForErrorDialog()
	{ return getAppNameForErrorDialog( getStartBeanName() );
	}

public String getInternalRepName( String dName )
	{
	int n =	pOPRepInfos.size();
	for ( int i = 0;  i < n;  ++i )
		{ String ss = pOPRepInfos.elementAt(i).getInternalRepName(dName);
	  if ( ss != null )
		  return pOPRepInfos.elementAt(i).getInternalRepName();
		}
	return null;
	}

public String getExternalRepName( String rName )
	{
	int n =	pOPRepInfos.size();
	for ( int i = 0;  i < n;  ++i )
		{ String ss = pOPRepInfos.elementAt(i).getExternalRepName(rName);
	  if ( ss != null )
		  return ss;
		}
	return null;
	}

public String getRepNameForClassName( String dName )
	{ OpenComplex complex = getOpenComplexByName(dName);
	if (null == complex)
		return null;
	String[] repNames = complex.getOPInfo().getRepresentationNames();
 	// A name is returned only when the complex has exactly one representation.
 	return (1 == repNames.length) ? repNames[0] : null;
	}

/**
 * Returns a list of OpenComplexes that have properties matching
 * <code>key</code> and <code>value</code>.
 *
 */
public Collection<OpenComplex> getAllComplexesWithProperty(Object key, Object value)
	{
		ArrayList<OpenComplex> result = new ArrayList<OpenComplex>();

		Collection<OpenComplex> complexes = pOpenComplexes;
		Iterator<OpenComplex> iter = complexes.iterator();		
		while ( iter.hasNext() )
			{ OpenComplex complex = (OpenComplex) iter.next();
			if ( complex.getOPInfo().hasValue(key,value) )
				result.add(complex);
			}

		return result;
	}

/**
 * Returns a list of the valid OpenComplexes whose bean class *implements or extends*
 * <code>contract</code>. The bean classes are loaded on the fly and then tested for
 * interface/class hierarchy implementation.
 *
 */
public Collection<OpenComplex> getAllComplexesWithContract(String contract)
	{
		ArrayList<OpenComplex> result = new ArrayList<OpenComplex>();

		Collection<OpenComplex> complexes = pOpenComplexes;
		Iterator<OpenComplex> iter = complexes.iterator();		
		while ( iter.hasNext() )
			{ OpenComplex complex = (OpenComplex) iter.next();
				if ( ! complex.isValid() ) continue;
			  Class beanClass = null;
			  try
					{ beanClass = getBean(complex.getBeanClassName());
					if ( OPIntrospector.implementsOrExtends(beanClass, contract) )
						result.add(complex);
					}
				catch ( ClassNotFoundException e )
					{ e.printStackTrace();
					}
				catch ( InstantiationException e )
					{ e.printStackTrace();
					}
				catch ( IllegalAccessException e )
					{ e.printStackTrace();
					}
				catch ( Exception e )
					{ System.err.println("getAllComplexesWithContract("+contract+") trying "+complex.getBeanClassName()+" threw "+e);
					}
			  }

	  return result;
		}

public Collection<OpenComplex> getAllComplexesForRepresentation(String repName)
	{
		ArrayList<OpenComplex> result = new ArrayList<OpenComplex>();
		Iterator<OpenComplex> iter = pOpenComplexes.iterator();
		while ( iter.hasNext() )
			{ OpenComplex complex = (OpenComplex) iter.next();
			if ( ( null != complex ) && complex.hasRepresentationNamed( repName ) )
				result.add( complex );
	  	}
  	return result;
	}

public String getNameOfSatisfier(Precondition p)
	{
	if ( p.satisfied(pOpenComplexes, true) )
		return p.getSatisfier().getBeanClassName();
	return null;
	}	

public void setVocabFilter(VocabularyFilter f)
	{ 
	vocabFilter = f;
	}

public VocabularyFilter getVocabFilter()
	{ return vocabFilter;
	}


/// Utilities for Whole Classes

public static int[] parseVersion(String fileVers)
	{
	int vers[];
	
	int versMajor = 0;
	int versMinor = 0;
	int versRev = 0;
	
	// '.', 'a', 'b' and 'c' all split tokens, so "3.1b2" gives {3, 1, 2}. Missing parts are 0, and
	// a non-numeric part throws NumberFormatException.
	StringTokenizer tokenizer = new StringTokenizer(fileVers, ".abc", false);
	
	if ( tokenizer.hasMoreTokens() )
		versMajor = Integer.parseInt(tokenizer.nextToken());
	if ( tokenizer.hasMoreTokens() )
		versMinor = Integer.parseInt(tokenizer.nextToken());
	if ( tokenizer.hasMoreTokens() )
		{ String token = tokenizer.nextToken();
		if (token.startsWith("b"))
			token = token.substring(1);
		versRev = Integer.parseInt(token);
		}
	vers = new int[3];
	vers[0] = versMajor;
	vers[1] = versMinor;
	vers[2] = versRev;
	return vers;	
	} 

/** 
 * @param fileVers
 * @param EOLvers the version string of an application or build that contains the
 * 		<i>earliest</i> version post (or equal to) this one in which the end of
 * 		line characters are written or otherwise fiddled with.
 * @return true if the version string <code>fileVers</code> may
 *		include the EOL strings at this point in write-to-disk history,
 *		if <code>fileVers</code> is "earlier" than the cutoff. 
 */
protected static Boolean includeEOLs(String fileVers, String EOLvers)
	{
	int versMajor = 0;
	int versMinor = 0;
	int versRev = 0;
	
	StringTokenizer tokenizer = new StringTokenizer(EOLvers, ".", false);
	
	if ( tokenizer.hasMoreTokens() )
		versMajor = Integer.parseInt(tokenizer.nextToken());
	if ( tokenizer.hasMoreTokens() )
		versMinor = Integer.parseInt(tokenizer.nextToken());
	if ( tokenizer.hasMoreTokens() )
		{ String token = tokenizer.nextToken();
		if ( token.startsWith("b") )
			token = token.substring(1);
		versRev = Integer.parseInt(token);
		}
	
	return includeEOLs(fileVers, versMajor, versMinor, versRev);
	}

/**
 * Each part is tested on its own against the cutoff. Example with cutoff 3.0.2: "2.0" gives 2<=3,
 * 0<=0, 0<2, so true. "3.0" gives revision 2, and 2<2 fails, so false. A string with no '.' takes
 * the cutoff's major and parses whole as the minor.
 */
protected static Boolean includeEOLs(String vers, int versMajor, int versMinor, int versRev)
	{
	int veri = 0, verj = 0, verk = 0;
	int i = vers.indexOf('.');
	if (i < 0)
		{ veri = versMajor;
		i = 0;
		}
	else
		try {
		veri = Integer.parseInt(vers.substring(0, i));
		}
		catch (Exception ex)
	    { 
		veri = versMajor;
	    }
	int j = vers.indexOf('b');
	if (j < 0)
	    try {
		verj = Integer.parseInt(vers.substring(i + 1));
			verk = 0;
		if ((veri == versMajor) && (verj == versMinor))
			verk = versRev;
	    }
	    catch (Exception ex)
		{verj = verk = 0;}
	else
		try {
		verj = Integer.parseInt(vers.substring(i + 1, j));
		verk = Integer.parseInt(vers.substring(j + 1));
			}
		catch (Exception ex)
	    {verj = verk = 0;}
	if ((veri <= versMajor) && (verj <= versMinor) && (verk < versRev))
		return new Boolean(true);
	else
		return new Boolean(false);
	}

/**
 * Compares major, then minor, then revision. "3.0" against "3.0" is true; "2.9" against "3.0" is
 * false.
 */
public static boolean compareVersions(String fileVersion, String compareTo)
// return true if fileVersion >= compareTo, else false
	{
	int[] fileParts = parseVersion(fileVersion);
	int[] compareParts = parseVersion(compareTo);
	
	if ( fileParts[0] > compareParts[0] )
		return true;
	if ( fileParts[0] < compareParts[0] )
		return false;
	if ( fileParts[1] > compareParts[1] )
		return true;
	if ( fileParts[1] < compareParts[1] )
		return false;
	if ( fileParts[2] >= compareParts[2] )
		return true;
	return false;
	}

/***********************************************************************************************/

	/**
	 * Forwards to the doQuit() of an editor frame, if there is one.
	 * @return true if there is no editor frame or its doQuit() succeeded
	 */	
	public boolean doQuit(ApplicationSkeleton appSkel)
		{
		EditorFrame ef = getAnEditorFrame();
		return  ( null == ef )  ?  true  :  ef.doQuit();
		}

	/**
	 * Returns an editor frame, preferring one which is showing, then one which is visible.
	 *
	 */
	public Frame getCurrentFrame(ApplicationSkeleton appSkel)
	  { return getAnEditorFrame();
		}

	/**
	 * Creates a new untitled proof and returns its editor frame, or null.
	 *
	 */
	public Frame getNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible)
	  { Dravezo op = newO();
		return  ( null == op )  ?  null  :  op.getEditorFrame();
		}

	/**
	 * Shows a file dialog and opens the chosen file.
	 *
	 */
	public void openFileChooser(ApplicationSkeleton appSkel)
		{
		openO();
		}

	/**
	 * Creates a new untitled proof.
	 * 
	 */
	public void spawnNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible)
		  { 
		  newO();
		  return;
		  }

	private EditorFrame getAnEditorFrame()
	  { 
		if ( null == pOpenproofs )
			return null;
		Vector<EditorFrame> subOptimals = new Vector<EditorFrame>();
		synchronized ( pOpenproofs )
			{
			Iterator<Dravezo> iter = pOpenproofs.iterator();
			while ( iter.hasNext() )
				{
				Dravezo op = iter.next();
				EditorFrame ef = (null == op) ? null : op.getEditorFrame();
				if ( null != ef )
					{
					// A showing frame is returned at once, ahead of all others.
					if ( ef.isShowing() ) 
						return ef;
					// Visible frames are inserted at the front and hidden ones appended. With no
					// showing frame, the last visible one found wins; otherwise the first hidden
					// one does.
					subOptimals.add( ( ef.isVisible() ? 0 : subOptimals.size() ), ef );
				  }
				}
			}
	  if ( ! subOptimals.isEmpty() )
			return (EditorFrame) subOptimals.get(0);
		else
			return null;
		}

	Dravezo newO()
		{ 
		Dravezo op = null;
		try
			{ op = newDravezo();
			}
		catch ( Exception ex )
			{ String ss = ex.getMessage();
			if ( ss == null )
				ss = new String("Unknown error:\n" + ex.getClass().getName());
			else 
				ss = ss.substring(1 + ss.indexOf( '\n' ) );
			final String[] strings = { "OK" };
			popWarningDialog(getApplicationNameWithVersion(), ss, strings);
			}
		return op;
		}

	void openO()
		{ FileDialog fd = new FileDialog(new Frame(), "Open File", FileDialog.LOAD);
		DefaultPreferencesModel d = (DefaultPreferencesModel) Closedbox.GetCurrentBoxServices().getPreferencesManager().getPreferences(ApplicationSkeleton.class);
	  fd.setDirectory(d.initialDirectory());
		fd.setVisible(true);
		String fname = fd.getFile();
		if ( null == fname )
			return;
		fname = OPPlatformInfo.normalizeString( fname );
		String dname = fd.getDirectory();
		// The chosen directory is remembered even if opening then fails.
		d.setInitialDirectory(dname);
		try
			{
				openDravezo(dname, fname);
			}
		catch ( Exception ex )
			{ DialogFactory.doCantReadFileDialog( new Frame(), getApplicationNameWithVersion(), fname );
			}
		}
	
	private void popWarningDialog(String msg1, String msg2, String[] buttons)
		{	
		GeneralDialog warner = new GeneralDialog(null, msg1, msg2, buttons, 0, 3);
		warner.setVisible(true);
		}
	
	/**********************************************************************************************/

} // End of class BoxServices
