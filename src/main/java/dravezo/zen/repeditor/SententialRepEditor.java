package dravezo.zen.repeditor;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;

import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;

/**
 * Base of the editors of sentential (text) representations embedded in a step. A step types and
 * pastes text into it through setText. Mouse presses on its text reach the step while the step is
 * not the focus step, so that clicking selects the step or cites it as support.
 */
public abstract class SententialRepEditor extends OPEEmbeddedEditorAdapter
	implements DravezoBeanFace, MouseListener {

	private static final long serialVersionUID = 1L;

	protected DravezoFace _fDravezo;

	/**
	 * The point size last asked for through setEditorSize.
	 */
	private int _fEditorSize = 12;

	public abstract void setText(String text);

	public abstract String getText();

	public abstract Object clone() throws CloneNotSupportedException;

	public void dravezoBeanStart(DravezoFace dravezo, boolean headLess) {
		_fDravezo = dravezo;
	}

	public DravezoFace getDravezo() {
		return _fDravezo;
	}

	public void setEditorSize(int size) {
		// getEditorSize answers from this field, not from the superclass.
		_fEditorSize = size;
		super.setEditorSize(size);
	}

	public int getEditorSize() {
		return _fEditorSize;
	}

	/**
	 * The actions this editor adds to the sentential menu; null adds none.
	 */
	public Action[] getSententialActions(ActionListener menuTarget) {
		return null;
	}

	public void mousePressed(MouseEvent e) {
		// The focus step's own presses stay with the text for editing. A step that is not a
		// MouseListener gets nothing.
		if (step != null && !step.isFocusStep() && step instanceof MouseListener)
			((MouseListener) step).mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (step != null && !step.isFocusStep() && step instanceof MouseListener)
			((MouseListener) step).mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
}
