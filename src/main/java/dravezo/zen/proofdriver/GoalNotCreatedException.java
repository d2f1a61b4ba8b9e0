/*
 * Checked exception thrown when adding a goal to a goal list fails.
 */
package dravezo.zen.proofdriver;

public class GoalNotCreatedException extends OPDException {
  private static final long serialVersionUID = 1L;

  public GoalNotCreatedException(String message) {
    super(message);
  }
}
