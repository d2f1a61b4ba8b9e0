package dravezo.fol.representation;

import java.util.HashSet;
import java.util.Vector;

/**
 * Bound schematics are kept in _fKeys in binding order, so copy, apply, unapply and toString visit
 * them in that order.
 */
public class Substitution extends TermAssociation {

private static final long serialVersionUID = 1L;

private static final int DEFAULT_SIZE = 5;

private Vector _fKeys;
public Substitution() {
	super(DEFAULT_SIZE);
	_fKeys = new Vector(DEFAULT_SIZE);
}
public Vector getKeys(){return _fKeys;}

public OPTerm bind(OPSchematic schem, OPTerm binding) {
	// Rebinding an already bound schematic adds it to _fKeys a second time.
	_fKeys.addElement(schem);		
	return assoc(schem,binding);
	}

public OPTerm binding(OPSchematic schem) {return associated(schem);}
public OPTerm dereference(OPSchematic schem) {
	OPTerm t, s;
	// Follows a chain of bindings, e.g. a->b and b->c give c. An unbound schematic gives itself.
	// Bindings must not form a cycle, or this loop never ends.
	for (t = schem; 
		 t instanceof OPSchematic && null != (s = binding((OPSchematic)t)); 
		 t = s)
		;
	return t;
}
public Substitution copy() {
	Substitution result = new Substitution();
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		result.bind(s, binding(s));
		}
	return result;
}
public Substitution compose(Substitution s) {
	/* Returns a copy of s extended with the dereferenced bindings of this
	 * substitution. If s binds one of this substitution's schematics to a
	 * different term, the composition fails and null is returned, because the
	 * substitutions are incompatible. Null is also returned if the result is
	 * the same as this substitution. */
	Substitution result = s.copy(); // start with copy of s
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic schem = (OPSchematic)_fKeys.elementAt(i);
		OPTerm t = dereference(schem);
		if (!result.tryToBind(schem, t)) 
			return null;		
		}
	if (this.sameAs(result)) return null;
	return result;
}
/**
 * Succeeds if s already dereferences to exactly t (by reference), or if s is unbound, in which
 * case s is bound to t. Otherwise nothing changes and false is returned.
 */
public boolean tryToBind(OPSchematic s, OPTerm t) {
	OPTerm d = dereference(s);
	if (t == d) return true;
	if (s == d) {bind(s, t); return true;}
	return false;
}
/**
 * Pushes each binding onto its schematic. unapply clears the same schematics back to null.
 */
public void apply() {
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		s.bind(binding(s));
		}
}
public void unapply() {
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		s.bind(null);
		}
}
public boolean sameAs(Substitution other) {
	/* Returns true if 'other' has the same bindings as this substitution. */
	Vector otherKeys = other.getKeys();
	int size = _fKeys.size();
	if (otherKeys.size() != size) return false;
	for (int i = 0; i < size; i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		if (! otherKeys.contains(s)) return false;
		// Compares dereferenced terms with equals, whereas subsumes compares direct bindings with
		// identical.
		if (! dereference(s).equals(other.dereference(s)))
			return false;
		}
	return true;
}
/**
 * Depends only on the set of keys, so substitutions that sameAs reports alike also hash alike.
 */
public int hashCode() {
	/* The hashcode is just the hashcode for the set of bound schematics. */
	HashSet hs = new HashSet();
	hs.addAll(_fKeys);
	return hs.hashCode();
}
public boolean subsumes(Substitution other) {
	Vector o = other.getKeys();
	// Every binding of this must appear identically in other, so a larger substitution never
	// subsumes a smaller one.
	if (_fKeys.size() > o.size()) return false;
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		if (!o.contains(s)) return false;
		if (!binding(s).identical(other.binding(s))) return false;
		}
	return true;
}
public OPTerm unbind(OPSchematic s) {
	_fKeys.removeElement(s);
	return removeAssoc(s);
}
public boolean addWithSubsumption(Vector v) {
	/* Returns true if we added to v. Deletes elements of v subsumed by this. */
	for (int i = v.size()-1; i >= 0; i--) {
		if (v.elementAt(i) instanceof Substitution) {
			Substitution t = (Substitution)v.elementAt(i);
			if (t.subsumes(this))
				return false;
			else if (this.subsumes(t))
				v.removeElement(t);
			}
		}
	v.addElement(this);

	return true;
}
public boolean respectsBindingConstraints() {
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		if (! s.respectsBindingConstraint(this))
			return false;
		}
	return true;
}
public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("{");
	for (int i = 0; i < _fKeys.size(); i++) {
		OPSchematic s = (OPSchematic)_fKeys.elementAt(i);
		s.toString(true, OPFormula.OutputMode.ASCII, sb);
		sb.append("/");
		dereference(s).toString(true, OPFormula.OutputMode.ASCII, sb);
		sb.append(",");
		}
	sb.append("}");
	return sb.toString();
}
}
