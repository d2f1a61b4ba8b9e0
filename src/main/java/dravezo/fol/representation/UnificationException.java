/*
 * Checked exception for failed unification; every message gets a fixed failure prefix.
 */
package dravezo.fol.representation;

public class UnificationException extends Exception {

private static final long serialVersionUID = 1L;

public UnificationException(String s) {
	super("Unification failure: "+s);
	}
}
