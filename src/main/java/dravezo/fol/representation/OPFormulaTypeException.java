package dravezo.fol.representation;

/** This exception is thrown when an OPFormula of an incorrect type is passed in */
public class OPFormulaTypeException extends Exception {
	/**
	 * Fixed serial version keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	
	public OPFormulaTypeException(String s) {
		super(s);
	}
	
	public OPFormulaTypeException() {
		super();
	}
}
