package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditEvent;

import dravezo.awt.MessageDialog;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDESimpleStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofeditor.NewDiagramActionEvent;
import dravezo.zen.proofeditor.NewSententialRepActionEvent;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.stepeditor.SupportFace;
import dravezo.zen.toolbar.OPToolCenterFace;

public abstract class ProofPaneView extends StepPaneView implements Runnable {
 
  private static final long serialVersionUID = 1L;

  public static final String BUTTON_STRING_VERIFY_PROOF = "Verify Proof";
  public static final String BUTTON_STRING_CHECK_STEP = "Check Step";
  public static final String TOGGLE_STEP_NUMBERS_CMD = "ToggleStepNumbers";

  public static boolean centerBlob = true;

  public static final String backwardsDefaultAction = "backwardsDefault";

  // defaults
  public boolean canCiteInitialStep = true;

  //------------------------------------------------------------
  // MEMBER VARIABLES
  //------------------------------------------------------------
  // Build-in proproof rule support. 
  protected OPDInferenceRule _fProofRule = null;
  protected OPDInferenceRule _fUnknownRule = null;
  protected OPDInferenceRule _fPremiseRule = null;
  //------------------------------------------------------------

  // menu items
  private MenuItem _faddstepA_mi, _faddstepB_mi, _fdeletestep_mi;
  private MenuItem _fnewsubproof_mi, _fendsubproof_mi, _fbackdefault_mi;
  protected MenuItem _faddcase_mi,_fnewexhaust_mi;
  private MenuItem _fpremisestep_mi,_fnumbering_mi;
  private MenuItem _fcollapse_mi,_fexpand_mi;

  protected RulePopupMenu _fRulePopup;

  // state variables
  protected int _fEditorSize = 12;
  // representation variables
  protected ProofSlider _fSlider;
  protected GoalPaneView _fGev;
  protected Vector<OPEEmbeddedEditor> _fFocusInforms = new Vector<OPEEmbeddedEditor>(4);
  protected Proof _fProof;
  protected OPDInferenceRuleList _fRules;

  // locking vars
  public boolean _fShowingStepNumbers = false; 
  protected int _fPnum = 0;
  private boolean _fDoCheckGoals = false;

  private boolean _fKillMe = false;
  private Boolean _fTheBigBool = new Boolean(true);

  private Menu _fDiagramMenu;
  private Menu _fProofMenu;
  private MenuBar _fMenuBar;

  protected boolean doNotPaint = false;

  //------------------------------------------------------------
  // CONSTRUCTOR AND INITIALISATION
  //------------------------------------------------------------
  // constructs the representation, but does not inflate it. You can
  // also give a tool center, which may be null.
  public ProofPaneView(PEProofEditor frame) { 
    this(frame, frame._fStatusBar, null);
  }

  public ProofPaneView(PEProofEditor frame, StatusBar sb, OPToolCenterFace tc) {
    super(10, frame, sb, tc);
    setLayout(new BorderLayout());
  }

  // method to inflate the representation
  public void init(PEPane vp, PaneContentAbs gev) {

    _fGev = (GoalPaneView) gev;

    _fProofRule = _fPE.getProofRule();
    _fUnknownRule = _fPE.getUnknownRule();
    _fPremiseRule = _fPE.getPremiseRule();

    // construct the rule info and popup
    _fRules = _fPE._fProofDriver.getRules();
    _fRulePopup = new RulePopupMenu(_fRules);
    _fRulePopup.setFlattenSubmenus(_fPE.shouldFlattenRuleList());
    _fRulePopup.setAlphabetizeRules(_fPE.shouldAlphabetizeRuleList());
    _fRulePopup.init(_fPE);

    // construct the proof (page 1) and add it to the frame
    _fProof = new Proof(this, true, _fPE._fProofDriver.getProof(), null);
    super.init(vp, _fProof);
    createSlider(0,10,30,8,"PSlider",_fProof);
    _fProof.init(_fSlider);
    add(_fProof);

    // Build the step structure (steps and support windows for the
    // proof.)
    _fProof.inflate();
    // The proof is assumed to hold at least one step after inflate(), since element 0 gets the
    // initial focus.
    SimpleStep ss  = (SimpleStep) _fProof._fSteps.elementAt(0);
    ss.setInitialFocus();
    _fProof.layoutProof();

    // Do this *after* layoutProof()!  Otherwise it inflags the
    // *.bounds data of the steps and frazzles everything.
    _fProof.reNumberSteps();

    // Checking runs on a low-priority thread so long proof checks do not block the event thread.
    Thread t = new Thread(this);
    t.setPriority(Thread.MIN_PRIORITY);
    t.start();
  }
    
  public Menu getDiagramMenu() {
    return _fDiagramMenu;
  }

  /**
   * Background checker loop. It sleeps on _fTheBigBool until notified, then runs the pending
   * check; _fProcessingCheck 1 checks the whole proof and resets check marks, any other nonzero
   * value checks only the focus step. It exits once closingRepresentation sets _fKillMe and
   * notifies.
   */
  public void run() {
    while (!_fKillMe) {
      synchronized (_fTheBigBool) {
        try {_fTheBigBool.wait();}
        catch (Exception e) {System.out.println("ProofPaneView.run wait gets unwelcome exception: " + e.getMessage());}
      }
      // A wake-up with no pending check, as happens on shutdown, falls through to re-test
      // _fKillMe.
      if (_fProcessingCheck != 0) {
        boolean waitingForStatusBar = false;
        try {
          if (_fProcessingCheck == 1) {
            _fProof.checkStep();
            _fProof.resetCheckMarks();
            if (_fDoCheckGoals) waitingForStatusBar = _fGev.checkGoals();
            _fStatusBar.switchBar(false);
          }
          else {
            // A single-step check reports through the status bar, so this thread waits on it until
            // finished before re-enabling commands.
            waitingForStatusBar = true;
            ((Step) _fFocusStep).checkStep();
            synchronized (_fStatusBar) {
              if (!_fStatusBar.isFinished()) {
                try {_fStatusBar.wait();}
                catch (Exception e) {System.out.println("ProofPaneView.run wait gets unwelcome exception during status bar wait: " + e.getMessage());}
              }
            }
          }
        }
        catch(Exception e) {
          System.out.println("Uh-oh: Failed to process all steps in verifying proof.");
          e.printStackTrace();
        }
        finally {
          // The focus step's status is shown only when nothing else is still driving the status
          // bar.
          if (!waitingForStatusBar)
            _fStatusBar.setStatusObject(((Step) _fFocusStep).getStatusObject());
          _fPE.enableCommands();
          // The finally block always clears the check state and re-enables commands, even if the
          // check threw; otherwise the editor would stay locked, since actionPerformed ignores
          // most commands while _fProcessingCheck is nonzero.
          _fProcessingCheck = 0;
          _fGev.setProcessingCheck(0);
          _fDoCheckGoals = false;
          setDirty();
        }
      }
    }
  }

  public void addNotify() {
    super.addNotify();
    if (_fSlider != null)
      _fSlider.recalc(_fFocusStep);
    if (_fFocusStep != null) _fFocusStep.demandFocus(_fPE);
  }

 protected void createSlider(int x, int y, int width, int height, String key, ProofFace pf) {
    _fSlider = new ProofSlider(x, y, width, height, (StepPaneView) this);
    add(_fSlider,java.awt.BorderLayout.WEST);
    _fSlider.init(pf);
  }

  protected OPDInferenceRuleList getRules() {
    return _fRules;
  }

  protected RulePopupMenu getRulePopup() {
    return _fRulePopup;
  }

  public MenuBar getMenuBar() {
    return _fMenuBar;
  }
  
  public Proof getProof() {
    return _fProof;
  }

  protected void getSatisfiers(Vector opdSatisfiers, Vector opeSatisfiers) {
    if (opdSatisfiers.contains(_fProof._fOPDEStep)) {
      opeSatisfiers.addElement(_fProof);
      opdSatisfiers.removeElement(_fProof._fOPDEStep);
    }
    if (opdSatisfiers.size() > 0) _fProof.getSatisfiers(opdSatisfiers,opeSatisfiers);
  }

  protected boolean canEditStep() {
    return getFocusStep().canEditStep();
  }
    
  public boolean isActivePane() { return _fPE.isPvpActive(); }
  
  //------------------------------------------------------------
  // EVENT LISTENING
  //------------------------------------------------------------
  // listen for action events
  public void actionPerformed(ActionEvent ae) {

    if (ae instanceof NewDiagramActionEvent) {
      ((NewDiagramActionEvent) ae).execute(this,(SimpleStep) _fFocusStep,_fPE);
      return;
    }  

    if (ae instanceof NewSententialRepActionEvent) {
      ((NewSententialRepActionEvent) ae).execute(this,(SimpleStep) _fFocusStep,_fPE);
      return;
    }  

    // none of the following makes sense if check proof is running.
    String command = ae.getActionCommand();
    // Commands past the diagram and sentential events are dropped while a check runs, so the proof
    // is not edited while it is being checked.
    if (_fProcessingCheck != 0) return;
    if (command.equals("addPremise")) {
      // have to have focus on the last given before adding one
      _fPE.setActivePane(_fVP);
      _fScreenLock = true;
      Step firstSelectedBefore = (Step)_fProof.getFocus();
      // New premises go after the givens, so when the focus is outside the givens it is moved back
      // into the top-level list before adding.
      if (_fProof._fFocusIndex >= _fProof._fNumGivens) _fProof.fitchStep().changeFocusTo();
      _fProof.addStepA(false,true,_fPE.defaultPremiseDriver());
      _fSlider.recalc(_fFocusStep);
      scrollStepToVisible(_fFocusStep);
      setDirty();
      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;

      repaint();

      // Ensure that the "Delete Step:" item is enabled.
      recalcMenus();

      AddStepEdit edit = new AddStepEdit(_fProof, (Step)_fFocusStep, firstSelectedBefore, true);
      UndoableEditEvent editEvent = new UndoableEditEvent(this, edit);
      _fPE.getDravezo().getUndoManager().undoableEditHappened(editEvent);
    }
    else if (command.equals("addStepA") || command.equals("addStepB")) {
      _fPE.setActivePane(_fVP);
      Step firstSelectedBefore = (Step)_fProof.getFocus();

      // steps can't be added among the givens: move to the last given and add after it
      if (_fProof._fFocusIndex <= (_fProof._fNumGivens - 1)) {
        SimpleStep ss  = (SimpleStep) _fProof._fSteps.elementAt(_fProof._fNumGivens - 1);
        Proof p = ss._fSuperproof;
        p.changeFocusTo(ss);
        command = "addStepA";
      }
      _fScreenLock = true;
      if (command.equals("addStepA")) _fProof.addStepA(true,false);
      else {
        // For a collapsed subproof the step number of its first step is used, since the collapsed
        // proof has no visible number of its own.
        int pnum = ((Step) _fFocusStep)._fCollapsed ? ((Proof) _fFocusStep).first()._fPnum : ((Step) _fFocusStep)._fPnum;
        ((Step) _fFocusStep)._fSuperproof.addStepB((Step)_fFocusStep,pnum);
      }
      _fSlider.recalc(_fFocusStep);
      scrollStepToVisible(_fFocusStep);
      setDirty();

      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;
      
      repaint();
      recalcMenus();

      AddStepEdit edit = new AddStepEdit(_fProof, (Step)_fFocusStep, firstSelectedBefore, command.equals("addStepA"));
      UndoableEditEvent editEvent = new UndoableEditEvent(this, edit);
      _fPE.getDravezo().getUndoManager().undoableEditHappened(editEvent);
    }
    else if (command.equals("deleteStep")) { 
     
        // When the initial step may not be deleted, a delete aimed at it is dropped before any
        // selection is changed.
        if (!_fPE.canDeleteInitialStep() &&
            (_fFocusStep == _fProof.getSteps().elementAt(0))) {
            return; // ignore the request completely
        }

        // if no steps are selected, select just the focus step
        if (!selectionContainsSteps()) { 
            pFirstSelectedStep = pLastSelectedStep = _fFocusStep;
        }
        if (doClear()) {

            // Go get the first step. If there are no steps, this
            // will remain null.
            Step sf = null;
            if (_fProof.getSteps().size() > 0) {
                sf = (Step)_fProof.getSteps().elementAt(0);
            }

            // If the proof still starts with a premise nothing more is done. Otherwise a premise
            // is added back through the "addPremise" command, so the proof always keeps a leading
            // step.
            if (sf instanceof SimpleStep && ((SimpleStep)sf).isPremise()) {
                // do nothing; delete order of premises would not be valid if we
                // looped back to add an additional premise at the front of the
                // list.
              recalcMenus();
            } else {
                // loop back and add a premise if there is none below
                ActionEvent pe = new ActionEvent(ae.getSource(), 0, "addPremise");
                actionPerformed(pe);
            }
        }
    }
    else if (command.equals("newSubproof")) {
      _fPE.setActivePane(_fVP);
      _fScreenLock = true;
      _fProof.addSubproof();
      _fSlider.recalc(_fFocusStep);
      scrollStepToVisible(_fFocusStep);
      _fFocusStep.firstStrike(null,(KeyEvent) null);
      setDirty();
      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;
      repaint();
      recalcMenus();
      validate();
    }
    else if (command.equals("endSubproof")) 
      doEndSubproof();
    else if (command.equals(backwardsDefaultAction))
      doBackwardsDefault();
    else if (command.equals("addCase")) {
      _fPE.setActivePane(_fVP);
      _fScreenLock = true;
      ((Step) _fFocusStep).addBracketedProofSupport();
      _fSlider.recalc(_fFocusStep);
      scrollStepToVisible(_fFocusStep);
      setDirty();
      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;
      repaint();
      recalcMenus();
    }
    else if (command.equals("newExhaust")) {
      _fPE.setActivePane(_fVP);
      _fScreenLock = true;

      // The focus step's current support is copied now, because adding and ending the subproof
      // below may reset it.
      StepFace origFocusStep = _fFocusStep;
      Collection origAttachedSupport = null;
      if (!origFocusStep.isProof()) {
        SupportFace sf = ((SimpleStep) origFocusStep).getSupport();
        if (null != sf) {
          Collection c = sf.getSupportSimpleSteps();
          if (null != c) {
            // copy these for later re-application
            origAttachedSupport = new ArrayList();
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
              origAttachedSupport.add(iter.next());
            }
          }
        }
      }

      _fProof.addSubproof();
      // The old support is reattached only if the focus step is the same object after the subproof
      // is added.
      boolean focusStepReused = _fFocusStep == origFocusStep;
      
      Proof p = (Proof) _fFocusStep.getSuperproof();  // the newly added subproof
      // Ending the new subproof right away leaves the focus on a step after it; that step gets the
      // "uCases" rule and the subproof as support.
      _fProof.endSubproof();
      // Now set the rule of the ss to uCases
      ((SimpleStep)_fFocusStep).changeRuleTo(_fRules.findRule("uCases"));
      _fFocusStep.doSupport(p, (StepInfo)p.getStepInfo());
      if (focusStepReused && (null != origAttachedSupport)) {
        // re-attach any support found 
        Iterator iter = origAttachedSupport.iterator();
        while (iter.hasNext()) {
          SimpleStep ss = (SimpleStep) iter.next();
          _fFocusStep.doSupport(ss, ss.getStepInfo());
        }
      }

      _fSlider.recalc(_fFocusStep);
      scrollStepToVisible(_fFocusStep);
      _fFocusStep.firstStrike(null,(KeyEvent) null);
      setDirty();
      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;
      repaint();
      recalcMenus();
    }
    else if (command.equals("checkStep") || command.equals(BUTTON_STRING_CHECK_STEP))
      ((Step) _fFocusStep).checkStep();
    else if (command.equals("checkProof") || command.equals(BUTTON_STRING_VERIFY_PROOF)) {
      checkProof();
      checkGoals();
    }
    else if (command.equals(TOGGLE_STEP_NUMBERS_CMD)) {
      // Resetting _fPnum lets numbering start from zero on the next renumbering pass.
      _fShowingStepNumbers = !_fShowingStepNumbers;
      _fPnum = 0;
      if (_fShowingStepNumbers) {
        _fnumbering_mi.setLabel("No Step Numbers");
        _fProof.setStepNumber(_fShowingStepNumbers);
      }
      else {
        _fnumbering_mi.setLabel("Show Step Numbers");
        _fProof.setStepNumber(_fShowingStepNumbers);
      }
      repaint();
      _fGev.numbering(_fShowingStepNumbers);
    }
    else if (command.equals("Goal Constraints")) 
      _fGev.actionPerformed(ae);
    else if (command.equals("collapse")) {
      _fScreenLock = true;
      _fPnum = 0;
      _fProof.collapse(((Step) _fFocusStep)._fSuperproof);
      _fProof.setStepNumber(_fShowingStepNumbers);
      _fSlider.recalc(_fFocusStep);
      _fScreenLock = false;
      repaint();
      recalcMenus();
    }
    else if (command.equals("expand")) {
      _fScreenLock = true;
      _fProof.expand((Proof) _fFocusStep);
      _fSlider.recalc(_fFocusStep);
      _fScreenLock = false;      
      repaint();
      recalcMenus();
    }
    else 
      super.actionPerformed(ae);
  }

  public void doEndSubproof() {
    _fPE.setActivePane(_fVP);
    _fScreenLock = true;
    _fProof.endSubproof();
    _fSlider.recalc(_fFocusStep);
    scrollStepToVisible(_fFocusStep);
    _fFocusStep.firstStrike(null,(KeyEvent) null);
    setDirty();
    (Toolkit.getDefaultToolkit()).sync();
    _fScreenLock = false;
    repaint();
    recalcMenus();
  }

  public void doBackwardsDefault() {
      SimpleStep st = (SimpleStep) getFocusStep();
      // Nothing happens when there is no focus step, when it is first in its superproof, or when
      // the rule offers no default support.
      if (st == null) return;
      Vector steps = st.getSuperproof().getSteps();
      int si = steps.indexOf(st);
      if (si == 0) return;
      Step previous = (Step) steps.get(si - 1);
      
      OPDEClipProof clipProof = 
          st.getRule().backwardsDefault(
              (OPDESimpleStep)st.getOPDEStep());
      if (clipProof == null) return; 
      
      previous.changeFocusTo();
      // The default support steps are pasted after the step just before the focus step, so they
      // end up above it and can be cited.
      _fProof.doPaste(clipProof, previous, previous);
        
      // Update support and check.
      st.updateSupport();
      st.changeFocusTo();
      st.firstStrike(null);
      setStepSelectionEmpty(); 
      _fSlider.recalc(_fFocusStep); 
      setCaretVisible(true,false);
      _fVP.validate();
      scrollStepToVisible(_fFocusStep);
      setDirty();
      (Toolkit.getDefaultToolkit()).sync();
      _fScreenLock = false;
      repaint();
  }    

  public void setClipboardContents(ClipProof clipProof) {
    // Only a form-feed string is given as the text form, so plain-text pastes get no proof
    // content.
    _fClipboard.setContents(clipProof, new StringSelection(String.valueOf('\f')),clipProof);
  }

  //------------------------------------------------------------
  // PRIVILEGED MEMBERS
  //------------------------------------------------------------
  // -------------------------------------------------------------
  //               COPY  CLEAR  PASTE Actions
  //               The  big three editing actions
  // -------------------------------------------------------------

  /** perform a copy of the chosen lines (if any).
   */
  protected void doCopy() {
    // copy the steps the user has selected
    OPDEClipProof lXferData = ((Step) pFirstSelectedStep)._fSuperproof.
      doCopy((Step) pFirstSelectedStep,
             (Step) pLastSelectedStep);

    // The mechanism for copying the proof is:
    //         doCopy on the superproof of the first selected step,
    //         which holds the whole selected range
    
    // Since this text includes the ZenTokenStrings, there are many things this text buff can be pasted into.
    
    // do copy as strings
    lXferData.deleteInternalRefs();
    // The clipboard holds two forms: a ClipProof for pasting into proofs, and plain text of the
    // same range for other targets. Internal references are removed before the copy is stored.
    StringBuffer sb = new StringBuffer();
    ((Step) pFirstSelectedStep)._fSuperproof.doCopyAsStrings(sb,(Step) pFirstSelectedStep,(Step) pLastSelectedStep);
    // normal copy proof
    ClipProof lCP = new ClipProof(lXferData);
    _fClipboard.setContents(lCP, new StringSelection(sb.toString()),lCP);
    System.out.println("Copied steps to clipboard " + _fClipboard.getContents(this));
  }

  // ------------------------------------------------------------
  // CLEAR
  // ------------------------------------------------------------
  protected boolean doClear() {

    // A focus-locked step stops any clear and returns false, so deleteStep adds no premise back
    // either.
    if (getFocusStep() instanceof SimpleStep && ((SimpleStep) getFocusStep()).isFocusLocked()) return false;
    
    // Removes the selected range of steps, first through last, which
    // share one superproof.

    StepFace first = (StepFace) pFirstSelectedStep;
    StepFace last = (StepFace) pLastSelectedStep;
    
    // When removing premises at the start, a premise must remain after the removed range
    if (first.isPremise()) {
      Vector s = _fProof.getSteps();
      int firstIndex = s.indexOf(first); 
      int lastIndex = s.indexOf(last);
     
      // Removing a range at the very start of the proof is refused with a beep unless a premise
      // comes right after it, so the proof keeps a leading premise. An index of -1, meaning the
      // step is not at the top level, takes this path too.
      if (firstIndex <= 0) {
        if (s.size() <= (lastIndex + 1)) {
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        if (!((StepFace)s.get(lastIndex + 1)).isPremise()) {
          Toolkit.getDefaultToolkit().beep();
            return false;
        }
      }
    }

    Proof p = (Proof) first.getSuperproof();

    // Record information for undo/redo
    int index = p._fSteps.indexOf(first);
    int endIndex = p._fSteps.indexOf(last);
    List deleted = new ArrayList();
    for (int i = index; i <= endIndex; i++) {
      deleted.add(p._fSteps.get(i));
    }
    _fScreenLock = true;
    ((Step) pFirstSelectedStep).changeFocusTo();
    _fFocusStep.relinquishFocus();

    // Support links to the steps being removed are dropped before the steps are cleared.
    if (_fFocusStep instanceof SimpleStep) {
      ((SimpleStep)_fFocusStep).twiggleSupport(false, (Step)  _fFocusStep, true);
    } else {
      _fFocusStep.twiggleSupport(false, (Step)  _fFocusStep);
    }
  
    _fProof.doClear((Step) first, (Step) last , false);
  
    killProofSelection();
    _fSlider.recalc(_fFocusStep); 
    scrollStepToVisible(_fFocusStep);
    setDirty();
    (Toolkit.getDefaultToolkit()).sync();
    _fScreenLock = false;
    repaint();

    // Set up undo/redo.
    DeleteStepsEdit edit = new DeleteStepsEdit(p, deleted, index);
    _fPE.getDravezo().getUndoManager().undoableEditHappened(new UndoableEditEvent(this, edit));

    return true;
  }

  // ------------------------------------------------------------
  // PASTE
  // ------------------------------------------------------------
  // paste the focus through several steps if necessary
  protected void doPaste() {
    Transferable lXferData = _fClipboard.getContents(this);
    if (lXferData == null) return;
    if (!lXferData.isDataFlavorSupported(ClipProof._fClipProofFlavor)) return;
    _fScreenLock = true;

    if (!selectionContainsSteps()) {
      // A paste aimed at an uneditable given goes after the last given instead.
      if (_fProof._fFocusIndex < _fProof._fNumGivens &&
          !_fFocusStep.canEditStep()) {
        SimpleStep ss  = (SimpleStep) _fProof._fSteps.elementAt(_fProof._fNumGivens - 1);
        ss.changeFocusTo();
      }
    }

    // this is a bit of a hack. The focus is cleared here; after the
    // doPaste, the focus should get restored 
    _fFocusStep = null;
    
    try {
      OPDEClipProof lCP =
        (OPDEClipProof) lXferData.getTransferData(ClipProof._fClipProofFlavor);
      _fProof.doPaste(lCP, (Step) pFirstSelectedStep, (Step) pLastSelectedStep);
    } catch (IOException ex) { 
      new MessageDialog(this, "Clipboard Error", ex.getMessage());
    } catch (UnsupportedFlavorException ex) {
      new MessageDialog(this, "Clipboard Error", ex.getMessage());
    }
    setStepSelectionEmpty();
    _fSlider.recalc(_fFocusStep); 
    setCaretVisible(true,false);
    _fVP.validate();
    scrollStepToVisible(_fFocusStep);
    setDirty();
    // renumber steps after paste.
    _fPnum = 0;
    _fProof.reNumberSteps();
    (Toolkit.getDefaultToolkit()).sync();
    _fScreenLock = false;    
    repaint();
  }

  // -------------------------------------------------------------
  //           SELECT ALL  A handy utility
  // -------------------------------------------------------------
  protected void doSelectAll() {
    // This assumes a non-empty proof; with no steps get(0) throws.
    Vector steps = _fProof.getSteps();
    selectSteps( (StepFace) steps.get(0), 
                 (StepFace) steps.get(steps.size()-1) );

  }

  // -------------------------------------------------------------
  //   STUFF TO SET AND INTERROGATE THE SIZE OF THE PROOF EDITOR
  // -------------------------------------------------------------
    
  // set the point size of the prooof
  protected void setEditorSize(int newSize) {
    _fScreenLock = true;
    // tell the proof its size
    _fProof.setEditorSize(newSize);
    // recalc
    _fSlider.recalc(_fFocusStep);
    _fProof.layoutProof();
    scrollStepToVisible(_fFocusStep);
    (Toolkit.getDefaultToolkit()).sync();
    _fScreenLock = false;    
    repaint();
  }

  public int getEditorSize() {
    return _fEditorSize;
  }

  protected void changeFont(Font f,FontMetrics fm) {
    _fScreenLock = true;
    _fProof.changeFont(f,fm);
    _fSlider.recalc(_fFocusStep);
    scrollStepToVisible(_fFocusStep);
    (Toolkit.getDefaultToolkit()).sync();
    _fScreenLock = false;    
    repaint();
  }

  protected void setUpMenus(MenuBar mb) {

    // Proof Menu 
    _fProofMenu = new Menu("Proof",true);

    // Add in a "New Premise"
    _fpremisestep_mi = new MenuItem("Add Premise", new MenuShortcut(KeyEvent.VK_R));  // why "R"?
    _fpremisestep_mi.setActionCommand("addPremise");
    _fProofMenu.add(_fpremisestep_mi);
    _fpremisestep_mi.addActionListener(this);    

    // add in an "Add Step After" command item
    _faddstepA_mi = new MenuItem("Add Step After", new MenuShortcut(KeyEvent.VK_A));
    _faddstepA_mi.setActionCommand("addStepA");
    _fProofMenu.add(_faddstepA_mi);
    _faddstepA_mi.addActionListener(this);

    // add in an "Add Step Before" command item
    _faddstepB_mi = new MenuItem("Add Step Before", new MenuShortcut(KeyEvent.VK_B));
    _faddstepB_mi.setActionCommand("addStepB");
    _fProofMenu.add(_faddstepB_mi);
    _faddstepB_mi.addActionListener(this);

    // Add in a "Delete Step:" Command item.
    _fdeletestep_mi = new MenuItem("Delete Step", new MenuShortcut(KeyEvent.VK_D));
    _fdeletestep_mi.setActionCommand("deleteStep");
    _fProofMenu.add(_fdeletestep_mi);
    _fdeletestep_mi.addActionListener(this);

    // add a separator bar
    _fProofMenu.addSeparator();

    // add in a "New Subproof" command item
    _fnewsubproof_mi = new MenuItem("New Subproof", new MenuShortcut(KeyEvent.VK_P));
    _fnewsubproof_mi.setActionCommand("newSubproof");
    _fProofMenu.add(_fnewsubproof_mi);
    _fnewsubproof_mi.addActionListener(this);

    // add in an "End Subproof" command item
    _fendsubproof_mi = new MenuItem("End Subproof", new MenuShortcut(KeyEvent.VK_E));
    _fendsubproof_mi.setActionCommand("endSubproof");
    _fProofMenu.add(_fendsubproof_mi);
    _fendsubproof_mi.addActionListener(this);

    // add an "add support Steps" command 
    _fbackdefault_mi = new MenuItem("Add Support Steps");
    _fbackdefault_mi.setActionCommand(backwardsDefaultAction);
    _fProofMenu.add(_fbackdefault_mi);
    _fbackdefault_mi.addActionListener(this);

    // add a separator bar
    _fProofMenu.addSeparator();
    
    // add in a "Check Proof:" Item
    MenuItem checkproof_mi = new MenuItem("Verify Proof", new MenuShortcut(KeyEvent.VK_F));
    checkproof_mi.setActionCommand("checkProof");
    _fProofMenu.add(checkproof_mi);
    checkproof_mi.addActionListener(this);

    // add a separator bar
    _fProofMenu.addSeparator();

    // add in a "Collapse Subproof:" item
    _fcollapse_mi = new MenuItem("Collapse Subproof", new MenuShortcut(KeyEvent.VK_MINUS));
    _fcollapse_mi.setActionCommand("collapse");
    _fProofMenu.add(_fcollapse_mi);
    _fcollapse_mi.addActionListener(this);

    // add in an "Expand Subproof:" item
    _fexpand_mi = new MenuItem("Expand Subproof", new MenuShortcut(KeyEvent.VK_EQUALS));
    _fexpand_mi.setActionCommand("expand");
    _fProofMenu.add(_fexpand_mi);
    _fexpand_mi.addActionListener(this);

    // add in a "Show Step numbering" item
    _fnumbering_mi = new MenuItem("Show Step Numbers");
    _fnumbering_mi.setActionCommand(TOGGLE_STEP_NUMBERS_CMD);
    _fProofMenu.add(_fnumbering_mi);
    _fnumbering_mi.addActionListener(this);

    // add the Proof menu to the menu bar of the frame
    mb.add(_fProofMenu);
    setupMenuDiagram(mb);
    _fMenuBar = mb;
  }
  
  protected Menu getProofMenu() {
    return _fProofMenu;
  }

  abstract protected void setupMenuDiagram(MenuBar mb);

  // the menus, meh. this should be overridden
  protected JPopupMenu getNewEditorPopupMenu() { return null; }

  protected void recalcMenus() {
    recalcMenus(true);
  }

  protected void recalcMenus(boolean doCheckState) {
    // only update the items when asked to and no check is running
    if (doCheckState && (_fProcessingCheck == 0)) {
      if (_fpremisestep_mi != null) {
        // only enable for authors
        _fpremisestep_mi.setEnabled(_fPE._fAuthorMode
        && !selectionContainsSteps());
      }
      // Certainly enable only if no step or range of steps selected.
      if (_faddstepA_mi != null)  { _faddstepA_mi.setEnabled( !selectionContainsSteps() ); }
      if (_faddstepB_mi != null)  { _faddstepB_mi.setEnabled( !selectionContainsSteps() ); }
      if (_fdeletestep_mi != null) {
        // Delete is allowed for an editable step with no range selected, or for any collapsed
        // subproof.
        _fdeletestep_mi.setEnabled((((Step)_fFocusStep)._fAllowChanges && !selectionContainsSteps()) ||
                              ((Step) _fFocusStep)._fCollapsed);
      }
      if (_fnewsubproof_mi != null) {
        _fnewsubproof_mi.setEnabled(!selectionContainsSteps());
      }
      if (_fendsubproof_mi != null) {
        // The top proof cannot be ended. In a bracketed case proof, Cmd-E is bound to "Add Case"
        // instead of "End Subproof".
        if (((Step)_fFocusStep)._fSuperproof._fTopProof)
          _fendsubproof_mi.setEnabled(false);
        else
          _fendsubproof_mi.setEnabled(!selectionContainsSteps() &&
                                      !((Step)_fFocusStep)._fSuperproof._fBracket);
        if (!((Step) _fFocusStep)._fSuperproof._fBracket)
          _fendsubproof_mi.setShortcut(new MenuShortcut(KeyEvent.VK_E));
      }
      if (_faddcase_mi != null) {
        _faddcase_mi.setEnabled(!selectionContainsSteps() &&
                                ((Step)_fFocusStep)._fSuperproof._fBracket);
        if (((Step)_fFocusStep)._fSuperproof._fBracket)
          _faddcase_mi.setShortcut(new MenuShortcut(KeyEvent.VK_E));
      }
      if (_fexpand_mi != null) {
        if (((Step) _fFocusStep)._fIsProof) 
          _fexpand_mi.setEnabled(((Proof) _fFocusStep)._fCollapsed);
        else
          _fexpand_mi.setEnabled(false);
        // Only a step nested below the top proof can be collapsed.
        _fcollapse_mi.setEnabled(((Step) _fFocusStep)._fSuperproof != _fProof);
      }
      
      // don't always support the default rule
      boolean bdefaulting = 
          _fFocusStep instanceof dravezo.proofeditor.SimpleStep
           && ! ((SimpleStep) _fFocusStep) .isEmpty()
         && ((SimpleStep) _fFocusStep).getRule()
           .isBackwardsDefaultingSupported();
      if (null != _fbackdefault_mi)
          _fbackdefault_mi.setEnabled(bdefaulting);
      
    }
    super.recalcMenus(); 
  }

  // authormode
  protected void authorMode(boolean authorMode) {
    _fProof.setAuthorMode(authorMode);
    _fPE.refreshDisplay();
  }

  // Check everything, The user has triggered or issued a check proof
  // command
  protected void checkProof() { _fProof.checkStep();  }
  protected void checkGoals() {
    checkProof();
    _fGev.checkGoals(); 
  }

  // steps, supports, etc. need to know when they (or one of their
  // composite members) has focus.
  protected void parkFocus(boolean bPark) { 
    if (bPark) ((Step) _fFocusStep).requestFocus();
    else _fFocusStep.relinquishFocus();
  }

  /**
   * Only points inside the proof's bounds are searched; otherwise null is returned.
   */
  protected StepFace getInnerStep(int x, int y) {
    Step st = null;
    System.out.println("Proof bounds " + _fProof.getBounds());
    System.out.println("Looking for step at " + x + " " + y);
    if (_fProof.contains(x,y)) {
      st = _fProof.getInnerStep(x,y);
    } else {
      System.out.println("getInnerStep returns null.");
    }
    return st;
  }

  protected void setCaretVisible(boolean visible, boolean recalc) {
    _fSlider.setCaretVisible(visible,recalc);
  }
  
  protected void resetDirty() {
    if (_fFocusStep != null) _fFocusStep.setChangeFF(false);
  }
  
  protected void clearGoalChecks() {
    _fGev.clearGoalChecks();
  }

  // about to save. Call this before any OPE<-->OPDE transfer
  // fragment attributes are processed. See SimpleStep.aboutToSave
  public void aboutToSave(boolean clearMacrocheckedFF) {
    _fFocusStep.aboutToSave(clearMacrocheckedFF);
  }
  
  public void closingRepresentation() {
    super.closingRepresentation();
    _fSlider.closingRepresentation();
    _fProof.closingRepresentation();
    _fProof = null;
    _fFocusStep = null;
    _fProofRule = null;
    _fUnknownRule = null; 
    _fPremiseRule = null;
    _fSlider = null;
    _fGev = null;
    // Setting the flag and notifying under the same lock keeps the checker thread from missing the
    // wake-up between testing _fKillMe and waiting.
    synchronized (_fTheBigBool) {
      _fKillMe = true;
      _fTheBigBool.notifyAll(); // wake the checking thread so it can exit
    }
  }
  
  // draws the selection (if such exists)
  protected void drawSelection(Graphics g) {
    if (!selectionContainsSteps()) return;
    g.setColor(SELECT_COLOR);
    Rectangle fb = _fTopDog.getStepBounds(pFirstSelectedStep,0,0);
    Rectangle lb = _fTopDog.getStepBounds(pLastSelectedStep,0,0);
    // One filled rectangle covers the selection, from the top of the first step to the bottom of
    // the last, using the first step's x and width.
    g.fillRect(fb.x,fb.y,fb.width,lb.y+lb.height-fb.y);
    g.setColor(Color.black);
    g.drawRect(fb.x,fb.y,fb.width,lb.y+lb.height-fb.y);
  }
  
  protected Graphics printMe(PrintJob printJob,Graphics g,Rectangle clip) {
    // Step numbering is set for print and restored at the end, and the screen is locked until
    // printing finishes.
    int oldpnum = _fPnum;
     _fPnum = 0;
     _fProof.setStepNumberLight();
     _fScreenLock = true;
     
     // create a hidden frame and place our proof in there. This has
     // the effect of seeting the preferred size for the proof as if
     // it really had bean a part of the screen rep.
     JFrame f = new JFrame();
     f.setUndecorated(true);
     f.setSize(600,200);
     f.setLocation(-1000,0);
     f.getContentPane().add(new JScrollPane(_fProof));
     f.setVisible(true);
     _fProof.prepareToPrint();
     _fProof.doLayout();
     Point p = _fProof.getLocation();
     int pad = 10;
     boolean done = false;
     // Pages are printed until the proof reports it is done. Each page uses the page height minus
     // 10 points of padding at top and bottom. If print leaves clip.y unchanged it is moved on one
     // page height so the loop does not repeat a page.
     while (!done) {
       if (g != null) {
         g.dispose();
         g = null;
       }
       g = printJob.getGraphics();
       g.translate(p.x+20,p.y+pad);
       int y = clip.y;
       clip = new Rectangle(clip.x,clip.y,clip.width,printJob.getPageDimension().height-pad*2);
       done = _fProof.print(g,clip);
       if (clip.y == y) clip.y += clip.height;
     }
     if (g != null) g.dispose();
     _fProof.donePrinting();
     add(_fProof);
     _fProof.doLayout();
     repaint();
     f.setVisible(false);
     f.dispose();
     _fPnum = oldpnum;
     _fScreenLock = false;    
     return g;
   }
  
  protected void selectSteps(StepFace psr,StepFace qsr) {
    // it is not permissible to call each step individually!
    // we must extend over the superproof bounds of the top level
    // objects!
    
    if (null == psr || null == qsr ) return;
    if (getFocusStep() instanceof SimpleStep && ((SimpleStep) getFocusStep()).isFocusLocked()) return;
    // Selecting a single step is treated as no range selection; the focus step alone stands for
    // it.
    if (psr == qsr) {
      setStepSelectionEmpty();
      return;
    } 

    // find the topmost step. Let p be top and q be bottom
    StepFace p = (psr.getBounds().y <= qsr.getBounds().y) ? psr : qsr;
    StepFace q = (psr.getBounds().y <= qsr.getBounds().y) ? qsr : psr;

    // if the top and bottom dont lie from the same proof then we must
    // move up until they do. 
    if (p.getSuperproof() != q.getSuperproof()) {

      // Each chain is built root first by inserting at index 0, so equal indexes in the two chains
      // are at the same nesting depth.
      Vector path1 = new Vector(); // the former
      ProofFace tmp;
      for (tmp = p.getSuperproof() ; tmp != null ; tmp = tmp.getSuperproof()) 
        path1.add(0,tmp);
      Vector path2 = new Vector();
      for (tmp = q.getSuperproof() ; tmp != null ; tmp = tmp.getSuperproof()) 
        path2.add(0,tmp);
      boolean found = false;
      // Walk both root-first ancestor chains in step; at the first level where they differ, the
      // two differing subproofs become the selection ends, so the range lies in one superproof.
      for (int i = 0; i < Math.min(path1.size(),path2.size()) ; i++) {
        if (path1.elementAt(i) != path2.elementAt(i)) {
          p = (ProofFace) path1.elementAt(i);
          q = (ProofFace) path2.elementAt(i);
          found = true;
          break;
        }
      }
      // If one chain is a prefix of the other, the step in the shorter chain's proof is kept and
      // the other end is lifted to its ancestor one level below that shared proof.
      if (!found) {
        if (path1.size() < path2.size()) q = (ProofFace) path2.elementAt(path1.size());
        else p = (ProofFace) path1.elementAt(path2.size());
      }
    }

    // When the initial step may not be deleted, the range starts at the second step instead. This
    // assumes the top proof has at least two steps.
    if (!_fPE.canDeleteInitialStep() &&
        (p == _fTopDog.getSteps().elementAt(0))) {
      p = (StepFace) p.getSuperproof().getSteps().elementAt(1);
    }

    pFirstSelectedStep = p;
    pLastSelectedStep = q;
    System.out.println("Selecting steps " + p + " -- " + q);
    // show the menu status.
    requestFocus();
    recalcMenus();
    repaint();
  }
     
}
