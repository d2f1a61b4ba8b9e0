/*
 * Holds a clipboard copy of a proof or subproof as a tree of clip steps that can later be pasted
 * into a proof. copySteps walks a range of the source proof, creating a clip proof for each
 * subproof and a clip simple step for each line, and records each line's supports as references to
 * earlier clip steps. Supports outside the copied range are dropped. doPaste then walks the tree
 * in order, creating or reinserting steps and repointing each clip step at its pasted step, so
 * later lines resolve their supports to the new steps. Numbering and text rendering climb the
 * _fSuperProof chain, and the root clip proof, which is its own _fMainProof, holds the shared line
 * counter.
 */
package dravezo.proofdriver;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDEClipStep;
import dravezo.zen.proofdriver.OPDEClipStepInfo;
import dravezo.zen.proofdriver.OPDEClipSupportPack;
import dravezo.zen.proofdriver.ProofNotCreatedException;
import dravezo.zen.proofdriver.StepAttachmentException;
import dravezo.zen.proofdriver.StepNotCreatedException;
import dravezo.zen.proofdriver.StepNotFoundException;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

public class DRClipProof extends DRClipStep
                         implements OPDEClipProof, Serializable {
    
    /**
     * Clip steps in source order. Positions here mirror positions in the copied range and are used
     * as indexes by support lookup, numbering and rememberHeads.
     */
    protected Vector _fClipSteps;
    protected List _fHeadDiagrams;
   	/**
   	 * Running line number used while rendering; only the main proof's copy is read and advanced.
   	 */
   	protected int _toStringIndex;
    /**
     * When false, doPaste reinserts the original step objects instead of creating new ones. Each
     * nested clip proof keeps its own flag, which stays true unless it is set separately.
     */
    private   boolean doCopy = true;
    
    
    public DRClipProof(
    	DRProof actualProof,
    	DRClipProof mainProof, 
        DRClipProof superProof, 
        DRProof proof
    ){
        super(actualProof, mainProof, superProof, proof);
        // A clip with no parent is the root and becomes its own main proof, whatever mainProof was
        // passed.
        if (superProof == null)
            _fMainProof = this;
        _fClipSteps = new Vector();
        _fIsProof = true;
    }
    
    /**
     * Copies source steps firstPastedStep through lastPastedStep inclusive; an empty range such as
     * 0 to -1 copies nothing. Each new clip step is added to _fClipSteps before its children are
     * copied or its supports are found. Support lookup finds a step by its position in its
     * parent's list, and a step not yet added would search none of its earlier siblings.
     */
    protected void copySteps(int firstPastedStep, int lastPastedStep) throws StepNotCreatedException {
        
        for (int i = firstPastedStep; i <= lastPastedStep; i++) 
        {        
            DRStep step = (DRStep) ((DRProof) _fStep)._fSteps.elementAt(i);
            
            if (step._fIsProof)
            {
                DRClipStep newStep = new DRClipProof(_fActualProof, _fMainProof, this, (DRProof) step);
                _fClipSteps.addElement(newStep);
                ((DRClipProof) newStep).copySteps(
                						0, 
                                  		((DRProof) step)._fSteps.size() - 1                                  		
                                  		);
            }
            else 
            {
                DRClipStep newStep = new DRClipSimpleStep(_fActualProof, _fMainProof, this, (DRSimpleStep) step); 
                _fClipSteps.addElement(newStep);
                ((DRClipSimpleStep) newStep).findClipSupport();
            }
        }
    }    
    
    /**
     * Adds a clip step without looking up its supports, unlike copySteps.
     */
    public void addClipStep(DRSimpleStep step) {
        _fClipSteps.add(new DRClipSimpleStep(_fActualProof, _fMainProof, this,step));
    }
    
    public void addClipProof(DRProof proof) throws StepNotCreatedException{
        DRClipStep newStep = new DRClipProof(_fActualProof, _fMainProof, this,proof);
        _fClipSteps.addElement(newStep);
        ((DRClipProof) newStep).copySteps(0, proof._fSteps.size()-1);
    }
    
    public void setDoCopy(boolean val) {
    	doCopy = val;
    }
    
              
    /**
     * Assumes clip step k mirrors source step k, as copySteps(0, ...) leaves it.
     */
    public void rememberHeads() {
        rememberHeads(0, _fClipSteps.size()-1);
    }
    
    /**
     * For each clip line whose info has a head driver, stores in _fHeadDiagramIndex the sequential
     * index, within its own superproof, of the step that driver belongs to. Clip step i -
     * firstPastedStep is read alongside source step i, so the clip list must begin at
     * firstPastedStep.
     */
    public void rememberHeads(int firstPastedStep, int lastPastedStep) {
               
        for (int i = firstPastedStep; i <= lastPastedStep; i++) {
            
            DRStep step = (DRStep) ((DRProof) _fStep)._fSteps.elementAt(i);
            
            if (step._fIsProof) {
                ((DRClipProof) _fClipSteps.get(i - firstPastedStep)).rememberHeads();
            }   
            else {
            
                for (Iterator itr =  
                     ((DRClipSimpleStep) _fClipSteps.get(i - firstPastedStep))._fClipStepInfos.iterator();
                     itr.hasNext();
                     )
                {
                    DRClipStepInfo sClipStepInfo = (DRClipStepInfo) itr.next();
                    if (sClipStepInfo.getActualDriver() instanceof StepDriverToStepEditorFace) {
                           					
                       OPDRepDriver s2RepDriver = (OPDRepDriver) ((StepDriverToStepEditorFace) sClipStepInfo.getActualDriver()).getHeadDriver();
					   // A null head driver leaves that info's index unchanged.
					   if (s2RepDriver == null) continue;
                       DRStep s1Step = _fActualProof.stepForDriver(s2RepDriver);
                       sClipStepInfo._fHeadDiagramIndex =
                           s1Step._fSuperProof.
                           	getSeqIntIndex(s1Step);
                    }
                }
            }
        }
    }   
    
    
    /**
     * Nested clip proofs receive the same newProofParent, not the proof they were pasted into.
     */
    public void resolveHeads(DRProof newProofParent) {
   		Vector sourceStepList = _fClipSteps;
   		DRClipStep cstep;

   		int n = sourceStepList.size ();
					
   		for (int i = 0; i < n; i++) {
   			cstep = (DRClipStep) sourceStepList.elementAt(i);
			cstep.resolveHeads(newProofParent);
   		}
    }
    
    
    /**
     * Inserts the clip steps at index, index+1, and so on. This proof's _fStep, and each simple
     * clip step's _fStep, are repointed before resolveStep runs. resolveSupport finds supports
     * through the _fStep of earlier clip steps, so by the time a line is resolved its supports
     * already name the newly pasted steps. A nested clip proof is pasted into a fresh empty proof
     * starting at position 0.
     */
    protected void doPaste(DRProof newProofParent, int index) throws ProofNotCreatedException, StepNotCreatedException, StepAttachmentException{
        
        _fStep = newProofParent;
		
   		Vector sourceStepList = _fClipSteps;
   		DRClipStep cstep;

   		int n = sourceStepList.size ();
		
   		for (int i = 0; i < n; i++) {
   			cstep = (DRClipStep) sourceStepList.elementAt(i);
   			if (cstep._fIsProof) {
   				if (doCopy) {
   					DRProof newProof = (DRProof) newProofParent.addProofLight(index++);
   					((DRClipProof) cstep).doPaste(newProof, 0);
   				} else {
   					// Without copying, the original proof object is reinserted whole and its clip
   					// children are not visited.
   					newProofParent.addProofLight(index++, (DRProof) cstep.getStep());
   				}
   			}
   			else {
				if (doCopy) {
   					DRSimpleStep sstep = (DRSimpleStep) newProofParent.addStep(index++);
   					cstep._fStep = sstep;
   					((DRClipSimpleStep) cstep).resolveStep();
   				} else {
   					newProofParent.insertStep(index++,(DRSimpleStep)cstep.getStep());
   				}
   			}
   		}
    }
    
    /**
     * Only the upper bound is checked. Nested proofs are emptied first, then this step's
     * representations are deleted before it leaves the list.
     */
    private void deleteStep(int index) throws StepNotFoundException{
    	
        if (index >= _fClipSteps.size()) 
            throw new StepNotFoundException("deleteStep: clip step argument not found in superproof.");
        
        DRClipStep drstep = (DRClipStep) _fClipSteps.elementAt(index);
        if (drstep._fIsProof) {
        	((DRClipProof)drstep).deleteAllSteps();
        }
        ((DRClipStep) _fClipSteps.elementAt(index)).deleteAllRepresentations();
        _fClipSteps.removeElementAt(index);
    }
    
    /**
     * Searches only the siblings before step, matching by original step identity. It takes the
     * clip info at the same position the support's info has in its step, since clip infos are
     * built in that order. With no match, the search moves to the parent with this proof as the
     * boundary, so a line inside subproof P next tries P's earlier siblings. Reaching the root
     * without a match returns null.
     */
    protected DRClipSupportPack findClipSupport(DRSupportPack supPack, DRClipStep step) {
        int clipStepIndex = _fClipSteps.indexOf(step);
        
        for (int i = 0; i < clipStepIndex; i++) {
            DRClipStep clipSteps = (DRClipStep) _fClipSteps.elementAt(i);
            if (clipSteps._fStep == supPack._fStep ) {
                int supStepInfoIndex = supPack._fStep._fStepInfos.indexOf(supPack._fStepInfo);
                DRClipSupportPack newClipSupPack = 
                    new DRClipSupportPack(clipSteps, (DRClipStepInfo) clipSteps._fClipStepInfos.elementAt(supStepInfoIndex));
                newClipSupPack.bracketed = supPack.isBracketed();
                return newClipSupPack;
            }
        }
        
        if (_fSuperProof != null)    // this CLIP is a PROOF 
            return _fSuperProof.findClipSupport(supPack, this);
        else
            return null; 
    }

    /**
     * Counterpart of findClipSupport used while pasting. It matches the clip step by identity and
     * builds a support pack on that clip step's current _fStep, which doPaste has already pointed
     * at the pasted step, copying the bracketed flag.
     */
    protected DRSupportPack resolveSupport(OPDEClipSupportPack clipSupPack, DRClipStep step) {
        DRClipStep clipStep = null;
        int clipStepIndex = _fClipSteps.indexOf(step);
        
        OPDEClipStep cstep = clipSupPack.getOPDEClipStep();
        OPDEClipStepInfo cinfo = clipSupPack.getOPDEClipStepInfo();
        
        for (int i = 0; i < clipStepIndex; i++) {
            clipStep = (DRClipStep) _fClipSteps.elementAt(i);
            if ((clipStep == cstep)) {
                int supStepInfoIndex = clipStep._fClipStepInfos.indexOf(cinfo);
                DRStep castStep = (DRStep) clipStep._fStep;
                DRSupportPack newSupPack = 
                	new DRSupportPack(
	                        castStep, (DRStepInfo) castStep._fStepInfos.elementAt(supStepInfoIndex));
                newSupPack.setBracketed(((DRClipSupportPack) clipSupPack).bracketed);
                return newSupPack;
            }
        }
                
        if (_fSuperProof != null)    // this CLIP is a PROOF 
            return _fSuperProof.resolveSupport(clipSupPack, this);
        else
            return null; 
    }
 
	/**
	 * A shallow copy, so callers can change the returned Vector without changing this proof; the
	 * clip steps themselves are shared.
	 */
	public Vector getSteps() {
		return (Vector) _fClipSteps.clone();
	}

    /**
     * Deletes from the end so the remaining indexes stay valid.
     */
    public void deleteAllSteps() throws StepNotFoundException {
        for (int i = _fClipSteps.size(); i > 0; i--)
            deleteStep(i - 1);
    }
    
    /**
     * Keeps steps 0 through lastNeededStep; -1 removes all of them.
     */
    public void truncate(int lastNeededStep) throws StepNotFoundException {
        for (int i = _fClipSteps.size() - 1; i > lastNeededStep; i--)
            deleteStep(i);
    }
    
    /**
     * Only meaningful after doPaste, when _fStep is the paste target. It returns -1 if the first
     * clip step's step is not in that proof, and Vector.firstElement throws on an empty clip.
     */
    public int getFirstPastedStepIndex() {
        return ((DRProof) _fStep)._fSteps.indexOf((DRStep) ((DRClipStep) _fClipSteps.firstElement())._fStep);
    }

    public int getLastPastedStepIndex() {
        return ((DRProof) _fStep)._fSteps.indexOf((DRStep) ((DRClipStep) _fClipSteps.lastElement())._fStep);
    }    

    /**
     * Builds a dotted path prefix. The root gives "", and a proof at position 2 of the root gives
     * "2.", so a line at position 0 inside it reads "2.0".
     */
    public String getIndex() {
        String prefix = "";
        if (_fSuperProof != null)
            prefix = _fSuperProof.getIndex() + String.valueOf(_fSuperProof._fClipSteps.indexOf(this)) + ".";
        return prefix;
    }
    
    public void deleteInternalRefs() {
		super.deleteInternalRefs();
        int n = _fClipSteps.size();
        int i;
        
        for (i = 0; i < n; i++) {
			((DRClipStep) _fClipSteps.elementAt(i)).deleteInternalRefs();
        }
    }
    
    /**
     * The first child is marked ">" and the rest "|", with one marker added per nesting level; an
     * empty clip makes elementAt(0) throw.
     */
    public void dumpProof(StringBuffer s, String space) {
        ((DRClipStep) _fClipSteps.elementAt(0)).dumpProof(s,space + ">");            
        for (int i = 1; i < _fClipSteps.size(); i++)
            ((DRClipStep) _fClipSteps.elementAt(i)).dumpProof(s,space + "|");
    }

    /**
     * Seeds the main proof's counter with this clip's first sequential number (0 for the root)
     * before rendering, since each rendered line advances it.
     */
    public String toString(){
        StringBuffer k = new StringBuffer();
        
        int h = getSeqIntIndex((DRClipStep) _fClipSteps.elementAt(0));
        _fMainProof._toStringIndex = h;
        asciiProofDown(k);
        k.append("\n");
        return k.toString();
        }    
        
    public void asciiProofDown(StringBuffer s){
        for (int i = 0; i < _fClipSteps.size(); i++)
            ((DRClipStep) _fClipSteps.elementAt(i)).asciiProofDown(s);
    }
    
    /**
     * Builds a line's prefix from the inside out. Each level adds ">" if the child is first in
     * that proof and "|" otherwise, and the root prepends the counter and advances it. For a root
     * holding a line and then a two-line subproof, the subproof's first line gets "1   |> ".
     * Numbers under 10 are followed by three spaces and larger ones by two, so one- and two-digit
     * numbers line up.
     */
    public String asciiProofUp(String s, DRClipStep elem){
        if (_fClipSteps.indexOf(elem) == 0) {
        	s = ">" + s;
        }
        else{
        	s = "|" + s;
        }
        if (_fSuperProof == null) {
        	if (_fMainProof._toStringIndex < 10) {
        		s = Integer.toString(_fMainProof._toStringIndex) + "   " + s;
            }
            else {
                s = Integer.toString(_fMainProof._toStringIndex) + "  " + s;
            }
            _fMainProof._toStringIndex++;
        }
        else{
               	return _fSuperProof.asciiProofUp(s, this);
        }
        return s;
		
    }
     
    /**
     * Reads _fSuperProof, so it only works on nested clip proofs; a proof numbered 3 yields "3P".
     */
    public String getSeqIndex() {
        int clipPIndex = _fSuperProof.getSeqIntIndex(this);

        return Integer.toString(clipPIndex) + "P"; // P marks this as a Proof
    }
    
    /**
     * A step's number is its position, plus the extra lines taken by earlier sibling proofs, plus
     * the enclosing proof's number if nested. For root [s0, P(t0, t1), s2], P adds 1 extra line.
     * So s0 is 0, t0 is 1 and t1 is 2 (P's 1 plus positions 0 and 1), and s2 is 2 + 1 = 3. A step
     * not in the list starts from -1.
     */
    public int getSeqIntIndex(DRClipStep clstep){
		
		int i = _fClipSteps.indexOf(clstep);
		int newi = i;
		int prev;
		for (int j = 0; j < i; j++) {
            prev = ((DRClipStep) _fClipSteps.elementAt(j)).getSeqIntIndexDown();
			newi += prev;
		}
		
        if (_fSuperProof != null) {
        	return _fSuperProof.getSeqIntIndex(this) + newi;
        }
        else {
        	return newi;
        }
    }
    
    /**
     * Extra lines this proof takes beyond its own slot: its n children plus their extra lines,
     * minus one. P(t0, t1) gives 2 - 1 = 1, and an empty proof gives -1.
     */
    public int getSeqIntIndexDown(){
        int n = _fClipSteps.size();
		int newx = n;
		int prev;
		for (int i = 0; i < n; i++) {
            prev = ((DRClipStep) _fClipSteps.elementAt(i)).getSeqIntIndexDown();
			newx += prev;
			}
		
		return newx - 1;
        }
    }
