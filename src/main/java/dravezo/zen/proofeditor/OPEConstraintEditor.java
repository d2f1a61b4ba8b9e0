package dravezo.zen.proofeditor;

import java.awt.Image;

import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.stepdriver.StepToEditorFace;

/**
 * A representation editor that also serves as a constraint editor. The proof editor gives it the
 * goal, the goal step and the frame icon.
 */
public interface OPEConstraintEditor extends OPERepEditor {
	/* The methods the proof editor needs */

	// Need to pass info to the proof editor to draw labels
	public void setGoal(OPDGoal goal);

	// Need to have the constraint editor know who to setSdDirty when resetting data
	public void setGoalStep(StepToEditorFace p);

	public void reCharge();

	public void saveConstraints();
	
	// ProofEditor passes the proof icon after instantiated the frame
	public void setFrameIcon(Image icon);
	
	// ProofEditor makes the frame visible again
	public void show();
}
