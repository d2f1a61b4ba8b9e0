package dravezo.proofdriver;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import dravezo.zen.Dravezo;
import dravezo.zen.DravezoFace;
import dravezo.zen.OpenboxDialog;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.archive.OPHashTable;
import dravezo.zen.archive.OPRepInfo;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.GoalListNotCreatedException;
import dravezo.zen.proofdriver.GoalNotFoundException;
import dravezo.zen.proofdriver.OPDEGoalList;
import dravezo.zen.proofdriver.OPDEProof;
import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.OPDGoalDriver;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDGoalRuleList;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleFilter;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.DravezoDriver;
import dravezo.zen.proofdriver.PDToPEFace;
import dravezo.zen.proofdriver.ProofNotCreatedException;
import dravezo.zen.proofdriver.StepNotCreatedException;
import dravezo.zen.proofdriver.StepNotFoundException;
import dravezo.zen.proofeditor.OPDEProofEditorFace;

/**
 * abstract Proof driver.
 *
 * A DRProofDriver provides the higher level object to manage rules, goal rules, proofs, and goal lists.
 *
 * All commands and requests go through here.
 */
public abstract class DRProofDriver
    extends DravezoDriver
    implements Runnable, PDToPEFace, OPCodable {
    
  protected static final int codableVersionID = 1;
  
    protected OPDEProofEditorFace _fPEFace= null;
    private transient Thread _fThread= null;
  protected DRProof _fProof= null;
    protected DRGoalList _fGoalList= null;
  private boolean _fKillMe= false;
    protected boolean _fAuthorMode= true;
    
    protected int _toStringIndex;
    /**
     * The constructor seeds "a" to "f"; getSuggestedConstants hands out this same Vector.
     */
    protected transient Vector<String> _fSuggestedConstants = new Vector<String> ();
    
    private OPDRuleDriver _fConstantsGenerator;

  protected boolean _fAboutToSave= false;
    
    protected OPHashTable pProofWideInfos= null;
    protected OPHashTable pRuleDrivers= null;
    protected OPHashTable pGoalDrivers= null;
    protected OPDInferenceRuleList _fRules= new OPDInferenceRuleList();
    protected OPDGoalRuleList _fGoalRules= new OPDGoalRuleList();
    
  protected DRRuleDriver _fDRRuleDriver;	// always know this explicitly
    protected DRGoalDriver _fDRGoalDriver;	// always know this explicitly

  private transient DRCmdQueue _fCmdQueue;
    
    public DRProofDriver() {
      _fSuggestedConstants.addElement("a");
      _fSuggestedConstants.addElement("b");
      _fSuggestedConstants.addElement("c");
      _fSuggestedConstants.addElement("d");
      _fSuggestedConstants.addElement("e");
      _fSuggestedConstants.addElement("f");
      _fCmdQueue= new DRCmdQueue(this);
    }

    /** loop on this thread
     *
     */
    public synchronized void run() {
	while (!_fKillMe) {
	    // we are trying to exit the app if fKillMe is true
	    // otherwise, wait for work to do
	    if (_fCmdQueue.empty()) {
		try {
		    wait();
		} catch (Exception ex) {
		    System.err.println("Unexpected interrupt in proof driver thread");
		}
	    }

	    // The flag is checked again after waking because closingRepresentation sets it and calls
	    // notifyAll to end this loop.
	    if (!_fKillMe) { // we are waiting in the middle of shutting
                    // down the app and another interrupt calls this loop
                    // again
		DRCommand cmd= _fCmdQueue.getCmd();
		// getCmd can yield null, for example after a wake-up with nothing queued; the loop then
		// simply waits again.
		if (cmd != null) {
		    checkProof(cmd);
		}
	    }
	}
    }

  private void checkProof(DRCommand cmd) {
    // command id 1: check the proof
    if (cmd._fID == 1) {
      OPDStatusObject opdstatusObject= ((DRProof) cmd._fStep).checkRule();
      cmd._fDRCompletion.finish(opdstatusObject);
    }
  }

  protected void postCmd(DRCommand command) {
	_fCmdQueue.postCmd(command);
    }

  public String generateNewConstant() {
    return _fConstantsGenerator.generateNewConstant();
  }
    
    private DRProof newProof() throws ProofNotCreatedException {
	DRProof daProof= new DRProof(null, null, this, null);
	if (daProof == null) {
	    throw new ProofNotCreatedException("Proof Driver: Cannot create main proof.");
	}
	return daProof;
    }

    private DRGoalList newGoalList() throws GoalListNotCreatedException {
	DRGoalList daGoalList= new DRGoalList(this);
	if (daGoalList == null) {
	    throw new GoalListNotCreatedException("Proof Driver: Cannot create main goal list.");
	}
	return daGoalList;
    }

    protected String getInternalRepName(String dName) {
	return _fDravezo.getInternalRepName(dName);
    }
	
  /** create a new bean
   *
   *@param beanName the internal representation name of the bean
   */
    protected Object createNewRepresentation(String beanName) throws BeanNotCreatedException {
      // Any failure, including the null case below, leaves as a BeanNotCreatedException carrying
      // only the message.
      try {
	Object bean= _fDravezo.createNewBean(beanName);
	if (bean == null) {
	  throw new BeanNotCreatedException("Unknown bean creation error...bean not created.");
	}
	return bean;
      }
      catch (Exception ex) {
	throw new BeanNotCreatedException(ex.getMessage());
      }
    }

    public String getInfoText() {
        return null;
    }

    public String getInitialTextRepName() {
      return _fDravezo.getInitialTextRepName();
    }

    public String getInitialRepName() {
	return _fDravezo.getInitialRepName();
    }

    public OPCodable getProofWideInfo(String intRepName) {
	// This fails before createProofWideStuff has run and returns null for an unknown
	// representation name.
	return (OPCodable) pProofWideInfos.get(intRepName);
    }

  /** what proof driver rep do I use
   *
   */
    protected String getProofDriverRepName() {
	// The runtime class name is used, so each subclass reports its own name.
	return getClass().getName();
    }

    public OPDEProofEditorFace getPEPane() {
	return _fPEFace;
    }

    public boolean isFalse() {
        return false;
    }
    
    public boolean isEmpty() {
        return false;
    }
    
    public boolean isAutoConsistent() {
        return false;
    }

    /**
     * Subclasses override this to drop rules; rejecting a list drops everything in it.
     */
    public OPDInferenceRuleFilter inferenceRuleFilter() {
      //
      // Default implementation simply accepts all rules.
      //
      return new OPDInferenceRuleFilter() {
          public boolean accept(OPDInferenceRuleListItem rule) {
              return true;
          }
      };
    }
    
    // -------------------------------------
    // Application starting interface
    // -------------------------------------

  /** called by the application
   *
   *@param dravezo the application framework
   */
  @Override
    public void dravezoBeanStart(DravezoFace dravezo, boolean headLess) {
	// createProofWideStuff must run before the proof is built, because getProofRule and
	// getPremiseRule go through _fDRRuleDriver, which it assigns.
	super.dravezoBeanStart(dravezo,headLess);
      createProofWideStuff();
        
        String itrn = getInitialTextRepName();
        if (null != itrn) {
          // The constant generator stays null when there is no initial text representation, and
          // generateNewConstant then fails.
          _fConstantsGenerator= getRuleDriver(getInternalRepName(itrn));
        }
        
      // A null proof means a fresh document. A non-null one was filled by op_decode, or by clone,
      // and only needs reconnecting.
      if (_fProof == null) {
	    //create initial proof, goal list
	    try {
		_fProof = newProof();
		_fProof._fRule = getProofRule();
		_fProof.addStep(0);
		((DRSimpleStep) _fProof._fSteps.elementAt(0)).changeProofRule(getPremiseRule());
		_fGoalList = newGoalList();
	    } catch (ProofNotCreatedException ex) {
		// Creation failures only show a dialog; the loop thread is still started below and _fProof
		// may stay null.
		new OpenboxDialog("Proof Driver", ex.getMessage());
	    } catch (StepNotCreatedException ex) {
		new OpenboxDialog("Proof Driver", ex.getMessage());
	    } catch (GoalListNotCreatedException ex) {
		new OpenboxDialog("Proof Driver", ex.getMessage());
	    }
	} else { //We got decoded
	    _fProof._fProofDriver= this; //The proof must have came early in the decode so these
	                                 //have not been set
	    _fProof.isolateRule(pRuleDrivers);
	    _fGoalList.isolateGoalRule(pGoalDrivers);
	    _fProof.startRepDrivers();
	    _fGoalList.startRepDrivers();
	      
	      int steps= _fProof._fSteps.size();
	      for (int ii= 0; ii < steps; ii++) {
		((DRStep)(DRStep) _fProof._fSteps.elementAt(ii)).registerStepIconNumbers(); //Re-set the cached representation icon #'s
	      }
	}
	//create the loop thread
	_fThread = new Thread(this);
	_fThread.start();
    }

    @Override
    public void dravezoBeanUIStart(DravezoFace dravezo, boolean headLess) {
	// In headless mode no editor is made, so _fPEFace stays null and killWithoutRemorse would
	// fail.
	if (!headLess) {
	    try {
		String editorClassName= _fDravezo.getProofEditorClassName(getInternalRepName());
		_fPEFace = (OPDEProofEditorFace) _fDravezo.createNewBean(editorClassName);
		_fPEFace.addProofDriver(this);
		_fDravezo.startBean(_fPEFace);
		
		// Files from before version 3, and pad documents, must be saved with Save As.
		if (((Dravezo)_fDravezo).isPreVer3FitchFile() || _fDravezo.isPad()) {
		  _fPEFace.setForceSaveAs(true);
		}
	    } catch (BeanNotCreatedException ex) {
		ex.printStackTrace();
		new OpenboxDialog("Proof Driver", ex.getMessage());
	    }
	}
    }
    
    // -------------------------------------
    // Cloning, incidental
    // -------------------------------------
    public Object clone() {
        DRProofDriver d;
        try {
            // The copy comes from the no-argument constructor and gets no driver tables here.
            // Because its proof is non-null, dravezoBeanStart later takes the decoded path for
            // it.
            d= (DRProofDriver) getClass().newInstance();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
            // Failure here yields null rather than an exception.
            return null;
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        // Fix sub-representations.
        Hashtable referenceMap = new Hashtable();
        referenceMap.put(this, d);
        try {
          d._fProof= (DRProof) _fProof.clone(referenceMap);
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        d._fGoalList= (DRGoalList) _fGoalList.clone();
        
        d._fAuthorMode= _fAuthorMode;
        return d;
    }
    
    // -------------------------------------
    //  Coordinate instantiated driver pieces
    // -------------------------------------
    public void createProofWideStuff() {
	//All the proof-wide objects for all representations are created
	//here, so that everyone can be connected up to everyone else.
	Vector<OPRepInfo> opRepInfos= _fDravezo.getOPRepInfos();
      int n= opRepInfos.size();
	OPDRuleDriver rdo= null;
	OPDGoalDriver gdo= null;
	
	// The tables are created only once, so repeated calls keep the drivers and infos already
	// registered.
	if (pProofWideInfos == null) {
	    pProofWideInfos= new OPHashTable(opRepInfos.size(), (float) 0.9);
	}
	if (pRuleDrivers == null) {
	    pRuleDrivers= new OPHashTable(opRepInfos.size(), (float) 0.9);
	}
	if (pGoalDrivers == null) {
	    pGoalDrivers= new OPHashTable(opRepInfos.size(), (float) 0.9);
	}
      
      // get all rule drivers that this driver needs
      Collection<String> ruleDriverNames= _fDravezo.getRuleDriverNames();
      if (null != ruleDriverNames) {
        Iterator<String> iter= ruleDriverNames.iterator();
        while (iter.hasNext()) {
          String driverName= iter.next();
          if (!pRuleDrivers.contains(driverName)) {
            // A driver that cannot be created is left out of the table, and the later lookups skip
            // it.
            rdo=createRuleDriverFromName(driverName);
            if (null != rdo) {
              pRuleDrivers.put(driverName, rdo);
            }
          }
        }
      }

      // get all the goal drivers that this driver needs
      Collection<String> goalDriverNames= _fDravezo.getGoalDriverNames();
      if (null != goalDriverNames) {
        Iterator<String> iter= goalDriverNames.iterator();
        while (iter.hasNext()) {
          String driverName= iter.next(); 
          if (!pGoalDrivers.contains(driverName)) {
            // createGoalDriverFromName already stores the driver in pGoalDrivers, so the put below
            // stores it again.
            gdo= createGoalDriverFromName(driverName);
            if (null != gdo) {
              pGoalDrivers.put(driverName, gdo);
            }
          }
        }                
      }

      for (int i= 0; i < n; ++i) {
	OPRepInfo repInfo= (OPRepInfo) opRepInfos.elementAt(i);
	String key= repInfo.getInternalRepName();
	createProofWide(key, repInfo);
      }
        
        // start the rule drivers
        
        String myName= getInternalRepName();
        if (null != ruleDriverNames) {
          Iterator<String> iter= ruleDriverNames.iterator();
          while (iter.hasNext()) {
            rdo= (OPDRuleDriver) pRuleDrivers.get(iter.next());
            if (rdo != null) {
              _fDravezo.startBean(rdo);
                
              // This driver's own rules are left out here and come in through initRuleList or the
              // collapse below. getInternalRepName must not be null.
              if (!myName.equals(rdo.getInternalRepName())) { // we do this later
                OPDInferenceRuleList rules= rdo.getRules();
                if (rules != null) {
                  _fRules.addInferenceRule(rules);
                }
              }
            }
          }
        }
        
        /* Filter out all the rules that don't pass
           muster. */
        filterInferenceRules(_fRules, inferenceRuleFilter());

        // start the goal drivers
        
        if (null != goalDriverNames) { 
          Iterator<String> iter= goalDriverNames.iterator();
          while (iter.hasNext()) {
            gdo= (OPDGoalDriver) pGoalDrivers.get(iter.next());
            if (gdo != null) {
              _fDravezo.startBean(gdo);
              if (!myName.equals(gdo.getInternalRepName())) { // we do this later
                OPDGoalRuleList goalRules= gdo.getGoalRules();
                if (goalRules != null) {
                  _fGoalRules.addGoalRule(goalRules);
                }
              }
            }
          }
        }

        // The own rule driver must be a DRRuleDriver, and it must exist for initRuleList and the
        // rule getters to work.
        _fDRRuleDriver= (DRRuleDriver) getRuleDriver(getInternalRepName());
        _fDRRuleDriver.getRules(); // its rules, with the proof rule, are made on first use
	// With exactly one entry, the list is replaced by that entry itself, which must be an
	// OPDInferenceRuleList or the cast fails. For example, one contributing driver gives a
	// one-entry list that collapses to its own sublist. With zero or several entries, this
	// driver's own rule driver builds from the combined list.
	if (_fRules.size() == 1) { // if there is just this rule driver
	  _fRules= (OPDInferenceRuleList) _fRules._fInferenceRules.elementAt(0); // cheat
	} else { // otherwise there's more
	  _fDRRuleDriver.initRuleList(_fRules);
	}
	
	_fDRGoalDriver= (DRGoalDriver) getGoalDriver(getInternalRepName());
	if (_fGoalRules.size() == 1) {
	  _fGoalRules= (OPDGoalRuleList) _fGoalRules._fGoalRules.elementAt(0);
	} else {
	  _fDRGoalDriver.initGoalRuleList(_fGoalRules);
	}
    }

  /**recursively remove infeasible inference rules
   *@param rules
   *@param filter
   */
    private void filterInferenceRules(OPDInferenceRuleList rules, OPDInferenceRuleFilter filter) {
        // Rejected items are collected and removed after the enumeration ends, so the list is not
        // changed while it is being walked.
        Vector<OPDInferenceRuleListItem> toRemove= new Vector<OPDInferenceRuleListItem>();
        Enumeration<OPDInferenceRuleListItem> enume= rules.getRules();
        
        while (enume.hasMoreElements()) {
            OPDInferenceRuleListItem item= enume.nextElement();
            if (!filter.accept(item)) {
                toRemove.add(item);
            } else if (item instanceof OPDInferenceRuleList) {
                filterInferenceRules((OPDInferenceRuleList)item, filter);
            }
        }
        
        Iterator<OPDInferenceRuleListItem> iter= toRemove.iterator();
        while (iter.hasNext()) {
            rules.removeInferenceRule(iter.next());
        }
    }

  /** what rule driver handles this representation
   *
   */
    public String getRuleDriverName(String repName) {
	return _fDravezo.getRuleDriverName(repName);
    }

  /** what goal driver handles this representation
   *
   */
    public String getGoalDriverName(String repName) {
	return _fDravezo.getGoalDriverName(repName);
    }

    public void createProofWide(String key, OPRepInfo repInfo) {
	OPCodable opo= null;
	// The first info stored for a key is kept, and a null info is never stored.
	if (!pProofWideInfos.containsKey(key)) { // we don't have one already
	    if ((opo= repInfo.createProofWideInfo()) != null) { // and we have a fresh one
		pProofWideInfos.put(key, opo);
	    }
	}
    }

    public OPDRuleDriver createRuleDriverFromName(String driverName) {
	OPDRuleDriver rdo= null;

	if (driverName != null) {
	    try {
		// If initDriver throws, the bean already created is still returned; only a null name or a
		// failed creation yields null.
		rdo= (OPDRuleDriver)_fDravezo.createNewBean(driverName);
		if (rdo != null) {
		    rdo.initDriver(this);
		}
	    } catch (Exception ex) {
		System.out.println("Cannot create bean: " + driverName);
                ex.printStackTrace();
	    }
	}

	return rdo;
    }

    public OPDGoalDriver createGoalDriverFromName(String driverName) {
	OPDGoalDriver gdo= null;

	if (driverName != null) {
	    try {
		gdo= (OPDGoalDriver)_fDravezo.createNewBean(driverName);
		if (gdo != null) {
		    pGoalDrivers.put(driverName,gdo);
		    gdo.initDriver(this);
		}
	    } catch (Exception ex) {
		System.out.println("Cannot create bean: " + driverName);
                ex.printStackTrace();
              }
	}
	else {
	  gdo= (OPDGoalDriver)pGoalDrivers.get(driverName);
	  gdo.initDriver(this);
	}
	return gdo;
    }
    
    // -------------------------------------
    // Save / shutdown interface
    // -------------------------------------
    
    /**
     * Allow our representation save info.
     */
    public Object getSaveInfo() {
        return null;
    }

    /**
	at this point we decide we want to close the environment - use this to release any system resources
    */
    public void killWithoutRemorse() {
	_fPEFace.killWithoutRemorse();
    }

    /**
	called by the representation to notify the proof driver that it is in the process of cleaning up;
	stops the loop thread, closes the rule and goal drivers and drops the proof and goal list
    */
    public void closingRepresentation() {
	// Setting the flag and notifying under the lock wakes the loop so it can exit; the thread is
	// not joined.
	synchronized(this) {
	    _fKillMe= true;
	    notifyAll();
	}

	super.closingRepresentation();
	
	// Rule and goal drivers are closed after the superclass cleanup, and then the proof and goal
	// list references are dropped.
	Enumeration e= pRuleDrivers.elements();
	while (e.hasMoreElements())
	  ((OPDRuleDriver) e.nextElement()).closingRepresentation();
	
	e= pGoalDrivers.elements();
	while (e.hasMoreElements())
	  ((OPDGoalDriver) e.nextElement()).closingRepresentation();
	
	_fPEFace= null;
	_fThread= null;
	
	_fProof= null;
	_fGoalList= null;
    }
    
    // -------------------------------------
    // OPDProofDriverFace
    // -------------------------------------

   /**
    * create Ascii text representation of the proof and its goals
    */
    public String toString() {
	StringBuffer sb= new StringBuffer();
	if (_fDravezo != null) {
	    sb.append(_fDravezo.getTitle() + "\n\n");
	}

	// The index is reset before each part, so goal numbering restarts at 0 independently of the
	// proof.
	_toStringIndex= 0;
	_fProof.asciiProofDown(sb);

	sb.append("\nGoals:\n\n");
	_toStringIndex= 0;
	_fGoalList.dumpGoals(sb);

	return sb.toString();
    }

  public OPDRuleDriver getRuleDriver(String name) {
    if (pRuleDrivers != null) {
      // The table is keyed by driver name, so the representation name is mapped to its driver name
      // first.
      String driverName= _fDravezo.getRuleDriverName(name);
      if (null == driverName) {
	return null;
      }
      return (OPDRuleDriver) pRuleDrivers.get(driverName);
    } else {
      System.out.println("Get rule driver for "+name+" returned null");
      return null;
    } 
  }

  public OPDGoalDriver getGoalDriver(String name) {
    if (pGoalDrivers != null) {
      String driverName= _fDravezo.getGoalDriverName(name);
      if (null == driverName) {
        return null;
      }
      return (OPDGoalDriver) pGoalDrivers.get(driverName);
    } else {
      return null;
    }
  }

  public Collection getGoalDrivers() { 
      return pGoalDrivers.values();
  }
  
  public Vector<String> getSuggestedConstants () {
      return _fSuggestedConstants;
  }
  
  /**
   * These no-op and null-returning defaults are for subclasses to override.
   */
  public void setStep(OPDStep sstep) {
  }

  public void setPEState(int peState, int n) {
  }

  public void setGoal(OPDGoal goal) {
  }
    
  public OPDGoal getGoal() {
      return null;
  }
  
  public void addConstant(String s) {
  }
  
  public void removeConstant(String s) {
  }
  
  public Vector getInitialConstants() {
      return null;
  }
  
    public Collection getNamesInUse() {
        return null;
    }

  public Object getClipboardData() {
      return null;
  }
  
  public void resolveClipboardData(OPDStep pastedStep, Object repData) {
      
  }

  /** we are being asked to reveal our rule facts to all our children
   *
   */
  public OPDRuleDriver getRuleDriver() {
    return _fDRRuleDriver;
  }
  
  /** we are being asked to reveal our goal rule facts to all our children
   *
   */
  public OPDGoalDriver getGoalDriver() {
    return _fDRGoalDriver;
  }
  
  //-------------------------------------------------------------------------------

  /** called when the document is being saved to disk to allow drivers etc to cleanup if necessary
   *
   */
    public void aboutToSave(boolean pad) {
	// The flag keeps a nested call from saving the proof and goals twice while a save is already
	// under way.
	if (!_fAboutToSave) {
	    _fAboutToSave= true;
	    
	    _fProof.aboutToSave(pad);
	    _fGoalList.aboutToSave(pad);
	    
	    _fAboutToSave= false;
	}
    }

  /**
   * Resolve a rule string into an object.
   *
   * @param ruleName  Possible rule name string.
   * @return  The rule resolved by the rule driver.
   */
  protected OPDInferenceRule resolveRuleName(String ruleName) {
    return _fDRRuleDriver.resolveRuleName(ruleName);
  }
  
  /** clear the proof
   *
   */
  public void deleteProof() {
      if (_fProof == null) {
          return;
      }
    try {
      // Step representations are removed before the steps are deleted. The goals are cleared even
      // if step deletion fails.
      _fProof.removeSelfRepresentations();
      _fProof.deleteAllSteps();
    } catch (StepNotFoundException ex) {
      ex.printStackTrace();
    }
    try {
      _fGoalList.deleteAllGoals();
    } catch (GoalNotFoundException ex) {
      ex.printStackTrace();
    }
  }
  
  /** what mode are we in?
   *
   */
  public boolean getAuthorMode() {
    return _fAuthorMode;
  }
  
  public OPDEGoalList getGoalList() {	   
       return _fGoalList;
  }

  /** we are being asked to reveal our goal rule facts to all our children
   *
   */
  public OPDGoalRuleList getGoalRules() {
    return _fGoalRules;
  }
  
  public OPDGoalRule getGoalRule() {
    return _fDRGoalDriver.getGoalRule();
  }

  /** we are being asked to reveal our rule facts to all our children
   *
   */
  public OPDInferenceRule getPremiseRule() {
    return _fDRRuleDriver.getPremiseRule();
  }

  /** return the proof
   *
   */
    public OPDEProof getProof() {
	return _fProof;
    }

  /** we are being asked to reveal our rule facts to all our children
   *
   */
  public OPDInferenceRule getProofRule() {
    return _fDRRuleDriver.getProofRule();
  }
  
  /** we are being asked to reveal our rule facts to all our children
   *
   */
  public OPDInferenceRuleList getRules() {
    return _fRules;
  }

  /** we are being asked to reveal our rule facts to all our children
   *
   */
  public OPDInferenceRule getUnknownRule() {
    return _fDRRuleDriver.getUnknownRule();
  }
  
  /** set the mode
   *
   *@param authorMode whether author mode is on
   */
  public void setAuthorMode(boolean authorMode) {
      // The application is told first, then the local copy is updated.
      _fDravezo.setAuthorMode(authorMode);
      _fAuthorMode= authorMode;
  }

// -------------------------------------
// Coding for DRProofDriver
// -------------------------------------
    public void op_describeClassInfo(OPClassInfo info) {
	// The field names here must match the keys used in op_encode and op_decode.
	info.addClass(this.getClass().getName(), codableVersionID);
	info.addField("p", (byte) 18, DRProof.class.getName());
	info.addField("g", (byte) 18, DRGoalList.class.getName());
	info.addField("a", (byte) 0);
    }
    
    public void op_encode(OPEncoder encoder) throws OPCodingException {
	encoder.notifyEncodeStart(DRProofDriver.class);
	
	// Encode all instance fields here
	encoder.encodeObject("p", _fProof);
	encoder.encodeObject("g", _fGoalList);
	encoder.encodeBoolean("a", _fAuthorMode);

	encoder.notifyEncodeEnd(DRProofDriver.class);
    }
    
    public void op_decode(OPDecoder decoder) throws OPCodingException {
	decoder.notifyDecodeStart(DRProofDriver.class);
	
	// Decode all instance fields here
	try {
	  // Any decode failure is rethrown as OPCodingException, and notifyDecodeEnd is then not
	  // reached.
	  _fProof= (DRProof) decoder.decodeObject("p");
	  _fGoalList= (DRGoalList) decoder.decodeObject("g");
	  _fAuthorMode= decoder.decodeBoolean("a");
	} catch ( Exception ex) {
	    ex.printStackTrace();
          throw new OPCodingException(ex.getMessage());
        }

	decoder.notifyDecodeEnd(DRProofDriver.class);
    }

    public void op_finishDecoding() throws OPCodingException {
	// This restores the back-links to this driver that decoding does not set.
	_fProof.linkUp(null, null, this);
	_fGoalList.linkUp(this);
    }

    protected DRStep ferretStep(String stepIndex) {
	return _fProof.ferretStep(stepIndex);
    }
    
}
