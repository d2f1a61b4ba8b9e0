package dravezo.zen.proofeditor;

import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.stepeditor.SupportFace;

/*
 * A parallel of StepToEditorFace, but implemented by StepFace items rather
 * than editors so that any simple step interaction is handled by StepFace 
 * items and not by the StepEditorFace items.
 */

public interface SimpleStepFace extends StepFace {
	// A couple of helpful hacks to supply references to necessary components of
	// a step and the proof context so we don't have to re-create them in many
	// calls
	public OPEEmbeddedEditor getEmbeddedEditor();
	public OPDEProofEditorFace getProofEditor();
	/**
	 * Same signature as StepFace.changeFocusTo, so implementers write it once.
	 */
	public void changeFocusTo();

	/*
	 * lockFocus() / unlockFocus(): mark when doing an edit on an existing
	 * step, and when not, to get correct edit marker behavior on item
	 * clicked, and render Index with asterisks.
	 */
	public void lockFocus();
	public void unlockFocus();
	public OPDStatusObject checkStep();
	public OPDStatusObject getStatusObject();
	public OPEStepInfo getStepInfo();
	/**
	 * Returns null when nothing matches newRep. Callers check for null before calling
	 * installKeyboardAcceptor.
	 */
	public OPDStepInfo createNewRepresentation(String newRep) 
			throws BeanNotCreatedException;
	public OPEEmbeddedEditor installKeyboardAcceptor(OPDStepInfo stepInfo)
			throws BeanNotCreatedException;
	/**
	 * createNewStepInfo and attachRepresentation match the PESStepToEditorFace signatures, so one
	 * class can satisfy both with single methods.
	 */
	public OPEStepInfo createNewStepInfo(String s,OPEEmbeddedEditor e);
	public void attachRepresentation(OPEStepInfo stepInfo);
	public void clearStatusObject();
	public boolean canRemoveStep();
	public SupportFace getSupport();
	public void repaint();
}
