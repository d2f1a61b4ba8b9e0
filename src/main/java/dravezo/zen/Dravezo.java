/*
 * Holds one document's start bean, starts it and its UI, and saves it to disk as a checksummed
 * file. The start bean comes either from addBean followed by startBeans, or from op_decode, after
 * which setRestartOPHeader copies the read header and dravezoReStart starts it. A save writes a
 * header that carries session and rule timestamps, then the archived root object, then a two-value
 * checksum trailer. Many queries and lookups go to the BoxServices instance _fOpenBox, including
 * those that find a bean class name by representation name and contract among its complexes.
 */
package dravezo.zen;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.undo.UndoManager;

import dravezo.proofdriver.DRProofDriver;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.Timestamped;
import dravezo.util.checksum.Checksum;
import dravezo.util.checksum.ChecksumOutputStream;
import dravezo.util.checksum.CircleShiftChecksum;
import dravezo.util.checksum.SimpleChecksum;
import dravezo.util.proof.ProofTraversalUtilities;
import dravezo.util.proof.StepTest;
import dravezo.zen.archive.OPArchiver;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.BeanNotSavedCantWriteException;
import dravezo.zen.exception.BeanNotSavedException;
import dravezo.zen.exception.BeanNotSavedUnknownDirectoryException;
import dravezo.zen.exception.BeanNotStartedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.SententialRepEditor;


/** Class Dravezo is the Open Box side of the Open Proof Package (OPP).
    It holds the start bean of a document and saves it to disk.
*/

public class Dravezo implements DravezoFace, OPCodable, Serializable {

	private static final long serialVersionUID = 1L;

    /** Final cr initialized to the Macintosh convention, CR, 
	decimal 13. */
    public final static char CR = '\r';

    /**
     * Version written for this class by op_describeClassInfo.
     */
    private int codableVersionID = 1;
    /**
     * Transient bean list: addBean appends to it, op_decode adds the decoded start bean,
     * startBeans starts element 0, and closeOProof clears it and sets it to null.
     */
    private transient Vector<Object> beans = new Vector<Object>();
    /**
     * Supplied by the two-argument constructor or by dravezoReStart, and needed by nearly every
     * delegating method and by saving.
     */
    private transient BoxServices _fOpenBox;
    /**
     * Set by startBeans and dravezoReStart, then read by startBean, startBeanUI and closeOProof.
     */
    private boolean _fHeadless = false;	
    private boolean _fAuthorMode = false;
	
    /**
     * Directory of the document; together with _ffname it is required by the one-argument
     * saveOProof, it is cleared when a restart fails, and a non-pad save replaces it.
     */
    private String _fdname = null;
    protected String _ffname = null;
    protected String _fTitleSuffix = "";
    /**
     * The only value op_encode writes, under the field name "p".
     */
    protected DravezoBeanFace _fStartBean = null;
    /**
     * Copied from BoxServices by _setStartBean; the save header and Gestalt.setFileTypeAndCreator
     * use them.
     */
    private String _fOutFileType, _fMacCreator, _fOutMacFileType, _fWinFileExtension;

    /**
     * Platform and OS of the file as read from its header, or the current ones once startBeans
     * runs.
     */
    private String _fOldPlatform, _fOldOSName;
    /**
     * Session timestamps: positive values mark a start or restart, and negative values mark the
     * start of a file write.
     */
    private transient Vector<Long> _fTimeStamps = new Vector<Long>();
    /**
     * Rebuilt on every save from the timestamps of the rules the proof uses.
     */
    private transient Vector<Vector<Long>> _fAuxTimeStamps = new Vector<Vector<Long>>();
    /**
     * Pad flag read from the header; while it is set, a save does not clear the dirty flag.
     */
    private boolean _fPad = false;
    /**
     * Writer version read from the header; _setTitleInformation sets it back to null after each
     * save.
     */
    private String _fFileWriterVersion;

    /** Checksum of the header block, computed while saving. */
    private transient Checksum _fCheckSum;

    /** Undo Manager */
    private DravezoUndoManager undoManager;

    /** Frame containing this Dravezo */
    private EditorFrame frame;

    /**
     * File type read from the header; isPreVer3FitchFile tests its prefix.
     */
    private String _fThisFileType;
    /**
     * Mirrored into the frame's "Window.documentModified" property by setDirty.
     */
    protected boolean pDirty = false;

    public Dravezo() {
    }

    /**
     * No start bean is set here, so the output file settings stay null until _setStartBean runs.
     */
    public Dravezo( BoxServices openBox, String fname ) {
	_fOpenBox = openBox;
	_ffname = fname;
    }

    /**
     * Sets the text following the document name in the title, or to which the file name
     * should be changed on save.
     */
    public void setTitleSuffix( String suffix ) {
	_fTitleSuffix = suffix;
    }

    /** 
     * Answers the suffix of the title.
     */
    public String getTitleSuffix() {
	return _fTitleSuffix;
    }

    /**
     * Answers a title for save dialogs, etc.
     */
    public String getTitle() {
	// String concatenation turns a null file name into "null" followed by the suffix.
	return _ffname + _fTitleSuffix;
    }

    /**
     * Answers the file name, not the full path path, of the Dravezo object.
     */
    public String getFileName() { 
	return _ffname;
    }

    /**
     * Answers the undo or redo manager for the document.
     */
    public UndoManager getUndoManager() {
	return undoManager;
    }

    /**
     * The timestamp vectors are assigned by reference, so later saves append to the header's own
     * vectors.
     */
    void setRestartOPHeader(OPHeader hdr) {
	_fTimeStamps = hdr._fTimeStamps;
	_fAuxTimeStamps = hdr._fAuxTimeStamps;
	_fPad = hdr._fPad;
	_fFileWriterVersion = hdr._fVersionNumber;
	_fThisFileType = hdr._fFileType;
	_fOldPlatform = hdr._fPlatform;
	_fOldOSName = hdr._fOS;
    }

    /**
     * Returns false when no header version was read, and also after any save, because
     * _setTitleInformation clears the version; otherwise the version must fail the comparison with
     * "3.0" and the file type must start with "Fch".
     */
    public boolean isPreVer3FitchFile() {
	if (_fFileWriterVersion == null) {
	    return false;
	} else {
	    return ((!BoxServices.compareVersions(_fFileWriterVersion, "3.0"))
		    && (_fThisFileType.startsWith("Fch")));
	}
    }

    protected String getFileVersion() {
	return _fFileWriterVersion;
    }
    
    public BoxServices getBoxServices() {
        return _fOpenBox;
    }

    /**
     * The proof driver is cast to DravezoBeanFace but not started, and the directory stays null,
     * so saveOProof(boolean) throws until a path is known.
     */
    public static Dravezo createDravezo(String name, OPDProof p) {
        Dravezo op = new Dravezo(Closedbox.GetCurrentBoxServices(), name);
        op._fStartBean = (DravezoBeanFace)p.getProofDriver();
        return op;
    }

    /**
     * Restarts a document whose start bean is already set, for example by op_decode. _setStartBean
     * is called again with the same bean only to refresh the output file settings from openBox.
     */
    public void dravezoReStart( BoxServices openBox,
				  String dname,
				  String fname,
				  boolean headLess,
				  boolean addTimestamp) throws Exception {
	_fOpenBox = openBox;
	_fHeadless = headLess;

	// A positive stamp marks this session's start.
	if (addTimestamp) _fTimeStamps.addElement(new Long(System.currentTimeMillis()));
	_fdname = dname;
	_ffname = fname;
	_setStartBean( _fStartBean );
	  // a diagram has been decoded and ought to be restarted 
	try {
	    // Unlike startBeans, the UI start always runs here, with the headless flag passed through.
	    _fStartBean.dravezoBeanStart( this, headLess );
	    _fStartBean.dravezoBeanUIStart( this, headLess );
	} catch (Exception ex) {
	    // Clearing both names makes saveOProof(boolean) refuse to save a document that failed to
	    // start; the undo manager below is created only on success.
	    _fdname = null;
	    _ffname = null;
	    throw ex;
	}
	undoManager = new DravezoUndoManager(this);
    }

    protected void killWithoutRemorse() {
        _fStartBean.killWithoutRemorse();
    }

    public void setEditorFrame(EditorFrame f) {
	this.frame = f;
    }

    public EditorFrame getEditorFrame() {
	return this.frame;
    }

    /**
     * Records a positive session stamp and the current platform and OS, then starts the first bean
     * added. A first bean that is not a DravezoBeanFace becomes a BeanNotStartedException that
     * names its class.
     */
    public void startBeans( boolean headLess ) throws BeanNotStartedException {
	_fHeadless = headLess;	

	_fTimeStamps.addElement( new Long( System.currentTimeMillis() ));
	_fOldPlatform = getThisPlatform();
	// The name and version are joined with no separator, so "Linux" and "5.4" give "Linux5.4".
	_fOldOSName = System.getProperty("os.name") + System.getProperty("os.version");
	DravezoBeanFace bean = null;
	// find out where we should start
	try {
	    bean = (DravezoBeanFace)beans.elementAt(0);
	} catch(Exception ex) {
		ex.printStackTrace();
		String	ss = ex.getMessage();
		Object	beano  = beans.elementAt(0);
		// A null message and an empty message produce the same text; any other message is appended
		// as the original error.
		if( ss == null ) {
			ss = 
				"First bean not of type DravezoBeanFace: " +
						beano.getClass().getName();
		} else if( "".equals(ss) ) {
			ss = 
				"First bean not of type DravezoBeanFace: " +
						beano.getClass().getName();
		} else {
			ss = 
				"First bean not of type DravezoBeanFace: " +
						beano.getClass().getName() +
						" with original error: " + ex.getMessage();
		}
		throw 
			new BeanNotStartedException( ss );
	}	
	// tell it to start...
	_setStartBean( bean );	
	try {
	    _fStartBean.dravezoBeanStart( this, headLess );
	    // In headless mode the UI start is skipped here, while dravezoReStart and startBean
	    // always call it and pass the headless flag.
	    if( !headLess )
	    {
	    	_fStartBean.dravezoBeanUIStart( this, headLess );
	    }
	} catch (Exception ex) {
		ex.printStackTrace();
		String	ss = ex.getMessage();
		// The same message rules apply as above, but here the start bean's class is named.
		if( ss == null ) {
			ss = 
				"Failed to start proof driver: " +
						_fStartBean.getClass().getName();
		} else if( "".equals(ss) ) {
			ss = 
				"Failed to start proof driver: " +
						_fStartBean.getClass().getName();
		} else {
			ss = 
				"Failed to start proof driver: " +
						_fStartBean.getClass().getName() +
						" with original error: " + ex.getMessage();
		}
		throw 
			new BeanNotStartedException( ss );
	}
	// Created only after both start calls succeed, because any exception above is rethrown.
	undoManager = new DravezoUndoManager(this);
    }

    /**
     * Order matters: element 0 becomes the start bean in startBeans.
     */
    public synchronized void addBean( Object bean ) {
	beans.addElement( bean );
    }

    public String getApplicationNameWithVersion() {
	return _fOpenBox.getApplicationNameWithVersion();
    }

    public void handleAbout( Frame fr ) {
	_fOpenBox.handleAbout( fr );
    }

    public void handleOpenFile( File file ) {
	_fOpenBox.handleOpenFile( file );
    }

    public void disposeSplash() {
	_fOpenBox.disposeSplash();
    }

    public boolean ifSplashIsShowingToFront() {
	return _fOpenBox.ifSplashIsShowingToFront();
    }

    public DravezoBeanFace createNewBean( String beanName )
		throws BeanNotCreatedException {
        // A null result from BoxServices is turned into BeanNotCreatedException, which carries the
        // application name and the bean name.
        DravezoBeanFace  bean = _fOpenBox.createNewBean( beanName );
        if( bean != null )
	        return bean;
	    else
		throw 
			new BeanNotCreatedException(
					_fOpenBox.getAppNameForErrorDialog() +
						"\nUnknown bean creation error:\n\t" + beanName );
    }

    /**
     * Returns the headless flag, not a result from the bean.
     */
    public boolean startBean( Object bean ) {
	((DravezoBeanFace)bean).dravezoBeanStart( this, _fHeadless );
	((DravezoBeanFace)bean).dravezoBeanUIStart( this, _fHeadless );
	return _fHeadless;
    } 

    public void startBeanUI( Object bean ) {
	((DravezoBeanFace)bean).dravezoBeanUIStart( this, _fHeadless );
    }

    public void newOProof() throws Exception {
        _fOpenBox.newDravezo();
    }

    public void openOProof( String dname, String fname) throws Exception {
	_fOpenBox.openDravezo( dname, fname );
    }

    /**
     * Needs both names from a previous open or save, and throws with a message that names
     * whichever one is missing.
     */
    public void saveOProof(boolean pad)throws BeanNotSavedException {
	if (_fdname != null && _ffname != null) saveOProof(_fdname,_ffname,pad);
	else {
		if( _fdname == null ) {
		    if( _ffname == null ) {
	    		throw 
					new BeanNotSavedException( "\nFile and path names unknown." );
			} else {
	    		throw 
					new BeanNotSavedException( "\nPath name unknown for file:\n\t" + _ffname );
			}
		} else {
	    	throw 
				new BeanNotSavedException( "\nFile name unknown for path:\n\t" + _fdname );
		}
	}
    }

	/**
	 * Saves an Dravezo object under the name and in the directory passed as dname and fname
	 * arguments.
	 * 
	 * @param dname	the name of the new directory
	 * @param fname	the name of the new file
	 * @param pad	whether this is a pad (clone) save, which keeps the current file name
	 * @exception BeanNotSavedException
	 */
    public void saveOProof(String dname, String fname, boolean pad) throws BeanNotSavedException {
		saveOProof(dname, fname, pad, true);
    }

    /**
     * Writes the header, the root object and the checksum trailer to dname/fname. A pad save
     * archives a clone and keeps this document's names, while a normal save adopts dname and fname
     * as its new location.
     */
    public void saveOProof(String dname, String fname,boolean pad, boolean addTimestamp) throws BeanNotSavedException {
		// collect the timestamps of the rules into aux timestamps before saving
		boolean	oldDirty = pDirty;
		boolean	oldPad = _fPad;
		
		if(!_fPad) setDirty(false);
		_fPad = false;
		
		// A fresh vector on each save, so the stamps of rules that are no longer used are not
		// carried over.
		final Vector<Vector<Long>> auxTimeStamps = new Vector<Vector<Long>>();
		if(_fStartBean instanceof DRProofDriver) {
			// Walking starts at the first step, so the proof needs at least one step.
			final OPDStep first = (OPDStep)((DRProofDriver)_fStartBean).getProof().getSteps().get(0);
			
			ProofTraversalUtilities.traverseDown(first,new StepTest() {
				public boolean testStep(OPDStep step) {
					if(step.getRule() instanceof Timestamped) {
						Timestamped t = (Timestamped)step.getRule();
						Iterator<Vector<Long>> itr = t.getTimestamps().iterator();
						while(itr.hasNext()) {
							Vector<Long> time = itr.next();
							// contains uses Vector equality, so two rules that carry equal stamp
							// vectors, such as [5, 9] and [5, 9], add only one entry.
							if(!auxTimeStamps.contains(time)) auxTimeStamps.add(time);
						}
					}
					return false;
				}
			});
			//load timestamps from library rules
			loadTimestamps(auxTimeStamps,((DRProofDriver)_fStartBean).getRules());
		}
		_fAuxTimeStamps = auxTimeStamps;
		
		// file for writing
		 File file = new File(dname,fname);
		FileOutputStream f = null;
			
		try {
			// fullSum covers every byte written through all, while _fCheckSum, through head, also
			// covers the header bytes alone.
			Checksum fullSum = new CircleShiftChecksum(0L);
			f = new FileOutputStream( file );

			ChecksumOutputStream all;
			all = new ChecksumOutputStream( f, 512, fullSum );
			_fCheckSum = new SimpleChecksum(0L);
			ChecksumOutputStream head =
				new ChecksumOutputStream( all, _fCheckSum );
	
			// The timestamp is stored negated so that a write start can be told apart from the
			// positive session-start stamps added by startBeans and dravezoReStart. It is
			// appended before the header is built so that this save's own stamp is written into
			// the file.
			if (addTimestamp) _fTimeStamps.addElement( new Long( -System.currentTimeMillis() ));
			// minus indicates the timestamp marks when this file's write started

			String os = System.getProperty("os.name") + System.getProperty("os.version");
			// The header records the running application version, the current platform and OS, the
			// output type, both stamp lists and the pad argument.
			OPHeader oph =
				new OPHeader(
						_fOpenBox.getVersionNumber(),
						getThisPlatform(),
						os,
						 _fOutFileType,
						_fTimeStamps,
						_fAuxTimeStamps,
						pad,
						true );
			oph.writeHeader( head );
			OPArchiver archiver = new OPArchiver();
			archiver.useClassNameFlag
					= _fOpenBox.getEncoderFlag();
			// Flushing pushes the buffered header bytes into all before the archiver writes
			// directly to all.
			head.flush();
			// save all of these DravezoBeans
			if (pad) {
					// A pad save archives a clone inside a new Dravezo, so this document's start
					// bean and fields are not replaced; representation drivers are told with
					// aboutToSave(true) first.
					DravezoBeanFace bean = (DravezoBeanFace) 
							( _fStartBean.clone() );
					Dravezo p = new Dravezo( _fOpenBox, _ffname );
					p._setStartBean( bean );
					if (bean instanceof OPDRepDriver) {
							((OPDRepDriver)bean).aboutToSave(true);
					}
					// The header checksum is passed to the archiver along with the representation
					// infos.
					archiver.archiveRootObject( p, all, _fOpenBox.pOPRepInfos, head.getChecksum().getValue(), false );
			} else {
					archiver.archiveRootObject( this, all, _fOpenBox.pOPRepInfos, head.getChecksum().getValue(), false );
			}
			long sum = archiver.getCheckSum();
			// The trailer is "c=" with the archiver's sum, then ";" and CR, for example "c=42;\r",
			// followed by "s=" with the full-stream sum and ";".
			all.write(Gestalt.StringGetBytesThrows( "c=" + Long.toString(sum) + ";" + CR ));
			all.writeThrough(
					Gestalt.StringGetBytesThrows( "s=" + Long.toString(all.getChecksum().getValue()) + ";"));
			all.flush();
			// After the close succeeds, f is set to null below so that the finally block does not
			// restore the old state.
			f.close();
			if(frame != null) {
				frame.getRootPane().putClientProperty("Window.documentFile",file);
			}
			f = null;		// see catch () in finally
		} catch (Exception ex)  {
			// Both the java.io and the dravezo FileNotFoundException are mapped to user
			// messages. The message depends on whether the directory exists: an existing directory
			// means the file cannot be written, and a missing one means the path is wrong.
			if( ex instanceof FileNotFoundException ||
					ex instanceof dravezo.zen.exception.FileNotFoundException) {
				// An existing directory means the file itself cannot be written, and a missing one
				// means the path is wrong.
				if( (new File( dname )).exists() ) {
					throw 
					new BeanNotSavedCantWriteException(
						"\nCannot write to this location.  Check permissions, locked " +
						"media, or file read-only flag?\n\t" + file );		
				} else {
					throw 
					new BeanNotSavedUnknownDirectoryException(
						"\nTrouble locating this path.  Try another directory or a " +
						"different name?\n\t" + file );		
				}
			} else {
				ex.printStackTrace();
				throw new BeanNotSavedException(
					"\nUnexpected error " + ex.getClass().getName() + ":\n\t"
							+ ex.getMessage(), ex);
			}
		} finally {
			// Acts only when the stream was opened and writing then failed. If opening the stream
			// throws, f is still null and the dirty and pad values are not restored.
			if( null != f ) {
				try {
					setDirty(oldDirty);
					_fPad = oldPad;
					f.close();
				} catch( IOException ex ) {}
			}
		}
	
		// Reached only on success, because every exception above is rethrown.
		Gestalt.setFileTypeAndCreator(file, _fOutMacFileType, _fMacCreator);
		// Clears the writer version and suffix; the directory and path arguments do not affect the
		// result.
		_setTitleInformation( dname, fname );
			// if doing a clone save do not do a complete 'Save-As'
		if( !pad ) {    
			// Only a normal save moves the document to the new location.
			_fdname = dname;
			_ffname = fname;
		}
	} 
	
	private void _setTitleInformation( String dir, String path ) {
		_fFileWriterVersion = null;
		_fTitleSuffix       = "";
	}

	/**
	 * Extracts timestamps from nested librarys and add them to the given 
	 * Vector.
	 */
	private void loadTimestamps(Vector<Vector<Long>> timestamps, OPDInferenceRuleList rules) {
		// Nested rule lists are walked recursively, and equal stamp vectors are added only once,
		// as in the proof walk.
		for(int i=0;i<rules.size();i++) {
			OPDInferenceRuleListItem item = rules.itemAt(i);
			if(item instanceof OPDInferenceRuleList) {
				loadTimestamps(timestamps,(OPDInferenceRuleList)item);
			} else if(item instanceof Timestamped) {
				Timestamped t = (Timestamped)item;
				Iterator<Vector<Long>> itr = t.getTimestamps().iterator();
				while(itr.hasNext()) {
					Vector<Long> time = itr.next();
					if(!timestamps.contains(time)) timestamps.add(time);
				}
			}
		}
	}

	/**
	 * Checks run in order and the first match wins: Mac gives "macs:", and a platform that matches
	 * none gives "Unknown:".
	 */
	public static String getThisPlatform() {
		String ss = "Unknown:";
		if( OPPlatformInfo.isOSMac() ) {
			ss = "macs:";
		} else if( OPPlatformInfo.isOSWindows() ) {
			ss = "wnds:";
		} else if( OPPlatformInfo.isOSSolaris() ) {
			ss = "solaris:";
		} else if( OPPlatformInfo.isOSLinux() ) {
			ss = "linux:";
		}
		return ss;
	}

	/**
	 * Tells the start bean it is closing, clears and drops the bean list, asks BoxServices to kill
	 * this document, and disposes the frame unless headless.
	 */
	public void closeOProof(boolean quitting) {
		if (_fStartBean != null) _fStartBean.closingRepresentation();
		if (beans != null) {
			int n = beans.size();
			for (int i=0; i<n; i++) {
				beans.setElementAt(null, i);
			}
		}
		beans = null;
		_fStartBean = null;
		BoxServices ob = _fOpenBox;
		ob.killMe( this, quitting );
		if(! _fHeadless) {
			frame.removeFromWindowList(frame);
			frame.dispose();
		}
	}

    public String getPath() {
        return _fdname;
    }

    public boolean isPad() {
	return _fPad;
    }

    public Vector<Long> getTimestamps() {
	return _fTimeStamps;
    }

    public Vector<Vector<Long>> getAuxTimestamps() {
	return _fAuxTimeStamps;
    }

    public String getVers() {
	return _fFileWriterVersion;
    }

    public String getFileType() {
	return _fThisFileType;
    }

    public String getFilePlatform() {
	return _fOldPlatform;
    }

    public String getFileOSName() {
	return _fOldOSName;
    }

    public Vector getOPRepInfos() {
        return _fOpenBox.pOPRepInfos;
    }
	
    public boolean isNameTaken( String name ) {
        return _fOpenBox.isNameTaken( name );
    }
	
    public boolean isFileOpen( String dname, String fname) {
	return _fOpenBox.isFileOpen( dname, fname );
    }	

    public void setDirty() {
	setDirty(true);
    }

    /**
     * The frame property receives a Boolean, so the window's modified marker follows pDirty.
     */
    private void setDirty(boolean newDirty) {
	pDirty = newDirty;
	if(frame != null) {
	    frame.getRootPane().putClientProperty("Window.documentModified",new Boolean(newDirty));
	}
    }

    public String getWinFileExtension() {
        return _fWinFileExtension;
    }

    public String getInternalRepName( String dName) {
        return _fOpenBox.getInternalRepName( dName );
    }

    public String getInitialRepName() {
        return _fOpenBox.getInitialRepName();
    }

    public String getInitialTextRepName() {
        return _fOpenBox.getInitialTextRepName();
    }

    public String getExternalRepName( String rName ) {
        return _fOpenBox.getExternalRepName( rName );
    }

    /**
     * Both help URLs are null for this class.
     */
    public String getMacHelpURL() { return null; }
    public String getWindowsHelpURL() { return null; }		

    /**
     * Registers field "p", the name that op_encode and op_decode use.
     */
    public void op_describeClassInfo(OPClassInfo info) {
	info.addClass(this.getClass().getName(),codableVersionID);
	info.addField("p",(byte)18);
    }

    public void op_encode(OPEncoder encoder) 
	throws OPCodingException
	{
		encoder.notifyEncodeStart( Dravezo.class );	   
		// Only the start bean is encoded; the names, timestamps and flags go into the header
		// instead.
		encoder.encodeObject("p",(OPCodable)_fStartBean);
		encoder.notifyEncodeEnd( Dravezo.class );   
	} 

    public void op_decode(OPDecoder decoder) throws OPCodingException {
	decoder.notifyDecodeStart(this.getClass());
	_fStartBean = (DravezoBeanFace)decoder.decodeObject("p");
	// Adding the decoded bean to beans makes it the first element when the list was empty.
	beans.addElement(_fStartBean);
	decoder.notifyDecodeEnd(this.getClass());
    }

    public void op_finishDecoding() throws OPCodingException { }

    /**
     * Besides setting the bean, copies the output type, Mac creator, Mac file type and Windows
     * extension from BoxServices.
     */
    private DravezoBeanFace _setStartBean(DravezoBeanFace newStartBean) {
	_fStartBean = newStartBean;
	_fOutFileType = _fOpenBox.getOutFileType();
        _fMacCreator = _fOpenBox.getMacCreator();
        _fOutMacFileType = _fOpenBox.getMacFileType();
        _fWinFileExtension = _fOpenBox.getFileExtension();		
	
	return _fStartBean;
    }

    public DravezoBeanFace getStartBean() {
	return _fStartBean;
    }

	/** Returns a class name for the given accessory interface and representation. 
	  */
	public String getAccessoryClassName(String repName, String accessoryInterfaceClassName) {
		// Only accessory complexes that list exactly one representation name equal to repName are
		// checked, and the first whose bean class implements or extends the interface is returned.
		// If loading the class throws, the stack trace is printed and null is passed to the check.
		if (null == repName || null == accessoryInterfaceClassName)
			return null;
		
		Collection<OpenComplex> accessories = _fOpenBox.getAllComplexesWithProperty("isAccessory", Boolean.TRUE);
		Iterator<OpenComplex> iter = accessories.iterator();
		while (iter.hasNext()) {
			OpenComplex complex = iter.next();
			OPInfo info = complex.getOPInfo();
			String[] representationNames = info.getRepresentationNames();
			if (null == representationNames || 1 != representationNames.length ||
				!repName.equals(representationNames[0])) 
			{
				continue;
			}
		
			Class beanClass = null;
			try {
				beanClass = _fOpenBox.getBean(complex.getBeanClassName());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (OPIntrospector.implementsOrExtends(beanClass,
												   accessoryInterfaceClassName)) {
				return complex.getBeanClassName();
			}
		}
		return null;
	}
	
	/** Returns a map whos keys are diagrammatic rep names and whos values
	  * are arrays of actions.
	  */
	public HashMap<String, Action[]> getMenuDiagramItems(ActionListener al) {
		// The map is created lazily, so the result is null when no editor offers actions; a later
		// editor with the same representation name replaces an earlier entry.
		HashMap<String, Action[]> allItems = null;
		Collection<OpenComplex> diagrammaticRepresentations = 
			_fOpenBox.getAllComplexesWithContract("dravezo.stepeditor.StepEditor");
		
		Iterator<OpenComplex> iter = diagrammaticRepresentations.iterator();
		while (iter.hasNext()) {
			OpenComplex complex = iter.next();
			Class editorClass = complex.getBeanClass();
			try {
				OPEEmbeddedEditor editor = (OPEEmbeddedEditor)editorClass.newInstance();
				Action[] actions = editor.getDiagramActions(al);
				if (null == actions)
					continue;
				if (allItems == null)
					allItems = new HashMap<String, Action[]>();
				allItems.put(editor.getRepresentationName(), actions);
				editor = null;
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return allItems;
	}

	/** Returns a map whos keys are sentential rep names and whos values are
	  * arrays of actions.
	  */
	public HashMap<String, Action[]> getMenuSententialItems(ActionListener al) {
		// The map is null when no sentential editor offers actions; instances that are not
		// SententialRepEditor are skipped.
		HashMap<String, Action[]> allItems = null;
		Collection<OpenComplex> diagrammaticRepresentations = 
			_fOpenBox.getAllComplexesWithContract("dravezo.zen.repeditor.OPERepEditor");
		
		Iterator<OpenComplex> iter = diagrammaticRepresentations.iterator();
		while (iter.hasNext()) {
			OpenComplex complex = iter.next();
			Class editorClass = complex.getBeanClass();
			try {
				Object o = editorClass.newInstance();
				if (!(o instanceof SententialRepEditor)) 
					continue;
				SententialRepEditor editor = (SententialRepEditor)editorClass.newInstance();
				Action[] actions = editor.getSententialActions(al);
				if (null == actions)
					continue;
				if (allItems == null)
					allItems = new HashMap<String, Action[]>();
				allItems.put(editor.getRepresentationName(), actions);
				editor = null;
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return allItems;
	}
	
	/**
	 * Class name of the rule driver for the given representation, or null.
	 */
	public String getRuleDriverName(String representationName) {
		return getClassNameForRepresentationAndContract(representationName,
			"dravezo.zen.proofdriver.OPDRuleDriver");
	}
	
	public String getGoalDriverName(String representationName) {
		return getClassNameForRepresentationAndContract(representationName,
			"dravezo.zen.proofdriver.OPDGoalDriver");
	}
	
	public String getEditorClassName(String representationName) {
		return getClassNameForRepresentationAndContract(representationName,
			"dravezo.zen.repeditor.OPERepEditor");
	}

	public String getProofEditorClassName(String representationName) {
		return getClassNameForRepresentationAndContract(representationName,
					"dravezo.zen.proofeditor.OPDEProofEditorFace");
	}
	
	public String getToolCenterName(String dName) {
		// Maps the class name to a representation name through BoxServices, then looks up its tool
		// center.
		return getToolCenterNameForRepresentation(_fOpenBox.getRepNameForClassName(dName));
	}

	public String getToolCenterNameForRepresentation(String representationName) {
		return getClassNameForRepresentationAndContract(representationName,
				"dravezo.zen.toolbar.OPToolCenterFace");
	}

	/**
	 * Returns the class name of the first complex with the contract whose first representation
	 * name equals representationName, or null when none matches or the name is null.
	 */
	protected String getClassNameForRepresentationAndContract(
		String representationName, String classToExtend) {
		if (null == representationName)
			return null;
			
		Collection<OpenComplex> complexes = _fOpenBox.getAllComplexesWithContract(classToExtend);
		Iterator<OpenComplex> iter = complexes.iterator();
		while (iter.hasNext()) {
			OpenComplex complex = iter.next();
			String[] repNames = complex.getOPInfo().getRepresentationNames();
			if (null != repNames && representationName.equals(repNames[0]))
				return complex.getBeanClassName();
		}
		return null;
	}

	public Collection<String> getRuleDriverNames() {
		return getNamesForContract("dravezo.zen.proofdriver.OPDRuleDriver");
	}
	
	public Collection<String> getGoalDriverNames() {
		return getNamesForContract("dravezo.zen.proofdriver.OPDGoalDriver");
	}
	
	/**
	 * Lists the bean class names of all complexes with the contract, which gives an empty list,
	 * never null, when there are none.
	 */
	public Collection<String> getNamesForContract(String contract) {
		ArrayList<String> result = new ArrayList<String>();
		
		Collection<OpenComplex> complexes = _fOpenBox.getAllComplexesWithContract(contract);
		Iterator<OpenComplex> iter = complexes.iterator();
		while (iter.hasNext()) {
			OpenComplex complex = iter.next();
			result.add(complex.getBeanClassName());
		}
		return result;
	}

	public String getNameOfSatisfier(Precondition precondition) {
		return _fOpenBox.getNameOfSatisfier(precondition);
	}
	
	/**
	 * Only setAuthorMode changes this flag.
	 */
	public boolean getAuthorMode() {
		return _fAuthorMode;
	}
	
	public void setAuthorMode(boolean authorMode) {
		_fAuthorMode = authorMode;
	}
}
