/*
 * Displays and edits a proof as a vertical column of child steps, each either a single step or a
 * nested Proof, backed by the steps of an OPDEProof model. Edit operations (adding steps, opening
 * and ending subproofs, pasting, clearing) change the model and the child vector at matching
 * indices, then renumber from the top proof, reposition children with padTheory and relayout.
 * Focus is held per level in _fFocusIndex, so following the indices down from the top proof
 * reaches the focused step. _fNumGivens counts the leading premise steps, and the last of them
 * carries the Fitch flag that marks where the rule under the premises is drawn. Painting and
 * printing draw the vertical Fitch line, that rule and, for bracketed subproofs, a bracket at the
 * left; a collapsed proof hides its children behind a single summary panel.
 */
package dravezo.proofeditor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dravezo.awt.MessageDialog;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDEProof;
import dravezo.zen.proofdriver.OPDESimpleStep;
import dravezo.zen.proofdriver.OPDEStep;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDStepInfoEnumeration;
import dravezo.zen.proofdriver.OPDSupportPack;
import dravezo.zen.proofdriver.ProofNotCreatedException;
import dravezo.zen.proofdriver.ProofNotEndedException;
import dravezo.zen.proofdriver.StepNotCreatedException;
import dravezo.zen.proofdriver.StepNotFoundException;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPERepEditor;

/**
 * Registers itself as its own focus listener in the constructor; the action handler is empty, and
 * focus loss is ignored.
 */
public class Proof extends Step
                             implements ProofFace, ActionListener, FocusListener {

    public final static int defaultProofWidth = 600;

    /**
     * getMinimumSize reports this width for the top proof, whatever its children would need.
     */
    public final static int minTopProofWidth = 570; // Hack, check Mac Java width
                                                    // for the steps to w/o scrolling

    public static boolean enableLazyLayout = true;    // Hack!

    private static final long serialVersionUID = 1L;

    /**
     * Shown at the right of the west part of the collapsed summary panel.
     */
    private static final ImageIcon _gCollapsedIcon = ProofEditorImages.getCollapseImage();
    private static final int LEFTICONPAD = 10;

    private static final boolean isFirstStep = true;
    private static final boolean isNotFirstStep = false;
    /**
     * Horizontal indent of a subproof's vertical line, and also the length of the rule under the
     * premises and the width of the bracket caps.
     */
    private static final int _kFitchWidth = 15;

    protected final static Color _gLightLineColor = new Color (189, 189, 189);
    protected final static Color _gDarkLineColor = Color.darkGray;

    /**
     * Static and shared by all proofs; used for the Fitch line, the premise rule and the left edge
     * of the collapsed panel.
     */
    protected static Color _gLineColor = _gLightLineColor;

    /**
     * Children in display order. Edits insert the model step and the child at the same index, so
     * position i here pairs with step i of _fOPDEProof.
     */
    protected Vector<Step>  _fSteps = new Vector<Step>();
    /**
     * The support that brackets this proof; paint asks it whether this proof is the first or last
     * bracketed one to decide which caps to draw.
     */
    protected Support _fBracketSupport;

    /**
     * Index of the child that holds the focus; getFocus, addStepA and the clear and paste paths
     * all start from it.
     */
    protected int     _fFocusIndex;
    /**
     * Number of leading premise steps; the child at _fNumGivens - 1 is the one flagged _fFitch, so
     * this must not exceed the child count.
     */
    protected int     _fNumGivens = 0;
    /**
     * Recalculated against the focused step after every layoutProof and doFullLayout, so init must
     * have supplied it before either runs.
     */
    protected ProofSlider   _fSlider;
    protected OPDEProof     _fOPDEProof;
    /**
     * X position of the vertical Fitch line: 0 in the top proof, _kFitchWidth in a subproof.
     */
    protected int     pLineInset;
    protected Dimension _fExpandedSize;
    /**
     * Added to the preferred height and used as the default bottom offset of the bracket in paint
     * and print.
     */
    private static final int HEIGHT_DELTA = 8;

    protected int pAboveLinePad = 8;
    protected int pBetweenStepsPad = 0;

    protected int     _fxdist = 10;
    protected int     _fydist = 0;
    protected int     newStepWidth = 200;

    protected StepLeftControls _fStepControls;
    /**
     * Point size given to every step this proof creates; setEditorSize updates it.
     */
    protected int                    editorPointSize = 12;

    /**
     * Built once in the constructor and swapped in as the sole child by collapse.
     */
    protected Container collapsePanel;
    
    /**
     * Cleared by checkMarksClean; checkMarksDirty sets it here and in every enclosing proof, so
     * the top proof reports not clean whenever any nested proof was dirtied.
     */
    protected boolean statusMarksDirty = true;

    public Proof (ProofPaneView pev,
                  boolean topProof,
                  OPDEProof opdeProof,
                  Proof superproof) {
        // The fourth argument is false here; the proof's own padding is then set to 6, which
        // inflate and sinflate lower to 4 for nested proofs.
        super (pev, opdeProof, superproof, false);
        _fTPad = 6;
        _fOPDEProof = opdeProof;
        _fFocusIndex = 0;
        _fAllowChanges = false;
	// Only the first step info from the model enumeration is used; it becomes both the current and
	// the initial info, and it is the info a citing step uses when it cites the whole subproof
	// (addBracketedProofSupport passes pf._fStepInfo).
	OPDStepInfoEnumeration e = _fOPDEProof.getOPDSIEnumeration();
	if (e.hasMoreElements()) {
            _fStepInfo = _fInitialStepInfo =
	      new StepInfo(e.getNextStepInfo(), new ProofPixie(this));
	  _fStepInfos.addElement(_fStepInfo);
	}
        _fTopProof = topProof;
        // A subproof draws its line _kFitchWidth pixels in, and the layout manager is given the
        // same inset.
        pLineInset = _fTopProof ? 0 : _kFitchWidth;
        setLayout (new ProofLayoutManager (pLineInset));
        addFocusListener(this);
        // Enables mouse events without adding a listener, so processMouseEvent below receives
        // presses and releases.
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
        
        // Both lists are empty; setStepNumber later fills in the range label such as "3-7".
        _fStepControls = new StepLeftControls (false, new ArrayList<>(), new ArrayList<>(), this);

        // The summary panel shares the rule text and status object with the expanded proof, so
        // collapse only has to make them visible.
        collapsePanel = getCollapsePanel(_fStepControls, _fRuleText, _fStatusObject);
    }
    
    
    /**
     * Builds the collapsed view: on the west the left controls (in a GridBag cell filling both
     * ways) beside the collapse icon, a transparent filler fixed at 195 pixels wide in the centre,
     * and the status marker and rule text flowed together on the east.
     */
    protected Container getCollapsePanel(StepLeftControls leftControls, 
                                         RuleText ruletext, 
                                         StatusObject status) {
        
        Container westPanel = new Container();
        westPanel.setLayout(new GridBagLayout());
        westPanel.setBackground(_fPev.getBackground());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        westPanel.add(leftControls,gbc);
        
        Container eastPanel = new Container();
        eastPanel.setLayout(new FlowLayout());
        eastPanel.setBackground(_fPev.getBackground());
        eastPanel.add(status);
        eastPanel.add(ruletext);
        
        Container interPanel = new Container();
        interPanel.setLayout(new BorderLayout());
        interPanel.add(westPanel,BorderLayout.WEST);
        interPanel.add(new JLabel(_gCollapsedIcon),BorderLayout.EAST);
        interPanel.setMinimumSize(new Dimension(300,0));
        
        // Overrides paint to draw a vertical line at x 0 over the full height after the children,
        // continuing the Fitch line of the enclosing proof past the collapsed block.
        Container collapsePanel = new Container(){
            private static final long serialVersionUID = 1L;
            @Override
            public void paint(Graphics g){
                super.paint(g);
                g.setColor(_gLineColor);
                g.drawLine(0, 0, 0, getHeight());
            }
        };
        collapsePanel.setLayout(new BorderLayout());
        
        JPanel filler = new JPanel();
        filler.setBackground(getBackground());
        filler.setOpaque(false);
        filler.setMinimumSize(new Dimension(195,0));
        filler.setMaximumSize(new Dimension(195,0));
        
        collapsePanel.add(interPanel,BorderLayout.WEST);
        collapsePanel.add(filler,BorderLayout.CENTER);
        collapsePanel.add(eastPanel,BorderLayout.EAST);
        
        return collapsePanel;
    }

    /**
     * Must run after construction and before layoutProof or doFullLayout, since both call recalc
     * on the slider stored here.
     */
    public void init (ProofSlider s) {
      _fSlider = s;
      super.init(true);
      repaint();
    }

    /**
     * Returns the live vector, not a copy, so callers that change it bypass the model and the
     * renumbering.
     */
    public Vector<Step> getSteps() { return _fSteps; }

    /**
     * Descends into nested proofs whether they are collapsed or not, returning the deepest last
     * simple step; an empty proof gives null, and so does a trailing nested proof that is empty.
     */
    public SimpleStep getLastStep() {
        if (_fSteps.size() <= 0) return null;
        if (_fSteps.get(_fSteps.size()-1) instanceof Proof) {
            return ((Proof)_fSteps.get(_fSteps.size()-1)).getLastStep();
        }
		return (SimpleStep)_fSteps.get(_fSteps.size()-1);
    }

    /**
     * Follows _fFocusIndex downward until it reaches a simple step or a collapsed proof, which is
     * returned as a single unit. The null test covers a proof already closed by
     * closingRepresentation, which nulls _fSteps.
     */
    public StepFace getFocus() {
        if (null == _fSteps) return null;
        if (!((Step)_fSteps.elementAt (_fFocusIndex))._fIsProof) return _fSteps.elementAt (_fFocusIndex);
        if (((Proof)_fSteps.elementAt (_fFocusIndex))._fCollapsed)
            return _fSteps.elementAt (_fFocusIndex);
        else
            return ((Proof)_fSteps.elementAt (_fFocusIndex)).getFocus();
    }

    /**
     * Clears the scope mark on this proof and, recursively, on every child at every depth.
     */
    protected void clearMarks() {
        _fMark = false;
        int n = _fSteps.size();
        Step step;
        for (int i = 0; i < n; i++) {
            step = (Step)_fSteps.elementAt (i);
            step._fMark = false;
            if (step._fIsProof) {
              ((Proof)step).clearMarks();
            }
        }
    }

    @Override
    protected void markScope() {
        markScope(this);
    }

    /**
     * Marks each simple child from the start up to and including s (proofs get false, so their
     * contents stay unmarked), then asks the enclosing proof to do the same up to this proof. For
     * s at index 2 inside a subproof at index 4 of the top proof, children 0–2 here and children
     * 0–4 of the top proof end up marked, except any proofs among them.
     */
    protected void markScope(Step s) {
        Step nstep;
        int n = _fSteps.size();
        for (int i = 0; i < n; i++) {
            nstep = (Step) _fSteps.elementAt(i);
            nstep._fMark = !nstep._fIsProof;
            if (nstep == s) break;
        }
        if (!_fTopProof)
            _fSuperproof.markScope(this);
    }

    /**
     * Walks backward from startStep clearing marks and stops, without climbing, as soon as it
     * meets s; if s is not reached here, the walk continues in the enclosing proof from this
     * proof's position.
     */
    protected void clearScopeMarks(Step s, Step startStep) {
        Step nstep;
        for (int i = _fSteps.indexOf(startStep); i >= 0; i--) {
            nstep = (Step)_fSteps.elementAt(i);
            if (nstep == s) return;
            nstep._fMark = false;
        }
        if (!_fTopProof)
            _fSuperproof.clearScopeMarks (s, this);
    }

    @Override
    protected void goingOutOfScope() {
        // Proofs never go out of scope
    }

    /**
     * Called with the old focus s and the new focus: walking back from s, every unmarked step (one
     * not visible from the new focus) is told it is going out of scope. The first marked step is
     * the shared boundary; marks from the new focus back to it are cleared and the walk ends.
     * Without a marked step it climbs into the enclosing proof, except in the top proof, where it
     * stops.
     */
    protected void goingOutOfScope(Step s, Step newFocus) {
        Step nstep;
        int n = _fSteps.indexOf(s);
        boolean done = _fTopProof;
        for (int i = n; i >= 0; i--) {
            nstep = (Step)_fSteps.elementAt(i);
            if (!nstep._fMark)
                nstep.goingOutOfScope();
            else {
                if (newFocus != null)
                    newFocus._fSuperproof.clearScopeMarks(nstep, newFocus);
                done = true;
                break;
            }
        }
        if (!done)
            _fSuperproof.goingOutOfScope(this, newFocus);
    }

    @Override
    protected void comingIntoScope(Collection seenHeadDrivers) { }

    /**
     * Notifies every child from the focused one back to the first that it is coming into scope,
     * then repeats in each enclosing proof; the same collection is handed to every step.
     */
    protected void doingIntoScope(Collection seenHeadDrivers) {
        Step nstep = null;
        for (int i = _fFocusIndex; i >= 0; i--) {
            nstep = (Step)_fSteps.elementAt(i);
            nstep.comingIntoScope (seenHeadDrivers);
        }
        if (!_fTopProof)
            _fSuperproof.doingIntoScope (seenHeadDrivers);
    }

    /**
     * True when s precedes or equals focus in this proof or in an enclosing proof (there the
     * comparison starts from this proof's position). Steps inside a nested proof are not visible,
     * only the proof itself by identity.
     */
    public boolean inScope(Step s, Step focus) {
        Step nstep = null;
        for (int i = _fSteps.indexOf (focus); i >= 0; i--) {
            nstep = (Step)_fSteps.elementAt(i);
            if (s == nstep) return true;
        }
        if (!_fTopProof)
            return _fSuperproof.inScope (s, this);
        return false;
    }

    @Override
    protected void losingPEFocus() {
    }

    @Override
    protected void gainingPEFocus() {
    }

    /**
     * Does nothing unless called on the top proof. The pane's counter is reset before each pass so
     * each pass numbers from zero; one pass runs with the inverted flag and the last with the
     * current flag, so the current flag is the state that remains.
     */
    public void reNumberAllSteps() {
        if (getTopProof() != this) return;
        _fPev._fPnum = 0;
        reNumberSteps (_fPev._fShowingStepNumbers, 0);
        _fPev._fPnum = 0;
        setStepNumber ( ! _fPev._fShowingStepNumbers);
        _fPev._fPnum = 0;
        setStepNumber (_fPev._fShowingStepNumbers);
        _fPev.repaint();
    }

    public void reNumberSteps() {
        reNumberSteps (_fPev._fShowingStepNumbers, 0);
    }


    /**
     * Renumbers children from index to the end, then continues in the enclosing proof from the
     * position after this proof. Only steps at or after a point are touched, up to the end of the
     * top proof. The left controls stay visible on a collapsed proof, since they carry its range
     * label.
     */
    protected void reNumberSteps (boolean flag, int index) {
        int n = _fSteps.size();
        for (int i = index; i < n; i++) {
            ((Step)_fSteps.elementAt(i)).setStepNumber(flag);
        }
        if (_fCollapsed)
          _fStepControls.setVisible(true);
        else
          _fStepControls.setVisible(flag);
        if (_fSuperproof != null) {
            _fSuperproof.reNumberSteps (flag, _fSuperproof._fSteps.indexOf (this) + 1);
        }
    }

    /**
     * After the children, sets the range label from the first child's number to the last line's
     * number; last(false) descends into collapsed nested proofs, so the label ends at a real line
     * number, e.g. "3-7".
     */
    @Override
    protected void setStepNumber(boolean flag) {
        int n = _fSteps.size();
        for (int i = 0; i < n; i++)
            ((Step)_fSteps.elementAt(i)).setStepNumber(flag);
        if (_fCollapsed)
          _fStepControls.setVisible(true);
        else
          _fStepControls.setVisible(flag);
        _fStepControls.setStepNumber(first()._fPnum + "-" + last(false)._fPnum,new Boolean(flag));
        _fRightControls.setShowStepNumbers(flag);
        repaint();
    }

    @Override
    protected void setStepNumberLight() {
        int n = _fSteps.size();
        for (int i = 0; i < n; i++)
            ((Step)_fSteps.elementAt(i)).setStepNumberLight();
    }

    /**
     * Applies twice the given width to this proof's bullet panel and to every simple step's bullet
     * panel at any depth, recursing through nested proofs with the undoubled value.
     */
    public void setBulletWidth(int width) {
        _fStepControls.getBulletPanel().setBulletWidth(width*2);
      
      Iterator<Step> steps = _fSteps.iterator();
      while (steps.hasNext()) {
          Step s = steps.next();   
          if (s instanceof Proof)
              ((Proof)s).setBulletWidth(width);   
          else
              ((SimpleStep)s).getStepLeftControls().getBulletPanel().setBulletWidth(width*2);
      }
    }

    /**
     * Adds each child that is not yet a component, using its index as both constraint and
     * insertion position, then relays out the whole tree from the top proof and moves the slider
     * to the focus. A collapsed proof skips the add step because only its summary panel is shown.
     */
    public void layoutProof() {
        int i;
	Component c;
        List<Component> l = Arrays.asList(getComponents());
        Iterator<Step> itr = _fSteps.iterator();
        if (!_fCollapsed)
            for (i = 0; itr.hasNext(); i++ ) {
                c = (Component) itr.next();                
                if (!l.contains(c)) {
                    add (c, new Integer (i), i);
                    c.doLayout();
                }
            }
        layoutTopProof();
        _fSlider.recalc (getFocusStep());
    }

    /**
     * Climbs _fSuperproof links to the top proof so that a change at any depth triggers layout of
     * the whole tree.
     */
    public void layoutTopProof () {
        Proof topProof = this;
        while (!topProof._fTopProof)
            topProof = topProof._fSuperproof;
        topProof.doSomeLayingOut();
        topProof.validate();
    }

    public void doSomeLayingOut() {
        doSomeLayingOut (true);
    }

    /**
     * Does the full rebuild only when lazy layout is off; re controls whether validate is called
     * afterwards.
     */
    protected void doSomeLayingOut(boolean re) {
        if (!_fCollapsed) {
          if (!enableLazyLayout)
            doFullLayout();
        }
        if (re) validate();
    }

    /**
     * Removes every component and re-adds the children in vector order, so component order matches
     * _fSteps, then updates the slider and runs the layout manager.
     */
    protected void doFullLayout() {
        if (!_fCollapsed) {
            removeAll();
            Iterator<Step> itr = _fSteps.iterator();
            while (itr.hasNext()) {
                Component s = itr.next();
                s.doLayout();
                add (s);
            }
        }
        _fSlider.recalc (getFocusStep());
        super.doLayout();
    }

    /**
     * Renumbers from the top proof first so the rebuilt components show current numbers.
     */
    protected void forceLayout() {
        ((Proof)getTopProof()).reNumberAllSteps();
        doFullLayout();
    }


    /**
     * Passes false so no validate is issued from inside a layout pass.
     */
    @Override
    public void doLayout() {
        doSomeLayingOut (false);
        super.doLayout();
    }

    
    /**
     * Builds the child tree from the model: every model step becomes a nested Proof (built
     * recursively) or a SimpleStep, and a table maps each model step to its new child for the
     * bracket pass below. A simple step's rule text is shown only when its rule is not the premise
     * rule, and each premise-rule step adds to _fNumGivens.
     */
    public void inflate() {
      Vector<OPDStep> dsteps = _fOPDEProof.getSteps();
      Hashtable<OPDEStep, Step> proofDSteps = new Hashtable<OPDEStep, Step>();
      Proof newProof;
      SimpleStep sstep;
      OPDEStep tStep;
      
	int i;
      for (i = 0; i < dsteps.size(); i++) {
        tStep = (OPDEStep)dsteps.elementAt (i);
        if (tStep.isProof()) {
          // The nested proof is added and laid out before init and its own inflate, so it already
          // has a place in this proof when its children are built.
          newProof = new Proof (_fPev, false, (OPDEProof)tStep, this);
          newProof._fTPad = 4;
          _fSteps.addElement (newProof);
          proofDSteps.put(tStep, newProof);
          layoutProof();
          newProof.init (_fSlider);
          newProof.inflate();
          Step step = (Step)newProof._fSteps.elementAt(0);
          // A nested proof whose first line uses the premise rule gets the Fitch flag on that
          // line, so its rule is drawn under that assumption.
          if (step._fRuleText._fRule == _fPev._fPremiseRule){
            step._fFitch = true;
            ((SimpleStep)step).setPEState(1, 0);
          }
        } else {
          sstep = new SimpleStep (this, (OPDESimpleStep) tStep,
                                 ((OPDESimpleStep)tStep).getRule() !=
                                 _fPev._fPremiseRule, 1);
          proofDSteps.put(tStep, sstep);
          sstep.linkupStatusObjectRuleDrivers();
          _fSteps.addElement (sstep);
          // Only the first child of the top proof is initialised as the first step.
          sstep.init ( (i == 0) && _fTopProof);
          layoutProof();
          sstep.updateDisplayedEditors();
          if (sstep._fRuleText._fRule == _fPev._fPremiseRule)
              _fNumGivens++;
        }
      }
      
      // Restore the brackets of bracketed subproofs
      for (i = 0; i < dsteps.size(); i++) {
          tStep = (OPDEStep)dsteps.elementAt (i);
          Iterator<OPDSupportPack> itr = tStep.supportPacks();
          while (itr.hasNext()) {
              OPDSupportPack p = (OPDSupportPack)itr.next(); 
              if (!p.isBracketed()) continue;

              // The pack points at the cited subproof; the citing step's support becomes that
              // subproof's bracket. Packs whose target is not a child of this proof are skipped.
              Proof bracketedProof = (Proof)proofDSteps.get(p.getOPDStep());
              if (bracketedProof == null) continue;
              bracketedProof.setBracket((Support)((SimpleStep)proofDSteps.get(tStep)).getSupport(), true, false);
          }
      }
      
      // Only the top proof sets the Fitch flag from the count and applies author mode to its
      // premises.
      if (_fTopProof) {
        if (_fNumGivens > 0)
          _fSteps.elementAt (_fNumGivens - 1)._fFitch = true;
        allowPremiseChanges (_fPev._fPE._fAuthorMode);
      }
    }

    /**
     * Sets whether each leading premise may be edited. If the pane's focused step is one of them,
     * focus is re-requested; when changes are being disallowed the step first relinquishes focus
     * so its editor is dropped.
     */
    protected void allowPremiseChanges (boolean allow) {
        SimpleStep sstep;
        for (int i=0; i < _fNumGivens; i++) {
            sstep = (SimpleStep)_fSteps.elementAt(i);
            sstep._fAllowChanges = allow;
            if (_fPev._fFocusStep == sstep) {
                if (allow)
                    sstep.requestFocus();
                else {
                    sstep.relinquishFocus();
                    sstep.requestFocus();
                }
            }
        }
    }
    
    public boolean getCheckMarksClean() {
    	return !statusMarksDirty;
    }
    
    protected void checkMarksClean() {
    	statusMarksDirty = false;
    }
    
    protected void checkMarksDirty() {
    	statusMarksDirty = true;
    	
    	if (_fSuperproof != null)
    		_fSuperproof.checkMarksDirty();
    }

    /**
     * Applies author mode to the premises here and then passes it to every child, which for nested
     * proofs repeats the same at their level.
     */
    public void setAuthorMode (boolean state) {
        allowPremiseChanges (state);
        Iterator<Step> itr = _fSteps.iterator();
        while (itr.hasNext())
            itr.next().setAuthorMode (state);
    }

    @Override
    public boolean canEditStep() {
        return true;
    }

    /**
     * Precondition: at least one given, otherwise index -1 throws.
     */
    protected SimpleStep fitchStep() {
        return (SimpleStep)_fSteps.elementAt(_fNumGivens - 1);
    }


    public int addStepA (final boolean ruleTextVisible, 
                         final boolean premise) {
        return addStepA(ruleTextVisible, premise, null);
    }
    
    /**
     * Returns the height change caused by the insertion, or 0 when the focused simple step holds a
     * focus lock. An empty proof gets its first line at model index 0, set to the premise rule
     * with the Fitch flag, and returns that line's height. Otherwise, if the focus is an expanded
     * subproof, the call is passed down; else the new line goes right after the focus.
     */
    public int addStepA (final boolean ruleTextVisible, 
                         final boolean premise, 
                         final String representation) {

    	if (getFocus() instanceof SimpleStep && ((SimpleStep)getFocus()).isFocusLocked()) return 0;
    	
    	SimpleStep sstep;
      int addedHt;

        if (_fSteps.size() == 0) {
          OPDESimpleStep opdeSimpleStep = null;
          if (_fOPDEProof != null) {
            try {
              opdeSimpleStep = _fOPDEProof.addStep(0);
            }
            catch (StepNotCreatedException ex) {
              new MessageDialog(this,"Dravezo Error", ex.getMessage());
            }
          }
          else {
              // When there is no model, a message is printed and the step is built with a null
              // model step.
              System.out.println("Proof: OPDEProof is null");
          }
          
          sstep = new SimpleStep(this,opdeSimpleStep,ruleTextVisible,1);

          sstep.init(true);
          _fSteps.addElement(sstep);
          sstep._fOPDESimpleStep.changeProofRule(_fPev._fPremiseRule);
          sstep._fRuleText.setRule(_fPev._fPremiseRule,false,false);
          sstep._fFitch = true;
          _fNumGivens = 1;
          sstep.setEditorSize(editorPointSize);
          layoutProof();
          sstep.changeFocusTo();
          return sstep.height();
        }
        else {
          Step focus = _fSteps.elementAt(_fFocusIndex);
          if (focus._fIsProof && !focus._fCollapsed) {
              return ((Proof)focus).addStepA(ruleTextVisible,premise,representation);
          }
          else {
            OPDESimpleStep opdeSimpleStep = null;
            try {
              opdeSimpleStep = _fOPDEProof.addStep (_fFocusIndex + 1);
            }
            catch (StepNotCreatedException ex) {
        		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
            }
            
            if (premise) {
              opdeSimpleStep.changeProofRule (_fPev._fPremiseRule);
            }
            
            // A collapsed subproof as focus counts as its last line, so a new line after a
            // subproof whose lines end at 7 is numbered 8.
            int stepNum = (focus._fCollapsed ? ((Proof)focus).last(false)._fPnum : focus._fPnum);
            sstep = new SimpleStep(this, opdeSimpleStep, ruleTextVisible, stepNum + 1, representation);
            sstep.init(false);
            _fSteps.insertElementAt (sstep, _fFocusIndex + 1);
            _fFocusIndex++;
            ((Proof)getTopProof()).reNumberAllSteps();
            // For a premise, the Fitch flag moves from the child at _fNumGivens - 1 to the child
            // at the new _fNumGivens - 1. E.g. with 2 givens and focus on index 1, the new premise
            // lands at index 2, the count becomes 3, and the flag moves from index 1 to index 2.
            if (premise) {
                sstep._fRuleText.setRule(_fPev._fPremiseRule,false,false);
                SimpleStep oldfitchStep = ((SimpleStep)_fSteps.elementAt(_fNumGivens - 1));
                _fNumGivens++;
                SimpleStep newFitchStep = ((SimpleStep)_fSteps.elementAt(_fNumGivens - 1));
                oldfitchStep._fFitch = false;
                newFitchStep._fFitch = true;
            }
            // padTheory repositions all children and reports how much taller the proof became,
            // which is the value returned.
            addedHt = padTheory();
            sstep.setEditorSize (editorPointSize);
            layoutProof();
            sstep.changeFocusTo();

            recalcSlider();
            repaint();
            return addedHt;
          }
        }
    } // addStepA

    // adds a step before the step given
    public int addStepB(Step step,int pnum) {
    int addedHt;
    if (getFocus() instanceof SimpleStep && ((SimpleStep)getFocus()).isFocusLocked()) return 0;
        int index = _fSteps.indexOf(step);
        if (index-1>=0) {
          SimpleStep sstep = addStepLightAfter(index-1,false,pnum,true);
          _fSteps.insertElementAt(sstep,_fFocusIndex);

          ((Proof)getTopProof()).reNumberAllSteps();
          addedHt = padTheory();
          sstep.setEditorSize(editorPointSize);
          layoutProof();
          sstep.changeFocusTo();
          return addedHt;
        }
        else if (_fTopProof) {
            return 0;
        }
        else {
          return _fSuperproof.addStepB(this,pnum);
        }
    } // addStepB
    
    /**
     * Creates the model step at index i and an initialised line; inserting it into _fSteps and
     * laying out are left to the caller. If model creation fails, a dialog is shown and the line
     * is built with a null model step.
     */
    private SimpleStep addStepLightAt(int i, boolean firstStep,int pnum, boolean ruleTextVisible) {
    	OPDESimpleStep opdeSimpleStep = null;

    	if (_fOPDEProof != null) {
    		try {
    			opdeSimpleStep = _fOPDEProof.addStep(i);
    		}
    		catch (StepNotCreatedException ex) {
    			new MessageDialog(this,"Dravezo Error", ex.getMessage());
    		}
    	}
    	SimpleStep sstep = new SimpleStep(this, opdeSimpleStep, ruleTextVisible, pnum);

    	sstep.init(firstStep);
    	sstep.setEditorSize(editorPointSize);
    	return sstep;
    }

    /**
     * Same as addStepLightAt, except the model step goes in at i + 1, just after index i.
     */
    private SimpleStep addStepLightAfter(int i, boolean firstStep,int pnum, boolean ruleTextVisible) {
        OPDESimpleStep opdeSimpleStep = null;

        if (_fOPDEProof != null) {
          try {
            opdeSimpleStep = _fOPDEProof.addStep(i + 1);
          }
          catch (StepNotCreatedException ex) {
      		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
          }
        }
        SimpleStep sstep = new SimpleStep(this, opdeSimpleStep, ruleTextVisible, pnum);

        sstep.init(firstStep);
        sstep.setEditorSize(editorPointSize);
        return sstep;
    }

    /**
     * Opens a new subproof after the focus and returns the height change. A focus that is itself
     * an expanded subproof passes the call down. There are three cases for the assumption line:
     * after a premise the subproof goes right after the last given; an empty focus line with the
     * unknown rule is reused; otherwise a new line is created after the focus.
     */
    public int addSubproof() {
      if (getFocus() instanceof SimpleStep && ((SimpleStep)getFocus()).isFocusLocked()) return 0;
      Step focus = _fSteps.elementAt(_fFocusIndex);
      SimpleStep sstep = null;
      Proof pf;
      OPDEProof pfOPDEProof = null;
      boolean lazy;
      int delta;

      if (focus._fIsProof) {
        if (!focus._fCollapsed)
          return ((Proof)focus).addSubproof();
      }

      // The subproof is placed after all the givens, not after the focused premise, and the focus
      // index moves to that position.
      if (focus._fRuleText._fRule == _fPev._fPremiseRule) {
        sstep = addStepLightAfter(_fNumGivens - 1, false, focus._fPnum+1, false);
        _fFocusIndex = _fNumGivens;
        _fSteps.insertElementAt(sstep, _fFocusIndex);
        ((Proof)getTopProof()).reNumberAllSteps();
      }
      else if (focus.isEmpty() && focus.getRule().isUnknownRule()){
        sstep = (SimpleStep)focus;
        sstep.setPads(0, 0);
        removeFromSupport(sstep, _fFocusIndex+1);
        sstep.killAllSupport();
        remove (sstep);
        sstep._fStatusObject._fWithinAssume = true;
      }
      else {
        sstep = addStepLightAfter(_fFocusIndex, false, focus._fPnum+1, false);
        _fFocusIndex++;
        _fSteps.insertElementAt(sstep, _fFocusIndex);
        ((Proof)getTopProof()).reNumberAllSteps();
      }

      try {
        if (_fOPDEProof != null) {
          pfOPDEProof = _fOPDEProof.addProof(_fFocusIndex);
        }
        if (pfOPDEProof == null) {
          throw new ProofNotCreatedException ("Proof was null.");
        }
      }
      catch (ProofNotCreatedException ex) {
  		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
          return 0;
      }

      pf = new Proof(_fPev, false, pfOPDEProof, this);
      pf.setEditorSize(editorPointSize);
      pf.init(_fSlider);
      // The new Proof takes the place of the line at the focus index in this proof and adopts that
      // line as its single child and only given, with the premise rule and the Fitch flag.
      _fSteps.setElementAt(pf, _fFocusIndex);
      pf._fSteps.addElement(sstep);
      sstep._fSuperproof = pf;
      sstep._fOPDESimpleStep.changeProofRule(_fPev._fPremiseRule);
      sstep._fRuleText.setRule(_fPev._fPremiseRule,false,false);
      sstep._fFitch = true;
      sstep.setPEState(1, 0);
      pf._fNumGivens = 1;
      delta = padTheory();
      // Forces one full rebuild so the replaced child and the new subproof are re-added as
      // components.
      lazy = enableLazyLayout;
      enableLazyLayout = false;
      doLayout();
      enableLazyLayout = lazy;
      // Sets the support-level flags for the steps before the new assumption here and in every
      // enclosing proof.
      sstep.twiggleSupport(true, sstep);
      sstep.changeFocusTo();
      return delta;
    }

    /**
     * Closes the subproof at the focus index and returns the height change, or 0 when the focus is
     * not a subproof, or -1 when the line to move out is itself a subproof. Steps of the focused
     * step's enclosing proof, all but the last, are told they go out of scope. If the subproof's
     * own focus is a deeper subproof, that one is ended instead.
     */
    public int endSubproof() {
        Step currentStep = _fSteps.elementAt(_fFocusIndex);
        if (!currentStep._fIsProof) {
            System.out.println("Help, we've gone too far");
            return 0;
        }
        Proof proof = (Proof) currentStep;
        Vector<Step> s = ((StepFace)_fPev._fFocusStep).getSuperproof().getSteps();
        if (s.size() > 1 ) {
            Iterator<Step> itr = s.iterator();
            for (int i=0; itr.hasNext() && i < s.size()-1; i++) {
                ((Step)itr.next()).goingOutOfScope();
            }
        }
        if (((Step)proof._fSteps.elementAt(proof._fFocusIndex))._fIsProof) {
          return proof.endSubproof();
        }

        SimpleStep sstep;
        boolean force = false;
        int addedHt;
        // A subproof with more than one line whose focused line is still unaltered has that last
        // line moved out below the subproof rather than creating a new one.
        if (proof._fSteps.size() > 1 && ((Step)_fPev._fFocusStep).isUnaltered()){
          sstep = moveLastLineToEmbeddingProof();
          force = true;
          if (null == sstep) return -1;
        }
        else {
          sstep = addStepIgnoringSubproofs();
        }

        _fFocusIndex++;
        _fSteps.insertElementAt(sstep, _fFocusIndex);
        ((Proof)getTopProof()).reNumberAllSteps();
        addedHt = padTheory();
        layoutProof();
        sstep.changeFocusTo (force);
        return addedHt;
    }

    // Inserts the steps of p at index, returns the index of the last inserted step
    protected int insertProofSteps (OPDProof p, int index) {
        Iterator<OPDStep> itr = p.getSteps().iterator();
        int last = index;
        while (itr.hasNext()) {
            Object o = itr.next();
            if (o instanceof OPDESimpleStep) {
                _fOPDEProof.insertStep (last++, (OPDESimpleStep)o);
            }
            else if (o instanceof OPDEProof) {
                _fOPDEProof.insertProof (last++, (OPDEProof)o);
            }
        }
        sinflate (index, last - 1);
        return last - 1;
    }

    /**
     * Detaches the last line of the focused subproof: its citations inside the subproof and its
     * check marks are dropped, the model proof is ended, and the line is removed from the
     * subproof, placed just right of this proof's line and reparented here. If that last line is a
     * subproof, null is returned and nothing changes.
     */
    private SimpleStep moveLastLineToEmbeddingProof () {
        // Bring forward last step on an unchanged subproof
        Proof proof = (Proof)_fSteps.elementAt(_fFocusIndex);
        int n = proof._fSteps.size();
        Step s = (proof._fSteps.elementAt(n-1));
        if (s.isProof())
            return null;
        SimpleStep sstep = (SimpleStep)s;
        sstep.killSupportWithinProof();
        sstep.killCheckMarks(null);
        // Makes getSupportLevel stop at this subproof, so it can be cited as a whole.
        proof._fSupportLevel = true;
        if (proof._fOPDEProof != null) {
            try {
                proof._fOPDEProof.endProof();
            }
            catch (ProofNotEndedException proofException) {
                _fPev.ErrorDialog(proofException.getMessage());
            }
        }
        proof.remove (sstep);
        proof._fSteps.removeElementAt (n - 1);
        sstep.setLocation(pLineInset + 1, 0);
        sstep.doLayout();
        sstep._fSuperproof = this;
        return sstep;
    }

    private SimpleStep addStepIgnoringSubproofs() {
        Proof focus = (Proof)_fSteps.elementAt(_fFocusIndex);
        OPDESimpleStep opdeSimpleStep = null;
        try {
          if (_fOPDEProof != null)
            opdeSimpleStep = _fOPDEProof.addStep(_fFocusIndex+1);
        }
        catch (StepNotCreatedException ex) {
    		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
        }
        // last() treats a collapsed nested proof as one unit; the number follows that unit's
        // number.
        int pnum = focus.last()._fPnum+1;
        SimpleStep sstep = new SimpleStep(this, opdeSimpleStep, true, pnum);
        sstep.init(false);
        sstep.setEditorSize(editorPointSize);
        return sstep;
    }

    /**
     * Asks the enclosing proof to add a new bracketed subproof after this one, sharing this
     * proof's bracket support.
     */
    @Override
    protected void addBracketedProofSupport() {
        _fSuperproof.addBracketedProofSupport (_fBracketSupport);
    }

    /**
     * Inserts a new subproof after the focus, adds it to bracketSupport as a bracketed pack citing
     * the subproof's own step info, and marks it bracketed. Its first line becomes the assumption,
     * as in addSubproof.
     */
    private void addBracketedProofSupport (Support bracketSupport) {
        if (((SimpleStep)getFocus()).isFocusLocked()) return;
    	SimpleStep sstep = addStepLightAfter(_fFocusIndex, false, _fSteps.get(_fFocusIndex)._fPnum + 1, false);
        _fFocusIndex++;
        _fSteps.insertElementAt (sstep, _fFocusIndex);
        ((Proof)getTopProof()).reNumberAllSteps();
        OPDEProof pfODPEProof = null;
        try {
          if (_fOPDEProof != null)
            pfODPEProof = _fOPDEProof.addProof(_fFocusIndex);
          if (pfODPEProof == null)
            throw new ProofNotCreatedException("Proof was null.");
        }
        catch (ProofNotCreatedException ex) {
      		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
            return;
        }
        Proof pf = new Proof(_fPev, false, pfODPEProof, this);
        pf.init(_fSlider);
      	_fSteps.setElementAt (pf, _fFocusIndex);
        pf._fSteps.addElement(sstep);
        sstep._fSuperproof = pf;
        bracketSupport.addSupport (pf, pf._fStepInfo).setBracketed(true);
        pf.setBracket (bracketSupport, true, false);
        sstep._fOPDESimpleStep.changeProofRule(_fPev._fPremiseRule);
        sstep._fRuleText.setRule (_fPev._fPremiseRule,false,false);
        sstep._fFitch = true;
        sstep.setPEState(1, 0);
        pf._fNumGivens = 1;

        boolean lazy = enableLazyLayout;
        enableLazyLayout = false;
        doLayout();
        enableLazyLayout = lazy;
        sstep.changeFocusTo();
    }
    // copy and paste

    protected OPDEClipProof doCopy(Step anchorStep,Step endStep) {
          OPDEClipProof clipProof = null;
		  try {
		    clipProof = _fOPDEProof.copySteps(_fSteps.indexOf(anchorStep),
		                                  _fSteps.indexOf(endStep));
		  }
		  catch (ProofNotCreatedException ex) {
	        new MessageDialog(this,"Dravezo Error", ex.getMessage());
		  }
		  catch (StepNotCreatedException ex) {
	        new MessageDialog(this,"Dravezo Error", ex.getMessage());
		  }
          return clipProof;
    }

    /**
     * Appends the text of each child from anchorStep to endStep, recursing through every line of
     * nested proofs in order.
     */
    protected void doCopyAsStrings(StringBuffer sb, Step anchorStep,Step endStep) {
      Step step;
      int n = _fSteps.indexOf(endStep);
      for (int i = _fSteps.indexOf(anchorStep); i <= n; i++) {
        step = (Step)_fSteps.elementAt(i);
        if (step._fIsProof)
          ((Proof)step).doCopyAsStrings(sb,
                                        (Step)((Proof)step)._fSteps.firstElement(),
                                        (Step)((Proof)step)._fSteps.lastElement());
        else
          ((SimpleStep)step).doCopyAsString(sb);
      }
    }

    /**
     * Pastes at the focus and returns the height change. A focus inside a nested proof (other than
     * the anchor) passes the call down. When the selection holds steps they are first removed and
     * the given count reduced by the overlap: with 3 givens and selection 1–4, k = min(3, 5) = 3
     * and the count drops by 2 to 1.
     */
    protected int doPaste(OPDEClipProof clipProof, Step anchorStep,Step endStep) {
      int changeHt = 0;
      Step focus = _fSteps.elementAt(_fFocusIndex);

      if (focus!=anchorStep && focus._fIsProof) {
          ((Proof)focus).doPaste(clipProof, anchorStep, endStep);
          changeHt = padTheory();
          return changeHt;
      }

      boolean pasteGivens = false;
      boolean extendPremises = false;
      if (_fPev.selectionContainsSteps()) {
          int n = _fSteps.indexOf(anchorStep);
          int m = _fSteps.indexOf(endStep);
          if (n < _fNumGivens) {
              // In the top proof, a selection lying entirely within the givens, or starting at
              // index 0, is replaced by givens.
              if (_fTopProof && (m < _fNumGivens || n == 0)) pasteGivens = true;
              int k = Math.min(_fNumGivens,m+1);
              _fNumGivens -= Math.max((k-n),0);
          }
          removeSteps (anchorStep, endStep);
          if (_fNumGivens > 0)
              ((SimpleStep)(SimpleStep)_fSteps.elementAt (_fNumGivens - 1))._fFitch = true;
      }
      else if (_fFocusIndex + 1 < _fNumGivens) {
          pasteGivens = true;
      }
      else if ( _fFocusIndex < _fNumGivens && _fTopProof && focus.canEditStep()){
          extendPremises = true;
      }

      try {
          _fOPDEProof.doPaste (clipProof, _fFocusIndex, _fPev.selectionContainsSteps());
      } catch (Exception ex) {
          ex.printStackTrace();
          new MessageDialog(this,"Dravezo Error", ex.getMessage());
          return 0;
      }
      int m;
      // The model reports the range of pasted indices; siftSteps can enlarge the end when it
      // flattens pasted subproofs.
      int n = clipProof.getFirstPastedStepIndex();
      m = clipProof.getLastPastedStepIndex();

      m = siftSteps (clipProof, n, m, pasteGivens, extendPremises);

      _fPev._fPE.finishedPaste();
      sinflate (n, m);
      changeHt = padTheory();

      focus = _fSteps.elementAt(n);
      // Focus goes to the first simple line of the pasted content, descending through pasted
      // subproofs.
      while (focus._fIsProof)
        focus = ((Proof)focus)._fSteps.elementAt(0);

      layoutProof();
      ((SimpleStep)focus).changeFocusTo();
      _fPev._fPnum = 0;
      ((Proof)getTopProof()).reNumberSteps();
      return changeHt;
    }

    /**
     * Adjusts pasted model steps in n..m to where they landed and returns the possibly grown end
     * index. Into the givens, every step loses internal citations, subproofs are flattened in
     * place, and all become premises. Otherwise, steps that may count as premises are kept or made
     * premises, and any remaining premise steps become unknown-rule steps.
     */
    private int siftSteps (OPDEClipProof clipProof, int n, int m,
                                boolean pasteGivens, boolean extendPremises) {

        if (pasteGivens) {
            // stuff pasted into the given section
            {
                for (int i=n;i <= m; i++) {
                    OPDEStep opdestep = ((OPDEStep)_fOPDEProof.getSteps().elementAt(i));
                    opdestep.deleteInternalSupport();
                    if (opdestep.isProof()) {
                        // Flatten pasted subproofs
                        m += _fOPDEProof.flattenProof (i,false) - i - 1;
                        opdestep = (OPDEStep)_fOPDEProof.getSteps().elementAt(i);
                    }
                    ((OPDESimpleStep)opdestep).changeProofRule(_fPev._fPremiseRule);
                }
            }
        }
        else {
            // fix last step, convert steps to givens
            int i=n;
            // Premise handling only applies when the paste starts directly after the givens. In a
            // subproof only index 0 can become a premise, while in the top proof leading pasted
            // premises are kept only when extendPremises is set.
            if (_fNumGivens == n) {
                while (i <= m) {
                    OPDEStep opdestep = ((OPDEStep)_fOPDEProof.getSteps().elementAt(i));
                    if (!_fTopProof) {
                      if (i <= 0) {
                            if (opdestep.isProof()) {
                                // Flatten pasted subproofs
                                m += (_fOPDEProof.flattenProof (i,true) - i) - 1;
                                opdestep = (OPDEStep)_fOPDEProof.getSteps().elementAt(i);
                            } else {
                                ((OPDESimpleStep)opdestep).changeProofRule(_fPev._fPremiseRule);
                            }
                            i++;
                        } else {
                            break;
                        }
                    } else {
                      if (extendPremises && opdestep.getRule() == _fPev._fPremiseRule){
                        i++;
                      }
                      else
                        break;
                    }
                }
            }
            // Derived steps--don't allow premises
            while (i <= m) {
                OPDEStep opdestep = ((OPDEStep)_fOPDEProof.getSteps().elementAt(i));
                if (!opdestep.isProof() && ((OPDESimpleStep)opdestep).getRule() == _fPev._fPremiseRule)
                    ((OPDESimpleStep)opdestep).changeProofRule(_fPev._fUnknownRule);
                i++;
            }
        } // !pasteGivens
        return m;
    }

    /**
     * Builds children for model steps n..m at the same indices, recursing into pasted subproofs.
     * Each premise-rule line adds a given (and in a subproof gets the premise state). The line at
     * _fNumGivens - 1 then gets the Fitch flag, and the top proof reapplies author mode.
     */
    private void sinflate (int n, int m) {
        Vector<OPDStep> dsteps = _fOPDEProof.getSteps();
        Dimension d = getSize();
        OPDEStep tStep;
        Proof newProof;
		int i;
        int dv = d.height;

        for (i = n; i <= m; i++) {
                tStep = (OPDEStep)dsteps.elementAt (i);
                if (tStep.isProof()) {
                    newProof = new Proof (_fPev, false, (OPDEProof)tStep, this);
                    newProof._fTPad = 4;
                    _fSteps.insertElementAt (newProof, i);
                    newProof.init (_fSlider);
                    layoutProof();
                    newProof.sinflate (0, ((OPDEProof)tStep).getSteps().size() - 1);
                } else {
                    SimpleStep sstep = new SimpleStep(this, (OPDESimpleStep)tStep, !((OPDESimpleStep)tStep).getRule().isPremiseRule(), 0);
                    _fSteps.insertElementAt (sstep, i);
                    sstep.init ( (i == 0) && _fTopProof);
                    sstep.setEditorSize(editorPointSize);
                    sstep.updateDisplayedEditors();
                    // Points the line's embedded editor at this pane's proof editor.
                    if (sstep.getEmbeddedEditor() != null)
                        sstep.getEmbeddedEditor().replaceProofEditor(_fPev._fPE);
                    dv += sstep.getSize().height;
                    if (sstep._fRuleText._fRule.isPremiseRule()) {
                        _fNumGivens++;
                        if (! _fTopProof)
                            sstep.setPEState(1, 0);
                    }
                }
            
        }
        layoutProof();
        if (_fNumGivens > 0)
            _fSteps.elementAt(_fNumGivens -1)._fFitch = true;
        if (_fTopProof)
            allowPremiseChanges (_fPev._fPE._fAuthorMode);
    }

    protected int doClear(Step anchorStep,Step endStep) {
    	return doClear(anchorStep, endStep, true);
    }
    
    /**
     * Removes the range from anchorStep to endStep and returns the height change, or 0 under a
     * focus lock. If the focus is a nested proof other than the anchor, that whole proof is
     * removed when its own focus is its first line, else the call is passed down. The given count
     * is recounted at the end.
     */
    protected int doClear(Step anchorStep,Step endStep, boolean permanent) {
      if (getFocus() instanceof SimpleStep && ((SimpleStep)getFocus()).isFocusLocked()) return 0;
      int deletedHt = 0;
      Step focus = _fSteps.elementAt(_fFocusIndex);

      if (focus!=anchorStep && focus._fIsProof) {
    	  if (((Proof)focus)._fFocusIndex == 0) {
    		deletedHt = killSteps(focus, focus, permanent);
    		System.runFinalization();
    	  }
    	  else {
              deletedHt = ((Proof)focus).doClear(anchorStep,endStep,permanent);
    	  }
      }
      else {
    	if (!anchorStep._fIsProof && _fFocusIndex < _fNumGivens) {	//if anchorStep is proof - taken care of above
    		int n = _fSteps.indexOf(endStep);
    		int i;
    		// Counts the selected steps within the given block: with focus 1, end at index 4 and 3
    		// givens, i stops at 3, so two givens are subtracted.
    		for (i = _fFocusIndex; i <= n && i < _fNumGivens; i++) {}	//count number of selected steps in given block
    		_fNumGivens -= i - _fFocusIndex;										//subtract them from _fNumGivens count
    		if (_fNumGivens > 0)
    			((SimpleStep)(SimpleStep)_fSteps.elementAt(_fNumGivens - 1))._fFitch = true;	//draw Fitch line
    	}
        deletedHt = killSteps (anchorStep,endStep, permanent);
        System.runFinalization();
      }
      updateNumGivens();
      
      return deletedHt;
    }

    /**
     * Counts premises from the start and stops at the first non-premise, so a later premise line
     * is not counted.
     */
    private void updateNumGivens() {
        Iterator<Step> itr = _fSteps.iterator();
        _fNumGivens = 0;
        while (itr.hasNext())
            if (((Step)itr.next()).isPremise())
                _fNumGivens++;
            else
                return;
    }

    /**
     * Removes the steps and returns the height change. The focus index is pulled back if it now
     * points past the end. If no premise remains and the new focus line is not one, a premise is
     * inserted at the focus. Focus then descends into the first line of any expanded subproof. An
     * emptied top proof gets a fresh premise line, and its height is added to the result.
     */
    private int killSteps(Step s1,Step s2, boolean permanent) {
       removeSteps(s1,s2, permanent);
       if (_fSteps.size() <= _fFocusIndex)
           _fFocusIndex--;
       int deletedHt = padTheory();
       if (_fFocusIndex > -1) {

           Step step = _fSteps.elementAt(_fFocusIndex);

           // If no premise exists, create one.
           //
           if (_fNumGivens == 0 && step._fRuleText._fRule != _fPev._fPremiseRule) {
               step = addStepLightAt(_fFocusIndex, true, 0, false);
               _fSteps.insertElementAt (step, _fFocusIndex);
               ((SimpleStep)step).changeRuleTo(_fPev._fPremiseRule);
               step._fRuleText.setRule(_fPev._fPremiseRule,false,false);
               layoutProof();
               step._fFitch = true;
               _fNumGivens++;
               deletedHt = padTheory();
             }

           while (step._fIsProof && !step._fCollapsed) {
               ((Proof)step)._fFocusIndex = 0;
               step = ((Proof)step)._fSteps.elementAt(0);
           }
           step.changeFocusTo();

           ((Proof)getTopProof()).reNumberAllSteps();
       } // index > -1
       if (_fTopProof && _fSteps.size()==0) {
           deletedHt += addStepA(false,true);
           //use same return protocol as add step and end subproof
       }
       return deletedHt;
  }

// compute focus

    private Step computeRemFocus (Step s2) {
        int newFocusIndex = _fSteps.indexOf(s2) + 1;
        if (newFocusIndex >= _fSteps.size()) {
            if (_fFocusIndex == 0) {
                if (!_fTopProof) {
                    return _fSuperproof.computeRemFocus(this);
                } else {
                    return null;
                }
            } else {
                return getFirstStep (_fSteps.elementAt(_fFocusIndex - 1));
            }

        } else {
            return getFirstStep (_fSteps.elementAt(newFocusIndex));
        }
    }

    private Step getFirstStep (Step step) {
        while (step._fIsProof && !step._fCollapsed) {
              step = ((Proof)step)._fSteps.elementAt(0);
        }
        return step;
    }

    /**
     * Inserts the child and its model step at the same index, keeping the two in step.
     */
    protected void addStepAt (Step step, int index) {
      _fSteps.insertElementAt(step, index);
      if (step.getOPDEStep() instanceof OPDESimpleStep)
         _fOPDEProof.insertStep(index, (OPDESimpleStep)step.getOPDEStep());
      else
          _fOPDEProof.insertProof(index, (OPDEProof)step.getOPDEStep());
    }

    // Utilitarian

    private void removeSteps (Step s1, Step s2) {
        removeSteps(s1, s2, true);
    }
    
    /**
     * The old focus is released, the new focus and the steps leaving scope are notified, and the
     * pane takes keyboard focus. Removal then runs from _fFocusIndex through s2's index, always
     * taking the element at that start index because the vector shifts left after each removal:
     * with focus 2 and s2 at 4, index 2 is removed three times.
     */
    private void removeSteps(Step s1,Step s2, boolean permanent) {
      // If the old focus step is being removed, losingPEFocus ()
      //
      if (_fPev._fFocusStep != null) {
    	  ((Step)_fPev._fFocusStep).losingPEFocus();
    	  Step newFocus = computeRemFocus(s2);
    	  if (newFocus != null) {
    		  newFocus.markScope();
    	  }
    	  ((Proof)_fPev._fFocusStep.getSuperproof()).goingOutOfScope((Step)_fPev._fFocusStep, newFocus);
    	  _fPev._fFocusStep = null;
      } 
      
      // Remove the steps from the proof pane
      _fPev.requestFocus();

      
      int start = _fFocusIndex;
      int n = _fSteps.indexOf(s2);
      for (int i = start; i <= n; i++) {
    	  Step s = _fSteps.elementAt(start);
    	  s.killCheckMarks(null);
    	  s.killAllSupport();
    	  // Strips citations of the removed step from every later child, including lines inside
    	  // nested proofs.
    	  removeFromSupport(s, start + 1);
    	  _fSteps.removeElementAt (start);
    	  remove (s);
  
    	  // A permanent removal closes the step's representation and deletes its model step;
    	  // otherwise the model step is only removed.
    	  if (permanent) s.closingRepresentation();

    	  try {
    		  if (permanent)
    			  _fOPDEProof.deleteStep(_fFocusIndex);
    		  else 
    			  _fOPDEProof.removeStep(_fFocusIndex);
    	  }
    	  catch (StepNotFoundException ex) {
    		  new MessageDialog(this,"Dravezo Error", ex.getMessage());
    	  }
      }
    }

    @Override
    protected void killAllSupport () {
      int n = _fSteps.size();
      for (int i=0; i < n; i++)
          ((Step)_fSteps.elementAt(i)).killAllSupport();
    }

    /**
     * Closes children last to first, then nulls the child vector, slider, model and layout, so the
     * proof cannot be used afterwards.
     */
    @Override
    public void closingRepresentation() {
      super.closingRepresentation();
      int n = _fSteps.size();
      for (int i = n; i>0; i--) {
          ((Step)_fSteps.elementAt(i-1)).closingRepresentation();
      }  
      _fSteps = null;
      _fSlider = null;
      _fOPDEProof = null;
      _fLayout = null;
    }
    
    /**
     * Stores the size so that steps created later also use it.
     */
    @Override
    protected void setEditorSize(int points) {
    	int n = _fSteps.size();
      	for (int i = 0; i < n; i++)
      		((Step)_fSteps.elementAt(i)).setEditorSize(points);
      	_fRuleText.setEditorSize(points);
      	editorPointSize = points;
    }
    
    @Override
    protected void changeFont(Font font, FontMetrics fm) {
	int n = _fSteps.size();
	for (int i = 0; i < n; i++) {
	    ((Step)_fSteps.elementAt(i)).changeFont(font,fm);
	}  
    }

    /**
     * Positions children top to bottom and returns the new total height minus the current height.
     * Y starts at 0 in the top proof and at _fTPad in a subproof, and each child sits directly
     * below the previous one, one pixel lower after a Fitch line. E.g. in a subproof of height 100
     * with two 30-pixel lines, the first flagged Fitch: they land at 6 and 37, the end is 67, and
     * with _fBPad of 0 the result is -33.
     */
    protected int padTheory () {
        Step lstep, step;
        int dv, y;
        int tpad, bpad;
        Dimension size = getSize();
        dv = size.height;
        if (_fSteps.size() == 0)
            return -dv + _fTPad + _fBPad + 1;

        lstep = step = (Step)_fSteps.elementAt(0);

        tpad = 0; bpad = 0;

        if (_fTopProof) y = 0;
        else y = _fTPad;
        Point loc = step.getLocation();
        step.setLocation (loc.x, y);

        for (int i = 1; i < _fSteps.size(); i++) {
            step = (Step)_fSteps.elementAt(i);
            tpad = bpad = 0;
            // A subproof gets 4 pixels of top pad and its predecessor 4 of bottom pad unless that
            // predecessor is a Fitch line; a line following a subproof gets 4 above, and the
            // subproof 4 below.
            if (step._fIsProof) {
                tpad = 4;
                if (!lstep._fFitch) bpad = 4;
            } else {
                if (lstep._fIsProof){
                    bpad = 4; // 4 is a vertical pad value 
                    tpad = 4;
                }
            }

            step.setPads (tpad,0);
            lstep.setPads (lstep._fTPad, bpad);
            y += lstep.getSize().height;
            if (lstep._fFitch) y ++;

            loc = step.getLocation();
            step.setLocation(loc.x,y);

            lstep = step;
        }

        y += lstep.getSize().height;
        if (step._fFitch) y ++;
        y += _fBPad;

        return y - dv;
    }

    /**
     * Strips citations of s from children from index i onward, and from every line of nested
     * proofs at any depth.
     */
    private void removeFromSupport (Step s,int i) {
        int n = _fSteps.size();
        Step step;
        while (i < n) {
            step = (Step)_fSteps.elementAt(i);
            if (step._fIsProof)
                ((Proof)step).removeFromSupport(s,0);
            else
                ((SimpleStep)step).stripSupport(s);
            i++;
        }
    }

    /**
     * Focuses the first child whose vertical span contains y or lies entirely below it, passing y
     * relative to a nested proof's top when descending. A y below every child clears the
     * selection; a collapsed proof focuses itself.
     */
    public void changeFocusToLineNearest(int y) {
        int i;
        int top,bottom;

        if (_fCollapsed)
          changeFocusTo();
        else {
          Step step;
          for (i = 0; i < _fSteps.size(); i++) {
              step = (Step) _fSteps.elementAt(i);
              top = step.y();
              bottom = top + step.height();
              if ((top <= y && y <= bottom)|| y < top) {
                  if (step._fIsProof) {
                      ((Proof)step).changeFocusToLineNearest(y - top);
                  } else {
                      ((SimpleStep)step).changeFocusTo();
                  }
                  return;
              }
          }
        }
        // not on any step ...
        _fPev.killProofSelection();
    }

    /**
     * Same search as changeFocusToLineNearest without changing focus: returns the line, a
     * collapsed proof, or null when y is below every child.
     */
    public StepFace getLineNearest(int y) {
        int i;
        int top, bottom;
        Step step;
        if (_fCollapsed)
            return this;
        for (i = 0; i < _fSteps.size(); i++) {
            step = (Step) _fSteps.elementAt(i);
            top = step.y();
            bottom = top + step.height();
            if (top <= y && y <= bottom || y < top) {
                if (step._fIsProof)
                    return ((Proof)step).getLineNearest (y - top);
                else
                    return step;
            }
        }
        return null;
    }

    /**
     * Follows the focus indices down until it reaches the target proof. The children are removed
     * as components but stay in _fSteps. The summary shows the model's recursive status (not
     * painted for status -3), and the proof takes the last line's number. It then switches to
     * BorderLayout showing only the summary panel.
     */
    protected void collapse (Proof proof) {
        if (proof != this) {
            ((Proof)_fSteps.elementAt(_fFocusIndex)).collapse(proof);
            return;
        }

        getFocus().relinquishFocus();
        // Remove the steps
        int n = _fSteps.size();
        for (int i = 0; i < n; i++)
            remove ((Step)_fSteps.elementAt(i));
        
        OPDStatusObject status = _fOPDEProof.checkRuleLightRec();
        if (status.getCheckMarkStatus() == -3) {
            _fStatusObject.doNotPaint();
        }
        _fStatusObject.setStatusObject (status);
        _fStatusObject.setVisible (true);
        _fStepControls.setVisible(true);
        _fRuleText.setVisibility (true, true);
        if (status.getCheckMarkStatus() != -3)
            _fStatusObject.doPaint();

        setLayout (new BorderLayout());
        add (collapsePanel, BorderLayout.CENTER);
        _fCollapsed = true;

        _fPnum = last(false)._fPnum;
        
        changeFocusTo();

          layoutProof();
         ((Proof)getTopProof()).validate();
    }

    /**
     * Undoes collapse: hides the summary parts, clears the proof's own number, restores the proof
     * layout manager, and has layoutProof re-add the children.
     */
    protected void expand(Proof proof) {
        if (proof != this) {
            ((Proof)_fSteps.elementAt(_fFocusIndex)).expand(proof);
            return;
        }
        _fRuleText.setVisibility (false, false);
        _fStatusObject.doNotPaint();
        _fStepControls.setVisible(false);
        _fCollapsed = false;

        _fPnum = 0;

        relinquishFocus();
        changeFocusTo();
        remove (collapsePanel);

        setLayout (new ProofLayoutManager (pLineInset));
        layoutProof();

        ((Proof)getTopProof()).validate();
    }

    /**
     * Sets the focus index in every enclosing proof so the chain leads to step; returns false,
     * leaving higher levels unchanged, if some level does not contain its child.
     */
    protected boolean changeFocusTo (Step step) {
      Proof pf = step._fSuperproof;
      int index;

      while (pf != null) {
        index = pf._fSteps.indexOf (step);
        if (index < 0) return false;
        pf._fFocusIndex = index;
        step = pf;
        pf = pf._fSuperproof;
      }
      return true;
    }

    /**
     * An expanded proof passes focus to its first child, which must be a simple line for the cast
     * to succeed.
     */
    @Override
    public void changeFocusTo () {
        if (_fCollapsed) {
            super.changeFocusTo();
        }
        else{
          ((SimpleStep)_fSteps.elementAt (0)).changeFocusTo();
        }
    }

    /**
     * True when step is at or before the focus index here, or when this proof is in scope of the
     * enclosing proof.
     */
    protected boolean inScope(Step step) {
        int n = _fSteps.indexOf(step);
        if ( n >= 0 && n <= _fFocusIndex) return true;
        if (!_fTopProof) {
            return _fSuperproof.inScope(this);
        }
        return false;
    }

    @Override
    public void aboutToSave(boolean pad) { }

    public void actionPerformed(ActionEvent e) { }

    /**
     * Sets the drag bounds to the proof's full width at the given point, minus top and bottom pads
     * in height.
     */
    @Override
    public void boundDrag(Rectangle anchorBounds, Point vp) {
        Dimension d = getSize();
		anchorBounds.x = vp.x;
        anchorBounds.y = vp.y + _fTPad;
        anchorBounds.width = d.width;
        anchorBounds.height = d.height - _fBPad - _fTPad;
    }

    @Override
    public void doSupport(StepFace step, OPEStepInfo stepInfo) { }

    /**
     * Typing in an editor clears any step selection and repaints the top proof.
     */
    @Override
    public void firstStrike(OPERepEditor editor, KeyEvent e) {
        _fPev.setStepSelectionEmpty();
        repaintTopProof();
    }

    /**
     * Builds a dotted path of positions: the top proof gives "", a subproof at index 2 of it gives
     * "2.", and a subproof at index 0 of that gives "2.0.".
     */
    @Override
    public String getIndex() {
      if (!_fTopProof)
        return _fSuperproof.getIndex() +
                String.valueOf (_fSuperproof._fSteps.indexOf (this)) + ".";
      else
        return "";
    }

    /**
     * Returns step itself when it is last; a step not in this proof yields index -1, so the first
     * child is returned.
     */
    public Step getNextStep (Step step) {
        int i = _fSteps.indexOf (step);
        if (i+1 >= _fSteps.size()) return step;
        return (Step)_fSteps.elementAt (i + 1);
    }

    /**
     * Returns step itself when it is the first child or not in this proof.
     */
    public Step getPrevStep (Step step) {
        int i =  _fSteps.indexOf (step);
        if (i < 0 || i == 0)
          return step;
        else
          return (Step)_fSteps.elementAt (i-1);
    }


    /**
     * A proof never counts as empty, as unaltered-false, or as a premise, which steers
     * addSubproof, endSubproof and updateNumGivens.
     */
    @Override
    public boolean isEmpty() {
      return false;
    }

    @Override
    public boolean isUnaltered() {
        return true;
    }

    @Override
    public boolean isPremise() {
        return false;
    }

    public Class<?> getEditorClass() { return null; }

    @Override
    public void pefinish (OPDStatusObject statusObject) { }

    @Override
    public void relinquishFocus() {
    }

    @Override
    public void requestFocus() {
        _fPev.recalcMenus();
        super.requestFocus();
    }

    /**
     * Sets the support-level flag of each child before untilStep to state, except that earlier
     * proofs get false when untilStep is a proof, then repeats in every enclosing proof up to the
     * top.
     */
    @Override
    public void twiggleSupport(boolean state,StepFace untilStep) {
        int n = _fSteps.indexOf (untilStep);
        Step step;
        for (int i = 0; i<n; i++) {
          step =(Step)_fSteps.elementAt (i);
          if (untilStep.isProof() && step.isProof())
            step._fSupportLevel = false;
          else
            step._fSupportLevel = state;
        }
        if (!_fTopProof)
          _fSuperproof.twiggleSupport(state,this);
    }

        @Override
        public void setChangeFF (boolean state) { }

    /**
     * Climbs toward the top proof, translating p into each parent's coordinates, and returns the
     * first subproof flagged as a support level; the top proof gives null.
     */
    @Override
    protected Step getSupportLevel(Point p) {
        if (_fTopProof) return null;
        if (_fSupportLevel) return this;
        Point loc = getLocation();
        p.translate(loc.x,loc.y);
        return _fSuperproof.getSupportLevel (p);
    }

    /**
     * Finds the simple line whose driver info array contains o by identity and returns its
     * embedded editor; otherwise it searches the enclosing proofs. Lines inside nested proofs are
     * not searched.
     */
    protected OPEEmbeddedEditor editorForModel (Object o) {
        Iterator<Step> itr = _fSteps.iterator();
        while (itr.hasNext()) {
            Step s = (Step) itr.next();
            if (!(s instanceof SimpleStep))
                continue;
            Object[] info = ((SimpleStep)s).getStepInfo().getOPDStepInfo().getDriver().getDriverInfo();
            if (info == null) continue;
            for (int i = 0; i < info.length; i++)
                if (info[i] == o)
                  return ((SimpleStep)s).getEmbeddedEditor();
        }
        OPEEmbeddedEditor result;
        if (getSuperproof() instanceof Proof)
            result = ((Proof)getSuperproof()).editorForModel (o);
        else
            result = null;
        return result;
    }

    /**
     * Depth-first search of all children for the one wrapping model step s; null when absent.
     */
    protected Step stepFor (OPDStep s) {
      Step g = null;
      Iterator<Step> itr = _fSteps.iterator();
      Step st;
      while (itr.hasNext()) {
          st = (Step) itr.next();
          if (st._fOPDEStep == s)
              return st;
          if (st instanceof Proof && (g = ((Proof)st).stepFor (s)) != null)
              return g;
      }
      return null;
    }

    /**
     * Collects every simple line at any depth with a support pack citing s; a line citing s in two
     * packs is added twice.
     */
    protected Vector<Step> whoCites (Step s) {
        Vector<Step> v = new Vector<Step>();
        whoCites(s, v);
        return v;
    }

    private void whoCites (Step s, Vector<Step> steps) {
        Iterator<Step> itr = _fSteps.iterator();
        Step st;
        while (itr.hasNext()) {
            st = (Step)itr.next();

            if (st instanceof Proof) {
                ((Proof)st).whoCites (s,steps);
            }
            else if (st instanceof SimpleStep) {
                Iterator<SupportPack> cItr = ((Support)((SimpleStep)st).getSupport())._fSupPacks.iterator();
                while (cItr.hasNext()) {
                    SupportPack p = (SupportPack)cItr.next();
                    if (p._fStep == s)
                        steps.add(st);
                }
            }
        }

    }

    /**
     * Scans children before step for the one holding the pack's model step and returns a pack for
     * its matching step info. Reaching step first continues the search in the enclosing proof from
     * this proof's position. Reaching the top, or a matching step without that info, throws.
     */
    protected SupportPack findSupport (OPDSupportPack opdSupPack, Step step) throws SupportNotFoundException {
        Step hStep;
        int i,j,n,m;
        OPDStepInfo opdStepInfo;
        StepInfo stepInfo;


        n = _fSteps.size();
    outer: for (i = 0; i<n; i++) {
      hStep = (Step)_fSteps.elementAt(i);
      if (hStep == step) {
        if (!_fTopProof) {
          return _fSuperproof.findSupport (opdSupPack,this);
        }
        else
          break outer;
      }
      else if (hStep._fOPDEStep == opdSupPack.getOPDStep()) {
        m = hStep._fStepInfos.size();
        opdStepInfo = opdSupPack.getOPDStepInfo();
        for (j = 0; j < m; j++) {
          stepInfo = (StepInfo)hStep._fStepInfos.elementAt(j);
          if (stepInfo._fOPDStepInfo == opdStepInfo) {
            return new SupportPack(hStep, stepInfo, opdSupPack);
          }
        }
        break outer;
      } // opdStep
    }
    throw new SupportNotFoundException("");
    }


    /**
     * Moves each child whose model step is in opdSatisfiers into opeSatisfiers, removing the model
     * step from the list, and descends into nested proofs; the scan stops once the list is empty.
     */
    protected void getSatisfiers (Vector<Step> opdSatisfiers, Vector<Step> opeSatisfiers) {
      Step hStep;
      int i,n;
      n = _fSteps.size();

    for (i = 0; i<n && opdSatisfiers.size() > 0; i++) {
      hStep = (Step)_fSteps.elementAt(i);
      if (opdSatisfiers.contains(hStep._fOPDEStep)) {
          opeSatisfiers.addElement(hStep);
          opdSatisfiers.removeElement(hStep._fOPDEStep);
      }
      if (hStep._fIsProof)
          if (opdSatisfiers.size() > 0)
              ((Proof)hStep).getSatisfiers(opdSatisfiers, opeSatisfiers);
    }
    }


    /**
     * Returns at once if the highlight state is unchanged, otherwise passes it to every child as
     * nested.
     */
    @Override
    protected void setHilite (SupportPack supPack, boolean polarity, boolean nested, boolean parity) {
        if (parity == _fHilit) return;
        _fHilit = parity;
        _fWithinSupport = nested;
        
          setOpaque(false);
        int n = _fSteps.size();
        for (int i = 0; i< n; i++) {
          ((Step)_fSteps.elementAt(i)).setHilite(null,false,true,parity);
        }
        super.repaint();
    }

    /**
     * While bracketed by one citer, a different citer's request is ignored. The support and citer
     * are always recorded, but the visible bracket only changes for a non-nested request.
     */
    @Override
    protected void setBracket (Support support, boolean polarity, boolean nested) {
        if (support != null && _fBracketCiter != null) {
            if (support._fStep != _fBracketCiter) return;
        }

        if (polarity)
            _fBracketCiter = support._fStep;
        else _fBracketCiter = null;

        _fBracketSupport = support;

        _fWithinSupport = nested;
        if (nested)
        	return;
        _fBracket = polarity;
        repaint();
    }

    /**
     * Checks lines one at a time: each line starts a completion on the status bar, is checked, and
     * this thread waits on the status bar's monitor until it reports finished before ticking.
     * Nested proofs are checked recursively. The aggregated status is then shown, and null is
     * returned.
     */
    @Override
    public OPDStatusObject checkStep() {
        Step step;
        int i, n = _fSteps.size();

        for (i = 0; i < n; i++) {
            step = (Step)_fSteps.elementAt(i);
            if (step._fIsProof) {
                step.checkStep();
            } 
            else {
                _fPev._fStatusBar.newCompletion (step);
                
                step.checkStep();

                // Wait until the status bar reports the step check finished
                synchronized (_fPev._fStatusBar) {
                    if ( !_fPev._fStatusBar.isFinished()) {
                        try {
                            _fPev._fStatusBar.wait();
                        } catch (Exception ex) {
                            System.out.println("Proof.checkStep try gets unwelcome wait exception: " + ex.getMessage());
                        }
                    }
                }
                
                _fPev._fStatusBar.tick();
            }
        } // loop of checking step proofs
        _fStatusObject.setStatusObject (_fOPDEProof.checkRuleLightRec());
        _fRuleText.setVisibility (_fRuleText.isVisible(), false);
        _fStatusObject.doPaint();
        _fStatusObject.repaint();

        _fPev._fStatusBar.tick();

        return null;
    }
    
    /**
     * A collapsed proof immediately shows its recursive status again after clearing.
     */
    @Override
    public void clearStatusObject() {
        super.clearStatusObject();
        if (_fCollapsed) {
          _fStatusObject.setStatusObject (_fOPDEProof.checkRuleLightRec());
          _fStepControls.setVisible(true);
          _fRuleText.setVisibility(true,true);
          _fStatusObject.doPaint();
        }
    }
    
    protected void resetCheckMarks() {
        resetCheckMarks(null);
    }

    /**
     * A null argument shows the model's own status object for this proof; the same argument is
     * then passed to every child.
     */
    @Override
    protected void resetCheckMarks(OPDStatusObject opdStatusObject) {
      if ( opdStatusObject != null)
        _fStatusObject.setStatusObject (opdStatusObject);
      else
        _fStatusObject.setStatusObject (_fOPDEProof.getOPDStatusObject());
      int n = _fSteps.size();
      for (int i = 0; i < n;i++) {
        ((Step)_fSteps.elementAt(i)).resetCheckMarks(opdStatusObject);
      }
    }

    /**
     * Counts this proof as 1 plus one per simple line, recursing: two lines and a nested proof of
     * three lines give 1 + 2 + (1 + 3) = 7.
     */
    protected int getStepCount () {
      int n = _fSteps.size();
      int count = 1;
      Step step;
      for (int i = 0; i < n; i++) {
          step = (Step)_fSteps.elementAt(i);
          if (step._fIsProof)
              count += ((Proof)step).getStepCount();
          else
              count ++;
      }
      return count;
    }

// Firsts and lasts and prevs and nexts

    protected Step first() {
        return (Step)_fSteps.elementAt(0);
    }

    protected Step last() { return last(true); }
    /**
     * With true, a trailing collapsed proof is returned as a unit; with false the search descends
     * to its actual last line.
     */
    protected Step last(boolean considerCollapseASingleStep) {
      Step laststep = (Step)_fSteps.elementAt(_fSteps.size()-1);
      if (!laststep._fIsProof)
        return (SimpleStep)laststep;
      else if (laststep._fCollapsed && considerCollapseASingleStep)
          return laststep;
      else
        return ((Proof)laststep).last(considerCollapseASingleStep);
    }

    /**
     * Works from step's own enclosing proof: returns the previous sibling, or the last line of an
     * expanded previous subproof. At the first child of a subproof it moves to what precedes that
     * subproof; at the top proof's first line, step is returned. A focus lock that refuses to
     * unlock keeps step.
     */
    protected Step prev (Step step) {

        if (step.focusLocked && ! step.unlockFocusRequest()) return step;
        
        Proof pf = step._fSuperproof;
        int index = pf._fSteps.indexOf(step);
        Step prevStep;

        if (index - 1 >= 0) { // easy-case
            prevStep = (Step) pf._fSteps.elementAt(index-1);
            if (prevStep._fIsProof) {
                if (prevStep._fCollapsed) return prevStep;
                else return ((Proof)prevStep).last();
            }
            else {
              return (SimpleStep) prevStep;
            }
        } else if (pf._fTopProof)
            return (SimpleStep)step; // can do nothing, already at top step
        else
            return prev (pf);
    }
    
    @Override
    public boolean unlockFocusRequest() {
    	return true;
    }

    /**
     * Returns the next sibling, or the first line of an expanded next subproof; at the end of a
     * subproof it moves to what follows that subproof, and at the end of the top proof to last().
     */
    protected Step next (Step step) {
        if (step.focusLocked && ! step.unlockFocusRequest()) return step;
        
        Step nextStep;
        Proof pf = step._fSuperproof;
        int index = pf._fSteps.indexOf(step);

        if (index + 1 < pf._fSteps.size()) { // easy-case
            nextStep = (Step)pf._fSteps.elementAt(index+1);
            if (!nextStep._fIsProof)
                return nextStep;
            else if (nextStep._fCollapsed)
                return nextStep;
            else
                return (Step)((Proof)nextStep)._fSteps.elementAt(0);
        }
        else if (pf._fTopProof)
            return last(); // can do nothing, already at last step
        else
            return pf._fSuperproof.next (pf);
    }

    @Override 
    public Dimension getPreferredSize() { 
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, d.height + HEIGHT_DELTA);
    }
    
    @Override
    public Dimension getMinimumSize() { 
    	if (_fTopProof)
    		return new Dimension(minTopProofWidth, super.getMinimumSize().height);
    	else
        	return super.getMinimumSize();
    }

    /**
     * Paints the background or gradient, then the children, then the lines. The Fitch line runs
     * from y 6 to height - 8, and the rule under the premises sits at the bottom edge of the last
     * given. For a bracket in a subproof, x = 15 - 15 - 1 + 7 = 6, and a two-pixel-wide bar gets a
     * top cap when this is the first bracketed proof and a bottom cap (delta -2) when last.
     */
    @Override
    public void paint(Graphics g) {
        Dimension d = getSize();
        int fitchHeight = 0;

        // Background
       if (_fHilit) {
          paintGradient((Graphics2D)g);
       }
       else {
    	   g.setColor (getBackground());
    	   g.fillRect (1, 0, getWidth(), getHeight());
       }

        // Children
        super.paint (g);

        int delta = -HEIGHT_DELTA;
        g.setColor(_gLineColor);
        // The Fitch Line
        if (!_fCollapsed)
          g.drawLine(pLineInset, 6, pLineInset, getHeight()-6-2);
        if (_fNumGivens != 0) {
            Step fitchStep = _fSteps.elementAt(_fNumGivens-1);
            fitchHeight = fitchStep.getLocation().y + fitchStep.getSize().height;
            // The line below the premises
            if (!_fCollapsed)
              g.drawLine(pLineInset, fitchHeight, pLineInset + _kFitchWidth, fitchHeight);

            if (_fBracket)
            {
              delta = 0;
              int x = pLineInset - _kFitchWidth - 1  ;
              x+=7;
              int tOff = 0;
              g.setColor (Color.black);
              if (_fBracketSupport.isFirstBracketedSupport(this)) {
                g.drawLine (x, _fTPad - 4, x + _kFitchWidth + 1, _fTPad - 4);
                g.drawLine (x, _fTPad - 3, x + _kFitchWidth + 1, _fTPad - 3);
                tOff = _fTPad - 4;
              }
              if (_fBracketSupport.isLastBracketedSupport(this)) {
                delta = -2;
                g.drawLine (x, d.height + delta - 1, x + _kFitchWidth + 1, d.height + delta - 1);
                g.drawLine (x, d.height + delta, x + _kFitchWidth + 1, d.height + delta);
              }

              g.drawLine (x    , tOff, x    , d.height + delta);
              g.drawLine (x + 1, tOff, x + 1 , d.height + delta);
            }
        }
    }
    
    @Override
    public void prepareToPrint() {
        Iterator<Step> itr = _fSteps.iterator();
        while (itr.hasNext())
          itr.next().prepareToPrint();
    }
    
    @Override
    public void donePrinting() {
        Iterator<Step> itr = _fSteps.iterator();
        while (itr.hasNext())
          itr.next().donePrinting();
    }
    
    @Override
    public void print(Graphics g) {
        print(g, new Rectangle(0,0,getWidth(), getHeight()));
    }
    
    /**
     * Prints the part of the proof visible in r, where r.y is the offset already printed on
     * earlier pages; every line is shifted up by that offset and the premise rule is only drawn
     * when the offset is 0. Returns false when the proof did not fit, with r.y updated to where
     * the next page should resume.
     */
    public boolean print(Graphics g, Rectangle r) {
        int fitchHeight = 0;
        int oldY = r.y; // needed to calculate the correct left and bottom hand lines for partial pages
        
        boolean printed = printComponents(g, r);
        
        Dimension d = getSize();

        g.setColor (getBackground());
        
        g.setColor(_gLineColor);
        int delta = -HEIGHT_DELTA;
        // The Fitch Line
        d = getSize();
        d = getPreferredSize();        	
        g.drawLine(pLineInset, _fTPad, pLineInset, d.height - _fBPad + delta - oldY);
        
        if (_fNumGivens != 0) {
        	if (oldY == 0) { // only drawn on the first printed part of the proof
        		Step fitchStep = _fSteps.elementAt(_fNumGivens-1);
            
        		fitchHeight = fitchStep.getLocation().y + fitchStep.getSize().height;
        		// The line below the premises
        		g.drawLine(pLineInset, fitchHeight, pLineInset + _kFitchWidth, fitchHeight);
            }
            
            if (_fBracket) {
                delta = 0;
                int x = pLineInset - _kFitchWidth - 1  ;
                int tOff = 0;
                g.setColor (Color.black);
                
                if (_fBracketSupport.isFirstBracketedSupport(this)) {
                    g.drawLine (x, _fTPad - 4 - oldY, x + _kFitchWidth + 1, _fTPad - 4 - oldY);
                    g.drawLine (x, _fTPad - 3 - oldY, x + _kFitchWidth + 1, _fTPad - 3 - oldY);
                    tOff = _fTPad - 4;
                }
                
                if (_fBracketSupport.isLastBracketedSupport(this)) {
                    delta = -2;
                    g.drawLine (x, d.height + delta - oldY - 1, x + _kFitchWidth + 1, d.height + delta - oldY - 1);
                    g.drawLine (x, d.height + delta - oldY, x + _kFitchWidth + 1, d.height + delta - oldY);
                }
                
                g.drawLine (x    , tOff, x    , d.height + delta - oldY );
                g.drawLine (x + 1, tOff, x + 1 , d.height + delta - oldY);
            }
        }
        return printed;
    }
    
    @Override
    public void printComponents(Graphics g) {
        Rectangle r = new Rectangle(0,0,getWidth(), getHeight());
        printComponents(g, r);
        }
    
    /**
     * Skips components ending above r. A simple line cut off by the bottom sets r.y to its top and
     * stops, so the next page starts with it. A nested proof is printed with r translated into its
     * coordinates; if it overflows, r.y becomes the point where it stopped. E.g. a subproof at y
     * 200 with r.y 250 gets a rectangle starting at 50.
     */
    public boolean printComponents(Graphics g, Rectangle r) {
        Component[] c = getComponents();
        for (int i=0; i < c.length; i++) {
            int x = c[i].getX();
            int y = c[i].getY();
            int w = c[i].getWidth();
            int h = c[i].getHeight();
            
            boolean proof = (c[i] instanceof Proof);
            boolean fits = (y + h <= r.y + r.height);
            
            if (y + h < r.y)
                continue; //i.e. print everything that is in the print rect...
            if (!proof && !fits) {
                // step is cut off
                r.y = y;
                return false;
            }
            else if (proof) {
                int dy = r.y - y;
                
                Rectangle rp = new Rectangle (r.x - x, Math.max (0,dy), r.width, dy < 0 ? r.height + dy : r.height);
                if (r.y > y)
                    ((Proof)c[i]).print(g.create(x, 0, w, h), rp);
                else 
                    ((Proof)c[i]).print(g.create(x, y - r.y, w, h), rp );
                
                if (!fits) {
                    r.y = rp.y + y;
                    return false;
                }
            }
            else if (fits)
                c[i].print(g.create(x, y - r.y, w, h) );
            }

        return true;
        }
    
    
    /**
     * Returns this for negative dx, the first child for negative dy, else the first later child
     * containing the point, descending into expanded proofs, or the last child examined.
     */
    protected Step getInnerStep (int dx, int dy) {
        System.out.println("getInnerStep " + dx + " " + dy);
        if (dx < 0)
            return this;
        int n = _fSteps.size();
        int i;
        Step step = (Step)_fSteps.elementAt(0);
        if (dx < 0 || dy < 0)
            return step;

        for (i = 1; i < n; i ++) {
            step = (Step)_fSteps.elementAt(i);
            System.out.println("Step at " + i + " " + step.getBounds());
            if (dy < 0)
                return _fSteps.elementAt(i-1);
            else if (step.contains (dx, dy)) {
                if (step._fIsProof && !((Proof)step)._fCollapsed)
                    return ((Proof)step).getInnerStep (dx, dy);
                else
                    return step;
            }
            
        }
        return step;
    }
    
    // given two points, find the smallest super which covers both
    public Proof findCommonSuper (int dx1, int dy1, int dx2, int dy2) {
        
        int n = _fSteps.size();
        int i,y1,y2;
        Step step = (Step)_fSteps.elementAt(0);
        y1 = dy1;
        y2 = dy2;
        dx1 -= pLineInset + 1;
        dx2 -= pLineInset + 1;
        dy1 -= step.getLocation().y;
        dy2 -= step.getLocation().y;
        Point p;        
        if (dx1 < 0 || dy1 < 0 || dx2 < 0 || dy2 < 0) 
            return this; // they aren't in this proof, it should
        // be safe to discard the events.
        if (step.contains (dx1,dy1) || step.contains (dx2,dy2))
            return this;
        
        for (i = 1; i < n; i ++) {
            step = (Step)_fSteps.elementAt(i);
            p = step.getLocation();
            dy1 = y1- p.y; dy2 = y2 - p.y;
            
            if (dy1 < 0 || dy2 < 0) return this;
            boolean t1 = step.contains (dx1, dy1);
            boolean t2 = step.contains (dx2, dy2);
            if (t1 && t2)
                if (step._fIsProof ) {
                    return ((Proof)step).findCommonSuper(dx1, dy1, dx2, dy2);
                }
                else {
                    return this;
                }
            if (t1 || t2)
                return this;

        }
        return this;
    }

    /**
     * Switches mouse and motion events on this proof and every child at any depth.
     */
    @Override
    public void enableMousies (boolean mousies) {
        if (mousies) {
            enableEvents (AWTEvent.MOUSE_EVENT_MASK);
            enableEvents (AWTEvent.MOUSE_MOTION_EVENT_MASK);
        } else {
            disableEvents(AWTEvent.MOUSE_EVENT_MASK);
            disableEvents (AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        int n = _fSteps.size();
        for (int i = 0; i < n; i++) {
            ((Step)_fSteps.elementAt(i)).enableMousies(mousies);
        }
    }

    @Override
    public void processMouseEvent (MouseEvent e) {
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
            {
                // A press is forwarded to the pane and not passed to super, so listeners
                // registered on this component do not see presses.
                if (!_fPev.stepSelectionModifier(e)) {
                	 _fPev.processMouseEvent (e);
                }
            }
            break;
            case MouseEvent.MOUSE_RELEASED:
            {
                super.processMouseEvent(e);
                if (!_fPev.stepSelectionModifier(e)) {
                    _fPev.processMouseEvent (e);
                }
                else {
                	Point p = e.getPoint();
                    Step step = getSupportLevel(p);
                    
                    if (step != null){
                    	((StepFace)_fPev._fFocusStep).doSupport(step, ((Proof)step)._fStepInfo);
                    }
                }
            }
            break;
            case MouseEvent.MOUSE_ENTERED:
                _fPev.processMouseEvent (e);
            break;
            case MouseEvent.MOUSE_CLICKED:
            default:
            break;
        }
    }
    
    @Override
    public void focusGained (FocusEvent e) {
        // Hands keyboard focus on to the pane's focused step, except for temporary focus changes
        // or when collapsed.
        if (!e.isTemporary() && _fPev._fFocusStep != null && !(_fCollapsed))
            ((StepFace)_fPev._fFocusStep).requestFocus();
    }


    public void focusLost (FocusEvent e) { }
}
