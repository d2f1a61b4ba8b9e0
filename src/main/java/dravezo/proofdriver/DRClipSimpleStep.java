/*
 * Holds a clipboard copy of one proof line: its boxed constants, its supports as references to
 * earlier clip steps, and, through DRClipStep, its step infos and rule names. findClipSupport runs
 * while copying, with _fStep still the source line. resolveStep runs while pasting, after doPaste
 * has pointed _fStep at the new line, and writes the copied data onto it. Both rendering methods
 * rely on the parent clip proof for position and line prefix.
 */
package dravezo.proofdriver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dravezo.zen.proofdriver.OPDEClipSimpleStep;
import dravezo.zen.proofdriver.OPDEClipSupportPack;
import dravezo.zen.proofdriver.StepAttachmentException;

public class DRClipSimpleStep 
extends DRClipStep 
implements OPDEClipSimpleStep, Serializable {

	private static final long serialVersionUID = 1;
	private DRClipSupport _fClipSupport;
    private List          _fBoxedConstants;
    
    public DRClipSimpleStep(
        DRProof actualProof,
        DRClipProof mainProof, 
        DRClipProof superProof, 
        DRSimpleStep step
    ){
        super(actualProof,mainProof, superProof, step);
        // Filled only by findClipSupport; the constructor leaves it empty.
        _fClipSupport = new DRClipSupport();        
        // Copied, so later additions or removals on the source line's list do not reach the clip.
        _fBoxedConstants = (List) step._fBoxedConstants.clone();
    }

    /**
     * Supports whose line lies outside the copied range come back as null and are skipped, so a
     * pasted line keeps only supports within the clip.
     */
    protected void findClipSupport() {
    	DRSupport supportToAdd = ((DRSimpleStep)_fStep)._fSupport;
		int n = supportToAdd.size();
        for (int i = 0; i < n; i++) {
        	DRSupportPack supPack = (DRSupportPack) supportToAdd.elementAt(i);
        	DRClipSupportPack clipSP = _fSuperProof.findClipSupport(supPack, this);
        	if (clipSP != null)
            	_fClipSupport.addSupport(clipSP);
        }
    }

    protected void resolveStep() throws StepAttachmentException {
        
        ((DRSimpleStep) _fStep)._fBoxedConstants = (ArrayList) ((ArrayList) _fBoxedConstants).clone();
        // Must follow the paste of every earlier clip step, which doPaste's in-order walk
        // provides.
        resolveSupport();
        resolveStepInfos();
        resolveRule();

    }     

    /**
     * Turns each clip support into a support on the pasted line.
     */
    private void resolveSupport() {
        int n = _fClipSupport.size();
        for (int i = 0; i < n; i++){
            OPDEClipSupportPack clipSupPack = (OPDEClipSupportPack) _fClipSupport.elementAt(i);
            DRSupportPack supPack = _fSuperProof.resolveSupport(clipSupPack, this);
            ((DRSimpleStep) _fStep).addSupport(supPack);
        }
    }
     
    /**
     * Returns the dotted path, for example "2.0" for position 0 in a subproof at root position 2.
     * If this step is no longer in its parent's list, it returns the parent prefix plus "<step not
     * found>".
     */
    public String getIndex() {
        int clipIndex = _fSuperProof._fClipSteps.indexOf(this);
        if (clipIndex == -1)
            return _fSuperProof.getIndex() + "<step not found>";
        else
            return _fSuperProof.getIndex() + String.valueOf(clipIndex);
    }

    /**
     * Writes one debug line: the marker and position, each info's display name in quotes, the
     * supports as comma-separated pairs of dotted path and info internal name, and then the rule
     * name.
     */
    public void dumpProof(StringBuffer s, String space) {
        s.append(space + (_fSuperProof._fClipSteps.indexOf(this)) + " ");
        for (int i = 0; i < _fClipStepInfos.size(); i++) {
            s.append("'");
            s.append(((DRClipStepInfo) _fClipStepInfos.elementAt(i))._fDName);
            s.append("'");
        }
        s.append(" sup[");
        for (int i = 0; i < _fClipSupport.size(); i++) {
        	DRClipSupportPack supPack = (DRClipSupportPack)_fClipSupport.elementAt(i);
        	s.append(supPack._fClipStep.getIndex());
        	s.append(":");
        	s.append(supPack._fClipStepInfo.getInternalRepName());
        	if (i+1 != _fClipSupport.size())
        		s.append(",");
        }
        s.append("] ");
        s.append(_fRuleName);
        s.append("\n");
    }
    
    public String getSeqIndex() {
        return Integer.toString(_fSuperProof.getSeqIntIndex(this));
    }
    
    /**
     * Same layout as dumpProof, but with the numbered prefix from asciiProofUp and with supports
     * given by sequential numbers, a subproof appearing as, for example, "3P". Each call advances
     * the main proof's counter.
     */
    public void asciiProofDown(StringBuffer sb) {
	    String s;
        s = _fSuperProof.asciiProofUp(" ",this);
    	sb.append(s);
        for (int i = 0; i < _fClipStepInfos.size(); i++) {
        	sb.append("'");
        	sb.append(((DRClipStepInfo)_fClipStepInfos.elementAt(i))._fDName);
            sb.append("'");
            }
        sb.append("sup[");
        for (int i = 0; i < _fClipSupport.size(); i++) {
            DRClipSupportPack supPack = (DRClipSupportPack)_fClipSupport.elementAt(i);
            sb.append(supPack._fClipStep.getSeqIndex());
            sb.append(":");
            sb.append(supPack._fClipStepInfo.getInternalRepName());
            if (i+1 != _fClipSupport.size())
                sb.append(",");
        }
        sb.append("] ");
        sb.append(_fRuleName);
        sb.append("\n");
    }

    /**
     * Uses whatever value the main proof's counter holds, and advances it.
     */
    public String toString() {
        StringBuffer localStrBuf = new StringBuffer();
        asciiProofDown(localStrBuf);
        localStrBuf.append("\n");
        return localStrBuf.toString();
        }
	}
