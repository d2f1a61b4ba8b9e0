/*
 * Represents a first-order variable term. It is named by a symbol-table id and told apart by a
 * unique ID taken from a static counter, so every construction, each copy included, gets a new ID.
 * Besides the term operations (copying, substitution, matching, unification, printing), it keeps
 * an ordered list of ReplicaRecords, each pointing at a schematic derived from this variable.
 * replicate appends records and unreplicate removes them; replicable, sisters and
 * respectsBindingConstraint read them, treating the last record as the newest. Many operations
 * compare variables by object reference, while compareTo and unify compare unique IDs.
 */
package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Vector;

import dravezo.util.OPComparable;

public class OPVariable extends OPTerm implements OPComparable
{
    /* USED FOR REPLICATION */

    public boolean replicable(OPTermList freeVars, OPFormula f)
    {
	// Delegates with emergency set to false.
	return replicable(freeVars, false,f);
    }

    public boolean replicable(OPTermList freeVars, boolean emergency, OPFormula f)
    {
	// With no replica records the variable can be replicated. Otherwise the result is whether the
	// schematic of the newest record, the last one appended by replicate, is already bound.
	if (null == _fReplicaList || 0 == _fReplicaList.size())return true;

	ReplicaRecord rr = (ReplicaRecord)_fReplicaList.elementAt(_fReplicaList.size()-1);
	OPSchematic s = rr.theSchematic();
	if (s.bound()) return true;
	else return false;
    }
    
    public int repListLength()
    {
	// Counts replica records, treating a list that was never created as empty.
	return null == _fReplicaList ? 0 : (_fReplicaList.size());
    }
    
    public void replicate(ReplicaRecord rr)
    {
	// The list is created on the first record. Records are appended, so the last one is the
	// newest, which replicable and respectsBindingConstraint rely on.
	if (null == _fReplicaList) _fReplicaList = new Vector();
	_fReplicaList.addElement(rr);
    }    

    public void unreplicate(ReplicaRecord rr)
    {
	// Removes the first record equal to rr. The list exists only after replicate has run, so this
	// must follow a replicate call.
	_fReplicaList.removeElement(rr);
    }

    public void sisters(OPTermList result)
    {
	if (null == _fReplicaList || 0 == _fReplicaList.size()) return;

	// Appends each record's schematic to result in the order the records were added.
	for (int i=0; i<_fReplicaList.size(); ++i) {
	    OPSchematic s = 
		((ReplicaRecord)_fReplicaList.elementAt(i)).theSchematic();
	    result.addTerm(s);
	}
    }

    /**
     * Returns false when an earlier record's schematic list matches the newest record's list
     * position by position: each earlier schematic, dereferenced, must be identical to the newest
     * one as dereferenced through substitution. For example, an earlier list [s1, s2] whose
     * entries dereference to a and b conflicts with a substitution that sends the newest [s3, s4]
     * to a and b. Fewer than two records cannot conflict. All list entries are cast to
     * OPSchematic.
     */
    public boolean respectsBindingConstraint(Substitution substitution)
    {
	if (null == _fReplicaList ||
            _fReplicaList.size() < 2) return true;
	
	ReplicaRecord rr = 
            (ReplicaRecord)_fReplicaList.elementAt(_fReplicaList.size() - 1);

	OPTermList thisList = rr.theList();

	// Every earlier record, 0 to size()-2, is compared with the newest.
	for (int i = 0; i < _fReplicaList.size() - 1; ++i)
	{
	    ReplicaRecord rr2 = (ReplicaRecord)_fReplicaList.elementAt(i);
	    OPTermList list = rr2.theList();

	    // Lists of different length are never compared, so they never break the constraint.
	    if (list.count() == thisList.count())
	    {
		// an earlier replica bound to exactly the same terms violates the constraint
		boolean allIdentical = true;
		for (int j = 0; j < list.count(); ++j)
		{
		    OPSchematic thisSchem = 
                        (OPSchematic)thisList.termAt(j);
		    OPSchematic prevSchem = 
                        (OPSchematic)list.termAt(j);

		    if (!prevSchem.dereference().identical(substitution.dereference(thisSchem))) {
			allIdentical = false;
			break;
		    }
		}
		if (allIdentical) return false;
	    }
	}
	
	return true;
    }

    /**
     * Returns true as soon as one candidate Substitution respects the constraint; an empty vector
     * yields false.
     */
    public boolean hasCandidateBindings(Vector candidates)
    {
	for (int i = 0; i < candidates.size(); ++i)
	    if (respectsBindingConstraint((Substitution)candidates.elementAt(i))) return true;

	return false;
    }

    /* END REPLICATION */

    private static int _sVarCount = 0;

    /**
     * Symbol ID for name of the variable.  Looks up name in Symboltable.
     */
    private final int _fSymbol;

    /**
     * Unique Identifier for the variable 
     */
    private final int _fUniqueID;

    /**
     * Used to mantain a list of schematic 
     * variables derived from this variable
     */
    private Vector _fReplicaList;

    /*
     * Constructors
     */

    /**
     * @param variableSymbol symbol table id for the name of the variable
     */
    public OPVariable(int variableSymbol, OPSymbolTable opSymbolTable)
    {
	this(variableSymbol, null, opSymbolTable);
    }

    public OPVariable(int variableSymbol, PosnRecordInterface pR, OPSymbolTable opSymbolTable)
    {
	this(variableSymbol, pR, null, opSymbolTable);
    }

    public OPVariable(int variableSymbol,
		      PosnRecordInterface pR,
		      Vector replList,
		      OPSymbolTable opSymbolTable)
    {
	_fSymbol = variableSymbol;
	// Each constructed variable takes the next counter value as its ID.
	_fUniqueID = _sVarCount++;
	setPosnRecord(pR);
	pOPSymbolTable = opSymbolTable;
	// The replica vector is kept as passed, not copied; copy() hands over a fresh Vector.
	_fReplicaList = replList;
    }
    
    static public OPVariable newVariable(OPSymbolTable opSymbolTable)
    {
	// The name comes from the symbol table's generateVariable, and the object gets a new unique
	// ID.
	return new OPVariable(opSymbolTable.generateVariable(),
			      opSymbolTable);
    }

    /*
     * Accessors
     */

    public int getVariableSymbol()
    {
	return _fSymbol;
    }

    public int getID()
    {
	return _fUniqueID;
    }

    /*
     * Copies
     */

    public OPVariable copy()
    {
	// The copy keeps the symbol, position record and symbol table but gets a new unique ID. Its
	// replica list is a new Vector holding the same record objects, so replicate or unreplicate on
	// one variable leaves the other's list unchanged.
	Vector newRepList = null;
	if (null != _fReplicaList) {
	    newRepList = new Vector();

	    for (int i=0; i<_fReplicaList.size(); ++i) {
		newRepList.addElement(_fReplicaList.elementAt(i));
	    }
	}

	return new OPVariable(_fSymbol, pPosnRecord, newRepList, pOPSymbolTable);
    }

    public OPTerm copy(TermAssociation association)
    {
	// Returns the term the association maps this variable to, or this variable when it has none;
	// QuantifiedFormula.copy relies on this to rename bound occurrences.
	OPTerm binding = association.associated(this);
	return null == binding ? this : binding;
    }

    /**
     * The copy must be recorded on AList so that every occurrence of the
     * same variable on the original expression can be copied
     * consistently.
     */

    public OPTerm copy(OPSubstitution subst, OPSubstitution AList)
    {
	// A binding in subst is copied recursively, so nested bindings are resolved too.
	OPTerm binding = subst.binding( this );
	if ( null != binding )
	    return binding.copy(subst,AList);

	// A copy already made for this variable is reused, so every occurrence maps to one new
	// variable; both x's in f(x, x) become the same new variable.
	binding = AList.binding(this);
	if ( null != binding )
	    return binding;

	// First occurrence: a new variable with the same name but a new unique ID.
	OPVariable newVar = new OPVariable(_fSymbol, pOPSymbolTable);

	AList.extend(this,newVar );
	return newVar;
    }

    /*
     * object output
     */

    public void toString(boolean uniqueVars, OPFormula.OutputMode unused, StringBuffer sb)
    {
	sb.append(pOPSymbolTable.lookupVariable(_fSymbol));
	// The ID tells same-named variables apart; a variable named x with ID 7 prints as x_7.
	if (uniqueVars) {
	    sb.append( "_" );
	    sb.append( _fUniqueID );
	}
    }

    /*
     * general methods
     */

    public OPTerm substitute(OPTerm source, OPTerm target, boolean strongIdentity)
    {
	// With strongIdentity only this exact object is replaced; otherwise the equals test decides.
	if (( strongIdentity && this==source ) || 
	    (!strongIdentity && equals(source)))
	    return target;
	else
	    return this;
    }

    public OPTerm substitute(OPTermList substitution)
    {
	// The list alternates variable and term, so entries are read in pairs and each first entry of
	// a pair is cast to OPVariable. The first pair whose variable is this object wins: for [x, a,
	// y, b] with this == y the result is b.
	for (Enumeration e = substitution.terms(); e.hasMoreElements(); ) {
	    OPVariable vari = (OPVariable)e.nextElement();
	    OPTerm term = (OPTerm)e.nextElement();
	    if (vari == this) return term;
	}
	return this;
    }
    
    public OPTerm substitute( OPTermOccurrence to, int level, OPTerm term )
    {
	// Replaces only when the path is used up at this level, that is, when this variable is the
	// addressed occurrence; a variable has no subterms to descend into.
	if (level == to.getPath().length) {
	    return term;
	}
	else {
	    return this;
	} 
    }

    /*
     * OPComparable stuff
     */

    public int compareTo(Object obj)
    {
	// Orders variables by unique ID; this variable sorts before any non-variable argument.
	if (!(obj instanceof OPVariable)) return -1;
	OPVariable vari = (OPVariable)obj;

	int varID = vari.getID();
	if (_fUniqueID == varID) return 0;
	else if (_fUniqueID < varID) return -1;
	else return 1;
    }


    /*
     * OPFormula - OPTerm stuff - eventually OPFormula - OPTerm should be removed
     */

    public boolean isConstant()
    {
	return false;
    }

    public boolean freeOf(OPVariable v)
    {
	// Only the same object counts as an occurrence.
	return (this != v);
    }

    public OPSubstitution match( OPTerm t, OPSubstitution subst )
    {
	OPSubstitution result = null;

	// The same object matches with subst unchanged. A different variable t is first bound to a
	// fresh constant and then this is bound to t. Any other term is bound only if this variable
	// does not occur in it; otherwise null signals failure.
	if ( this == t )
	    result = subst;
	else if ( t instanceof OPVariable) {
	    subst.extend((OPVariable)t, OPCompound.newConstant(pOPSymbolTable));
	    subst.extend(this,t);
	    result = subst;
	}
	else if (t.freeOf(this)) {
	    subst.extend( this, t );
	    result = subst;
	}
	else
	    result = null;
	
	return result;
    }

    public boolean identical(OPTerm t, OPSubstitution subst)
    {
        // A schematic on the right is dereferenced first. If subst binds this variable, its
        // binding is compared instead; if t is a variable bound in subst, this is compared with
        // that binding. Otherwise only the same object is identical, and a non-variable term never
        // is.
        if (t instanceof OPSchematic)
            t = ((OPSchematic)t).dereference();

	OPTerm s = null==subst ? null : subst.binding(this);

	if (s != null)
	    return s.identical(t,subst);

	if (t instanceof OPVariable) {
	    s = null==subst ? null : subst.binding((OPVariable)t);
	    if (s != null)
		return identical(s,subst);

	    return (t == this);
	}
	return false;
    }

    public boolean identical(OPTerm t, OPSubstitution subst, 
			     OPTerm id1, OPTerm id2)
    {
	// Also treats id1 and id2 as interchangeable: this matching id1 while t matches id2, or the
	// reverse, counts as identical.
	return 
	    identical(t,subst) ||
	    (identical(id1,subst) && t.identical(id2,subst)) ||
	    (identical(id2,subst) && t.identical(id1,subst));
    }

    public int countOccurs(OPTerm t)
    {
	// Counts 1 only when t has this exact runtime class and equals this variable; a variable has
	// no subterms.
	return getClass().isInstance(t) && equals(t) ? 1 : 0;
    }

    public void singletonVariables(OPTermList allVariables, 
				   OPTermList singletons)
    {
	// The first sighting adds the variable to both lists. A repeat removes it from singletons, so
	// only variables seen once stay there.
	if (allVariables.addTermIfIdenticalNotPresent(this)) singletons.addTerm(this);
	else singletons.removeTerm(this);
    }

    public void constants(OPTermList constants)
    {
    }

    public void compounds(OPTermList compounds)
    {
    }
    
    public void schematics(OPTermList schematics)
    {
    }

    public void variables(OPTermList vars)
    {
	// Adds this variable unless the same object is already listed.
	for (int i=0;i<vars.count();++i) {
	    if (this == vars.termAt(i)) return;
	}
	vars.addTerm(this);
    }

    public boolean noFreeVars(OPTermList qVars)
    {
	// A variable counts as having no free variables only when it is in qVars.
	return qVars.contains(this);
    }

    public OPTerm dereference()
    {
	return this;
    }

    public Substitution unify(OPTerm t, Substitution subst, int canBind, boolean respectConstraint, boolean throwOnOccursFailure) throws UnificationException 
    {

	// Compounds never unify with a variable. Two variables unify only when their unique IDs are
	// equal, leaving subst unchanged; otherwise StructureFailure is thrown.
	if (t instanceof OPCompound) {
	    throw new StructureFailure(this, t);
	}
	else if (t instanceof OPVariable) {
	    if (getID() == ((OPVariable)t).getID()) return subst;
	    else {
		throw new StructureFailure(this, t);
	    }
	}
	else if (t instanceof OPSchematic) {
	    // For a schematic the call is reversed so that the schematic side unifies, with canBind
	    // passed through _switchUnifyFlag.
	    return t.unify(this, subst, _switchUnifyFlag(canBind), respectConstraint, throwOnOccursFailure);
	}
	else throw new UnificationException("Unknown term type");
    }


    public OPTerm applySubst(Substitution subst)
    {
	// Substitutions leave a variable unchanged; the same object is returned.
	return this;
    }

    public OPTermList dontOccur(OPTermList tl)
    {
	// Removes only the first entry that is this very object, changing tl in place and returning
	// it.
	for (int i=0;i<tl.count() && tl.count() > 0;++i) {
	    if (this == tl.termAt(i)) {
		tl.removeTermAt(i);
		break;
	    }
	}
	return tl;
    }

    public boolean symbolEqual(OPVariable v)
    {
	// Compares names only, so two distinct variables with the same name are symbol-equal.
	return _fSymbol == v.getVariableSymbol();
    }

    public int functionDepth() 
    { 
	return 0; 
    } 
    
    public PosnRecordInterface smallestExpressionContaining(PosnRecord pr, boolean properly)
    {
	// A variable has no subexpressions, so its own position record is the only candidate.
	return pPosnRecord.containsPosition(pr,properly)?pPosnRecord:null;
    } 
    
    public PosnRecordInterface siblingExpression(PosnRecord pr, boolean properly, boolean next)
    { 
	// A variable has no sibling or child expressions below it, so this lookup and childExpression
	// return null.
	return null; 
    }

    public PosnRecordInterface childExpression(PosnRecord pr, boolean properly, int child) 
    { 
	return null; 
    }


}
