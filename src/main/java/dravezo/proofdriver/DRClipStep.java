/*
 * Base for clip steps. It keeps what a pasted step needs apart from the source: the rule as two
 * names rather than an object, one clip info per step info in the same order, and links to the
 * parent and root clip proofs. The resolve methods run during paste once _fStep names the new
 * step: resolveStepInfos rebuilds representations, resolveRule looks the rule up again, and
 * resolveHeads passes the paste target to each info.
 */
package dravezo.proofdriver;

import java.io.Serializable;
import java.util.Vector;

import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDEClipStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.StepAttachmentException;

public abstract class DRClipStep implements OPDEClipStep, Serializable {
    
    /**
     * Set to true only by DRClipProof.
     */
    protected boolean _fIsProof = false;
    
    protected DRClipProof    _fMainProof;
    protected DRClipProof    _fSuperProof;
    protected String               _fRuleName;
    protected String               _fRuleInternalRepName;
    protected Vector               _fClipStepInfos;
    /**
     * The source step until pasting, then the pasted step; deleteInternalRefs sets it to null.
     */
    protected DRStep               _fStep;
    protected transient DRProof    _fActualProof; //TRANSIENT.  MUST BE REINSTANTIATED!!!!!
    
    public DRClipStep(
        DRProof actualProof,
        DRClipProof mainProof, 
        DRClipProof superProof, 
        DRStep _step
    ){
        _fActualProof = actualProof;
        _fMainProof = mainProof;
        _fSuperProof = superProof;
        _fStep = _step;
        _fClipStepInfos = createClipStepInfos();
        // Stored as names so that resolveRule can look the rule up again at paste time.
        _fRuleName = _fStep._fRule._fUniqueName;
        _fRuleInternalRepName = _fStep._fRule.getInternalRepName();
    }
    
    public DRStep getStep() {
    	return _fStep;
    }
    
    /**
     * Index i of the result comes from step info i, and support lookup depends on this matching
     * order.
     */
    private Vector createClipStepInfos() {
        int n = _fStep._fStepInfos.size();
        Vector cinfos = new Vector(n);
        for (int i=0; i<n; i++){
            cinfos.addElement(((DRStepInfo) _fStep._fStepInfos.elementAt(i)).createClipStepInfo());
        }
        return cinfos;
    }
     
    /**
     * Returns the live vector, not a copy.
     */
    public Vector getClipStepInfos() {
        return _fClipStepInfos;
    }
    
    protected void resolveHeads(DRProof newProofParent) {
        int n = _fClipStepInfos.size();
        DRClipStepInfo sClipStepInfo;

        for (int i = 0; i < n; i++) {
            sClipStepInfo = (DRClipStepInfo)_fClipStepInfos.elementAt(i);
			sClipStepInfo.resolveHeads(newProofParent);
        }
    }

    /**
     * Creates a new representation by display name and fills it from the clip info. It is attached
     * and its driver started only when its _fDriver is not empty. If a bean cannot be created, the
     * trace is printed and the remaining infos are not processed.
     */
    protected void resolveStepInfos() throws StepAttachmentException {
        int n = _fClipStepInfos.size();
        DRStepInfo stepInfo = null;
        DRClipStepInfo clipStepInfo = null;
        
        for (int i = 0; i < n; i++) {
            clipStepInfo = (DRClipStepInfo) _fClipStepInfos.elementAt(i);
            
            try {
                stepInfo = (DRStepInfo) _fStep.createNewRepresentation(clipStepInfo._fDName);
                clipStepInfo.resolveInfo(_fStep, stepInfo);
                if (! stepInfo._fDriver.isEmpty()) {
                    _fStep.attachRepresentation(stepInfo);
                    _fStep.startRepDriver(stepInfo);
                }
            }             
            catch (BeanNotCreatedException e) {
               e.printStackTrace();
               return;
            }            
        }
    }
    
    /**
     * Falls back to the proof driver's unknown rule when no rule driver matches the internal name
     * or that driver cannot resolve the unique name. It casts _fStep, so it applies only to simple
     * steps.
     */
    protected void resolveRule() {
        OPDRuleDriver rdo = _fStep._fProofDriver.getRuleDriver(_fRuleInternalRepName);
        OPDInferenceRule rule = null;
        
        if ((null != rdo) 
        	&& ((null != (rule = rdo.resolveRuleName(_fRuleName)))
        ))
            ((DRSimpleStep) _fStep).changeProofRule(rule);
        else
        	((DRSimpleStep) _fStep).changeProofRule(_fStep._fProofDriver.getUnknownRule());
    }
    
    protected void deleteAllRepresentations() {
        
        int n = _fClipStepInfos.size();
        
        for (int i = 0; i < n; i++)  
            ((DRClipStepInfo) _fClipStepInfos.elementAt(i)).deleteRepresentation();
        
        // Afterwards the step has no infos, and getClipStepInfos returns null.
        _fClipStepInfos = null;        
    }
    
    /**
     * Returns the previous sibling, which may be a proof. For a first child it returns the step
     * before its enclosing proof, climbing as needed; the root, and a first step with no earlier
     * step at any level, give null.
     */
    public OPDEClipStep getPrevHierStep() {
        if (_fSuperProof == null)
            return null;
        else {
            int i = _fSuperProof._fClipSteps.indexOf(this);
            
            if (i > 0)
                return ((OPDEClipStep) _fSuperProof._fClipSteps.elementAt(i - 1));
            else
                return _fSuperProof.getPrevHierStep();
        }
    }   
    
    public boolean isProof() {
        return _fIsProof;
    }
    
    public OPDEClipProof getSuperProof() {
        return _fSuperProof;
    }
    
    public void deleteInternalRefs() {
        _fStep = null;
    }
    
	public abstract void dumpProof(StringBuffer s, String space);

    public abstract void asciiProofDown(StringBuffer s);
    
    public abstract String getSeqIndex();
    
    /**
     * A simple step takes no lines beyond its own slot; DRClipProof overrides this.
     */
    public int getSeqIntIndexDown(){
		return 0;
	}
}
