/*
 * Holds a proof as an ordered tree: each DRProof keeps a Vector of child steps, which are simple
 * steps or nested subproofs, with back-links to the enclosing proof and to the root main proof.
 * The editing methods restructure that tree: they can wrap a step into a new subproof, move a
 * subproof's last step out, flatten, delete, copy and paste. The checking, marking, saving,
 * encoding, rule isolation and linking methods recurse through the children. Dotted path indexes
 * and flat sequential line numbers are both derived from child positions. toString shares a line
 * counter on the proof driver with asciiProofUp.
 */
package dravezo.proofdriver;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDCompletion;
import dravezo.zen.proofdriver.OPDEClipProof;
import dravezo.zen.proofdriver.OPDEProof;
import dravezo.zen.proofdriver.OPDESimpleStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.ProofNotCreatedException;
import dravezo.zen.proofdriver.ProofNotEndedException;
import dravezo.zen.proofdriver.StepAttachmentException;
import dravezo.zen.proofdriver.StepNotCreatedException;
import dravezo.zen.proofdriver.StepNotFoundException;
import dravezo.zen.repdriver.OPDRepDriver;

public class DRProof extends DRStep implements OPDProof, OPDEProof, OPCodable, Cloneable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all proofs; when true, linkUp on a top-level proof discards its step infos so that
	 * only one fresh driver entry remains.
	 */
	private static boolean	cleanStepInfos 				= false;
	/**
	 * Version number registered with the class info in op_describeClassInfo.
	 */
	private int 		codableVersionID 			= 1;
	/**
	 * Children in display order, each a DRStep that is either a DRSimpleStep or a DRProof; their
	 * positions are the numbers used by getIndex, ferretStep and the sequential index methods.
	 */
	protected 	Vector 		_fSteps;
	/**
	 * Read by aboutToSave; a clone copies it, and the source is then reset to false.
	 */
	protected 	boolean 	removeBody	= false;
	
	public DRProof(DRProof mainProof, DRProof superProof, DRProofDriver proofDriver, OPDInferenceRule rule)
	{
		super(mainProof, superProof, proofDriver, rule);

		// A null superProof marks the root, which is its own main proof; endProof refuses it and
		// getIndex gives it an empty prefix.
		if (superProof == null)	
			_fMainProof = this;				// For top level proof

		_fSteps = new Vector();
		_fIsProof = true;

		_fStepInfos.addElement(new DRStepInfo(proofDriver, proofDriver.getProofDriverRepName(), proofDriver.getInternalRepName(), true));		
	}

	/**
	 * Leaves _fSteps null; op_decode assigns it from the archive.
	 */
	public DRProof( )
	{
		_fIsProof = true;
	}

	public OPDESimpleStep addStep(int position) throws StepNotCreatedException
	{
		DRSimpleStep newStep 			= null;

		newStep = new DRSimpleStep(_fMainProof, this, _fProofDriver,_fProofDriver.getUnknownRule());
	  
		// Position may range from 0 to size inclusive; anything else makes Vector throw an index
		// exception.
		_fSteps.insertElementAt(newStep,position);
		
		if (newStep == null) 
			throw new StepNotCreatedException("addStep: no new step created."); 

		return newStep;
	}	

	public OPDEProof addProof(int position) throws ProofNotCreatedException
	{
		DRProof newProof 		= new DRProof(_fMainProof, this, _fProofDriver,_fProofDriver.getProofRule());

		if (newProof == null) 
			throw new ProofNotCreatedException("addProof: new subproof not created."); 
		
		// Wraps the existing step at position into the new subproof, e.g. [A,B,C] with addProof(1)
		// becomes [A,P,C] with P=[B]; the step's superProof is repointed to P, and position must
		// name an existing step.
		DRStep step = (DRStep) _fSteps.elementAt(position);
		
		_fSteps.setElementAt(newProof, position);
		newProof._fSteps.insertElementAt(step, 0);
		step._fSuperProof = newProof;
		
		return newProof;
	}	
	
	public void insertStep(int position, OPDESimpleStep step)
	{
		// Does not set the inserted step's superProof; the caller must keep the back-link
		// consistent.
		_fSteps.add(position, step);
	}
	
	public void insertProof(int position, OPDEProof proof)
	{
		_fSteps.add(position, proof);
	}
	
	public void deleteStep(int position) throws StepNotFoundException 
	{
		// Only the upper bound is checked here; a negative position fails inside Vector.elementAt
		// instead.
		if ( position >= _fSteps.size())
		{
			new Exception().printStackTrace();
			throw new StepNotFoundException("deleteStep: step argument not found in superproof.");
		}
		
		DRStep drstep = (DRStep) _fSteps.elementAt(position);
		
		// A subproof first drops its own representations and recursively deletes every child, so
		// that no nested step keeps representations or a driver.
		if ( drstep._fIsProof) {
			drstep.removeSelfRepresentations();
			((DRProof) drstep).deleteAllSteps();
		}
		
		drstep.deleteAllRepresentations();
		drstep._fProofDriver = null;
		
		_fSteps.removeElementAt(position);	
	}

	public void removeStep(int position) {
	  	// Detaches the step without clearing its representations or driver, unlike deleteStep.
	  	_fSteps.remove(position);
	}
	
  protected void deleteAllSteps() throws StepNotFoundException
	{
		int size = _fSteps.size();
		
		// Deletes from the end so that earlier indexes do not shift; with size 3 it deletes 2,
		// then 1, then 0.
		for (int i = size; i>0; i--) 
			deleteStep(i-1);

		_fProofDriver = null;
	}

	public void setBoxedConstants(Collection c) {}

	public void endProof() throws ProofNotEndedException
	{
		DRStep drstep;

		if (_fMainProof == this)	
			throw new ProofNotEndedException("endProof: the main proof cannot be ended");

		int n = _fSteps.size();
		
		// The subproof must keep at least one step after its last one moves out.
		if (n < 2) throw new ProofNotEndedException("endProof: subproof must contain at least two steps");
		
		drstep = (DRStep) _fSteps.elementAt(n-1);
		_fSteps.removeElementAt(n-1);
		
		// Moves the last step to just after this subproof, e.g. superproof [A,P,C] with P=[x,y,z]
		// becomes [A,P,z,C] with P=[x,y].
		_fSuperProof._fSteps.insertElementAt(drstep, _fSuperProof._fSteps.indexOf(this)+1);		
		drstep._fSuperProof = _fSuperProof;
	}
	
	public void removeProof(int position)
	{	
		// Undoes addProof by putting the subproof's first step back in its place; any other steps
		// of that subproof drop out of this tree.
		DRStep step = (DRStep) ((DRProof) _fSteps.elementAt(position))._fSteps.elementAt(0);
		_fSteps.setElementAt(step, position);
		step._fSuperProof = this;
	}
	
	// Propagates new driver to substeps.
	public void setProofDriver(OPDProofDriver proofDriver)
	{
		super.setProofDriver(proofDriver);

		// Children receive the driver value that super.setProofDriver stored.
		Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) ((DRStep) itr.next()).setProofDriver(_fProofDriver);
	}

	public Object clone() throws CloneNotSupportedException 
	{
		Hashtable refMap = new Hashtable();	
		return (clone(refMap));
	}

	public Object clone(Hashtable refMap) throws CloneNotSupportedException
	{
		DRStep 	oldStep, newStep;
        
		DRProofDriver proofDriver = _fProofDriver;
		
		// The original driver is shared unless a copy of it is already mapped.
		if (refMap.containsKey(proofDriver))
			proofDriver = (DRProofDriver) refMap.get(proofDriver);
		
		DRProof main = _fMainProof;
		DRProof superProof = _fSuperProof;
		
		// Main and super proofs must be cloned before this one, because refMap.get returns null
		// otherwise; for the root both stay null and the constructor makes the copy its own main
		// proof.
		if (main != null) main = (DRProof) refMap.get(main);
		if (superProof != null) superProof = (DRProof) refMap.get(superProof);
		
		DRProof p = new DRProof(main, superProof, proofDriver, _fRule);
       
		p.removeBody = this.removeBody; 
        // Registered before the children are cloned, so that they find this copy as their super
        // and main proof.
        refMap.put(this, p);
        
        if (removeBody) removeBody = false;
        
        Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) {
            oldStep = (DRStep) itr.next();
            newStep = (DRStep) refMap.get(oldStep);
            // A step that is already cloned through another reference is reused, so a shared step
            // maps to one copy.
            if (newStep == null) {
                newStep = (DRStep) oldStep.clone(refMap);
                refMap.put(oldStep, newStep);
            }
            p._fSteps.add(newStep);
        }

        return p;
	}
	
	// Copying from the first step copies this whole subproof, truncated after the last index.
	public OPDEClipProof copySteps(int fromStepIndex, int toStepIndex) throws ProofNotCreatedException, StepNotCreatedException
	{
	  	// Copying from the first step of a subproof clips the whole subproof from the enclosing
	  	// proof, then cuts the copy down to toStepIndex.
	  	if (fromStepIndex == 0 && _fSuperProof != null) {
	  		DRClipProof newProof = new DRClipProof(_fMainProof, null, null, _fSuperProof);
	  		int index = _fSuperProof._fSteps.indexOf(this);
	  		newProof.copySteps(index, index);
	  		 
      try {
        ((DRClipProof) newProof._fClipSteps.get(0)).truncate(toStepIndex);
      } catch (StepNotFoundException e) {
        // A failed truncate is only printed, and the clip is still returned.
        e.printStackTrace();
      }
      
	  		newProof.rememberHeads(index, index);
	  		return newProof;
		}
		
		DRClipProof newProof = new DRClipProof(_fMainProof, null, null, this);
		
		newProof.copySteps(fromStepIndex, toStepIndex);
		
		newProof.rememberHeads(fromStepIndex, toStepIndex);
		
		return newProof;
	}

	public void doPaste(OPDEClipProof clipProof, int position, boolean across) throws ProofNotCreatedException, StepNotCreatedException, StepAttachmentException 
	{
		// When not across, the paste lands after the given position; heads are resolved against
		// this proof before pasting.
		if (!across) position ++;
		((DRClipProof) clipProof).resolveHeads(this);
		((DRClipProof) clipProof).doPaste(this, position);
	}
	
	public int flattenProof(int index, boolean oneLevel)
	{
		// The element at index must be a DRProof. Example: [A,P,D] with P=[B,Q] and Q=[C],
		// flattenProof(1,false) gives [A,B,C,D] and returns 3, the position just past the inserted
		// steps.
		DRStep step = (DRStep) _fSteps.elementAt(index);
	
		_fSteps.removeElementAt(index);
	
		// Only the removed subproof's own representations go; its children keep theirs.
		step.deleteAllRepresentations();
	
		int nsteps = ((DRProof) step)._fSteps.size();
		
		for (int i = 0; i < nsteps; i++)
		{
			DRStep nstep = (DRStep) ((DRProof) step)._fSteps.elementAt(i);
			
			nstep._fSuperProof = this;
						
			// Each child is inserted at the running index, which keeps the original order; a
			// recursive flatten returns the next free index.
			_fSteps.insertElementAt(nstep, index);
			
			if (nstep._fIsProof && !oneLevel)
				index = flattenProof(index, false);
			else
				index ++;
		}
	
		return index;
	}

	public void deleteInternalSupport()
	{
		int n = _fSteps.size();
		
		for (int i = 0; i < n; i++)
			((DRStep) _fSteps.elementAt(i)).deleteInternalSupport();
	}
	
	public void replaceSupport(Hashtable newSupport)
	{
		int n = _fSteps.size();
		
		for (int i = 0; i < n; i++)
			((DRStep) _fSteps.elementAt(i)).replaceSupport(newSupport);
	}
	
	public void clearAllMarks()
	{
		_fMark = false;
		
		// Recurses into subproofs, so every mark in the subtree is cleared.
		for (int nstep = _fSteps.size()-1; nstep >= 0; nstep--)
		{
			DRStep step = (DRStep) _fSteps.elementAt(nstep);
			
			if (step._fIsProof)
				((DRProof) step).clearAllMarks();
			else
				step._fMark = false;
		}
	}
	
	public String getIndex()
	{
		// Builds the dotted path of positions from the root, e.g. "0.2." for a subproof at
		// position 2 inside the root's first step; ferretStep parses this form.
		if (_fSuperProof != null)
			return _fSuperProof.getIndex()+String.valueOf(_fSuperProof._fSteps.indexOf(this))+".";
		else
			return "";
	}
	
	public boolean inScope(DRStep s, DRStep focus)
	{
		DRStep nstep = null;
	
		// If focus is not a child, indexOf returns -1 and the loop is skipped, so only enclosing
		// proofs are searched. A step is in scope when it sits at or before focus here, or at or
		// before the containing subproof in any enclosing proof.
		for (int i = _fSteps.indexOf(focus); i >= 0; i--)
		{
			nstep = (DRStep) _fSteps.elementAt(i);
		
			if (s == nstep)
	  			return true;
		}
		
		if (_fSuperProof != null)
			return _fSuperProof.inScope(s, this);
		else
	  	   return false;
	}

	public OPDStatusObject checkRule()
	{	
		_fStatusObject = _fRule.check(this);
		return _fStatusObject;
	}

	// Posts the rule check to the proof driver; the status stays cleared until it completes.
	public synchronized OPDStatusObject checkRule(OPDCompletion opdCompletion)
	{
		// The cleared status is returned at once; the posted command and its completion produce
		// the real result.
		_fStatusObject = clearStatusObject;
	
		_fProofDriver.postCmd(new DRCommand(1, this, new DRCompletion(this, opdCompletion)));
	
		return _fStatusObject;
	}

	public OPDStatusObject checkRuleLight()
	{
		// Looks only at direct children; an empty proof yields success.
		_fStatusObject = DRProofRule.SuccessStatus;

		int n = _fSteps.size();
	
		for (int i = 0; i < n; i++)
			if (((DRStep) (DRStep) _fSteps.elementAt(i))._fStatusObject._fCheckMarkStatus != 1) {
				_fStatusObject = DRProofRule.FailureStatus;
		}
	
		return _fStatusObject;
	}

	public OPDStatusObject checkRuleLightRec()
	{
		boolean proofClosed = false;
		
		_fStatusObject = DRProofRule.SuccessStatus;		// Success/"Closed" until null step encountered
	
		int n = _fSteps.size();
	
		for (int i = 0; i < n; i++)
		{
			DRStep step = (DRStep) (DRStep) _fSteps.elementAt(i);
		
			// A child subproof's status is recomputed before it is read below. proofClosed counts
			// only direct simple steps whose rule can close a subproof.
			if (step._fIsProof)
				((DRProof) step).checkRuleLightRec();
			else
				proofClosed |= step._fRule.canCloseSubproof();
		
			// Premise steps never affect the status. A status of 0, or the UnknownStatus object,
			// makes the proof open, even if it was already failing. A status of -1 or -2 only
			// turns success into failure.
			if (!step._fRule.isPremiseRule())
			{ 	
				if (step._fStatusObject._fCheckMarkStatus == 0)
					_fStatusObject = DRProofRule.UnknownStatus;		// "Open"
				else if (step._fStatusObject == DRProofRule.UnknownStatus)
					_fStatusObject = DRProofRule.UnknownStatus;		// Open
				else if (_fStatusObject == DRProofRule.SuccessStatus)
				{
					if (step._fStatusObject._fCheckMarkStatus == -1)
						_fStatusObject = DRProofRule.FailureStatus;		// "Incorrect"
					else if (step._fStatusObject._fCheckMarkStatus == -2)
						_fStatusObject = DRProofRule.FailureStatus;		// "Incorrect"
				}
			}
		}
		
		
		if (proofClosed && _fStatusObject == DRProofRule.SuccessStatus)
			 ((DRProofRule) _fRule).display("Closed");
		else
			 ((DRProofRule) _fRule).display("Open");
		
		return _fStatusObject;
	}

	public DRStep stepForDriver(OPDRepDriver driver)
	{
		// Depth-first search that returns the first simple step containing the driver, or null.
		Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) {
            DRStep s = (DRStep) itr.next();
            if (s.isProof()) {
                DRStep ds =((DRProof) s).stepForDriver(driver);
                if (ds != null) return ds;
            } else {
                if (((DRSimpleStep) s).containsDriver(driver)) return s; 
            }
        }
	    return null;
	}

	public Vector steps() 
	{
		// Returns the live Vector, so changes made through it alter this proof.
		return _fSteps;
	}
	
	public Vector getSteps() {
		// shallow copy.
		return (Vector) _fSteps.clone();
	}

	public Vector getPremiseSteps() {
	    Vector v = new Vector();
	    
	    Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) {
            DRStep s = (DRStep) itr.next();
            // Compares rules by identity with the driver's premise rule and looks at direct
            // children only.
            if (s._fRule == _fProofDriver.getPremiseRule()) v.add(s);
        }
	    
	    return v;
	}
	
    public void removePremises() {
        Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) {
            DRStep s = (DRStep) itr.next();
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            if (s._fRule == _fProofDriver.getPremiseRule()) itr.remove();
        }
    }

    protected OPDEProof addProofLight(int position) throws ProofNotCreatedException
    {
        DRProof newProof;

        // Unlike addProof, this inserts an empty subproof and wraps no existing step.
        newProof = new DRProof(_fMainProof, this, _fProofDriver,_fProofDriver.getProofRule());

        if (newProof == null)
            throw new ProofNotCreatedException("addProof: new subproof not created.");

        addProofLight(position, newProof);

        return newProof;
    }   
    

    protected void addProofLight(int position, DRProof newProof)
    {

        _fSteps.insertElementAt(newProof, position);
        newProof._fSuperProof = this;
     }

    // When set, non-premise steps are dropped in aboutToSave
    public void setRemoveBody(boolean remove) {
        removeBody = remove;
    }
    
    // overrides DRStep
    public void aboutToSave(boolean reset) {
        super.aboutToSave(reset);
        Iterator itr = _fSteps.iterator();
        while (itr.hasNext()) {
            DRStep step = (DRStep) itr.next();
            // Children are dropped only when reset is also true; every kept child is prepared
            // recursively.
            if (removeBody && reset && !step.getRule().isPremiseRule()) {
                itr.remove();
            } else {
                step.aboutToSave(reset);
            }
        }
    }

	public void startRepDrivers()
	{
		super.startRepDrivers();
	
		int n = _fSteps.size();
	
		for (int i = 0; i < n; i++)
			((DRStep) _fSteps.elementAt(i)).startRepDrivers(); 
	}
			
	public void op_describeClassInfo(OPClassInfo classInfo)
	{
		super.op_describeClassInfo(classInfo);
		// Registers this class's fields after the superclass's, under this class's name and
		// codableVersionID.
		classInfo.addClass(getClass().getName(), codableVersionID);
		classInfo.addField("f", (byte) 18);
		classInfo.addField("p", (byte) 18, DRProof.class.getName());
		classInfo.addField("t", (byte) 18, DRSimpleStep.class.getName());
	}

	public void op_encode(OPEncoder encoder) throws OPCodingException
    {
        encoder.notifyEncodeStart(DRProof.class);
        // A missing rule is replaced by a DRProofRule built from the driver's rule driver before
        // the superclass encodes it.
        if (_fRule == null) {
            _fRule = new DRProofRule(_fProofDriver.getRuleDriver());
            System.out.println("DRProof: Constructed "+_fRule);
        }
		super.op_encode(encoder);
        encoder.encodeObject("f", _fSteps);            
		encoder.notifyEncodeEnd(DRProof.class);
    }
    
	
	public void op_decode(OPDecoder decoder) throws OPCodingException
    {
        decoder.notifyDecodeStart(getClass());
		super.op_decode(decoder);
	   	_fSteps = (Vector) decoder.decodeObject("f");
		// Marks the first step info as started when decoding restored any.
		if ( _fStepInfos.size() != 0 )((DRStepInfo) _fStepInfos.firstElement())._fStarted = true;
		decoder.notifyDecodeEnd(getClass());
    }

	protected void isolateRule(Hashtable ruleDrivers)
	{
		super.isolateRule(ruleDrivers);
		
		int n = _fSteps.size();
		
		for (int i = 0; i < n; i++)
			((DRStep) _fSteps.elementAt(i)).isolateRule(ruleDrivers);
	}
	
	// Completes connection of proof and subproof fields.
	// Propagates proof driver to substeps.
	public void linkUp(DRProof mainProof, DRProof superProof, DRProofDriver proofDriver)
	{
		super.linkUp(mainProof, superProof, proofDriver);
	
		if (_fSuperProof == null) _fMainProof = this;
		if (_fMainProof == this && cleanStepInfos) _fStepInfos.clear();
		
		// A step info for the driver is added only when none exists, e.g. after cleanStepInfos
		// cleared them.
		if (_fStepInfos.size() == 0)
			_fStepInfos.addElement(new DRStepInfo(proofDriver, proofDriver.getProofDriverRepName(), proofDriver.getInternalRepName(), true));
		
		int n = _fSteps.size();
	
		for (int i = 0; i < n; i++)
			 ((DRStep) _fSteps.elementAt(i)).linkUp(_fMainProof, this, proofDriver);
	}
	
	protected DRStep ferretStep(String stepIndex)
	{
		// Example: "0.2.1" takes step 0, then step 2 inside it, then step 1 inside that; a
		// trailing "." returns the subproof itself, and each intermediate step must be a DRProof.
		int j = stepIndex.indexOf(".");
		
		if (j == -1)
			return stepAt(stepIndex.substring(0));
	
		DRStep step = stepAt(stepIndex.substring(0, j));
		stepIndex = stepIndex.substring(j+1);
	
		if ("".equals(stepIndex)) return step; // index evaluates to proof.step -- return step
		
		return ((DRProof) step).ferretStep(stepIndex);
	}
	
	private  DRStep stepAt(String stepIndex) 
	{
		try
		{
			int i = Integer.parseInt(stepIndex);
		
			DRStep step = (DRStep) _fSteps.elementAt(i);
		
			return step;
		}
		catch(NumberFormatException ex)
		{
			// Non-numeric text gives null; a number out of range throws from Vector.elementAt
			// instead.
			System.out.println("DRProof.stepAt cannot find integer for string: "+stepIndex);
			ex.printStackTrace();
			return null;
		} 
	}
	
	// Building tree
	public void dumpProof(StringBuffer buf, String s)
	{
		((DRStep) _fSteps.elementAt(0)).dumpProof(buf, s+">");
	
		for (int i = 1; i < _fSteps.size(); i++)
			((DRStep) _fSteps.elementAt(i)).dumpProof(buf, s+"|");
	} 

	public String toString() 
	{ 
        StringBuffer sb = new StringBuffer();
        // Seeds the driver's shared counter with the first step's sequential number; asciiProofUp
        // then increments it once per printed line.
        _fProofDriver._toStringIndex = getSeqIntIndex((DRStep) _fSteps.elementAt(0));  // call before building down and up for right count
        asciiProofDown(sb);
        sb.append("\n");
		return sb.toString();
	}  
		  
	// Building tree: Called in toString
	// Overrides DRStep.asciiProofDown
	public void asciiProofDown(StringBuffer sb)
	{
		for (int i = 0; i < _fSteps.size(); i++)
			((DRStep) _fSteps.elementAt(i)).asciiProofDown(sb);
	} 

	// Building tree: prefixes the line with its nesting bars and, at the top, its number
	public String  asciiProofUp(String s, DRStep s1)
	{
		// Walking up, each level prepends ">" when the child is its first step and "|" otherwise.
		if (_fSteps.indexOf(s1) == 0)
			s = ">"+s;
		else
			s = "|"+s;
			
		if (_fSuperProof == null) 	
		{
			// The root prefixes the counter padded to a fixed width, e.g. 7 gives "7   " and 12
			// gives "12  ".
			if (_fProofDriver._toStringIndex < 10)
				s = Integer.toString(_fProofDriver._toStringIndex)+"   "+s;
			else
				s = Integer.toString(_fProofDriver._toStringIndex)+"  "+s;
				
			_fProofDriver._toStringIndex++;
			
			return s;
		}
		else
			return _fSuperProof.asciiProofUp(s, this);
	}

	public String getSeqIndex() 
	{
		return Integer.toString(_fSuperProof.getSeqIntIndex(this))+"P";
	}  


	public DRStep getStepFromSeqIndex(int k) 
	{
		// Always searches from the root, using a stack of step lists that covers every simple
		// step; returns null when no number matches.
		if (_fSuperProof != null)
			return _fSuperProof.getStepFromSeqIndex(k);
		
		Stack stack = new Stack();
		stack.push(_fSteps);
		
		while (!stack.isEmpty()) {
			Vector steps = (Vector) stack.pop();
			Iterator itr = steps.iterator();
	        while (itr.hasNext()) {
	            DRStep s = (DRStep) itr.next();
	            if (s.isProof()) stack.push(((DRProof) s).getSteps());
	            else if (s._fSuperProof.getSeqIntIndex(s) == k) return s;
	        }
		}
		return null;
	}

	public int getSeqIntIndex(DRStep s) 
	{
		// Numbering is zero-based across the whole tree: the step's position counts one per
		// earlier sibling, each earlier sibling adds its getSeqIntIndexDown extras, and the
		// enclosing proof adds its own offset.
		int n = _fSteps.indexOf(s); 
		int k = n;
	
		for (int i = 0; i < n; i++)
			k += ((DRStep) _fSteps.elementAt(i)).getSeqIntIndexDown(); 

	   	if (_fSuperProof != null)
			return k+_fSuperProof.getSeqIntIndex(this);
		else
			return k;
	} 

	public int getSeqIntIndexDown() 
	{
		int n = _fSteps.size(); // _fSteps is a Vector
		int k = n;
	
		for (int i = 0; i < n; i++)
			k += ((DRStep) _fSteps.elementAt(i)).getSeqIntIndexDown();
	
		// For three children that add nothing, it returns 2, so the subproof spans three numbers
		// where its position counts one.
		return k-1;
	}  

}
