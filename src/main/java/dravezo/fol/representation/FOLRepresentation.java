/*
 * Describes the first-order logic sentential representation: its name is "fol", its formulas are
 * OPFormula objects, and toString joins the two.
 */
package dravezo.fol.representation;

import dravezo.zen.Precondition;
import dravezo.zen.representation.SententialRepresentation;

public class FOLRepresentation implements SententialRepresentation {
	public static final String REPRESENTATION_NAME = "fol";
	public static final Precondition[] PRECONDITIONS = null;
	
	public String getRepresentationName() {
		return REPRESENTATION_NAME;
	}
	
	public String getRepresentingClassName() {
		return "dravezo.fol.representation.OPFormula";
	}
	
	public String toString() {
		return getRepresentationName() + " represented by " + getRepresentingClassName();
	}
}
