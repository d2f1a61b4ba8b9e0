package dravezo.zen.repeditor;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextArea;

import dravezo.zen.proofeditor.PESStepToEditorFace;

/**
 * A text area that hands mouse presses to its step while that step does not have focus.
 */
public class FocusAwareJTextArea extends JTextArea {

	private PESStepToEditorFace _fStep;
	private Color _fHiliteColor = SystemColor.textHighlight;
	private Color _fHiliteTextColor;
	
	public FocusAwareJTextArea() {
		super();
		
		// The highlight text color chosen here is kept but never read.
		if (SystemColor.text.equals(_fHiliteColor)) {
			_fHiliteTextColor = SystemColor.textText;
		}
		else if (_fHiliteColor.equals(_fHiliteColor)) {
			_fHiliteTextColor = SystemColor.textHighlightText;
		}
		else {
			_fHiliteTextColor = Color.black;
		}		
	}

	public void setStep(PESStepToEditorFace s) {_fStep = s;}
	
	public void setBackground(Color backColor, boolean fullFill) {
		// These locals are not used; only the background is actually applied.
		Color _fBackColor = backColor;
		boolean _fFullFill = fullFill;
		Color _fForeColor;
		
		if (SystemColor.text.equals(backColor)) {
			_fForeColor = SystemColor.textText;
		}
		else if (_fHiliteColor.equals(backColor)) {
			_fForeColor = SystemColor.textHighlightText;
		}
		else {
			_fForeColor = Color.black;
		}
		
		super.setBackground(backColor);
	}
	/**
	 * To allow President to use a TextArea in his embedded editor without
	 * stealing his mouse clicks when he doesn't have focus.  When President
	 * has focus on this component, we go ahead and use this component's
	 * processMouseEvent as usual; when he doesn't, we just pass the event
	 * along to him.
	 */
	public void processMouseEvent(MouseEvent e) {
		// setStep must be called before any mouse event arrives, because _fStep is used without a
		// null check.
		if (_fStep.isFocusStep()) {
			super.processMouseEvent(e);
		}
		else {
			// Every mouse event is passed on as mousePressed, including releases and clicks.
			if (_fStep instanceof MouseListener) {
				((MouseListener) _fStep).mousePressed(e);
			}
		}
	}
	
	
}
