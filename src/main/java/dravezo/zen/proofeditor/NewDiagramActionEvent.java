package dravezo.zen.proofeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import dravezo.zen.EditorFrame;

/**
 * A helper class for the proof editor face for adding other diagram types
 * to a proof step.
 */
public abstract class NewDiagramActionEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The arguments go unchanged to ActionEvent as source, event id and command string.
	 */
	public NewDiagramActionEvent(Object eo,int ie,String s) {
		super(eo,ie,s);
	}
	
	// Do the appropriate thing given the parameters
	public abstract void execute(Container ppv,
			SimpleStepFace focusStep,
			EditorFrame editor);
	
	/** 
	 * Find the bounds of the main frame for the proof.  Walk up the parents
	 * of the given container until a frame is found.
	 * 
	 * @param ppv the container to start from
	 * @return the bounds of the enclosing frame, or an empty rectangle if there is none
	 */
	public Rectangle mainFrameBounds(Container ppv) {
		// Walks up the parent chain. It stops at the first Frame or JFrame, or at null once it
		// passes the top of the hierarchy.
		Component c = ppv;
		while ( (! (c instanceof Frame) ) && (! (c instanceof JFrame)) &&
				(null != c) ) {
			c = c.getParent();
		}
		
		/* Now that we've found the parent frame, let's find the 
		 * dimensions of same.
		 */
		Rectangle r = new Rectangle(0,0,0,0);
		// If ppv is null or no ancestor is a frame, a 0x0 rectangle at the origin is returned.
		if (null != c) { 
			r = c.getBounds();
		}
		return r;
	}
}
