package dravezo.proofeditor;

/**
 * Told when the focus is about to move to another step.
 */
public interface FocusInform {
  /**
   * Called before the move, while the current step still has the focus.
   */
  public void focusChanging();
}
