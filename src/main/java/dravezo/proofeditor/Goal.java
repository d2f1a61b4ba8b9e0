/*
 * A Swing panel that shows one goal of a goal list and acts as the step its embedded
 * representation editors talk back to. The constructor finds or creates the goal's representation,
 * starts its rep driver and installs an embedded editor. init() then builds one of two layouts: a
 * proof-display row (bullet, editor, status), or a picture with an info line and status. Focus is
 * shared through the pane view's _fFocusStep: changeFocusTo moves it, swaps icons, highlights
 * satisfiers and fills the status bar. Checking (checkStep, checkGoalForm) refills _fStatusObject
 * and _fSatisfiers, and any edit clears them again through firstStrike; init must run before
 * anything that touches _fStatusObject.
 */
package dravezo.proofeditor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import dravezo.awt.MessageDialog;
import dravezo.awt.TECKludge;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.BoxServices;
import dravezo.zen.Closedbox;
import dravezo.zen.DravezoFace;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.GoalAttachmentException;
import dravezo.zen.proofdriver.OPDEGoal;
import dravezo.zen.proofdriver.OPDException;
import dravezo.zen.proofdriver.OPDGoalInfo;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.DravezoDriver;
import dravezo.zen.proofeditor.OPDEProofEditorFace;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.proofeditor.ProofFace;
import dravezo.zen.proofeditor.SimpleStepFace;
import dravezo.zen.proofeditor.StepFace;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.repdriver.SententialRepDriver;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.stepeditor.StepEditorToStepDriverFace;
import dravezo.zen.stepeditor.SupportFace;

/**
 * Listens to its own action, focus, key and mouse events, and serves as the step for the embedded
 * editor, the goal-spec editor and the constraints editor.
 */
public class Goal extends JPanel implements
		PESStepToEditorFace, SimpleStepFace, ActionListener,
		FocusListener, KeyListener, MouseListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every goal; getMaximumSize caps the width at this value while keeping the
	 * superclass height.
	 */
	public static int maximumWidth = 400;

	/**
	 * When true, requestFocus hands focus to the embedded editor even outside author mode.
	 */
	public static boolean enableNonAuthorFocus = true;

	/**
	 * Chooses the layout in init, and also decides which edit commands, icons and key handling
	 * apply.
	 */
	protected boolean _fProofDisplay;
	protected boolean _fTERemoved = false;

	protected OPEEmbeddedEditor _fOPEGoalEditor; // The editor that's embedded as the content of this step
	protected OPERepEditor _fGoalSpecEditor;
	protected OPConstraintEditorTabbedPane _fConstraintsEditor; // The editor left open for editing constraints
	protected JPopupMenu editPopup;

	protected OPDEGoal _fOPDEGoal = null;
	/**
	 * _fGoalInfo is the representation currently attached to the goal; _fInitialGoalInfo is kept
	 * as the fallback that lastDataRemoved and installKeyboardAccepter return to.
	 */
	protected OPDGoalInfo _fGoalInfo = null;
	protected OPDGoalInfo _fInitialGoalInfo = null;

	/**
	 * Created in init, not in the constructor, so status, check and print methods need init to
	 * have run.
	 */
	protected StatusObject _fStatusObject;

	protected JPanel _fGoalInfoPanel; // Holds the goal's info text
	protected GoalPaneView _fGev;
	protected GoalList _fGoalList;
	/**
	 * Step objects the pane view maps from the goal's satisfiers; refilled only by a check with
	 * status 1, and emptied by form checks and edits.
	 */
	protected Vector _fSatisfiers;

	/**
	 * Base size is 12; scaleIcons scales the icons by _fPointSize/12.
	 */
	private int _fPointSize = 12;
	/**
	 * Set by stepGainedFocus and cleared by stepLostFocus; changeIcon shows the focused look only
	 * when this and the pointed flag are both true.
	 */
	private boolean active = true;
	private Numbull _fNumbull;
	private ImageIcon _fFocusIcon;
	private ImageIcon _fNoFocusIcon;
	private ImageIcon _fFocusIconScaled;
	private ImageIcon _fNoFocusIconScaled;
	/**
	 * Time in ms of the last plain mouse-up, used to spot a second release within 500 ms.
	 */
	private long _fDTime = 0;

	public int top_pad = 0;

	public int bottom_pad = 0;

	/**
	 * Builds a goal in picture mode rather than proof-display mode.
	 */
	public Goal(GoalList goalList, OPDEGoal opdeGoal)
	{
		this(goalList, opdeGoal, false);
	}

	public Goal(GoalList goalList, OPDEGoal opdeGoal, boolean proofDisplay)
	{
		_fGev = goalList._fGev;
		_fGoalList = goalList;
		_fSatisfiers = new Vector();
		// Hands the pane view a clone of the goal's satisfier vector, so the goal's own vector is
		// not the one passed on; the matching steps land in _fSatisfiers.
		_fGev.getSatisfiers((Vector)opdeGoal.getSatisfiers().clone(), _fSatisfiers); //Set up our satisfiers
		_fOPDEGoal = opdeGoal;
		_fProofDisplay = proofDisplay;
		setLayout(new BorderLayout());
		// Turning on mouse events lets processMouseEvent receive presses and releases without a
		// registered MouseListener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		addFocusListener(this);
		addKeyListener(this);
		setBackground(_fGev.getBackground());
		
		// The Copy item casts _fGoalSpecEditor; processMouseEvent only shows this popup when that
		// editor is an OPEEmbeddedEditor.
		JMenuItem copyItem = new JMenuItem("Copy");
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				((OPEEmbeddedEditor)_fGoalSpecEditor).doCopy();
			}
		});
		
		editPopup = new JPopupMenu();
		editPopup.add(copyItem);
		if (_fOPDEGoal != null) {
			// Three cases: with no representation, a new one becomes both current and initial and
			// is attached. With a non-initial one, a fresh initial one is made and kept aside.
			// Otherwise the current one is also the initial one.
			_fGoalInfo = _fOPDEGoal.getRepresentation();
			if (_fGoalInfo == null) {
				try {
					_fGoalInfo = _fInitialGoalInfo = _fOPDEGoal.createNewRepresentation();
					_fOPDEGoal.attachRepresentation(_fGoalInfo);
				} catch (BeanNotCreatedException ex) {
					_fGev.ErrorDialog(ex.getMessage());
				} catch (GoalAttachmentException ex) {
					_fGev.ErrorDialog(ex.getMessage());
				}
			} else if (_fOPDEGoal.isInitialRepresentation(_fGoalInfo) == false) {
				try {
					_fInitialGoalInfo = _fOPDEGoal.createNewRepresentation();
				} catch (BeanNotCreatedException ex) {
					_fGev.ErrorDialog(ex.getMessage());
				}
			} else {
				_fInitialGoalInfo = _fGoalInfo;
			}
			// The editor is configured only when it is non-null and not a
			// StepEditorToStepDriverFace; in every other case it is left as the driver returned
			// it.
			OPERepDriver driver = (OPERepDriver)_fGoalInfo.getDriver();
			if (driver != null) {
				_fOPDEGoal.startRepDriver(_fGoalInfo);
				_fOPEGoalEditor = (OPEEmbeddedEditor)driver.installRepEditor(null);
				((OPDRepDriver)driver).setGoal(_fOPDEGoal);
				if (!(_fOPEGoalEditor instanceof StepEditorToStepDriverFace) && _fOPEGoalEditor != null) {
					_fOPEGoalEditor.setStep(this);
					_fOPEGoalEditor.setBackground(this.getBackground(), this.getBackground(), true, false);
					_fOPEGoalEditor.changeFont(_fGev._fPE._fFont, getFontMetrics(_fGev._fPE._fFont), false);
					_fOPEGoalEditor.setClipboard(PaneContentAbs._fClipboard);
					if (_fOPEGoalEditor instanceof Container) {
						((Container)_fOPEGoalEditor).setEnabled(true);
					}
				}
			}
		}

		// The bullet is added to the layout only in proof-display mode, but changeIcon and print
		// use it there.
		_fNumbull = new Numbull();
	}

	/**
	 * Must be called once after construction; it creates the status object (size 20) and lays out
	 * the children.
	 */
	public void init()
	{
		_fStatusObject = new StatusObject(20, _fOPDEGoal.getOPDStatusObject(),
						  false);
		_fStatusObject.init();
		if (_fProofDisplay) {
			add(_fNumbull, BorderLayout.WEST);
			add(_fStatusObject, BorderLayout.EAST);
			add((Component)_fOPEGoalEditor, BorderLayout.CENTER);
		} else {
			// The rule image, scaled to 64x64, seeds the focus and no-focus icons. A 32x32 copy is
			// added first, so it is component 0, which changeIcon relies on.
			Image image = _fOPDEGoal.getGoalRule().getGoalImage();
			image = new ImageIcon(image.getScaledInstance(64, 64,  Image.SCALE_SMOOTH)).getImage();
			setGoalImage(image);
			_fGoalInfoPanel = new JPanel();
			_fGoalInfoPanel.setOpaque(false);
			JPanel infoPanel = new JPanel(new BorderLayout());
			infoPanel.setOpaque(false);
			infoPanel.add(_fGoalInfoPanel, BorderLayout.WEST);
			infoPanel.add(_fStatusObject, BorderLayout.EAST);
			
			add(new JLabel(new ImageIcon(image.getScaledInstance(32, 32,  Image.SCALE_SMOOTH))));
			add(infoPanel, BorderLayout.SOUTH);
		}
		// Info text only shows in picture mode, because setGoalInfoText does nothing while
		// _fGoalInfoPanel is null.
		if (_fGoalInfo.getDriver() != null && _fGoalInfo.getDriver().getInfoText() != null) {
			setGoalInfoText(_fGoalInfo.getDriver().getInfoText());
		}
		OPERepDriver goalDriver = (OPERepDriver)_fGoalInfo.getDriver();
		if (goalDriver != null) {
			// When a driver exists, the icon of a fresh goal-spec editor replaces the rule image
			// as the source of the focus icons.
			setGoalImage(goalDriver.createGoalSpecEditor(_fOPDEGoal.getGoalRule(), false).getIconImage());
		}
		validate();
	}

	public OPDEGoal getOPDEGoal() {
		return _fOPDEGoal;
	}

	/**
	 * Does nothing in proof-display mode; a null text just empties the panel.
	 */
	public void setGoalInfoText(String text) {
		if (_fGoalInfoPanel == null)
			return;
		_fGoalInfoPanel.removeAll();
		if (text != null) {
			_fGoalInfoPanel.add(new JLabel(text));
		}
		revalidate();
	}

	/**
	 * Also recolors the embedded editor; the instanceof test is false while the editor is still
	 * null.
	 */
	public void setBackground(final Color c) {
		super.setBackground(c);
		if (_fOPEGoalEditor instanceof Component) {
			((Component)_fOPEGoalEditor).setBackground(c);
		}
	}

	/**
	 * The focus icon is a colour-inverted copy. The image is drawn into an RGB buffer (alpha is
	 * dropped), and each channel goes through a lookup table, so a pixel (0,200,255) becomes
	 * (255,55,0).
	 */
	public void setGoalImage(final Image goalImage) {
		if (goalImage == null)
			return;
		BufferedImage invertedGoalImage = new BufferedImage(
				goalImage.getWidth(null), goalImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
		invertedGoalImage.getGraphics().drawImage(goalImage, 0, 0, null);
		// Entry i holds 255-i, e.g. 0 maps to 255 and 100 to 155.
		short invert[] = new short[256];
		for (int i = 0; i < 256; i++) {
			invert[i] = (short) (255 - i);
		}
		// A single-row table at offset 0 is applied to every band of the RGB image.
		BufferedImageOp invertOp = new LookupOp(new ShortLookupTable(0, invert), null);
		invertedGoalImage =  invertOp.filter(invertedGoalImage,null);
		// The first call creates both icon objects; later calls swap their images in place, then
		// the scaled copies are rebuilt.
		if (_fFocusIcon == null) {
			_fFocusIcon = new ImageIcon(invertedGoalImage);
			_fNoFocusIcon = new ImageIcon(goalImage);
		} else {
			_fFocusIcon.setImage(invertedGoalImage);
			_fNoFocusIcon.setImage(goalImage);
		}
		scaleIcons();
		validate();
		repaint();
	}

	public boolean isProofDisplayEnabled() {
		return _fProofDisplay;
	}

	public OPEEmbeddedEditor getEmbeddedEditor() {
		return (_fOPEGoalEditor);
	}

	public GoalPaneView getGoalPaneView() {
		return (_fGev);
	}

	public OPDEProofEditorFace getProofEditor() {
		return (_fGev._fPE);
	}

	public boolean canRemoveStep() {
		return (true);
	}

	public DravezoFace getDravezo() {
		return(_fGev._fPE.getDravezo());
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(maximumWidth, super.getMaximumSize().height);
	}

	public Rectangle getStepBounds(StepFace step, int x, int y)
	{
		return null;
	}

	/**
	 * Reuses an open constraints editor, setting its modality and raising it. Otherwise it builds
	 * a goal-spec editor and a tabbed constraints editor around it. Returns true unless that
	 * editor reports cancelled, and false when there is no goal info or no driver.
	 */
	public boolean editConstraints(boolean modalEditor)
	{
		if (_fConstraintsEditor != null) {
			_fConstraintsEditor.setModal(modalEditor);
			_fConstraintsEditor.bringToFront();
			return (! _fConstraintsEditor.cancelled);
		} else if (_fGoalInfo != null) {
			OPERepDriver goalDriver = (OPERepDriver)_fGoalInfo.getDriver();
			if (goalDriver != null) {
				boolean showExt = _fGev._fPE.shouldShowExternalGoalEditor();
				_fGoalSpecEditor = goalDriver.createGoalSpecEditor(_fOPDEGoal.getGoalRule(), showExt);
				_fGoalSpecEditor.setStep(this);
				if (_fGoalSpecEditor.getRepDriver() instanceof OPDRepDriver)
					((OPDRepDriver)_fGoalSpecEditor.getRepDriver()).setGoal(_fOPDEGoal);
				_fGoalSpecEditor.setAuthorMode(_fGev._fPE._fAuthorMode);
				_fConstraintsEditor = new OPConstraintEditorTabbedPane(
						_fGev._fPE._fProofDriver, _fGoalSpecEditor, showExt);

				_fConstraintsEditor.setModal(modalEditor);
				_fConstraintsEditor.setStep(this);
				_fConstraintsEditor.setAuthorMode(_fGev._fPE._fAuthorMode);
				goalDriver.installConstraintsEditor(_fConstraintsEditor);
				// An external editor is raised; an embedded one is refreshed.
				if (showExt) {
					_fConstraintsEditor.bringToFront();
				} else {
					_fConstraintsEditor.refresh();
				}
				// Only drivers that are also Dravezo drivers register the editor frame as an
				// external diagram window with the current box services.
				if (goalDriver instanceof DravezoDriver) {
					BoxServices box = Closedbox.GetCurrentBoxServices();
					DravezoFace proof = ((DravezoDriver)goalDriver).getDravezo();
					box.addExternalDiagramWindow(_fConstraintsEditor.getFrame(), proof);
				}
				return (! _fConstraintsEditor.cancelled);
			} else {
				return (false);
			}
		}
		System.out.println("Goal: No goal info");
		return (false);
	}

	/**
	 * Like editConstraints, but always builds an external editor, replaces any stored one, and
	 * neither shows it nor registers it with the box services; returns null without goal info or a
	 * driver.
	 */
	public OPConstraintEditorTabbedPane createConstraintsEditor(boolean modal)
	{
		if (_fGoalInfo != null) {
			OPERepDriver goalDriver = (OPERepDriver)_fGoalInfo.getDriver();
			if (goalDriver != null) {
				_fGoalSpecEditor = goalDriver.createGoalSpecEditor(_fOPDEGoal.getGoalRule(), true);
				_fGoalSpecEditor.setStep(this);
				if (_fGoalSpecEditor.getRepDriver() instanceof OPDRepDriver)
					((OPDRepDriver)_fGoalSpecEditor.getRepDriver()).setGoal(_fOPDEGoal);
				_fGoalSpecEditor.setAuthorMode(_fGev._fPE._fAuthorMode);
				_fConstraintsEditor = new OPConstraintEditorTabbedPane(_fGev._fPE._fProofDriver, _fGoalSpecEditor, true);
				_fConstraintsEditor.setModal(modal);
				_fConstraintsEditor.setStep(this);
				_fConstraintsEditor.setAuthorMode(_fGev._fPE._fAuthorMode);
				goalDriver.installConstraintsEditor(_fConstraintsEditor);
				return _fConstraintsEditor;
			} else {
				return (null);
			}
		}
		System.out.println("Goal: No goal info");
		return (null);
	}

	public void setConstraintsEditor(OPConstraintEditorTabbedPane c) {
		_fConstraintsEditor = c;
	}

	/**
	 * Marks this goal active and focused and hides the caret through _fGev._fPE._fpvp._fPeva
	 * before switching to the focused icon.
	 */
	public void stepGainedFocus()
	{
		active = true;
		_hasFocus = true;
		_fGev._fPE._fpvp._fPeva.setCaretVisible(false, true);
		changeIcon(true);
	}

	/**
	 * Checks _fGev for null because closingRepresentation clears it.
	 */
	public void stepLostFocus()
	{
		active = false;
		if (_fGev != null) {
			_fGev._fPE._fpvp._fPeva.setCaretVisible(true, true);
		}
		changeIcon(true);
	}

	protected void enableMousies(boolean mousies)
	{
		if (mousies) {
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		} else {
			disableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}
	}

	/**
	 * 501 and 502 are MouseEvent.MOUSE_PRESSED and MOUSE_RELEASED. Other event IDs, such as those
	 * forwarded by the MouseListener methods for clicks and enter/exit, fall through and do
	 * nothing.
	 */
	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			// Mouse-downs
		case 501:
			// A right-button press opens the Copy popup only when goal info exists and the spec
			// editor is embedded.
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (_fGoalInfo == null) {
					return;
				} else if (_fGoalSpecEditor instanceof OPEEmbeddedEditor) {
					editPopup.show(this, e.getX(), e.getY());
				} else
					return;
			}
			break;
			// Mouse-ups
		case 502:
			// A release with the selection modifier is handed to the pane view. Otherwise the
			// release focuses this goal and is consumed.
			if (_fGev.stepSelectionModifier(e)) {
				_fGev.processMouseEvent(e);
			} else {
				_fGev.changeFocusTo(this);
				long n = System.currentTimeMillis();
				// Double-release check: releases at 1000 ms and then 1400 ms give 1400 <= 1500, so
				// the constraints editor opens.
				if (n <= (_fDTime + 500)) {
					_fGev.editConstraints();
				}
				_fDTime = n;
				e.consume();
			}
			break;
		}
	}

	/**
	 * Prints in the proof-display arrangement: the bullet, the editor, the status (when visible)
	 * and then the satisfier numbers, left to right. Whites out the backgrounds for printing and
	 * restores the pane colour afterwards.
	 */
	public void print(Graphics g)
	{
		setBackground(Color.white);
		Point p = _fNumbull.getLocation();
		g.translate(p.x, p.y);
		g.setFont(PaneContentAbs._gTarskoidPrint);
		// Each translate is undone in finally, so the Graphics origin is back in place even if
		// painting throws.
		try {
			_fNumbull.paint(g);
		} finally {
			g.translate(-p.x, -p.y);
		}
		// x advances by the bullet width, then the editor width plus 5, then the status width plus
		// 3.
		p.x += _fNumbull.getSize().width;
		p.y = ((Component)_fOPEGoalEditor).getLocation().y;
		g.translate(p.x, p.y);
		_fOPEGoalEditor.setBackground(Color.white, Color.white, true, false);
		try {
			((Component)_fOPEGoalEditor).print(g);
		} finally {
			g.translate(-p.x, -p.y);
		}
		p.x += ((Component)_fOPEGoalEditor).getSize().width + 5;
		p.y = _fStatusObject.getLocation().y;
		_fStatusObject.setBackground(Color.white);
		if (_fStatusObject.isVisible()) {
			g.translate(p.x, p.y);
			try {
				_fStatusObject.print(g);
			} finally {
				g.translate(-p.x, -p.y);
			}
		}
		_fStatusObject.setBackground(_fGev.getBackground());
		p.x += _fStatusObject.getSize().width + 3;
		// The satisfier labels use the editor's vertical support position as their baseline.
		p.y = _fOPEGoalEditor.getVertSupportPos();
		int n = _fSatisfiers.size();
		g.setFont(PaneContentAbs._gTarskoid);
		g.setColor(Color.black);
		FontMetrics fm = getFontMetrics(PaneContentAbs._gTarskoid);
		// A simple step prints its number, and a subproof prints its first and last step numbers
		// joined by a dash. Commas separate the entries, so a step 4 and a proof spanning 6..9
		// print as "4,6-9".
		for (int i = 0; i < n; i++) {
			StringBuffer ss;
			Step satisfier = (Step) _fSatisfiers.elementAt(i);
			if (satisfier != null) {
				if (satisfier._fIsProof) {
					Step lsatisfier = ((Proof) satisfier).last();
					satisfier = (Step) ((Proof) satisfier)._fSteps.elementAt(0);
					ss = new StringBuffer(Integer
										  .toString(((SimpleStep) satisfier)._fPnum)).append("-")
						.append(Integer.toString(((SimpleStep) lsatisfier)._fPnum));
				} else {
					ss = new StringBuffer(Integer
										  .toString(((SimpleStep) satisfier)._fPnum));
				}
				g.drawString(ss.toString(), p.x, p.y);
				p.x += TECKludge.stringWidth(fm, ss.toString());
				if ((i + 1) != n) {
					g.drawString(",", p.x, p.y);
					p.x += fm.charWidth(',');
				}
			} else {
				System.out.println("oops, we can no find satisfier");
			}
		}
		setBackground(_fGev.getBackground());
		_fOPEGoalEditor.setBackground(getBackground(), getBackground(), true, false);
	}

	/**
	 * Converts the list's clipping rectangle into this goal's coordinates; a list rect at y=100
	 * with this goal at y=40 gives y=60.
	 */
	public Rectangle getClippingRect()
	{
		Rectangle r = _fGoalList.getClippingRect();
		Rectangle bounds = getBounds();
		r.translate(-bounds.x, -bounds.y);
		return (r);
	}

	public void recalcSlider() {

	}

	/**
	 * When focus moves here from another step, that step (which must be a Goal) leaves first, then
	 * this becomes _fFocusStep and enters. The menu, list and status-bar updates run even when
	 * this already had focus.
	 */
	public void changeFocusTo() {
		if (_fGev._fFocusStep != this) {
			if (_fGev._fFocusStep != null) {
				((Goal) _fGev._fFocusStep).focusLeavingStep();
			}
			_fGev._fFocusStep = this;
			focusEnteringStep();
			if (_fOPEGoalEditor != null)
				_fOPEGoalEditor.setChangeFF(false);
		}
		requestFocus();
		_fGoalList.changeFocusTo(this);
		_fGev.recalcMenus();
		OPDStatusObject opds = _fStatusObject._fOPDStatusObject;
		// In picture mode with a sentential driver, the formatted text is shown when it is
		// non-empty and the check status is 1. Failing that, a non-empty short comment is
		// preferred, and otherwise the text is shown anyway; every other case shows the status
		// object itself.
		if (!_fProofDisplay && 
				(_fOPDEGoal.getRepresentation().getDriver() instanceof SententialRepDriver)) {
			String s = ((SententialRepDriver)_fOPDEGoal.getRepresentation().getDriver()).getFormattedText();
			int status = _fStatusObject._fOPDStatusObject.getCheckMarkStatus();
			if (s != null && !s.equals("") && status == 1) {
				_fGev._fStatusBar.setStatusObject(
						new OPDStatusObject(opds.getCheckMarkStatus(), s, s));
			} else if (opds != null && opds.getShortComment() != null
					&& !opds.getShortComment().equals("")) {
				_fGev._fStatusBar.setStatusObject(opds);
			} else {
				_fGev._fStatusBar.setStatusObject(
						new OPDStatusObject(opds.getCheckMarkStatus(), s, s));	
			}
		} else {
			_fGev._fStatusBar.setStatusObject(_fStatusObject._fOPDStatusObject);
		}
		_fGev._fPE.goalSelected(this);
		if (!_fProofDisplay) {
			changeIcon(true, true);
		}
	}

	public void setGoalEditorAsActivePane() {
		_fGev._fPE.setActivePane(_fGev._fPE._fgvp);
	}

	/**
	 * _fGev may already be null after closingRepresentation, so the selection reset is guarded.
	 */
	public void focusLeavingStep() {
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.relinquishFocus();
		}
		hiliteSatisfiers(false, true);
		if (_fGev != null) {
			_fGev._fPE.goalSelected(null);
		}
		changeIcon(false, true);
	}

	public void focusEnteringStep() {
		changeIcon(true, true);
		requestFocus();
		setGoalEditorAsActivePane();
		hiliteSatisfiers(true, true);
	}

	/**
	 * Set by stepGainedFocus and focusGained and cleared by focusLost; the one-argument changeIcon
	 * uses it as the pointed flag.
	 */
	private boolean _hasFocus;

	protected void changeIcon(boolean redraw)
	{
		changeIcon(_hasFocus, redraw);
	}

	/**
	 * In proof display, the bullet shows an arrow when focused and a turnstile otherwise, both
	 * scaled by editorsize/18 (12 gives about 0.667). In picture mode, label 0 swaps between the
	 * inverted and normal scaled icons, and redraw matters only there.
	 */
	protected void changeIcon(boolean pointed, boolean redraw) {
		int editorsize = 12;
		if (_fGev != null)
			editorsize = _fGev.getEditorSize();
		if (_fProofDisplay) {
			if (_fNumbull == null)
				return;
			if (pointed && active) {
				_fNumbull.setIcon(ProofEditorImages.getRightArrowImage(((float) editorsize) / 18f).getImage());
			} else {
				_fNumbull.setIcon(ProofEditorImages.getSTurnstileImage((float) editorsize / 18f).getImage());
			}
		} else {
			if (pointed && active)
				((JLabel)getComponent(0)).setIcon(_fFocusIconScaled);
			else
				((JLabel)getComponent(0)).setIcon(_fNoFocusIconScaled);
			if (redraw)
				repaint();
		}
	}

	/**
	 * Scales from the unscaled icons each time, so repeated resizes do not compound; e.g. 64x64 at
	 * 18 points gives 96x96. It does nothing until setGoalImage has made the icons.
	 */
	protected void scaleIcons()
	{
		if (_fFocusIcon == null)
			return;
		Image im = _fFocusIcon.getImage();
		int newWidth = (int)(im.getWidth(null) * _fPointSize / 12.0);
		int newHeight = (int)(im.getHeight(null) * _fPointSize / 12.0);
		_fFocusIconScaled = new ImageIcon(im.getScaledInstance(newWidth, newHeight,  Image.SCALE_SMOOTH));
		im = _fNoFocusIcon.getImage();
		newWidth = (int)(im.getWidth(null) * _fPointSize / 12.0);
		newHeight = (int)(im.getHeight(null) * _fPointSize / 12.0);
		_fNoFocusIconScaled = new ImageIcon(im.getScaledInstance(newWidth, newHeight,  Image.SCALE_SMOOTH));
	}

	/**
	 * Setting _fFocusStep first makes changeFocusTo skip the leave/enter branch, so no satisfiers
	 * are highlighted. In picture mode it then replaces the focused icon with the unfocused one.
	 */
	protected void setInitialFocus()
	{
		_fGev._fFocusStep = this;
		changeFocusTo();
		if (!_fProofDisplay) {
			changeIcon(false, true);
		}
	}

	/**
	 * Only acts when force is true; each satisfier gets the new highlight state and is repainted.
	 */
	protected void hiliteSatisfiers(boolean state, boolean force)
	{
		if (force && _fSatisfiers != null) {
			int n = _fSatisfiers.size();
			for (int i = 0; i < n; i++) {
				Step step = (Step) _fSatisfiers.elementAt(i);
				step.setHilite(null, state, true, state);
				step.repaint();
			}
		}
	}

	public void focusLost(FocusEvent e) {
		_hasFocus = false;
	}

	/**
	 * Keys with Alt, Meta or Ctrl are left alone. Up and Down move focus to the previous or next
	 * goal unless the list gives back this goal. Enter checks the goal, and any other key in an
	 * editable proof display installs an editor.
	 */
	public void keyPressed(KeyEvent e)
	{
		if ((e.getModifiers() & (KeyEvent.ALT_MASK
								 | KeyEvent.META_MASK | KeyEvent.CTRL_MASK)) != 0) {
			return;
		}
		if (_fProofDisplay) {
			_fGev._fPE.setActivePane(_fGev._fVP);
		}
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE){
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			Goal goal = _fGoalList.prev(this);
			if (goal != this)
				_fGev.changeFocusTo(goal);
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			Goal goal = _fGoalList.next(this);
			if (goal != this)
				_fGev.changeFocusTo(goal);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			checkStep();			
		} else if (_fProofDisplay && _fGev.canEditStep()) {
			installKeyboardAccepter();
		}
	}

	/**
	 * Only acts when no embedded editor exists. It swaps the current representation for the goal's
	 * initial text representation. If none comes back, it reattaches the initial info; otherwise
	 * it starts the driver and installs and adds a new editor.
	 */
	private void installKeyboardAccepter()
	{
		if (_fOPEGoalEditor != null) {
			return;
		}
		try {
			_fOPDEGoal.detachRepresentation(_fGoalInfo);
		} catch (GoalAttachmentException ex) {
			System.out.println("Uh-oh: GoalAttachementException: " + ex.getMessage());
		}
		try {
			_fGoalInfo = _fOPDEGoal.getInitialTextRep();
		} catch(BeanNotCreatedException ex) {
			_fGev.ErrorDialog(ex.getMessage());
		}
		if (_fGoalInfo == null) {
			_fGoalInfo = _fInitialGoalInfo;
			try {
				_fOPDEGoal.attachRepresentation(_fGoalInfo);
			} catch (GoalAttachmentException ex) {
				_fGev.ErrorDialog(ex.getMessage());
			}
		} else {
			if (_fOPEGoalEditor != null)
				remove((Component) _fOPEGoalEditor);
			try {
				_fOPDEGoal.attachRepresentation(_fGoalInfo);
			} catch (GoalAttachmentException ex) {
				_fGev.ErrorDialog(ex.getMessage());
			}
			_fOPDEGoal.startRepDriver(_fGoalInfo);
			OPERepDriver driver = (OPERepDriver)_fGoalInfo.getDriver();
			_fOPEGoalEditor = (OPEEmbeddedEditor) driver.installRepEditor(null);
			_fOPEGoalEditor.setStep(this);
			_fOPEGoalEditor.changeFont(_fGev._fPE._fFont, getFontMetrics(_fGev._fPE._fFont), false);
			_fOPEGoalEditor.setClipboard(PaneContentAbs._fClipboard);
			add((Component)_fOPEGoalEditor);
			validate();
			requestFocus();
			_fGev.recalcMenus();
		}
	}

	/**
	 * Enter is checked again on release, and this time the resulting status is pushed to the
	 * status bar.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			_fGev._fStatusBar.setStatusObject(checkStep());
		}
	}

	public void attachRepresentation(OPEStepInfo stepInfo) {
	}

	public OPEStepInfo createNewStepInfo(String intRepName, OPEEmbeddedEditor oldStepEditor) {
		return null;
	}

	/**
	 * Forwarded to the pane view.
	 */
	public void editorClosing(OPERepEditor editor) {
		_fGev.editorClosing(editor);
	}

	/**
	 * Passes the mode to whichever of the two editors exist; getAuthorMode reads the proof
	 * editor's flag, not these.
	 */
	public void setAuthorMode(boolean authorMode) {
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.setAuthorMode(authorMode);
		}
		if (_fConstraintsEditor != null) {
			_fConstraintsEditor.setAuthorMode(authorMode);
		}
	}

	public boolean getAuthorMode() {
		return _fGev._fPE._fAuthorMode;
	}

	public String getProofTitle() {
		return (_fGev._fPE.getTitle());
	}

	public Rectangle getProofScreenRect() {
		return (_fGev._fPE.getBounds());
	}

	/**
	 * Runs only when the embedded editor empties while a non-initial representation is attached.
	 * The old editor is removed and closed before detaching, then the initial info is reattached
	 * with a fresh editor.
	 */
	public void lastDataRemoved(OPERepEditor editor) {
		if (_fOPEGoalEditor == editor && !(_fGoalInfo == _fInitialGoalInfo)) {
			remove((Component)_fOPEGoalEditor);
			_fOPEGoalEditor.closingRepresentation();
			try {
				_fOPDEGoal.detachRepresentation(_fGoalInfo);
			} catch (GoalAttachmentException ex) {
				System.out.println("Uh-oh: GoalDetachementException: " + ex.getMessage());
			}
			_fGoalInfo = _fInitialGoalInfo;
			try {
				_fOPDEGoal.attachRepresentation(_fGoalInfo);
			} catch (GoalAttachmentException ex) {
				_fGev.ErrorDialog("Uh-oh: GoalAttachementException: " + ex.getMessage());
			}
			_fOPDEGoal.startRepDriver(_fGoalInfo);
			OPERepDriver driver = (OPERepDriver)_fGoalInfo.getDriver();
			_fOPEGoalEditor = (OPEEmbeddedEditor)driver.installRepEditor(null);
			_fOPEGoalEditor.setStep(this);
			_fOPEGoalEditor.changeFont(_fGev._fPE._fFont, getFontMetrics(_fGev._fPE._fFont), false);
			add((Component)_fOPEGoalEditor);
			validate();
			requestFocus();
			_fGev.recalcMenus();
		}
	}

	/**
	 * Closes the editor and status object and drops every reference. Afterwards only the methods
	 * that check _fGev or the editor for null stay usable, so this must be the last call.
	 */
	public void closingRepresentation() {
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.closingRepresentation();
			_fOPEGoalEditor = null;
		}
		_fOPDEGoal = null;
		_fGoalInfo = null;
		_fInitialGoalInfo = null;
		_fStatusObject.closingRepresentation();
		_fStatusObject = null;
		_fGev = null;
		_fGoalList = null;
		_fSatisfiers = null;
		_fNumbull = null;
	}

	/**
	 * In author mode, stops listening itself, adds the editor to the panel and forwards this
	 * keystroke so the first typed character reaches the editor.
	 */
	public void keyTyped(KeyEvent e) {
		if (_fGev._fPE._fAuthorMode && _fOPEGoalEditor != null) {
			removeKeyListener(this);
			add((Component) _fOPEGoalEditor);
			_fOPEGoalEditor.requestFocus();
			_fOPEGoalEditor.keyTyped(e);
			validate();
		}
	}

	/**
	 * Stores the point size that scaleIcons reads, then rescales and reapplies the icons.
	 */
	public void setEditorSize(int points) {
		_fPointSize = points;
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.setEditorSize(points);
		}
		scaleIcons();
		changeIcon(true);
		validate();
	}

	protected void changeFont(Font font, FontMetrics fm) {
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.changeFont(font, fm, false);
		}
		validate();
	}

	public void changeRuleTo(Object o) {
		// Not-a-OP
	}

	public boolean keyRuleSelect(KeyEvent k) {
		// Not-a-OP
		return false;
	}

	/**
	 * Forwarded to the pane view.
	 */
	public void repSelection(int bits) {
		_fGev.repSelection(bits);
	}

	/**
	 * Stops this panel's own key handling once the embedded editor becomes the default.
	 */
	public void setDefault(Object o) {
		if (o == _fOPEGoalEditor)
			removeKeyListener(this);

	}

	public boolean inScope() {
		return (_fGev._fFocusStep == this);
	}

	/**
	 * Runs the goal check and refills satisfiers only when the check mark status is 1. If this was
	 * the focus step, the pane view's focus step is cleared; returns the new status.
	 */
	public OPDStatusObject checkStep() {
		_fStatusObject.setStatusObject(_fOPDEGoal.checkGoal());
		if (_fOPEGoalEditor != null)
			_fOPEGoalEditor.setChangeFF(false);

		_fSatisfiers.removeAllElements();
		if (_fStatusObject._fOPDStatusObject._fCheckMarkStatus == 1)
			_fGev.getSatisfiers((Vector)_fOPDEGoal.getSatisfiers().clone(), _fSatisfiers);

		if (_fGev._fFocusStep == this)
			_fGev.clearFocusStep();

		return (_fStatusObject._fOPDStatusObject);
	}

	/**
	 * A form check never leaves status 1: it becomes 0 while other values are kept. Satisfiers are
	 * unhighlighted and emptied.
	 */
	protected OPDStatusObject checkGoalForm() {
		OPDStatusObject opdStatusObject = _fOPDEGoal.checkGoalForm();
		if (opdStatusObject._fCheckMarkStatus == 1) {
			opdStatusObject._fCheckMarkStatus = 0;
		}
		hiliteSatisfiers(false, true);
		_fSatisfiers.removeAllElements();
		_fStatusObject.setStatusObject(opdStatusObject);
		if (_fOPEGoalEditor != null)
			_fOPEGoalEditor.setChangeFF(false);
		return (opdStatusObject);
	}

	public OPDStatusObject getStatusObject() {
		return (_fStatusObject._fOPDStatusObject);
	}

	protected void clearGoalCheck() {
		clearStatusObject();
	}

	/**
	 * Empties satisfiers without unhighlighting them, and resets the status only if init has
	 * created the status object.
	 */
	public void clearStatusObject() {
		_fSatisfiers.removeAllElements();
		if (null != _fStatusObject)
			_fStatusObject.setStatusObject(_fOPDEGoal.clearOPDStatus());
	}

	/**
	 * A failed rule change shows an error dialog, but the previous check is cleared either way.
	 */
	protected void changeGoalTo(OPDGoalRule goalRule) {
		if (_fOPDEGoal != null) {
			try {
				_fOPDEGoal.changeGoalRule(goalRule);
			} catch (OPDException ex) {
				new MessageDialog(_fGev, "Dravezo Error", ex.getMessage());
			}
			firstStrike(null, (KeyEvent)null);
		}
	}

	protected void authorMode(boolean mode) {}

	/**
	 * Only the focus step forwards the save notice to its editor.
	 */
	public void aboutToSave(boolean pad) {
		if ((_fGev._fFocusStep == this) && (_fOPEGoalEditor != null)) {
			_fOPEGoalEditor.aboutToSave(pad);
		}
	}

	/**
	 * Edit commands go by name to the embedded or spec editor under the author-mode and display
	 * checks shown. Any other event is handled only by the focus step: vocabulary events install
	 * an editor and forward the event, and everything else treats the source as the new goal rule.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("CUT_CMD")) {
			if (_fGev._fPE._fAuthorMode)
				_fOPEGoalEditor.actionPerformed(e);
		} else if (command.equals("PASTE_CMD")) {
			if (_fGev._fPE._fAuthorMode
				&& _fProofDisplay)
				_fOPEGoalEditor.actionPerformed(e);
		} else if (command.equals("CLEAR_CMD")) {
			if (_fGev._fPE._fAuthorMode
				&& _fProofDisplay)
				_fOPEGoalEditor.actionPerformed(e);
		} else if (command.equals("SELECT_ALL_CMD")) {
			if (_fProofDisplay)
				_fOPEGoalEditor.actionPerformed(e);
		} else if (command.equals("COPY_CMD")) {
			if (_fProofDisplay || _fGoalSpecEditor != null)
				(_fProofDisplay ? _fOPEGoalEditor : _fGoalSpecEditor).actionPerformed(e);
		} else if (_fGev._fFocusStep != this) {
			return;
		} else if (e instanceof VocabularyEvent) {
			installKeyboardAccepter();
			_fOPEGoalEditor.actionPerformed(e);
		} else if (_fOPDEGoal != null) {
			try {
				_fOPDEGoal.changeGoalRule((OPDGoalRule)e.getSource());
			} catch (OPDException ex) {
				new MessageDialog(_fGev, "Dravezo Error", ex.getMessage());
			}
			firstStrike(null, (KeyEvent)null);
		}
	}

	public void boundDrag(Rectangle anchorBounds, Point vp) {
	}

	/**
	 * Editing is allowed exactly when the proof editor is in author mode.
	 */
	public boolean canEditStep() {
		return (_fGev._fPE._fAuthorMode);
	}

	/**
	 * Adds the list's and this goal's locations; a list at (10,50), a goal at (0,30) and a point
	 * (5,5) give (15,85).
	 */
	public Point convertToView(Container container, int x, int y) {
		Point p = _fGoalList.getLocation();
		Point q = this.getLocation();
		p.x += q.x + x;
		p.y += q.y + y;
		return (p);
	}

	/**
	 * Focus is pushed to the embedded editor only in author mode.
	 */
	public void demandFocus(Window window) {
		if (_fGev._fPE._fAuthorMode) {
			_fOPEGoalEditor.demandFocus(window);
		}
	}

	public void doSupport(StepFace step, OPEStepInfo stepInfo) {
	}

	/**
	 * Any edit invalidates the last check: the pane is marked dirty, satisfier highlights are
	 * removed, and the status and status bar are cleared. A key with code VK_R is ignored.
	 */
	public void firstStrike(OPERepEditor editor, KeyEvent e) {
		if (e != null && e.getKeyCode() == KeyEvent.VK_R)
			return;
		_fGev.setDirty();
		hiliteSatisfiers(false, true);
		clearStatusObject();
		_fGev._fStatusBar.setStatusObject(null);
	}

	public void firstStrike(OPERepEditor editor) {
		firstStrike (null,(KeyEvent)null);
	}

	/**
	 * Temporary focus changes are ignored. In author mode, focus bounces to another current focus
	 * step without setting _hasFocus; otherwise it is passed to the editor.
	 */
	public void focusGained(FocusEvent e) {
		if (e.isTemporary()) return;
		if (_fGev._fPE._fAuthorMode) {
			if (_fGev._fFocusStep != null && _fGev._fFocusStep != this) {
				// Punt to the current focus step
				_fGev._fFocusStep.requestFocus();
				return;
			} else if (_fOPEGoalEditor != null) {
				_fOPEGoalEditor.requestFocus();
			}
		}
		_hasFocus = true;
	}

	/**
	 * Appends this goal's position to the list's index string, e.g. "A" and position 3 give "A3";
	 * a goal missing from the list yields -1.
	 */
	public String getIndex() {
		return _fGoalList.getIndex() + String.valueOf(_fGoalList._fGoals.indexOf(this));
	}

	public PESStepToEditorFace getPEFocusStep() {
		return (PESStepToEditorFace)_fGev._fFocusStep;
	}

	public StepFace getNextStep() {
		return _fGoalList.getNextStep(this);
	}

	public StepFace getPrevStep() {
		return _fGoalList.getPrevStep(this);
	}

	/**
	 * Shifts p by this goal's y so the list resolves it in its own coordinates.
	 */
	public int getStepInProofLoc(int p) {
		return _fGoalList.getStepInProofLoc(p + this.getLocation().y);
	}

	public ProofFace getSuperproof() {
		return (_fGoalList);
	}

	public int getTPad() {
		return 0;
	}

	public boolean isProof() {
		return false;
	}

	/**
	 * Delegates to the embedded editor, so one must be installed.
	 */
	public boolean isEmpty() {
		return(_fOPEGoalEditor.isEmpty());
	}

	public void pefinish(OPDStatusObject statusObject) {
	}

	public void relinquishFocus() {
		if (_fOPEGoalEditor != null)
			_fOPEGoalEditor.relinquishFocus();
		removeKeyListener(this);
	}

	/**
	 * With an editor and focus allowed, focus goes to the editor's focus-listener component if it
	 * has one, else the editor, and the panel itself is not focused. Otherwise the panel takes
	 * focus. Removing and then re-adding the key listener keeps exactly one registration.
	 */
	public void requestFocus() {
		if (_fOPEGoalEditor != null) {
			if (_fGev._fPE._fAuthorMode || enableNonAuthorFocus) {
				if (_fOPEGoalEditor.getFocusListener() != null) {
					_fOPEGoalEditor.getFocusListener().requestFocus();
				} else {
					_fOPEGoalEditor.requestFocus();
				} 
				_fGev.recalcMenus();
				return;
			} else {
				_fOPEGoalEditor.recalcMenus();
			}
		} else {
			_fGev.recalcMenus();
		}
		removeKeyListener(this);
		addKeyListener(this);
		// On the platforms this flag selects, requestFocusInWindow is used instead of
		// requestFocus.
		if (OPPlatformInfo.WorkaroundWindowFocusFight()) {
			super.requestFocusInWindow();
		} else {
			super.requestFocus();
		}
	}

	public void setChangeFF(boolean ff) {
		if (_fOPEGoalEditor != null) {
			_fOPEGoalEditor.setChangeFF(ff);
		}
	}

	public void twiggleSupport(boolean state, StepFace untilStep) {}

	public boolean isFocusStep() {
		return _fGev.getFocusStep() == this;
	}

	public boolean isPremise() {
		return false;
	}

	public StepFace getFocusStep() {
		return null;
	}

	public Class getEditorClass() {
		return null;
	}

	public OPEStepInfo getStepInfo() {
		return(null);
	}
	
	public SupportFace getSupport() {
		return null;
	}

	public void lockFocus() {}

	public void unlockFocus() {}

	public OPDStepInfo createNewRepresentation(String name) throws BeanNotCreatedException {
		return null;
	}

	public OPEEmbeddedEditor installKeyboardAcceptor(OPDStepInfo info) throws BeanNotCreatedException {
		return null;
	}
	
	/**
	 * Every MouseListener callback goes through processMouseEvent, which acts only on press and
	 * release IDs.
	 */
	public void mouseClicked(MouseEvent e) {
		processMouseEvent(e);		
	}

	public void mouseEntered(MouseEvent e) {
		processMouseEvent(e);		
	}

	public void mouseExited(MouseEvent e) {
		processMouseEvent(e);		
	}

	public void mousePressed(MouseEvent e) {
		processMouseEvent(e);		
	}

	public void mouseReleased(MouseEvent e) {
		processMouseEvent(e);		
	}
}
