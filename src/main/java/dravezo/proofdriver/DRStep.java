package dravezo.proofdriver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.zen.OpenboxDialog;
import dravezo.zen.archive.OPArchiver;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPClassInfoOb;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.archive.OPUnarchiver;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;
import dravezo.zen.proofdriver.OPDEStep;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDStepInfoEnumeration;
import dravezo.zen.proofdriver.OPDSupportPack;
import dravezo.zen.proofdriver.OPLemmaRule;
import dravezo.zen.proofdriver.StepAttachmentException;
import dravezo.zen.repdriver.DefinedRule;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.ProofInfo;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

//
// Proofdriver step class. No representation or internal structure. Just
// some rough info about interface (support etc).
//

public abstract class DRStep implements OPDEStep, OPDStep, OPCodable, 
										Serializable {
	
	/**
	 * Shared by all steps as the cleared status; clearOPDStatus and op_decode assign this very
	 * instance, so its fields must not be changed through any one step.
	 */
	public static final OPDStatusObject clearStatusObject
		= new OPDStatusObject(); 
	public static final boolean _DEBUG = false; // debugging
	
	private int codableVersionID = 1; // version number for codability
	
	protected boolean _fIsProof = false;
	
	protected DRProofDriver _fProofDriver;
	protected DRProof _fMainProof;
	protected DRProof _fSuperProof = null; 
	protected OPDInferenceRule _fRule;
	protected Vector _fStepInfos;  // of OPDStepInfo
	protected OPDStatusObject _fStatusObject;
	protected boolean _fMark = false;
	protected DRSupport _fSupport; // support pack for this step
	
	protected Vector _fSupportss; // kludge for loading old proofs
	
	public DRStep(DRProof mp, DRProof sp,
					DRProofDriver pd, OPDInferenceRule rule) {
		_fMainProof = mp;
		_fSuperProof = sp;
		_fProofDriver = pd;
		_fStepInfos = new Vector();
		_fRule = rule;
		_fStatusObject = clearStatusObject;
		_fSupport = new DRSupport();
	}

	/**
	 * No-argument form used by decoding and by clone. All links stay null until op_decode and
	 * linkUp, or clone, fill them.
	 */
	public DRStep() {
	}

	protected String getInternalRepName(String userName) {
		return _fProofDriver.getInternalRepName(userName);
	}
	
	public List getBoxedConstants() {
		return new ArrayList();
	}

	abstract public void setBoxedConstants(Collection bcs);
	
	public void startRepDrivers() {
		// for all StepInfos, tell the driver that it has
		// been attached to something now.
		int i, n;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++)
			((DRStepInfo) _fStepInfos.elementAt(i))
				.startRepDriver(_fProofDriver._fDravezo);
	}
		
	public void aboutToSave(boolean done) {
		// give each StepInfo a chance to clean up before saving
		int i, n;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++)
			((DRStepInfo) _fStepInfos.elementAt(i)).aboutToSave(done);
	}
	
	public OPDStep getPrevHierStep() {
		if (_fSuperProof == null)
			return null;
		// The previous step is the preceding sibling in the superproof. For a first step it is
		// whatever precedes the superproof itself, and at the top it is null.
		int n = _fSuperProof._fSteps.indexOf(this);
		if (n > 0)
			return (OPDStep) _fSuperProof._fSteps.elementAt(n - 1);
		else
			return _fSuperProof.getPrevHierStep();
	}
	
	// check the rule of the step. Return status object.
	abstract public OPDStatusObject checkRule();

	// get a driver given a driver name
	public OPDRepDriver getDriver(String driverName) {
		int i, n;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++)
			if (driverName.equals(((DRStepInfo) _fStepInfos.elementAt(i))
																._fDname))
				return ((DRStepInfo) _fStepInfos.elementAt(i))._fDriver;
		return null;
	}

	// return enumeration of StepInfos
	public OPDStepInfoEnumeration getOPDSIEnumeration() {
		return new OPDStepInfoEnumeration(_fStepInfos);
	}
		
	// return enumeration of StepInfos if a named representation is present
	public OPDStepInfoEnumeration getOPDSIEnumeration(String intRepName) {
		int i, n;
		n = _fStepInfos.size();
		// When any info has this internal name, all infos are enumerated, not just the matching
		// one; otherwise null.
		for (i = 0; i < n; i++)
			if (intRepName.equals(((DRStepInfo) _fStepInfos.elementAt(i))
																._fIntDname))
				return new OPDStepInfoEnumeration(_fStepInfos);
		return null;
	}
	
	// return the proof driver
	public OPDProofDriver getProofDriver() {
		return _fProofDriver;
	}
	
	// set the proof driver
	public void setProofDriver(OPDProofDriver pd) {
		_fProofDriver = (DRProofDriver) pd;
	}

	// return the step status obj (checked?, etc)
	public OPDStatusObject getStatusObject() {
		return _fStatusObject;
	}
	
	public OPDStatusObject getOPDStatusObject() {
		return _fStatusObject;
	}
	
	// return info for a named rep
	public OPDStepInfo getRepresentation(String intRepName) {
		int i, n;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++)
			if (intRepName.equals(((DRStepInfo) 
					_fStepInfos.elementAt(i))._fIntDname))
				return (OPDStepInfo) _fStepInfos.elementAt(i);
		return null;
	}
	
	// return the first step info, if any
	public OPDStepInfo getRepresentation() {
		OPDStepInfo stepInfo = null;
		if (_fStepInfos.size() > 0)
			stepInfo = (OPDStepInfo) _fStepInfos.firstElement();
		return stepInfo;
	}
	
	// return the driver for a named representation 
	public OPDRepDriver getRepresentationDriver(String intRepName) {
		int i, n;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++)
			if (intRepName.equals(((DRStepInfo)
					_fStepInfos.elementAt(i))._fIntDname))
				return ((DRStepInfo) _fStepInfos.elementAt(i))._fDriver;
		return null;
	}

	public OPDRepDriver getRepresentationDriver() {
		if (_fStepInfos.size() > 0)
			return ((DRStepInfo) _fStepInfos.elementAt(0))._fDriver;
		else
			return null;
	}
	
	public OPCodable getProofWideInfo(String intRepName) {
		return _fProofDriver.getProofWideInfo(intRepName);
	}

	public OPDStatusObject clearOPDStatus() {
		_fStatusObject = clearStatusObject;
		return clearStatusObject;
	}
	
	public OPDStatusObject getClearOPDStatus() {
		return clearStatusObject;
	}

	protected void deleteAllRepresentations() {
		int i, n;
		DRStepInfo sinfo;
		n = _fStepInfos.size();
		for (i = 0; i < n; i++) {
			sinfo = ((DRStepInfo) _fStepInfos.elementAt(i));
			sinfo.deleteRepresentation();
		}
		// After this the step info list is null, so methods that walk it must not be called on
		// this step again.
		_fStepInfos = null;
	}
	
	// this removes the self step representations, i.e. those whose
	// driver is the proof driver itself
	protected void removeSelfRepresentations() {
		DRStepInfo sinfo;
		// Walks backwards so removing an element does not shift entries not yet visited.
		for (int i = _fStepInfos.size() - 1; i > -1; i--) {
			sinfo = (DRStepInfo) _fStepInfos.elementAt(i);
			if (sinfo._fDriver == _fProofDriver)
				_fStepInfos.removeElementAt(i);
		}
	}
	
	public OPDSupportPack addSupport(OPDEStep step, OPDStepInfo stepInfo) {
		// Proof steps never carry support; the request is reported and refused with null.
		if (_fIsProof) {
			new OpenboxDialog("Da Pope", 
					"Attempting to add support to a subproof.");
			System.out.println(
				"DRStep.addSupport detected adding support to subproof");
			System.out.println("Offending proof index: " + getIndex());
			System.out.println("The following stack trace is not " +
						"just for giggles");
			new Exception().printStackTrace();
			return null;
		}

		return _fSupport.addSupport(step, stepInfo);
	}
	
	public Iterator supportPacks() {
		return _fSupport._fSupPacks.iterator();
	}
	
	public void deleteInternalSupport() {
		_fSupport.deleteAll();
	}
	
	public void removeSupport(OPDSupportPack supPack) {
		_fSupport.removeSupport(supPack);
	}
	
	public void replaceSupport(Hashtable newSupport) {
		Iterator itr = _fSupport._fSupPacks.iterator();
		while (itr.hasNext()) {
			DRSupportPack p = (DRSupportPack) itr.next();
			
			// Packs whose step is not a key in newSupport are left unchanged. A replacement step
			// must have at least one step info, since the pack is pointed at its first one.
			DRStep s = (DRStep) newSupport.get(p._fStep);
			if (s != null) {
				p._fStep = s;
				p._fStepInfo = (DRStepInfo) p._fStep._fStepInfos.get(0);
				p._fStepSS = null;
			}
		}
	}
    
	public boolean isProof() {
		return _fIsProof;
	}

	// create a new representation of a named type and add it to the step
	public OPDStepInfo createNewRepresentation(String beanName) throws
						BeanNotCreatedException {
		DRStepInfo stepInfo;
		String intDname;
		OPDRepDriver rd;
		if (beanName == null) {
			new Exception().printStackTrace();
			return null;
		}
		// The new step info is not added to this step's list; attachRepresentation does that.
		rd = (OPDRepDriver) _fProofDriver.createNewRepresentation(beanName);
				// create bean and initdriver and introduce it to the proof
		intDname = getInternalRepName(beanName);
		stepInfo = new DRStepInfo(rd, beanName, intDname);
		rd.setStep((OPDSimpleStep) this);
				// driver now knows where it is
		return stepInfo;
	}

	// version without argument: create an initial representation
	public OPDStepInfo createNewRepresentation() throws
						BeanNotCreatedException {
		String repName = _fProofDriver.getInitialRepName();
		if (repName == null)
			throw new BeanNotCreatedException("Default " 
								+ "initial representation is not "
								+ "specified in build of this application.");
		return createNewRepresentation(repName);
	}
	
	// attach step representation to this step (from an external proof)
	// Note that step info is the same one, therefore none of the id thing
	public void attachRepresentation(OPDStepInfo sinfo) throws
					StepAttachmentException {
		if (sinfo == null)
			throw new StepAttachmentException("attachRepresentation: "
											+ "step representation to attach is null.");
		// Only an unattached info may be attached, and only an attached one detached.
		if (((DRStepInfo) sinfo)._fAttached)
			throw new StepAttachmentException("attachRepresentation: "
											+ "attempting to attach an attached step representation");
		DRStepInfo stepInfo = (DRStepInfo) sinfo;
		stepInfo.attachRepresentation();
		stepInfo._fDriver.initDriver(_fProofDriver);
				// establish driver's relation to proof driver
		_fStepInfos.addElement((Object) stepInfo); // add step info to this step
		stepInfo._fDriver.setStep((OPDSimpleStep) this);
				// stepDriver gets ref to step
	}

	// detach step representation from this step (for merge)
	public void detachRepresentation(OPDStepInfo sinfo) throws
					StepAttachmentException {
		if (sinfo == null)
			throw new StepAttachmentException("detachRepresentation: "
										+ "step representation to detach is null.");
		if (!((DRStepInfo) sinfo)._fAttached)
			throw new StepAttachmentException("detachRepresentation: "
										+ "attempting to detach a detached representation.");
		DRStepInfo stepInfo = (DRStepInfo) sinfo;
		stepInfo.detachRepresentation();
		_fStepInfos.removeElement((Object) stepInfo); 
		 // remove step info from this step
		_fStatusObject = clearStatusObject;
	}

	// return a new text step representation
	public OPDStepInfo getInitialTextRep() throws BeanNotCreatedException {
		String ss = _fProofDriver.getInitialTextRepName();
		if (ss != null) {
			return createNewRepresentation(ss);
		} else
			return null;
	}

	// returns whether or not the given step info has the proof driver's
	// initial representation name
	public boolean isInitialRepresentation(OPDStepInfo stepInfo) {
		String repName;
		String ss;
		repName = _fProofDriver.getInitialRepName();
		if (stepInfo != null) {
			ss = stepInfo.getRepName();
			// A null initial rep name makes this false rather than throwing.
			if (ss.equals(repName))
				return true;
		}
		return false;
	}

	public boolean inScopeOf(DRStep s) {
		return s._fSuperProof.inScope(this,s);
	}	

	// one of this step's driver gets attached. Happens after initialization
	// If you call it, call it for all tert reps and at the beginning for
	// the initial (in case the driver needs to know). Yes, this violates
	// the spirit of the set/get design pattern.
	public void startRepDriver(OPDStepInfo stepInfo) {
		((DRStepInfo) stepInfo).startRepDriver(_fProofDriver._fDravezo);
	}

	public void setSuperProof(DRProof p) {
		_fSuperProof = p;
	}

	public OPDProof getSuperProof() {
		return _fSuperProof;
	}
	
	// all the way up the proof superproof tree.
	public OPDProof getTopProof() {
		// A proof with no superproof, or with itself as superproof, is the top. Any other step
		// must have a superproof, or this throws.
		if (isProof() && (_fSuperProof == null || _fSuperProof == this))
			return (OPDProof) this;
		else
			return _fSuperProof.getTopProof();
	}
			
	public boolean getMark() {
		return _fMark;
	}

	public void setMark(boolean m) {
		_fMark = m;
	}
	
	public void clearAllMarks() {
		_fMainProof.clearAllMarks();
	}

	public OPDInferenceRule getRule() {
		return _fRule;
	}

	// return the rule given a rep name
	public OPDInferenceRule getRule(String repName) {
		OPDInferenceRule rule = null;

		// first case: it's me, so return my rule
		if (repName.equals(_fRule.getInternalRepName()))
			rule = _fRule;


		// second case: premise
		else if (_fRule == _fProofDriver.getPremiseRule())
			rule = getRule(repName, _fRule.getChosenName());
		return rule;
	}
			
	/**
	 * Null when there is no such rule driver, it has no special rules, or none has this chosen
	 * name.
	 */
	protected OPDInferenceRule getRule(String name, String rulename) {
		OPDInferenceRule rule;
		OPDRuleDriver rd = _fProofDriver.getRuleDriver(name);
		if (rd !=  null) {
			OPDInferenceRuleList rl = rd.getSpecialRules();
			if (rl != null) {
				Enumeration e = rl.getRules();
				while (e.hasMoreElements()) {
					rule = (OPDInferenceRule) e.nextElement();
					if (rulename.equals(rule.getChosenName())) {
						return rule;
					}
				}
			}
		}
		return null;
	}
	
	// clone the step without the cloneing the containing proof
	public Object clone() throws CloneNotSupportedException {
		return clone( new Hashtable());	
	}
	
	// clone the proof without the cloning the containing proof
	// (but use as referred step if existed in refMap)
	public Object clone(Hashtable refMap) throws CloneNotSupportedException {
		DRStep s;
		try {
			// Clones are made through the no-argument constructor of the runtime class, so every
			// subclass needs an accessible one, or clone throws CloneNotSupportedException.
			s = (DRStep) this.getClass().newInstance();	
		} catch (InstantiationException e) {
			throw new CloneNotSupportedException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new CloneNotSupportedException(e.getMessage());
		}
		
		if (_fStepInfos != null) {
			s._fStepInfos = new Vector();
			Iterator itr = _fStepInfos.iterator();
			while (itr.hasNext()) {
				OPDStepInfo info = (OPDStepInfo) itr.next();
				// refMap maps originals to their copies, so a driver shared by several steps is
				// cloned once. A driver that cannot be cloned is left out of the copy's step
				// infos.
				OPDRepDriver dr = (OPDRepDriver) refMap.get(info.getDriver());
				if (dr == null)  {
					try {
						dr = (OPDRepDriver) info.getDriver().clone();
						refMap.put(info.getDriver(), dr); // for the next one 
					} catch (CloneNotSupportedException e) {
						continue; // also, ignore this
					}	
					
				}
				s._fStepInfos.add(	
					new DRStepInfo(dr, info.getRepName(), info.getInternalRepName()));
			}
		}
		
		
		s._fRule = _fRule;
		// The status is cloned so later changes on the copy do not reach this step.
		s._fStatusObject = (OPDStatusObject) _fStatusObject.clone();
		s._fSupport = (DRSupport) _fSupport.clone(refMap);
		
		// Proof and driver links come only from refMap. If the caller has not put the originals'
		// copies there, these links are null in the clone.
		s._fSuperProof = (DRProof) refMap.get(_fSuperProof);
		s._fMainProof = (DRProof) refMap.get(_fMainProof);
		s._fProofDriver = (DRProofDriver) refMap.get(_fProofDriver);
		
		return s;
	}	
	public void setPEState(int a, int b) {
	}

	/**
	 * Field names and the class-name-flag condition here must stay in step with the keys used by
	 * op_encode and op_decode.
	 */
	public void op_describeClassInfo(OPClassInfo info) {
		info.addClass(getClass().getName(), codableVersionID);
		info.addField("s", (byte) 18);
		info.addField("i", (byte) 18, DRStepInfo.class.getName());
		info.addField("r", (byte) 18, DRTempRule.class.getName());
		info.addField("o", (byte) 18, OPDStatusObject.class.getName());
		info.addField("u", (byte) 18, DRSupport.class.getName());
		if (((OPClassInfoOb) info).useClassNameFlag) {
			info.addField("b", (byte) 18);
		}
	}

	public void op_encode(OPEncoder encoder) throws OPCodingException {
		encoder.notifyEncodeStart(DRStep.class);
		encoder.encodeObject("s", _fStepInfos);
		encoder.encodeObject("r", _fRule);
		encoder.encodeObject("o", _fStatusObject);
		encoder.encodeObject("u", _fSupport);
		if (((OPArchiver) encoder).useClassNameFlag) {
			// The list is wrapped in a Vector because op_decode casts field "b" back to Vector.
			encoder.encodeObject("b", new Vector(getBoxedConstants()));
		}
		encoder.notifyEncodeEnd(DRStep.class);
	}
	
	public void op_decode(OPDecoder decoder) throws OPCodingException {
		decoder.notifyDecodeStart(DRStep.class);
		_fStepInfos = (Vector) decoder.decodeObject("s");
		_fRule = (OPDInferenceRule) decoder.decodeObject("r");
		_fStatusObject = (OPDStatusObject) decoder.decodeObject("o");
		// A decoded status equal in check mark, short comment and long string to the shared clear
		// status is replaced by the shared instance itself, so every cleared step refers to the
		// single clearStatusObject, just as clearOPDStatus and the constructor leave it.
		if (_fStatusObject == null)
			_fStatusObject = clearStatusObject;
		else if ( clearStatusObject._fCheckMarkStatus ==
			_fStatusObject._fCheckMarkStatus &&
		clearStatusObject._fShortComment.equals(_fStatusObject._fShortComment) &&
		clearStatusObject._fLongString.equals(_fStatusObject._fLongString)) {
			// to be sure we don't create 2 objects
			_fStatusObject = clearStatusObject;
		}
			

		
		// kludge: try new format first, then try old...
		_fSupportss = null;
		Exception exceptoMan = null;
		// In archives without the class-name flag, a second read of field "s" is taken as the old
		// support list. When it yields a list, linkUp rebuilds support from it as step names, and
		// the "u" field below is not read.
		if (! ((OPUnarchiver) decoder).useClassNameFlag) {
		try {
			_fSupportss = (Vector) decoder.decodeObject("s");
		} catch (OPCodingFieldException e) { // if field not found, try old
			exceptoMan = e;
			if (OPUnarchiver._DEBUG_NOTIFY_IF_SWITCHED_TO_NEW_)
				e.printStackTrace();
		} catch (Exception e) {
			exceptoMan = e;
			e.printStackTrace();
		}
		}
		// The support pack in field "u" is read only when no old-format list was found. A missing
		// field is recorded, not thrown, and is reported further down for non-proof steps only.
		if (_fSupportss == null) { // NOT a proof in old format.
			// kludge: try new format first, then try old...
			try { // try new format
				_fSupport = (DRSupport) decoder.decodeObject("u");
			} catch (OPCodingFieldException e) { // if field not found, try old
				exceptoMan = e;
				if (OPUnarchiver._DEBUG_NOTIFY_IF_SWITCHED_TO_NEW_)
					e.printStackTrace();
			} catch (Exception e) {
				exceptoMan = e;
				e.printStackTrace();
			}
		}

		// Boxed constants exist only in archives written with the class-name flag; this matches
		// the condition in op_encode and op_describeClassInfo.
		if (((OPUnarchiver) decoder).useClassNameFlag) { // try to get boxed 
			try {
				setBoxedConstants((Vector) decoder.decodeObject("b"));
			} catch (OPCodingFieldException e) {
				decoder.println(DRStep.class, "WARNING: " +
						"Boxed constants not found in step");
			}	
		}
		
		// check.
		if (_fSupportss == null && _fSupport == null) {
			// Subproofs never take support (see addSupport), so an absent support field gets an
			// empty pack for them.
			if (_fIsProof) _fSupport = new DRSupport(); // ok
			else {
				System.out.println(exceptoMan.getMessage());
				exceptoMan.printStackTrace();
			}
		}
		decoder.notifyDecodeEnd(DRStep.class);
	}

	public void op_finishDecoding() throws OPCodingException {
	}

	// Iterate over all the reps for this step and register the icon
	// number of the step with the ProofInfo object for this step.
	protected void registerStepIconNumbers() {
		// Icon numbers are registered only for reps whose proof-wide info exists. Every driver
		// here must implement StepDriverToStepEditorFace.
		DRStepInfo sinfo;
		String name;
		ProofInfo proofInfo;
		
		int n = _fStepInfos.size();
		for (int i = 0; i < n; i++) {
			sinfo = (DRStepInfo) _fStepInfos.elementAt(i);
			name = sinfo.getDriver().getInternalRepName();
			proofInfo = (ProofInfo) getProofWideInfo(name);
			if (proofInfo != null) {
				proofInfo.registerLoadedIconNo(
						((StepDriverToStepEditorFace) sinfo.getDriver())
																.getIconNo());
			}
		}
	}
			
			
	// this method it to be called only when the step is read from file
	// for the subset of stuff that needs linking up
	protected void linkUp(DRProof mp, DRProof sp, DRProofDriver pd) {
		// Links must be set before the loop, because initDriver receives _fProofDriver.
		_fMainProof = mp;
		_fSuperProof = sp;
		_fProofDriver = pd;

		int i, n = _fStepInfos.size();
		DRStepInfo sinfo;
		for (i = 0; i < n; i++) {
			sinfo = (DRStepInfo) _fStepInfos.elementAt(i);
			sinfo._fDriver.initDriver(_fProofDriver);
			sinfo._fDriver.setStep(this);
			sinfo.attachRepresentation();
		}		
		if (_fSupportss != null ) { // kludge for loading in old proofs.
			n = _fSupportss.size();
			_fSupport = new DRSupport();
			DRStep s;
			for (i = 0; i < n; i++) {
				// Old support entries name steps to be found in the main proof. Each supporting
				// step contributes its first step info.
				s = _fMainProof.ferretStep((String) _fSupportss.elementAt(i));
				addSupport(s, (DRStepInfo) s._fStepInfos.firstElement());
			} 
		} else if (mp == null && _fSupport.size() != 0) {
			System.out.println("DRStep.linkUp found a null main " +
						"proof with support, ignoring support");
			System.out.println("Please send the proof you are " +
						"trying to load to Robin");
			System.out.println("Offending proof index: " + getIndex());
			System.out.println("The following stack trace is just for giggles");
			new Exception().printStackTrace();
			
			_fSupport.deleteAll(); // clear out all support
		} else {
			_fSupport.linkUp(mp);
		}	
	}
	
	// make the rule isolated: resolve it against the loaded rule drivers.
	// Only Lemma and defrule steps have non system rules.
	protected void isolateRule(Hashtable ruleDrivers) {
		OPDRuleDriver dr;
		OPDInferenceRule rule;
		
		// When no rule driver matches, the loaded rule is kept as it is. Otherwise "uProof"
		// becomes the driver's proof rule, defined and lemma rules keep their object but are
		// rebound to the driver, and any other rule is swapped for the driver's resolved rule of
		// the same unique name.
		String name = _fRule.getInternalRepName();
		String mName = _fProofDriver.getRuleDriverName(name);

		dr = (OPDRuleDriver) ruleDrivers.get(mName);
		if (dr == null) {
			System.out.println("Ooops...cannot match rule " + 
				_fRule.getUniqueName() + " at step " + getIndex() +
				" with rule driver " + _fRule.getInternalRepName());
			new Exception().printStackTrace();
			
		} else {
			// check for user special rules
			if (_fRule.getUniqueName().equals("uProof")) {
				_fRule = _fProofDriver.getProofRule();
			} else if (_fRule instanceof DefinedRule || 
						_fRule instanceof OPLemmaRule) { 
				_fRule._fDriver = dr;
			} else {
				rule = dr.resolveRuleName(_fRule.getUniqueName());
				if (rule != null) {
					_fRule = rule;
				} else {
					System.out.println("Ooops...cannot match rule " + 
						_fRule.getUniqueName() + " at step " + getIndex() + 
						" with one of rule driver " + _fRule.getInternalRepName() + 
						"'s rules");
					new Exception().printStackTrace();
				}
			}
			
			// if we are a lemma, add the lemma to the intrinsic lemma
			// rule list
			if (_fRule instanceof OPLemmaRule) {
				_fRule._fDriver.getLemmaRules().addInferenceRule(_fRule);
			}
		}
	}

	public abstract String getSeqIndex();
	public int getSeqIntIndexDown() {
		// override 
		return 0;
	}
	abstract public void asciiProofDown(StringBuffer buf);
	abstract public void dumpProof(StringBuffer buf, String spaces);
}
