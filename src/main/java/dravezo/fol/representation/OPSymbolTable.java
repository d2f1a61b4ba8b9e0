/*
 * Keeps three growable name tables, one for variables, one for functions and constants, and one
 * for predicates, where a symbol's code is its index in its table. Every add goes through
 * _addSymbolToTable, which reuses an entry whose name matches ignoring case and otherwise appends,
 * so a code stays fixed as the tables grow. The generate and new methods build fresh names from a
 * stub plus a counter for that kind. addFunction pushes the constant counter past any number
 * already used in a name of the form stub plus digits, so generated constants do not repeat one.
 */
package dravezo.fol.representation;

import java.util.Iterator;
import java.util.Vector;

/**
 * A generic symbol table.
 */
public class OPSymbolTable {

    /**
     * Stubs that the generate and new methods put in front of counter values; for example varStub
     * with _varCount at 3 gives v3.
     */
    public static final String predicateStub = "P";
    public static final String varStub = "v";
    public static final String skolemStub = "sk";
    public static final String constantStub = "c";
    public static final int constantStubLen = constantStub.length();
    /**
     * Next number for each stub; each counter is post-incremented whenever a name is made from it.
     */
    private int _varCount = 0;
    private int _skolemCount = 0;
    private int _constantCount = 0;
    private int _predicateCount = 0;
    /**
     * Instance Variables.
     */
    private Vector _fVariableTable; // Vector of Strings -- variable names
    private Vector _fFunctionTable; // Vector of Strings -- function and constant names
    private Vector _fPredicateTable; // Vector of Strings -- predicate names
    /**
     * Constant Identification.
     */
    public static final int NO_SUCH_VARIABLE_SYMBOL = -1;
    public static final int NO_SUCH_PREDICATE_SYMBOL = -1;
    public static final int NO_SUCH_FUNCTION_SYMBOL = -1;

    public OPSymbolTable() {
        _fVariableTable = new Vector();
        _fFunctionTable = new Vector();
        _fPredicateTable = new Vector();
    }

    /**
     * Codes are indexes, so a code out of range throws from Vector.elementAt rather than returning
     * a marker value.
     */
    public String lookupVariable(int variableCode) {
        return (String) _fVariableTable.elementAt(variableCode);
    }

    public String lookupFunction(int functionCode) {
        return (String) _fFunctionTable.elementAt(functionCode);
    }

    public String lookupPredicate(int predicateCode) {
        return (String) _fPredicateTable.elementAt(predicateCode);
    }

    /**
     * Unlike adding, lookup by name is exact and case-sensitive, so after addVariable("X") a
     * lookup of "x" yields NO_SUCH_VARIABLE_SYMBOL.
     */
    public int lookupVariable(String variableSymbol) {
        if (_fVariableTable.contains(variableSymbol)) {
            return (_fVariableTable.indexOf(variableSymbol));
        } else {
            return (NO_SUCH_VARIABLE_SYMBOL);
        }
    }

    public int lookupPredicate(String predicateSymbol) {
        if (_fPredicateTable.contains(predicateSymbol)) {
            return (_fPredicateTable.indexOf(predicateSymbol));
        } else {
            return (NO_SUCH_PREDICATE_SYMBOL);
        }
    }

    public int lookupFunction(String functionSymbol) {
        if (_fFunctionTable.contains(functionSymbol)) {
            return (_fFunctionTable.indexOf(functionSymbol));
        } else {
            return (NO_SUCH_FUNCTION_SYMBOL);
        }
    }

    public int addPredicate(String predSymbol) {
        return _addSymbolToTable(predSymbol, _fPredicateTable);
    }
    
    /**
     * Drops every variable name except u, v, w, x, y and z, and restarts generated names at v0.
     * Removing entries shifts later names down, so a code obtained before the call can name a
     * different variable after it.
     */
    public void resetVariables() {
        Iterator itr = _fVariableTable.iterator();
        while(itr.hasNext()) {
            String s = (String)itr.next();
            if (!(s.equals("u") || s.equals("v") || s.equals("w") || s.equals("x") ||
                    s.equals("y") || s.equals("z"))) {
                itr.remove();
            }
        }
        _varCount = 0;
    }

    public int addVariable(String varSymbol) {
        return _addSymbolToTable(varSymbol, _fVariableTable);
    }

    /**
     * Example: with _constantCount at 5, adding "c12" sets it to 13, so the next generateConstant
     * yields c13; "c" alone is too short and "cat" fails to parse, and both leave the counter as
     * it is.
     */
    public int addFunction(String funcSymbol) {
        // update _constantCount if this is a constant numbered at or above the current _constantCount
        if (funcSymbol.length() > constantStubLen) {
            if (funcSymbol.substring(0, constantStubLen).equals(constantStub)) {
                try {
                    int num = Integer.parseInt(funcSymbol.substring(constantStubLen));
                    if (num >= _constantCount) {
                        _constantCount = num + 1;
                    }
                } catch (NumberFormatException nfe) {
                    ;
                }
            }
        }

        // add the constant
        return _addSymbolToTable(funcSymbol, _fFunctionTable);
    }

    private int _addSymbolToTable(String symbol, Vector table) {
        int index = _isMember(symbol, table);
        if (index == -1) {
            table.addElement(symbol);
            return table.size() - 1;
        } else {
            return index;
        }
    }

    /**
     * Linear, case-insensitive scan that returns the first matching index, or -1 when there is
     * none.
     */
    private int _isMember(String symbol, Vector table) {
        String lookup = symbol.toLowerCase();
        int index = -1;
        for (int i = 0; i < table.size() && index == -1; i++) {
            if (((String) table.elementAt(i)).toLowerCase().equals(lookup)) {
                index = i;
            }
        }
        return index;
    }

    public int generateVariable() {
        return addVariable(varStub + _varCount++);
    }

    public int generateSkolemTerm() {
        return addFunction(skolemStub + _skolemCount++);
    }

    public int generateConstant() {
        return addFunction(constantStub + _constantCount++);
    }

    /**
     * Uses up a counter value without entering the name in the table; only a later addFunction
     * makes the name known.
     */
    public String newConstantSymbol() {
        String symbol = constantStub + _constantCount++;
        return symbol;
    }

    /**
     * getConstants always returns an empty vector, so the result depends only on whether the name
     * starts with the constant stub.
     */
    public boolean isConstant (String symbol) {
        return getConstants().contains(symbol)|| symbol.startsWith(constantStub);
    }
    
    public Vector getConstants () {
        return (new Vector());
    }

    public int generatePredicate() {
        return addPredicate(newPredicateSymbol());
    }

    public String newPredicateSymbol() {
        String symbol = predicateStub + _predicateCount++;
        return symbol;
    }

    // set of constants suggested in editing a formula
    public Vector getSuggestedConstants() {
        return null;
    }
    // set of predicates suggested in editing a formula
    public Vector getSuggestedPredicates() {
        return null;
    }
    // set of variables suggested in editing a formula
    public Vector getSuggestedVariables() {
        return null;
    }
    
}
