/*
 * Maps terms to terms in a Hashtable, so keys are matched by the terms' equals and hashCode; assoc
 * returns the value it replaced, or null when the key was new.
 */
package dravezo.fol.representation;

import java.util.Hashtable;

public class TermAssociation {

private static final long serialVersionUID = 1L;

private Hashtable _fHash; // OPTerm -> OPTerm

public TermAssociation() {this(DEFAULT_TERM_ASSOC_SIZE);}
public TermAssociation(int size) {
	_fHash = new Hashtable(size);
}
public OPTerm assoc(OPTerm key, OPTerm value) {
	// Hashtable.put throws NullPointerException for a null key or value, so removeAssoc is the
	// only way to drop a mapping.
	return (OPTerm)_fHash.put(key,value);
	}
public OPTerm associated(OPTerm k) {
	return (OPTerm)_fHash.get(k);
	}
public OPTerm removeAssoc(OPTerm t) {
	/* Remove association and return associated object. */
	return (OPTerm)_fHash.remove(t);
	}
public boolean empty() {return 0 == _fHash.size();}
public static final int DEFAULT_TERM_ASSOC_SIZE = 10;

}
