package dravezo.proofdriver;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDCompletion;
import dravezo.zen.proofdriver.OPDESimpleStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDSupport;
import dravezo.zen.proofdriver.DravezoDriver;
import dravezo.zen.repdriver.IllFormedRepresentationException;
import dravezo.zen.repdriver.OPDRepDriver;

/**
*Implementation of a step in an Dravezo proof, with a single
*associated inference rule.  Simple steps represent
*a leaf of the step tree.
*/

public class DRSimpleStep
        extends DRStep
        implements OPDSimpleStep, OPDESimpleStep, OPCodable {

    private static final long serialVersionUID = 1L;
    
    private int codableVersionID = 1;
    
    /**
     * Holds String constants. setBoxedConstants, getBoxedConstants and getConstantsVector all work
     * on this one list.
     */
    protected ArrayList _fBoxedConstants = new ArrayList();

    public DRSimpleStep(DRProof mainProof, DRProof superProof,
            DRProofDriver pDriver, OPDInferenceRule rule) {
        super(mainProof, superProof, pDriver, rule);
    }

    // for codable
    public DRSimpleStep() {
    }

    protected void addSupport(DRSupportPack supPack) {
        this._fSupport.addSupport(supPack);
    }

    /**
     * Sets the boxed constants for this step.
     *
     * @param boxedConstants collection of <code>String</code> objects
     */
    public void setBoxedConstants(Collection boxedConstants) {
        // The old contents are cleared before the copy. Passing this step's own list (from
        // getBoxedConstants) therefore leaves it empty. A null argument fails in addAll after the
        // list is already cleared.
        this._fBoxedConstants.clear();
        this._fBoxedConstants.addAll(boxedConstants);
    }
    
    /**
     *Returns a list of the boxed constants for the step.
     *@return the boxed constants for this step 
     */
    public List getBoxedConstants() {
        // Returns the live list, not a copy, so callers' changes alter this step.
        return this._fBoxedConstants;
    }
    
    /**
     * Overridden to allow for additional initialization of contained StepInfos.
     */
    public void setProofDriver(OPDProofDriver pDriver) {
        super.setProofDriver(pDriver);
        // Step infos whose driver is an DravezoDriver are re-initialised with the new proof
        // driver. Other drivers are left alone.
        Iterator itr = _fStepInfos.iterator();
        while (itr.hasNext()) {
            OPDStepInfo o = (OPDStepInfo) itr.next();
            if (o.getDriver() instanceof DravezoDriver) {
                ((DravezoDriver) o.getDriver()).initDriver(_fProofDriver);
            }
        }
    }

    /**
     *Determines if this step is a premise, i.e. it has a non-null rule
     *that is a premise rule.
     *@return true iff this step is a premise
     */
    public boolean isPremise() {
        return _fRule != null && _fRule.isPremiseRule();
    }

    /**
    *Changes the rule used in this proof step.
    *@param rule the new inference rule to use
    */
    public void changeProofRule(OPDInferenceRule rule) {
        _fRule = rule;
    }

    /**
     * Adds a boxed constant for this step.
     * @param c the constant
     */
    public void addConstant(String c) {
        _fBoxedConstants.add(c);
    }

    /**
     * Removes only the first equal entry. The loop must stop there, because removal shifts later
     * indices while n stays cached.
     */
    public void removeConstant(String dg) {
        for (int j = 0, n = _fBoxedConstants.size(); j < n; j++) {
            if (dg.equals((String)_fBoxedConstants.get(j))) {
                _fBoxedConstants.remove(j);
                break;
            }
        }
    }

    public ArrayList getConstantsVector() {
        return _fBoxedConstants;
    }

    public Vector getSuggestedConstants() {
        return _fProofDriver._fSuggestedConstants;
    }

    public String generateNewConstant() {
        return _fProofDriver.generateNewConstant();
    }

    /**
     * Blocking check. If the rule launches a progress monitor, this does not return until the
     * monitor's completion reports finished.
     */
    public OPDStatusObject checkRule() {
        //Check if the rule can decide that this step is correct.
        //Great if it can.
        if (_fRule.trustExistingStatus(_fStatusObject)) { //if we trust
            return _fStatusObject;                      // just return
        }

        //Get the new representation and check status
        _fStatusObject = _fRule.check(this);
        // A rule that returns null leaves the step with clearStatusObject, never null.
        if (_fStatusObject == null) {
            _fStatusObject = clearStatusObject;
        } else {
            //Check for things that require a Progress Monitor
            if (_fStatusObject._fProgress != null) {

                Frame frame = null;
                if (!_fProofDriver._fHeadless)  //Only use a frame if not headless.
                    frame = _fProofDriver._fPEFace.getModalFrame();

                DRCompletion drCompletion = new DRCompletion(this);
                _fStatusObject._fProgress.launch(drCompletion, frame);

                // _fFinished is tested under the lock so a monitor that finished before this point
                // does not leave the thread waiting forever.
                synchronized (drCompletion) { 
                    //Wait for the progress monitor to finish before
                    //returning
                    if (!drCompletion._fFinished) {
                        try {
                            drCompletion.wait();
                        } catch (Exception e) { 
                            // An interrupted or failed wait replaces the rule's status with a -1
                            // error status.
                            _fStatusObject = new OPDStatusObject(-1, 
                                "Unexpected error: " + e.getMessage(),
                                "Unexpected error: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return _fStatusObject;
    }

    /**
    *Determines the status of this step under its rule and reports it to
    *the given completion, possibly after a progress monitor has run.
    *@param pComplete the completion to notify when the check is done
    *@return a status object for this step
    */
    public synchronized OPDStatusObject checkRule(OPDCompletion pComplete) {

        //Don't recompute status when correct, incorrect or modification required.
        int markStatus = _fStatusObject._fCheckMarkStatus;
        // Statuses 1, -1 and -2 are reported again without calling the rule. Any other status is
        // rechecked.
        if (markStatus == 1 ||
                markStatus == -1 ||
                markStatus == -2) {
            pComplete.finish(_fStatusObject);
        } else {
            _fStatusObject = _fRule.check(this);
            if (_fStatusObject == null) {
                _fStatusObject = clearStatusObject;
            }

            if (_fStatusObject._fProgress != null) {
                Frame frame = null;
                if (!_fProofDriver._fHeadless)  //Only use frame if not headless
                    frame = _fProofDriver._fPEFace.getModalFrame();
                // The call returns at once. The returned status is the one from before the monitor
                // ran.
                _fStatusObject._fProgress.launch(new DRCompletion(this, pComplete), frame);
            } else {
                pComplete.finish(_fStatusObject);
            }
        }
        return _fStatusObject;
    }

    public boolean containsDriver(OPDRepDriver pDriver) {
        Iterator itr = _fStepInfos.iterator();
        while (itr.hasNext()) {
            DRStepInfo s = (DRStepInfo) itr.next();
            // Drivers are matched by identity, not equals.
            if ((OPDRepDriver) s._fDriver == pDriver) {
                return true;
            }
        }
        return false;
    }

    public OPDSupport getSupport() {
        return _fSupport;
    }

    public String getIndex() {
        // The step's position is appended to the super proof's index with no separator. A step
        // missing from its super proof gets "<step not found>" in place of the number.
        int index = _fSuperProof._fSteps.indexOf(this);
        if (index == -1) {
            return _fSuperProof.getIndex() + "<step not found>";
        }
        return _fSuperProof.getIndex() + String.valueOf(index);
    }

    public Object clone(Hashtable conversion) throws CloneNotSupportedException {
        DRSimpleStep newStep = (DRSimpleStep) super.clone(conversion);
        // The clone shares the same rule object as this step.
        newStep._fRule = this._fRule;

        newStep._fBoxedConstants.addAll(_fBoxedConstants);
        return newStep;
    }

    /***********************************************************************
    *	implementation of classe/transfert system.
    ***********************************************************************/
    public void op_describeClassInfo(OPClassInfo ci){
        ci.addClass(getClass().getName(), codableVersionID);
        super.op_describeClassInfo(ci);   		
    }

    /**
     * Only the superclass state is written. The boxed constants are not encoded by this class.
     */
    public void op_encode(OPEncoder e)
    throws OPCodingException{
        e.notifyEncodeStart(DRSimpleStep.class);
        super.op_encode(e);
        e.notifyEncodeEnd(DRSimpleStep.class);
    }
    public void op_decode(OPDecoder d)
    throws OPCodingException{
        d.notifyDecodeStart(getClass()); 
        super.op_decode(d);
        d.notifyDecodeEnd(getClass());
    }
    public void op_finishDecoding()
    throws OPCodingException
    {
        // Superclass decoding finishes first, so the rule and representation exist before a
        // "Declaration" rule initialises the representation.
        super.op_finishDecoding();
        // A step under the Declaration rule gets its representation
        // initialized by the rule after decoding.
        if(getRule() != null && "Declaration".equals(getRule().getInferredRepName())) {
            getRule().initializeRepresentation(getRepresentation());
        }
        
    }

    protected void linkUp(DRProof mainProof, DRProof superProof,
            DRProofDriver pDriver) {
        super.linkUp(mainProof, superProof, pDriver);
    }

    /**
    *Puts an ascii version of the proof into the string buffer
    */
    public void dumpProof(StringBuffer buf, String pre) {
        int i;
        // Numbers steps by position in the super proof and always writes "sup[...]", even when
        // empty. asciiProofDown uses sequential indices and omits an empty support list.
        buf.append(pre + _fSuperProof._fSteps.indexOf(this) + " ");
        for (i = 0; i < _fStepInfos.size(); i++) {
            buf.append("'");
            buf.append(((DRStepInfo) _fStepInfos.elementAt(i))._fDriver.toString());
            buf.append("'");
        }
        buf.append(" sup[");
        for (i = 0; i < _fSupport.size(); i++) {
            DRSupportPack supPack = (DRSupportPack) _fSupport.elementAt(i);
            buf.append(supPack._fStep.getIndex());
            buf.append(":");
            buf.append(supPack._fStepInfo.getInternalRepName());
            if (i + 1 != _fSupport.size()) {
                buf.append(",");
            }
        }
        buf.append("] ");

        buf.append(_fRule._fUniqueName);

        int markStatus = _fStatusObject._fCheckMarkStatus;
        // Mark suffixes: 1 gives " +", -1 gives " x", -2 gives " *". Any other status adds
        // nothing.
        if (markStatus == 1) {
            buf.append(" +");
        } else if (markStatus == -1) {
            buf.append(" x");
        } else if (markStatus == -2) {
            buf.append(" *");
        }

        buf.append("\n");
    }

    /**
     * @return the sequential numerical index of this step as a String
     */
    public String getSeqIndex() {
        return Integer.toString(_fSuperProof.getSeqIntIndex(this));
    }

    /**
    * @param buf A buffer to which the ascii version of this step will be
    * appended.
    * Puts an ascii version of this step, with its supports, rule and
    * check mark, into the given string buffer.
    */
    public void asciiProofDown(StringBuffer buf) {
        String pre = _fSuperProof.asciiProofUp(" ", this);

        buf.append(pre);
        for (int i = 0; i < _fStepInfos.size(); i++) {
            buf.append("'");
            buf.append(((DRStepInfo) _fStepInfos.elementAt(i))._fDriver.toString());
            buf.append("'");
        }
        buf.append(" ");
        // Steps with no support print no "sup[]" block.
        if (_fSupport.size() != 0) {
            buf.append("sup[");
            for (int i = 0; i < _fSupport.size(); i++) {
                DRSupportPack supPack = (DRSupportPack) _fSupport.elementAt(i);
                buf.append(supPack._fStep.getSeqIndex());
                buf.append(":");
                buf.append(supPack._fStepInfo.getInternalRepName());
                if (i + 1 != _fSupport.size()) {
                    buf.append(",");
                }
            }
            buf.append("] ");
        }
        buf.append(_fRule._fUniqueName);

        int markStatus = _fStatusObject._fCheckMarkStatus;
        if (markStatus == 1) {
            buf.append(" +");
        } else if (markStatus == -1) {
            buf.append(" x");
        } else if (markStatus == -2) {
            buf.append(" *");
        }

        buf.append("\n");
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        this.asciiProofDown(buf);
        // asciiProofDown already ends the line, so the result ends with two newlines.
        buf.append("\n");
        return buf.toString();
    }
    /** returns true iff all StepInfo representations of this SimpleStep can
    *  be well-formed by their drivers.
    */
    public boolean allRepresentationsWellFormed()
            throws IllFormedRepresentationException {
        // Stops at the first ill-formed representation. A step with no step infos counts as
        // well-formed.
        Iterator iter = this._fStepInfos.iterator();
        while (iter.hasNext()) {
            if (!((OPDStepInfo) iter.next()).representationIsWellFormed()) {
                return false;
            }
        }
        return true;
    }
}
