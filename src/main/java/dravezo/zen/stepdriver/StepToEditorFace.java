package dravezo.zen.stepdriver;

/**
 * A step as a constraint editor sees it: the goal step whose constraints it edits.
 */
public interface StepToEditorFace {
}
