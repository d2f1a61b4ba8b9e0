package dravezo.zen.stepeditor;

/**
 * Marks a step editor, as the step and goal views tell it from other editors.
 */
public interface StepEditorToStepDriverFace {
}
