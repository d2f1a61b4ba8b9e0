/*
 * Declares the calls a step offers to its embedded representation editors: attaching and creating
 * step info, rule changes, key and focus events, and queries on scope, bounds and mode, with the
 * action handler inherited from ActionListener.
 */
package dravezo.zen.proofeditor;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPERepEditor;

/*
 * TODO: Determine which if any of these it makes sense to pull back
 * into StepToEditorFace
 * 
 *
 */
public interface PESStepToEditorFace extends ActionListener {

	public void attachRepresentation(OPEStepInfo stepInfo);

	public void changeRuleTo(Object o);

	public OPEStepInfo createNewStepInfo(String s,OPEEmbeddedEditor e);

	public void editorClosing(OPERepEditor edit);

	public void firstStrike(OPERepEditor c);

	public void firstStrike(OPERepEditor c, KeyEvent evt);

	/**
	 * getAuthorMode, getIndex, isPremise and both firstStrike forms share signatures with
	 * StepFace, so a class implementing both interfaces satisfies each pair with one method.
	 */
	public boolean getAuthorMode();

	public Rectangle getClippingRect();

	public String getIndex();

	public PESStepToEditorFace getPEFocusStep();

	public void recalcSlider();
	public String getProofTitle();

	public Rectangle getProofScreenRect();

	public boolean inScope();

	public boolean isPremise();

	public void keyPressed(KeyEvent e);

	public void keyReleased(KeyEvent e);

	public void stepGainedFocus();

	public void stepLostFocus();

	public void lastDataRemoved(OPERepEditor editor);

	public void repSelection(int selection);

	public void setDefault(Object o);

	public boolean isFocusStep();

	public StepFace getFocusStep();
}
