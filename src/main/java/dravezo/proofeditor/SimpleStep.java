/*
 * Shows one non-subproof proof step as a Swing panel: a single embedded representation editor in
 * the middle, left controls (step number, constants) and right controls (status, rule text). The
 * constructor builds the layout and installs an editor for the model step (_fOPDESimpleStep),
 * creating a representation when none is initial. init() then rebuilds the step's citations from
 * the model. At run time, mouse releases on other steps add or remove citations from the view's
 * focus step via doSupport. Rule changes, typing, pasting and rule checking swap the editor
 * through a detach-then-attach sequence on the model step. _fStepInfo (current editor),
 * _fStepInfos, _fInitialStepInfo and the pane view's focus step and step counter are the shared
 * state these paths read and update.
 */
package dravezo.proofeditor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import dravezo.awt.MessageDialog;
import dravezo.fol.representation.OPTermList;
import dravezo.proofdriver.DRProof;
import dravezo.proofdriver.DRStep;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.stepdriver.SDUnknownRule;
import dravezo.zen.Closedbox;
import dravezo.zen.OpenComplex;
import dravezo.zen.declaration.editor.DeclarationEditor;
import dravezo.zen.declaration.engine.DeclarationDriver;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.OPDESimpleStep;
import dravezo.zen.proofdriver.OPDException;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDStepInfoEnumeration;
import dravezo.zen.proofdriver.OPDSupport;
import dravezo.zen.proofdriver.OPDSupportPack;
import dravezo.zen.proofdriver.OPEExternalEditorDriver;
import dravezo.zen.proofdriver.OPLemmaRule;
import dravezo.zen.proofdriver.StepAttachmentException;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPEEmbeddedEditorAdapter;
import dravezo.zen.repeditor.OPEExternalStepEditor;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.repeditor.SententialRepEditor;
import dravezo.zen.representation.DiagrammaticRepresentationModel;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;
import dravezo.zen.stepeditor.SupportFace;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * A single (non-subproof) step of a proof, holding one embedded editor.
 */
public class SimpleStep extends Step implements SimpleStepFace, ActionListener,
                                                FocusListener, MouseListener {
   private static final long serialVersionUID = 1L;
   protected static boolean hideControlsWhenNotInFocus = true;
   /**
    * Set by removeNotify and cleared by addNotify, which then puts the step's editors back into
    * editorsPanel.
    */
   protected boolean _fTERemoved = false;
   /**
    * Model step behind this view. It is set to null by closingRepresentation, so methods that use
    * it must not run after closing.
    */
   protected OPDESimpleStep _fOPDESimpleStep = null;
   /**
    * Citations this step makes to other steps or subproofs. Created in the constructor before any
    * editor is added, and set to null on closing.
    */
   protected Support _fSupport;
   /**
    * Built only after the editor is installed, because it needs the model step's suggested
    * constants and constants vector.
    */
   protected StepLeftControls _fLeftControls = null;
   /**
    * Once true, focusGained ignores events and removeNotify stops reporting editor components that
    * are null.
    */
   private boolean _fClosing = false;
   /**
    * Held false while the constructor installs editors, so the firstStrike calls that editors make
    * then do not clear check marks.
    */
   private boolean respondToFirstStrike = true;

   private Container editorsPanel; // Contains only one editor.
   private Container westPanel; // Kept only to hold the _fLeftControls.
   private Container controlsPanel; // Currently empty.

   // The Grid bag Layout for the base panel.
   private GridBagLayout interPanelLayout = new GridBagLayout();

   // GridBagConstraints object used to align the west panel and step name.
   private GridBagConstraints gbConstraints = new GridBagConstraints();

   /**
    * Set true after a representation has been swapped in by installKeyboardAcceptor or
    * attachRepresentation. Set false when attachRepresentation discards an empty editor.
    */
   private boolean _fRepBlock = false;

    
   /**
    * Editor font size in points, 12 by default. setEditorSize changes it, later editors are
    * created at this size, and getPreferredSize scales the step height when it is below 12.
    */
   private int editorPointSize = 12;

   public static int top_pad = 3;
   public static int bottom_pad = 3;

   /**
    * Creates a newly initialized <code>SimpleStep</code>.
    *
    * @param _fSuperproof Superproof to which the step will belong.
    * @param opdeSimpleStep OPDESimpleStep underlying the newly created SimpleStep.
    * @param ruleTextVisible true if the rules of inference should be visible.
    * @param pnum Internal step number.
    */
   public SimpleStep(Proof _fSuperproof, OPDESimpleStep opdeSimpleStep,
                     boolean ruleTextVisible, int pnum) {
	  // A null initial driver makes the constructor ask the model for its default representation.
	  this(_fSuperproof, opdeSimpleStep, ruleTextVisible, pnum, null);
   }

   public SimpleStep(Proof _fSuperproof, OPDESimpleStep opdeSimpleStep,
                     boolean ruleTextVisible, int pnum, String initialDriver) {
      // The pane view is taken from the superproof, so the superproof must already be attached to
      // a view.
      super(_fSuperproof._fPev, opdeSimpleStep, _fSuperproof, ruleTextVisible);

      _fPnum = pnum ;
      // Transparent; the background is painted in paint()
	  setOpaque(false);

      // Prints a diagnostic trace but goes on building the step.
      if (_fSuperproof._fPev == null)
         new Exception().printStackTrace();
      _fOPDESimpleStep = opdeSimpleStep ;
      // The Support object must exist before addFace runs, because other methods read it as soon
      // as the editor is live.
      _fSupport = new Support(this);

      // This step's BorderLayout holds interPanel (west panel plus editor) at WEST and the right
      // controls at EAST.
      setLayout(new BorderLayout());

	  // The containers for the editor and for the left controls
	  editorsPanel = new Container();
	  // Stays empty until the left controls are added near the end of the constructor.
	  westPanel = new Container();

	  // Add the BorderLayout to the editors panel.
	  editorsPanel.setLayout(new BorderLayout());
	  westPanel.setLayout(new GridBagLayout());
      // The right controls share the status object and rule text created by the superclass, and
      // show step numbers if the view currently does.
      _fRightControls = new StepRightControls(_fStatusObject,
									_fRTVisible,
									_fRuleText,
									_fPev._fShowingStepNumbers,
                                            this);

      // Add the right panel which will hold the percentages panel and the right controls.
      Container splitPanel = new Container();
	  splitPanel.setLayout(new BorderLayout());
	  // Put at the SOUTH of splitPanel, under the right controls.
	  controlsPanel = new JPanel(new BorderLayout());
	        
	  splitPanel.add(_fRightControls, BorderLayout.CENTER);
	  splitPanel.add(controlsPanel, BorderLayout.SOUTH);

	  // Base panel that will hold the left and right panels.
	  Container interPanel = new Container() {
		private static final long serialVersionUID = 1L;

		@Override
		public Dimension getPreferredSize() {
            // The width shrinks with nesting: for example, an inset of 20 at depth 2 gives 500 -
            // 40 = 460. The height follows the children.
            Dimension d =
               new Dimension(500 - SimpleStep.this._fSuperproof.pLineInset * getProofDepth(),
                             super.getPreferredSize().height);
            // A step directly in the top proof loses another 15 pixels, so 460 becomes 445.
            if (SimpleStep.this._fSuperproof._fTopProof)
               d.width -= 15;
            return d;
         }
         @Override
         public Dimension getMinimumSize() {
            // Minimum and maximum equal the preferred size, so the enclosing layouts cannot
            // stretch or squeeze this panel.
            return getPreferredSize();
         }
         @Override
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
      };

	  interPanel.setLayout(interPanelLayout);

	  // The west and the editor panel both start at the leading edge.
	  gbConstraints.fill = GridBagConstraints.NONE;
	  // gbConstraints is a field because addFace, installKeyboardAcceptor, lastDataRemoved and
	  // updateDisplayedEditors reuse it to reset the editor cell's fill.
	  gbConstraints.anchor = GridBagConstraints.LINE_START;

	  // Keep it at the left and add to the base panel.
	  gbConstraints.weightx = 0;
	  gbConstraints.gridx = 0;
	  interPanel.add(westPanel, gbConstraints);

	  // Keep it at the left and add to the base panel.
	  gbConstraints.fill = GridBagConstraints.NONE;
	  gbConstraints.anchor = GridBagConstraints.LINE_START;
	  // Weight 1 gives the editor cell all spare horizontal space in interPanel.
	  gbConstraints.weightx = 1.0;
	  gbConstraints.gridx = 1;
	  // The same constraints object is later given each new editor's fill and reapplied to
	  // editorsPanel with setConstraints.
	  interPanel.add(editorsPanel, gbConstraints);

	  // Add the base panel to this step
	  add(interPanel, BorderLayout.WEST);

	  // Add the right panel which will hold the percentages panel and the right controls.
	  add(splitPanel, BorderLayout.EAST);

	  // Lets processMouseEvent receive mouse events on this step even though no mouse listener is
	  // registered on the step itself.
	  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
      addFocusListener(this);

	  // Add a mouse listener to the steps editorsPanel
	  editorsPanel.addMouseListener(this);

      // Editors installed during construction may call firstStrike. Suppressing the response keeps
      // any stored check marks.
      respondToFirstStrike = false;
      // addFace removes the earlier editors from editorsPanel on each call, so after the loop at
      // most the last usable representation is displayed.
      for (OPDStepInfoEnumeration e = _fOPDESimpleStep.getOPDSIEnumeration();
           e.hasMoreElements();) {
         // We only add one face, because there's only one OPDStepInfo,
         // and this mechanism doesn't allow multiple representations.
         addFace(e.getNextStepInfo(), true);
      }
      // No model representation was flagged as initial. A fresh one is created, attached and
      // started so the step has an editor to type into.
      if (_fInitialStepInfo == null) {
         OPDStepInfo opdStepInfo = null;
         try {
        	if( initialDriver==null )
				opdStepInfo = _fOPDESimpleStep.createNewRepresentation();
        	else
        		opdStepInfo = _fOPDESimpleStep.createNewRepresentation( initialDriver );
            _fOPDESimpleStep.attachRepresentation(opdStepInfo);

            _fOPDESimpleStep.startRepDriver(opdStepInfo);
            // The new face joins _fStepInfos only if the list is still empty, which keeps a single
            // representation.
            addFace(opdStepInfo, _fStepInfos.size() == 0);

         } catch (BeanNotCreatedException ex) {
            _fPev.ErrorDialog(ex.getMessage());
         } catch (StepAttachmentException ex) {
            _fPev.ErrorDialog(ex.getMessage());
         }
      }

      respondToFirstStrike = true;
      
      // The first flag is true only for a step in a subproof whose rule is the view's premise
      // rule.
      _fLeftControls = new StepLeftControls(!_fSuperproof._fTopProof
                                                && _fRuleText._fRule == _fPev._fPremiseRule,
	                                        _fOPDESimpleStep.getSuggestedConstants(),
                                            _fOPDESimpleStep.getConstantsVector(),
                                            this);
      
      // Vertical fill lets the left controls take the full height of their grid cell.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.VERTICAL;
      westPanel.add(_fLeftControls, gbc);  

      // Replaces the inherited paste-from-clipboard key binding with an action that only prints to
      // standard output. Menu pastes arrive through actionPerformed instead.
      getActionMap().put("paste-from-clipboard", new AbstractAction() {
		private static final long serialVersionUID = 1L;

	      public void actionPerformed(ActionEvent e) {
	        System.out.println("SimpleStep: PASTED!");
	      }
	   });
      invalidate();
   }

   /**
	* Initialize components of the step.
	*/
   public void init(boolean isFirst) {
      // The superclass is always initialised with false, whatever isFirst is.
      super.init(false);

      _fStatusObject.init();

      /** Choose the first step info, which appears to be installed by default.  */
      if (_fStepInfos.size() > 0)
         _fStepInfo = (StepInfo) _fStepInfos.elementAt(0);
      
      // Numbering is shown or hidden according to the view's current setting.
      _fLeftControls.setStepNumber(_fPnum, Boolean.valueOf(_fSuperproof._fPev._fShowingStepNumbers));
      
      /** Go through the OPDS for new Support packs. */
      
      OPDSupport opdSuppPacks = _fOPDESimpleStep.getSupport();

      // get support from the vector
      for (int i = 0 , n = opdSuppPacks.size(); i < n; ++i) {
         OPDSupportPack opdSupPack =
            (OPDSupportPack) opdSuppPacks.elementAt(i);

         try {
            SupportPack supPack = _fSuperproof.findSupport(opdSupPack, this);
            _fSupport.addSupport(supPack);
            // A bracketed citation also marks the cited subproof with a bracket, without nesting.
            if (supPack.isBracketed())
               supPack._fStep.setBracket(_fSupport, true, false);
         } catch (SupportNotFoundException ex) {
            if (opdSupPack.getOPDStep().isProof()) {
               new MessageDialog(this, "Interface Error",
                                 "Support proof " + opdSupPack +
                                    " not found for step " + getIndex());
            }
            else
               new MessageDialog(this, "Interface Error",
                                 "Support step " + opdSupPack +
                                    " not found for step " + getIndex());
         }
      }
      // A Declaration rule with a DeclarationEditor lets the rule fill the editor from the model.
      // This needs _fStepInfo to be set.
      if (_fOPDESimpleStep.getRule() != null 
    		  && "Declaration".equals(_fOPDESimpleStep.getRule().getInferredRepName())
    		  && _fStepInfo.getOPEEditor() instanceof DeclarationEditor)
      {
    	  _fOPDESimpleStep.getRule().initializeRepresentation(_fStepInfo);
      }
   }
   
   public OPEEmbeddedEditor getEmbeddedEditor() {
	   return _fStepInfo.getOPEEditor();
   }
   
   public StepLeftControls getStepLeftControls() {
	   return this._fLeftControls;
   }
   
   /**
    * Width is 600 minus the nesting inset. Height is scaled only for 10 or 11 point editors, since
    * sizes below 10 are treated as 10. For example, a 36 pixel height at 10 points becomes
    * 36*10/12 = 30.
    */
   public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      // Min size = 10 point font
      int pointSize = Math.max(10, editorPointSize); 
      if (pointSize < 12) 
    	  return new Dimension(600 - _fSuperproof.pLineInset * getProofDepth(),
    			           (int) (d.height*pointSize/12));
      return new Dimension(600 - _fSuperproof.pLineInset * getProofDepth(),
                           d.height);
   }

  
   /**
    * Returns false only when the editor forbids deleting the initial step and this step is the
    * first step of the top proof.
    */
   public boolean canRemoveStep() {
	  if (!_fPev._fPE.canDeleteInitialStep()) {
		  Vector steps = getTopProof().getSteps();
		  if (steps.size() > 0)
			  if (steps.get(0) == this)
				  return false;
	  }
	  return true;
   }

   public void paint(Graphics g) {
	   // While the view suppresses painting, nothing is drawn, not even children.
	   if (_fPev.doNotPaint) {
		   System.out.println("SimpleStep: Do not paint");
		   return;
	   }
	   // The step is non-opaque, so the gradient background is painted first and the children are
	   // painted on top by super.paint.
	   if (g instanceof Graphics2D && !isOpaque())
		   paintGradient((Graphics2D) g);

	   super.paint(g);
   }
   
   /**
    * Installs the editor for one model representation. It first clears editorsPanel and drops
    * default editors from the list. It returns early when there is no driver, or when the driver
    * is a default and another editor is already listed. addMe decides whether the new StepInfo
    * joins _fStepInfos.
    */
   private void addFace(OPDStepInfo opdStepInfo, boolean addMe) {
	  
	  OPERepDriver driver = (OPERepDriver)opdStepInfo.getDriver();
	  
      // Remove everything, because we can only have one representation
      for (Enumeration<StepInfo> en = _fStepInfos.elements(); en.hasMoreElements();) {
    	  StepInfo s = en.nextElement();
    	  if (s._fOPEStepEditor.isDefault())
    		  _fStepInfos.removeElement(s);
    	  editorsPanel.remove((Component) s._fOPEStepEditor);
      }
      
      // If it doesn't have a driver we can't do it
      if (driver == null)
         return;
      
      // Add a default editor only if there is no other
      if (driver.isDefault() && !_fStepInfos.isEmpty())
    	  return;
         
      OPEEmbeddedEditor opeStepEditor = null;
      
      opeStepEditor = (OPEEmbeddedEditor)
    		  driver.installRepEditor(null);
      
      
      // If the driver produced no editor, a trace is printed and no StepInfo is recorded for this
      // representation.
      if (opeStepEditor == null) {
         new Exception("SimpleStep could not install editor for " + driver).printStackTrace();
         return;
      }

      StepInfo stepInfo = new StepInfo(opdStepInfo, opeStepEditor);
      // Remembered as the fallback that installKeyboardAcceptor and lastDataRemoved return to.
      if (_fOPDESimpleStep.isInitialRepresentation(opdStepInfo)) {
         _fInitialStepInfo = stepInfo;
      }
      opeStepEditor.setStep(this);
      // The editor takes the proof editor's font, measured by this component's font metrics.
      opeStepEditor.changeFont(_fPev._fPE._fFont, getFontMetrics(_fPev._fPE._fFont), false);
      repaint();
      // All editors share the pane's single clipboard.
      opeStepEditor.setClipboard(PaneContentAbs._fClipboard);
      if (addMe)
    	  _fStepInfos.addElement(stepInfo);
      
      // Add it to the inter panel
		gbConstraints.fill = opeStepEditor.getGridBagFill() ;
		interPanelLayout.setConstraints( editorsPanel, gbConstraints );
      // Only adapter-based editors are put into editorsPanel here.
      if (opeStepEditor instanceof OPEEmbeddedEditorAdapter) {
    	 GridBagConstraints gbc = new GridBagConstraints();
    	 gbc.anchor = GridBagConstraints.EAST;
         editorsPanel.add((OPEEmbeddedEditorAdapter) opeStepEditor, BorderLayout.CENTER);
      }
      invalidate();
   }

   public Rectangle mainFrameBounds() {
      return mainFrameBounds(_fPev);
   }

   /**
    * Climbs the parent chain from the view to the first Frame or JFrame, or to the root if there
    * is none. The width is raised to at least 600, so a 480-wide window reports 600.
    */
   public Rectangle mainFrameBounds(ProofPaneView ppv) {
      Component c = ppv;
      while (!(c instanceof Frame || c instanceof JFrame) && null != c.getParent())
         c = c.getParent();
      Rectangle r = c.getBounds();
      r.width = Math.max(r.width, 600);
      return r;
   }

   public void prepareToPrint() {
      // Printing setup is delegated to the current editor; this needs _fStepInfo to be set.
      _fStepInfo._fOPEStepEditor.prepareToPrint();
   }

   public void donePrinting() {
      _fStepInfo._fOPEStepEditor.donePrinting();
   }

   /**
	* Let the step editor decide if it can be focused.
	*/
   public void demandFocus(Window window) {
      // Nothing happens when the step cannot be edited.
      if (_fAllowChanges)
         _fStepInfo._fOPEStepEditor.demandFocus(window);
   }

   public void addNotify() {
      // The peer must exist before children are re-added.
      super.addNotify();
      if (_fTERemoved) {
         _fTERemoved = false;
         // Puts back the editors detached by removeNotify, in list order.
         for (int i = 0, n = _fStepInfos.size(); i < n; ++i) {
        	Component comp = (Component) ((StepInfo)_fStepInfos.elementAt(i))._fOPEStepEditor;            
            editorsPanel.add(comp);
         }
         // If this step was the view's focus step when it was hidden, focus is requested again.
         if (_fPev._fFocusStep == this)
            requestFocus();
      }
   }

   public void removeNotify() {
      // Calls remove for each listed editor component. A null editor is reported unless the step
      // is closing.
      for (int i = 0, n = _fStepInfos.size(); i < n; ++i) {
         Component comp = (Component) ((StepInfo)_fStepInfos.elementAt(i))._fOPEStepEditor;
         if (comp == null && !_fClosing)
            System.out.println("SimpleStep.removeNotify: Null step editor");
         if (null != comp) {
        	remove(comp);
         }
      }

      // Tells the next addNotify to restore the editors.
      _fTERemoved = true;
      super.removeNotify();
   }

   public void setAuthorMode(boolean state) {
   }
   
   protected void setStepNumber(boolean flag)
	{
	  // Takes the next number from the view's shared counter, which is pre-incremented: after a
	  // reset to 0 the first step renumbered gets 1.
	  _fPnum = ++_fPev._fPnum;
	  _fRightControls.setShowStepNumbers(flag);
	  _fRuleText.setUpSize();
	  _fLeftControls.setStepNumber(_fPnum, Boolean.valueOf(flag));
	  // The last step of the top proof sets the bullet width from its number's digit count, for
	  // example 12 gives a width of 2.
	  if (((Proof)getTopProof()).getLastStep() == this)
		  ((Proof)getTopProof()).setBulletWidth(String.valueOf(_fPnum).length());
   }
   
   protected void setStepNumberLight()
   {
	   // Renumbers only the left controls, leaving the right controls and rule text untouched.
	   _fPnum = ++_fPev._fPnum;
	   _fLeftControls.setStepNumber(_fPnum);
   }
   
   protected void enableMousies(boolean mousies) {
      // Mouse and mouse-motion delivery are switched together, on the step and on its rule text.
      if (mousies) {
         enableEvents(  AWTEvent.MOUSE_EVENT_MASK
                      | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      } else {
         disableEvents(  AWTEvent.MOUSE_EVENT_MASK
                       | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      }
      _fRuleText.enableMousies(mousies);
   }

   public void processMouseEvent(MouseEvent e) {
      switch (e.getID()) {
      // A press is passed to the view only when it carries the step-selection modifier; other
      // presses are dropped here.
      case MouseEvent.MOUSE_PRESSED:
         if (_fPev.stepSelectionModifier(e))
            _fPev.processMouseEvent(e);
         break;
      case MouseEvent.MOUSE_RELEASED: 
         // The superclass handling runs first, then this step decides between selection, focus
         // change and citation.
         super.processMouseEvent(e);
         // On the focus step, or with the selection modifier, the release only feeds step
         // selection; the focus step cannot cite itself this way.
         if (isFocusStep() || _fPev.stepSelectionModifier(e)) {
            if (_fPev.stepSelectionModifier(e))
               _fPev.processMouseEvent(e);
         } else {
            // An existing multi-step selection is cleared instead of acting on the click.
            if (_fPev.selectionContainsSteps())
               _fPev.killProofSelection();
            else {
               // Alt-click moves the focus to this step and updates the view's slider.
               if (e.isAltDown()) {
                  changeFocusTo();
                  _fPev._fSlider.recalc(this);
               } else {
                  // The point starts in the event source's coordinates; getSupportLevel may
                  // translate it in place before locateRep uses it.
                  Point p = e.getPoint();
                  Step step = getSupportLevel(p);
                  if (null != step) {
                     StepInfo stepInfo = step.locateRep(p);
                     if (stepInfo != null) {
                       	// The citation is made by the view's focus step, not by this step, so
                       	// clicking a step cites it from whichever step is being edited.
                       	_fPev._fFocusStep.doSupport(step, stepInfo);
                     }
                  }
               }
            }
         }
         break;
      case MouseEvent.MOUSE_ENTERED:
         _fPev.processMouseEvent(e);
         break;
      }
   }

   protected Step getSupportLevel(Point p) {
      // A step marked as a support level answers for itself without translating the point.
      if (_fSupportLevel) {
         return this;
      }
      
      Point loc = getLocation();
      // Mutates the caller's point into superproof coordinates before handing it up.
      p.translate(loc.x, loc.y);
      return _fSuperproof.getSupportLevel(p);
   }

   public SupportFace getSupport() {
      return _fSupport;
   }
   
   /**
    * Toggles citation of the given step from this step. Nothing changes while focus is locked, or
    * for a premise-rule step. An existing citation removes its run (see supportToRemove);
    * otherwise a new run is added (see supportToAdd). Check marks are then cleared because support
    * changed.
    */
   public void doSupport(StepFace step, OPEStepInfo stepInfo) {
	   if (focusLocked)
		   return;
	   Step st = (Step)step;
      // Unless allowed, the very first step of the top proof can't be cited
     	if (!_fPev.canCiteInitialStep && !st.isProof() && st.getIndexInSuperproof() == 0 &&
    			st._fSuperproof._fTopProof)
             return;
    	
      if (_fRuleText._fRule != _fPev._fPremiseRule) {
            SupportPack supPack = _fSupport.getSupPack(st, (StepInfo) stepInfo);
            if (supPack != null) {
            	// A null list leaves support unchanged.
            	List supportToRemove = supportToRemove(st, supPack);
            	if (null == supportToRemove)
            		return;
            	Iterator<SupportPack> removeSupport = supportToRemove.iterator();
            	while (removeSupport.hasNext())
            		zotSupport(removeSupport.next());
            } else {
            	List<Step> supportToAdd = supportToAdd(st);
            	if (null != supportToAdd) {
            		Iterator<Step> newSupport = supportToAdd.iterator();
            		while (newSupport.hasNext()) {
            			// st now steps through the whole run, so each cited step is bracketed or
            			// highlighted in turn.
            			st = newSupport.next();
            			supPack = _fSupport.addSupport(st, ((StepInfo) st.getStepInfo()));
	                    // With a bracketing rule, citing a subproof brackets it; in every other
	                    // case the cited step is highlighted instead.
	                    if (_fRuleText._fRule.shouldBracketProofSupport() && step.isProof()) {
	                       supPack.setBracketed(true);
	                       st.setBracket(_fSupport, true, false);
	                    } else {
	                       supPack.setBracketed(false);
	                       st.setHilite(supPack, true, false, true);
	                    }
	                    // The right controls list citations only while numbers are shown.
	                    if (_fPev._fShowingStepNumbers) {
	                    	_fRightControls.supportChanged();
	                    	_fRightControls.repaint();
	                    }
	                    st.repaint();
            		}
            	}
            }
            // give up trying to recover lost support status. We pass a null
            // in the 'exceptFor' field because we want to clear maybe even
            // the current step. A step that has somehow checked out can lose
            // that status because of the support changes
            killCheckMarks(null); 
         }
         // Calls the superclass directly, bypassing this class's requestFocus override and its
         // menu recalculation.
         super.requestFocus();
      repaintTopProof();
   }

   /**
    * Works out which steps a click should cite. A simple step, or any step under a rule that does
    * not bracket proofs, is cited alone. Otherwise it collects consecutive uncited subproofs,
    * walking forward from the clicked one. For example, with [P1, P2, this] and nothing cited,
    * clicking P1 returns [P1, P2].
    */
   private List<Step> supportToAdd(Step sup) {
	   if(focusLocked)
		   return null;
	   ArrayList<Step> addSupport = new ArrayList<Step>();
	   if (!sup.isProof()) { // if just a step then we don't add too much
		   addSupport.add(sup);
		   return addSupport;
	   }
	   if (!_fRuleText._fRule.shouldBracketProofSupport()) {
		   addSupport.add(sup);
		   return addSupport;
	   }
	   
	   int index = sup.getIndexInSuperproof();
	   Step s = (Step) _fSuperproof._fSteps.get(index);
	   
	   // Stops at this step, at a simple step, or at a subproof that is already cited.
	   while (this != s && s.isProof() && !_fSupport.contains(s) &&
			   index < _fSuperproof._fSteps.size()) {
		   addSupport.add(s);
		   s = (Step) _fSuperproof._fSteps.get(++index);
	   }
	   // The run is accepted only if it reaches this step or joins an already cited subproof. With
	   // [P1, s, this], the walk stops at simple step s and the result is null.
	   if (this == s)
		   return addSupport;
	   if (s == this || (_fSupport.contains(s) && s.isProof()))
		   return addSupport;
	   // The bracketed support is malformed, so nothing is cited
	   return null;
   }
   
   /**
    * Works out which citations a click should remove. A simple step or non-bracketing rule removes
    * just the clicked pack. Otherwise it walks backward from the clicked subproof while the steps
    * are cited subproofs. For example, with [P1, P2, P3] all cited, clicking P2 removes P2 then P1
    * and leaves P3.
    */
   private List<SupportPack> supportToRemove(Step st, SupportPack pack) {
	   if(focusLocked)
		   return null;
	   ArrayList<SupportPack> supportToRemove = new ArrayList<SupportPack>();
	   
	   if (!pack._fStep.isProof()) {
		   supportToRemove.add(pack);
		   return supportToRemove;
	   }
	   if (!_fRuleText._fRule.shouldBracketProofSupport()) {
		   supportToRemove.add(pack);
		   return supportToRemove;
	   }
	   
	   int index = pack._fStep.getIndexInSuperproof();
	   Step s = (Step) _fSuperproof._fSteps.get(index);
	   // Walk backwards over the run of cited subproofs.
	   while (s.isProof() && _fSupport.contains(s)) {
		   // The pack added first is the one for the clicked step; later packs are looked up for
		   // each earlier step.
		   supportToRemove.add(pack);
		   s = (Step) _fSuperproof._fSteps.get(--index);
		   pack = _fSupport.getSupPack(s, (StepInfo) s.getStepInfo());
	   }
	   return supportToRemove;
   }
   
   private void zotSupport(SupportPack supPack) {
	  // Removes the citation, then clears both the highlight and the bracket on the cited step,
	  // since either may have been set.
	  _fSupport.removeSupport(supPack);
	  supPack._fStep.setHilite(supPack, false, false, false);
	  supPack._fStep.setBracket(_fSupport, false, false);
	  // The area right of the rule text is repainted only while the view's step counter is
	  // nonzero.
	  if (_fPev._fPnum != 0) {
		 Rectangle r = _fRuleText.getBounds();
		 Dimension d = getSize();
		 repaint(r.x + r.width, 0, d.width - (r.x + r.width), d.height);
	  }
	  supPack._fStep.repaint();
   }

   /**
    * Adds a view citation for each model support pack not yet represented, resolving the model
    * step through the top proof. Packs added this way are neither highlighted nor bracketed.
    */
   public void updateSupport() {
	   Enumeration<OPDSupportPack> r = _fOPDESimpleStep.getSupport().elements();
	   while (r.hasMoreElements()) {
		   OPDSupportPack p = (OPDSupportPack) r.nextElement();
		   if (!_fSupport.contains(p)) {
			   Step s = ((Proof) getTopProof()).stepFor(p.getOPDStep());
			   SupportPack supPack =  new SupportPack(s, s._fStepInfo, p);
			   _fSupport.addSupport(supPack);
		   }
	   }
   }
   
   /**
    * Removes every citation of a subproof, undoing its highlight and bracket.
    */
   public void clearProofSupport() {
	   Vector<SupportPack> v = _fSupport._fSupPacks;
	   for (int i = 0; i < v.size(); i++) {
		   SupportPack p = (SupportPack) v.get(i);
		   if (p._fStep.isProof()) {
			   _fSupport.removeSupport(p);
			   p._fStep.setHilite(p, false, false, false);
			   p._fStep.setBracket(_fSupport, false, false);
			   // Removal shifts the Vector, so the scan restarts from index 0 after each removal
			   // until no subproof citation remains.
			   i = -1;
			   if (_fPev._fPnum != 0) {
				   Rectangle r = _fRuleText.getBounds();
				   Dimension d = getSize();
				   repaint(r.x + r.width, 0, d.width - (r.x + r.width), d.height);
			   }
			   p._fStep.repaint();
		   }
	   }
   }

   /**
    * Records the highlight and nested flags. With nesting, the background call is made for each
    * listed representation; otherwise only for the pack's own one. Since setSuppBackground also
    * writes _fHilit, _fHilit ends up holding parity when at least one call is made.
    */
   protected void setHilite(SupportPack supPack, boolean polarity,
                            boolean nested, boolean parity) {
      _fHilit = polarity;
      _fWithinSupport = nested;
      if (nested) {
         for (int i = 0, n = _fStepInfos.size(); i < n; ++i) {
            setSuppBackground((StepInfo) _fStepInfos.elementAt(i), parity);
         }
      } else
         setSuppBackground(supPack._fStepInfo, parity);
   }

   /**
    * Only stores the flags; the Support argument is not used here.
    */
   protected void setBracket(Support support, boolean polarity, boolean nested) {
      _fBracket = polarity;
      _fWithinSupport = nested;
   }

   /**
    * The StepInfo argument is ignored; only _fHilit changes.
    */
   private void setSuppBackground(StepInfo stepInfo, boolean polarity) {
      _fHilit = polarity;
   }

   /**
    * For each step of the superproof except the last, clears its support-level flag and removes at
    * most one citation of it from this step, searching the citations from the end.
    */
   protected void killSupportWithinProof() {
		int n = _fSuperproof._fSteps.size();
		for(int i = 0; i < n - 1; i++) {
			Step step = (Step) _fSuperproof._fSteps.elementAt(i);
			step._fSupportLevel = false;
			for(int j = _fSupport.size() - 1; j > -1; --j) {
				SupportPack supPack = (SupportPack) _fSupport.elementAt(j);
				if (supPack._fStep == step) {
					zotSupport(supPack);
					break;
				} 
			}
		}
   }

   protected void killAllSupport() {
      // n is read once and the pack at index 0 is removed n times, because each removal shifts the
      // rest forward.
      for (int i = 0, n = _fSupport.size(); i < n; ++i) {
         SupportPack supPack = (SupportPack) _fSupport.elementAt(0);
         _fSupport.removeSupport(supPack);
         // Highlights are cleared only when this step is the view's focus step.
         if (_fPev._fFocusStep == this) {
            supPack._fStep.setHilite(supPack, false, false, false);
            supPack._fStep.repaint();
         }
      }
   }

   protected void stripSupport(Step s) {
      _fSupport.strip(s);
   }

   public void closingRepresentation() {
      // Set before tearing down, so focus events and removeNotify during closing are ignored.
      _fClosing = true;
      super.closingRepresentation();
      if (_fStepInfo != null) {
         _fStepInfo._fOPEStepEditor.closingRepresentation();
         _fStepInfo._fOPDStepInfo = null;
         _fStepInfo._fOPEStepEditor = null;
      }
      // After closing, the model step and citations are null; methods that use them must not be
      // called again.
      _fOPDESimpleStep = null;
      _fSupport = null;
   }

	/** Locks the focus on the rule element of this step. */
	public void lockFocus() {
	  // While locked, changeFocusTo, doSupport, rule changes and the support helpers do nothing.
	  // The rule popup and Edit menu are disabled to match.
	  focusLocked = true;
	  _fRuleText.disablePopup();
	  _fPev._fPE.setEditMenuEnabled(false);
	}
	
	/** Unlocks the focus on the rule element of this step. */
	public void unlockFocus() {
	  // Restores exactly what lockFocus disabled.
	  focusLocked = false;
	  _fRuleText.enablePopup();
	  _fPev._fPE.setEditMenuEnabled(true);
   }
   
   public boolean isFocusLocked() {
      return focusLocked;
   }
   
   /**
    * Unlocks focus if there is a request to unlock.
    */
   public boolean unlockFocusRequest() {
     // The rule text decides whether the lock may be released; only then is the step unlocked.
     if (!_fRuleText.relinquishFocusLock())
  	   return false;
     unlockFocus();
     return true;  
   }
	
	/**
	 * Changes the focus to this
	 */
	public void changeFocusTo() {
		changeFocusTo(false);
	}
	
	public void changeFocusTo(boolean force) {
		// A locked step cannot take focus.
		if (focusLocked)
			return;
		// A locked current focus step must agree to unlock before focus can leave it. It is cast
		// to SimpleStep, so the focus step must be one.
		if (_fPev._fFocusStep != null && ((Step)_fPev._fFocusStep).focusLocked)
			if (!((SimpleStep)_fPev._fFocusStep).unlockFocusRequest())
				return;
		
		Step oldFocus = null;
		// The rule popup moves and the editor takes keyboard focus only when focus actually
		// changes or force is set.
		if (_fPev._fFocusStep != this || force) {
			if (_fPev._fFocusStep != null) {
				oldFocus = (Step) _fPev._fFocusStep;
				oldFocus._fRuleText.deinstallRulePopup();
			}
			_fRuleText.installRulePopup(_fPev.getRulePopup());

			// Resets the editor's change flag as it takes focus.
			_fStepInfo._fOPEStepEditor.setChangeFF(false);
			if (_fStepInfo._fOPEStepEditor.getFocusListener() != null) {
				_fStepInfo._fOPEStepEditor.getFocusListener().requestFocus();
			}
		}
		// The superclass updates the view's focus bookkeeping even when the step was already
		// focused.
		super.changeFocusTo(force);
	}
   
	protected void markScope() {
     // Marks this step and lets the superproof mark the steps in its scope.
     _fMark = true;
     _fSuperproof.markScope(this);
	}

	protected void goingOutOfScope() {
     for (int i = 0; i < _fStepInfos.count; ++i)
        ((StepInfo) _fStepInfos.array[i])._fOPEStepEditor.goingOutOfScope();
	}
	
	protected void comingIntoScope(Collection seenHeadDrivers) {
     // Editors that answer true are added to the view's _fFocusInforms list.
     for (int i = 0; i < _fStepInfos.count; ++i) {
        if (((StepInfo) _fStepInfos.array[i])._fOPEStepEditor.comingIntoScope(seenHeadDrivers)) {
    	   _fPev._fFocusInforms.addElement(((StepInfo) _fStepInfos.array[i])._fOPEStepEditor);
        }
     }
	}
	
	protected void losingPEFocus() {
      for (int i = 0; i < _fStepInfos.count; ++i)
         ((StepInfo) _fStepInfos.array[i])._fOPEStepEditor.losingPEFocus();
	}
	
	protected void gainingPEFocus() {
      for (int i = 0; i < _fStepInfos.count; ++i)
         ((StepInfo) _fStepInfos.array[i])._fOPEStepEditor.gainingPEFocus();
	}
	
	/** When the initial focus step of the proof is first created. */
	protected void setInitialFocus() {
		// Order matters: the step becomes the view's focus before it is told it gained focus. The
		// superproof then updates, the step's own citations are highlighted, and the rule popup is
		// installed.
		_fPev._fFocusStep = this;
		((Step) _fPev._fFocusStep).gainingPEFocus();
	    _fSuperproof.changeFocusTo(this);
    	twiggleSupport(true, this);
        _fRuleText.installRulePopup(_fPev.getRulePopup());
        
	    // The first scope pass starts with no head drivers already seen.
	    comingIntoScope(new ArrayList());
	}
	
	public boolean canEditStep() {
		return _fAllowChanges;
	}
	
	public void aboutToSave(boolean pad) {
      // The pad flag is passed unchanged to each editor.
      for (int i = 0; i<  _fStepInfos.count; ++i)
         ((StepInfo) _fStepInfos.array[i])._fOPEStepEditor.aboutToSave(pad);
   }
	
	public void relinquishFocus() {
      // Stops this step from receiving key events.
      removeKeyListener(this);
   }

   public void twiggleSupport(boolean state, StepFace untilStep) {
      // Uses no bracket clearing.
      twiggleSupport(state, (Step) untilStep, false);
   }

   public void twiggleSupport(boolean state, Step untilStep, boolean clearBrackets) {
      // Highlights this step's own citations first, then the superproof handles its steps up to
      // untilStep.
      hiliteSupport(state, clearBrackets);
      _fSuperproof.twiggleSupport(state, untilStep);
   }

   protected void hiliteSupport(boolean state) {
      hiliteSupport(state, false);
   }

   /**
    * Non-bracketed citations get the highlight with parity equal to state. Bracketed ones are
    * skipped unless clearBrackets is set. In that case the cited proof's bracket support is
    * cleared, its bracket is set to state, and it is highlighted as well.
    */
   protected void hiliteSupport(boolean state, boolean clearBrackets) {
      for (int i = 0, n = _fSupport.size(); i < n; ++i) {
         SupportPack supPack = (SupportPack) _fSupport.elementAt(i);
         if (supPack.isBracketed()) {
            if (!clearBrackets)
               continue;
            else {
               ((Proof)supPack._fStep)._fBracketSupport = null;
               supPack._fStep.setBracket(_fSupport, state, false);
            }
         }
         supPack._fStep.setHilite(supPack, state, false, state);
         supPack._fStep.repaint();
      }
   }
    
   public void requestFocus() {
      // With steps selected and editing allowed, keyboard focus goes into the editor and the
      // method returns without the superclass request.
      if (_fPev.selectionContainsSteps()) {
         if (_fAllowChanges) {
            Component c = _fStepInfo._fOPEStepEditor.getFocusListener();
            if ( null != c )
               c.requestFocus();
            _fPev.recalcMenus();
            return;
         } else {
            // A read-only step in a selection lets its editor recalculate menus, then falls
            // through to the normal request.
            _fStepInfo._fOPEStepEditor.recalcMenus();
         }
      } else
         _fPev.recalcMenus();
      super.requestFocus();
   }

   protected void doCopyAsString(StringBuffer sb) {
      // A form feed separates this step's text from the previous step's when steps are copied as
      // one string.
      sb.append('\f');
      sb.append(_fStepInfo._fOPEStepEditor.getClipboardText());
   }

   public void focusGained(FocusEvent e) {
      // Temporary focus changes and a closing step are ignored.
      if (e.isTemporary() || _fClosing)
         return;
      // If another step is the view's focus step, keyboard focus is sent back there.
      if (_fPev._fFocusStep != null && _fPev._fFocusStep != this) {
         _fPev._fFocusStep.requestFocus();
         return;
      }
      // An editable step passes keyboard focus into its editor, unless steps are selected or the
      // editor offers no focus component.
      if (_fAllowChanges) {
         if (   _fPev.selectionContainsSteps()
             || _fStepInfo._fOPEStepEditor == null
             || _fStepInfo._fOPEStepEditor.getFocusListener() == null)
        	return;
         _fStepInfo._fOPEStepEditor.getFocusListener().requestFocus();
      }
   }

   public void focusLost(FocusEvent e) {
   }

   public void stepGainedFocus() {
      // Deferred to the event thread, so focus is corrected after the current event finishes. The
      // top proof's focus is cast to SimpleStep.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            StepFace f =
               _fSuperproof.getTopProof().getFocus();
            if (f != null && f != SimpleStep.this)
               ((SimpleStep) f).changeFocusTo(true);
         }
      });
   }   
   public void stepLostFocus() {
   }

   public void keyTyped(KeyEvent e) {
      super.keyTyped(e);
      
      // An event whose key code is 0 (VK_UNDEFINED) is consumed and goes no further.
      if (e.getKeyCode() == 0) {
         e.consume();
         return;
      }
      
      // Clears the Shift bit from the extended modifiers. Anything left means another modifier is
      // down: Shift alone gives 0, while Ctrl+Shift leaves the Ctrl bit and the event is consumed.
      if ((e.getModifiersEx() - (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)) != 0) {
         e.consume();
         return;
      }
      
      if (e.isConsumed() || !canEditStep())
         return;

      // A sentential editor is seeded with the typed character as its whole text.
      if (_shouldInstallKeyboardAccepter(e)) {
    	 OPEEmbeddedEditor ed = installKeyboardAcceptor();
    	 if (ed instanceof SententialRepEditor) {
    		 ((SententialRepEditor)ed).setText(new String(new char[] {e.getKeyChar()}));
    		 ed.setStep(this);
    	 }
      }
   }

   private boolean _shouldInstallKeyboardAccepter(KeyEvent e) {
      return true;
   }

   /**
    * Returns an editor that can take typing. A non-default current editor is returned if it is
    * sentential, and null otherwise. For a default editor, the model's initial text representation
    * is used. Without one, the new-editor popup is shown at (5, 5) and null is returned.
    */
   public OPEEmbeddedEditor installKeyboardAcceptor() {
      if (_fStepInfo != null && !_fStepInfo._fOPEStepEditor.isDefault()) {
         return _fStepInfo._fOPEStepEditor instanceof SententialRepEditor? _fStepInfo._fOPEStepEditor : null;
      }
      OPDStepInfo opdStepInfo = null;
      try {
         opdStepInfo = _fOPDESimpleStep.getInitialTextRep();
         if (null == opdStepInfo) {
        	JPopupMenu m = _fPev.getNewEditorPopupMenu();
        	if (m != null)
        		m.show(this, 5, 5);
            return null;
         }
      } catch (BeanNotCreatedException ex) {
         // After a creation error, opdStepInfo stays null, so the call below falls back to the
         // initial representation with the ambiguity icon.
         _fPev.ErrorDialog(ex.getMessage());
      }
      return installKeyboardAcceptor(opdStepInfo, null == opdStepInfo);
   }

   public OPEEmbeddedEditor installKeyboardAcceptor(String rep) throws BeanNotCreatedException {
      
      // A non-empty current editor is kept; it is returned only if it is sentential.
      if (_fStepInfo != null && !_fStepInfo._fOPEStepEditor.isEmpty()) {
            return _fStepInfo._fOPEStepEditor instanceof SententialRepEditor? _fStepInfo._fOPEStepEditor : null;
      }

      OPDStepInfo opdStepInfo = null;
      // The caller's name is mapped to the external representation name before the model creates
      // it.
      rep = _fPev._fPE.getExternalRepName(rep);

      try {
         opdStepInfo = _fOPDESimpleStep.createNewRepresentation(rep);
         if (null ==  opdStepInfo)
            return null;
      } catch (BeanNotCreatedException ex) {
         // A creation error is reported and opdStepInfo stays null, so the next call reverts to
         // the initial representation.
         _fPev.ErrorDialog(ex.getMessage());

      }
      return installKeyboardAcceptor(opdStepInfo);
   }
   
   public OPEEmbeddedEditor installKeyboardAcceptor(OPDStepInfo opdStepInfo)
   throws BeanNotCreatedException {
      // The icon is marked ambiguous when the model has no initial text representation.
      return installKeyboardAcceptor(opdStepInfo, null == _fOPDESimpleStep.getInitialTextRep());
   }

   public OPEEmbeddedEditor installKeyboardAcceptor(OPDStepInfo opdStepInfo,
                                             boolean isAmbiguous) {
      // Refuses to change the editor when the focus step is the top proof's first step and that
      // step cannot be deleted.
      if (getTopProof().getSteps().get(0) == getFocusStep() && !_fPev._fPE.canDeleteInitialStep())
            return null;
      
	  // A rule that infers a different representation blocks the swap. For example, a rule
	  // inferring A keeps the current editor when B is requested, and that editor is returned only
	  // if it is sentential.
	  if (_fRuleText.getRule() != null &&
		  _fRuleText.getRule().getInferredRepName() != null &&
		 !_fRuleText.getRule().getInferredRepName().equals(opdStepInfo.getInternalRepName()))
				return _fStepInfo._fOPEStepEditor instanceof SententialRepEditor? _fStepInfo._fOPEStepEditor : null;

      try {
         // The current representation is detached before either branch, so the model's attachment
         // matches the one editor shown afterwards.
         _fOPDESimpleStep.detachRepresentation(_fStepInfo._fOPDStepInfo);
      } catch (StepAttachmentException ex) {
         _fPev.ErrorDialog("Uh-oh: StepAttachementException (1): " + ex.getMessage());
      }

      // A null target restores the remembered initial representation and its existing editor
      // instead of building a new one.
      if (opdStepInfo == null) {
         _fStepInfo = _fInitialStepInfo;
         try {
            _fOPDESimpleStep.attachRepresentation(_fStepInfo._fOPDStepInfo);
            _fStepInfo._fOPEStepEditor.displayIcon(isAmbiguous);
            return _fStepInfo._fOPEStepEditor;
         } catch (StepAttachmentException ex) {
            _fPev.ErrorDialog(ex.getMessage());
            return null;
         }
      }

      // remove the rule popup from the current focus step
      ((Step) _fPev._fFocusStep)._fRuleText.deinstallRulePopup();

      // back off from the step we've been building
      _fStepInfos.removeElement(_fStepInfo);
      remove((Component)_fStepInfo._fOPEStepEditor);

      try {
         _fOPDESimpleStep.attachRepresentation(opdStepInfo);
      } catch (OPDException ex) {
         _fPev.ErrorDialog(ex.getMessage());
      }
      // The driver must be started before it is asked for an editor.
      _fOPDESimpleStep.startRepDriver(opdStepInfo);

      OPERepDriver driver = (OPERepDriver) opdStepInfo.getDriver();
    
      {
         _fStepInfo = new StepInfo(opdStepInfo,
                                   (OPEEmbeddedEditor)driver.installRepEditor(null));
      }
      
      _fStepInfo._fOPEStepEditor.setStep(this);
      _fStepInfo._fOPEStepEditor.displayIcon(isAmbiguous);
      Font font = _fPev._fPE._fFont;
      _fStepInfo._fOPEStepEditor.changeFont(font, getFontMetrics(font), false);
      _fStepInfo._fOPEStepEditor.setEditorSize(editorPointSize);
      _fStepInfo._fOPEStepEditor.setClipboard(PaneContentAbs._fClipboard);
      _fStepInfos.addElement(_fStepInfo);
      
      // Clearing the panel first ensures only the new editor is displayed.
      editorsPanel.removeAll();
		gbConstraints.fill = _fStepInfo._fOPEStepEditor.getGridBagFill() ;
		interPanelLayout.setConstraints( editorsPanel, gbConstraints );      
	  editorsPanel.add((Component) _fStepInfo._fOPEStepEditor);

      _fRuleText.installRulePopup(_fPev.getRulePopup());
  		
      requestFocus();

      _fPev.recalcMenus();
      // Marks that a real representation is now installed.
      _fRepBlock = true;
      // Lays out the new editor at once, then marks the panel for a later layout pass.
      editorsPanel.validate();
      editorsPanel.invalidate();
      return _fStepInfo._fOPEStepEditor;
    }
    protected void deinstallStepEditor() {
    	try {
            // Detaches the model representation first, reporting failure in a dialog and
            // continuing.
            _fOPDESimpleStep.detachRepresentation(_fStepInfo._fOPDStepInfo);
         } catch (StepAttachmentException ex) {
            _fPev.ErrorDialog("Uh-oh: StepAttachementException (1): " + ex.getMessage());
         }

      // The focus step's rule popup is removed only if there is a focus step with rule text.
      if (_fPev._fFocusStep != null &&
    	    ((Step) _fPev._fFocusStep)._fRuleText != null)
    	   ((Step) _fPev._fFocusStep)._fRuleText.deinstallRulePopup();
    	// back off from the step we've been building
       _fStepInfos.removeElement(_fStepInfo);
       remove((Component)_fStepInfo._fOPEStepEditor);
       // _fStepInfo still refers to the removed editor, so this re-displays it; revertStepEditor
       // follows with attachRepresentation to install a replacement.
       updateDisplayedEditors();
    }

	public OPDStepInfo createNewRepresentation( String name ) throws BeanNotCreatedException
	{
		return _fOPDESimpleStep.createNewRepresentation( name );
	}

	/**
	 * Builds a StepInfo for a new representation given its internal name, without attaching it to
	 * the model; callers pass the result to attachRepresentation. oldStepEditor goes to the
	 * driver's installRepEditor. The editor is bound to the PE focus step, which may not be this
	 * one. Returns null after a dialog on creation failure or when there is no driver.
	 */
	public OPEStepInfo createNewStepInfo( String intRepName, OPEEmbeddedEditor oldStepEditor )
	{
        OPDStepInfo opdStepInfo = null;
        try {
    			opdStepInfo = _fOPDESimpleStep.createNewRepresentation( _fPev._fPE.getExternalRepName( intRepName ) );
        } catch ( BeanNotCreatedException ex ) {
           _fPev.ErrorDialog( "Uh-oh: createNewRepresentation throws BeanNotCreatedException: "+ex.getMessage() );
           return null;
        }
    			OPERepDriver driver = (OPERepDriver) opdStepInfo.getDriver();
    			if ( driver != null ) {
				((OPDRepDriver) driver).initDriver(_fOPDESimpleStep.getProofDriver());
    				_fOPDESimpleStep.startRepDriver(opdStepInfo);
				OPEEmbeddedEditor opeStepEditor = (OPEEmbeddedEditor) driver.installRepEditor(oldStepEditor);
				opeStepEditor.setStep(getPEFocusStep());
				return new StepInfo(opdStepInfo, opeStepEditor);
    			}
    	       _fPev.ErrorDialog("Uh-oh: no driver for new representation");
    	       new Exception("Uh-oh: no driver for new representation").printStackTrace();
    			return null;
	}
	
	public boolean isExternalEditor(String  intRepName) {
		// Looks up the bean registered under the external name. true means its bean class is an
		// external-editor driver, which changeRuleTo replaces with a Default editor.
		OpenComplex openComplex =  Closedbox.GetCurrentBoxServices().getOpenComplexByName(_fPev._fPE.getExternalRepName(intRepName));
		return OPEExternalEditorDriver.class.isAssignableFrom(openComplex.getBeanClass());
	}
	
	/**
	 * Returns the internal names of the representations in use, or null if there are none.
	 */
	public List<String> getRepresentations(boolean excludeUnedited) {
		// Stays null, not an empty list, when no representation qualifies.
		ArrayList<String> result = null;
		Enumeration<StepInfo> e = _fStepInfos.elements();
		for (; e.hasMoreElements();) {
			StepInfo stepInfo = e.nextElement();
			// With excludeUnedited set, editors not yet edited are skipped.
			if (excludeUnedited && stepInfo._fOPEStepEditor.isUnedited())
				continue;
			
			if (null == result)
				result = new ArrayList<String>();
			result.add(((OPDStepInfo)stepInfo._fOPDStepInfo).getDriver().getInternalRepName());
		}
		return result;
	}

   /**
    * Makes stepInfo the step's single current representation. An empty current editor, or a
    * DeclarationEditor, is closed and detached first. The new representation is then attached to
    * the model, empty editors are dropped from the list, and the new one is displayed and focused.
    * Detaching before attaching keeps the model showing one representation.
    */
   public void attachRepresentation(OPEStepInfo stepInfo) {
      if (isEmpty()) {
         _fStepInfos.removeElement(_fStepInfo);
         editorsPanel.remove((Component)_fStepInfo._fOPEStepEditor);
         _fRuleText.deinstallRulePopup();
         if (_fStepInfo != null) {
            _fStepInfo._fOPEStepEditor.closingRepresentation();
            try {
               _fOPDESimpleStep.detachRepresentation(_fStepInfo._fOPDStepInfo);
            } catch (StepAttachmentException ex) {
               _fPev.ErrorDialog("Uh-oh: detachRepresentation throws StepDetachementException (1): "
                                 + ex.getMessage());
            }
         }
         // Marks that no real representation remains once the empty editor is gone.
         _fRepBlock = false;
      }

      // A DeclarationEditor is replaced even when it has content.
      if (_fStepInfo != null && _fStepInfo._fOPEStepEditor instanceof DeclarationEditor)
      {
          _fStepInfos.removeElement(_fStepInfo);
          _fStepInfo._fOPEStepEditor.closingRepresentation();
          _fRuleText.deinstallRulePopup();
          try
          {
              _fOPDESimpleStep.detachRepresentation(_fStepInfo._fOPDStepInfo);
          }
          catch (StepAttachmentException ex)
          {
              _fPev.ErrorDialog("Uh-oh: detachRepresentation throws StepDetachementException (2): " + ex.getMessage());
          }
          // Cleared so the code below installs the incoming StepInfo.
          _fStepInfo = null;
      }

      try {
         // With no model step, the attach is skipped with a console message and the view is still
         // updated.
         if(_fOPDESimpleStep != null)
            _fOPDESimpleStep.attachRepresentation(((StepInfo) stepInfo)._fOPDStepInfo);
         else
            System.out.println("SimpleStep: OPDESimpleStep is null");
      } catch (StepAttachmentException ex) {
         _fPev.ErrorDialog("Uh-oh: StepAttachementException (3):" + ex.getMessage());
         ex.printStackTrace();
      }

      // remove any empty editors
      for (Enumeration<StepInfo> en = _fStepInfos.elements(); en.hasMoreElements();) {
         StepInfo s = en.nextElement();
         if (s._fOPEStepEditor.isEmpty())
            _fStepInfos.removeElement(s);
      }

      _fStepInfo = (StepInfo) stepInfo;
      _fStepInfos.addElement(_fStepInfo);
      Font font = _fPev._fPE._fFont;
      _fStepInfo._fOPEStepEditor.changeFont(font, getFontMetrics(font), false);
      _fStepInfo._fOPEStepEditor.setClipboard(PaneContentAbs._fClipboard);
      
      _fRuleText.installRulePopup(_fPev.getRulePopup());
      
      // The new editor is told it has focus and comes into scope with no head drivers seen yet. If
      // it asks to be informed, it joins the view's _fFocusInforms.
      _fStepInfo._fOPEStepEditor.gainingPEFocus();
      if (_fStepInfo._fOPEStepEditor.comingIntoScope(new ArrayList()))
         _fPev._fFocusInforms.addElement(_fStepInfo._fOPEStepEditor);
      
      updateDisplayedEditors();
      validate();
      repaint();
      requestFocus();
      // Marks that a real representation is now installed.
      _fRepBlock = true;
   }
   
   public OPEEmbeddedEditor detachRepresentation(OPEEmbeddedEditor stepEditor) {
	   return null;
   }
   
   public void revertStepEditor() {
	  // Uses the same first-step guard as installKeyboardAcceptor.
	  if (getTopProof().getSteps().get(0) == getFocusStep() && !_fPev._fPE.canDeleteInitialStep())
          return;
	  deinstallStepEditor();
	  // Reverting also resets the rule to the unknown rule before the Default editor is attached.
	  _fOPDESimpleStep.changeProofRule(new SDUnknownRule());
	  StepInfo stepInfo = (StepInfo) createNewStepInfo("Default", null);
	  attachRepresentation(stepInfo);
      // Clears check marks and the step selection, since the content has changed.
      firstStrike(null, (KeyEvent)null);
   }
   
   /**
    * Replaces the panel contents with the current editor at the stored point size and its own
    * fill. The superproof is revalidated because the step's height may change.
    */
   protected void updateDisplayedEditors() {
      editorsPanel.removeAll();

      _fStepInfo._fOPEStepEditor.setEditorSize(this.editorPointSize);
		gbConstraints.fill = _fStepInfo._fOPEStepEditor.getGridBagFill() ;
		interPanelLayout.setConstraints( editorsPanel, gbConstraints );
		
	  editorsPanel.add((Component) _fStepInfo._fOPEStepEditor);

      _fSuperproof.validate();
      _fSuperproof.repaint();
   }

	public void editorClosing( OPERepEditor editor ) {
	}

	public void firstStrike( OPERepEditor editor ) {
	    // During construction, check marks are kept; the step selection is still cleared and the
	    // proof repainted.
	    if (respondToFirstStrike)
	        killCheckMarks(findStepInfo(editor));
	    _fPev.setStepSelectionEmpty();
	    repaintTopProof();
	}

	public void firstStrike(OPERepEditor editor, KeyEvent e) {
		// A key event for VK_R returns before anything is cleared.
		if (e != null && e.getKeyCode() == KeyEvent.VK_R)
		   return;
	    firstStrike(editor);
	}

	private StepInfo findStepInfo(OPERepEditor editor) {
		// Matches by identity; returns null when the editor is not listed.
		for (int i = 0, n = _fStepInfos.size(); i < n; ++i) {
			if (((StepInfo) _fStepInfos.elementAt(i))._fOPEStepEditor == editor) {
				return (StepInfo) _fStepInfos.elementAt(i);
			}
		}
		return null;
	}

	public void lastDataRemoved( OPERepEditor editor ) {
		// Acts only when the emptied editor is the current one and is not the initial
		// representation. The step then goes back to the initial representation with a freshly
		// installed editor.
		if (_fStepInfo._fOPEStepEditor == editor
			 && _fStepInfo._fOPDStepInfo != _fInitialStepInfo._fOPDStepInfo) {
			_fStepInfos.removeElement(_fStepInfo);
			remove((Component)_fStepInfo._fOPEStepEditor);
			((Step) _fPev._fFocusStep)._fRuleText.deinstallRulePopup();
			_fStepInfo._fOPEStepEditor.closingRepresentation();
			try {
				_fOPDESimpleStep.detachRepresentation(_fStepInfo._fOPDStepInfo);
			} catch (StepAttachmentException ex) {
				_fPev.ErrorDialog("Uh-oh: StepDetachementException (2): " + ex.getMessage());
			}
	
			// The initial StepInfo is reused, but its editor is replaced by a new one from the
			// restarted driver.
			_fStepInfo = _fInitialStepInfo;
			try {
	            _fOPDESimpleStep.attachRepresentation(_fStepInfo._fOPDStepInfo);
			} catch (StepAttachmentException ex) {
				_fPev.ErrorDialog("Uh-oh: StepAttachementException (3): " + ex.getMessage());
	        }
	        
	        _fOPDESimpleStep.startRepDriver(_fStepInfo._fOPDStepInfo);
	        OPERepDriver driver = (OPERepDriver) _fStepInfo._fOPDStepInfo.getDriver();
        	_fStepInfo._fOPEStepEditor = (OPEEmbeddedEditor)
               driver.installRepEditor(null);
	        		
	        _fStepInfo._fOPEStepEditor.setStep(this);
			Font font = _fPev._fPE._fFont;
			_fStepInfo._fOPEStepEditor.changeFont(font, getFontMetrics(font), false);
               
			_fStepInfo._fOPEStepEditor.setEditorSize(editorPointSize);

	        _fStepInfos.addElement(_fStepInfo);
	        
	        gbConstraints.fill = _fStepInfo._fOPEStepEditor.getGridBagFill() ;
			interPanelLayout.setConstraints( editorsPanel, gbConstraints );
    
	        editorsPanel.add((Component)_fStepInfo._fOPEStepEditor);

	        _fRuleText.installRulePopup(_fPev.getRulePopup());
	        requestFocus();
	        _fPev.recalcMenus();
		}
	}

	public void changeRuleTo(Object o) {
	   // The argument must be an OPDInferenceRule; any other object throws ClassCastException.
	   changeRuleTo((OPDInferenceRule) o);
	}

	/** Unique id.  */
	public String getIndex()
	{
	  // Joins the superproof's index and this step's position with no separator: index "1" and
	  // position 2 give "12". A step missing from its superproof gets position -1, giving "1-1".
	  String s = null != _fSuperproof?
					(
					 null != _fSuperproof._fSteps?
					  _fSuperproof.getIndex() +  String.valueOf( _fSuperproof._fSteps.indexOf( this ) )
					: "<null _fSuperproof._fSteps>")
					: "<null _fSuperproof>" ;
	  return s ;
	}

	public void setDefault(Object o) {
		// Only the current editor matters; this step then stops listening for keys.
		if (o == _fStepInfo._fOPEStepEditor) {
			removeKeyListener(this);
		}
	}

	/**
	 * Clears the check marks.
	 */
	protected void killCheckMarks(StepInfo stepInfo) {
	  // The status object is cleared before the superclass clears the marks.
	  clearStatusObject();
      super.killCheckMarks(stepInfo);
	}
	
	/**
	 * Changes this step's rule if canChangeRuleTo allows it. When the old and new rules differ on
	 * bracketing proof support, citations of subproofs are converted or cleared. An empty editor
	 * whose representation does not fit the rule is replaced. The rule then initialises the
	 * representation, check marks are cleared, and the rule text and menus are updated.
	 */
	protected void changeRuleTo(OPDInferenceRule rule)
	{
      StepInfo stepInfo = null;
      if (canChangeRuleTo(rule)) {
         if (_fOPDESimpleStep != null) {
			_fOPDESimpleStep.changeProofRule(rule);
			String repName = rule.getInferredRepName();

			// _fRuleText still holds the old rule here, so this compares the old and new
			// bracketing behaviour.
			if (_fRuleText._fRule.shouldBracketProofSupport() != rule.shouldBracketProofSupport()) {
			   if (interchangeBracketAndCitations) {
			      Iterator<SupportPack> itr = _fSupport._fSupPacks.iterator();
			      Hashtable<Step, SupportPack> proofSupport = new Hashtable<Step, SupportPack >();
			      while (itr.hasNext()) {
			        SupportPack p = itr.next();
			        if (p._fStep.isProof()) {
			           // Each subproof citation flips between bracketed and highlighted to match
			           // the new rule.
			           p.setBracketed(!p.isBracketed());
			           p._fStep.setBracket(_fSupport, p.isBracketed(), false);
			           p._fStep.setHilite(p, !p.isBracketed(), false,
							                    !p.isBracketed());
			           p._fStep.repaint();
			           proofSupport.put(p._fStep, p);
			        }
			      }
			      // Under a bracketing rule, only the run of cited subproofs just above this step
			      // is kept. With [P0, P1, s, P3, P4, this] and P1, P3, P4 cited, the walk keeps
			      // P4 and P3, hits uncited s, then drops P1. Position 0 is not visited.
			      if (rule.shouldBracketProofSupport()) {
			         boolean noMo = false;
			         for (int i = _fSuperproof._fSteps.indexOf(this) - 1; i > 0; i--) {
			          Step s = (Step) _fSuperproof._fSteps.get(i);
			          if (!proofSupport.containsKey(s))
			             noMo = true;
			          else if (noMo){
			             _fSupport.removeSupport((SupportPack)proofSupport.get(s));
			             s.setBracket(null, false, false);
			             s.setHilite(null, false, false, false);
			             s.repaint();
			          }
			         }
			      }
			      
			   } else
			      clearProofSupport();
			}
			// The editor may be replaced only if there is none or it is empty or unedited.
			boolean canBeErased = _fStepInfo == null;
			if (!canBeErased)
				canBeErased = _fStepInfo._fOPEStepEditor == null;
			if (!canBeErased)
				canBeErased = _fStepInfo._fOPEStepEditor.isEmpty() || _fStepInfo._fOPEStepEditor.isUnedited();
			
         if (null != repName &&
         			 canBeErased &&
					 !rightType(repName))
            {
            // A representation handled by an external editor gets a Default embedded editor
            // instead.
            if (isExternalEditor(repName))
               stepInfo = (StepInfo) createNewStepInfo("Default", null);
            else
               stepInfo = (StepInfo) createNewStepInfo(repName, null);
            attachRepresentation(stepInfo);
         }
         // When no new editor was made, the rule initialises the current one.
         if (stepInfo == null)
            stepInfo = _fStepInfo;
         
         // Reset the false flag of a declaration driver
         if (stepInfo.getOPDStepInfo().getDriver() instanceof DeclarationDriver)
         {
        	 ((DeclarationDriver) stepInfo.getOPDStepInfo().getDriver())
									   .setIsFalse(false);
         }
         
         rule.initializeRepresentation(stepInfo);
         firstStrike(null, (KeyEvent)null);
       }
       // Runs whenever the change is allowed, even with no model step.
       _fRuleText.setRule(rule, true, true);
       _fPev.recalcMenus();
    }
  }

  private boolean rightType(String repName) {
  	// With no current representation, nothing matches.
  	if (_fStepInfo == null)
  		return false;
	return repName.equals(_fStepInfo._fOPDStepInfo.getInternalRepName());
  }

  private boolean canChangeRuleTo(OPDInferenceRule rule) {
	// A locked step refuses rule changes.
	if (focusLocked)
	    return false;
    String inferred = rule.getInferredRepName();
    // Premise steps keep their rule. Otherwise the change is allowed when the rule infers no
    // representation or the current one, or when there is no editor or it is empty. For example, a
    // non-empty editor for A refuses a rule that infers B.
    return _fOPDESimpleStep.getRule() != _fPev._fPremiseRule
            && (inferred == null
                || inferred.equals(_fOPDESimpleStep.getRepresentation().getInternalRepName())
                || _fStepInfo == null
                || _fStepInfo._fOPEStepEditor == null
                || _fStepInfo._fOPEStepEditor.isEmpty());
  }

	public void setEditorSize(int points) {
   	// Stored so editors installed later get the same size.
   	editorPointSize = points;
   	_fStepInfo._fOPEStepEditor.setEditorSize(points);
   	_fRuleText.setEditorSize(points);
	}

	protected void changeFont(Font font, FontMetrics fm) {
		_fStepInfo._fOPEStepEditor.changeFont(font, fm, false);
	}

	public void setChangeFF(boolean state) {
	    _fStepInfo._fOPEStepEditor.setChangeFF(state);
	}

	protected OPDInferenceRuleList getRules() {
	    return _fPev.getRules();
	}
	
	/** Steps have to implement this method to determine their check
	 * mark status. */
	public synchronized OPDStatusObject checkStep() {
      // The superproof's marks become dirty before this step is rechecked.
      _fSuperproof.checkMarksDirty();
      // An already verified step (status 1) is checked again and the checker's result is returned
      // directly, skipping the editor update below.
      if (_fStatusObject._fOPDStatusObject._fCheckMarkStatus == 1)
      {
	    _fPev._fStatusBar.newCompletion(this);
		return _fOPDESimpleStep.checkRule(_fPev._fStatusBar);
	  }
      
      // Otherwise a clear status is shared by this step's status object and the status bar before
      // the check runs.
      OPDStatusObject opdStatusObject = _fOPDESimpleStep.getClearOPDStatus();
      _fStatusObject.setStatusObject(opdStatusObject);      
      _fPev._fStatusBar.setStatusObject(opdStatusObject);
      _fPev._fStatusBar.newCompletion(this);
      OPDStatusObject status = null;
      status = _fOPDESimpleStep.checkRule(_fPev._fStatusBar);
      // A check still in progress shows a spinner.
      if (_fOPDESimpleStep.getOPDStatusObject()._fProgress != null)
         _fStatusObject.showSpinner();
      // The checker may supply data for a new representation. It is installed and the step is
      // checked again recursively.
      Object newInfo = status.getNewDriverInfo();
      if (newInfo != null)
      {
          // The rule's inferred representation wins; the status's is used when the rule names
          // none.
          String repName = _fOPDESimpleStep.getRule().getInferredRepName();
          if (repName == null)
            repName = status.getInferredRepName();
          
          OPEEmbeddedEditor editor = null;
          // This is the only case when it should be embedded.
          if (newInfo instanceof DiagrammaticRepresentationModel)
          {
              DiagrammaticRepresentationModel parent = ((DiagrammaticRepresentationModel) newInfo).getParentModel();
              if (parent != null)
                  editor = _fSuperproof.editorForModel(parent);
          }
          
          StepInfo stepInfo =
              (StepInfo) createNewStepInfo(repName, editor);
              ((StepDriverToStepEditorFace) stepInfo._fOPDStepInfo.getDriver()).setDriverInfo(
		          new Object[] { status.getNewDriverInfo() });
		      attachRepresentation(stepInfo);
	         _fOPDESimpleStep.getRule().initializeRepresentation(stepInfo);
	      firstStrike(null, (KeyEvent)null);
	      changeFocusTo(true);
	      checkStep();
      }
      _fStepInfo._fOPEStepEditor.setChangeFF(false);
      ((Proof) _fSuperproof.getTopProof()).repaint();
	  // Returns the stored status object, not the checker's return value.
	  return _fStatusObject._fOPDStatusObject;
	}
	
   /** Sets the given status object and repaints the proof. */
	public synchronized void pefinish(OPDStatusObject opdStatusObject) {
		// Stores the finished status and repaints the whole proof.
		_fStatusObject.setStatusObject(opdStatusObject);
	    repaintTopProof();
		
	}
	
	/**
	 * Resets the status from the given status object, or from the step's
	 * own one when none is given.
	 */
	public void resetCheckMarks(OPDStatusObject opdStatusObject) {
		if (opdStatusObject != null) {
			_fStatusObject.setStatusObject(opdStatusObject);
		} else
		    _fStatusObject.setStatusObject(_fOPDESimpleStep.getOPDStatusObject());
		// The editor's change flag is reset after the status is restored.
		_fStepInfo._fOPEStepEditor.setChangeFF(false);
	}

	public void actionPerformed(ActionEvent e) {

		// Lemma expansion needs this step to have checked out. It expands the lemma into proof
		// steps from this step's conclusion and citations, and inserts them into the superproof.
		// Citations of this step then move to the inserted conclusion step, and the view runs
		// doClear with this step as the only selected step.
		if ("EXPAND_LEMMA_COMMAND".equals(e.getActionCommand())) {
			if (_fStatusObject._fOPDStatusObject._fCheckMarkStatus != 1) {
				JOptionPane.showMessageDialog(null, "The claim made at this step must check out before \n" +
				"the referenced lemma can be expanded into the proof.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			List<OPDStep> sup = new ArrayList<OPDStep>();
			Enumeration<OPDSupportPack> en = _fOPDESimpleStep.getSupport().elements();
			while (en.hasMoreElements()) {
				OPDSupportPack p = (OPDSupportPack) en.nextElement();
				sup.add(p.getOPDStep());
			}
		    
			OPDRepDriver conclusion = _fOPDESimpleStep.getRepresentation().getDriver();
		    OPLemmaRule lemma = (OPLemmaRule) getRule(); 
		    OPDProof p = lemma.expandLemma(_fOPDESimpleStep.getProofDriver(), conclusion, (OPDStep[]) sup.toArray(new OPDStep[0]));
		    OPDStep conclusionStep = lemma.getSatisfier();
		    p.startRepDrivers();
		    ((DRProof) p).setSuperProof((DRProof) _fSuperproof.getOPDEStep());
		    for (int i = 0; i < p.getSteps().size(); i++) {
		    	((DRStep) p.getSteps().get(i)).setSuperProof((DRProof)_fSuperproof.getOPDEStep());
		    }
		    
		    new OPTermList();
 		    int index = _fSuperproof._fSteps.indexOf(this);
 		    index = _fSuperproof.insertProofSteps(p, index);
 		    
 		    // Find the inserted step holding the lemma's conclusion
 		    SimpleStep conclusionSimpleStep = null;
 		    // The inserted step whose model step is the lemma's satisfier receives the moved
 		    // citations; the last match wins.
 		    for (Iterator<Step> itr = _fSuperproof.getSteps().iterator(); itr.hasNext();) {
 		    	Step s = itr.next();
 		    	if (s instanceof SimpleStep &&
 		    			((SimpleStep) s)._fOPDESimpleStep == conclusionStep)
 		    		conclusionSimpleStep = (SimpleStep) s;
 		    }
 		    
 		    // Move citations of this step to the conclusion step
 		   for (Iterator<Step> itr = _fSuperproof.whoCites(this).iterator(); itr.hasNext();) {
 		    	Support sp = (Support) ((SimpleStep) itr.next()).getSupport();
 		    	sp.removeSupport(this, _fStepInfo);
 		    	sp.addSupport(conclusionSimpleStep, conclusionSimpleStep._fStepInfo);
 		    } 
 		    
 		    changeFocusTo(true);
 		   ProofPaneView view = _fPev;
		   // Both ends of the selection are this step, so doClear acts on it alone.
		   _fPev.pLastSelectedStep = this;
 		   view.pFirstSelectedStep = this;
		   _fPev.doClear();
			return;
		}
		
		String command = e.getActionCommand();
		// Cut, copy, clear and select-all are passed straight to the current editor.
		if ("CUT_CMD".equals(command)) {
			_fStepInfo._fOPEStepEditor.actionPerformed(e);
		} else if ("COPY_CMD".equals(command)) {
			_fStepInfo._fOPEStepEditor.actionPerformed(e);
		} else if ("PASTE_CMD".equals(command)) {
			// A default editor pastes through doPaste, which may install a text editor first.
			if (_fStepInfo._fOPEStepEditor.isDefault())
				doPaste();
			else {
				Transferable clip = PaneContentAbs._fClipboard.getContents(null);
				if (clip == null)
					return;
				// Clipboard contents holding proof steps are pasted by the view as steps, not as
				// text.
				if (clip.isDataFlavorSupported(ClipProof._fClipProofFlavor)) {
					_fPev.doPaste();
					return;
				}
				_fStepInfo._fOPEStepEditor.actionPerformed(e);
			}
			// The slider is recalculated after a paste that reaches this point; the early returns
			// skip it.
			_fPev._fSlider.recalc(getFocusStep());
		} else if ("CLEAR_CMD".equals(command)) {
			_fStepInfo._fOPEStepEditor.actionPerformed(e);
		} else if ("SELECT_ALL_CMD".equals(command)) {
			_fStepInfo._fOPEStepEditor.actionPerformed(e);
		} else if (_fPev._fProof.getFocus() != this) {
			return;
		} else if ("staticFeed".equals(command)) {
			doStaticFeedback();
		} else if (e instanceof VocabularyEvent) {
      	// A vocabulary event first makes sure an editor for the named representation is installed,
      	// then forwards the event to it. Creation errors are ignored.
      	try { 
      		OPEEmbeddedEditor keyboardAccepter =
      			installKeyboardAcceptor(((VocabularyEvent) e).getRepresentationName());
      		if (null != keyboardAccepter)
				keyboardAccepter.actionPerformed(e);
      	} catch (BeanNotCreatedException e1) {
      		// Ignored
      	}
		} else if (_fOPDESimpleStep != null) {
			// The event source is taken to be a rule menu item. Only a real rule, not a list
			// entry, changes the rule, without the checks or editor swap done by changeRuleTo.
			OPDInferenceRuleListItem item = ((RuleMenuItem) e.getSource())._fRule;
			if (item instanceof OPDInferenceRule) {
				_fOPDESimpleStep
					.changeProofRule((OPDInferenceRule) item);
				firstStrike(null, (KeyEvent)null);
				_fRuleText.setRule((OPDInferenceRule) item, true, true);
			}
		}
	}
	
	/**
	 * Pastes into a step with a default editor. Proof steps and non-string data go to the view's
	 * paste. A string installs a keyboard-accepting editor and becomes that editor's text when it
	 * is sentential.
	 */
	protected void doPaste() {
		Transferable clip = PaneContentAbs._fClipboard.getContents(null);
		if (clip == null)
		   return;
		DataFlavor[] flaves = clip.getTransferDataFlavors();
		if (clip.isDataFlavorSupported(ClipProof._fClipProofFlavor)) {
		   _fPev.doPaste();
		   return;
		}
		java.lang.Object o = null;
		try {
			// Reads the first offered flavor; read errors print a trace and abandon the paste.
			o = clip.getTransferData(flaves[0]);
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!(o instanceof String)) {
			_fPev.doPaste();
			return;
		}
		installKeyboardAcceptor();
		if (!(_fStepInfo._fOPEStepEditor instanceof SententialRepEditor))
			return;
		((SententialRepEditor) _fStepInfo._fOPEStepEditor).setText((String) o);
	}

   protected void linkupStatusObjectRuleDrivers() {
      checkForCorrectStatusRuleDriver();
   }

   private void checkForCorrectStatusRuleDriver() {
      if (_fStatusObject == null)
         return;
      if (_fStatusObject._fOPDStatusObject == null)
         return;
      if (_fStatusObject._fOPDStatusObject._fRuleDriver == null)
         return;
      // Replaces the status's rule driver with the one the current proof driver registers under
      // the same internal name. A missing registration sets it to null.
      String rname =
         _fStatusObject._fOPDStatusObject._fRuleDriver.getInternalRepName();
      OPDRuleDriver rd =
         _fSuperproof._fOPDEProof.getProofDriver().getRuleDriver(rname);
      if (rd != _fStatusObject._fOPDStatusObject._fRuleDriver)
         _fStatusObject._fOPDStatusObject._fRuleDriver = rd;
   }

	/**
	 * Do some feedback  on the current status of the step with respect
	 * to the check button
	 */
	public void doStaticFeedback() {
	   // Works only when the status has a rule driver. It creates an external feedback editor for
	   // the status, binds it to this step and shows it with the application icon. A creation
	   // error shows a dialog and nothing is shown.
	   OPDRuleDriver ruleDriver =
	  	_fStatusObject._fOPDStatusObject.getDriver();

		if (ruleDriver != null) {
			OPEExternalStepEditor  staticStepEditor = null;
			try {
			  staticStepEditor =
				(OPEExternalStepEditor)
				_fStatusObject._fOPDStatusObject.createStaticFeedbackEditor();
			} catch (BeanNotCreatedException ex) {
			   _fPev.ErrorDialog(ex.getMessage());
			}
			if (staticStepEditor != null) {
				staticStepEditor.setStep(this);
				staticStepEditor.setAuthorMode(_fPev._fPE._fAuthorMode) ;
				staticStepEditor.setFrameIcon(new ImageIcon(ApplicationSkeleton.getFrameIconURL()).getImage());
				staticStepEditor.show();
			}
		}
	}
	
	public void setPEState(int peState, int n) {
		_fOPDEStep.setPEState(peState, n);
		// The left controls show an assumption when the state is 1.
		_fLeftControls.isAssume(peState == 1);
	}
	
	public void boundDrag(Rectangle bnds, Point vp) {
		// The drag bounds start at the viewport point and take this step's size.
		Dimension d = getSize();
		bnds.x = vp.x;
		bnds.y = vp.y;
		bnds.width = d.width;
		bnds.height = d.height;
	}
	
	public boolean isEmpty() {
		// A step with no current representation counts as empty.
		if (_fStepInfo == null)
			return true;
		return _fStepInfo._fOPEStepEditor.isEmpty();
	}

	public boolean isUnaltered() {
		// True only with an empty editor, no citations and the unknown rule.
		return this.isEmpty() &&
		     _fSupport.isEmpty() &&
		     _fRuleText._fRule == _fPev._fUnknownRule;
	}
	
	public Class getEditorClass() {
		return _fStepInfo._fOPEStepEditor.getClass();
	}
	
	///////////////////////////////////////////////////////////////
	// MouseListener Interface which is used for when the mouse
	// has been clicked onto the Input panel.
	///////////////////////////////////////////////////////////////

	public void mouseClicked(MouseEvent e) {
		// Clicking the focus step's default editor opens the view's new-editor menu at the click
		// point.
		if (_fStepInfo._fOPEStepEditor.isDefault() && _fPev.getFocusStep() == this
				&& _fPev.getNewEditorPopupMenu() != null) {
               _fPev.getNewEditorPopupMenu().show((Component)e.getSource(), e.getX(), e.getY());
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
		// Events from editorsPanel reach processMouseEvent with points in editorsPanel's
		// coordinates.
		processMouseEvent(e);
	}

	public void mouseReleased(MouseEvent e) {
		processMouseEvent(e);
	}
}
