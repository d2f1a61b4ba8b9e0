/*
 * Represents one goal in a proof's goal list, tying a goal rule to at most one attached
 * representation and recording the status and satisfying steps produced by checking. Checking
 * delegates to the rule, which may add satisfiers through addSatisfier after the list has just
 * been cleared. Representations are created, then attached, then detached; attaching initializes
 * the driver and, for OPERepDriver drivers, gathers constraints from all goal drivers. The goal
 * archives itself through the OP coding interface, storing satisfiers as step index strings, and
 * linkUp must run after decoding to restore its proof driver, enclosing list and step objects.
 */
package dravezo.proofdriver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.archive.OPArchiver;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPClassInfoOb;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.archive.OPUnarchiver;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.GoalAttachmentException;
import dravezo.zen.proofdriver.GoalNotFoundException;
import dravezo.zen.proofdriver.OPDEGoal;
import dravezo.zen.proofdriver.OPDEGoalList;
import dravezo.zen.proofdriver.OPDGoalDriver;
import dravezo.zen.proofdriver.OPDGoalInfo;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.OPERepDriver;

public class DRGoal implements OPDEGoal, OPCodable{
    /**
     * One status instance shared by every goal as the unchecked state; decoding swaps an
     * equal-content status back to this instance.
     */
    public static final OPDStatusObject clearStatusObject = new OPDStatusObject();

    private int codableVersionID = 1;

    protected DRProofDriver     _fProofDriver;
    protected DRGoalList        _fSuperGoal;
    protected OPDGoalRule       pGoalRule;
    protected DRGoalInfo        _fGoalInfo;

    /**
     * Holds DRStep objects at run time, but right after op_decode it holds step index strings
     * until linkUp converts them.
     */
    protected Vector            _fSatisfiers; // steps that satisfy this  goal
    protected OPDStatusObject   _fStatusObject;
    /**
     * Set by aboutToSave and reset at the end of op_encode, so it affects a single save only.
     */
    private boolean savingAsPad;/*capture this before save*/
    protected Collection        _fGoalConstraints = new ArrayList();
    

    /**
     * Hands the proof driver to the rule as well, so the rule can reach the proof when it checks
     * this goal.
     */
    public DRGoal(DRGoalList superGoal, DRProofDriver proofDriver, OPDGoalRule goalRule){
        _fSuperGoal = superGoal; 
        _fProofDriver = proofDriver; 
        pGoalRule = goalRule; 
        goalRule.setProofDriver(proofDriver);
        _fGoalInfo = null; 
        _fSatisfiers = new Vector(); 
        _fStatusObject = clearStatusObject;
    }

    /**
     * Used for decoding; fields stay unset until op_decode fills them and linkUp links the goal
     * into a live proof.
     */
    public DRGoal(){
    }

    public boolean equals(Object o){
	if(!(o instanceof DRGoal)){ return false; }
	DRGoal g = (DRGoal)o;
	// Goals match first on the rule's unique name, which is also the only input to hashCode,
	// keeping the two consistent.
	if(!pGoalRule.getUniqueName().equals(g.pGoalRule.getUniqueName())){ return false; }
	// A goal with no attached representation matches only a goal that also has none.
	if(_fGoalInfo==null ? g._fGoalInfo!=null : !_fGoalInfo.equals(g._fGoalInfo)) return false;
	return true;
    }

    public int hashCode(){
	return pGoalRule.getUniqueName().hashCode();
    }

    /**
     * Closes the attached representation, if any, and drops the rule reference.
     */
    protected void closingRepresentation(){
	if(_fGoalInfo!=null){ _fGoalInfo.closingRepresentation(); }
	/* release references to rule so it may be cleaned up */
	pGoalRule = null;
    }

    protected String getInternalRepName(String dName){
	return _fProofDriver.getInternalRepName(dName);
    }

    /**
     * Expects a representation to be attached; _fGoalInfo is dereferenced without a check.
     */
    protected void startRepDrivers(){
	_fGoalInfo.startRepDriver(_fProofDriver._fDravezo);
    }

    public OPDGoalInfo getRepresentation(String intRepName){
	// Returns the attached representation only when its internal name matches the one asked for.
	if(_fGoalInfo!=null && intRepName.equals(_fGoalInfo._fIntDname)){ return _fGoalInfo; }
	return null;
    }

    public OPDGoalInfo getRepresentation(){
	if(_fGoalInfo==null) return null;
	return _fGoalInfo;
    }

    public OPDRepDriver getRepresentationDriver(String intRepName){
	if(_fGoalInfo!=null){ return _fGoalInfo._fDriver; }
	return null;
    }

    public OPDStatusObject getOPDStatusObject(){ return _fStatusObject; }

    /**
     * Resets status to the shared clear instance and forgets satisfiers without running the rule.
     */
    public OPDStatusObject clearOPDStatus(){
	_fSatisfiers.removeAllElements();
	_fStatusObject = clearStatusObject;
	return clearStatusObject;
    }

    public OPDGoalRule getGoalRule(){ return pGoalRule; }

    public OPDProof getOPDProof(){ return _fProofDriver._fProof; }

    /**
     * Position in the enclosing goal list as text, for example "2" for the third goal, or "-1" if
     * the list does not contain this goal.
     */
    public String getIndex(){ return String.valueOf(_fSuperGoal._fGoals.indexOf(this)); }

    public Collection getGoalConstraints(){
	return _fGoalConstraints;
    }

    public void setGoalConstraints(Collection constraints){
	_fGoalConstraints = constraints;
    }

    public void addSatisfier(OPDStep step){
	_fSatisfiers.addElement(step);
    }

    /**
     * Membership in the enclosing list is checked before the same-rule shortcut, so an unlisted
     * goal throws even when the rule is unchanged.
     */
    public void changeGoalRule(OPDGoalRule rule) throws GoalNotFoundException{
	int j = _fSuperGoal._fGoals.indexOf(this);
	if(j<0) throw new GoalNotFoundException("changeGoalRule: cannot find goal in enclosing list.");
	if(pGoalRule==rule) return;
	pGoalRule = rule;
    }

    public OPDStatusObject checkGoal(){
	// Satisfiers are cleared before the rule runs so that only steps added during this check
	// remain.
	_fSatisfiers.removeAllElements();
	_fStatusObject = pGoalRule.check(this);
	return _fStatusObject;
    }

    public OPDStatusObject checkGoalForm(){
        _fSatisfiers.removeAllElements();
        _fStatusObject = pGoalRule.checkForm(this);
	return _fStatusObject;
    }

    /**
     * Builds the bean, wraps it with its display and internal names and points the driver at this
     * goal; the result is not attached, so attachRepresentation must follow.
     */
    public OPDGoalInfo createNewRepresentation(String beanName) throws BeanNotCreatedException{
	Object bean = _fProofDriver.createNewRepresentation(beanName);
	DRGoalInfo goalInfo = new DRGoalInfo((OPDRepDriver)bean, beanName, getInternalRepName(beanName));
	((OPDRepDriver)bean).setGoal(this);
	return goalInfo;
    }

    /**
     * Tries the rule's own spec driver first; when the rule supplies no driver, it falls back to
     * creating a bean by the external name of the rule's internal representation name.
     */
    public OPDGoalInfo createNewRepresentation() throws BeanNotCreatedException{
	OPDGoalInfo info =
	    new DRGoalInfo(pGoalRule.getSpecRepDriver(), pGoalRule.getSpecDriverName(),
			   pGoalRule.getSpecDriverIntName());
	if(info==null || info.getDriver()==null){
	    String repName = pGoalRule.getInternalRepName();
	    String extRepName = _fProofDriver.getDravezo().getExternalRepName(repName);
	    return createNewRepresentation(extRepName);

	}
	info.getDriver().setGoal(this);
	return info;
    }

    public void startRepDriver(OPDGoalInfo goalInfo){
	((DRGoalInfo)goalInfo).startRepDriver(_fProofDriver._fDravezo);
    }

    public OPDEGoalList getSupergoal(){ return _fSuperGoal; }

    /**
     * Rejects a null, an already attached representation, or a second one while another is
     * attached; re-attaching the current one is not rejected by the third test but is caught by
     * the attached flag.
     */
    public void attachRepresentation(OPDGoalInfo ginfo) throws GoalAttachmentException{
	if(ginfo==null) throw new GoalAttachmentException("attachRepresentation: goal representation to attach is null.");
	if(((DRGoalInfo)ginfo)._fAttached) throw new GoalAttachmentException("attachRepresentation: attempting to attach an attached goal representation");
	if(_fGoalInfo!=null && _fGoalInfo!=ginfo) throw new GoalAttachmentException("attachRepresentation: current goal representation must be detached before another is attached.");
	_fGoalInfo = (DRGoalInfo)ginfo;
	_fGoalInfo.attachRepresentation();
	_fGoalInfo._fDriver.initDriver(_fProofDriver);
	// Constraints are rebuilt from every goal driver the proof driver reports, replacing any set
	// before.
	if(_fGoalInfo._fDriver instanceof OPERepDriver){
	    List constraints = new ArrayList();
	    Iterator itr = _fProofDriver.getGoalDrivers().iterator();
	    OPDGoalDriver driver;
	    while(itr.hasNext()){
		driver = (OPDGoalDriver) itr.next();
		constraints.addAll(driver.getGoalConstraints());
	    }
	    setGoalConstraints(constraints);
	}else{
	    System.out.println("DRGoal: Goal rep driver is not an OPERepDriver (constraints will not be supported).");
	}

    }

    /**
     * Only the currently attached representation can be detached, and detaching also clears the
     * status.
     */
    public void detachRepresentation(OPDGoalInfo ginfo) throws GoalAttachmentException{
	if(ginfo==null) throw new GoalAttachmentException("detachRepresentation: goal representation to detach is null.");
	if(ginfo!=_fGoalInfo) throw new GoalAttachmentException("detachRepresentation: cannot find goal representation to detach.");
	_fGoalInfo.detachRepresentation();
	_fStatusObject = clearStatusObject;
	_fGoalInfo = null;
    }

    /**
     * Throws when the proof driver reports no initial text representation name.
     */
    public OPDGoalInfo getInitialTextRep() throws BeanNotCreatedException{
        String ss = _fProofDriver.getInitialTextRepName();
        if(ss!=null) return createNewRepresentation(ss);
        throw new BeanNotCreatedException("Default text representation is not specified in build of this"+
                                          " application.");
    }

    /**
     * Compares the representation's name with the proof driver's initial representation name; a
     * null argument yields false.
     */
    public boolean isInitialRepresentation(OPDGoalInfo goalInfo){
        String repName = _fProofDriver.getInitialRepName();
        String ss;
        if(goalInfo!=null){
            ss = goalInfo.getRepName();
            if(ss.equals(repName)) return true;
        }
        return false;
    }

    public Vector getSatisfiers(){ return _fSatisfiers; }

    /**
     * Rebinds the rule to the live rule instance owned by the matching goal driver, found by class
     * name in the table. When no driver or rule matches, a message is printed and the current rule
     * is kept.
     */
    protected void isolateGoalRule(Hashtable goalDrivers){
	String repName = pGoalRule.getInternalRepName();
	String className = _fProofDriver.getGoalDriverName(repName);
	OPDGoalDriver goalDriver = (OPDGoalDriver)goalDrivers.get(className);
	if(goalDriver==null){
	    System.out.println("Ooops...cannot match goal rule at goal "+
			       getIndex()+" with goal driver "+pGoalRule.getInternalRepName());
	}else{
	    OPDGoalRule goalRule = goalDriver.resolveRuleName(pGoalRule.getUniqueName());
	    if(goalRule!=null){
		pGoalRule = goalRule;
	    }else{
		System.out.println("Ooops...cannot match goal rule at step "+
				   getIndex()+" with one of goal driver <"+
				   pGoalRule.getInternalRepName()+"> 's rules.");
		System.out.println("Looking for rule "+pGoalRule.getUniqueName());
	    }
	}
    }

    /**
     * Field keys here match those written by op_encode and read by op_decode; "c" is described
     * only when class names are in use.
     */
    public void op_describeClassInfo(OPClassInfo info){
        info.addClass(getClass().getName(), codableVersionID);
        info.addField("g", (byte) 18, DRGoalInfo.class.getName());
        info.addField("r", (byte) 18, OPDGoalRule.class.getName());
        info.addField("s", (byte) 18);// Vector
        info.addField("o", (byte) 18, OPDStatusObject.class.getName());/* should this this be removed from pad? */
        if(((OPClassInfoOb)info).useClassNameFlag){
            info.addField("c", (byte) 18);
        }
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException{

	encoder.notifyEncodeStart(DRGoal.class);
        encoder.encodeObject("g", _fGoalInfo);
        encoder.encodeObject("r", pGoalRule);
        
        // Satisfiers are archived as step index strings rather than step objects; a pad save
        // writes an empty vector.
        Vector satisfiers = new Vector(_fSatisfiers.size());
        encoder.println(DRGoal.class, "r = " + pGoalRule);
        if(!savingAsPad){
            int n = _fSatisfiers.size();
            for(int i = 0; i < n; i++){
                satisfiers.addElement(((DRStep) _fSatisfiers.elementAt(i)).getIndex());
            }
            
        }
        encoder.encodeObject("s", satisfiers);
        
	if(savingAsPad){
	    // A pad save stores the clear status so the saved goal appears unchecked.
	    encoder.encodeObject("o", clearStatusObject);
	}else{
	    encoder.encodeObject("o", _fStatusObject);
	}

	if(((OPArchiver)encoder).useClassNameFlag){
	    Vector v = new Vector();
	    v.addAll(_fGoalConstraints);
	    encoder.encodeObject("c",v);
	}

	// Resets the flag so the next save is a full one unless aboutToSave is called again.
	savingAsPad = false;

	encoder.notifyEncodeEnd(DRGoal.class);
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException{
	decoder.notifyDecodeStart(DRGoal.class);
	_fGoalInfo = (DRGoalInfo)decoder.decodeObject("g");
	pGoalRule = (OPDGoalRule) decoder.decodeObject("r");
	// At this point the vector holds the index strings written by op_encode; linkUp turns them
	// back into steps.
	_fSatisfiers = (Vector) decoder.decodeObject("s");
	_fStatusObject = (OPDStatusObject) decoder.decodeObject("o");
	// A decoded status equal in content to the clear status is replaced by the shared instance.
	if(clearStatusObject._fCheckMarkStatus==_fStatusObject._fCheckMarkStatus
	   && clearStatusObject._fShortComment.equals(_fStatusObject._fShortComment)
	   && clearStatusObject._fLongString.equals(_fStatusObject._fLongString)){
	    _fStatusObject = clearStatusObject;
	}

        // When no "c" field is read, the constraints keep the empty list from the field
        // initializer.
        if(((OPUnarchiver)decoder).useClassNameFlag){
            _fGoalConstraints = new ArrayList();
            _fGoalConstraints.addAll((Vector) decoder.decodeObject("c"));
        }

	decoder.notifyDecodeEnd(DRGoal.class);
    }

    public void op_finishDecoding() throws OPCodingException{}

    /**
     * Must be called after decoding, once the proof's steps exist: it reinitializes the attached
     * driver, relinks driver and rule to the live proof, and resolves each stored index string to
     * a step through ferretStep.
     */
    protected void linkUp(DRProofDriver pd, DRGoalList glist){
	_fProofDriver = pd; _fSuperGoal = glist;
	if(_fGoalInfo!=null){
	    _fGoalInfo._fDriver.initDriver(_fProofDriver);/* rep driver initiated again */
            _fGoalInfo._fDriver.setGoal(this); /* de-archived proof linked to new, live prf and goal */
        }
	if(pGoalRule!=null){ pGoalRule.setProofDriver(_fProofDriver); } /* de-archived goal linked */
	Vector srSatisfiers = _fSatisfiers;
	int n = srSatisfiers.size();
	_fSatisfiers = new Vector(n);
	for(int i = 0; i<n; i++){
	    _fSatisfiers.addElement(_fProofDriver.ferretStep((String) srSatisfiers.elementAt(i)));
	}
        
    }

    /**
     * Appends one line such as "|2 <driver>, + 0,3": prefix, list position, driver text, a mark
     * for check status 1 as "+", -1 as "x" and -2 as "*" (other values add none), then satisfier
     * indexes.
     */
    public void dumpGoal(StringBuffer sb, String ss){
        int checkMark;
        sb.append(ss+_fSuperGoal._fGoals.indexOf(this)+" ");
        if(_fGoalInfo!=null){
            sb.append((_fGoalInfo._fDriver).toString());
        }
        checkMark = _fStatusObject._fCheckMarkStatus;
        if(checkMark==1){
            sb.append(", + ");
        }else if(checkMark==-1){
            sb.append(", x ");
        }else if(checkMark==-2){
            sb.append(", * ");
        }
        int n = _fSatisfiers.size();
        for(int i = 0; i<n; i++){
            sb.append(((DRStep) _fSatisfiers.elementAt(i)).getIndex());
            if(i+1!=n){
                sb.append(",");
            }
        }
        sb.append("\n");
    }

    public String toString(){
	StringBuffer sb = new StringBuffer();
	dumpGoal(sb, "|");
	return sb.toString();
    }

    /**
     * Records whether the coming save is a pad save, read once by op_encode.
     */
    public void aboutToSave(boolean pad){
	savingAsPad = pad;
    }

}
