package dravezo.zen.proofeditor;

import java.awt.Frame;

import dravezo.zen.DravezoBeanFace;

/*
 * TODO: Determine which if any of these it makes sense to pull back into
 * DravezoBeanFace 
 * 
 */
public interface OPDEProofEditorFace extends DravezoBeanFace {
	/**
	 * The parameter is typed Object, so any check on the driver's type falls to the
	 * implementation.
	 */
	public void addProofDriver(Object o);
	/**
	 * Redeclared methods can share one implementation with any same-signature method inherited
	 * from DravezoBeanFace.
	 */
	public Frame getModalFrame();
	public boolean shouldShowExternalGoalEditor();
	public boolean shouldFlattenRuleList();

	/** This is a hack to change what someone wanted to do with the proof file automatically */
	public void setForceSaveAs(boolean newValue);
}
