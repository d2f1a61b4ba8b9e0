/*
 * Pairs one clipped step with the step info exported alongside it, so a clip support list can hand
 * both back through its interface getters.
 */
package dravezo.proofdriver;

import java.io.Serializable;

import dravezo.zen.proofdriver.OPDEClipStep;
import dravezo.zen.proofdriver.OPDEClipStepInfo;
import dravezo.zen.proofdriver.OPDEClipSupportPack;

public class DRClipSupportPack implements OPDEClipSupportPack, Serializable{

    private int codableVersionID = 1;
    
    protected DRClipStepInfo _fClipStepInfo;
    protected DRClipStep _fClipStep;
    protected boolean bracketed;

    public DRClipSupportPack(DRClipStep step, DRClipStepInfo stepInfo){
        _fClipStep = step;
        _fClipStepInfo = stepInfo;
    }

    /**
     * Compares by reference on both members, so a pack matches only the exact step and info
     * objects it was built from. This is an overload, not an override of Object.equals.
     */
    protected boolean equals(DRClipStep step, DRClipStepInfo stepInfo){
        return step==_fClipStep && stepInfo==_fClipStepInfo;
    }

    public OPDEClipStep getOPDEClipStep(){
	return _fClipStep;
    }

    public OPDEClipStepInfo getOPDEClipStepInfo(){
	return _fClipStepInfo;
    }

}
