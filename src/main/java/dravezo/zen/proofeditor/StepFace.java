/*
 * Declares what each proof step exposes: layout padding constants, bounds and size queries,
 * navigation to neighbouring and enclosing steps, focus and support handling, and editor
 * callbacks. ProofFace extends it, so a proof is itself a step.
 */
package dravezo.zen.proofeditor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.repeditor.OPERepEditor;

/**
 * <p>StepFace is the interface implemented by the steps of a proof.</p>
 */
public interface StepFace {
	/**
	 * Fields of an interface are implicitly final, so these pads act as constants even without the
	 * modifier.
	 */
	public static int CHECKPAD = 5;
	public static int RULEPAD = 4;
	public static int SUPPORTPAD = 7;
	public static int PRINTSUPPORTPAD = 3;
	public static int FILTERBUTTONS = 14;

	public void aboutToSave(boolean b);

	public void boundDrag(Rectangle newRect, Point locum);

	public boolean canEditStep();


	public Point convertToView(Container c, int x, int y);

	public Rectangle getStepBounds(StepFace source, int edgeLength, int edgeHeight);

	public void demandFocus(Window w);

	public void doSupport(StepFace resetClientTo, OPEStepInfo i);

	public void firstStrike(OPERepEditor rep);
	/**
	 * The second overload also receives the key event.
	 */
	public void firstStrike(OPERepEditor rep,KeyEvent evt);

	public Rectangle getBounds();

	public String getIndex();

	public StepFace getNextStep();

	public StepFace getPrevStep();

	public int getStepInProofLoc(int i);

	public Dimension getSize();

	public ProofFace getSuperproof();

	public int getTPad();

	public void setAuthorMode(boolean b);
	public boolean getAuthorMode();

	public boolean isProof();

	public boolean isEmpty();

	public boolean isPremise();

	/**
	 * Returns a raw Class, so callers get no type check on the editor class.
	 */
	public Class getEditorClass();

	public void pefinish(OPDStatusObject obj);

	/**
	 * <p> Change focus to the current step. Updates all necessary drawing.
	 */
	public void changeFocusTo();

	public void relinquishFocus();

	public void requestFocus();

	public void setChangeFF(boolean b);

	public void twiggleSupport(boolean b, StepFace doFirstToKeepLocation);
	
	/**
	 * These match the ActionListener and FocusListener signatures, so an implementing class that
	 * also implements those listeners serves both with one method each.
	 */
	public void actionPerformed(ActionEvent ae);
	public void focusGained(FocusEvent fe);
	
}
