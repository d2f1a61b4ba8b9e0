package dravezo.stepdriver;

import java.util.Vector;

import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.OPEExternalEditorDriver;
import dravezo.zen.proofdriver.DravezoDriver;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.ProofInfo;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
*	Abstract base driver for step representations.
*/
public abstract class StepDriver extends
	DravezoDriver
	implements OPDRepDriver,StepDriverToStepEditorFace, OPEExternalEditorDriver, OPCodable
{
	/**
	 * This version is recorded in the class info. Encoding stores fields "d" and "n".
	 */
	private int codableVersionID = 1;

	public static final String REPRESENTATION_NAME = "step";
	public static final String STEP_EDITOR_IDENTIFY = "dravezo.stepeditor.StepEditor";
	public static final Precondition[] PRECONDITIONS = new Precondition[0];

	/** The Step this driver is working on. */
	protected OPDStep pOPDStep;
	protected OPDGoal goal;

	/** The StepEditor driving this representation. */
	protected OPEEmbeddedEditor pStepEditor;
	
	/** Link to the leading rep driver in this step. */
	protected StepDriver pHeadRepDriver;

	/** The number of this driver's icon, so the user 
	 * can differentiate between different drivers.
	 * 0 means no icon number has been assigned.
	 */
	protected int pIconNo = 0;

	public int getIconNo()
		{ return pIconNo; }

	
	public void setHeadDriver(StepDriverToStepEditorFace newHead)
		{ setHeadRepDriver(newHead);}

	/**
	 * Anything that is not a StepDriver is ignored, and the previous head is kept.
	 */
	public void setHeadRepDriver(StepDriverToStepEditorFace newRepDriver)
	{
		// Only StepDriver instances are accepted as head driver
		if (newRepDriver instanceof StepDriver)
			pHeadRepDriver = (StepDriver)newRepDriver;
	}

	public StepDriverToStepEditorFace getHeadRepDriver()
	{
		return pHeadRepDriver;
	}
	public StepDriverToStepEditorFace getHeadDriver()
	{
		return pHeadRepDriver;
	}
	
	public Object getSaveInfo()
	{
		return null;
	}
	
	public String getInfoText() { return null; }
	public String toString()
	{
		return "Step Driver";
	}

	public void setStep(OPDStep newStep)
	{
		pOPDStep = newStep;
	}

	public OPDStep getStep()
	{
		return pOPDStep;
	}

	/**
	 * setStep must have been called first. Otherwise this throws a NullPointerException.
	 */
	public String getIndex()
	{
		return pOPDStep.getIndex();
	}
	
	/**sets the peState (!) of the target pane in the step editor so that
  	 *	the constraint type in question can be used
	 */
	public void setPEState(int state,int positionInPane)
	{}
	
	public void setGoal(OPDGoal goal) { this.goal = goal; }
	public OPDGoal getGoal() { return goal; }
	
	/**
	 * @return Usually should return false
	 */
	public boolean isFalse() { return false; }
	
	/**
	 * @return whether equivalent to "", hence empty
	 */
	public boolean isEmpty() { return false; }
	
	/**
	 *	Overridable in subclasses, which return true when they represent the
	 *	default driver.
	 */
	public boolean isDefault()
	{
		return false;
	}
	
//Vocab extension functions for painting step
	public boolean isAutoConsistent()
	{
		return false;
	}
	public void addConstant(String con){}
	public void removeConstant(String con){}
	public Vector getInitialConstants(){return null;}
	
	public String generateNewConstant(){return null;}
	public Object getClipboardData() { return null; }
	public void resolveClipboardData(OPDStep step, Object data) { return; }

	public String getInternalRepName()
	{
		return REPRESENTATION_NAME;
	}

	public String getDisplayRepName()
	{
		return getInternalRepName();
	}

	/** Called some time in advance of an operation of saving the proof 
	 * associated with this representation.
	 */
	public void aboutToSave(boolean includeCampos) 
	{}


	public OPERepEditor createGoalSpecEditor(OPDGoalRule ownerRule,boolean ruleIsProven)
	{
		return null;
	}

	/** Subclasses of StepDriver must override this so that, if
	 * they maintain a set of integrity constraints (like validity
	 * or consistency assumptions of quantified systems), they can
	 * integrate their editing palette(s) into the window holding
	 * the diagrams that need to uphold these constraints.
	 * @param editor The RepEditor associated with the rep driver.
	 */
	public void installConstraintsEditor(Object editor)
	{}

	/**
	 * Restore the state of the window when constraints editing has
	 * been completed.  See the comments of installConstraintsEditor
	 * for details.
	 * @param editor The RepEditor associated with the rep driver.
	 */
	public void deinstallConstraintsEditor(Object editor)
	{}


	
	/**
	*	Returns the preconditions that must be satisfied by any representation
	*	that adds this one.
	**/
	public abstract Precondition[] getPreconditions();
	

		
	/**
	 *	Creates and starts the step editor for this driver and returns it.
	 */
	public Object installRepEditor(OPERepEditor repEditor)
	{
		try
		{
			// A missing name and the string "null" are both treated as no step editor.
			String stepEditorClassName = getNameOfSatisfier(
					getPreconditions(),STEP_EDITOR_IDENTIFY);
			if (stepEditorClassName == null || stepEditorClassName.equals("null"))
			{
				System.out.println("StepDriver(" + this.getClass().getName() + 
					"): No step editor is specified as a precondition.");
				return null;
			}
			pStepEditor = (OPEEmbeddedEditor) _fDravezo.createNewBean(
				stepEditorClassName);
			
			// Without a head, this driver takes over the head of repEditor's driver, which must be
			// a StepDriver. With no repEditor it becomes its own head.
			if (pHeadRepDriver == null)
			{
				if (repEditor != null)
					pHeadRepDriver = ((StepDriver)repEditor.getRepDriver()).pHeadRepDriver;
				else
					pHeadRepDriver = this;
			}
			else
			{
				// A driver that already has a head attaches to the head's step editor, so all
				// drivers of a step share one editor.
				repEditor = pHeadRepDriver.pStepEditor;
			}
			
			// An icon number is assigned only once. The head draws a fresh number, and the other
			// drivers copy the head's number so a step shows one icon.
			if (pIconNo == 0)
			{
				if (pHeadRepDriver == this && pOPDStep != null)
				{
					// The head driver draws a fresh icon number from the proof-wide info
					ProofInfo proofInfo = (ProofInfo)pOPDStep.getProofWideInfo(
						this.getRepresentationName());
					// Proof-wide info is looked up under this driver's representation name and
					// must be a ProofInfo.
					pIconNo = proofInfo.newIconNo();
				}
				else
				{
					pIconNo = pHeadRepDriver.pIconNo;
				}
			}
			
			// repEditor is passed on only when it is an embedded editor; otherwise null is passed.
			if (repEditor instanceof OPEEmbeddedEditor)
				pStepEditor.addDriver(this, (OPEEmbeddedEditor)repEditor, pIconNo);
			else
				pStepEditor.addDriver(this, null, pIconNo);
			// The editor is started only after this driver has been added to it.
			_fDravezo.startBean(pStepEditor);
		}
		catch (BeanNotCreatedException ex)
		{
			// Failures are printed and not rethrown. The returned editor may be null, or may have
			// been created without being started.
			System.out.println("StepDriver cannot create StepEditor:" +
				ex.getMessage());
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return pStepEditor;
	}
	
	/**
	 *	Returns the class name of the satisfier for the identifier,
	 *	looking only at the first precondition.
	 */
	private String getNameOfSatisfier(Precondition[] preconditions,
		String identifier)
	{
		// Only the first precondition is examined, and an empty array yields null.
		int i = 0;
		if (i < preconditions.length)
		{
			if (identifier.equals(preconditions[i].getClassName()) && 
				null != preconditions[i].getSatisfier() )
			{
				return preconditions[i].getSatisfier().getBeanClassName();
			}
			// If the first precondition does not match and has not been checked, the lookup is
			// handed to _fDravezo. If it has been checked, the result is null.
			if (!preconditions[i].hasBeenChecked())
			{
				return _fDravezo.getNameOfSatisfier(preconditions[i]);
			}
			return null;
		}
		return null;
	}
		
	/**
	 * Override in subclasses if possible.
	 *
	 */	
	public OPDInferenceRule mapCharToRule(char c)
	{
		return null;
	}

	public void op_describeClassInfo(OPClassInfo ci)
	{
		ci.addClass(getClass().getName(), codableVersionID);
		// The field names "d" and "n" must match those used in op_encode and op_decode.
		ci.addField("d", (byte) 18);
		ci.addField("n", (byte) 8);
	}

	public void op_encode(OPEncoder e) throws OPCodingException
	{
		e.notifyEncodeStart(StepDriver.class);
		e.println(StepDriver.class, "head = " + pHeadRepDriver);
		// Fields are written in the order head driver, then icon number. op_decode reads them back
		// in the same order.
		e.encodeObject("d", pHeadRepDriver);
		e.encodeInt  ("n", pIconNo);
		e.notifyEncodeEnd(StepDriver.class);
	}

	public void op_decode(OPDecoder d) throws OPCodingException
	{
		d.notifyDecodeStart(StepDriver.class);
		// The decoded head must be a StepDriver, or the cast throws.
		pHeadRepDriver = (StepDriver)d.decodeObject("d");
		pIconNo = d.decodeInt("n");
		d.notifyDecodeEnd(StepDriver.class);
	}

	public void op_finishDecoding()
		throws OPCodingException
	{}
	
}
