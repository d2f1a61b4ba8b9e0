/*
 * Represents a function application: an integer function symbol, resolved to a name through the
 * symbol table, applied to an argument list. An empty list makes the term constant-like. Almost
 * every operation checks or rebuilds the symbol and delegates to the argument list. Several of
 * them return the same object when the arguments come back unchanged, so unchanged subterms are
 * shared. Unification and matching first compare symbols; schematic terms are handled by reversing
 * the call.
 */
package dravezo.fol.representation;

public class OPCompound extends OPTerm {
    /**
     * Symbol id as known to pOPSymbolTable; the printable name comes from lookupFunction.
     */
    private int _fSymbol;
    private OPTermList _fArgs;
    
    // TODO: constructors should not allow instantiation if fSymbol is non-existent, and maybe not even if
    // number of args is mismatched
    public OPCompound(int fSymbol, OPSymbolTable symtab) {
		// An empty argument list makes a zero-arity term.
		this(fSymbol, new OPTermList(), symtab);
    }

    public OPCompound(int fSymbol, OPTermList args, OPSymbolTable S) {
		this(fSymbol, args, null, S);
    }

    public OPCompound(int fSymbol, OPTermList args, PosnRecordInterface pR, OPSymbolTable S) {
        _fSymbol = fSymbol;
        _fArgs = args;
        setPosnRecord(pR);
        pOPSymbolTable = S;
    }

    /**
     * The function symbol is a fresh one generated by the symbol table.
     */
    public static OPCompound newSkolemTerm(OPTermList args, OPSymbolTable S) {
        return new OPCompound(S.generateSkolemTerm(), args, S);
    }

    public static OPCompound newConstant(OPSymbolTable S) {
        return new OPCompound(S.generateConstant(), new OPTermList(), S);
    }

    public int getFunctionSymbol() {return _fSymbol;}

    public String getFunctionSymbolString() {return pOPSymbolTable.lookupFunction(_fSymbol);}

    public OPTermList getArguments() {return _fArgs;}

    public OPTerm copy(TermAssociation A) {
            return new OPCompound(_fSymbol, _fArgs.copy(A), pOPSymbolTable);
    }

    public OPTerm copy(OPSubstitution S, OPSubstitution AList) {
            return new OPCompound(_fSymbol, _fArgs.copy(S, AList), pOPSymbolTable);
    }
    
    /**
     * Binary "+" and "*" print infix without parentheses, e.g. "x + y"; any other symbol prints as
     * "f(x,y)", and a zero-argument term prints its bare name, e.g. "c".
     */
    public void toString(boolean uniqueVars, OPFormula.OutputMode mode, StringBuffer sb) {
        if (isInfixFunction()){
            _fArgs.termAt(0).toString(uniqueVars, mode, sb);
            sb.append(" ");
            sb.append(pOPSymbolTable.lookupFunction(_fSymbol));
            sb.append(" ");
            _fArgs.termAt(1).toString(uniqueVars, mode, sb);
        } else {
            sb.append(pOPSymbolTable.lookupFunction(_fSymbol));
            if (_fArgs.count() > 0){
                sb.append("(");
                _fArgs.toString(uniqueVars, mode, sb, ",");
                sb.append(")");
            }
        }
    }

    public boolean isInfixFunction() {
            // Compares symbol ids, so a term counts as infix only when it has exactly two
            // arguments.
            return _fArgs.count() == 2 &&
                   (_fSymbol == pOPSymbolTable.lookupFunction("+") ||
                    _fSymbol == pOPSymbolTable.lookupFunction("*"));
    }

    public OPTerm substitute(OPTerm old, OPTerm newt, boolean ident) {
        // A term equal to old is replaced as a whole, without looking inside.
        if(equals(old)) return newt;

        OPTermList tl = _fArgs.substitute(old, newt, ident);
        //Nothing was replaced among the arguments, so this term can be shared
        if(tl == _fArgs) return this;

        return new OPCompound(_fSymbol, tl, pOPSymbolTable);
    }

    public OPTerm substitute(OPTermList change) {
        return new OPCompound(_fSymbol, _fArgs.substitute(change), pOPSymbolTable);
    }

    /**
     * When dep has reached the end of the occurrence path, this term is the target; otherwise the
     * replacement continues one level deeper in the arguments.
     */
    public OPTerm substitute(OPTermOccurrence at, int dep, OPTerm newt) {
            if(dep == at.getPath().length) return newt;

            return new OPCompound(_fSymbol, _fArgs.substitute(at, dep + 1, newt), pOPSymbolTable);
    }


    public boolean freeOf(OPVariable v) {
            return _fArgs.freeOf(v);
    }

    public int countOccurs(OPTerm t) {
            // An equal term counts once, and its arguments are not searched.
            if(equals(t)) return 1;
            return _fArgs.countOccurs(t);
    }

    // "compounds" refers to OPCompound terms, not conjunction formulas
    public void constants(OPTermList tl) {
        // A zero-argument term is collected as a constant, added only if no identical term is
        // already present; otherwise its arguments are searched.
        if (_fArgs.count() == 0)
            tl.addTermIfIdenticalNotPresent(this);
        else
            _fArgs.constants(tl);
    }

    public void compounds(OPTermList tl) {
        // Only terms with arguments are collected, then their nested compounds, so f(g(c)) yields
        // f(g(c)) and g(c) but not c.
        if (_fArgs.count() != 0)
        {
            tl.addTermIfIdenticalNotPresent(this);
            _fArgs.compounds(tl);
        }
    }

    public void variables(OPTermList tl) {
            _fArgs.variables(tl);
    }

    public void schematics(OPTermList tl) {_fArgs.schematics(tl);}

    public boolean isConstant() {
            // Decided by the symbol table from the name, not by the argument count.
            return getSymbolTable().isConstant(getFunctionSymbolString());
    }

    public OPSubstitution match(OPTerm t, OPSubstitution S) {
        OPSubstitution result = null;
        // The same object matches with S unchanged; a variable never matches; different symbols
        // give null.
        if (this == t) {
            result = S;
        }
        else if (t instanceof OPVariable) {
            result = null;
        }
        else // we assume t is an OPCompound
        {
            OPCompound c = (OPCompound)t;
            if (_fSymbol != c.getFunctionSymbol()) {
                result = null;
            }
            else {
                //recursively match
                result = _fArgs.match(c.getArguments(), S);
            }
        }
        return result;
    }

    public boolean identical(OPTerm t, OPSubstitution S) {
        // Compares symbol names, not ids.
        if(t instanceof OPCompound) {
            OPCompound c = (OPCompound) t;
            if(getFunctionSymbolString().equals(c.getFunctionSymbolString()))
                    return _fArgs.identical(c.getArguments(), S);
            else return false;
        }
        else if(t instanceof OPVariable) {
            // A variable is identical only through its binding in S; a null S or an unbound
            // variable gives false.
            OPTerm s = null == S ? null : S.binding((OPVariable)t);
            if(s == null) return false;
            return identical(s,S);
        }
        else if(t instanceof OPSchematic)
            return t.identical(this, S);
        else
            return false;
    }

    public boolean identical(OPTerm t, OPSubstitution S, OPTerm x, OPTerm y) {
            // x and y are treated as interchangeable: true when this term matches x and t matches
            // y, or the reverse; otherwise the comparison recurses structurally, passing x and y
            // down.
            if((identical(x,S) && t.identical(y,S)) ||
               (identical(y,S) && t.identical(x,S)))
                    return true;

            if(t instanceof OPCompound) {
                    OPCompound c = (OPCompound) t;
                    if(getFunctionSymbolString().equals(c.getFunctionSymbolString()))
                            return _fArgs.identical(c.getArguments(), S, x, y);
                    else return false;
            }
            else return false;
    }

    public void singletonVariables(OPTermList qvars, OPTermList tl) {_fArgs.singletonVariables(qvars, tl);}
    public boolean noFreeVars(OPTermList qvars) { return _fArgs.noFreeVars(qvars);}

    public OPTerm dereference() { return this;}


    public Substitution unify(OPTerm t, Substitution theta,
                                int canBind, boolean respectConstraint, boolean throwOnOccursFailure)
    throws UnificationException
    {
        // A variable on the other side is a structure failure here.
        if(t instanceof OPVariable)
            throw new StructureFailure(this,t);
        else if(t instanceof OPCompound)
        {
            OPCompound tc = (OPCompound)t;
            if( getFunctionSymbol() != tc.getFunctionSymbol() )
                throw new StructureFailure(this, tc);
            return getArguments().unify( tc.getArguments(), theta, canBind, respectConstraint, throwOnOccursFailure);
        }
        else if(t instanceof OPSchematic)
        {
            // The roles are reversed so the schematic term does the binding, which is why canBind
            // is switched.
            return t.unify(this, theta,
                _switchUnifyFlag(canBind),respectConstraint,throwOnOccursFailure);
        }
        else
        {
            throw new UnificationException("unknown term type");
        }
    }

    public OPTerm applySubst(Substitution theta) {
        OPTermList tl;
        // If applying theta leaves the argument list as the same object, this term is returned and
        // shared.
        if(_fArgs == (tl = _fArgs.applySubst(theta)))
            return this;
        return new OPCompound(_fSymbol, tl, pOPSymbolTable);
    }

    /**
     * Entries of V equal to this term are removed before the arguments are processed.
     */
    public OPTermList dontOccur(OPTermList V) {
        for(int i=0; i < V.count(); i++)
            if(equals(V.termAt(i))) V.removeTermAt(i);
        return _fArgs.dontOccur(V);
    }

    public int functionDepth() {
        // A constant has depth 0; a term with arguments adds 1 to its arguments' depth.
        return 0 == _fArgs.count() ? 0 : 1 + _fArgs.functionDepth();
    }

    public PosnRecordInterface smallestExpressionContaining(PosnRecord r, boolean proper) {
        // Returns null when the position lies outside this term; otherwise the deepest argument
        // record containing it, or this term's own record.
        if(!pPosnRecord.containsPosition(r, proper)) return null;
        PosnRecordInterface i = _fArgs.smallestExpressionContaining(r,proper);
        if(null != i) return i;
        return pPosnRecord;
    }

    public PosnRecordInterface siblingExpression(PosnRecord r, boolean proper, boolean next) {
        if(!pPosnRecord.containsPosition(r,proper)) return null;
        return _fArgs.siblingExpression(r,proper,next);
    }

    public PosnRecordInterface childExpression(PosnRecord r, boolean proper, int n) {
        if(!pPosnRecord.containsPosition(r,proper)) return null;
        // When r is exactly this term's record, the nth argument's record is returned; otherwise
        // the search continues among the arguments.
        if(r.equals(pPosnRecord) && n < _fArgs.count())
            return _fArgs.termAt(n).getPosnRecord();
        return _fArgs.childExpression(r,proper,n);
    }

}
