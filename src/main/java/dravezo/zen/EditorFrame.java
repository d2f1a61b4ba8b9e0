/*
 * Base editor window: builds the File, Edit and Window menus, sends each menu command through
 * handleActionEvent to open, save, save-as, close, print, quit, undo or redo, and keeps a dirty
 * flag that drives the Save item and the save prompt on close. The static _fWindowList keeps open
 * frames in setup order, and each frame's Window menu holds one item per frame at list index plus
 * _fWindowIndexStart. The static _fWindowStack keeps activation order, most recent first. Setup
 * must run through dravezoBeanThread, which sets _fDravezo and builds the menus before adding the
 * frame to the list; dravezoBeanUIStart then shows it. Quitting sets a shared flag and closes
 * frames one at a time from the top of the stack, and a cancel in any save prompt clears the flag
 * and stops the chain.
 */
package dravezo.zen;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import dravezo.awt.DialogFactory;
import dravezo.awt.FramePrinter;
import dravezo.awt.GeneralDialog;
import dravezo.awt.PrintableFrame;
import dravezo.proofdriver.DRProof;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesModel;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.BeanNotSavedCantWriteException;
import dravezo.zen.exception.BeanNotSavedException;
import dravezo.zen.proofdriver.OPDEProof;
import dravezo.zen.proofdriver.PDToPEFace;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * Subclasses supply getDefaultName, getExternalRepName and updatePreferences. The frame listens
 * for its own menu actions, window events and file-name filtering, so each File and Edit item
 * reports to the frame that built it, while each Window item reports to the frame it brings
 * forward.
 */
public abstract class EditorFrame
    extends PrintableFrame
    implements Runnable, DravezoBeanFace, EditorToDriverFace,
               ActionListener, WindowListener, FilenameFilter,
               UndoableEditListener
{
    private static final long serialVersionUID = 1L;

    protected static final boolean DEBUG_FOCUS_FIGHT = false;

    /**
     * When true, handleActionEvent and handleMenuFileSaveAs print traces of the quit and save-as
     * paths to standard error; the value comes from Gestalt.DEBUGclass for this class and the key
     * "quit".
     */
    static boolean _DEBUG_QUIT_ = Gestalt.DEBUGclass
    (EditorFrame.class, "quit");

    public static final String BUTTON_STRING_DONT_SAVE = "Don't Save";
    /**
     * handleMenuFileSave and handleMenuFileSaveAs return this string or BUTTON_STRING_SAVE as a
     * status, and close compares with equals, so the padding spaces are part of the value that
     * must match.
     */
    public static final String BUTTON_STRING_CANCEL = "  Cancel  ";
    public static final String BUTTON_STRING_SAVE = "Save";
    public static final String ONE_BUTTON_STRING_DEFAULT = "Continue";
    public static final String DEFAULT_FRAME_ICON_NAME = "FrameIcon.jpg";

    /**
     * Prints the message with a stack trace from a Throwable that is created but never thrown, so
     * the output shows where the call came from.
     */
    public static void DEBUG_print(String s)
    {
        (new Throwable(s)).printStackTrace(System.err);
    }

    /**
     * Ignores every event passed to it.
     */
    public void eventDispatched(AWTEvent event) {}

    /**
     * When OPPlatformInfo reports the input-context disposal workaround, returns null so no input
     * context is handed out for this frame; otherwise defers to the superclass.
     */
    public InputContext getInputContext()
    {
        return OPPlatformInfo.WorkaroundInputContextDisposal() ?
            null : super.getInputContext();
    }

    /**
     * Exceptions from the superclass dispose are caught and logged, not propagated, so close still
     * goes on to closingRepresentation afterwards; when the workaround applies, the log line also
     * names the focus owner and the input context.
     */
    public void dispose()
    {
        try {
            super.dispose();
        }
        catch (Exception e) {
            if (OPPlatformInfo.WorkaroundInputContextDisposal()) {
                InputContext ic = getInputContext();
                System.err.println
                    ("EditorFrame: "+OPPlatformInfo.DEBUG_FrameToString(this)+
                     "focusOwner="+
                     OPPlatformInfo.DEBUG_ComponentToString(getFocusOwner())+
                     ";inputContext="+
                     ((null != ic) ?
                      (ic+".isCompEnab?"+ic.isCompositionEnabled()) :
                      "null"));
            }
            else {
                System.err.println
                    ("EditorFrame: "+OPPlatformInfo.DEBUG_FrameToString(this));
            }
            e.printStackTrace(System.err);
        }
    }


    /**
     * Shared switch for pad saves in handleMenuFileSaveAs: when true the user is asked whether to
     * keep the proof body, when false the body is always left out.
     */
    public static boolean enablePadBody=true;

    protected String draveZoBeanType ="Editor";
    /**
     * Also becomes the name of the thread made by dravezoBeanThread.
     */
    protected String draveZoBeanSubType = "SKELETAL Editor";

    /**
     * Set once by addDriver; a second add is refused and the first driver kept.
     */
    protected DravezoBeanFace _fDriver;
    /**
     * Changed only through setDirty, so the root pane's Window.documentModified property stays in
     * step with it.
     */
    private boolean _fDirty=false;
    /**
     * Shared by all frames: each doPrint hands the last preferences to FramePrinter and keeps what
     * it returns, so print settings carry over from one print to the next.
     */
    private static FramePrinter.UserPreferences _fPrintUserPrefs;
    /**
     * When false, the window close box only hides the frame instead of running close.
     */
    public boolean closeFileOnWindowClosing=true;
    private boolean _fIsPrinting=false;
    /**
     * Set once dravezoBeanThread has begun setup, which stops setup from running twice; transient,
     * so it is not serialized.
     */
    private transient boolean _fFlying=false;
    protected DravezoFace _fDravezo;
    /**
     * Set on the quit path in close; ReuseFrameBounds never reuses a frame that has it set.
     */
    protected boolean _fIsClosing=false;
    /**
     * Latched true the first time close decides to close, so list removal, disposal and
     * closingRepresentation run at most once, and windowActivated stops putting the frame back on
     * the stack.
     */
    protected boolean _fCloseMe=false;
    /**
     * When true, handleMenuFileSave goes to Save As even for a document that has a path; only a
     * successful Save As clears it.
     */
    protected boolean _fForceSaveAs=false;
    /**
     * Shared by all frames: doQuit sets it, a cancelled or dismissed save prompt clears it, and
     * closing the last frame off Mac OS sets it. While it is set, each close hands on to doClose
     * to close the next frame.
     */
    protected static boolean _fIsQuitting=false;
    public boolean _fAuthorMode; // Defaults to reading mode
    /**
     * Holds the cursor that saveCursor replaced; only one level is kept, so a second saveCursor
     * before restoreCursor overwrites it.
     */
    protected Cursor _fSavedCursor;
    protected MenuBar _fMenubar;
    private Menu
        _fMenuFile,
        _fMenuEdit,
        _fMenuWindow;
    /**
     * Open frames in the order they finished setup; frame i's item sits at index i plus
     * _fWindowIndexStart in every Window menu, so every change to this list must also update those
     * menus.
     */
    protected static final Vector<EditorFrame> _fWindowList=new Vector<EditorFrame>();
    /**
     * Frames in activation order, most recent first; doClose and ReuseFrameBounds both read
     * element 0.
     */
    private static Vector<EditorFrame>
        _fWindowStack=new Vector<EditorFrame>();

    /**
     * Number of items in this frame's Window menu that come before the window items, counting the
     * separator added when the menu arrived with items; 0 for a freshly made menu.
     */
    protected int _fWindowIndexStart=0;


    /**
     * Last bits passed to repSelection, returned unchanged by getSelectionFlags.
     */
    private int lastSelectionFlags = 0;

    private MenuItem _fMiFileOpen;

    private MenuItem _fMiFileClose;

    protected MenuItem _fMiFilePrint;

    /**
     * Also serves as the lock for both save paths and for the stack update in windowActivated,
     * which is why windowActivated does nothing until this item exists.
     */
    private MenuItem _fMiFileSave;

    private MenuItem _fMiFileSaveAs;

    /**
     * No method in this class creates this item; resetDirty disables it only when it has been set
     * elsewhere.
     */
    private MenuItem _fMiFileSaveNew;

    private MenuItem _fMiEditUndo;

    private MenuItem _fMiEditRedo;

    private MenuItem _fMiEditCut;

    private MenuItem _fMiEditCopy;

    private MenuItem _fMiEditPaste;

    private MenuItem _fMiEditClear;

    private MenuItem _fMiEditSelectAll;

    /**
     * One long per menu, for the first 32 menus, with bit j set when item j was enabled before
     * disableCommands; enableCommands reads the bits back.
     */
    protected long[] _fMenuStates = null;

    protected GeneralDialog _fSaveQuestionDialog;

    /**
     * Five slots for cached one-button dialogs; _disposeDialogs disposes each filled slot and then
     * drops the array itself.
     */
    protected GeneralDialog[] _fOneButtonDialog= new GeneralDialog[5];

    protected GeneralDialog[] _fTwoButtonDialog= new GeneralDialog[5];

    /**
     * Computed once by getFrameCountReset from the available screen area at that time, then shared
     * by every frame.
     */
    protected static Point _sFrameCountReset;

    /**
     * With DO_NOTHING_ON_CLOSE the close box never hides or disposes the frame by itself, so a
     * cancelled save prompt leaves the window open.
     */
    public EditorFrame()
    {
        super();
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Closing is handled by the window listener.
    }


    /**
     * Required by the java.lang.Runnable interface and included for cleanliness. 
     * EditorFrame
     * doesn't have a run method that is meaningful and "what you expect".
    */
    synchronized public void run()
    {}

        /**
         * If the user wants to quit, close the topmost open window.  This is
         * done so that if the user hits unsaved changes and clicks "cancel"
         * quitting is interrupted.
        */
    synchronized public void  doClose()
    {
        // Does nothing unless a quit is under way. The "close" event carries no modifiers, so the
        // Alt check in handleActionEvent passes; closing the top frame removes it from the stack
        // and, while still quitting, calls doClose again, so frames close one by one until the
        // stack is empty or a prompt cancels.
        if(_fIsQuitting){
            ActionEvent closeAE =
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close");
            if (0 < _fWindowStack.size()) {
                EditorFrame proofEditor = _fWindowStack.elementAt(0);
                proofEditor.toFront();
                proofEditor.actionPerformed(closeAE);
            }
        }
    }

    public abstract void updatePreferences(PreferencesModel pref);

    public void setForceSaveAs(boolean force)
    {
        _fForceSaveAs=force;
    }

    /**
     * Would be the place for construction if this app were not being written
     * into a framework.
     */
    public  void init() {}

    public static boolean bitsAreSet(int mask,int field)
    // True iff mask is non-zero and every bit of mask is set in field.
    // Examples:     cross bit                 some bit set  all bits set
    // ==========    =========                 ============  ==============
    // mask:         0 0 0 0 0 0 0 1           0 0 0 1 0 1 0 0
    // field:        0 0 0 1 0 1 0 0           0 0 1 0 0 0 1 1
    // return:       0 0 0 0 0 0 0 0 -> false  0 0 0 0 0 0 0 0 -> false
    // ==========    =========                 ============  ==============
    // mask:         0 0 0 0 1 0 0 0           0 0 0 1 0 1 0 0
    // field:        0 0 0 1 1 0 0 0           0 0 0 1 0 1 0 0
    // return:       0 0 0 0 1 0 0 0 -> true   0 0 0 1 0 1 0 0 -> true
    { return mask==(field&mask) && 0!=mask; }

    public static int getMenuItemIndex(Menu searchMenu,String menuItemString)
    // Returns one plus the index of the menu item with "Label" equal to
    // menuItemString, the number of menu items if none matches, or -1 if
    // either argument is null.
    {
        // Example with items Open, Close, Save: "Close" gives 2; "Print" gives 3, because i has
        // run up to the item count; with an empty menu and any label the result is 0.
        int i=-1;
        if (null != searchMenu && null != menuItemString) {
            int itemCount=searchMenu.getItemCount();
            for (i=0; i<itemCount; ++i) {
                if (menuItemString.equals(searchMenu.getItem(i).getLabel())) {
                    return 1 + i;
                }
            }
        }
        return i;
    }

    public static MenuItem addMenuItem(Menu submenu, MenuItem mi,
                                             String label,
                                             ActionListener al, String action,
                                             int shortcut, int modifiers)
    // If mi is null it is created with "label", as a plain MenuItem when
    // 'shortcut' is zero, otherwise with a keyboard shortcut that also uses
    // shift when ActionEvent.SHIFT_MASK is set in "modifiers".
    // 	If 'action' is null, mi.getLabel() is used instead.  Either way,
    // this string becomes the actionCommand for the menu item.  al is added
    // as a listener and mi is added to "submenu" when these are non-null.
    {
        // An existing mi keeps its own label and shortcut; label, shortcut and modifiers only
        // shape a newly made item.
        if (null == mi) {
            // Example: shortcut KeyEvent.VK_Z with modifiers ActionEvent.SHIFT_MASK gives the
            // shifted shortcut used for Redo; any other modifier bits are ignored.
            mi = (0 == shortcut ?
                  new MenuItem(label) :
                  new MenuItem(label,
                               new MenuShortcut(shortcut, bitsAreSet(ActionEvent.SHIFT_MASK,
                                                                     modifiers))));
        }
        if (null == action) {
            action = mi.getLabel();
        }
        mi.setActionCommand(action);
        if (null != al) {
            mi.addActionListener(al);
        }
        if (null != submenu) {
            submenu.add(mi);
        }
        return mi;
    }

    public static MenuItem addMenuItem(Menu submenu, MenuItem mi,
                                       String label,
                                       ActionListener al, String action,
                                       int shortcut)
    // No ActionEvent.SHIFT_MASK modifiers...
    {
        return addMenuItem(submenu, mi, label, al, action, shortcut, 0);
    }

    public static MenuItem addMenuItem(Menu submenu, MenuItem mi,
                                       String label,
                                       ActionListener al, String action)
    // No shortcut...
    {
        return addMenuItem(submenu, mi, label, al, action, 0);
    }

    public static MenuItem addMenuItem(Menu submenu, MenuItem mi,
                                       ActionListener al)
    // No label, action, or shortcut...
    {
        // Meant for an existing mi, whose label then becomes its action command.
        return addMenuItem(submenu, mi, null, al, null, 0);
    }


    protected Menu setupMenuFile(Menu useMenu)
    // Fill the menu 'useMenu' if it is non-null; otherwise create a new
    // menu with default label.  The default item list is added either way.
    {
        _fMenuFile=useMenu;
        if (null == _fMenuFile) {
            _fMenuFile=new Menu("File");
        }
        // Setup action listeners.
        _fMiFileOpen=
            addMenuItem(_fMenuFile, _fMiFileOpen, "Open...", this,
                "open", KeyEvent.VK_O); // META-o
        _fMenuFile.addSeparator();

        _fMiFileClose=
            addMenuItem(_fMenuFile, _fMiFileClose, "Close", this,
                "close", KeyEvent.VK_W); // META-w
        _fMiFileSave=
            addMenuItem(_fMenuFile, _fMiFileSave, "Save", this,
                "save", KeyEvent.VK_S); // META-s
        // Save starts disabled; proofDirty(true) enables it and resetDirty disables it again.
        _fMiFileSave.setEnabled(false);
        _fMiFileSaveAs=
            addMenuItem(_fMenuFile, _fMiFileSaveAs, "Save As...", this,
                "saveAs");

        _fMiFilePrint=
            addMenuItem(_fMenuFile, _fMiFilePrint, "Print...", this,
                "print");

        // A File menu from the box services may already be on the bar, and AWT moves a menu that
        // is added again to the end, so it is added only when its parent differs.
        if (null != _fMenubar && _fMenubar != _fMenuFile.getParent()) {
            _fMenubar.add(_fMenuFile);
        }
        return _fMenuFile;
    }

    protected Menu setupMenuEdit(Menu useMenu)
    {
        _fMenuEdit = useMenu;
        if (null == _fMenuEdit) {
            _fMenuEdit=new Menu("Edit");
        }
        // Setup listeners.
        _fMiEditUndo =
            addMenuItem(_fMenuEdit, _fMiEditUndo, "Undo", this, "UNDO_CMD", KeyEvent.VK_Z); // "Meta-z"
        // Redo uses the same Z key as Undo and differs only by the shift flag that addMenuItem
        // turns into a shifted shortcut.
        _fMiEditRedo =
            addMenuItem(_fMenuEdit, _fMiEditRedo, "Redo", this, "REDO_CMD",
                    KeyEvent.VK_Z, ActionEvent.SHIFT_MASK); // "Shift-Meta-z"
        _fMiEditRedo.setEnabled(false);
        _fMenuEdit.addSeparator();

        // Cut, Copy, Clear and Select All start disabled and Paste enabled; repSelection later
        // sets all five from its bits.
        _fMiEditCut =
            addMenuItem(_fMenuEdit, _fMiEditCut, "Cut", this, "CUT_CMD", KeyEvent.VK_X);
        _fMiEditCut.setEnabled(false);

        _fMiEditCopy =
            addMenuItem(_fMenuEdit, _fMiEditCopy, "Copy", this, "COPY_CMD", KeyEvent.VK_C);
        _fMiEditCopy.setEnabled(false);

        _fMiEditPaste =
            addMenuItem(_fMenuEdit, _fMiEditPaste, "Paste", this, "PASTE_CMD", KeyEvent.VK_V);
        _fMiEditPaste.setEnabled(true);

        _fMiEditClear =
            addMenuItem(_fMenuEdit, _fMiEditClear, "Clear", this, "CLEAR_CMD");
        _fMiEditClear.setEnabled(false);

        _fMiEditSelectAll =
            addMenuItem(_fMenuEdit, _fMiEditSelectAll, "Select All", this, "SELECT_ALL_CMD");
        _fMiEditSelectAll.setEnabled(false);

        // Added with no parent check, so with AWT an Edit menu already on this bar is taken off
        // and appended at the end.
        if (null != _fMenubar) {
            _fMenubar.add(_fMenuEdit);
        }
        return _fMenuEdit;
    }

    /**
     * _fDravezo must already be set. The menus are added in call order, and the bar is both set
     * on this frame and registered with the box services.
     */
    protected MenuBar setupMenuBar(MenuBar useMenuBar)
    {
        _fMenubar = useMenuBar;
        if (null==_fMenubar) {
            _fMenubar=new MenuBar();
        }
        // File and Edit menus come from the box services; when they return null, setupMenuFile and
        // setupMenuEdit make new ones.
        ApplicationSkeleton appSkel= _fDravezo.getBoxServices();

        appSkel.addNewMenuItem(_fMenubar);
        setupMenuFile(appSkel.getFileMenu(_fMenubar));

        appSkel.addQuitMenuItem(_fMenubar);
        setupMenuEdit(appSkel.getEditMenu(_fMenubar));
        // Passing null makes a fresh Window menu, so _fWindowIndexStart stays 0 for frames set up
        // this way.
        setupMenuWindow(null);

        appSkel.addHelpMenuItem(_fMenubar);
        appSkel.addAboutMenuItem(_fMenubar);
        appSkel.addUpdateMenuItem(_fMenubar);
        appSkel.addPreferencesMenuItem(_fMenubar);

        setMenuBar(_fMenubar);
        Closedbox.GetCurrentBoxServices().setMenuBar(_fDravezo,_fMenubar);
        return _fMenubar;
    }

    protected Menu setupMenuWindow(Menu useMenu)
    {
        _fMenuWindow=useMenu;
        if (null == _fMenuWindow) {
            _fMenuWindow=new Menu("Window");
        } else {
            // Example: a menu arriving with 3 items gets a separator and a start of 4, so the
            // first window item sits at index 4.
            _fWindowIndexStart = _fMenuWindow.getItemCount();
            if (0 < _fWindowIndexStart) {
                _fMenuWindow.addSeparator();
                ++_fWindowIndexStart;
            }
        }
        // This must run before the frame is added to _fWindowList (dravezoBeanThread adds it
        // afterwards), or the frame would cross-link with itself. Each existing frame gets an item
        // for this frame appended at its end. This frame gets items for the others in list order
        // and then one for itself last, which keeps every Window menu in list order.
        int n = _fWindowList.size();
        // Read once, but a new MenuItem is made for each menu, because an AWT menu item can belong
        // to only one menu.
        String thisTitle = _fDravezo.getTitle();
        // Cross-link this window with every open window's Window menu.
        for (int i=0; i<n; ++i) {
            MenuItem mi = new MenuItem(thisTitle);
            mi.addActionListener(this);
            mi.setActionCommand("toFront");
            EditorFrame ef = _fWindowList.elementAt(i);
            // Appended at the end of the other frame's menu, which is index n plus that frame's
            // start, the slot that matches the list index this frame gets when dravezoBeanThread
            // appends it.
            ef._fMenuWindow.add(mi);
            mi = new MenuItem(ef._fDravezo.getTitle());
            mi.addActionListener(ef);
            mi.setActionCommand("toFront");
            _fMenuWindow.add(mi);
        }
        // Example: with two frames open, this menu gets their items at 0 and 1 and its own at 2.
        MenuItem mi = new MenuItem(thisTitle);
        mi.addActionListener(this);
        mi.setActionCommand("toFront");
        _fMenuWindow.add(mi);
        if (null != _fMenubar) {
            _fMenubar.add(_fMenuWindow);
        }
        return _fMenuWindow;
    }

    /**
     * Requires setupMenuEdit to have created the Undo item; the label replaces the one set there.
     */
    public void setUndoStatus(boolean canUndo, String label) {

        _fMiEditUndo.setEnabled(canUndo);
        _fMiEditUndo.setLabel(label);
    }

    public void setRedoStatus(boolean canRedo, String label) {

        _fMiEditRedo.setEnabled(canRedo);
        _fMiEditRedo.setLabel(label);
    }

    public void setEditMenuEnabled(boolean enabled) {

        // Turns off the whole Edit menu without changing the enabled state of each item.
        _fMenuEdit.setEnabled(enabled);
    }

    public void repSelection(int bits) {

        // Example: bits 0x0B (1+2+8) enable Cut, Copy and Paste and disable Clear and Select All;
        // higher bits are stored but ignored. Items not yet created are skipped, so this may run
        // before setupMenuEdit.
        lastSelectionFlags = bits;

        // Bits: 1 cut, 2 copy, 4 clear, 8 paste, 0x10 select all.
        if (null != _fMiEditCut) {
            _fMiEditCut.setEnabled((bits & 1) != 0);
        }
        if (null != _fMiEditCopy) {
            _fMiEditCopy.setEnabled((bits & 2) != 0);
        }
        if (null != _fMiEditClear) {
            _fMiEditClear.setEnabled((bits & 4) != 0);
        }
        if (null != _fMiEditPaste) {
            _fMiEditPaste.setEnabled((bits & 8) != 0);
        }
        if (null != _fMiEditSelectAll) {
            _fMiEditSelectAll.setEnabled((bits & 0x10) != 0);
        }
    }

    public int getSelectionFlags()
    {
        return lastSelectionFlags;
    }

    public void disableCommands()
    {
        // The window listener is off while commands are disabled and enableCommands adds it back,
        // so the two calls must pair; a second disable before an enable records every item as off.
        removeWindowListener(this);

        // Item j uses bit j of a long, so the saved states cover the first 64 items of each of the
        // first 32 menus.
        int n = Math.min(_fMenubar.getMenuCount(), 32);
        if(_fMenuStates == null || _fMenuStates.length != n) {
            _fMenuStates = new long[n];
        }
        for (int i = 0; i < n; ++i) {
            Menu menu = _fMenubar.getMenu(i);
            _fMenuStates[i] = 0L;
            long theBit = 1L;
            int m = menu.getItemCount();
            for (int j = 0; j < m; ++j) {
                MenuItem menuItem = menu.getItem(j);
                if (menuItem.isEnabled()) {
                    // Example: a menu whose items 0 and 2 are enabled stores 0b101 = 5 and ends
                    // with all of its items disabled.
                    _fMenuStates[i] |= theBit;
                    menuItem.setEnabled(false);
                }
                theBit <<= 1;
            }
        }
    }

    public void enableCommands()
    {
        // Needs an earlier disableCommands for _fMenuStates; only items whose bit was set are
        // enabled again, so items that were already off stay off.
        addWindowListener(this);

        int n = Math.min(_fMenubar.getMenuCount(), 32);

        for (int i = 0; i < n; ++i) {
            Menu menu = _fMenubar.getMenu(i);
            {
                long theBit = 1L;
                int m = menu.getItemCount();
                for (int j = 0; j < m; ++j) {
                    if((_fMenuStates[i] & theBit) != 0L) {
                        menu.getItem(j).setEnabled(true);
                    }
                    theBit <<= 1;
                }
            }
        }
    }

    public abstract String getExternalRepName(String s);

    public static boolean isActionClipboard(ActionEvent ae)
    {
        // Matches the commands setupMenuEdit gives Cut, Copy, Paste, Clear and Select All; Undo
        // and Redo are not counted.
        String command = ae.getActionCommand();

        return
            ("COPY_CMD".equals(command)  ||
             "CUT_CMD".equals(command)   ||
             "PASTE_CMD".equals(command) ||
             "CLEAR_CMD".equals(command) ||
             "SELECT_ALL_CMD".equals(command));
    }

    /**
     * @return <code>true</code> iff none of the bits in
     *     <code>modifiers</code> are set in the modifiers mask for the supplied
     *     ActionEvent object.
     */
    protected boolean checkModifiersNot(ActionEvent ae, int modifiers)
    {
        return 0 == ((ae.getModifiers()) & modifiers);
    }

    public void undoableEditHappened(UndoableEditEvent e) {}

    public void refreshDisplay() {}

    public boolean handleActionEvent(ActionEvent ae)
    // Returns true if ae was handled.
    {
        // Starts as handled so each known branch only has to clear it; the final else marks
        // unknown commands as unhandled.
        boolean handledHere = true;
        String command = ae.getActionCommand();
        if ("quit".equals(command)) {

            // An Alt-modified quit, new, open, save or close returns false without acting.
            handledHere = checkModifiersNot(ae, ActionEvent.ALT_MASK);
            if (_DEBUG_QUIT_) {
                (new Throwable("handleActionEvent(): _fIsQuitting?"+
                                _fIsQuitting+
                                ", handledHere?"+handledHere+
                                ", _fDirty?"+isDirty())).
                 printStackTrace(System.err);
            }
            if (handledHere) {
                // doQuit returns false when a save prompt cancelled, so the result tells whether
                // quitting is still under way.
                handledHere = doQuit();
            }

        } else // for CMD-n: open as new un-named proof file
        if ("new".equals(command)) {
            handledHere = checkModifiersNot(ae, ActionEvent.ALT_MASK);
            if (handledHere) {
                try {
                    handleMenuFileNew();
                } catch (OutOfMemoryError err) {
                    DialogFactory.showMessageDialog(this,
                        "Memory is low (try closing some proofs)",
                        "Low memory",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        else // for CMD-o: open file
        if ("open".equals(command)) { // "Open...":
            handledHere = checkModifiersNot(ae, ActionEvent.ALT_MASK);
            if (handledHere) {
                handleMenuFileOpen();
            }
        } else

        if ("save".equals(command)) {
            // Save:
            handledHere = checkModifiersNot(ae, ActionEvent.ALT_MASK);

            if (handledHere) {
                handleMenuFileSave();
            }
        } else
        if ("saveAs".equals(command) || "saveAsP".equals(command)) {
            // Save As has no Alt check. A document without a path offers the default name, a saved
            // one its title, and "saveAsP" asks for the pad variant.
            if (null == _fDravezo.getPath()) {
                handleMenuFileSaveAs(null,
                                     "saveAsP".equals(command));
            } else {
                handleMenuFileSaveAs(_fDravezo.getTitle(),
                                     "saveAsP".equals(command));
            }
        } else
        if ("close".equals(command)) { // Close:
            handledHere = checkModifiersNot(ae, ActionEvent.ALT_MASK);
            if (handledHere) {
                this.close();
            }
        } else
        if ("toFront".equals(command)) {
            // Window menu items => bring this proof to front:
            toFront();
        } else

        if ("print".equals(command)
              ) { // "Print..." =>
            // User wants to print proof:
            doPrint();
        } else
        if ("UNDO_CMD".equals(command)) {
            // Undo and Redo go to the Dravezo's undo manager.
            _fDravezo.getUndoManager().undo();
        } else
        if ("REDO_CMD".equals(command)) {
            _fDravezo.getUndoManager().redo();
        }
        else handledHere = false;

        return handledHere;
    }

    public void actionPerformed(ActionEvent ae)
    {
        // The handled result is dropped here; callers that need it call handleActionEvent
        // directly.
        handleActionEvent(ae);
    }

    public boolean isPrinting() { return _fIsPrinting; }

    public void setIsPrinting(boolean isPrinting)  { _fIsPrinting = isPrinting; }

    public void doPrint()
    {
        // The shared preferences from the last print go in and the printer's own come back for the
        // next print. Java versions before 1.4 call run and later ones call start.
        FramePrinter fp = new FramePrinter(this, getTitle(), _fPrintUserPrefs);
        _fPrintUserPrefs = fp.getUserPreferences();
        if (OPPlatformInfo.javaPredates("1.4")) {
            fp.run();
        } else {
            fp.start();
        }
    }

    public boolean doQuit()
    {
        // Set before close so that a cancel in the save prompt can clear it and the quit branch in
        // close can move on to the next frame.
        _fIsQuitting = true;
        close(); // clears _fIsQuitting if the user cancels
        return _fIsQuitting;
    }

    protected void handleMenuFileNew() {
        getDravezo().getBoxServices().handleNewMenuItem();
        return;
    }

    public String useFilename(String fname)
    {
        // Defers to OPPlatformInfo with the Dravezo's Windows file extension.
        return OPPlatformInfo.FileUseName(fname, _fDravezo.getWinFileExtension());
    }

    public boolean accept(File dir,String name)
    {
        // A name passes the filter only when useFilename leaves it unchanged, so names already in
        // the expected form are shown.
        return (null != name &&
                name.equals(useFilename(name)));
    }

    public static Rectangle ReuseFrameBounds(EditorFrame newFrame)
    {
        // Gives the bounds of the most recently activated frame when it is clean, not closing, has
        // no path and has an "Untitled " title, so a new frame can take its place; otherwise null.
        Rectangle r = null;

        // Reuse only happens for a null argument or a frame that has a path or is a pad, so a new
        // untitled frame never takes another untitled frame's place.
        if(null != _fWindowStack &&
           0 < _fWindowStack.size() &&
           (null == newFrame ||
            null != newFrame._fDravezo.getPath() ||
            newFrame._fDravezo.isPad()))
        {
            EditorFrame ef = _fWindowStack.firstElement();

            // Reuse the bounds of an untouched, new untitled frame.
            if(!ef.isDirty() &&
               !ef._fIsClosing &&
               null == ef._fDravezo.getPath() &&
               ef._fDravezo.getTitle().startsWith("Untitled "))
            {
                // The title must still start with "Untitled ", so a renamed frame no longer
                // qualifies.
                r = ef.getBounds();
            }
        }
        return r;
    }

    protected void handleMenuFileOpen()
    {
        // The start folder comes from the ApplicationSkeleton preferences and is set to the chosen
        // file's folder, so the next Open starts there.
        DefaultPreferencesModel d = (DefaultPreferencesModel)Closedbox.GetCurrentBoxServices().getPreferencesManager().getPreferences(ApplicationSkeleton.class);
        File file = new File(DialogFactory.getDirForOpenFileDialog(d.initialDirectory()));

        Object dlgResp = DialogFactory.getFileToOpen2(this, "Open File", file);

        // Any dialog response that is not a File ends the method without action.
        if (null != dlgResp && dlgResp instanceof File) {
            file = (File) dlgResp;
            String fname = file.getName();
            fname = OPPlatformInfo.normalizeString(fname);
            String dname = file.getParent();
            dname = OPPlatformInfo.normalizeString(dname);

            // Check that it's not already open...
            if (_fDravezo.isFileOpen(dname, fname)) {
                DialogFactory.doOneButtonDialog(this,
                    _fDravezo.getApplicationNameWithVersion(),
                    "File is already open:\n\t" + fname);
                return;
            }
            // Requires _fDravezo to be a Dravezo; when the name is taken, the folder is added in
            // parentheses to the title suffix, for example an empty suffix and folder /docs give "
            // (/docs)".
            if (_fDravezo.isNameTaken(fname)) {
                ((Dravezo) _fDravezo).setTitleSuffix(
                    ((Dravezo) _fDravezo).getTitleSuffix() + " (" + dname + ")");
            }
            d.setInitialDirectory(dname);
            // restoreCursor runs on both the failure path and the success path.
            saveCursor(Cursor.WAIT_CURSOR);
            try {
                _fDravezo.openOProof(dname, fname);
            }
            catch (Exception ex) {
                restoreCursor();
                DialogFactory.doCantReadFileDialog(this,
                    _fDravezo.getApplicationNameWithVersion(),
                    fname);
                return;
            }
            restoreCursor();
        }
    } // handleMenuFileOpen()

    public void close()
    {
        // External windows for the document are disposed before any prompt, so they are gone even
        // if the user then cancels.
        Closedbox.GetCurrentBoxServices().disposeOfExternalWindowsForProof(_fDravezo);
        boolean closeMe = true;
        if (isDirty()) {
            // Only a dirty document prompts; the dialog returns a JOptionPane option code.
            int command = DialogFactory.doSaveQuestionDialog
                (
                    this,
                    "Save File " +getDefaultName()+"?",
                    DialogFactory.querySaveMessage(getDefaultName()),
                    new ImageIcon(ApplicationSkeleton.getDialogIconURL())
                 ) ;

            switch (command) {
                // A dismissed dialog or any unknown code counts as cancel: the frame stays open
                // and any quit in progress stops.
                default:
                case JOptionPane.CLOSED_OPTION:
                    closeMe = false;
                    _fIsQuitting = false;
                    break;

                case JOptionPane.CANCEL_OPTION: // cancel quit
                    closeMe = false;
                    _fIsQuitting = false;
                    break;
                // Closes without saving; the changes are dropped.
                case JOptionPane.NO_OPTION: // don't save !
                    // do nothing
                    break;
                case JOptionPane.YES_OPTION: // save
                    // Save goes through handleMenuFileSave, which may become Save As; a cancel
                    // string from a declined Save As or a failed save also keeps the frame open
                    // and stops quitting.
                    if (BUTTON_STRING_CANCEL.equals(handleMenuFileSave())) {
                        closeMe = false;
                        _fIsQuitting = false;
                    }
            }
        }
        if (closeMe) {

            // Latched so that a second close, for example one reached again through the quit
            // chain, skips the teardown.
            if(!_fCloseMe) {
                _fCloseMe = closeMe; // make close happen only once

                // n is the number of frames left; closing the last one off Mac OS sets the quit
                // flag, which makes closingRepresentation pass true to closeOProof.
                int n = removeFromWindowList(this);

                if(0 == n && !OPPlatformInfo.isOSMac()) {
                    _fIsQuitting = true; // close everything...
                }

                _disposeDialogs();

                dispose();
                if (_fIsQuitting && OPPlatformInfo.isOSMacClassic()) {
                    try {
                        // Pause briefly while files are being saved.
                        _fMiFileSave.wait(300); // wait for 0.3 second
                    }
                    catch (Exception ex) {}
                }
                // Must follow the list removal, because during a quit it passes whether the list
                // is now empty; it also clears _fDravezo and _fMenubar.
                closingRepresentation();
            }
        }
        // The flag is still set here only if no prompt cancelled; the frame leaves the stack and
        // doClose moves on to the new top frame.
        if (_fIsQuitting) {
            _fWindowStack.removeElement(this);
            _fIsClosing = true;
            doClose();
        }
    }

    protected void _disposeDialogs()
    {
        // Each cache is disposed and then set to null, so a second call finds nothing to do.
        if(null != _fSaveQuestionDialog) {
            _fSaveQuestionDialog.dispose();
            _fSaveQuestionDialog = null;
        }
        if(null != _fOneButtonDialog){
            for (int d = 0; d < _fOneButtonDialog.length; ++d) {
                if(null != _fOneButtonDialog[d]) {
                    _fOneButtonDialog[d].dispose();
                    _fOneButtonDialog[d] = null;
                }
            }
            _fOneButtonDialog = null;
        }
        if(null != _fTwoButtonDialog){
            for (int d = 0; d < _fTwoButtonDialog.length; ++d) {
                if(null != _fTwoButtonDialog[d]) {
                    _fTwoButtonDialog[d].dispose();
                    _fTwoButtonDialog[d] = null;
                }
            }
            _fTwoButtonDialog = null;
        }
    }

    protected String
        handleMenuFileSave()
        {
            // A document with a path is written in place unless _fForceSaveAs is set; otherwise
            // Save As runs, starting from the default name.
            if (_fDravezo.getPath() !=null && !_fForceSaveAs) {
                saveCursor(Cursor.WAIT_CURSOR);
                // aboutToSave and doneFromSave are hooks around the write; doneFromSave sits in
                // finally, so it runs after a failure too.
                aboutToSave(false);

                String  error = null;
                // Holding the Save item's lock makes this write wait for Save As and for
                // windowActivated's stack update; a clean document is not written but still
                // returns the save string.
                synchronized (_fMiFileSave) {
                    if (isDirty()) {
                        try {
                            _fDravezo.saveOProof(false);
                        }
                        catch (BeanNotSavedException ex) {
                            error = ex.getMessage();
                        }
                        finally {
                            doneFromSave(false);
                        }

                        if (error==null) {
                            // Dirty is cleared only when the write succeeded.
                            resetDirty();
                        }
                    }
                }
                restoreCursor();
                if (error!=null) {
                    // Shows the text after the message's first newline, so "Error\nDisk full"
                    // shows "Disk full"; with no newline indexOf gives -1 and the whole message is
                    // shown.
                    DialogFactory.doOneButtonDialog
                        (this,
                         _fDravezo.getApplicationNameWithVersion(),
                         error.substring(1+error.indexOf('\n')));
                    // The cancel string tells close to keep the frame open.
                    return BUTTON_STRING_CANCEL;
                }
                return BUTTON_STRING_SAVE;
            }
            else {
                return handleMenuFileSaveAs(null, false);
            }
        } // handleMenuFileSave();

    protected String handleMenuFileSaveAs(String pname, boolean pad)
    // If the result equals BUTTON_STRING_CANCEL,  the caller should ignore
    // the save as request or continue as appropriate.  Otherwise, return
    // BUTTON_STRING_SAVE.
        {
            // pad gives the "Save as Problem" variant, which may drop the proof body and skips
            // aboutToSave, doneFromSave on success and the renaming of the window.
            String title=((pad) ? "Save as Problem" : "Save as File");
            boolean includeProofBody=true;

            DefaultPreferencesModel d = (DefaultPreferencesModel)Closedbox.GetCurrentBoxServices().getPreferencesManager().getPreferences(ApplicationSkeleton.class);
            String fname;
            String saveDir;

        // The prompt repeats while the chosen name belongs to another open document, though
        // keeping the current title is allowed; every later round is titled "Name already taken".
        do {
            // pname is used only for non-pad documents; a pad document always starts from
            // getDefaultName.
            if (pname!=null && !_fDravezo.isPad()) {
                fname = pname;
            } else {
                fname = getDefaultName();
            }

            fname = useFilename(fname);

            if (pad) {
                // YES keeps the body and NO drops it; cancelling or closing the confirm dialog
                // ends the whole Save As with the cancel string.
                if(enablePadBody){
                    int confirm =
                        JOptionPane.showConfirmDialog
                        (
                         null, "Include the body of the proof in the problem file?"
                         );
                    if(confirm==JOptionPane.YES_OPTION) {
                        includeProofBody=true;
                    }
                    else {
                        if(confirm==JOptionPane.NO_OPTION) {
                            includeProofBody=false;
                        }
                        else{
                            return BUTTON_STRING_CANCEL;
                        }
                    }
                }
                else {
                    includeProofBody=false;
                }
            }
            File file = new File
                (DialogFactory.getDirForSaveFileDialog(d.initialSaveDirectory()),
                 fname);
            Object dlgResp = DialogFactory.getSaveFile2(this, title, file);

            if (_DEBUG_QUIT_) {
                System.err.println
                    ("handleMenuFileSaveAs(): DialogFactory.getSaveFile2 returned: "+
                     dlgResp);
            }
            // Any response that is not a File returns the cancel string without saving.
            if (!(dlgResp instanceof File)) {
                return BUTTON_STRING_CANCEL;
            }
            else file = (File) dlgResp;

            fname = file.getName();

            // The chosen name goes through useFilename again, so a typed name is brought to the
            // expected form before the taken-name check.
            saveDir = OPPlatformInfo.normalizeString(file.getParent());
            fname   = useFilename(fname);
            fname   = OPPlatformInfo.normalizeString(fname);

            title = "Name already taken";
        } while (!_fDravezo.getTitle().equals(fname) && _fDravezo.isNameTaken(fname) );
        // Reached only with a free or unchanged name; the folder is remembered for the next Save
        // As.
        d.setInitialSaveDirectory(saveDir);
        saveCursor(Cursor.WAIT_CURSOR);
        if (!pad) {
            aboutToSave(pad);
        }

        Exception error = null;

        // Tell the proof whether to leave its body out of the saved file.
        if(_fDravezo.getStartBean() instanceof PDToPEFace) {
            // For a DRProof start bean the remove-body flag follows the pad answer; a non-pad save
            // leaves includeProofBody true, so the body is kept.
            OPDEProof p = ((PDToPEFace) _fDravezo.getStartBean()).getProof();
            if (p instanceof DRProof)
                ((DRProof) p).setRemoveBody(!includeProofBody);
        }

        synchronized (_fMiFileSave) {
            try {
                _fDravezo.saveOProof(saveDir, fname, pad);
            }
            catch (BeanNotSavedException ex) {
                error = ex;
            }
            finally {
                // For a non-pad save, doneFromSave runs here only when the write failed.
                if (!pad) {
                    if (error!=null) {
                        doneFromSave(false);
                    }
                }
            }

            if (!pad) {
                if (error==null) {
                    // First, name change in window list:
                    int n=_fWindowList.size();
                    for (int i=0; i<n; ++i) {
                        // Each frame's Window menu holds this frame's item at this frame's list
                        // index plus the offset; for example, with three frames and this one at
                        // index 1, item 1 of every menu gets the new name.
                        MenuItem window_mi
                            = _fWindowList.elementAt(i)
                            ._fMenuWindow.getItem(_fWindowList.indexOf(this)
                                                  + _fWindowIndexStart);
                        window_mi.setLabel(fname);
                    }
                    setFrameTitle();
                    resetDirty();
                }
            }
        }
        restoreCursor();
        if (_DEBUG_QUIT_) {
            System.err.println
                ("handleMenuFileSaveAs(): error="+error);
        }
        if (error!=null) {

            // A can't-write failure shows the protected-folder dialog instead of the message text.
            if(error instanceof BeanNotSavedCantWriteException) {
                DialogFactory.doProtectedFolderDialog(this);
                return BUTTON_STRING_CANCEL;
            }

            String message = error.getMessage();
            DialogFactory.doOneButtonDialog
                (this,
                 _fDravezo.getApplicationNameWithVersion(),
                 message.substring(1+message.indexOf('\n')));
            return BUTTON_STRING_CANCEL;
        }
        // Only a successful Save As clears the forced flag, so after a failed or cancelled one the
        // next Save still goes to Save As.
        _fForceSaveAs=false;
        return BUTTON_STRING_SAVE;
    } // handleMenuFileSaveAs();

    private boolean isDirty()
    {
        return _fDirty;
    }

    private void setDirty(boolean newDirty)
    {
        _fDirty = newDirty;

        // Notify Aqua window decorations
        getRootPane().putClientProperty("Window.documentModified",
                                        new Boolean(newDirty));
    }

    protected void resetDirty()
    {
        // Also disables Save, and Save New when it exists; unlike proofDirty it neither checks the
        // old state nor calls the Dravezo.
        setDirty(false);
        if (null != _fMiFileSave) {
            _fMiFileSave.setEnabled(false);
        }
        if (null != _fMiFileSaveNew) {
            _fMiFileSaveNew.setEnabled(false);
        }
    }

    public abstract String getDefaultName();

    /**
     * Does nothing if the state is unchanged, so _fDravezo.setDirty runs once per change from
     * clean to dirty.
     */
    public void proofDirty(boolean dirty)
    // Sets the editor's dirty state; the Dravezo's dirty flag is set here
    // as well when the editor becomes dirty.
    {
        // Example: calls with true, true, false, true enable Save and call _fDravezo.setDirty
        // twice, on the first call and on the last.
        if (dirty != _fDirty) {
            if (null != _fMiFileSave) {
                _fMiFileSave.setEnabled(dirty);
            }
            if (dirty) {
                // Set _fDravezo dirty but just once per "nominal" clean:
                _fDravezo.setDirty();
            }
            setDirty(dirty);
        }
    }

    public void closingRepresentation()
    {
        // Outside a quit the document is closed with false; during a quit the argument is true
        // only when no frames remain in the list, that is, for the last frame.
        if (!_fIsQuitting) {
            _fDravezo.closeOProof(false);
        }
        else {
            _fDravezo.closeOProof(_fWindowList.size() == 0);
        }
        // After this the frame has no Dravezo or menu bar, so nothing may use it for document
        // work.
        _fDravezo = null;
        _fMenubar = null;
    }

    public void aboutToSave(boolean pad)
    {}

    public void doneFromSave(boolean pad)
    {}

    protected String setFrameTitle()
    {
        String frameTitle = _fDravezo.getTitle();
        // Off Mac OS the application name is put in front, minus its last space-separated word:
        // "App 2.1" and "a.prf" give "App: a.prf", while a name with no space, or whose only space
        // is at index 0, is used whole.
        if (!OPPlatformInfo.isOSMac()) {
            String appAndVer=_fDravezo.getApplicationNameWithVersion();
            int verNum=appAndVer.lastIndexOf(' ');
            if (0>=verNum) {
                frameTitle = appAndVer + ": "+frameTitle;
            } else {
                frameTitle = appAndVer.substring(0,verNum) + ": "+frameTitle;
            }
        }
        setTitle(frameTitle);
        return frameTitle;
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
    }

    /**
     * Setup runs only on the first call; later calls return null. _fDravezo is set first because
     * setFrameTitle and setupMenuBar read it. An exception is printed and null returned, and
     * _fFlying may already be true by then, so a second call does nothing.
     */
    public Thread dravezoBeanThread(DravezoFace dravezo,boolean headLess)
    {
        Thread beanThread = null;
        try {
            if (!_fFlying) {
                _fDravezo = dravezo;

                _fDravezo.setEditorFrame(this);

                setFrameTitle();
                addWindowListener(this);
                _fFlying=true;
                init(); // Framework no-argument constructor replacement...
                setupMenuBar(null);
                setIconImage(new ImageIcon(ApplicationSkeleton.getFrameIconURL()).getImage());

                _fWindowList.addElement(this);

                // The thread runs this frame's empty run method, so starting it does no editor
                // work.
                beanThread = new Thread(this);
                beanThread.setName(draveZoBeanSubType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return beanThread;
    }

    /**
     * Returns the shared stack itself, not a copy, so changes made by callers affect doClose and
     * ReuseFrameBounds.
     */
    public static Vector<EditorFrame> GetWindowsStack()
    { return _fWindowStack; }


    public PaneContentFace getPPV()
    {
        return null;
    }

    protected void setInitialFrameLocation()
    {
        setLocation(getInitialFrameLocation());
    }

    protected Point getInitialFrameLocation()
    {
        // The cascade offset is moved by the origin of the available screen area.
        Rectangle avail = OPPlatformInfo.ScreenGetAvailableRect();
        Point pt = getWindowOffset();
        pt.x += avail.x;
        pt.y += avail.y;
        return pt;
    }

    protected Point getFrameCountReset()
    {
        if (null == _sFrameCountReset) {

            // Counts the 200-pixel steps that fit each way plus one, then rounds the larger count
            // up to a multiple of the smaller; for example 1280x800 gives x=7, y=5, and x becomes
            // (1+6/5)*5 = 10.
            Rectangle avail = OPPlatformInfo.ScreenGetAvailableRect();

            _sFrameCountReset =
                new Point(1 + (avail.width / 200), 1 + (avail.height / 200));
            if (_sFrameCountReset.y >= _sFrameCountReset.x) {
                _sFrameCountReset.y =
                    ((1 + ((_sFrameCountReset.y - 1) / _sFrameCountReset.x)) *
                                         _sFrameCountReset.x);
            } else {
                _sFrameCountReset.x =
                    ((1 + ((_sFrameCountReset.x - 1) / _sFrameCountReset.y)) *
                                         _sFrameCountReset.y);
            }
        }
        return _sFrameCountReset;
    }

    protected Point getWindowOffset()
    {
        // The position of a reusable untitled frame wins; otherwise frames cascade diagonally by
        // one title-bar height per step.
        Rectangle useOldBounds = ReuseFrameBounds(this);

        if(null != useOldBounds) {
            return new Point(useOldBounds.x, useOldBounds.y);
        }
        Point offset = new Point(OPPlatformInfo.FrameGetTitleBarHeight(this), 0);

        // A zero title-bar height would put every frame at the same spot, so one pixel is used
        // instead.
        if (0 == offset.x) {
            offset.x = 1;
        }

        offset.y = offset.x;

        final Point countReset = getFrameCountReset();

        // The step count wraps at the reset counts; for example a title bar of 22, counts 10 and 5
        // and 7 open frames give (22*7, 22*2) = (154, 44).
        return new Point(offset.x * (_fWindowList.size() % countReset.x),
                 offset.y * (_fWindowList.size() % countReset.y));
    }

    protected Rectangle getInitialFrameRect()
    {
        Rectangle rect = ReuseFrameBounds(this);

        if(null == rect) {
            // The rectangle fills the available area from the cascade offset, leaving room for the
            // outsets and the deepest vertical cascade; for example an 1280x800 area, offset 22,
            // outsets 4, title bar 22 and y count 5 give 22,22 with size 1250x704.
            Insets outgrowth = OPPlatformInfo.FrameGetOutsets(this);
            Point offset = getWindowOffset();

            rect = OPPlatformInfo.ScreenGetAvailableRect();
            rect.x += offset.x;
            rect.y += offset.y;
            rect.width -= (offset.x + outgrowth.left + outgrowth.right);
            rect.height -= (outgrowth.top + outgrowth.bottom +
                            ((getFrameCountReset().y - 1) *
                             OPPlatformInfo.FrameGetTitleBarHeight(this)));
        }
        return rect;
    }

    public void dravezoBeanStart(DravezoFace dravezo,boolean headLess)
    {
        Thread beanThread = dravezoBeanThread(dravezo,headLess);
        // A null thread means setup already ran or failed, so nothing is started.
        if (null !=beanThread) beanThread.start();
    }


    public void dravezoBeanUIStart(final DravezoFace dravezo, final boolean headLess)
    {
        // The work goes to the wrapper's invokeAndWait: the splash is removed, the frame shown,
        // resetDirty makes it start clean with Save off, and toFront is called only when
        // ifSplashIsShowingToFront returns false.
        EventQueueInvokeAndWaitWrapper runner = new EventQueueInvokeAndWaitWrapper();
        runner.invokeAndWait
          (
           new Runnable()
           {
               public void run()
               {
                   dravezo.disposeSplash();    // remove the splash screen
                   setVisible(true);
                   resetDirty();
                   if (!dravezo.ifSplashIsShowingToFront())
                        toFront();
               }
           }
           );
    }

    public Object getSaveInfo()
    {
        return null;
    }

    public void killWithoutRemorse()
    {
        // Goes through close, so a dirty document still gets the save prompt.
        close();
    }

    public void addDriver(DravezoBeanFace newDriver)
    {
        // A second driver is refused with a message on standard output, and the first one stays.
        if (null!=_fDriver) {
            System.out.println("Error: driver being added twice.");
        } else {
            _fDriver=newDriver;
        }
    }


    public DravezoFace getDravezo()
    { return _fDravezo; }

    public Object createNewBean(String beanType)
        throws BeanNotCreatedException
    {return _fDravezo.createNewBean(beanType);}

    public String getDraveZoBeanType() {
        return draveZoBeanType;
    }

    public void setDraveZoBeanType(String type) {
        draveZoBeanType = type;
    }

    public String getDraveZoBeanSubType() {
        return draveZoBeanSubType;
    }


    public void setDraveZoBeanSubType(String subType) {
        draveZoBeanSubType = subType;
    }

    public void windowOpened(WindowEvent e)
    {
        // The contains check keeps each frame in the stack at most once.
        if (!_fWindowStack.contains(this)) {
            _fWindowStack.addElement(this);
        }
    }

    public void windowClosing(WindowEvent e)
    {
        // When the flag is false the frame is only hidden; it stays in both lists and keeps its
        // dirty state.
        if(closeFileOnWindowClosing){
            close();
        }
        else{
            setVisible(false);
        }
    }

    public void windowClosed(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowActivated(WindowEvent e)
    {
        // Until setupMenuFile has made the Save item, which serves as the lock, activation is
        // ignored entirely, including the box-service notice.
        if (null == _fMiFileSave) {
            return;
        }
        synchronized (_fMiFileSave) {
            // A frame that is closing is not put back on the stack, so doClose cannot pick it
            // again.
            if (!_fCloseMe) {
                _fWindowStack.removeElement(this);
                _fWindowStack.insertElementAt(this, 0);
            }
        }

        // Notify the box services of the activation.
        Closedbox.GetCurrentBoxServices().setCurrentlyActiveDravezo(_fDravezo);
        Closedbox.GetCurrentBoxServices().windowActivated(e);
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    protected void printMe(PrintJob printJob)
    {
        // Only ends the job; nothing is drawn here.
        if (null != printJob) {
            printJob.end();
        }
    }

    /**
     * Reports the current size, so packing the frame leaves its size unchanged.
     */
    public Dimension getPreferredSize()
    { return getSize(); }

    public void saveCursor(int type)
    { saveCursor(Cursor.getPredefinedCursor(type)); }

    public void saveCursor(Cursor newCursor)
    {
        _fSavedCursor = getCursor();
        setCursor(newCursor);
    }

    public void restoreCursor()
    { setCursor(_fSavedCursor); }


    public int doTwoButtonDialog(int type, String title, String message,
                                  String  defaultButton, String  secondButton)
    // Show a two button dialog; empty or null button labels fall back to
    // BUTTON_STRING_CANCEL and "OK".
    {
        // Example: null, null gives the buttons "  Cancel  " and "    OK    ", with Cancel first
        // as the default.
        String[] buttonList = { ((null != defaultButton && 0 < defaultButton.length()) ? defaultButton : BUTTON_STRING_CANCEL),
                            ((null != secondButton && 0 < secondButton.length()) ? secondButton : "    OK    ") };

        return DialogFactory.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, buttonList);
    }

    public int doTwoButtonDialog(String title, String message)
    {
        return doTwoButtonDialog(4,
                                 title,message,null,null);
    }

    public Object clone()
    throws CloneNotSupportedException
    {
        // Frames cannot be cloned; every call throws.
        throw new CloneNotSupportedException();
    }

    public int removeFromWindowList(EditorFrame frame)
    // Returns the length of the window list after the removal.
    {
        // A frame not in the list changes nothing and the current size is returned.
        int n = _fWindowList.size();

        int index = _fWindowList.indexOf(frame);

        if (0 > index) {
            return n;
        }

        for (int i = 0; i < n; ++i) {
            // This frame's item is removed from every Window menu, the removed frame's own
            // included, before the list shrinks, so later items move up one slot and stay at list
            // index plus offset.
            _fWindowList.elementAt(i)._fMenuWindow.remove(index+_fWindowIndexStart);
        }
        _fWindowList.removeElement(frame);
        // Also taken off the stack, so doClose cannot pick it.
        _fWindowStack.removeElement(frame);
        return n-1;
    }
}
