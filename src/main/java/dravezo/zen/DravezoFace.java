/*
 * Declares what the host exposes to beans and editor windows: the proof lifecycle (new, open,
 * save, close), undo, file details, bean creation and starting, and lookups from a representation
 * name to editor, proof editor, accessory, driver and tool center class names. Beans get an
 * instance through their start calls and can query it again later. It holds no code, so behaviour
 * and call order rest with each implementation.
 */
package dravezo.zen;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.undo.UndoManager;

import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.BeanNotSavedException;

/**
 * Services dravezo offers to its beans and editor windows: file handling, bean creation and
 * lookup of classes registered for each representation name.
 */
public interface DravezoFace {
	public static final String UNTITLED_PREFIX = "Untitled ";

	
	public String getTitle();
	public String getTitleSuffix();
	public void setAuthorMode(boolean anAuthorMode);
	public boolean getAuthorMode();
	public String	getApplicationNameWithVersion();	
	public void handleAbout(Frame parent);
	public void handleOpenFile(File file);
	public void disposeSplash();
	
	public boolean ifSplashIsShowingToFront();


	/**
	 * Takes a class name as a string and returns the new bean typed as the bean contract; failure
	 * is declared as BeanNotCreatedException.
	 */
	public DravezoBeanFace createNewBean(String className) throws BeanNotCreatedException;


	/**
	 * Both take a plain Object, not the bean contract; only the non-GUI start returns an outcome
	 * to the caller.
	 */
	public boolean startBean(Object theBean);
	public void startBeanUI(Object objBean);

	public void newOProof() throws Exception;

	public void openOProof(String filePath, String encoding) throws Exception;

	/**
	 * The first form names the target path and encoding, the second takes neither; both take the
	 * file-name-changed flag and declare BeanNotSavedException.
	 */
	public void saveOProof(String filePath, String encoding, boolean fileNameChanged) throws BeanNotSavedException;	
	public void saveOProof(boolean fileNameChanged) throws BeanNotSavedException;
	
	public void closeOProof(boolean suppressInteraction);
	public UndoManager getUndoManager();

	public String getPath();
	public boolean isPad();

	public Vector getTimestamps();

	public String getVers();
	public String getFileType();
	public String getFilePlatform();
	public String getFileOSName();

	public boolean isNameTaken(String newName);
	public boolean isFileOpen(String filePath, String encoding);	
	public void setDirty();	


	// Beans related
	public String getWinFileExtension();
	public String getInternalRepName(String string);
	public String getExternalRepName(String string);
	public String getInitialRepName();
	public String getInitialTextRepName();
	public Vector getOPRepInfos();
	public String getMacHelpURL();
	public String getWindowsHelpURL();
	public DravezoBeanFace getStartBean();
	/**
	 * Each lookup is keyed by a representation name; the accessory lookup also needs an accessory
	 * key.
	 */
	public String getEditorClassName(String repName);
	public String getProofEditorClassName(String repName);
	public String getAccessoryClassName(String repName, String accKey);

	public HashMap getMenuDiagramItems(ActionListener reuseThis);
	public HashMap getMenuSententialItems(ActionListener reuseThis);

	public String getToolCenterName(String string);
	public String getRuleDriverName(String repName);
	public String getGoalDriverName(String repName);
	public Collection getRuleDriverNames();
	public Collection getGoalDriverNames();
	public Collection getNamesForContract(String aContract);
	public String getNameOfSatisfier(Precondition precon);
	public void setEditorFrame(EditorFrame f);

	public BoxServices getBoxServices();
	
}
