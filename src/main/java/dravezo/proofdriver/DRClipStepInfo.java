package dravezo.proofdriver;

import java.io.Serializable;

import dravezo.zen.proofdriver.OPDEClipStepInfo;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
 * Clipboard record for one pasted step: keeps the display name, internal rep name and clipboard
 * data taken from the driver at copy time. The driver and head diagram fields are transient, so
 * after deserialization they are null until resolveHeads runs.
 */
public class DRClipStepInfo implements OPDEClipStepInfo, Serializable{
    protected String _fDName;
    protected String _fIntName;
    protected Object _fClipboardData;
    /**
     * -1 means no head diagram; resolveHeads only looks one up when this is zero or more.
     */
    protected int _fHeadDiagramIndex = -1;
    protected transient OPDRepDriver _fActualDriver; /* the back pointer to the actual driver from which this clip is exported */
    protected transient StepDriverToStepEditorFace _fHeadDiagram;

    public DRClipStepInfo(String dname, OPDRepDriver driver){
        _fDName = dname;
        _fIntName = driver.getInternalRepName();
        _fClipboardData = driver.getClipboardData();
        _fActualDriver = driver;
    }

    public OPDRepDriver getActualDriver(){
        return _fActualDriver;
    }

    protected void deleteRepresentation(){
        _fDName = null;
    }

    protected void resolveHeads(DRProof mainProof){
        if(_fHeadDiagramIndex>=0){
            DRStep s = mainProof.getStepFromSeqIndex(_fHeadDiagramIndex);
            // An index with no matching step leaves _fHeadDiagram as it was instead of failing.
            if(s==null) return;
            _fHeadDiagram = (StepDriverToStepEditorFace)s.getRepresentation().getDriver();
        }
	
    }

/* this function is called when *this is 'glued' onto a DRStepInfo
   and information neeeded for the current step is dispersed to DRStepInfo
   and other objects related to the step. Must be called after
   resolveHeads() has been called */
    protected void resolveInfo(DRStep pastedStep, DRStepInfo stepInfo){
        // Without a resolved head, only the clipboard data is handed on.
        if(_fHeadDiagram!=null){
            ((StepDriverToStepEditorFace)stepInfo._fDriver).setHeadDriver(_fHeadDiagram);
        }
        stepInfo._fDriver.resolveClipboardData(pastedStep, _fClipboardData);
    }

    public String getInternalRepName(){
        return _fIntName;
    }

}
