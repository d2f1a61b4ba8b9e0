/*
 * Checked exception that carries an integer status code; callers turn it into a rule status with
 * getStatusCode.
 */
package dravezo.fold;

public class NoFormulaInStepException extends Exception {
	int _fStatusCode;

	public NoFormulaInStepException(int statusCode) {
		_fStatusCode = statusCode;
	}
	
	public int getStatusCode() {
		return _fStatusCode;
	}
}
