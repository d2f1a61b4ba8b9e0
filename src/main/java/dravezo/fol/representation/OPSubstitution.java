package dravezo.fol.representation;

import java.util.Vector;

import dravezo.util.OPBinSearchTree;

/**
 * Maps variables to terms through an OPBinSearchTree; a null tree means no bindings at all, so
 * every method checks for null before touching it.
 */
public class OPSubstitution {
	
	private OPBinSearchTree _fAssociation;
	
	public OPSubstitution(OPBinSearchTree newAssociation) {
		_fAssociation = newAssociation;
	}

	public OPSubstitution() {
		// Use this constructor if we have no association yet.
	}
	
	public boolean empty() {
		return (_fAssociation == null); 
	}
	
	public String toString() {
		if(_fAssociation == null) {
			return("empty");
		}
		return(_fAssociation.toString());
	}

	public OPSubstitution copy() {
		if(_fAssociation == null) {
			return(new OPSubstitution(null));
		}
		return(new OPSubstitution(_fAssociation.copy()));
	}
	
	public void extend(OPVariable vari, OPTerm term) {
		// Binding a variable to itself is skipped, so no self-loop enters the tree; the check
		// compares references, not names.
		if (vari != term) {
			if (_fAssociation != null) {
				_fAssociation.insert(vari, term);
			} else {
				_fAssociation = new OPBinSearchTree(vari, term, null);
			}
		}
	}
	
	public OPTerm binding(OPVariable vari) {
		if(_fAssociation == null) {
			return(null);
		}
		OPTerm assoc = (OPTerm) _fAssociation.assoc(vari);
		// A variable bound to itself counts as unbound
		if(assoc == null || vari.compareTo(assoc) == 0) {
			return(null);
		}
		if (assoc instanceof OPCompound) {
			// We found a bound OPCompound term, simply return it.
			return assoc;
		}
		// Treat Variables.
		return(_binding((OPVariable)assoc));
	}
	
	// Follow bindings to variables, stopping
	// when we get to a variable that is not bound further
	private OPTerm _binding(OPVariable vari) {
		OPTerm b = binding(vari);
		// We reached as far as possible:
		if (null == b) {
			return vari;
		} else {
			return b;
		}
	}
	
	public void unbind(OPVariable vari) {
		if (_fAssociation != null) {
			// delete returns the new tree root, which must be stored back.
			_fAssociation = _fAssociation.delete(vari);
		}
	}

	public Vector boundVars() {
		if (_fAssociation != null) {
			Vector v = _fAssociation.keys();
			return(v);
		}
		// Returns null, not an empty Vector, when nothing was ever bound.
		return(null);
	}
	
	
	// True when every bound variable is bound to a variable with the same name
	public boolean namesIdentical() {
		
		if (null == _fAssociation) return true;
		Vector k = _fAssociation.keys();
		for (int i = 0; i < k.size(); i++) {
			OPVariable v = (OPVariable) k.elementAt(i);
			// binding() resolves chains, so the name is compared against the end of the chain, not
			// the direct binding.
			OPTerm t = binding(v);
			if (!(t instanceof OPVariable)) return false;  // Should never happen for a matching substitution
			if (!(((OPVariable) t).symbolEqual(v))) return false;  // Binding a variable to a different one, in a matching substitution
		}
		return(true);
	}
	
}
