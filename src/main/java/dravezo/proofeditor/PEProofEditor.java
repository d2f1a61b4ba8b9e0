package dravezo.proofeditor;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import dravezo.awt.ConstrainedComponent;
import dravezo.awt.OPSplashScreen;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.stepdriver.DefaultStepDriver;
import dravezo.stepeditor.StepEditor;
import dravezo.util.ActionTrigger;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesModel;
import dravezo.zen.Closedbox;
import dravezo.zen.EditorFrame;
import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.PaneContentFace;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDGoalRuleList;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.PDToPEFace;
import dravezo.zen.proofeditor.OPDEProofEditorFace;
import dravezo.zen.proofeditor.StepFace;

/**
  This class is the superclass of the proof editor windows.
 */
public abstract class PEProofEditor extends EditorFrame implements OPDEProofEditorFace, ActionListener, ItemListener {
  /** Preferences shared by all proof editors */
  protected static ProofEditorPreferencesModel _fPreferences;

  private static final long serialVersionUID = 1L;

  /** Proofeditor initialization flag */
  private boolean _fOpened = false;

  // Layout managers
  protected LayoutManager _fPlay;
  
  protected PEPane     _fpvp;
  protected PEPane     _fgvp;
  
  protected PaneContentAbs pev;
  protected PaneContentAbs gev;

  private PEPane _fActiveVP;

  protected JSplitPane _fSplitPane;

  protected StatusBar _fStatusBar;

  protected boolean _fDirty = false;
  protected boolean _fOldmode;

  /** Print properties, just disregard for now. */
  private Properties _fPrintProps = new Properties();

  private Hashtable<KeyStroke,ActionTrigger> keyBindings;

  private KeyEventDispatcher _fKeyDispatcher;

  protected PDToPEFace _fProofDriver = null;  // the proof driver
  protected boolean _fAuthorMode;
  protected boolean _fDlines = false;

  // Menu items we might want to disable
  
  protected int _fPageNo;

  protected Menu         _fWindowMenu;
  protected Menu _fFontSizeMenu;

  protected MenuItem     _fMIFileSaveAsPad;
  protected MenuItem _fLines_mi;
  protected CheckboxMenuItem _fplain_style_mi;
  protected CheckboxMenuItem _fbold_style_mi;
  protected CheckboxMenuItem _fAuthorMode_mi;
  protected CheckboxMenuItem _fLastFontSize_mi;
  
  protected Font _fFont = Gestalt.FontNewInstanceOP("Font-FOL",Font.PLAIN,12);

  public static int minFontSize = 8; 
  public static int maxFontSize = 32; 
  private int _fEditorSize = 12;

  protected boolean _fFOLDemandFocus = false;

  /** Splash screen that can popup for a length of time when, for example, a long command is executing.  */
  protected OPSplashScreen _fSplashScreen = null;

  /** Constructor for Proof Editor */
  public PEProofEditor() {
    keyBindings = new Hashtable<KeyStroke,ActionTrigger>();
    
	  // key events whose source is a step editor are forwarded to that editor
    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // The dispatcher is registered with the global focus manager, so it sees key events for every
    // window, not only this editor; each new editor adds another one, removed when it closes.
    _fKeyDispatcher = new KeyEventDispatcher() {

      @Override
      public boolean dispatchKeyEvent(KeyEvent e) {
        // Events are only forwarded here, never consumed: every branch returns false, so normal
        // AWT dispatch still delivers the same event to its target afterwards.
        if (e.getSource() instanceof StepEditor
            && SwingUtilities.getWindowAncestor((Component)e.getSource()) == PEProofEditor.this) {
          StepEditor editor = (StepEditor)e.getSource();
          if (e.getID() == KeyEvent.KEY_TYPED) editor.keyTyped(e);
          else if (e.getID() == KeyEvent.KEY_PRESSED) editor.keyPressed(e);
          else if (e.getID() == KeyEvent.KEY_RELEASED) editor.keyReleased(e);
          else {
            System.out.println("KeyEventDispatcher(PEProofEditor): Unknown key event type " + e.getID()); 
            return false;
          }
          return false;
        }
        else { 
          return false;
        }
      }
      
    };
    manager.addKeyEventDispatcher(_fKeyDispatcher);
  }  

  /** Waits until the window has been opened. */
  @Override
  public void run() {
    // The status bar is the monitor shared with windowOpened; it must be created before run is
    // called, or this synchronized block throws a NullPointerException.
    synchronized (_fStatusBar) {
      // The loop guards against spurious wakeups; an interrupt is swallowed and the wait simply
      // resumes, so run returns only after windowOpened has set _fOpened.
      while (!_fOpened) {
        try {
          _fStatusBar.wait();
        } catch (InterruptedException ex) {}
      }
    }
  }

  public void setPreferences(ProofEditorPreferencesModel p) {
    _fPreferences = p;
  }

  /**
    Initializes the proof editor: sets up the author mode, the frame
    size, the layout and its components, and the focus traversal policy.
 */
  @Override
  public void init() {
    super.init();
    Rectangle frameRect;

    // On Windows the first activation explicitly demands focus for the focus step; windowActivated
    // clears this flag after one use.
    if (OPPlatformInfo.isOSWindows()) _fFOLDemandFocus = true;

    // Compute whether or not we are author version
    initializeAuthorMode();

    // Need to set the background to white before add step pane
    setBackground(Color.white);
    // Compute the frame dimensions
    frameRect = setFrameSize();

    // Create the layout
    _fPlay = createProofEditorLayout(this);

    // Need to set layout before creating and adding items
     setLayout(_fPlay);

    // Components are installed in list order after setLayout, because the constraints are
    // interpreted by the layout manager already in place.
    ArrayList<ConstrainedComponent> components = components();
    Iterator<ConstrainedComponent> iter = components.iterator();
    while (iter.hasNext()) installComponent(iter.next());
    // pack runs after all components are installed, so the preferred sizes of every pane are
    // known.
    pack();

    if (Gestalt.DEBUG())
        System.err.println(OPPlatformInfo.DEBUG_FrameToString(this) + 
                         frameRect + "; " +
                         OPPlatformInfo.FrameGetMenuBarHeight(this) + 
                         "; insets=" + getInsets() + 
                         "; proofpane=" + _fpvp.getSize());

    // handle the focus traversals physically using the tab keys
    setFocusTraversalPolicy(
        new ContainerOrderFocusTraversalPolicy() {
          private static final long serialVersionUID = 1L;   
          // With cycling off, tabbing into or within the proof keeps focus on the current focus
          // step's editor instead of moving to the next component.
          boolean enableCycling = false; /* Enable the cycling behavior with tabs */
          
          public boolean isContainedInProof(Component c) {
            Component p = c;
            while (p != null) {
               if (p instanceof ProofPaneView) 
                  return true;
               p = p.getParent();
            }
            return false;       
          }

          @Override
          public Component getComponentAfter(Container container, Component component) {
            Component c = super.getComponentAfter(container, component);
            // The proof pane's focus step governs traversal whenever either the current or the
            // candidate component lies inside a ProofPaneView.
            if (isContainedInProof(component) || isContainedInProof(c)) {
              if (_fpvp == null) return null;
              if (_fpvp._fPeva == null) return null;  
              if (((ProofPaneView) _fpvp._fPeva)._fFocusStep == null) return null;   
              if (enableCycling) {
                Step s = (Step)((ProofPaneView) _fpvp._fPeva)._fFocusStep;
                // This uses next, and getComponentBefore does too, so with cycling on both
                // directions move forward through the superproof.
                Step sn = ((Proof)s.getSuperproof()).next(s);
                if (sn == null) {
                  // cycling back to the first
                  Proof p = (Proof) s.getTopProof();
                  // After the last step of a subproof, traversal wraps to the first step of the
                  // top proof, not the first step of the subproof.
                  s = (Step) p.getSteps().firstElement();
                }            
                else s = sn;
                return (s == null? null : (Component)s.getStepInfo().getOPEEditor());
              }
              else {
                return (Component)((Step)((ProofPaneView) _fpvp._fPeva)._fFocusStep).getStepInfo().getOPEEditor();
              }
            }
            else return c;
          }
          
          @Override
          public Component getComponentBefore(Container container, Component component) {
            Component c = super.getComponentBefore(container, component);
            if (isContainedInProof(component) || isContainedInProof(c)) {
              // Unlike getComponentAfter, this does not check _fpvp or _fPeva for null before
              // dereferencing them.
              if (((ProofPaneView) _fpvp._fPeva)._fFocusStep == null) return null;
              if (enableCycling) {
                Step s = (Step)((ProofPaneView) _fpvp._fPeva)._fFocusStep;
                Step sp = ((Proof)s.getSuperproof()).next(s);
                if (sp == null) {
                  // cycling around to the first focused step
                  Proof p = (Proof) s.getTopProof();
                  s = (Step) p.getSteps().firstElement();
                }
                else s = sp;
                return (s == null? null : (Component)(s.getStepInfo().getOPEEditor()));
              }
              else {
                return (Component)((Step)((ProofPaneView) _fpvp._fPeva)._fFocusStep).getStepInfo().getOPEEditor();
              }
            }
            else return c;
          }
          
          @Override
          public Component getDefaultComponent(Container container) {
            if (_fpvp != null && _fpvp._fPeva != null) {
              Step s = (Step)((ProofPaneView)_fpvp._fPeva)._fFocusStep;
              // With no focus step the frame itself takes default focus.
              if (s == null) return PEProofEditor.this;
              return (Component)(s.getStepInfo().getOPEEditor()); 
            }
            else return PEProofEditor.this;
          }

          @Override
          public Component getFirstComponent(Container container) {
            Step s = (Step)((ProofPaneView)_fpvp._fPeva)._fFocusStep;
            // getSteps is assumed non-empty; firstElement throws on an empty proof.
            s = (Step)((Proof)s.getTopProof()).getSteps().firstElement();          
            return s;
          }

          @Override
          public Component getLastComponent(Container container) {
            Step s = (Step)((ProofPaneView)_fpvp._fPeva)._fFocusStep;
            Proof p = (Proof) s.getTopProof();
            // Starts from the first top-level step and descends through last elements while the
            // step is a proof, so the deepest trailing step is returned only if the first step is
            // itself a subproof.
            s = (Step) p.getSteps().firstElement();
            while (s.isProof()) {
              p = (Proof) s; 
              s = (Step) p.getSteps().lastElement();
            }
            return s;
          }
          
        }
    );
  }


  /**
    Set the frame's size and position, using information that the
    interface passed in.
   */
  protected Rectangle setFrameSize() {
	  // The frame is shrunk to a unit rectangle before the initial rectangle is computed and
	  // applied.
	  setBounds(0, 0, 1, 1);
	  Rectangle	frameRect = getInitialFrameRect();
	  // The width is capped at 600 pixels; for example a requested 800x500 frame becomes 600x500,
	  // and the height is kept.
	  if(frameRect.width > 600) frameRect.width = 600;
	  setBounds(frameRect);
	  return frameRect;
  }

  /** Updates the menus of the proof pane. */
  public void recalcMenus() {
    _fpvp._fPeva.recalcMenus();
  }

  /**
   * Applies the stored preferences and updates the menus.
 */
  public void finishInit() {
    updatePreferences(_fPreferences);
    _fpvp._fPeva.recalcMenus();
  }

  public void removeScrollbarAdjustmentListener() { } 

  /**
    Subclassed to return false to prevent deleting initial step.
   */
  public boolean canDeleteInitialStep() {
    return true;
  }

  public String defaultPremiseDriver() {
    return DefaultStepDriver.class.getName();
  }

  /**
    Allow a pane to vary whether it confirms paste of its kind of
    proof.
   */
  public boolean confirmProofPaste(OPDEClipProof p, Step anchor) {
    return true;
  }

  public void finishedPaste() { }

  protected void initializeAuthorMode() {
    // Pad sessions never run in author mode; otherwise the mode comes from the proof driver, which
    // must already be added, or this throws.
    _fAuthorMode = !_fDravezo.isPad();
    if (_fAuthorMode) {
      _fAuthorMode = _fProofDriver.getAuthorMode();
    } else {
      _fProofDriver.setAuthorMode(false);
    }
    _fProofDriver.setAuthorMode(_fAuthorMode);
  }

  /** Set up things for which the user can set a preference */
  @Override
  public void updatePreferences(PreferencesModel prefs) {
    if (!(prefs instanceof ProofEditorPreferencesModel)) {
      // TODO Some kind of warning
      return;
    }
    ProofEditorPreferencesModel p = (ProofEditorPreferencesModel) prefs;

    // clear style first    
    handleActionEvent(new ActionEvent(this, 0, "PlainTextStyle"));

    if (p.getBold())   handleActionEvent(new ActionEvent(this, 0, "BoldTextStyle"));
    // handleActionEvent applies the ItalicTextStyle command in its style branch.
    if (p.getItalic()) handleActionEvent(new ActionEvent(this, 0, "ItalicTextStyle"));
    
    int fontSize = p.getFontSize();
    handleActionEvent(new ActionEvent(this, 0, "fontsize " + fontSize));
    
    boolean bold = p.getBold();
    boolean italic = p.getItalic();
    _fDlines = p.getDarkLines();
    boolean stepnumbers =p.getStepNumbers();
    
    // Combines the flags, for example bold and italic gives Font.BOLD | Font.ITALIC, which is 3.
    int style = bold ? (italic ? Font.BOLD | Font.ITALIC : Font.BOLD) : (italic ? Font.ITALIC : Font.PLAIN); 

    // The font is rebuilt here from the preferences regardless of the style commands issued above.
    _fFont = Gestalt.FontNewInstance(_fFont.getName(),style,fontSize);

    EventQueueInvokeAndWaitWrapper runner = new EventQueueInvokeAndWaitWrapper();

    if (_fDlines) {
      if (_fLines_mi != null) _fLines_mi.setLabel("Lighten Proof Lines");
      // Proof._gLineColor is static, so this changes the line color for every proof in the
      // process.
      Proof._gLineColor = Proof._gDarkLineColor;
    } else {
      if (_fLines_mi != null) _fLines_mi.setLabel("Darken Proof Lines");
      Proof._gLineColor = Proof._gLightLineColor;
    }
    if (stepnumbers) {
        // The toggle runs on the event thread and waits for it; it flips the setting, so it relies
        // on step numbers starting off.
        runner.invokeAndWait(new Runnable() {
            public void run() {
               _fpvp._fPeva.actionPerformed(new ActionEvent(this, 0, "ToggleStepNumbers"));
      }
      });
    }
  }

  // The next two subclass responsibilities define the layout.
  /**
    Return the components in the proof editor window, each with the
    constraint under which it is installed.
   */
  abstract protected ArrayList<ConstrainedComponent> components();

  /**
    Create the layout manager of the proof editor window.
   */
  abstract protected LayoutManager createProofEditorLayout(PEProofEditor pe);

  /** 
   * Install the component of the entry, constrained by the entry's
    constraint.
   */
  protected void installComponent(ConstrainedComponent cc) {
    // The constraint is passed through unchanged to the layout installed in init.
    add(cc.component, cc.constraint);
  }

  public boolean shouldShowExternalGoalEditor() {
    return true;
  }

  public boolean shouldFlattenRuleList() {
    return false;
  }

  public boolean shouldAlphabetizeRuleList() {
    return true;
  }

  /** Creates menu items for accessing the File Menu */
  protected Menu setupMenuFile(Menu useMenu) {
    useMenu = super.setupMenuFile(useMenu);

    // Add in the save as problem menu item
	  _fMIFileSaveAsPad = new MenuItem("Save As Problem...");
	  _fMIFileSaveAsPad.setActionCommand("saveAsP");
	  // The item is inserted just before "Save As...", and is enabled only in author mode.
	  useMenu.insert(_fMIFileSaveAsPad,EditorFrame.getMenuItemIndex(useMenu, "Save As..."));
	  _fMIFileSaveAsPad.addActionListener(this);
	  _fMIFileSaveAsPad.setEnabled(_fAuthorMode);
    
    return useMenu;
  }

  /**
   * Edit menu
   * 
   * @param useMenu
   *          Menu
   * @return Menu
   */
  protected Menu setupMenuEdit(Menu useMenu) {
    useMenu = super.setupMenuEdit(useMenu);
    useMenu.addSeparator();

    _fAuthorMode_mi = new CheckboxMenuItem("Author Mode", _fAuthorMode);
	  _fAuthorMode_mi.setActionCommand("authorMode");
    _fAuthorMode_mi.setEnabled(true);
    useMenu.add(_fAuthorMode_mi);
    _fAuthorMode_mi.addItemListener(this);
    
    // The pane menus are set up here, so both panes must exist before the menu bar is built.
    _fpvp.setUpMenus(_fMenubar);
    _fgvp.setUpMenus(_fMenubar);

    return useMenu;
  } 
   
  /**
   * Window menu with proof line, font size and font style items.
   */
  protected Menu setupMenuWindow(Menu useMenu) {
    useMenu = null != useMenu ? useMenu : new Menu("Window");
    
    _fLines_mi = new MenuItem("Darken Proof Lines");
    _fLines_mi.setActionCommand("dLines");
    _fLines_mi.addActionListener(this);
    useMenu.add(_fLines_mi);     
    
    useMenu.addSeparator();

    Menu fontSize_m = new Menu("Font Size");
    fontSize_m.setEnabled(true);
    fontSize_m.setActionCommand("fontSize");
    useMenu.add(fontSize_m);
    fontSize_m.addActionListener(this);
    
    addFontSizes(fontSize_m);
    
    _fFontSizeMenu = fontSize_m;
   
    // add font style menus
    Menu fontStyle_m = new Menu("Font Style");
    fontStyle_m.setEnabled(true);
    fontStyle_m.setActionCommand("fontStyle");
    useMenu.add(fontStyle_m);

    ItemListener al = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            handleActionEvent(new ActionEvent(e.getSource(),0,((CheckboxMenuItem)e.getSource()).getActionCommand()));
        }
    };
    
    
    _fplain_style_mi = new CheckboxMenuItem("Plain");
    _fplain_style_mi.setEnabled(true);
    _fplain_style_mi.setActionCommand("PlainTextStyle");
    fontStyle_m.add(_fplain_style_mi);
    _fplain_style_mi.addItemListener(al);
    _fplain_style_mi.setState(true);

    _fbold_style_mi = new CheckboxMenuItem("Bold");
    _fbold_style_mi.setEnabled(true);
    _fbold_style_mi.setActionCommand("BoldTextStyle");
    fontStyle_m.add(_fbold_style_mi);
    _fbold_style_mi.addItemListener(al);


    useMenu = super.setupMenuWindow(useMenu);
    return useMenu;
  }
  
  protected void addFontSizes(Menu fontSize_m) {
    // Sizes run from 8 to 32 in steps of 2, matching minFontSize and maxFontSize; the item equal
    // to _fEditorSize starts checked.
    for (int i = 8; i <= 32; i+=2) {
      String ss = Integer.toString(i);
      CheckboxMenuItem size_mi = new CheckboxMenuItem(ss);
      size_mi.setEnabled(true);
      size_mi.setActionCommand("fontsize " + ss);
      fontSize_m.add(size_mi);
      // Each size item has both listeners, so one selection can reach actionPerformed twice, once
      // directly and once through itemStateChanged.
      size_mi.addActionListener(this);
      size_mi.addItemListener(this);
      if (i == _fEditorSize){
        _fLastFontSize_mi = size_mi;
        _fLastFontSize_mi.setState(true);
      }   
    }
  }
  
  protected CheckboxMenuItem getFontMenuItem(String size) {
    if (_fFontSizeMenu == null) return null;
    for (int i=0; i<_fFontSizeMenu.getItemCount(); i++) {
      // Labels are matched exactly, so only even sizes from 8 to 32 are found; other sizes return
      // null.
      if (_fFontSizeMenu.getItem(i).getLabel().equals(size)) {
          return (CheckboxMenuItem)_fFontSizeMenu.getItem(i); 
      }
    }
    return null;
  }
  
  /**
    Do an action corresponding to the modification of either the
    AuthorMode item or another checkbox menu item.
   */
  public void itemStateChanged(ItemEvent e) {
    if (_fAuthorMode_mi.equals(e.getSource())) {
      // The user wants to change editor modes 
      _fAuthorMode = (1 == e.getStateChange());
      _fProofDriver.setAuthorMode(_fAuthorMode);
      _fMIFileSaveAsPad.setEnabled(_fAuthorMode);
      _fpvp.authorMode(_fAuthorMode);
      _fgvp.authorMode(_fAuthorMode);
      // Changing mode marks the proof dirty so the change is saved.
      proofDirty(true);
      _fpvp.recalcMenus();
      _fgvp.recalcMenus();      
    }
    else if (e.getSource() instanceof CheckboxMenuItem) {
      CheckboxMenuItem item = (CheckboxMenuItem)e.getSource();
    // a font size menu item is selected
      actionPerformed(new ActionEvent(item, 0, item.getActionCommand()));
    }
  }

  /** Handles the menu items available to subclasses.  */
  public void actionPerformed(ActionEvent e) {
    if(e instanceof VocabularyEvent) getFocusStep().actionPerformed(e);
    else if(e.getActionCommand().equals("PASTE_CMD") && isPvpActive())
        _fActiveVP._fPeva.actionPerformed(e);
    else if(e.getActionCommand().equals("PASTE_CMD"))
        getFocusStep().actionPerformed(e);
    else if (e.getSource() == _fplain_style_mi || e.getSource() == _fbold_style_mi) {
        handleActionEvent(e); 
    } else {
        if (e.getActionCommand().startsWith("fontsize ")) {
            // The previous size item is unchecked and the source item checked; the source must be
            // a CheckboxMenuItem, and _fLastFontSize_mi must already be set.
            _fLastFontSize_mi.setState(false);
            _fLastFontSize_mi = (CheckboxMenuItem)e.getSource();
            _fLastFontSize_mi.setState(true);
        }
	super.actionPerformed(e);
    }
  }	

  /**
    Default implementation of rebuilding status during startup.
   */
  public void refreshDisplay() {
    Step focus = (Step) pev.getFocusStep();
    // The pane's focus step must exist; a null focus step throws here.
    focus.changeFocusTo(true);
    ((ProofPaneView) pev)._fSlider.recalc(focus);

    Proof p = ((ProofPaneView) _fpvp._fPeva).getProof(); 
    
    p.forceLayout();
  }

  /** Handles the editor's own commands and delegates the rest to the active pane. */
  public boolean handleActionEvent(ActionEvent ae) {
    // The superclass gets first chance; commands it handles stop here.
    if (super.handleActionEvent(ae)) return true;
    if (null == ae) {
      new Throwable("No action event").printStackTrace(System.err);
      return false;
    }
    String command = ae.getActionCommand();
    if (null == command) {
      new Throwable("No action command").printStackTrace(System.err);
      return false;
    }
    if (command.equals("dLines")) {
      if (_fDlines) {
          _fLines_mi.setLabel("Darken Proof Lines");
          Proof._gLineColor = Proof._gLightLineColor;
      } else {
          _fLines_mi.setLabel("Lighten Proof Lines");
          Proof._gLineColor = Proof._gDarkLineColor;
      }
      // The flag and the shared static line color change once, then every proof editor window is
      // repainted to show it.
      _fDlines = !_fDlines;
      for(int i=0; i < _fWindowList.size(); i++)
      {
        ((PEProofEditor) _fWindowList.elementAt(i)).repaintProofPane();
      }
      
    } else if (command.equals("toFront")) {
      toFront();
      
    } else if (command.equals("Print")) {
      // A null print job means the user cancelled, so nothing is printed.
      PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(this, getTitle(), _fPrintProps);  
      if(printJob != null)
        printMe(printJob);
    }
    
    else if ("PlainTextStyle"  .equals(command) ||
             "BoldTextStyle"   .equals(command) ||
             "ItalicTextStyle" .equals(command) ||
             "ToggleBoldTextStyle".equals(command) ||
             "ToggleItalicTextStyle".equals(command)) {
        int style = 0;
	if      ("PlainTextStyle"  .equals(command)) style = Font.PLAIN;
	else if ("BoldTextStyle"   .equals(command)) style = Font.BOLD;
	else if ("ItalicTextStyle" .equals(command)) style = _fFont.getStyle() | Font.ITALIC;
	else if ("ToggleBoldTextStyle".equals(command)) style = _fFont.getStyle() ^ Font.BOLD;
	else if ("ToggleItalicTextStyle".equals(command)) style = _fFont.getStyle() ^ Font.ITALIC;
        if (style != _fFont.getStyle()) _changeFont(Gestalt.FontNewInstance(_fFont.getName(),style,_fFont.getSize()));
        // Only Plain and Bold items exist, so any non-zero style, including italic only, checks
        // Bold.
        if (style == 0) {
          _fplain_style_mi.setState(true);
          _fbold_style_mi.setState(false);
        }
        else {
          _fplain_style_mi.setState(false);
          _fbold_style_mi.setState(true);
        }
    }

    else if ("DecreaseTextSize" .equals(command) ||
	          "IncreaseTextSize" .equals(command)) {
	    // A step of 2 keeps sizes on the menu's even values, clamped to 8..32; for example 32 plus
	    // 2 stays 32.
	    int size = _fFont.getSize() + ("DecreaseTextSize".equals(command)? -2 : 2);
	    if (size < minFontSize) size = minFontSize;
      if (size > maxFontSize) size = maxFontSize;
      _fLastFontSize_mi.setState(false);
      // Assumes the current size is even and in range; an odd size leaves no matching item and
      // this throws.
      getFontMenuItem(String.valueOf(size)).setState(true);
      _fLastFontSize_mi = getFontMenuItem(String.valueOf(size));
	    setEditorSize(size);
    }
    else if(command != null && command.startsWith("fontsize ")) {
        // Everything after the first space is parsed, so "fontsize 14" gives 14; a non-numeric
        // value throws NumberFormatException.
        int f = Integer.parseInt(command.substring(command.indexOf(" ")+1));
        setEditorSize(f);
    }
    else {
	    // The next section is for menu items delegated to active pane.
	    try{ int n = Integer.parseInt(command);
        if(n != _fFont.getSize())
        {
          _changeFont(Gestalt.FontNewInstance(_fFont.getName(),_fFont.getStyle(),n));
        }
      }
	    catch(NumberFormatException ex){};
	    _fActiveVP._fPeva.actionPerformed(ae);
    }
    return true;
  }
  
  public void setKeyBinding(KeyStroke key, ActionTrigger trigger) {
    keyBindings.put(key,trigger);
  }

  public void processKeyBinding(KeyStroke stroke) {
    ActionTrigger t = keyBindings.get(stroke);
    if (t != null) t.listener.actionPerformed(new ActionEvent(t.source, 0, t.command));
  }

  public boolean isKeyBound(KeyStroke stroke) {
    return keyBindings.get(stroke) != null;
  }  

  public void setEditorSize(int points) {
    _fEditorSize = points;

    _fFont = Gestalt.FontNewInstance(_fFont.getName(),_fFont.getStyle(),points);

    if (_fpvp != null) {
      _fpvp.setEditorSize(points);
      _fpvp.recalcSlider();
    }

    if (_fgvp != null) {
      _fgvp.setEditorSize(points);
    }
 
  }

  /**
    Change the proof editor font.
   */
  public void _changeFont(Font f) {
    _fFont = f;
    FontMetrics ffm = getFontMetrics(_fFont);

    if (_fpvp != null) {
      _fpvp.changeFont(_fFont,ffm);
      _fpvp.recalcSlider();
    }

    if (_fgvp != null) {
      _fgvp.changeFont(_fFont,ffm);
    }
  
  }

  /**
    The proof is seen to be unchanged, so reset the panes too.
   */
  protected void resetDirty() {
    super.resetDirty();
    _fpvp._fPeva.resetDirty();
    _fgvp._fPeva.resetDirty();
  }

  /**
    A hook point; this exists to allow a representation to decide
    whether or not it will display a goal selection pane.
   */
  protected GoalSelectionPane displayGoalSelectionPane(OPDGoalRuleList goalRules, Frame owner, Runnable r, GoalList goals) {
    return GoalSelectionPane.displayGoalSelectionPane(goalRules, owner, r);
  }

  /**
    When selected, activate the external goal editor.
   */
  public void goalSelected(Goal goal) { 
    setActivePane(_fgvp);
  }

  /**
    Releases the proof, the panes and the status bar, then disposes
    of the window.
   */
  public void closingRepresentation() {
    // Services are told first while the proof driver and panes are still live; the references are
    // cleared only after each has released its resources.
    Closedbox.GetCurrentBoxServices().closingDravezo(_fDravezo);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_fKeyDispatcher);
    _fProofDriver.deleteProof();
    _fpvp.closingRepresentation();
    _fgvp.closingRepresentation();
    _fStatusBar.closingRepresentation();
    _fPlay = null;
    _fProofDriver = null;
    _fpvp = null;
    _fgvp = null;
    _fActiveVP = null;
    super.closingRepresentation();
    dispose();
    System.runFinalization();
  }
   
  /**
    Before saving, inform components of action.  When padding, also set
    author mode for the save.   */
  public void aboutToSave(boolean pad) {
    // Get old mode, then set author mode
    _fOldmode = _fProofDriver.getAuthorMode();
    if (pad)
	  _fProofDriver.setAuthorMode(true);
    
    _fpvp._fPeva.aboutToSave(pad);
    _fgvp._fPeva.aboutToSave(pad);
    _fProofDriver.aboutToSave(pad);
  }

  /** Restore old mode.  */
  public void doneFromSave(boolean pad) {
    if(pad)
	  _fProofDriver.setAuthorMode(_fOldmode);
  }

  /**
   * Once the open proof threads are set up, finish initialization.
   */
  public Thread dravezoBeanThread(DravezoFace dravezo, boolean headLess) {
    Thread result = super.dravezoBeanThread(dravezo, headLess);
    // Preferences are applied once the bean threads exist, before the thread is returned to the
    // caller, on the event thread: the step editors' text documents pass a font change on to that
    // thread, which would wait for this thread's layout while this one waits for their text.
    new EventQueueInvokeAndWaitWrapper().invokeAndWait(new Runnable() {
      public void run() { finishInit(); }
    });
    return result;
  }

  public void dravezoBeanUIStart(DravezoFace dravezo, boolean headLess) {
    super.dravezoBeanUIStart(dravezo, headLess);
    // Deferred to the event thread so the goal strip and initial focus are set after the UI has
    // started.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          showGoalStrip(true);
          Proof p = ((ProofPaneView) _fpvp._fPeva).getProof();
          if (p == null) return;
          if (p.getSteps().size() <= 0) return;
          ((Step) p.getSteps().get(0)).changeFocusTo(true);
        }
       }
    );
  }  

  /** Add a proof driver as a startable */
  public void addProofDriver(Object proofDriver) {
    // A second driver is reported and ignored; the first one stays.
    if (_fProofDriver != null) {
      System.out.println("Error: proof driver being added twice.");
    } else{
      _fProofDriver = (PDToPEFace) proofDriver;
      addDriver((DravezoBeanFace) proofDriver);
    }
  }
  
  /** Get the frame most suitable for providing a parent for a modal
      dialog.  In general, for a proof editor, this is always the proof
      editor frame itself.  Subclasses may override.  */
  public Frame getModalFrame() {
	  return this;
  }
  
  public PaneContentFace getPPV() {
        return _fpvp._fPeva;
  }

  public void focusGained(FocusEvent e) {
    // Temporary focus gains are ignored.
    if (!e.isTemporary()) {
	   // _fActiveVP is set only by setActivePane, so focus events before activation throw.
	   _fActiveVP.focusGained(e);
    }
  }
  
  public void focusLost(FocusEvent e) { 
    // ignore focus lost.
  }

  /**
    Subclasses can determine flavors of new steps or goals.
   */
  protected OPDInferenceRule getProofRule() { 
    if (_fProofDriver != null)
      return _fProofDriver.getProofRule();
    return null;
  }
 
  /**
    Subclasses can determine flavors of new steps or goals.
   */
  protected OPDInferenceRule getUnknownRule() { 
    if (_fProofDriver != null)
      return _fProofDriver.getUnknownRule();
    return null;
  }

  /**
    Subclasses can determine flavors of new steps or goals.
   */
  protected OPDInferenceRule getPremiseRule() {
    if (_fProofDriver != null)
      return _fProofDriver.getPremiseRule();
    return null;
  }

  /**
    Access to external name of bean via communication factory.
   */
  public String getExternalRepName(String name) {
    // Let the Dravezo bean do what it will with the name.
    return _fDravezo.getExternalRepName(name);
  }

  /**
    Access to bean construction services via communication factory.
   */
  public Object createNewBean(String name) throws BeanNotCreatedException {
    Object bean = _fDravezo.createNewBean(name);
    // start it up, too.
    _fDravezo.startBean(bean);
    return bean;
  }

  public void windowOpened(WindowEvent e) {
    // release run(), which waits until the window has been opened
    _fOpened = true;
    synchronized(_fStatusBar) { _fStatusBar.notifyAll(); }

    super.windowOpened(e);
  }

  private boolean justActivated = false;

  public void windowActivated(WindowEvent e) {
    windowActivated(e, false);
  }

  public void windowActivated(WindowEvent e, boolean doShowHide) {
    
    if(_fDravezo == null)
      return;

      // Skips the one activation caused by the toFront call below, so the activation logic does
      // not repeat.
      if(justActivated) {
	      justActivated = false;
	      return;
      }

      super.windowActivated(e);
      
      if(doShowHide)
	      Closedbox.GetCurrentBoxServices().showWindowsForProof(_fDravezo);
      
      if (_fFOLDemandFocus) {
        _fFOLDemandFocus = false;
	      _fpvp._fPeva.getFocusStep().demandFocus(this);
      }
      
      // Make active pane the proof pane
      setActivePane(_fpvp);
      // Bring the window to front; the resulting activation is skipped.
      if (!isActive()) {
	      justActivated = true;
	      toFront();
      }
  }

  /** Prints the proof pane followed by the goal pane. */
  protected void printMe(PrintJob printJob) {
    _fPageNo = 0;
    Rectangle r = new Rectangle(0, 0, 0, 0);
    Graphics g = _fpvp.printMe(printJob, null, r);
    _fgvp.printMe(printJob, g, r);
    printJob.end();
  }

  private void repaintProofPane() {
    _fpvp.repaintPane();
  }

  /**
    Return the focus step of the active pane.
   */
  protected StepFace getFocusStep() {
    return _fActiveVP.getFocusStep();
  }

  /**
    Make the indicated pane the active pane, if it is one of this
    editor's panes and not already active.
   */
  protected boolean setActivePane(PEPane vp) {
    // Only this editor's own two panes are accepted, and reselecting the active pane changes
    // nothing.
    if ((vp != _fActiveVP) && ((vp == _fpvp) || (vp == _fgvp))) {
      // update the statusbar with the pev
      _fStatusBar.setPev(vp._fPeva);
      _fActiveVP = vp;
      return true;
    }
    return false;
  }
  
  /** Return _fActiveVP.  */
  protected PEPane getActivePane() { return _fActiveVP; }
  
  /** Tell if proof pane is the active pane.  */
  public boolean isPvpActive() { return _fpvp == _fActiveVP; }

  private int goalStripMinHeight = 140;

  /**
    Common goal strip code.
   */
  protected void showGoalStrip(boolean showMe) {
    if (!showMe) {
      // A proportional location of 1.0 pushes the divider to the bottom and hides the goal strip.
      _fSplitPane.setDividerLocation(1.);
    } else {
      // restore the last divider location, keeping a minimum goal strip height
	_fSplitPane.setDividerLocation(_fSplitPane.getLastDividerLocation());
	int d = _fSplitPane.getDividerLocation();
	int size = _fSplitPane.getHeight()-d;
	// A negative location means none has been recorded; for example with height 600 the divider
	// then goes to 460, leaving 140 pixels.
	if(size < goalStripMinHeight || d < 0)
	  _fSplitPane.setDividerLocation(_fSplitPane.getHeight() - goalStripMinHeight);
    }
  }

  /**
    Checks the proof in the proof pane.
   */
  protected void checkProof() {
    _fpvp.checkProof();
  }

  // ****************************************************************
  // Support for parking focus of the editor.
  public void disableCommands() {
    super.disableCommands();
    // Both panes follow the editor: false parks focus while commands are disabled, true releases
    // it.
    _fpvp.parkFocus(false);
    _fgvp.parkFocus(false);
  }
  
  public void enableCommands() {
    super.enableCommands();
    _fpvp.parkFocus(true);
    _fgvp.parkFocus(true);
  }

}
