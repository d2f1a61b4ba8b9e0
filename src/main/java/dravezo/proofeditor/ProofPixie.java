/*
 * Adapts a Proof to the embedded-editor interface: hit tests are passed to the proof, and the
 * other calls return fixed values (null focus component, name and save info, origin location) or
 * do nothing.
 */
package dravezo.proofeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import dravezo.zen.repeditor.OPEEmbeddedEditorAdapter;

public class ProofPixie extends OPEEmbeddedEditorAdapter { 

	private static final long serialVersionUID = 1L;
	protected Proof _fProof;
	
	////////// Constructor. //////////
	
	public ProofPixie (Proof proof) {
		_fProof = proof;
	}
	
	////////// Subclass Responsibilities //////////
	
	public Component getFocusListener() {return null;}
	public String getRepresentationName() {return null;}
	public void displayIcon (boolean showIt) {}
	
	////////// OPEEmbeddedEditor Implementation //////////
	
	public boolean contains ( Point p ) {
		return _fProof.contains(p);
	}
	
	public Point getLocation () {
		return new Point(0, 0);
	}

	public Object getSaveInfo () {
		// Nothing to save.
		return null;
	}
	
	public void setBackground (Color color, Color fillColor, boolean full, boolean reDraw) {
		// We use no superfluous pixels.
	}
}
