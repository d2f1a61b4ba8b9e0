package dravezo.zen.repeditor;

import java.awt.Image;
import java.awt.event.ActionListener;

import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.repdriver.OPERepDriver;

/**
 * An <CODE>OPERepEditor</CODE> is an interface that represents editors and
 * the information needed for them to communicate with DraveZo. You may
 * <A HREF="OPEEmbeddedEditor.html">implement your own editor</A> or subclass
 * one of the <A HREF="../../../../index.html?dravezo/repeditors">
 * editors</A> that comes with DraveZo.
 * 
 */
public interface OPERepEditor extends ActionListener {
	
	public void aboutToSave(boolean ignoreStyle);
	
	/**
	 * Most editors need not implement this, which means they will not be saved.
	 */
	public Object getSaveInfo();
	
	/**
	 * Called when the user has, in a framed editor, requested that the
	 * diagram be brought to front.
	 */
	public void bringToFront();

	/**
	 * Called when the representation is in the process of being closed,
	 * which may be because it is being replaced or because it is about
	 * to be permanently deleted.
	 */
	public void closingRepresentation();
	
	/**
	 * Called after a save finishes, matching the earlier aboutToSave call.
	 */
	public void doneFromSave(boolean ignoreStyle);
	
	/**
	 * Returns the text to place on the clipboard.
	 */
	public String getClipboardText();
	
	/**
	 * @return the representation driver associated with this representation
	 * 		editor.
	 */
	public OPERepDriver getRepDriver();

	/**
	 * @return true if the editor is uninitialized.
	 */
	boolean isUnedited();
	
	/**
	 * @return true if the representation has default info, e.g., a new step.
	 */
	boolean isEmpty();

	/**
	 * True when the representation still holds its initial content.
	 */
	public boolean isDefault();
	
	/**
	 * Used internally by some editors, though not by DraveZo.
	 */
	public void refresh();
	
	/**
	 * Used internally by some editors, though not by DraveZo.
	 */
	public void setAuthorMode(boolean state);
	
  	/**
  	 * Used internally by some editors, though not by DraveZo.
  	 */
	public void setChangeFF(boolean state);
	
	/**
	 * Sets the step that owns this editor.
	 */
	public void setStep(PESStepToEditorFace s);
	
	/**
	 * @return some text, in HTML format, that describes the representation.
	 */
	public String getInfoText();
	
	/**
	 * A diagrammatic versoin of the editor will use the step to get
	 * the title icon.  Hence we need this method.  Sentential editors
	 * have no use for it, except that they inherit from 
	 * DefaultRepresentationEditor, which is a diagrammatic guy.  Thus
	 * we put an empty, but non-implementing, method in.
	 */
	public Image getIconImage();
	
	/**
	 * As a convenience to editing tools, the editor can, when disabled, 
	 * internally remember its current state.  Typically this is used
	 * when the representation window is opening.
	 */
	public void setEnabled(boolean state);
	
	/**
	 * As a convenience to editing tools, the editor, when it saves its
	 * styled-doc state elsewhere, must ensure it draw its current state
	 * from there.  Typically this is used when the representation window
	 * is closing.
	 */
	public void saveState();

}
