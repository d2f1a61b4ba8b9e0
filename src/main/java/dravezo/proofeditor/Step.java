package dravezo.proofeditor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;

import dravezo.util.OPPlatformInfo;
import dravezo.zen.proofdriver.OPDEStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofeditor.OPDEProofEditorFace;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPERepEditor;

public abstract class Step extends JPanel implements StepFace,
				    PESStepToEditorFace, KeyListener {

  private static final long serialVersionUID = 1L;
  public static boolean interchangeBracketAndCitations = true;
  public final static Color EVEN_COLOR = new Color(230, 230, 255);
  public final static Color ODD_COLOR = Color.WHITE;
  /*
    A Step is a class that can hold a Proof, an Assumption, or an Assertion
to the right of the turnstile. */
  protected boolean _fIsProof;
  protected boolean _fTopProof;
  protected boolean _fFitch;
  protected ProofPaneView _fPev;
  protected Step _fBracketCiter=null; //If this step is bracketed, this
				      //is a step that points to it.
  protected boolean _fSupportLevel = false;
  //Is the current step the bottom level of a Proof support tree?
  protected boolean _fWithinSupport = false; 
  //Is the step within a support tree?
  protected boolean _fHilit = false; //is this step hilit?
  protected boolean _fBracket = false; 
  //Is this step marked as part of a proof in Bracket format?
  protected OPDEStep _fOPDEStep;  //Note this can be null, but its not likely!  
  protected Proof _fSuperproof = null; 
  //This is the Proof in which this step directly resides.
  protected RuleText _fRuleText;
  protected StatusObject _fStatusObject;

  protected boolean _fRTVisible;
  protected int _fTPad;
  protected int _fBPad;
  protected boolean _fMark = false;
  protected LayoutManager _fLayout;
  protected int _fPnum;/* The proof number for this step,
			   0=NUM not requested */
  protected boolean _fAllowChanges = true;
  protected boolean _fCollapsed = false;
  protected boolean focusLocked=false;
  protected StepInfos _fStepInfos=new StepInfos();
  protected StepInfo _fStepInfo = null;
  protected StepInfo _fInitialStepInfo=null;
  protected StepRightControls _fRightControls=null;

  //brain constructor
  public Step(int x, int y, int width, int height, 
	      ProofPaneView pev, OPDEStep opdeStep, 
	      Proof superproof, boolean ruleTextVisible){
    // The position and size arguments are ignored; layout sets the bounds later.
    this(pev, opdeStep, superproof, ruleTextVisible);
  }

  public Step(ProofPaneView pev, OPDEStep opdeStep, 
	      Proof superproof, boolean ruleTextVisible){
    _fPev = pev; 
    _fOPDEStep = opdeStep;
    _fSuperproof = superproof;        
    _fFitch = false;
    _fRTVisible = ruleTextVisible;
    _fTopProof = false;
    _fTPad = 0; 
    //the amount of extra space at the top of a step (used for indent pad rows)
    _fBPad = 4; 
    //the amount of extra space at the bottom of a step
    setBackground(_fPev.getBackground());
    OPDInferenceRule rule;
    if (_fOPDEStep != null){
      rule = this._fOPDEStep.getRule();
    }else {
      rule = null;
    }
    // _fOPDEStep is dereferenced here regardless of the null check above, so a null step fails in
    // the constructor; the rule itself may still be null.
    _fRuleText = new RuleText(24, this, rule, _fRTVisible, !_fOPDEStep.isProof(), _fPev._fShowingStepNumbers); 

    // The status icon is shown only when the rule text is hidden, so the two never both carry the
    // status.
    _fStatusObject = new StatusObject(20, _fOPDEStep.getOPDStatusObject(), !_fRTVisible);
    _fStatusObject.setOpaque(false);
    
    // Needs _fStatusObject and _fRuleText already built, so this must stay the last step of the
    // constructor.
    _fRightControls = new StepRightControls(_fStatusObject, _fRTVisible, _fRuleText, _fPev._fShowingStepNumbers, this);
  }

  public void init(boolean isProof){
    _fIsProof = isProof;
  }

  /** @return - the OPDEStep associated with this step */
  public OPDEStep getOPDEStep(){
    return _fOPDEStep;
  }

  /** @return - the current OPEStepInfo for this step. */
  public OPEStepInfo getStepInfo(){
    return _fStepInfo;
  }

  /** @return - the OPDInferenceRule for the step */
  public OPDInferenceRule getRule(){
    return _fRuleText._fRule;
  }

  /**  A method that is used to inform a containing step that the proof 
    can be saved.*/
 
  public abstract void aboutToSave(boolean ordered);


  public void processMouseEvent( MouseEvent e){
    if( MouseEvent.MOUSE_RELEASED == e.getID()){
      if( this._fPev._fPE.setActivePane( this._fPev._fVP))
	this._fPev._fPE.refreshDisplay();
    }
  }

  public abstract void boundDrag(Rectangle r, Point pa);
  
  /**  A method that translates the the location of this step from its 
    coordinates to the StepsPane scroller coordinates.*/
 
  public Point convertToView(Container start, int x, int y){
    Point p = getLocation();
    x += p.x;
    y += p.y;

    // Stops at the step the walk started from or at a direct child of the ProofPaneView, adding
    // each parent's offset on the way up.
    if((this == start) || (getParent()==_fPev)){
      return new Point(x,y);
    }
    else {
      // Every other parent is assumed to be a Step, so a step placed in any other container throws
      // ClassCastException here.
      Step parentstep = (Step)(getParent());
      return parentstep.convertToView(start, x, y);
    }
  }

  /**
   * Depth-first search for s through nested proofs, adding each child's offset so the result is
   * relative to the first caller's origin; null when s is not in this subtree.
   */
  public Rectangle getStepBounds(StepFace s, int x, int y){
    if (this == s){
      return new Rectangle(x,y,getBounds().width, getBounds().height);
    }
    if (this.isProof()){
      Vector steps = ((Proof) this).getSteps();
      for (int i=0; i< steps.size(); i++){
	StepFace ss = (StepFace) steps.elementAt(i);
	Rectangle result=ss.getStepBounds(s, x+ss.getBounds().x, 
									 (y+ss.getBounds().y));
	if (null!=result ){
	  return result;
	}
      }
      return null;
    }
    else return null;
  }

  /** Paints the step background as a gradient from the row color to white. */
  protected void paintGradient(Graphics2D g) {
	  Point2D start = new Point2D.Float(1, 1);
	  Point2D end = new Point2D.Float((float)this.getWidth(), 0);
	  // Even step numbers, including 0 (unnumbered), get the tinted row color and odd ones white;
	  // highlighting overrides both.
	  Color c = (0==this._fPnum%2?EVEN_COLOR:ODD_COLOR);
	  if(this._fHilit)
		  c = PaneContentAbs.SUPPORT_COLOR;
	  Paint p = new GradientPaint(start, c, end, Color.white);
	  g.setPaint(p);
	  // One pixel short of the height, which leaves the bottom row unpainted.
	  g.fill(new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight()-1));
  }

  public void prepareToPrint(){
  
  }

  public void donePrinting(){
  }

  public abstract boolean canEditStep();
  
  
  public void demandFocus( Window w){
  
  }

  public abstract void doSupport(StepFace s, OPEStepInfo opeinfo);

  public void focusGained( FocusEvent e){
  }

  public void stepGainedFocus(){
  
  }
  
  public void stepLostFocus(){
  
  }

  /*******************************  Retrieving Own Context **************/
  public StepFace getNextStep(){
    // A step with no superproof is its own neighbour, so navigation from it stays put.
    if (_fSuperproof == null) {
      return this;
    }
    else {
      return _fSuperproof.getNextStep(this);
    }
  }

  public StepFace getPrevStep(){
    if (_fSuperproof == null){
      return this;
    }
    return _fSuperproof.getPrevStep(this); 
  }

  public boolean isTopPremise() {
    // Assumes a superproof exists; a top-level step throws NullPointerException here.
    return (_fSuperproof.getTopProof() == _fSuperproof && _fRuleText._fRule == _fPev._fPremiseRule);
  }

  public boolean isPremise() {
    return _fRuleText._fRule == _fPev._fPremiseRule;
  }

  public int getStepInProofLoc( int pos) {
    if (_fTopProof) {
      return pos;
    }
    else {
      // Adds this step's y offset and passes it upward until the top proof, giving the position in
      // top-proof coordinates.
      return _fSuperproof.getStepInProofLoc(pos+getLocation().y);
    }
  }

  public ProofFace getSuperproof(){
    return _fSuperproof;
  }
 
  public int getIndexInSuperproof(){
    int i;
    Vector v = _fSuperproof.getSteps();
    for (i=0; i<v.size(); i++){
      if (v.get(i) == this){
	return i;
      }
    }
    // -1 when this step is not among its superproof's steps.
    return -1;
  }


  public ProofFace getTopProof() {
    if (_fTopProof) {
      return (ProofFace) this;
    }
    return _fSuperproof.getTopProof();
  }

  public int getProofDepth(){
    if(_fSuperproof!=null){
      return (_fSuperproof.getProofDepth()+1);
    }
    else return 0;
  }

  public void recalcSlider() {
    _fPev._fSlider.recalc( _fPev.getFocusStep());
  }

  /*******************************  Fast Layout Methods **************/

  public int getTPad() {
    return _fTPad;
  }

  public abstract boolean isEmpty();

  public abstract boolean isUnaltered();

  public boolean isProof(){
    return _fIsProof;
  }

  public abstract void pefinish(OPDStatusObject ob);

  public abstract void relinquishFocus();
  
  public abstract boolean unlockFocusRequest();
  
  public void requestFocus() {
    // Removing first keeps the listener registered only once however often focus is requested.
    removeKeyListener(this);
    addKeyListener(this);
    if (OPPlatformInfo.WorkaroundWindowFocusFight() )
      super.requestFocusInWindow();
    else
      super.requestFocus();
  }

  public abstract void setChangeFF( boolean changed);
  
  public abstract void twiggleSupport( boolean set, StepFace sf);
  
  /*******************************  Lane Management *****************/
  
  /**  This method trolls through the repesenter infos to determing
    the OPEEmbeddedEditor containing mouse point. If no representation 
    can be found, null is returned.*/
  
  protected StepInfo locateRep( Point pt){
    int i,n = _fStepInfos.size();
    StepInfo stepInfo;
    for(i=0;i<n;i++){ //just do a simple s-search.
      stepInfo = (StepInfo)_fStepInfos.elementAt(i);
      if(stepInfo._fOPEStepEditor.contains(pt)){
	return stepInfo;
      }
    }
    return null;
  }
  
  public void changeFocusTo() {
    changeFocusTo(false);
  }

  public void changeFocusTo(boolean forceit) {
    // Recorded before the focus step is reassigned below, so the scroll at the end happens only on
    // a real change.
    boolean focusChanged = _fPev._fFocusStep != this;

    if ( _fPev._fFocusStep != this || forceit) { 
      //Inform the steps within the previous focus that focus is changing.
      int i;
      int n = _fPev._fFocusInforms.size();
      FocusInform fi = null;
      for (i=0; i<n; i++){
	fi = (FocusInform) _fPev._fFocusInforms.elementAt(i);
	fi.focusChanging();
      }
      // Each listener is told once and then dropped, so it must re-register on the next focus.
      _fPev._fFocusInforms.removeAllElements();
      // The old focus is saved before reassignment so it can be told to release focus and leave
      // scope.
      Step temp = (Step)_fPev._fFocusStep;
      _fPev._fFocusStep = this;
      _fPev.setStepSelectionEmpty();
      if (temp != null) {
	if (temp._fAllowChanges) {
	  temp.relinquishFocus(); } 
	this.removeKeyListener(this);
	temp.twiggleSupport( false, temp);
	temp.losingPEFocus();
	markScope();
	// Runs after markScope on the new focus, so scope marks are in place when the old step leaves
	// scope.
	temp._fSuperproof.goingOutOfScope( temp, this);
      }
     
      //Possibly turn off GoalPane highlights
      StepFace temp2 = _fPev._fGev.getFocusStep();
      if( temp2 != null){
        // The goal pane's focus step is assumed to always be a Goal.
        Goal goal = (Goal)temp2;
        goal.hiliteSatisfiers(false,true);
      }
      requestFocus();
      // Needs a superproof; only non-top steps can take focus through this path.
      _fSuperproof.changeFocusTo(this);
      //reevaluate the current lane
      twiggleSupport( true, this);
      _fPev._fStatusBar.setStatusObject(_fStatusObject._fOPDStatusObject);
      gainingPEFocus();
      _fSuperproof.doingIntoScope( new ArrayList());
      _fPev._fProof.clearMarks();
      _fPev._fGev.clearFocusStep();

    }
    setProofEditorAsActivePane();
    if( focusChanged)
      _fPev.scrollStepToVisible( this);
  }

  public void setProofEditorAsActivePane(){
    this._fPev._fPE.setActivePane( this._fPev._fPE._fpvp);
  }

  public void setGoalEditorAsActivePane(){
    this._fPev._fPE.setActivePane( this._fPev._fPE._fgvp);
  }

  public boolean isFocusStep() {
    return this == _fPev._fFocusStep;
  }

  public StepFace getFocusStep(){
    return _fPev._fFocusStep;
  }

  protected abstract void markScope();

  protected abstract void goingOutOfScope();

  protected abstract void comingIntoScope( Collection v);

  protected abstract void losingPEFocus();

  protected abstract void gainingPEFocus();

  /*******************************  Checking Assistance *************/

  protected void killCheckMarks( StepInfo stepinfo){
    //Clear out the check marks from the top.
    if (stepinfo != null){
       killCheckGraph( stepinfo);
    }  
    else{
      killCheckGraph();
    }
    localKillCheckMarks(this);
    _fPev._fProof.clearMarks();
    _fPev.clearGoalChecks();
    _fPev._fStatusBar.setStatusObject( null);
    _fPev.setDirty();
  }

  protected void localKillCheckMarks( Step s){
    Proof superproof = s._fSuperproof;
    // A step not found gives -1, clamped to 0 so the whole superproof is cleared.
    int i = Math.max( 0, superproof._fSteps.indexOf( s));
    int n = superproof._fSteps.size();
    // The clean flag avoids clearing the same proof twice; it is set again once the walk finishes.
    if (superproof.getCheckMarksClean()) {
      return;
    }
    // Clears this step and every later sibling, since their checks may depend on it; a subproof is
    // cleared from its first step down.
    for( ; i < n; i++){
      s = (Step)superproof._fSteps.elementAt(i);
      s.clearStatusObject();
      if (s._fIsProof) {
	localKillCheckMarks(((Proof)s)._fSteps.elementAt(0));
      }
    }
    superproof.checkMarksClean();
  }

  protected abstract void killAllSupport();

  protected void killCheckGraph(){
    int i,n = _fStepInfos.size();
    for( i = 0; i < n; i++){
      killCheckGraph(((StepInfo) _fStepInfos.elementAt(i)));
    }
  }

  private void killCheckGraph(StepInfo stepinfo){
    int i, n = stepinfo._fRevSupport.size();
    SimpleStep sstep = null;
    for (i=0; i<n; i++){
      sstep = (SimpleStep) stepinfo._fRevSupport.elementAt(i);
      // The mark stops repeated visits when the support graph has shared or cyclic paths; the
      // marks are cleared later through clearMarks.
      if (!sstep._fMark){
	sstep._fMark = true;
	sstep.clearStatusObject();
	sstep.killCheckGraph();
      }
    }
    //if the step is on the premise level, then the topproof will also need to be reset
    if (null != this._fSuperproof){
      if (!this._fSuperproof._fMark){
	this._fSuperproof._fMark = true;
	this._fSuperproof.killCheckGraph();
      }
    }
  }

  public void clearStatusObject(){
    OPDStatusObject obj = getStatusObject();
    if (obj != null){
      obj.closing();
      obj.dispose();
    }
    // The old status is closed and disposed before the driver's cleared status takes its place.
    _fStatusObject.setStatusObject(_fOPDEStep.clearOPDStatus());
  }

  public OPDStatusObject getStatusObject(){
    return _fStatusObject._fOPDStatusObject;
  }

  /**  This is the driver function that is used to analyze/check the step.*/

  public abstract OPDStatusObject checkStep();

  /**  Used to destroy the highlight and to bring up the status object should an error exist.*/

  protected abstract void resetCheckMarks( OPDStatusObject ob);

  /**  Called to set the numbers for the current step.*/

  protected abstract void setStepNumber(boolean rerepped);

  protected abstract void setStepNumberLight();

  public int getStepNumber() {
    return _fPnum;
  }

  protected void setBulletIcon(ImageIcon i, boolean changed){
  
  }
  //closingRepresentation() - should perform any actions necessary to shutdown 
  // this step's current representation. Default (here) is to have no action.
  public void closingRepresentation(){
    //default implementation for no action
  }
  
  /**  Sets the steps top and bottom padding. This is an arbitrary fixed value 
    applied to the top and bottom of the step. If either of the values has changed, 
    the step must redo its layout to accommodate the change.*/
	  
  protected void setPads( int tp, int bp) {
    int dh = 0;
    boolean redo = false;
    // A pad changed from 0 adds the new value, and a pad changed from nonzero adds the
    // difference; e.g. _fBPad 4 to 6 gives dh = 2.
    if (tp != _fTPad) {
      if (_fTPad == 0) {
	dh += tp;
      }
      else {
	dh += tp - _fTPad;
      }
      redo = true;
      _fTPad = tp;
    }
    if (bp != _fBPad) {
      if (_fBPad == 0) {
	dh += bp;
      } 
      else {
	dh += bp - _fBPad;
      }
      redo = true;
      _fBPad = bp;
    }
    if (redo) {
      Dimension d = getSize();
      setSize(d.width, d.height+dh);
      doLayout();
    }
  }

  /**  These functions are to make location details more accessible.*/

  public int x(){
    return getLocation().x;
  }
  
  public int y(){
    return getLocation().y;
  }

  public int width(){
    return getSize().width;
  }

  public int height(){
    return getSize().height;
  }

  /*******************************  Lane Management *****************/

  protected void addBracketedProofSupport() {
    _fSuperproof.addBracketedProofSupport();
  }

  protected abstract void setHilite( SupportPack sp, boolean drawit, 
				     boolean typical, boolean clearhtrees);

  protected abstract void setBracket( Support scb, boolean bl, boolean br);

  protected abstract Step getSupportLevel( Point p);

  protected abstract void enableMousies( boolean onoff);

  protected abstract void setEditorSize(int newsize);

  protected abstract void changeFont( Font nf, FontMetrics fm);

  public void attachRepresentation(OPEStepInfo s){
  
  }

  public void changeRuleTo(Object frule){
    
  }

  public OPEStepInfo createNewStepInfo(String rep, OPEEmbeddedEditor e){
    return null;
  }

  public void editorClosing(OPERepEditor e){
    
  }

  public void firstStrike(OPERepEditor e){

  }

  public abstract void firstStrike(OPERepEditor e, KeyEvent key);

  public boolean getAuthorMode(){
    return this._fPev._fPE._fAuthorMode;
  }

  /** Attempts to return the internal ProofPane clipping rect for this step.
   * Thus May return the Rect of a surrounding proof, or just the Rect of 
   * the ProofPaneView if this is a top level step.
  */
  public Rectangle getClippingRect(){
    Rectangle r;
    if (this._fSuperproof != null){
      r = this._fSuperproof.getClippingRect();
    } else{
      //the step must be a top level step so, return the ProofPaneView's clip
      // this should be scrollers clip.
      r=this._fPev.getClippingRect();
    }
    Rectangle bounds = getBounds();
    // Converts the parent's clip into this step's own coordinates.
    r.translate(-bounds.x, -bounds.y);
    return r;
  }

  public abstract String getIndex();

  public OPDEProofEditorFace getProofEditor(){
    return this._fPev._fPE;
  }

  public PESStepToEditorFace getPEFocusStep() {
    return (PESStepToEditorFace) this._fPev._fFocusStep;
  }

  public String getProofTitle(){
    return this._fPev._fPE.getTitle();
  }

  public Rectangle getProofScreenRect(){
    return this._fPev._fPE.getBounds();
  }

  public boolean inScope(){
    return ((Proof) this._fPev._fFocusStep.getSuperproof()).inScope(this);
  }

  public boolean inScopeOf( Step s){
      return s._fSuperproof.inScope( this, s);
  }

  public void keyPressed(KeyEvent e) {
    if(KeyEvent.VK_ENTER==e.getKeyCode() &&
       KeyEvent.KEY_LOCATION_NUMPAD != e.getKeyLocation()){
      if( e.isShiftDown()){
        this._fSuperproof.addStepA(true, false);
        this._fPev._fSlider.recalc(this._fPev._fFocusStep);
        AddStepEdit edit=new AddStepEdit(this._fPev._fProof, (Step)getFocusStep(), this, true);
        UndoableEditEvent editEvent=new UndoableEditEvent(this, edit );
        // The add is recorded with the undo manager so it can be undone.
        this._fPev._fPE.getDravezo().getUndoManager().undoableEditHappened(editEvent);
        e.consume();
      }
      else if ( e.isAltDown() )
        this._fPev.doEndSubproof();
    }
    if( (e.getModifiers() & (KeyEvent.CTRL_MASK|KeyEvent.ALT_MASK|KeyEvent.META_MASK ))!=0){
      // send keystroke back as undoable command if a MenuShortcut.
      if((KeyEvent.ALT_DOWN_MASK&e.getModifiersEx())!=0 &&e.getKeyChar() != KeyEvent.CHAR_UNDEFINED){
    	  this._fPev._fPE.processKeyBinding(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiersEx()));
    	  e.consume();
      }  
    }
  	else if (e.getKeyCode() == KeyEvent.VK_ENTER &&
    		 e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
      this.checkStep();
      e.consume();
    }
    else if( e.getKeyCode() == KeyEvent.VK_UP) {
      if ( this._fPev.stepSelectionModifier( e) ) {
        Step ns = this._fSuperproof.prev( this);
        this._fPev.extendStepSelection( true, ns);
      } 
      else {
        Step next = this._fSuperproof.prev( this);
        // prev and next return this step at a boundary, so focus does not move there.
        if (next != this) {
          next.changeFocusTo();
          this._fPev._fSlider.recalc( next);
          this._fPev.scrollStepToVisible(next);
        }
    }
      e.consume();
    }
    else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      if ( this._fPev.stepSelectionModifier( e) ) {
        Step ns = this._fSuperproof.next( this);
        this._fPev.extendStepSelection( false, ns);
      } 
      else {
        Step next = this._fSuperproof.next(this);
        if (next != this) {
          next.changeFocusTo();
          this._fPev._fSlider.recalc(next);
          this._fPev.scrollStepToVisible(next);
        }
      }
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e) {
  	if (e.getKeyCode() == KeyEvent.VK_ENTER){
  		e.consume();
  	}
  }

  public void keyReleased(KeyEvent e) {
	// Keystrokes are only treated as typed when there is no step info
	// or its editor is the default one.
      if( Character.isDefined( e.getKeyChar()))
      	if( _fStepInfo == null || _fStepInfo._fOPEStepEditor.isDefault())
    	    keyTyped(e);     
  }

  public void repaintTopProof(){
    Proof proof = this._fSuperproof;
    // Assumes a top proof lies above; a missing one causes NullPointerException.
    while (!(proof._fTopProof)) {
      proof = proof._fSuperproof;
    }
    proof.repaint();
  }

  public void lastDataRemoved(OPERepEditor e){
    
  }

  public void repSelection( int type){
    if( null==_fPev){
      // A null view is reported with a stack trace rather than thrown.
      new Throwable("!!! _fPev is null").printStackTrace( System.err);
    } else
      _fPev.repSelection(type);
  }

  public void setDefault(Object select){
    
  }

  public String toString(){
    return("Step: "+getIndex());
  }

}
