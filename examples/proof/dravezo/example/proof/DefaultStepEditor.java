package dravezo.example.proof;

import dravezo.stepeditor.StepEditor;
import dravezo.zen.Precondition;
import dravezo.zen.repeditor.DiagrammaticRepresentationEditor;

/** The editor of a new, empty step (the "Default" representation): its icon, and no diagram. */
public class DefaultStepEditor extends StepEditor
{
  public static final String REPRESENTATION_NAME = "Default";
  public static final Precondition[] PRECONDITIONS = null;

  public String getRepresentationName() { return REPRESENTATION_NAME; }

  /**
   * A default step shows only its icon, so there is no diagram editor to make.
   */
  public DiagrammaticRepresentationEditor getNewEditor() { return null; }

  public boolean isDefault() { return true; }
}
