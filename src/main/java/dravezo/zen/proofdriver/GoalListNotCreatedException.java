/*
 * Checked proof-driver exception, with a message, for a goal list that was not created.
 */
package dravezo.zen.proofdriver;

public class GoalListNotCreatedException extends OPDException {
  private static final long serialVersionUID = 1L;

  public GoalListNotCreatedException(String message) {
    super(message);
  }
}
