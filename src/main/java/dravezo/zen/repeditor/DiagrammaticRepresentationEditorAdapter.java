package dravezo.zen.repeditor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.Window;

import javax.swing.JComponent;

import dravezo.awt.OPUndoManager;
import dravezo.zen.BoxServices;
import dravezo.zen.Closedbox;
import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;

// O.K. We are changing the name here because we don't want to conflict with
// RepresentationEditor.  This class, though, is our diagrammatic version.

public abstract class DiagrammaticRepresentationEditorAdapter extends JComponent implements DiagrammaticRepresentationEditor {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts false; it changes only through the test-and-set, test-and-clear and clear methods.
	 */
	protected boolean pInScopeFF = false; // no way to control this yet.
	
	protected ChangeReporter pReporter;
	
	public String getTitle() {
		return "Diagram";
	}
	
	public Color getBackgroundColor() {
		return super.getBackground();
	}

	public void setBackgroundColor(Color background) {
		super.setBackground(background);
	}
	
	public void setReporter(ChangeReporter reporter) {
		pReporter = reporter;
	}
	
	public ChangeReporter getReporter() {
		return pReporter;
	}
	
	public void setUndoManager(OPUndoManager um) {

	}
	
	public void clearInScopeFF() {
		pInScopeFF = false;
	}
	
	public boolean testAndClearInScopeFF() {
		// Returns true only when this call actually cleared the flag.
		if (!pInScopeFF) return false;
		pInScopeFF = false;
		return true;
	}
	
	public boolean testAndSetInScopeFF() {
		// Returns true only when this call actually set the flag.
		if (pInScopeFF) return false;
		pInScopeFF = true;
		return true;
	}
	
	private int num;
	
	public void setDiagramNumber(int d) {
		num = d;
		// Only a Frame container gets its title refreshed; getTitle here does not include the
		// number.
		if (cont instanceof Frame) {
			((Frame) cont).setTitle(getTitle());
		}
	}
	
	public int getDiagramNumber() {
		return num;
	}
	
	protected Menu dmenu;	// May or may not be used.
	
	public void setDiagramMenu(Menu m) {
		dmenu = m;
	}
	
	// Reports the stored flag.
	public boolean testInScopeFF() {
		// Returns the stored flag, so it reports true when the editor is in
		// scope.
		return pInScopeFF;
	}
	

	protected Container cont; // may be null
	
	protected boolean positioned = false;
	protected boolean added = false;
	
	public abstract void constructContainer();
	
	public void setContainer(Container c) {cont = c;}
	
	public Container getContainer() { return cont; } 
	
	public boolean hasContainerBeenPositioned() { return positioned;}
	
	public void setContainerHasBeenPositioned() { positioned = true;}
		
	// may change how we place this container
	public void setLocation(int x, int y) {
		// The container is built lazily; if construction leaves it null, the component itself is
		// moved instead.
		if (cont == null) constructContainer();
		if (cont == null) {
			super.setLocation(x,y);
		}
		else {
			cont.setLocation(x,y);
		}
	}

	// may change how we size this container
	public void setSize(int w, int h) {
		if (cont == null) constructContainer();
		if (cont == null) {
			super.setSize(w,h);
		}
		else {
			cont.setSize(w,h);
		}
	}
	
	// may get content from the container instead
	public boolean isVisible() {
		if (cont != null) return cont.isVisible();
		return super.isVisible();
	}

	// may get content from the container instead, and hence
	// change its state
	public void setVisible(boolean b) {
		boolean justAdded = false;
		if (cont == null) constructContainer();
		// Validating before adding to the window list or showing keeps the later setLocation from
		// failing.
		if (cont != null && !cont.isValid()) cont.validate(); // seems to be a Swing bug.  validate needed before add or the setLocation bails.
		BoxServices box = null;
		// Registers the window once, on the first show that has a reporter; the reporter must be
		// an DravezoBeanFace.
		if (b && pReporter != null && !added) {
			box = Closedbox.GetCurrentBoxServices();
			DravezoFace of = ((DravezoBeanFace) pReporter).getDravezo();
			box.addExternalDiagramWindow(this, of);
			added = true;
			justAdded = true;
		}
		// Skips work if the container is already in the requested state, except right after
		// registration, when the notify below must still run.
		if (cont != null && cont.isVisible() == b && !justAdded) return;
		if (isVisible() != b) {
			if (cont != null) cont.setVisible(b);
			else  super.setVisible(b);
		}
		// Notification happens after the window is shown, and only for Window containers.
		if (justAdded && cont instanceof Window) box.notifyExternalDiagramWindow((Window) cont);
	}
	
}
