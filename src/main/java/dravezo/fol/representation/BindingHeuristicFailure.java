package dravezo.fol.representation;

/**
 * An exception thrown when trying to bind the first argument to the
 * second, but the heuristic test to ensure that the attempted order
 * is correct fails.
 */
public class BindingHeuristicFailure extends UnificationException {
    private static final long serialVersionUID = 1L;

	/**
	 * The message shows the term in ASCII, followed by the schematic.
	 */
	public BindingHeuristicFailure(OPSchematic s, OPTerm t) {
      super("binding heuristic: " +
         t.toString(true, OPFormula.OutputMode.ASCII) +
         " " + s.toString(true, false));
   }
}
