/*
 * Extends the undo manager so each new edit, undo and redo also updates the editor window: edits
 * are passed on to the editor, and the undo and redo menu states are refreshed from this manager's
 * stacks. The editor is captured once in the constructor, so the Dravezo instance must already
 * have its editor frame.
 */
package dravezo.zen;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import dravezo.awt.OPUndoManager;
import dravezo.awt.SmartEditMenu;

public class DravezoUndoManager extends OPUndoManager {
	
	public static final String CANT_UNDO_MENU_ITEM_TITLE = "Can't Undo";
	public static final String CANT_REDO_MENU_ITEM_TITLE = "Can't Redo";

    private Dravezo dravezo;
    private EditorFrame editor;        

    public DravezoUndoManager(Dravezo dravezo) {
    	this.dravezo = dravezo;
        this.editor = dravezo.getEditorFrame();
    }
    
    public void setEditMenu(SmartEditMenu editMenu) {
    	_fEditMenu = editMenu;
    }
    
    public void undoableEditHappened(UndoableEditEvent e) {
    	super.undoableEditHappened(e);
    	
        editor.undoableEditHappened(e);
        this.updateEditor();        
    }
    
    public boolean addEdit(UndoableEdit edit) {
    	
        return super.addEdit(edit);        
    }
    
    public void undo() {
    	super.undo();
    	
        this.updateEditor();
        editor.refreshDisplay();
    }
    
    public void redo() {
    	super.redo();
    	
        this.updateEditor();        
        editor.refreshDisplay();
    }
    
    /**
     * When nothing can be undone or redone, the menu item shows the fixed Can't text instead of a
     * presentation name.
     */
    protected void updateEditor() {
        
		boolean canUndo = this.canUndo();
		boolean canRedo = this.canRedo();		
					
		editor.setUndoStatus(canUndo, canUndo ? this.getUndoPresentationName() : CANT_UNDO_MENU_ITEM_TITLE);
		editor.setRedoStatus(canRedo, canRedo ? this.getRedoPresentationName() : CANT_REDO_MENU_ITEM_TITLE);
    }        
            
}
