/*
 * A comparator for OPTerm values, with separate orderings for predicate arguments and for
 * equality.
 */
package dravezo.fol.util;

import java.util.Comparator;

import dravezo.fol.representation.OPTerm;

public interface TermComparator extends Comparator {
	public int compareForPredicateArguments(OPTerm o1, OPTerm o2);

	public int compareForEquals(OPTerm o1, OPTerm o2);
}
