/*
 * Ordered list of terms backed by a Vector, whose operations apply the per-term ones of OPTerm
 * across the list. Most methods walk the terms in order and do one of three things: combine the
 * results (counts summed, depths maximised, first non-null position kept), pass one accumulator
 * along from term to term (a substitution in unify, match and identical, a shrinking list in
 * dontOccur), or hand each term an output list to fill (constants, variables, compounds,
 * schematics, singletons). Membership and removal compare terms with OPTerm.equals, which compares
 * printed forms, not object identity. The two-term substitute and applySubst return the same list
 * when no term changed, so callers can detect a change with a reference test.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class OPTermList {

    private Vector<OPTerm>  _fTerms;
    
    public OPTermList() {
        _fTerms = new Vector<>();
    }

    public String toString() {
        // Defaults uniqueVars to true, whereas OPTerm.toString defaults it to false.
        return toString(true,OPFormula.OutputMode.ASCII);
    }
    public String toString(boolean uniqueVars) {
        return toString(uniqueVars,OPFormula.OutputMode.ASCII);
    }

    public String toString(boolean uniqueVars, OPFormula.OutputMode mode) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        this.toString(uniqueVars, mode, sb, ",");
        sb.append("}");
        return sb.toString();
    }
    
    public String toString(boolean uniqueVars, StringBuffer sb, String sep) {
        return toString(uniqueVars,OPFormula.OutputMode.ASCII,sb,sep);
    }
    
    /**
     * Appends the terms, separated by sep, to sb and returns the whole buffer, including anything
     * that was already in it before the call.
     */
    public String toString(boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb, String sep) {
        boolean firstTime = true;
        Enumeration<OPTerm> e = _fTerms.elements();
        while (e.hasMoreElements()) {
            if (!firstTime) {
                sb.append(sep);
            }
            e.nextElement().toString(uniqueVars, mode, sb);
            firstTime = false;
        }
        return sb.toString();
    }

    public Iterator<OPTerm> iterator() {
 	return _fTerms.iterator();
    }

    public int count() {
        return _fTerms.size();
    }

    public void addTerm(OPTerm term) {
        _fTerms.addElement(term);
    }

    public void addTermFirst(OPTerm term) {
        _fTerms.insertElementAt(term, 0);
    }

    public void addTermAfter(OPTerm term, OPTerm predecessor) {
        // If predecessor is absent, indexOf gives -1, so the term is inserted at index 0.
        _fTerms.insertElementAt(term,_fTerms.indexOf(predecessor) + 1);
    }

    public void addTermAt(OPTerm term, int index) {
        _fTerms.insertElementAt(term, index);
    }

    /**
     * Vector.removeElement uses equals, so the first term that prints the same as term is removed,
     * even when it is a different object.
     */
    public void removeTerm(OPTerm term) {
        _fTerms.removeElement(term);
    }
    
    /**
     * Removes only the first match; returning at once also stops the loop from indexing past the
     * shortened vector.
     */
    public void removeTermMatching(OPTerm t) {
        int n = _fTerms.size();
        for (int i = 0; i < n; i++) {
            if (t.equals(_fTerms.elementAt(i))) {
                _fTerms.removeElementAt(i);
                return;
            }
        }
        return;
    }

    public void removeLastTerm() {
        _fTerms.removeElementAt(_fTerms.size() - 1);
    }

    public void removeTermAt(int i) {
        _fTerms.removeElementAt(i);
    }

    public void removeAllTerms() {
        _fTerms.removeAllElements();
    }
    
    public OPTerm firstTerm() {
        return (OPTerm) _fTerms.firstElement();
    }

    public OPTerm termAt(int i) {
        return (OPTerm) _fTerms.elementAt(i);
    }

    public Enumeration<OPTerm> terms() {
        return _fTerms.elements();
    }

    public OPSubTermEnumeration subterms() {
        return new OPSubTermEnumeration(this);
    }
    
    /**
     * Shallow copy: the new list holds the same term objects as this one.
     */
    public OPTermList copy() {
        OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        while (e.hasMoreElements()) {
            result.addTerm(e.nextElement());
        }
        return result;
    }
      
    public OPTermList copy(TermAssociation association) {
        OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        while (e.hasMoreElements()) {
            result.addTerm(((OPTerm) e.nextElement()).copy(association));
        }
        return result;
    }

    public OPTermList copy(OPSubstitution subst, OPSubstitution AList) {
        OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        while (e.hasMoreElements()) {
            result.addTerm(((OPTerm) e.nextElement()).copy(subst, AList));
        }
        return result;
    }
    public OPTermList substitute(OPTerm source, OPTerm target) {
        return substitute(source, target, true);
    }
    
    /**
     * Terms are compared by reference, so this list itself is returned when every term's
     * substitute gave back the same object.
     */
    public OPTermList substitute(OPTerm source, OPTerm target, boolean strongIdentity) {
        OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        boolean changed = false;
        while (e.hasMoreElements()) {
            OPTerm term = ((OPTerm) e.nextElement());
            OPTerm newTerm = term.substitute(source, target, strongIdentity);
            if (term != newTerm){changed = true; }
            result.addTerm(newTerm);
        }
        if (!changed) return this;
        return result;
    }
    
    public OPTermList substitute (OPTermList substitution) {
    	OPTermList result = new OPTermList();
        Enumeration<OPTerm>  e = terms();
        while (e.hasMoreElements()) {
            result.addTerm(((OPTerm) e.nextElement()).substitute(substitution));
        }
        return result;
    }
    
    /**
     * Element level-1 of the occurrence path is the index of the term to descend into. For
     * example, with path {2,0} and level 1 only the third term is passed to substitute, and the
     * others are copied with a fresh TermAssociation each.
     */
    public OPTermList substitute(OPTermOccurrence to, int level, OPTerm term) {
    	OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        int i = 0;
        int[] path = to.getPath();
        while (e.hasMoreElements()) {
        	OPTerm t = (OPTerm) (e.nextElement());
        	if (i == path[level-1]) {
        		t = t.substitute(to,level,term);
        	} else {
        		t = t.copy(new TermAssociation());
        	}
        	result.addTerm(t);
        	i++;
        }
        return result;
    }

    public Substitution unify(OPTermList otherTerms, int canBind, boolean respectConstraint,
            boolean throwOnOccursFailure) throws UnificationException {
        return unify(otherTerms, new Substitution(), canBind, respectConstraint, throwOnOccursFailure);
    }

    /**
     * Throws StructureFailure when the lengths differ. Pairs are unified left to right, each call
     * receiving the substitution built by the previous ones. The loop ends early if a call returns
     * null, and that null is returned.
     */
    public Substitution unify(OPTermList otherTerms, Substitution subst, int canBind, boolean respectConstraint, boolean throwOnOccursFailure)
    	throws UnificationException {
        if (count() != otherTerms.count()) {
            throw new StructureFailure(this, otherTerms);
        }
        Enumeration<OPTerm> e = terms();
        Enumeration<OPTerm> f = otherTerms.terms();
        while (null != subst && e.hasMoreElements() && f.hasMoreElements()) {
            OPTerm t = (OPTerm) e.nextElement();
            OPTerm s = (OPTerm) f.nextElement();
            subst = t.unify(s, subst, canBind, respectConstraint, throwOnOccursFailure);
        }
        return subst;
    }

    /**
     * Return a new OPTermList where substitutions in subst have been applied
     * to the terms in this OPTermList, trying to keep as much structure sharing as
     * possible.
     * 
     * @param subst
     * @return Returns this OPTermList if none of the terms changed, a new OPTermList
     * otherwise.
     */
    public OPTermList applySubst(Substitution subst) {
        boolean changed = false;
        OPTermList result = new OPTermList();
        Enumeration<OPTerm> e = terms();
        while (e.hasMoreElements()) {
            OPTerm source = (OPTerm) e.nextElement();
            OPTerm target = source.applySubst(subst);
            result.addTerm(target);
            if (target != source) changed = true;
        }
        if (changed) return result;
        return this;
    }

    // subst is an abbreviation for substitution
    public OPSubstitution match(OPTermList otherTerms, OPSubstitution subst) {
        if (count() != otherTerms.count()) {
            return null;
        }
        Enumeration<OPTerm> e = terms();
        Enumeration<OPTerm> f = otherTerms.terms();
        while (e.hasMoreElements() && f.hasMoreElements()) {
            OPTerm t = (OPTerm) e.nextElement();
            OPTerm s = (OPTerm) f.nextElement();
            if (t instanceof OPVariable) {
                // subsititute
            	OPTerm t1 = subst.binding((OPVariable)t);
            	if (t1!=null) t = t1;
            }
            if (s instanceof OPVariable) {
                // subsititute
            	OPTerm s1 = subst.binding((OPVariable)s);
            	if (s1!=null) s = s1;
            }
            subst = t.match(s, subst);
            if (subst == null) {
                return subst;
            }
        }
        return subst;
    }

    /**
     * Stops at the first term that is not free of var.
     */
    public boolean freeOf(OPVariable var) {
        Enumeration<OPTerm> e = terms();
        boolean result = true;
        while (e.hasMoreElements() && result) {
            OPTerm t = (OPTerm) e.nextElement();
            result = t.freeOf(var);
        }
        return result;
    }
    
    
    // Other functions similar to simple strings
    public boolean occurs (OPTerm t) {
    	return 0 != countOccurs(t);
    }

	public int countOccurs (OPTerm t) {
		int result = 0;
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements()) {
			  result += ((OPTerm) e.nextElement()).countOccurs(t);
		 }
		 return result;
    }


/**
 * Equal when both lists have the same length and their terms are pairwise equal by printed form;
 * order matters, so {a,b} and {b,a} differ.
 */
public boolean equals (Object o) {
	if (o instanceof OPTermList) {
		OPTermList otherTL = (OPTermList) o;
		if (count() == otherTL.count()) {
			boolean result = true;
			Enumeration<OPTerm> e = terms();
			Enumeration f = otherTL.terms();
			while (e.hasMoreElements() && result) {
				result = e.nextElement().equals(f.nextElement());
			}
			return result;
		} else
			return false;
	} else
		return false;
}

	/**
	 * Vector.hashCode combines the element hash codes, which OPTerm derives from printed forms, so
	 * it agrees with equals.
	 */
	public int hashCode() {
		return this._fTerms.hashCode();
	}

	/**
	 * One subst is shared across all pairs, so a variable correspondence fixed in an earlier pair
	 * constrains the later ones.
	 */
	public boolean identical(OPTermList otherTerms, OPSubstitution subst) {
		boolean result = true;
		if (count() == otherTerms.count()) {
			Enumeration<OPTerm> e = terms();
			Enumeration<OPTerm> f = otherTerms.terms();
			while (e.hasMoreElements() && result) {
				OPTerm t1 = e.nextElement();
				OPTerm t2 = f.nextElement();
				result = t1.identical(t2,subst);
			}
			return result;
		} else
			return false;
	}
	
	public boolean identical (OPTermList otherTerms, OPSubstitution theta, OPTerm t, OPTerm s) {
		boolean result = true;
		if (count() == otherTerms.count()) {
			Enumeration<OPTerm> e = terms();
			Enumeration<OPTerm> f = otherTerms.terms();
			while (e.hasMoreElements() && result) {
				OPTerm t1 = e.nextElement();
				OPTerm t2 = f.nextElement();
				result = t1.identical(t2,theta, t, s);
			}
			return result;
		} else
			return false;
	}
	
	/**
	 * True only when every term is a variable, each one appears in singletonVars and none repeats;
	 * for example (x,y) can pass, but (x,x) and (x,f(y)) fail. An empty list is linear.
	 */
	public boolean linear(OPTermList singletonVars) {
		Enumeration<OPTerm> e = terms();
		OPTermList vars = new OPTermList();
		while (e.hasMoreElements()) {
			OPTerm t = e.nextElement();
			if (!(t instanceof OPVariable)) return false;
			if (! singletonVars.contains(t)) return false;
			if (vars.contains(t)) return false;
			vars.addTerm(t);
		}
		return true;
	}
	
	/**
	 * Adds t and returns true unless some term already in the list is identical to it.
	 */
	public boolean addTermIfIdenticalNotPresent(OPTerm t) {
         	Enumeration<OPTerm> e = terms();
                boolean termIsNew = true;
		OPSubstitution subst = new OPSubstitution();
                while (e.hasMoreElements() && termIsNew) {
                    OPTerm s = e.nextElement();
                    termIsNew = !(t.identical(s,subst));
                }
                if (termIsNew) addTerm(t);
                return termIsNew;
	}
	
	public void singletonVariables (OPTermList allVariables, OPTermList singletons) {
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements()) {
			e.nextElement().singletonVariables(allVariables,singletons);
		}
	}

        /**
         * Compares by printed form through OPTerm.equals.
         */
        public boolean contains(OPTerm t) {
            boolean found = false;
            Enumeration<OPTerm> e = terms();
            while (e.hasMoreElements() & !found) {
                OPTerm s = (OPTerm) e.nextElement();
                found = t.equals(s);
            }
            return found;
        }

	/**
	 * Keeps this list's order and any duplicates it holds.
	 */
	public OPTermList intersect(OPTermList othertl) {
		OPTermList result = new OPTermList();
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements()) {
			OPTerm t = e.nextElement();
			if (othertl.contains(t)) result.addTerm(t);
		}
		return result;
	}
    
    /**
     * An empty list is a subset of any list.
     */
    public boolean subset(OPTermList othertl) {
        for (int i = 0; i < _fTerms.size(); i++) {
            if (!othertl.contains(termAt(i))) return false;
        }
        return true;
    }
	

	public void constants (OPTermList constants) {
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements()) {
			e.nextElement().constants(constants);
		}
    }
    
	public void compounds (OPTermList compounds) {
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements()) {
			e.nextElement().compounds(compounds);
		}
    }

    public void variables (OPTermList vars){
    	Enumeration<OPTerm> e = terms();
    	while (e.hasMoreElements()) {
    		(e.nextElement()).variables(vars);
    	}
   	}

	public void schematics (OPTermList schematics) {
    	Enumeration<OPTerm> e = terms();
    	while (e.hasMoreElements()) {
    		(e.nextElement()).schematics(schematics);
    	}
	}
	
    
    /**
      * Checks whether all variable instances are bound.
      */
    public boolean noFreeVars (OPTermList qVars) {
    	boolean result = true;
		Enumeration<OPTerm> e = terms();
		while (e.hasMoreElements() && result) {
			result = (e.nextElement()).noFreeVars(qVars);
		}
		return result;
    }
    

    
    /*********************************
    A OPTermList is a possible replacement for a set of 
    substitutions under any of the following conditions:
    1. Every term is a variable
    2. Every variable has only one occurrence
    3. No variable occurs in any term in the replacement set
    4. Every variable is free "for" any term it is replaced with
    *********************************/
    
    public OPTermList dontOccur (OPTermList tl) {
    	Enumeration<OPTerm> e = terms();
    	while (e.hasMoreElements() && tl.count() > 0) {
    		tl = ((OPTerm) e.nextElement()).dontOccur(tl);
    	}
    	return tl;
    }
    
    /**
     * Deepest function nesting among the terms, and 0 for an empty list.
     */
    public int functionDepth() {
    	int result = 0;
    	for (int i = 0; i<count();i++) {
    		result = Math.max(result,termAt(i).functionDepth());
    	}
    	return result;
    }
    
    /**
     * Returns the first non-null answer in term order.
     */
    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
    	for (int i = 0; i<count(); i++) {
    		PosnRecordInterface result = termAt(i).smallestExpressionContaining(pr, properly);
    		if (null!=result) return result;
    	}
    	return null;
    }

    /**
     * If term i's own position equals pr, its neighbour in the chosen direction is returned. At
     * the first or last term there is no neighbour, so the search falls through to checking
     * whether that term contains pr and, if so, descends into it.
     */
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
		PosnRecord pr2;
		for (int i = 0; i<count(); i++) {
			pr2 = (PosnRecord) termAt(i).getPosnRecord();
			if (next && pr2.equals(pr) && i != count()-1) return termAt(i+1).getPosnRecord(); // Next
			if (!next && pr2.equals(pr) && i!=0) return termAt(i-1).getPosnRecord(); //Previous
			if (pr2.containsPosition(pr, properly)) return termAt(i).siblingExpression(pr,properly, next);
		}
		return null;
    }

    /**
     * Returns the first non-null child found, in term order.
     */
    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {
    	for (int i = 0; i<count(); i++) {
    		PosnRecordInterface result = termAt(i).childExpression(pr, properly, child);
    		if (null!=result) return result;
    	}
    	return null;
    }
} // end class OPTermList
