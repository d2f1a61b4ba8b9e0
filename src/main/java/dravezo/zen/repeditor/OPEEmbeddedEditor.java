package dravezo.zen.repeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Collection;

import javax.swing.Action;

import dravezo.proofeditor.FocusInform;
import dravezo.proofeditor.PEProofEditor;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
 * Contract between the proof editor and an editor embedded in a proof step; the adapter below
 * supplies defaults for most methods.
 */
public interface OPEEmbeddedEditor extends OPERepEditor, ActionListener, KeyListener, FocusInform {
	
	/**
	 * This method tells the embedded editor that you are adding a StepDriver and 
	 * gives you a handle to that
	 * StepDriver.  This gives you a chance to remember certain
	 * facts about the OPDStepDriver and the OPDProofDriver with which it is
	 * associated.  (You also get a handle on the OPEEmbeddedEditor.)  The 
	 * OPDStateObservable will give you handles on all this info.  <I>DraveZo
	 * calls this method every time necessary, so it is not generally necessary
	 * for the implementor to worry about ever calling this method.</I> Note that
	 * some editors may not implement this method.
	 * 
	 * @param drv Handle on the OPDStepDriver associated with the step that
	 * 	gained focus.
	 * @param ede Handle on the OPEEmbeddedEditor associated with the 
	 *  store medium being edited.
	 * @param iconNo The icon number of the step we are now editing.
	 */
	void addDriver(StepDriverToStepEditorFace drv, OPEEmbeddedEditor ede, int iconNo);

	/**
	 * This method returns the name of the representation.  The simplest way to
	 * do this is to use the <CODE>OPDRepresentationMetaDriver</CODE>(s)
	 * with which this object is involved.  This is used by the
	 * Representation menu.
	 * 
	 * @return The string.
	 */
	public String getRepresentationName();

	/**
	 * This method is called by DraveZo after a new <CODE>
	 * OPEEmbeddedEditor</CODE> is constructed.  It is intended to give the
	 * implementor a chance to initialize things.  After the constructor and 
	 * the <CODE>addDriver</CODE> method happen, then <I>presumably</I> this
	 * method happens.
	 */
	void init();
	
	/**
	 * The <CODE>setEditorSize</CODE> method is called by President to tell an
	 * Editor to set its own size to that specified by the parameter. If you 
	 * can handle different font sizes, then do so; if you can't, do whatever 
	 * you have to do to make things look alright.
	 * 
	 * @param size The size to which the Editor is being set.
	 */
	public abstract void setEditorSize(int size);
	
	/**
	 * The <CODE>changeFont</CODE> method is called by President (through 
	 * the zoom interface) in order to tell you what font to use in rendering
	 * your steps. Your editor <I>could</I> use whatever font it wants, but 
	 * of course that's an unacceptable thing to do. And also 
	 * <CODE>changeFont</CODE> is called when the user types a different font
	 * name in the font menu box at the top of the window.
	 * 
	 * @param ft The font that the editor should use.
	 * @param fmt The font metrics object that pertain to the specified font;
	 *   assumed to be not null.
	 * @param userHasChosenThisFont true if the user has chosen the size, or if
	 *   the zoom entry used to be the font entry and the font entry got lost and
	 *   the zoom just has the size of the previous font buried in it; more
	 *   importantly, this says whether to change the underlying pFont and
	 *   whether to remember the zoom faces.
	 */
	public abstract int changeFont(Font ft, FontMetrics fmt, boolean userHasChosenThisFont);
	
	/**
	 * The <CODE>replaceProofEditor</CODE> method is called whenever a new
	 * proof editor is created, and must be called by the editor itself to
	 * set the proof editor it is supposed to take directions from. Since we're
	 * not taking direction from anybody yet, there is no pFormulaResponder.
	 * 
	 * @param pe The new proof editor.
	 */
	public void replaceProofEditor(PEProofEditor pe);
	
	/**
	 * The <CODE>comingIntoScope</CODE> method is called by President any time
	 * the embedded editor becomes the focus step. This method needs to do 
	 * anything necessary to prep the step for editing--no small task.
	 * 
	 * @return boolean indicating success or failure.
	 */
	public boolean comingIntoScope(Collection seenHeadDrivers);
	
	/**
	 * Returns true if the Editor contains the Point p.  Point should be 
	 * relative to the upper left corner of the Editor.
	 * 
	 * @param p Point to test for containment.
	 * 
	 * @return boolean indicating whether or not p is within the editor.
	 */
	public boolean contains(Point p);
	
	/**
	 * The <CODE>demandFocus</CODE> method is called by President whenever
	 * the editor must get focus offically <I>and</I> the client wants us to
	 * take it by force. In other words, since we <I>can't</I> call 
	 * requestFocus directly (bad things happen), this is a way to get around
	 * fact that we probably need focus.
	 * 
	 * @param w The window bearing the editor.
	 */
	public void demandFocus(Window w);
	
	/**
	 * The <CODE>focusChanging</CODE> method is called when any window's
	 * focus is changing, not necessarily the window bearing the editor. 
	 * Typically in response to this call you should terminate whatever is being
	 * done in order for focus changing to occur. 
	 */
	public void focusChanging();
	
	/**
	 * The <CODE>formatRep</CODE> method is called after we give this editor 
	 * new text to work with, and need to decide how to present it. This method
	 * will allow you to change the format of the Representation that you're 
	 * holding to the proper format. This method controls the initialization 
	 * and formatting of the Embedded Editor. It then decides where to place the 
	 * embedded editor.
	 */
	public Dimension formatRep(int guideRect);
	
	/**
	 * This method is called by DraveZo when it wants you to turn off some
	 * rendering that the user can do, to speed things up as PE prints the
	 * whole proof.
	 */
	public void prepareToPrint();
	
	/**
	 * This method is called by DraveZo when it wants you to turn back on
	 * rendering that was turned off in preparation for printing.
	 */
	public void donePrinting();
	
	/**
	 * This method is called by Presdient when the editor's step gains focus
	 */
	public void gainingPEFocus();
	
	/**
	 * Method to get the horizontal location of the Editor within its Step's
	 * BorderLayout.
	 * 
	 * @returns a <CODE>Point</CODE> indicating the upper left corner of the
	 * 		bounding rect of the Editor.
	 */
	Point getLocation();
	
	Dimension getPreferredSize();
	
	Dimension getSize();
	
	/**
	 * This method specifies the octant of the editor in the borderlayout
	 * that should be used to put the support component in the budget menu.
	 */
	int getVertSupportPos();
	
	/**
	 * This method specifies the gridbaglayout fill value that should be
	 * used when placing the editor in the gridbaglayout.
	 * One possible value, which is perhaps generally wanted, is
	 * GridBagConstraints.HORIZONTAL 
	 */
	int getGridBagFill();
	
	/**
	 * Method called by President for cleanup purposes when your Editor's
	 * Step has lost focus.
	 */
	public void goingOutOfScope();
	
	/**
	 * The <CODE>losingPEFocus</CODE> method is called by President when the
	 * editor's step is losing focus.
	 */
	public void losingPEFocus();
	
	/**
	 * The <CODE>recalcMenus</CODE> method is called to ensure that the menus
	 * are appropriately set; this also enables/disables toolbar buttons.
	 */
	public void recalcMenus();
	
	/**
	 * On the stack of who owes whom money when fighting over the keyboard: 
	 * President gives money to Budgets when Budgets tells President that 
	 * something Budgetty happened. Budgets gives money to Editors by
	 * deciding if the Editor should disappear or not and then calling the
	 * <CODE>relinquishFocus</CODE> method. That method tells the Editor that
	 * President has taken over for it and that they should be ready to give it 
	 * back whenever; the Editor can choose to disappear and everything will be 
	 * fine, but it would prefer NOT to because that would have consequences.
	 */
	public void relinquishFocus();
	
	void requestFocus();
	
	/**
	 * In response to this method call, you should `make sure' that 
	 * President, your Step, and your entire Goal know that it is time those
	 * guys repaint themselves to show this newly-constructed editor.
	 */
	public void repaint();
	
	/**
	 * In response to this method, you should set the font color to the color
	 * that is passed in, as well as do need something with the isDefault
	 * parameter.
	 * 
	 * @param fontColor The color in which to draw the font.
	 * @param isDefault Indicates whether the parfait background color of 
	 * 		this representation is default (e.g., white), or something else.		
	 */
	public void setBackground(Color fontColor, Color background, boolean isDefault, boolean chosenstep);
	
	/**
	 * This method lets you take control of the clipboard from PE.  If you
	 * want to use your own clipboard, rather than the one from DraveZo, then
	 * you should implement this method to set your own variable to the system
	 * clipboard.  DraveZo calls this method more or less in it's startup
	 * code, so typically you can simply call 
	 * Toolkit.getDefaultToolkit().getSystemClipboard() and it'll work.  After
	 * this method, you should not ask PE for the clipboard anymore.
	 */
	void setClipboard(Clipboard cb);
		
	void doCut();
	void doCopy();
	void doClear();
	void doPaste() throws UnsupportedFlavorException;
	void doSelectAll();

	/**
	 * The <CODE>getStep</CODE> method is used to tell President what step is
	 * associated with this Editor.
	 * 
	 * @return The associated step.
	 */
	public PESStepToEditorFace getStep(); 
	
	public void setLocation(int x, int y);
	public void setSize(int dx, int dy);
	
	public String toString();
	
	/**
	 * The <CODE>getFocusListener</CODE> method is used to have President get
	 * this guy when he wants to make a FocusListener for this editor.
	 * 
	 * @return The Component to use as FocusListener.
	 */
	public Component getFocusListener(); 

	/**
	 * Presidential system will obtain these Actions (which are assumed to be
	 * focusable actions lacking menu icons probably) when the editor obtains 
	 * focus, and they are de-installed when the editor about to lose focus.
	 */
	Action[] getDiagramActions(ActionListener l);
	
	/**
	 * descendant should fill in to get rid of toggle icon if
	 * subsequently redundant or if diagram bail successful
	 */
	void displayIcon(boolean bDisplay);
	
}
