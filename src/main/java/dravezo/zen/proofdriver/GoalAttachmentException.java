/*
 * Checked exception for a failed attach or detach of a goal representation.
 */
package dravezo.zen.proofdriver;

public class GoalAttachmentException extends OPDException {
  private static final long serialVersionUID = 1L;

  public GoalAttachmentException(String message) {
    super(message);
  }
}
