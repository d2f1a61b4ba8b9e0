package dravezo.zen.stepeditor;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The images of a step editor's icon: current step, step in scope, step out of scope.
 */
public class StepEditorImages {
	/**
	 * Resolved once, when the class loads, from this class's package directory. A missing file
	 * leaves the URL null.
	 */
	public static final URL EMPTY_PROOF_URL = StepEditorImages.class.getResource("images/EmptyProof_x24.png");
	public static final URL CHANGED_STEP_SELECTED_URL = StepEditorImages.class.getResource("images/ChangedStepSelected_x24.png");
	public static final URL UNCHANGED_STEP_URL = StepEditorImages.class.getResource("images/UnchangedStep_x24.png");

	/**
	 * Builds a new icon on each call.
	 */
	public static ImageIcon getEmptyProofImage() {
		return new ImageIcon(EMPTY_PROOF_URL);
	}

	public static ImageIcon getChangedStepSelectedImage() {
		return new ImageIcon(CHANGED_STEP_SELECTED_URL);
	}

	public static ImageIcon getUnchangedStepImage() {
		return new ImageIcon(UNCHANGED_STEP_URL);
	}
}
