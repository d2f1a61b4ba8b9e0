package dravezo.zen;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Requires some open bean listing the given representation name whose class implements or extends
 * the named class or interface.
 */
public class Precondition {

	private boolean _fIsMandatory;
	private String _fClassName;
	private String _fRepresentationName;
	private LinkedHashSet _fSatisfiers = new LinkedHashSet();
	private Map _fPreconCycle;
	private boolean _fChecked = false;
	
	public Precondition(String representationName, String className) {
		this(representationName, className, true);
	}

	public Precondition(String representationName, String className, boolean mandatory) {
		_fClassName = className; // could be either name of a Class or of an Interface
		_fIsMandatory = mandatory;
		_fRepresentationName = representationName;
	}

	/**
	 * Key used to spot the same precondition again in the recursive chain, built from
	 * representation and class name.
	 */
	String myKey() {
		return _fRepresentationName + File.separator + _fClassName;
	}

	public boolean satisfied(Collection openComplexes, boolean recursively) {
		return satisfied(openComplexes, recursively, null);
	}

	/**
	 * Result is cached once checked. When a cycle reaches a precondition already in the chain, it
	 * shares that one's satisfier set and marks both as cyclic.
	 */
	protected boolean satisfied(Collection openComplexes, boolean recursively, Map precondsChain) {
		if (this.hasBeenChecked()) {
			return isSatisfied();
		}
		
		if (null == precondsChain) {
			precondsChain = new HashMap(); // <String, Precondition>
		}
		else if (precondsChain.containsKey(this.myKey())) {
			// cycle: share the satisfiers of the precondition already in the chain
			Precondition precon = (Precondition) precondsChain.get(myKey());
			// The sets are shared, not copied, so removing a satisfier later shows in both
			// preconditions.
			_fSatisfiers = precon._fSatisfiers;
			precon._fPreconCycle = precondsChain;
			_fPreconCycle = precon._fPreconCycle;
			return isSatisfied();
		}

		// If we get here, we have not encountered this Precondition before and
		// must proceed with checking for it:
		precondsChain.put(this.myKey(), this); // recorded so that cycles back to this are detected

		for (Iterator iterator = openComplexes.iterator(); iterator.hasNext();) {
			OpenComplex oc = (OpenComplex)iterator.next();
			Class theClass = oc.getBeanClass();
			OPInfo info = oc.getOPInfo();
			String[] repNames = null != info ? info.getRepresentationNames() : null;
			if (null != repNames) {
				for (int r = 0; r < repNames.length; r++) {
					if  (this._fRepresentationName.equals(repNames[r])) {
						// okay this bean needs further checking to see if implements/extends
						// the reference class

						if ( 
							OPIntrospector.implementsOrExtends(theClass, this._fClassName)
						) {
							// found a satisfying class, but may fail recursive analysis
							if (!_fSatisfiers.contains(oc)) {
								// add to list of possibles
								_fSatisfiers.add(oc);
							}
							if (recursively) {
								// check this class's preconditions, if any!
								Precondition[] preconditions = info.getPreconditions();
								if (null != preconditions) {
									for (int p = 0; p < preconditions.length; p++)  {
										// A bean is dropped only when a mandatory precondition of
										// its own fails; optional ones that fail leave it in the
										// set.
										if (!preconditions[p].satisfied(openComplexes, recursively, precondsChain)) {
											if (!preconditions[p].isSatisfied()) { // is locally satisfied?
												if (preconditions[p].isMandatory()) {
													_fSatisfiers.remove(oc);
													break; // break out of preconditions loop!
												}
											}
										}
									}
								}
							}
						}
					}
				} // going onto next name repName
			}
		} // continue to next opencomplex

		// Marked only after a full pass; a return through a cycle leaves this unchecked, so it is
		// checked again later.
		_fChecked = true;
		return isSatisfied();
	}
	
	public OpenComplex getSatisfier() {
		// The set keeps insertion order, so the first bean that satisfied the requirement is
		// returned, or null when none did.
		return (OpenComplex) (_fSatisfiers.iterator().hasNext() ? _fSatisfiers.iterator().next() : null);
	}
	
	public boolean isSatisfied() {
		OpenComplex oc = getSatisfier();
		return null != oc;
	}
	
	public Set getSatisfiers() {
		return _fSatisfiers;
	}
	
	public String getClassName() {
		return _fClassName;
	}
	
	public boolean isMandatory() {
		return _fIsMandatory;
	}
	
	public boolean hasBeenChecked() {
		return _fChecked;
	}
	
	public String toString() {
		String start = (isMandatory() ? "REQUIRED " : "OPTIONAL ") + _fRepresentationName + " ";
		OpenComplex oc = getSatisfier();
		if (null == oc) {
			return start + "implementor of " + getClassName() + " NOT FOUND?!";
		}
		return start + oc.getBeanClassName() + 
		(oc.isValid() && isSatisfied() ? 
				" FOUND@" + oc.getLocationIndex() + "; " :
					" INVALID@" + oc.getLocationIndex() + "?! ") + 
					oc.toStringWithoutBeanClassName() + " (" + getClassName() + ")" + 
					(null != _fPreconCycle ? " CYCLIC" : "");
	}
}
