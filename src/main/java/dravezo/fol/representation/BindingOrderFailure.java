package dravezo.fol.representation;

/**
 * An exception thrown when trying to bind a constant to a variable in unification.
 */
public class BindingOrderFailure extends UnificationException {
    private static final long serialVersionUID = 1L;

	/**
	 * Thrown when unification tries to bind a constant to a variable.
	 */
	public BindingOrderFailure() {
      super("binding order");
   }
}
