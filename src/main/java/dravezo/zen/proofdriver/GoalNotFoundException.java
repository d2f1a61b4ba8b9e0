/*
 * Checked exception for a goal that cannot be found, as when changing its rule.
 */
package dravezo.zen.proofdriver;

public class GoalNotFoundException extends OPDException {
  private static final long serialVersionUID = 1L;

  public GoalNotFoundException(String message) {
    super(message);
  }

}
