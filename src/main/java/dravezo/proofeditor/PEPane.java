/*
 * A scroll pane that hands printing, menus, author mode, font, focus and checking calls to the
 * PaneContentAbs it holds. closingRepresentation drops that content, so every forwarding call
 * after it throws NullPointerException. recalcSlider also requires the content to be a
 * ProofPaneView.
 */
package dravezo.proofeditor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuBar;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;

import dravezo.zen.proofeditor.StepFace;

public class PEPane extends JScrollPane {	
	private static final long serialVersionUID = 1L;
	protected PaneContentAbs _fPeva;

	public PEPane(PaneContentAbs content, int width, int height) {
		_fPeva = content;
		// Only the content and the initial size are stored here. The content is passed this pane
		// later through init.
		this.setSize(width, height);
	}
	
	protected Graphics printMe (PrintJob printJob, Graphics g, Rectangle r) {
		return _fPeva.printMe(printJob, g, r);
	}
		
	public void init(StatusBar statusBar, PaneContentAbs peva) {
		// The content receives this pane together with the given peva.
		_fPeva.init(this, peva);

	}
	public void closingRepresentation() {
		_fPeva.closingRepresentation();
		_fPeva = null;
	}
		
	public void setUpMenus(MenuBar menubar) {
		_fPeva.setUpMenus(menubar);
	}
	
	public void recalcMenus() {
		_fPeva.recalcMenus();
	}
	
	public void recalcSlider() {
		((ProofPaneView)_fPeva)._fSlider.recalc(_fPeva.getFocusStep());
	}
	public void authorMode(boolean mode) {
		_fPeva.authorMode(mode);
	}
	public StepFace getFocusStep() {
		return _fPeva.getFocusStep();
	}
	protected void checkProof() {
		_fPeva.checkProof();
	}
	protected void repaintPane() {
		_fPeva.repaint();
	}
	protected void setEditorSize(int points) {
		_fPeva.setEditorSize(points);
	}
	protected void changeFont(Font font, FontMetrics fm)  {
		_fPeva.changeFont(font,fm);
	}
	protected void parkFocus(boolean grabFocus) {
		_fPeva.parkFocus(grabFocus);
	}
	
	public void focusGained(FocusEvent e) {
		// Temporary focus changes, such as a window losing focus briefly, are not passed on to the
		// content.
		if (!e.isTemporary())
			_fPeva.focusGained(e);
	}
}
