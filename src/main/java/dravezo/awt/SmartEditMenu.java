/*
 * Builds an AWT edit menu of undo, redo, cut, copy, paste, clear and select-all items, and keeps
 * their labels and enabled state in step with the program's selection and undo history. Every item
 * reports to the single ActionListener given to the constructor. That listener tells the items
 * apart by the *_CMD action command strings. The owner must call selectionChanged whenever the
 * selection changes and editOccurred whenever the UndoManager's history changes, because the menu
 * does not watch either one itself.
 */
package dravezo.awt;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.undo.UndoManager;

public class SmartEditMenu extends Menu implements SelectionListener
{
	/**
	 * Platform menu-shortcut modifier from the default Toolkit, such as Command on macOS and
	 * Control on most other systems.
	 */
	protected static final int CMD =
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	protected static final int SHIFT_CMD = ActionEvent.SHIFT_MASK & CMD;

	public static final String CANT_UNDO_MENU_ITEM_TITLE  = "Can't Undo";
	public static final String CANT_REDO_MENU_ITEM_TITLE  = "Can't Redo";
	public static final String CUT_MENU_ITEM_TITLE        = "Cut";
	public static final String COPY_MENU_ITEM_TITLE       = "Copy";
	public static final String PASTE_MENU_ITEM_TITLE      = "Paste";
	public static final String CLEAR_MENU_ITEM_TITLE      = "Clear";
	public static final String SELECT_ALL_MENU_ITEM_TITLE = "Select All";
	public static final String UNDO_CMD = "UNDO_CMD";
	public static final String REDO_CMD = "REDO_CMD";
	public static final String CUT_CMD = "CUT_CMD";
	public static final String COPY_CMD = "COPY_CMD";
	public static final String PASTE_CMD = "PASTE_CMD";
	public static final String CLEAR_CMD = "CLEAR_CMD";
	public static final String SELECT_ALL_CMD = "SELECT_ALL_CMD";

	private MenuItem _fUndoItem;
	private MenuItem _fRedoItem;
	private MenuItem _fCutItem;
	private MenuItem _fCopyItem;
	private MenuItem _fClearItem;
	private MenuItem _fPasteItem;
	private MenuItem _fSelectAllItem;

	/**
	 * Passes a new, empty list as inUse to the full constructor.
	 */
	public SmartEditMenu(String title, ActionListener em)
	{
		this(title, em, new ArrayList());
	}
	
	/**
	 * Items are added in display order: undo, redo, a separator, then cut, copy, paste, clear and
	 * select all. Undo and redo start with their Can't titles and pass false as the factory's last
	 * argument, where the other items pass true; editOccurred later sets their real labels and
	 * enabled state. Clear and select all use the factory overload that takes no shortcut.
	 */
	public SmartEditMenu(String title, ActionListener em, ArrayList inUse)
	{
		super(title);
		
		_fUndoItem =
			WidgetFactory.newAwtMenuItem(
				CANT_UNDO_MENU_ITEM_TITLE, 
				new MenuShortcut(KeyEvent.VK_Z), 
				inUse, 
				em, 
				UNDO_CMD, 
				false);
		add(_fUndoItem);
		
		_fRedoItem =
			WidgetFactory.newAwtMenuItem(
				CANT_REDO_MENU_ITEM_TITLE, 
				new MenuShortcut(KeyEvent.VK_R), 
				inUse, 
				em, 
				REDO_CMD, 
				false);
		add(_fRedoItem);
		
		addSeparator();
		
		_fCutItem =
			WidgetFactory.newAwtMenuItem(
				CUT_MENU_ITEM_TITLE, 
				new MenuShortcut(KeyEvent.VK_X), 
				inUse, 
				em, 
				CUT_CMD, 
				true);
		add(_fCutItem);
		
		_fCopyItem =
			WidgetFactory.newAwtMenuItem(
				COPY_MENU_ITEM_TITLE, 
				new MenuShortcut(KeyEvent.VK_C), 
				inUse, 
				em, 
				COPY_CMD, 
				true);
		add(_fCopyItem);
		
		_fPasteItem = 
			WidgetFactory.newAwtMenuItem(
				PASTE_MENU_ITEM_TITLE, 
				new MenuShortcut(KeyEvent.VK_V), 
				inUse, 
				em, 
				PASTE_CMD, 
				true);
		add(_fPasteItem);
		
		_fClearItem = 
			WidgetFactory.newAwtMenuItem(
				CLEAR_MENU_ITEM_TITLE,
				em,
				CLEAR_CMD,
				true);
			add(_fClearItem);

		_fSelectAllItem = 
			WidgetFactory.newAwtMenuItem(
				SELECT_ALL_MENU_ITEM_TITLE,
				em,
				SELECT_ALL_CMD,
				true);
		add(_fSelectAllItem);
	}
	
	private boolean _somethingOnClipboard()
	{
		Clipboard clip = 
			Toolkit.getDefaultToolkit().getSystemClipboard();
		return (null != clip.getContents(this));
	}
	
	private boolean _clipboardAppropriate(DataFlavor[] supportedFlavors)
	{
		if (null == supportedFlavors || 0 == supportedFlavors.length)
		{
			return false;
		}
		else
		{
			Clipboard clip = 
				Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable tf = clip.getContents(this);
			if (null == tf)
			{
				return false;
			}
			else
			{
				for (int i = 0; i < supportedFlavors.length; i++)
				{
					if (tf.isDataFlavorSupported(supportedFlavors[i]))
						return true;
				}
				return false;
			}
		}
	}

	/**
	 * Cut, clear and copy are enabled only when the selection is non-empty, and select all is
	 * enabled unless the selection already covers everything. The paste item is not changed here.
	 */
	public void selectionChanged(Selection sel)
	{
		_fCutItem.setEnabled(!sel.isEmpty());
		_fClearItem.setEnabled(!sel.isEmpty());
		_fCopyItem.setEnabled(!sel.isEmpty());
		_fSelectAllItem.setEnabled(!sel.isEverything());
	}
	
	/**
	 * For each of undo and redo, the label comes from the manager's presentation name when that
	 * action is possible; otherwise the Can't title is restored and the item is disabled. For
	 * example, after the only edit is undone, undo reads Can't Undo and is disabled, while redo
	 * shows the manager's redo name and is enabled.
	 */
	public void editOccurred(UndoManager um)
	{
		boolean canUndo = um.canUndo();
		_fUndoItem.setLabel(canUndo
			? um.getUndoPresentationName()
			: CANT_UNDO_MENU_ITEM_TITLE);
		_fUndoItem.setEnabled(canUndo);
		
		boolean canRedo = um.canRedo();
		_fRedoItem.setLabel(canRedo
			? um.getRedoPresentationName()
			: CANT_REDO_MENU_ITEM_TITLE);
		_fRedoItem.setEnabled(canRedo);
	}
}
