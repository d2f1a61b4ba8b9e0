/*
 * Builds a symbol table preloaded with a fixed vocabulary: twenty-one predicates, the constants
 * passed to the constructor, the function symbols n1 through n9, and six variables. The
 * constructor is private, and getDefaultSymbolTable creates one table from the constants a to f on
 * its first call and returns that same object afterwards. The suggested lists record the constants
 * and variables the constructor registered.
 */
package dravezo.fol.representation;

import java.util.Vector;

public class OPHPSymbolTable extends OPSymbolTable
{
	public Vector _fInitConstants			= new Vector();
	private Vector _fInitVariables			= new Vector();
	private static OPHPSymbolTable _fDefaultSymbolTable = null;
		
	public Vector getConstants()
	{
		// Builds a new Vector holding a to f on every call, separate from _fInitConstants, so
		// changing the returned list does not alter the table.
		Vector v = new Vector();

		v.add("a");
		v.add("b");
		v.add("c");
		v.add("d");
		v.add("e");
		v.add("f");
    
		return v;
	}
	
	public Vector getSuggestedConstants() { return _fInitConstants; }
	public Vector getSuggestedVariables() { return _fInitVariables; }
	
	private OPHPSymbolTable(Vector suggestedConstants)
	{				
		// Add each predicate in standard blocks order first.
		addPredicate("=");
		addPredicate("Tet");
		addPredicate("Cube");
		addPredicate("Dodec");
		addPredicate("SameShape");
		addPredicate("Small");
		addPredicate("Medium");
		addPredicate("Large");
		addPredicate("Larger");
		addPredicate("SameSize");
		addPredicate("Smaller");
		addPredicate("LeftOf");
		addPredicate("SameCol");
		addPredicate("RightOf");
		addPredicate("FrontOf");
		addPredicate("SameRow");
		addPredicate("BackOf");
		addPredicate("Happy");
		addPredicate("Likes");
		addPredicate("Adjoins");
		addPredicate("Between");
		
		int n = suggestedConstants.size();
		for (int i = 0; i < n; i++)
		{
			// Each constant is passed to addFunction even if it repeats, while the suggested list
			// keeps only its first occurrence; the list is already non-null here because field
			// initializers run before the constructor body.
			String c = (String)suggestedConstants.elementAt(i);
			addFunction(c);
			if (!_fInitConstants.contains(c)) _fInitConstants.add(c);
		}
		
		// Add the numerical terms n1 through n9
		addFunction("n1");
		addFunction("n2");
		addFunction("n3");
		addFunction("n4");
		addFunction("n5");
		addFunction("n6");
		addFunction("n7");
		addFunction("n8");
		addFunction("n9");
		
		// Add six general variables to the suggested variables.
		addCVariable("x");
		addCVariable("y");
		addCVariable("z");
		addCVariable("u");
		addCVariable("v");
		addCVariable("w");
	}
	
	public static OPHPSymbolTable getDefaultSymbolTable()
	{
		if(null == _fDefaultSymbolTable)
		{
			Vector v = new Vector();
			v.addElement("a");
			v.addElement("b");
			v.addElement("c");
			v.addElement("d");
			v.addElement("e");
			v.addElement("f");
			_fDefaultSymbolTable = new OPHPSymbolTable(v);
		}
		return _fDefaultSymbolTable;
	}
	
	private void addCVariable(String ss)
	{ 
		_fInitVariables.addElement(ss); 
		addVariable(ss);
	}
}
