package dravezo.zen.repeditor;

import java.awt.Color;
import java.awt.Dimension;

import dravezo.awt.OPUndoManager;

/**
 * The <CODE>DiagrammaticRepresentationEditor</CODE> interface is used by the proof
 * editor to communicate with diagrammatic representations. The interface
 * provides methods to set a <CODE>OPUndoManager</CODE> to support undo 
 * operations, test and set in-scope status, and set an editor info.
 * 
 */
public interface DiagrammaticRepresentationEditor {
	
	/**
	 * Sets up the editor with its starting background color.
	 */
	public void init(Color background);
	
	public void setBackgroundColor(Color background);
	
	public Color getBackgroundColor();
	
	/**
	 * Provides the editor with an info object that provides the editor with
	 * information about the context of editing a representation.
	 * 
	 * @param info an <CODE>Object</CODE> describing the context.
	 * @param showTitle <CODE>boolean</CODE> which indicates whether to 
	 *     display the title.
	 * @param showMenu <CODE>boolean</CODE> which indicates whether to
	 *     display the menu.
	 */
	public void setEditorInfo(Object info, boolean showTitle, boolean showMenu);
	
	/**
	 * Provides the editor with a ChangeReporter, which provides the editor with
	 * information about the editor's changing state.
	 * 
	 * @param reporter a <CODE>ChangeReporter</CODE> which provides information about
	 *     the representation's changes.
	 */
	public void setReporter(ChangeReporter reporter);
	
	/**
	 * Provides the editor with an <CODE>OPUndoManager</CODE> for providing
	 * support for undo operations.
	 * 
	 * @param um an <CODE>OPUndoManager</CODE> for supporting undoable edit
	 *     operations.
	 */
	public void setUndoManager(OPUndoManager um);
	
	/**
	 * Tests and sets the in-scope status of the editor to true if and only if
	 * the current in-scope status is false.
	 * 
	 * @return a <CODE>boolean</CODE> indicating the state before the method
	 * 		completed (<CODE>true</CODE> indicates that the in-scope status was
	 * 		originally false, <CODE>false</CODE> indicates that the in-scope
	 * 		status was originally true)
	 */
	public boolean testAndSetInScopeFF();
	
	/**
	 * Tests and clears the in-scope status of the editor to false if and only
	 * if the current in-scope status is true.
	 * 
	 * @return a <CODE>boolean</CODE> indicating the state before the method
	 * 		completed (<CODE>true</CODE> indicates that the in-scope status was
	 * 		originally true, <CODE>false</CODE> indicates that the in-scope
	 * 		status was originally false)
	 */
	public boolean testAndClearInScopeFF();
	
	/**
	 * Tests the in-scope status of the representation and indicates whether
	 * the status is true or false through the boolean return value (i.e., if
	 * in scope then the method returns true and if not in scope then the 
	 * method returns false)
	 * 
	 * @return a <CODE>boolean</CODE> return value indicating whether the status
	 *      is <CODE>true</CODE> or <CODE>false</CODE>
	 */
	public boolean testInScopeFF();
	
	/**
	 * Clears the in-scope status of the representation (i.e., sets the status
	 * of in-scope to false, or out-of-scope)
	 */
	public void clearInScopeFF();
	
	/**
	 * Title shown on the editor's frame, if it has one.
	 */
	public String getTitle();

	
	void setVisible(boolean b);
	
	boolean isVisible();
	
	/**
	 * Callers should expect this to move a surrounding window rather than the component itself.
	 */
	public void setLocation(int x, int y);
	
	/**
	 * Returns the Dimension (of a JComponent) of the entire Diagram 
	 * Editor, not just the panel area.
	 */
	public Dimension getSize();

	
}
