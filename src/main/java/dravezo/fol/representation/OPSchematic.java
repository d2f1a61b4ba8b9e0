/*
 * Represents a schematic term: a placeholder whose value may depend only on its argument terms. It
 * is owned by one or, after two schematics are merged, two parent variables. Unification records
 * bindings through the Substitution's bind, while bind writes the binding field that dereference,
 * copy, substitute, identical and printing follow; a bound schematic therefore acts as the end of
 * its binding chain. The unify method dispatches on the other term's kind, and the canBind code
 * decides which side may be bound. A static counter shared by all instances gives each schematic
 * its ID and sets the zero-padding width of printed IDs.
 */
package dravezo.fol.representation;

/**
 * Conventions/terminology: This class is used both for unreified
 * schematics and bound schematics for convenience. "Dereferencing" a bound
 * schematic is equivalent to forward-chaining through until an unbound
 * schematic is found (or non-schematic Term). An unbound schematic can only
 * be bound to a dereferenced Term. We never want to know what a schematic is
 * bound to. "Understanding" a bound schematic is equivalent to replaces
 * schematics with the Terms to which they are bound. The result should be a
 * Term that contains no bound schematics.
 */

public class OPSchematic extends OPTerm {

        /**
         * Prefix written before the ID in every printed form, e.g. "*07[X](a)".
         */
        public static final String schematicIndicator = "*";
        /**
         * Shared by every instance: the constructor takes its current value as the new ID and
         * increments it, and toString pads IDs to its current digit count.
         */
        private static int _sSchemCount = 0;

        /**
         * Assigned once in the constructor. It serves as the hash code, and matching IDs are what
         * identical requires between two unbound schematics.
         */
        private int _fUniqueID;

        /** arguments */
        private OPTermList _fArgs;

        /** parent variable */
        private OPVariable _fParent;
        /**
         * Null unless this schematic was created as the intersection of two schematics in
         * _unifyWithSchematic. sisters and respectsBindingConstraint consult it alongside the
         * first parent.
         */
        private OPVariable _fParent2;

        /**
         * For bound schematics, holds the dereferenced binding. Null for
         * unbound schematics.
         */
        private OPTerm _fBinding;

        /**
         * Distinct schematics get distinct IDs from the counter, so two schematics with equal
         * arguments still hash differently.
         */
        public int hashCode() {
                return _fUniqueID;
        } //hashCode()

        /**
         * Prints the unpadded ID, parent and arguments, then on a second line whether a binding is
         * present, all to standard output.
         */
        public void show() {
                StringBuffer sb = new StringBuffer();
                sb.append(schematicIndicator);
                sb.append(_fUniqueID);
                sb.append("[");
                sb.append(_fParent);
                sb.append("]");
                if(_fArgs.count() > 0) {
                        sb.append("(");
                        _fArgs.toString(true, OPFormula.OutputMode.ASCII, sb, ", ");
                        sb.append(")");
                }
                System.out.println(sb);
                System.out.println(bound());
        }

        /**
         * Single-parent form; the second parent stays null.
         */
        public OPSchematic(OPTermList args, OPVariable parent,
                           OPSymbolTable opSymbolTable) {
                this(args, parent, null, opSymbolTable);
        }

        /**
         * The new schematic starts unbound because the binding field is left null.
         */
        public OPSchematic(OPTermList args, OPVariable parent, OPVariable parent2,
                           OPSymbolTable opSymbolTable) {
                _fArgs = args;
                _fParent = parent;
                _fParent2 = parent2;
                // E.g. if the counter is 4, this schematic gets ID 4 and the next one gets 5.
                _fUniqueID = _sSchemCount++;
                pOPSymbolTable = opSymbolTable;
        }

        public OPTermList getArguments() {
                return _fArgs;
        }

        public OPVariable getParent() {
                return _fParent;
        }

        public void setArguments(OPTermList t) {
                _fArgs = t;
        }

        public boolean isConstant() {
                return false;
        }

        /**
         * A bound schematic is copied as its binding. An unbound one is replaced by its
         * association in alist if it has one, and otherwise returned as the same object rather
         * than a new schematic.
         */
        public OPTerm copy(TermAssociation alist) {
                OPTerm t;
                if(null != _fBinding) {
                        return _fBinding.copy(alist);
                }
                if(null != (t = alist.associated(this))) {
                        return t;
                }
                return this;
        }

        /**
         * Unbound schematics are returned as they are; neither substitution is consulted for them.
         */
        public OPTerm copy(OPSubstitution subst, OPSubstitution alist) {
                if(null == _fBinding) {
                        return this;
                }
                return _fBinding.copy(subst, alist);
        }

        /**
         * Writes the binding of this schematic if it is bound, otherwise the
         * schematic itself.
         */
        public void toString(boolean uniqueVars,
                             OPFormula.OutputMode mode,
                             StringBuffer sb) {
                // Dereferences by default, so a bound schematic prints as its binding.
                toString(uniqueVars, true, mode, sb);
        }

        /**
         * Returns the ASCII form of this schematic, showing its binding
         * instead if dereferenceMe is set and it is bound.
         */
        public String toString(boolean uniqueVars, 
							   boolean dereferenceMe) {
                StringBuffer sb = new StringBuffer();
                toString(uniqueVars, dereferenceMe, 
						 OPFormula.OutputMode.ASCII, sb);
                return sb.toString();
        }

        public void toString(boolean uniqueVars,
							 boolean dereferenceMe,
							 OPFormula.OutputMode mode, StringBuffer sb) {
                // Careful with circular bindings! X=Y, Y=X
                if(_fBinding != null && dereferenceMe)
                        _fBinding.toString(uniqueVars, mode, sb);
                else {
                        // Left-pads the ID with zeros to the width of the counter: ID 7 with
                        // counter 123 gives "007". The width grows as schematics are created, so
                        // the same schematic may print with more zeros later.
                        String ids = String.valueOf(_fUniqueID);
                        String cds = String.valueOf(_sSchemCount);
                        int zeros = cds.length() - ids.length();
                        for(int i = 0; i < zeros; i++) {
                                ids = "0" + ids;
                        }
                        sb.append(schematicIndicator);
                        sb.append(ids);
                        sb.append("[");
                        sb.append(_fParent);
                        sb.append("]");
                        if(_fArgs.count() > 0) {
                                sb.append("(");
                                _fArgs.toString(uniqueVars, mode, sb, ", ");
                                sb.append(")");
                        }
                        // Reached only when dereferencing is off, so the binding is shown after an
                        // arrow instead of replacing the schematic.
                        if(null != _fBinding) {
                                sb.append("->");
                                _fBinding.toString(uniqueVars, mode, sb);
                        }
                }
        }

        public OPTerm substitute(OPTerm source, OPTerm target,
                                 boolean strongIdentity) {
                // A bound schematic substitutes inside its binding, through the two-argument
                // overload without the strongIdentity flag.
                if(null != _fBinding) {
                        return _fBinding.substitute(source, target);
                }
                // The whole schematic is the source, so it is replaced outright.
                if(equals(source)) {
                        return target;
                }
                OPTermList fargs = _fArgs.substitute(source, target, strongIdentity);
                // If no argument changed, the same object is kept, which avoids consuming a new
                // ID. Any change yields a new schematic built from the first parent only.
                if(_fArgs == fargs) {
                        return (OPTerm)this;
                }
                return new OPSchematic(fargs, _fParent, pOPSymbolTable);
        }

        /**
         * Always builds a new schematic with a fresh ID, even when no argument changes.
         */
        public OPTerm substitute(OPTermList substitution) {
                return new OPSchematic(_fArgs.substitute(substitution),
                                       _fParent, pOPSymbolTable);
        }

        /**
         * The occurrence path is followed one level per call; reaching its full length means this
         * schematic is the target occurrence, otherwise the replacement descends into the
         * arguments at the next level.
         */
        public OPTerm substitute(OPTermOccurrence to, int level, OPTerm term) {
                if(level == to.getPath().length) {
                        return term;
                }
                return new OPSchematic(_fArgs.substitute(to, level+1, term),
                                       _fParent, pOPSymbolTable);
        }

        /**
         * Only the arguments are inspected; the binding is not followed.
         */
        public boolean freeOf(OPVariable var) {
                return _fArgs.freeOf(var);
        }

        /**
         * A bound schematic counts within the term its chain ends at. An unbound one that is t
         * counts as one occurrence without looking at its arguments.
         */
        public int countOccurs(OPTerm t) {
                OPTerm s = dereference();
                if(this != s) {
                        return s.countOccurs(t);
                }
                if(this == t) {
                        return 1;
                } else {
                        return _fArgs.countOccurs(t);
                }
        }

        /**
         * This method and the next two look only at the arguments, not at any binding.
         */
        public void constants(OPTermList constants) {
                _fArgs.constants(constants);
        }

        public void compounds(OPTermList compounds) {
                _fArgs.compounds(compounds);
        }

        public void variables(OPTermList vars) {
                _fArgs.variables(vars);
        }

        /**
         * Bound schematics contribute the schematics of their binding instead of themselves. An
         * unbound schematic is added once; the duplicate check compares references, not IDs.
         */
        public void schematics(OPTermList t) {
                if(null != _fBinding) {
                        _fBinding.schematics(t);
                        return;
                }
                for(int i=0;i<t.count();i++) {
                        if(this == t.termAt(i)) {
                                return;
                        }
                }
                t.addTerm(this);
        }

        /**
         * Writes an error to standard error and returns null without matching.
         */
        public OPSubstitution match(OPTerm t, OPSubstitution subst) {
                // should NEVER be called on schematic instance.
                System.err.println("match() called on schematic term!");
                return null;
        }

        /**
         * Two unbound schematics are identical only when they have the same ID and identical
         * argument lists.
         */
        public boolean identical(OPTerm t, OPSubstitution subst) {
                if(null != _fBinding) {
                        return dereference().identical(t, subst);
                }
                if(!(t instanceof OPSchematic)) {
                        return false;
                }
                // When t is bound, the comparison is restarted from t so that its own dereference
                // is used.
                if(((OPSchematic)t).bound()) {
                        return t.identical(this, subst);
                }
                return (_fUniqueID == ((OPSchematic)t).getUniqueID() &&
                        _fArgs.identical(((OPSchematic)t).getArguments(), subst));
        }

        /**
         * Treats id1 and id2 as interchangeable. If this is identical to one of them, t only has
         * to be identical to the other.
         */
        public boolean identical(OPTerm t, OPSubstitution subst,
                                 OPTerm id1, OPTerm id2) {
                if(null != _fBinding) {
                        return dereference()
                                .identical(t, subst, id1, id2);
                }
                if(identical(id1, subst)) {
                        return t.identical(id2, subst);
                } else if(identical(id2, subst)) {
                        return t.identical(id1, subst);
                }
                if(!(t instanceof OPSchematic)) {
                        return false;
                }
                if(((OPSchematic)t).bound()) {
                        return t.identical(this, subst, id1, id2);
                }
                return (_fUniqueID == ((OPSchematic)t).getUniqueID() &&
                        _fArgs.identical(((OPSchematic)t).getArguments(), subst, id1, id2));
        }

        public void singletonVariables(OPTermList allVariables,
                                       OPTermList singletons) {
                _fArgs.singletonVariables(allVariables, singletons);
        }

        /**
         * Return true if the arguments of this schematic have no free
         * variables with respect to the given list
         *
         * @param qVars list of quantified variables
         * @return true if the arguments have no free variables
         */
        public boolean noFreeVars(OPTermList qVars) {
                return _fArgs.noFreeVars(qVars);
        }

        public int getUniqueID() {
                return _fUniqueID;
        }

        public boolean bound() {
                // If we have a binding then it must be bound (see close to top)
                return null != _fBinding;
        }

        /**
         * Follows bindings until reaching an unbound schematic or a non-schematic term, which is
         * the result.
         */
        public OPTerm dereference() {
                if(null == _fBinding) {
                        return this;
                } else {
                        return _fBinding.dereference();
                }
        }

        /**
         * Leaves the lookup of this schematic to the substitution.
         */
        public OPTerm applySubst(Substitution subst) {
                return subst.dereference(this);
        }

        /**
         * Overwrites any earlier binding without checking it.
         */
        public void bind(OPTerm t) {
                _fBinding = t;
        }

        /**
         * If this schematic is bound to another schematic the binding must
         * preserve the binding constraint.
         *
         * @param subst the substitution
         * @return true iff the binding constraint is not violated
         */
        public boolean respectsBindingConstraint(Substitution subst) {
                // Satisfied if either parent is satisfied, because the results are combined with
                // OR.
                boolean result = _fParent.respectsBindingConstraint(subst);
                if (null != _fParent2) {
                        result |= _fParent2.respectsBindingConstraint(subst);
                }
                return result;
        }

        /**
         * Returns false if some sister of s1 is immediately bound to a schematic object that
         * appears among s2's sisters. E.g. if s1's sister A is bound to B and B is a sister of s2,
         * the check fails.
         */
        public boolean respectsBindingConstraint(OPSchematic s1,
                                                 OPSchematic s2) {
        /* Each schematic which is a sister to s2 must not be
         bound to a sister of s1 */
                OPTermList sisters1 = s1.sisters();
                OPTermList sisters2 = s2.sisters();

                // If either sister list is null, the constraint is taken to be respected.
                if(null != sisters1 && null != sisters2) {
                        for(int i = 0; i < sisters1.count(); i++) {
                                OPSchematic s = (OPSchematic)sisters1.termAt(i);
                                if(s.bound() &&
                                   (s.getImmediateBinding() instanceof OPSchematic)) {
                                        OPSchematic b = (OPSchematic)s.getImmediateBinding();
                                        for(int j = 0; j < sisters2.count(); j++) {
                                                OPSchematic sister = (OPSchematic)sisters2.termAt(j);
                                                if(b == sister) {
                                                        return false;
                                                }
                                        }
                                }
                        }
                        return true;
                } else {
                        return true;
                }
        }

        /**
         * Collects the sisters of the first parent, then those of the second parent, into one new
         * list.
         */
        public OPTermList sisters() {
                OPTermList result = new OPTermList();
                _fParent.sisters(result);
                if(null != _fParent2) {
                        _fParent2.sisters(result);
                }
                return result;
        }

        public OPTerm getImmediateBinding() {
                return _fBinding;
        }

        /**
         * The start of unification for a schematic: dereference and the substitution are applied
         * first.
         */
        public Substitution unify(OPTerm t,
                                  Substitution subst,
                                  int canBind,
                                  boolean respectConstraint,
                                  boolean throwOnOccursFailure)
                throws UnificationException {

                // compare dereference(this).applySubst(subst) to t
                OPTerm a = dereference().applySubst(subst);

                // This schematic already stands for some other term, so unification continues from
                // that term.
                if(this != a) {
                        return a.unify(t, subst, canBind, respectConstraint, throwOnOccursFailure);
                } else if(t instanceof OPVariable) {
                        return _unifyWithVariable((OPVariable)t, subst, canBind, respectConstraint, throwOnOccursFailure);
                } else if(t instanceof OPCompound) {
                        return _unifyWithCompound((OPCompound)t, subst, canBind, respectConstraint, throwOnOccursFailure);
                } else if(t instanceof OPSchematic) {
                        return _unifyWithSchematic((OPSchematic)t, subst, canBind, respectConstraint, throwOnOccursFailure);
                } else {
                        // Any term kind other than variable, compound or schematic fails here.
                        throw new UnificationException("unknown term type");
                }
        }

        private Substitution _unifyWithVariable(OPVariable v,
                                                Substitution subst,
                                                int canBind,
                                                boolean respectConstraint,
                                                boolean throwOnOccursFailure)
                throws UnificationException {
                // canBind values 1 and 3 forbid binding this schematic to a variable or compound.
                if(canBind == 1 ||
                   canBind == 3) {
                        throw new BindingOrderFailure();
                }
                // When occurs(v) is false, the failure is thrown only if throwOnOccursFailure is
                // set; otherwise the binding is made anyway.
                if(!occurs(v)) {
                        if(throwOnOccursFailure) {
                                throw new OccursCheckFailure(this, v);
                        }
                }
                // The binding is recorded before the constraint check, so if the check fails the
                // exception is raised with subst already extended.
                subst.bind(this, v);
                if(respectConstraint &&
                   !respectsBindingConstraint(subst)) {
                        throw new BindingHeuristicFailure(this, v);
                }
                return subst;
        }

        private Substitution _unifyWithCompound(OPCompound c,
                                                Substitution subst,
                                                int canBind,
                                                boolean respectConstraint,
                                                boolean throwOnOccursFailure)
                throws UnificationException {
                if(canBind == 1 ||
                   canBind == 3) {
                        throw new BindingOrderFailure();
                }
                // Every variable of the compound must be one of this schematic's arguments. With
                // arguments (X), f(X, Y) fails on Y when throwOnOccursFailure is set.
                OPTermList avs = getArguments();
                OPTermList vs = new OPTermList();
                c.variables(vs);
                for(int i = 0; i <  vs.count(); i++) {
                        if(!avs.contains(vs.termAt(i))) {
                                if(throwOnOccursFailure) {
                                        throw new OccursCheckFailure(this, c);
                                }
                        }
                }
                // As with variables, the constraint is checked after binding.
                subst.bind(this, c);
                if(respectConstraint &&
                   !respectsBindingConstraint(subst)) {
                        throw new BindingHeuristicFailure(this, c);
                }
                return subst;
        }

        private Substitution _unifyWithSchematic(OPSchematic ts,
                                                 Substitution subst,
                                                 int canBind,
                                                 boolean respectConstraint,
                                                 boolean throwOnOccursFailure)
                throws UnificationException {

                // If ts already stands for another term under subst, unification restarts against
                // that term.
                OPTerm deref = ts.dereference().applySubst(subst);
                if(deref != ts) {
                        return unify(deref, subst, canBind, respectConstraint, throwOnOccursFailure);
                }

                // schematic == schematic
                if(this == ts) {
                        // Unifying a schematic with itself needs no binding.
                        return subst;
                }

                // else
                OPTermList vs = getArguments();
                OPTermList tvs = ts.getArguments();

                // With equal argument lists the direction follows canBind: 0 or 3 binds ts to
                // this, and 2 binds this to ts.
                if(vs.equals(tvs) &&
                   (canBind == 0 ||
                    canBind == 3)) {
                        if(respectConstraint &&
                           !respectsBindingConstraint(ts, this)) {
                                throw new BindingHeuristicFailure(this, ts);
                        }
                        subst.bind(ts, this);
                        return subst;
                } else if(vs.equals(tvs) &&
                          (canBind == 2)) {
                        if(respectConstraint &&
                           !respectsBindingConstraint(this, ts)) {
                                throw new BindingHeuristicFailure(this, ts);
                        }
                        subst.bind(this, ts);
                        return subst;
                } else if(vs.subset(tvs) &&
                          (canBind == 0 ||
                           canBind == 3)) {
                        if(respectConstraint &&
                           !respectsBindingConstraint(ts, this)) {
                                throw new BindingHeuristicFailure(this, ts);
                        }
                        subst.bind(ts, this);
                        return subst;
                } else if(tvs.subset(vs) &&
                          (canBind == 0 ||
                           canBind == 2)) {
                        if(respectConstraint &&
                           !respectsBindingConstraint(this, ts)) {
                                throw new BindingHeuristicFailure(this, ts);
                        }
                        subst.bind(this, ts);
                        return subst;
                } else if(canBind != 0) {
                        throw new BindingOrderFailure();
                } else {
                        // compute the intersection and make each bind to it
                        OPSchematic s = new OPSchematic(vs.intersect(tvs), getParent(), ts.getParent(), getSymbolTable());
                        // We bind this twice to get avoid binding order
                        // constraints. This is a simple workaround. The worst
                        // thing that could happen is effectively a useless
                        // schematic binds to another useless schematic.
                        subst.bind(this, s);
                        subst.bind(ts, s);
                        return subst;
                }
        } //_unifyWithSchematic()

        /**
         * Find and remove all occurrences of this in tl
         */
        public OPTermList dontOccur(OPTermList tl) {
                // Removes list entries equal to this, then lets the arguments remove their own
                // occurrences from the same list.
                for(int i = 0; i < tl.count(); i++) {
                        if(equals(tl.termAt(i))) {
                                tl.removeTermAt(i);
                        }
                }
                return _fArgs.dontOccur(tl);
        }

        /**
         * Return the maximum number of functions in any nested term, 0 for a
         * constant or variable, 1+ for a compound term
         *
         * @return the maximum number of functions in any nested term, 0 for a
         * constant or variable, 1+ for a compound term
         */
        public int functionDepth() {
                // An unbound schematic counts as depth 0; a bound one has the depth of its
                // binding.
                return null == _fBinding ? 0 : _fBinding.functionDepth();
        }

        public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly) {
                // Returns null when this schematic's span does not contain pr. Otherwise the
                // deepest match inside the arguments wins, and this schematic's own record is the
                // fallback.
                if(!pPosnRecord.containsPosition(pr, properly))
                        return null;
                PosnRecordInterface result = _fArgs.smallestExpressionContaining(pr, properly);             if(null != result)
                        return result;
                return pPosnRecord;
        }

        public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next) {
                if(!pPosnRecord.containsPosition(pr, properly))
                        return null;

		// Siblings are searched only among the arguments once the position is known to lie inside
		// this schematic.
		return _fArgs.siblingExpression(pr, properly, next);
        }

        public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) {

          if(!pPosnRecord.containsPosition(pr, properly))
                        return null;             
	 	// When pr is this schematic's own record and the index is within range, the child is that
	 	// argument's record; otherwise the search is handed to the arguments.
	 	if(!pr.equals(pPosnRecord) || child >= _fArgs.count())
	   	  return _fArgs.childExpression(pr, properly, child);
	 	else
	   	  return _fArgs.termAt(child).getPosnRecord();
		
        } 
} //OPSchematic
