package dravezo.zen.proofeditor;

import java.awt.Point;
import java.util.Vector;

import dravezo.proofeditor.Step;

// Look over adjusting the interfaces on ProofToEditorFace.
// - Problem with client() getting from index.
//
public interface ProofFace extends StepFace {
	/**
	 * A proof is itself a StepFace, so a proof can sit as a step of a superproof.
	 */
	public void changeFocusToLineNearest(int line);

	public StepFace getLineNearest(int i);

	public void enableMousies(boolean b);

	public StepFace getFocus();

	public Point getLocation();

	/**
	 * Returns concrete Step objects rather than StepFace.
	 */
	public Vector<Step> getSteps();

	public void inflate();

	public void setSize(int x, int y);
}
