/*
 * Builds and runs a truth-table editor window: a split pane holds a reference-column BooleTable on
 * the left and a sentence-column BooleTable on the right, with toolbars and a message display
 * above and a status bar below. init must run first, because it reads the AssessmentData from the
 * driver, builds both sides from it and wires one shared table-model listener and one shared
 * selection listener to them. Those listeners keep every truth table padded to the same row count,
 * clear row statuses when cells change, and mirror a single selected cell across both sides. Menu
 * and toolbar commands arrive through actionPerformed, which routes them to column editing,
 * reference building or filling, assessment, font changes, or the text editor that owns focus.
 * Focus is tracked through the FocusHogManager methods so that dialogs and bulk operations can
 * release and restore the focused editor.
 */
package dravezo.boole;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import dravezo.awt.FocusHog;
import dravezo.awt.FocusHogManager;
import dravezo.boole.editor.BooleToolbar;
import dravezo.boole.editor.TextEditor;
import dravezo.boole.entities.AssessmentData;
import dravezo.boole.entities.ExpressionPanelData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.boole.status.TruthTableRowStatusSet;
import dravezo.boole.table.BooleTableModel;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.foltoolbar.FOLToolbar;
import dravezo.proofeditor.StatusBar;
import dravezo.sentential.toolbar.VocabButton;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesModel;
import dravezo.zen.EditorFrame;
import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.proofdriver.OPDStatusObject;

public class BooleEditor extends EditorFrame
	implements FocusHogManager, AdjustmentListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * MUTED_PINK is the same Color instance as PINK, not a separate colour.
	 */
	public static final Color
		PALE_YELLOW = new Color(255,255,185),
		CYAN_GREEN = new Color(0,255,200),
		PINK = new Color(255,207,207),
		MUTED_PINK = BooleEditor.PINK,
		TEAL = new Color(51,153,153),
		MUTED_CYAN = new Color(184,230,230);

	public static final int TOOLBAR_HEIGHT = 80;
	public static final int MESSAGE_HEIGHT = 30;
	/**
	 * Combined height of toolbar and message area: 80 + 30 = 110.
	 */
	public static final int TOP_PANEL_HEIGHT = TOOLBAR_HEIGHT + MESSAGE_HEIGHT;
	
	// Sensible default size for the frame.
	protected static final int lPaneMinSize = 10;
	protected static final int rPaneMinSize = 40;
	protected static final Dimension FRAME_SIZE_MIN = new Dimension(410, 300);
	/**
	 * The initial frame is the minimum size plus 200 by 220, which gives 610 by 520.
	 */
	protected static final int
		d_Width = BooleEditor.FRAME_SIZE_MIN.width + 200,
		d_Height = BooleEditor.FRAME_SIZE_MIN.height + 220;
	public static final Dimension FRAME_SIZE_INITIAL = new Dimension(d_Width, d_Height);
	
	private MessageDisplay _fStatusDisplay;
	
	/**
	 * Set in init from getSaveInfo; supplies the column data for both sides, the evaluation that
	 * reports feedback to the reference side, and the assessment state.
	 */
	protected AssessmentData _fAssessmentData;
	
	// The last status object that was assessed.
	protected OPDStatusObject lastAssessmentStatus;

	/**
	 * Fallback returned by currentFocusHog when no FocusHog is found among the focus owner's
	 * ancestors.
	 */
	private FocusHog _fCurrentFocusHog;
	/**
	 * Remembered by tempRelinquishFocus so that restoreFocus can hand focus back to the same hog.
	 */
	private FocusHog _fSavedFocusHog;
	/**
	 * Last text editor reported through setCurrentFocusedTextEditor; vocabulary-button events are
	 * sent here instead of to the current focus owner.
	 */
	private TextEditor _fCurrentFocusedEditor;
	private FOLToolbar _fFolToolbar;
	private BooleToolbar _fBooleToolbar;
	
	private AssessmentDialog _fDialogAssessment;
	
	protected final MenuItem
		miAddAfter = new MenuItem("Add Column After", new MenuShortcut(KeyEvent.VK_A)),
		miAddBefore = new MenuItem("Add Column Before", new MenuShortcut(KeyEvent.VK_B)),
		miDelete = new MenuItem("Delete Column", new MenuShortcut(KeyEvent.VK_D));
	/**
	 * Has no action listener; its checked state is only read and written through nextByRow and
	 * setNextByRow.
	 */
	protected final CheckboxMenuItem miByRow =
		new CheckboxMenuItem("By Row");
	protected final MenuItem
		miBuildRefs = new MenuItem("Build Reference Columns"),
		miFillRefs = new MenuItem("Fill Reference Columns");
	
	public static final String
		MENU_STRING_TABLE = "Table";
	protected final MenuItem
		miSpecifyAssess = new MenuItem("Specify Assessment"),
		miVerifyAssess = new MenuItem("Verify", new MenuShortcut(KeyEvent.VK_F));
	
	protected BooleTable _fReferenceSide;
	protected BooleTable _fSentenceSide;
	protected StatusBar statusBar;
	
	/**
	 * The selected cell shared by both sides; -1 for row or column means nothing is selected.
	 */
	protected TruthTableModel.Connective selectedConnective;
	protected JTable selectedTable;
	protected int selectedRow = -1;
	protected int selectedColumn = -1;

	/**
	 * Set while refreshSelection pushes the selection into the tables, so the selection events
	 * this causes return early instead of being handled again.
	 */
	private boolean processingSelectionChange;
	
	/**
	 * While true, the shared table-model listener returns at once and does no padding or
	 * refreshing.
	 */
	private boolean addingRows;
	
	/**
	 * Created lazily; each element is a Vector whose first entry is an Integer row, followed by
	 * the objects highlighted in that row.
	 */
	private Vector _fHighlightRows;
	
	private JSplitPane _fTruthtablePane;
	
	/**
	 * Set to true in init only on Windows.
	 */
	protected boolean _fEditorDemandFocus = false;

	public static String REPRESENTATION_NAME = "TruthTable";
	public static final Precondition[] PRECONDITIONS = null;
	
	/**
	 * Keeps both sides at the same vertical scroll position: whichever scrollbar fired, the other
	 * viewport takes its y and keeps its own x. For example, scrolling the sentence side to y =
	 * 120 moves the reference view to y = 120 without changing its horizontal offset.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {		
		if (e.getSource() == _fSentenceSide.getVerticalScrollBar()) {			
			Point sentsOrig = _fSentenceSide.getViewport().getViewPosition();
			Point refsOrig = _fReferenceSide.getViewport().getViewPosition();			
			refsOrig.y = sentsOrig.y;				
			_fReferenceSide.getViewport().setViewPosition(refsOrig);
		} else {
			Point sentsOrig = _fSentenceSide.getViewport().getViewPosition();
			Point refsOrig = _fReferenceSide.getViewport().getViewPosition();			
			sentsOrig.y = refsOrig.y;
			_fSentenceSide.getViewport().setViewPosition(sentsOrig);
		}		
	}

	public void init() {
		if (dravezo.util.OPPlatformInfo.isOSWindows())
			_fEditorDemandFocus = true;

		// Must come first, because both BooleTables below are built from this data.
		_fAssessmentData = (AssessmentData) getSaveInfo();

		this.setSize(FRAME_SIZE_INITIAL);
		this.setLayout(new BorderLayout());

		JPanel topPanel = createTopPanel(this);
		topPanel.setFocusable(false);
		this.add(topPanel, BorderLayout.NORTH);

		_fSentenceSide = new BooleTable(_fAssessmentData.sentenceData(), this);
		_fReferenceSide = new BooleTable(_fAssessmentData.referenceData(), this);
		_fTruthtablePane =
			new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				_fReferenceSide,
				_fSentenceSide);
		// Evaluation feedback from the assessment goes to the reference side.
		_fAssessmentData.evaluation().setFeedbackProvider(_fReferenceSide);
		this.add(_fTruthtablePane, BorderLayout.CENTER);

		// One listener is shared by both sides, so an edit in any truth table pads and refreshes
		// all of them.
		TableModelListener listener = new TableModelListener() {
			public void tableChanged(final TableModelEvent e) {
				//Truth Table tables with BooleTable(s) around them.
				Component[] c = _fReferenceSide.getTruthTables();
				
				//If we are adding rows, return now as any other event
				//processing will be redundant and problematic now
				if (addingRows) {
					return;
				}
				
				//Pad every table to the largest row count
				int max = 0;
				for (int i = 0; i < c.length; i++) {
					BooleTableModel model = (BooleTableModel) ((JTable) c[i]).getModel();
					if (model.getRowCount() > max) {
						max = model.getRowCount();
					}
				}
				c = _fSentenceSide.getTruthTables();
				for (int i = 0; i < c.length; i++) {
					BooleTableModel model = (BooleTableModel) ((JTable) c[i]).getModel();
					if (model.getRowCount() > max) {
						max = model.getRowCount();
					}
				}
				c = _fReferenceSide.getTruthTables();
				for (int i = 0; i < c.length; i++) {
					BooleTableModel model = (BooleTableModel) ((JTable) c[i]).getModel();
					if (model.getRowCount() < max) {
						model.addRows(max - model.getRowCount());
					}
				}
				c = _fSentenceSide.getTruthTables();
				for (int i = 0; i < c.length; i++) {
					BooleTableModel model = (BooleTableModel) ((JTable) c[i]).getModel();
					if (model.getRowCount() < max) {
						model.addRows(max - model.getRowCount());
					}
				}
				
				// Row statuses are cleared only for events naming a real column (0 or more),
				// except column 0 of a TruthTableModel; the rows from first to last are cleared
				// inclusively.
				if (e.getColumn() >= 0 && (!(e.getSource() instanceof TruthTableModel) || e.getColumn() != 0)) {
					for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
						_fSentenceSide.clearRowStatus(i);
					}
				}
				
				//Defer refreshing the display until this event
				//has been processed
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {						
						refreshTruthTables(false);
						refreshDisplay();						
					}
				});
			}
		};
		
		// Resolves which table the event came from by checking row selection models first, then
		// column selection models, with reference tables before sentence tables in each pass.
		ListSelectionListener slistener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (processingSelectionChange) {
					return;
				}
				JTable[] rTables = _fReferenceSide.getTruthTables();
				JTable[] sTables = _fSentenceSide.getTruthTables();
				JTable t = null;
				for (int i = 0; i < rTables.length; i++) {
					if (rTables[i].getSelectionModel() == e.getSource()) {
						t = rTables[i];
						break;
					}
				}
				if (t == null) {
					for (int i = 0; i < sTables.length; i++) {
						if (sTables[i].getSelectionModel() == e.getSource()) {
							t = sTables[i];
							break;
						}
					}
				}
				if (t == null) {
					for (int i = 0; i < rTables.length; i++) {
						if (rTables[i].getColumnModel().getSelectionModel() == e.getSource()) {
							t = rTables[i];
							break;
						}
					}
				}
				if (t == null) {
					for (int i = 0; i < sTables.length; i++) {
						if (sTables[i].getColumnModel().getSelectionModel() == e.getSource()) {
							t = sTables[i];
							break;
						}
					}
				}
				// Events from a model that belongs to none of the tables are ignored.
				if (t == null) {
					return;
				}
				// A selection that is missing either a row or a column leaves the stored selection
				// unchanged.
				if (t.getSelectedRow() == -1 || t.getSelectedColumn() == -1) {
					return;
				}
				BooleEditor.this.setSelectedCell(t, t.getSelectedRow(), t.getSelectedColumn());

				// Mirrors the stored cell into both sides; refreshSelection sets the guard flag,
				// so the events this raises are not handled again.
				BooleEditor.this.refreshSelection();
			}
		};
		_fReferenceSide.setTableModelListener(listener);
		_fSentenceSide.setTableModelListener(listener);
		_fReferenceSide.setSelectionListener(slistener);
		_fSentenceSide.setSelectionListener(slistener);
		// Loads the stored expression panels for each side at index -1 without taking focus or
		// repainting, and then loads their truth-table values.
		_fReferenceSide.addExpressionPanel(-1, _fAssessmentData.referenceData(), null, false, false);
		_fSentenceSide.addExpressionPanel(-1, _fAssessmentData.sentenceData(), null, false, false);
		_fReferenceSide.reloadTruthTableData();
		_fSentenceSide.reloadTruthTableData();
		// Ensures each side has at least one column. When a sentence column will also be added,
		// the new reference column does not take focus, so the sentence column ends up with it.
		boolean addSentence = 1 > _fSentenceSide.getExpressions().length;
		if (1 > _fReferenceSide.getExpressions().length) {
			addReferenceColumn(-1, (!addSentence), true);
		}
		if (addSentence) {
			addSentenceColumn(-1, true, true);
		}
		// The formulas open in the stored Boole Editor Defaults.
		updatePreferences(new BoolePreferencesModel());

		// Created after the tables are built; clearAssessment reads it without a null check, so it
		// must exist before any assessment is cleared.
		statusBar = new StatusBar(false);
		this.add(statusBar, BorderLayout.SOUTH);

		// Reuses bounds from ReuseFrameBounds when it returns some, and otherwise places the frame
		// at its default location.
		Rectangle r = ReuseFrameBounds(this);
		if (null != r) {
			this.setBounds(r);
		} else {
			setInitialFrameLocation();
		}
		// The reference pane receives 30% of any extra width when the split pane is resized.
		this._fTruthtablePane.setResizeWeight(0.3);
		toFront();
		// Re-applies the current bounds through the overridden setBounds, which clamps the frame
		// to its minimum size after every resize.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				BooleEditor.this.setBounds(BooleEditor.this.getBounds());
			}
		});
		// Both scrollbars feed adjustmentValueChanged, which keeps the two sides in step.
		this._fSentenceSide.getVerticalScrollBar().addAdjustmentListener(this);
		this._fReferenceSide.getVerticalScrollBar().addAdjustmentListener(this);

		// Runs after the first layout so that preferred sizes are known. For example, with a
		// sentence width of 500 and a reference width of 300, needed is 810, which stays under the
		// 900 cap. The divider goes at 300, clamped between 30% and 70% of the frame width, which
		// here is 243 to 567.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshExpressions();
				_fSentenceSide.reloadStatusMarks();
				_fStatusDisplay.updateStatus(true);
				Dimension ds = _fSentenceSide.getPreferredSize();
				Dimension dr = _fReferenceSide.getPreferredSize();
				int needed = ds.width + dr.width + 10;
				needed = Math.min(needed, 900);
				if (needed > BooleEditor.this.getSize().width) {
					BooleEditor.this.setSize(needed, BooleEditor.this.getSize().height);
				}
				int pos = dr.width;
				pos = (int) Math.min(0.7 * BooleEditor.this.getSize().width, pos);
				pos = (int) Math.max(0.3 * BooleEditor.this.getSize().width, pos);
				BooleEditor.this._fTruthtablePane.setDividerLocation(pos);
				// Table reloading is deferred one more event cycle, until after the divider has
				// moved.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_fReferenceSide.reloadTables();
					}
				});
				// Called last so that the setup changes above do not mark the document as edited.
				BooleEditor.this.resetDirty();
			}
		});
	}

	/* (non-Javadoc)
	 * @see dravezo.zen.EditorFrame#dravezoBeanUIStart(dravezo.zen.DravezoFace, boolean)
	 */
	public void dravezoBeanUIStart(final DravezoFace face, boolean headLess) {

		// Activity to be done in the AWT update thread.
		SwingUtilities.invokeLater(new Runnable() {
			// Runs on the event thread: removes the splash, reformats the expressions, shows the
			// frame and gives focus to the first sentence text area if there is one.
			public void run() {
				//Remove splash in a platform-specific way, if need be.
				face.disposeSplash();
				refreshExpressions();
				BooleEditor.this.setVisible(true);
				BooleEditor.this.resetDirty();
				if (!face.ifSplashIsShowingToFront())
					BooleEditor.this.toFront();

				if (_fSentenceSide.getExpressions() != null
						&& _fSentenceSide.getExpressions().length > 0)
					_fSentenceSide.getExpressions()[0].getFOLTextArea().requestFocus();
			}
		});
	}
	
	/**
	 * Re-sets each editor's text from its own parser text on both sides, passing true, so every
	 * expression is displayed again from its stored form.
	 */
	protected void refreshExpressions() {
		TextEditor[] editors = _fSentenceSide.getExpressions();
		for (int i = 0; i < editors.length; i++) {
			editors[i].setText(editors[i].getTextForParser(), true);
		}
		editors = _fReferenceSide.getExpressions();
		for (int i = 0; i < editors.length; i++) {
			editors[i].setText(editors[i].getTextForParser(), true);
		}
	}
	
	/**
	 * Stacks the editor toolbar, the FOL toolbar with its vocabulary panel, and the message
	 * display, using one size-10 font. This also creates _fStatusDisplay, which later status
	 * updates rely on.
	 */
	JPanel createTopPanel(ActionListener al) {
		
		Font f = Gestalt.FontNewInstance(Gestalt.FONT_STRING_NAME_LPL, Font.PLAIN, 10);
		
		// createToolbar may be overridden, but whatever it returns must be a BooleToolbar or this
		// cast fails.
		_fBooleToolbar = (BooleToolbar)createToolbar(al, f);
				
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(_fBooleToolbar, BorderLayout.PAGE_START);
		
		_fFolToolbar = new FOLToolbar();
		_fFolToolbar.init(topPanel, al, f);
		_fFolToolbar.addVocabularyPanel(al, f, null);
		_fFolToolbar.setBorder(BorderFactory.createRaisedBevelBorder());
		topPanel.add(_fFolToolbar, BorderLayout.CENTER);
		
		_fStatusDisplay = new MessageDisplay(this);
		topPanel.add(_fStatusDisplay, BorderLayout.PAGE_END);
		
		return topPanel;
	}
	
	/* (non-Javadoc)
	 * @see dravezo.zen.EditorFrame#updatePreferences(dravezo.util.PreferencesModel)
	 */
	public void updatePreferences(PreferencesModel prefs) {
		// Any other preferences model is ignored.
		if (!(prefs instanceof BoolePreferencesModel))
			return;
		BoolePreferencesModel m = (BoolePreferencesModel) prefs;
		// Style is assigned rather than combined, so bold wins when both bold and italic are set:
		// both true gives Font.BOLD alone. The font name comes from the sentence side, the size
		// from the preferences, and the result is applied to both sides.
		int style = Font.PLAIN;
		if (m.getItalic())
			style = Font.ITALIC;
		if (m.getBold())
			style = Font.BOLD;
		if (style == Font.PLAIN)
			style = Font.PLAIN;
		Font f = _fSentenceSide.getTextEditorFont();
		f = new Font(f.getName(), style, m.getFontSize());
		_fSentenceSide.setTextEditorFont(f);
		_fReferenceSide.setTextEditorFont(f);
	}
	
	public Component createToolbar(ActionListener al, Font f) {
		return new BooleToolbar(al, f);
	}
	
	public boolean isProcessingSelectionChange() {
		return processingSelectionChange;
	}
	
	public void setProcessingSelectionChange(boolean b) {
		processingSelectionChange = b;
	}
	
	public void setAddingRows(boolean b) {
		addingRows = b;
	}
	
	// FocusHogManager Implementation
	public boolean requestRelinquishFocus(FocusHog fh) {
		// Clears the remembered hog only when it is the one asking; the request is always granted.
		if (fh == _fCurrentFocusHog)
			_fCurrentFocusHog = null;
		return true;
	}

	/**
	 * A different hog is granted focus only if no hog is current or the current one agrees to give
	 * it up. If no hog ends up current, as when fh is null, the frame takes focus itself, using
	 * requestFocusInWindow on platforms flagged by the workaround. Returns whether fh is now the
	 * current hog.
	 */
	public boolean requestAcquireFocus(FocusHog fh) {
		FocusHog currentFocusHog = currentFocusHog();
		if (fh != currentFocusHog) {
			if (null == currentFocusHog || currentFocusHog.relinquishFocus()) {
				_fCurrentFocusHog = fh;
				currentFocusHog = fh;
			}
		}
		// Make the place holder owner of window focus if no one else has it.
		if (null == currentFocusHog) {

			if (OPPlatformInfo.WorkaroundWindowFocusFight())
				BooleEditor.super.requestFocusInWindow();
			else
				BooleEditor.super.requestFocus();
		}
		return (fh == currentFocusHog);
	}

	/**
	 * Walks up from the permanent focus owner, including the owner itself, and returns the first
	 * FocusHog found; if there is none, falls back to the remembered hog.
	 */
	public FocusHog currentFocusHog() {
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focusOwner = kfm.getPermanentFocusOwner();
		// Search parents of permanent focus owner for an instance of
		// FocusHog.
		while (null != focusOwner) {
			if (focusOwner instanceof FocusHog) {
				return (FocusHog) focusOwner;
			}
			focusOwner = focusOwner.getParent();
		}
		return _fCurrentFocusHog;
	}

	/**
	 * Has no effect; getFocusHogManager always returns this frame.
	 */
	public void setFocusHogManager(FocusHogManager newMgr) {
	}

	public FocusHogManager getFocusHogManager() {
		return this;
	}

	/**
	 * Pairs with restoreFocus: the current hog is saved before it gives up focus, so a dialog or
	 * bulk operation can run and focus can be handed back afterwards.
	 */
	public void tempRelinquishFocus() {
		_fSavedFocusHog = currentFocusHog();
		if (null != _fSavedFocusHog)
			_fSavedFocusHog.relinquishFocus();
	}
	
	public void restoreFocus() {
		if (null != _fSavedFocusHog)
			_fSavedFocusHog.acquireFocus();
	}
	
	public void setCurrentFocusedTextEditor(TextEditor editor) {
		_fCurrentFocusedEditor = editor;
	}
	
	public BooleTable getReferenceSide() {
		return _fReferenceSide;
	}
	
	public BooleTable getSentenceSide() {
		return _fSentenceSide;
	}
	
	/**
	 * Only records the cell; refreshSelection pushes it into the tables.
	 */
	public void setSelectedCell(JTable table, int row, int column) {
		selectedTable = table;
		selectedRow = row;
		selectedColumn = column;
	}
	
	public int getSelectedRow() {
		return selectedRow;
	}
	
	/**
	 * The guard flag stays set while both sides apply the selection, so the shared listener
	 * ignores the events this causes. Scrolling to the cell is deferred until the selection change
	 * has been processed. With a null table, only the two selectCell calls run.
	 */
	public void refreshSelection() {
		setProcessingSelectionChange(true);
		_fReferenceSide.selectCell(selectedTable, selectedRow, selectedColumn);
		_fSentenceSide.selectCell(selectedTable, selectedRow, selectedColumn);
		if (selectedTable != null) {
			selectedTable.requestFocus();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Rectangle rect = selectedTable.getCellRect(selectedRow, selectedColumn, false);
					selectedTable.scrollRectToVisible(rect);
				}
			});
		}
		setProcessingSelectionChange(false);
	}
	
	public void setSelectedConnective(TruthTableModel.Connective c) {
		selectedConnective = c;
	}
	
	public TruthTableModel.Connective getSelectedConnective() {
		return selectedConnective;
	}
	
	/**
	 * For a row status set, when the check-mark status is none of 0, -3 or 1, a new parent status
	 * with code -1 is built from the cached assessment summary. That parent is remembered as
	 * lastAssessmentStatus so that clearAssessment can detach it later. The object is then passed
	 * to the status bar if one exists.
	 */
	public void setStatusObject(OPDStatusObject s) {
	 	int status = _fStatusDisplay.getAssessmentStatus()._fCheckMarkStatus;			
		if (s instanceof TruthTableRowStatusSet) {
			/*
			 * A case where this is important is when the last assessment made is
			 * still valid and this was a flawless execution boole. In this case
			 * we don't keep this status set from being displayed by making it's
			 * parent status the last assessment performed.
			 */
			TruthTableRowStatusSet r = (TruthTableRowStatusSet)s;
			if (status != 0 &&
					status != -3 &&
					status != 1) {
				lastAssessmentStatus =
					new OPDStatusObject(-1, 
							_fStatusDisplay.getCachedAssessmentSummary(), _fStatusDisplay.getCachedAssessmentSummary());
					r.setParentStatus(lastAssessmentStatus);
			}
		}
		if (statusBar != null)
			statusBar.setStatusObject(s);
	}
	
	public void clearRowStatus(int row) {
		_fSentenceSide.clearRowStatus(row);
		_fSentenceSide.clearStatus();
		clearAssessment();
	}
	
	public AssessmentData assessmentData() {
		return _fAssessmentData;
	}
	
	/**
	 * The null checks let this run before init has built either side.
	 */
	public void refreshTruthTables(boolean columnsChanged) {
		if (_fReferenceSide != null) {
			_fReferenceSide.refreshTruthTables(columnsChanged);
		}
		if (_fSentenceSide != null) {
			_fSentenceSide.refreshTruthTables(columnsChanged);
		}
	}

	public void refreshDisplay() {
		refreshDisplay(null);
	}
	
	/**
	 * The selection is refreshed first; then every truth table on both sides is repainted except
	 * ignore, which may be null to repaint them all.
	 */
	public void refreshDisplay(JTable ignore) {
		this.refreshSelection();
		Component[] c = _fReferenceSide.getTruthTables();
		for (int i = 0; i < c.length; i++) {
			if (c[i] != ignore) {
				c[i].repaint();
			}
		}
		c = _fSentenceSide.getTruthTables();
		for (int i = 0; i < c.length; i++) {
			if (c[i] != ignore) {
				c[i].repaint();
			}
		}
		super.refreshDisplay();	
	}
		
	/**
	 * Copies the row vectors into an array in insertion order; each element starts with its
	 * Integer row, followed by the highlighted objects.
	 */
	public Vector [] getHighlightRows()
	{
		Vector hiliteArray [] = new Vector[OPCodingHelper.size(_fHighlightRows)];
		for (int h=0; h < hiliteArray.length; ++h)
			hiliteArray[h] = (Vector) _fHighlightRows.elementAt(h);
		return hiliteArray;
	}

	public void removeAllHighlightRows()
	{
		if (null != _fHighlightRows)
			_fHighlightRows.removeAllElements();
	}

	/** add row,obj to current highlighted rows list.
	 *  cannot add a duplicate row,obj pair, silently ignored */
	public void addHighlightRow(int newRow, Object obj, boolean removeAllFirst)
	{
		// For example, adding (3, a) and then (3, b) yields the single entry [3, a, b]; adding (3,
		// a) again changes nothing. Matching uses identity or equals, so a null object is stored
		// only once per row.
		if (removeAllFirst)
			removeAllHighlightRows();
		if (null == _fHighlightRows)
			_fHighlightRows = new Vector(2,2);
		Integer hiliteThis = new Integer(newRow);
		int rowCount = _fHighlightRows.size();
		for (int r = 0; r < rowCount; ++r)
		{
			Vector cellVector = (Vector) _fHighlightRows.elementAt(r);
			if (hiliteThis.equals(cellVector.firstElement()))
			{ // have a cellVector for this row, add obj if not present
				int cellCount = cellVector.size();
				for (int c = 0; c < cellCount; ++c)
				{
					if ((obj == cellVector.elementAt(c)) ||
						((null != obj) && (obj.equals(cellVector.elementAt(c)))))
						return;
				}
				cellVector.addElement(obj);
				return;
			}
		}
		Vector cellVector = new Vector(1,2);
		cellVector.addElement(hiliteThis);
		cellVector.addElement(obj);
		_fHighlightRows.addElement(cellVector);
	}
	
	public boolean nextByRow() {
		return miByRow.getState();
	}
	
	public void setNextByRow(boolean newByRow) {
		miByRow.setState(newByRow);
	}

	/**
	 * Iterates from the last column down, so removing a panel never shifts an index that is still
	 * to be visited.
	 */
	public void deleteEmptyReferenceColumns() {
		TextEditor[] refExp = _fReferenceSide.getExpressions();
		for (int e = refExp.length - 1; e >= 0; e--) {
			if (refExp[e].isEmpty())
				_fReferenceSide.removeExpressionPanel(e, false, false);
		}
	}
	
	/**
	 * The generated panel is added only when it holds at least one expression; empty reference
	 * columns are then removed. Focus is restored whether or not anything was added.
	 */
	protected void buildReferenceColumns() {
		tempRelinquishFocus();
		ExpressionPanelData panelData = _fAssessmentData.generateReferenceColumns(_fReferenceSide);
		if (0 < panelData.expressionVector().size()) {
			_fReferenceSide.addExpressionPanel(-1, panelData, null, true, false);
			deleteEmptyReferenceColumns();
			repaintTables();
		}
		restoreFocus();
	}
	
	/**
	 * The current hog releases focus first, so the new column at index at can take focus when
	 * getFocus is true.
	 */
	public void addReferenceColumn(int at, boolean getFocus, boolean doRepaint) {
		FocusHog currentFocusHog = currentFocusHog();
		if (null != currentFocusHog)
			currentFocusHog.relinquishFocus();
		referenceBooleTable().addExpressionPanel(at, null, "", getFocus, doRepaint);		
	}
	
	public void addSentenceColumn(int at, boolean getFocus, boolean doRepaint) {
		FocusHog currentFocusHog = currentFocusHog();
		if (null != currentFocusHog)
			currentFocusHog.relinquishFocus();		
		sentenceBooleTable().addExpressionPanel(at, null, "", getFocus, doRepaint);
	}

	/**
	 * A selected sentence column is deleted in preference to a selected reference column; nothing
	 * happens if neither side has a selected table.
	 */
	public void deleteColumn() {
		if (_fSentenceSide.getSelectedTableIndex() >= 0) {
			_fSentenceSide.removeExpressionPanel(_fSentenceSide.getSelectedTableIndex(),
					true, true);
		} else if (_fReferenceSide.getSelectedTableIndex() >= 0) {
			_fReferenceSide.removeExpressionPanel(_fReferenceSide.getSelectedTableIndex(),
					true, true);
		}		
	}
	
	/**
	 * Adds a P menu shortcut to the print item only when the superclass created that item.
	 */
	protected Menu setupMenuFile(Menu useMenu) {
		useMenu = super.setupMenuFile(useMenu);
		if (null != _fMiFilePrint)
			_fMiFilePrint.setShortcut (new MenuShortcut (KeyEvent.VK_P));
		return useMenu;
	}

	/* (non-Javadoc)
	 * @see dravezo.zen.EditorFrame#printMe(java.awt.PrintJob)
	 */
	protected void printMe(PrintJob printJob) {
		//Get graphics
		if (null != printJob) {
	      Font printFont = Gestalt.FontNewInstanceOP("Font-FOL_PRINT",Font.PLAIN,8);
	      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(printFont);
	      Graphics g = OPPlatformInfo.PrintJobGetGraphics(printJob);
	      g.setFont(printFont);	      
	      String timestamp = (new Date()).toString();
	      fm = g.getFontMetrics();
	      int lineHeight = fm.getHeight();
	      g.drawString(_fDravezo.getTitle() + "   " +
	      		"(" + timestamp + ")" ,0, lineHeight);
	      //Shift down two lines
	      g.translate(0, 2 * lineHeight);
		  _fTruthtablePane.print(g);
	      g.dispose();
	      printJob.end();
		}
	}

	/* (non-Javadoc)
	 * @see dravezo.zen.EditorFrame#setupMenuEdit(java.awt.Menu)
	 */
	protected Menu setupMenuEdit(Menu useMenu) {
		// Scans from the bottom and removes every item labelled Undo or Redo, noting the lowest
		// index removed. It then removes one more item: the one that has moved into that position,
		// which is the item that followed the removed entries. The By Row checkbox is added after
		// a separator.
		useMenu = super.setupMenuEdit(useMenu);
		int lastRemoved = -1;
		for (int i = useMenu.getItemCount() - 1; 0 <= i; --i) {
			String miLabel = useMenu.getItem(i).getLabel();
			if (null != miLabel 
					&& (("Undo".equals(miLabel) || "Redo".equals(miLabel)))) {
				lastRemoved = i;
				useMenu.remove(lastRemoved);
			}
		}
		if (0 <= lastRemoved)
			useMenu.remove(lastRemoved);
		useMenu.addSeparator();
		addMenuItem(useMenu, miByRow, null);
		return useMenu;
	}

	/**
	 * Builds the Table menu with this frame as the listener for every item, adds it to the menu
	 * bar, and then lets the superclass set up the Window menu.
	 */
	protected Menu setupMenuWindow(Menu useMenu) {
		Menu menuTable = new Menu(MENU_STRING_TABLE);
		addMenuItem(menuTable, miAddBefore, this);
		addMenuItem(menuTable, miAddAfter, this);
		addMenuItem(menuTable, miDelete, this);
		menuTable.addSeparator();
		addMenuItem(menuTable, miBuildRefs, this);
		addMenuItem(menuTable, miFillRefs, this);
		menuTable.addSeparator();
		addMenuItem(menuTable, miSpecifyAssess, this);
		menuTable.addSeparator();
		addMenuItem(menuTable, miVerifyAssess, this);
		_fMenubar.add(menuTable);
		return super.setupMenuWindow(useMenu);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Commands act on the permanent focus owner, except vocabulary-button events, which go to
		// the last recorded text editor, since clicking the button may have moved focus.
		KeyboardFocusManager kfm =
			KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focusOwner = kfm.getPermanentFocusOwner();
		if (e.getSource() instanceof VocabButton) {
			focusOwner = _fCurrentFocusedEditor;
		}
		// Vocabulary events are always consumed here; the text is inserted only when the target is
		// a TextEditor and the item is an FOL text element.
		if (e instanceof VocabularyEvent) {
			VocabularyItem vi = ((VocabularyEvent) e).vocabItem;
			if (focusOwner instanceof TextEditor
				&& vi instanceof FOLTextElement)
				((TextEditor) focusOwner).insertText((FOLTextElement) vi);
			return;
		}
		String command = e.getActionCommand();
		// Each command matches either a toolbar command string or the action command of the
		// matching menu item.
		if ("Delete Column".equals(command)
			|| miDelete.getActionCommand().equals(command))
			deleteColumn();
		else if (
			"Verify Assess".equals(command)
				|| miVerifyAssess.getActionCommand().equals(command)) {
			_fSentenceSide.checkAssessment(_fAssessmentData);
			_fStatusDisplay.updateStatus(true);
			this.proofDirty(true);
			this.repaintStatus();
		} else if (
			"Build Ref Cols".equals(command)
				|| miBuildRefs.getActionCommand().equals(command)) {
			buildReferenceColumns();
		} else if (
			"Fill Ref Cols".equals(command)
				|| miFillRefs.getActionCommand().equals(command)) {
			// Filling goes ahead without asking when no reference column has content; otherwise it
			// goes ahead only when the dialog returns 1. Focus is restored only on the cancel
			// path.
			boolean goAhead = false;
			int countNonEmpty =
				TruthColumnData.countNonEmpty(_fAssessmentData.referenceData().getTruthColumnData());
			goAhead = 0 >= countNonEmpty;
			tempRelinquishFocus();
			if (!goAhead)
				goAhead =
					1
						== doTwoButtonDialog(
								1,
							"Fill Reference Columns",
							"You have "
								+ BooleTable.pluralNumberString(
									"non-empty reference column",
									countNonEmpty)
								+ ".\nFilling will overwrite your column values.",
							"  Cancel  ",
							"Overwrite");
			if (goAhead) {
				deleteEmptyReferenceColumns();
				_fAssessmentData.fillReferenceColumns();
				clearAssessment();
				_fReferenceSide.reloadTruthTableData();
				_fReferenceSide.getTruthTablePanel().invalidate();
				repaintTables();
			} else
				restoreFocus();
		} else if (
			"Assessment".equals(command)
				|| miSpecifyAssess.getActionCommand().equals(command)) {
			doAssessmentDialog();
		} else if (
			command.equals(miAddAfter.getActionCommand())
				|| command.equals(miAddBefore.getActionCommand())) {
			// A focused text area is mapped to its editor, and that editor's position among a
			// side's panels gives the insert index. For example, a focused third reference column
			// (index 2) gives 2 for before and 3 for after. The reference side is searched first,
			// and the sentence side only if nothing was found there.
			if (null != focusOwner) {
				if (focusOwner instanceof TextEditor.FOLTextAreaVetoable) 
					focusOwner = ((TextEditor.FOLTextAreaVetoable)focusOwner).getEditor();
				boolean before = command.equals(miAddBefore.getActionCommand());
				int at = -1;
				Component[] c = referenceBooleTable().getSentenceTable().getComponents();
				for (int i = 0; i < c.length; i++) {
					if (c[i] == focusOwner) {
						at = i;
						break;
					}
				}
				if (0 <= at)
					addReferenceColumn((before ? at : 1 + at), true, true);
				if (0 <= at)
					return;
				at = -1;
				c = sentenceBooleTable().getSentenceTable().getComponents();
				for (int i = 0; i < c.length; i++) {
					if (c[i] == focusOwner) {
						at = i;
						break;
					}
				}
				if (0 <= at)
					addSentenceColumn((before ? at : 1 + at), true, true);
			}
		} else if (EditorFrame.isActionClipboard(e) 
				&& focusOwner instanceof ActionListener) {
			/* force cut copy paste clear events to go to focused text editor */
			((ActionListener) focusOwner).actionPerformed(e);
		} else if (command.equals("PlainTextStyle")) {
			Font f = _fSentenceSide.getTextEditorFont();
			f = new Font(f.getName(), Font.PLAIN, f.getSize());
			_fSentenceSide.setTextEditorFont(f);
			_fReferenceSide.setTextEditorFont(f);
		} else if (command.equals("DecreaseTextSize")) {
			// Steps down by 2 points with a floor of 6: a 7-point font becomes 6, not 5.
			Font f = _fSentenceSide.getTextEditorFont();
			f = new Font(f.getName(), f.getStyle(), Math.max(6,f.getSize() - 2));
			_fSentenceSide.setTextEditorFont(f);
			_fReferenceSide.setTextEditorFont(f);
		} else if (command.equals("IncreaseTextSize")) {
			// Steps up by 2 points with a ceiling of 36: a 35-point font becomes 36.
			Font f = _fSentenceSide.getTextEditorFont();
			f = new Font(f.getName(), f.getStyle(), Math.min(36, f.getSize() + 2));
			_fSentenceSide.setTextEditorFont(f);
			_fReferenceSide.setTextEditorFont(f);
		} else if (command.equals("ToggleItalicTextStyle")) {
			Font f = _fSentenceSide.getTextEditorFont();
			// The italic bit is tested before it is added or subtracted, so bold is kept and the
			// style value never goes out of range.
			if ((f.getStyle() & Font.ITALIC) == 0) {
				f = new Font(f.getName(), f.getStyle() + Font.ITALIC, f.getSize());
			} else {
				f = new Font(f.getName(), f.getStyle() - Font.ITALIC, f.getSize());
			} 
			_fSentenceSide.setTextEditorFont(f);
			_fReferenceSide.setTextEditorFont(f);
		} else if (command.equals("ToggleBoldTextStyle")) {
			Font f = _fSentenceSide.getTextEditorFont();
			// The same bit test keeps italic when bold is toggled.
			if ((f.getStyle() & Font.BOLD) == 0) {
				f = new Font(f.getName(), f.getStyle() + Font.BOLD, f.getSize());
			} else {
				f = new Font(f.getName(), f.getStyle() - Font.BOLD, f.getSize());
			} 
			_fSentenceSide.setTextEditorFont(f);
			_fReferenceSide.setTextEditorFont(f);
		} else {
			super.actionPerformed(e);
		}
	}

	/////////////////////  save related methods  /////////////////////////

	public Object getSaveInfo() {
		// The assessment data is owned by the driver; init casts this result to AssessmentData.
		return _fDriver.getSaveInfo();
	}

	/**
	 * Column values are copied into the stored data before each model is refreshed; the pad
	 * argument is not used.
	 */
	public void aboutToSave(boolean pad) {
		_fReferenceSide.storeTruthColumnData();
		_fSentenceSide.storeTruthColumnData();
		_fReferenceSide.refreshModel();
		_fSentenceSide.refreshModel();
	}

	public void close() {
		// The focused editor is released before the frame closes.
		FocusHog fh = currentFocusHog();
		if (null != fh)
			fh.relinquishFocus();
		super.close();
	}

	/**
	 * The toolbar and the driver are told first and then dropped, so repeated calls skip them.
	 */
	public void closingRepresentation() {
		if (null != _fFolToolbar) {
			_fFolToolbar.closingRepresentation();
			_fFolToolbar = null;
		}
		if (_fDriver instanceof Boole) {
			((Boole)_fDriver).closingRepresentation();
			_fDriver = null;
		}
		super.closingRepresentation();
	}

	public void windowActivated(WindowEvent e) {
		super.windowActivated(e);
	}

	/**
	 * Never smaller than 410 by 300, and never smaller than the superclass minimum.
	 */
	public Dimension getMinimumSize() {
		Dimension minSize = super.getMinimumSize();
		minSize.width = Math.max(BooleEditor.FRAME_SIZE_MIN.width, minSize.width);
		minSize.height = Math.max(BooleEditor.FRAME_SIZE_MIN.height, minSize.height);
		return minSize;
	}

	/**
	 * Every bounds change, including the resize listener's, is clamped: a request for 300 by 200
	 * becomes at least 410 by 300.
	 */
	public void setBounds(int x, int y, int w, int h) {
		Dimension minSize = this.getMinimumSize();
		w = Math.max(minSize.width, w);
		h = Math.max(minSize.height, h);
		super.setBounds(x, y, w, h);
	}
	
	public void windowDeactivated(WindowEvent e) {
		super.windowDeactivated(e);
	}
	
	/**
	 * For a pad titled "Exercise 2.1" the result is "Table 2.1"; any other title without a leading
	 * "Table " gets one, so "Notes" becomes "Table Notes", and "Table 3" is returned unchanged.
	 */
	public String getDefaultName() {
		String ss = _fDravezo.getTitle();
		if (_fDravezo.isPad()
			&& 0 == ss.indexOf("Exercise "))
			return ("Table " + ss.substring("Exercise ".length()));
		if (0 != ss.indexOf("Table "))
			return ("Table " + ss);
		return ss;
			
	}
	
	public BooleTable referenceBooleTable() {
		return _fReferenceSide;
	}
	
	public BooleTable sentenceBooleTable() {
		return _fSentenceSide;
	}
	
	/**
	 * Relies on reference expressions and truth tables sharing the same indexes. For each parsed
	 * reference formula, column 0 of the given row is read: "T" gives true, "F" gives false, and
	 * any other value or a row past the end gives null. The key is the formula's Unicode text, so
	 * a later column with the same formula replaces an earlier one.
	 */
	public HashMap<String, Boolean> getAtomicTruthValues(int row) {
		HashMap<String, Boolean> truthValues = new HashMap<String, Boolean>();
		TextEditor[] t = _fReferenceSide.getExpressions();
	
		Component[] c = _fReferenceSide.getTruthTables();
		for (int i = 0; i < t.length; i++) {
			OPFormula f = t[i].parsedFormula();
			if (f != null) {
				JTable table = (JTable)c[i];
				String s = null;
				if (row < table.getRowCount()) {
					s = (String)table.getValueAt(row, 0);
				}
				Boolean b;
				if (s == null) {
					b = null;
				} else if (s.equals("T")) {
					b = new Boolean(true); 
				} else if (s.equals("F")) {
					b = new Boolean(false);
				} else {
					b = null;
				}		
				truthValues.put(f.toUnicode(), b);
			}
		}
		return truthValues;	
	}
	
	/**
	 * The assessment panel is reused when possible and placed in a modal dialog. Confirming hides
	 * the dialog, saves the settings, refreshes the status and clears the current assessment;
	 * cancelling only hides it.
	 */
	public void doAssessmentDialog() {
		_fDialogAssessment = AssessmentDialog.sReUse(_fDialogAssessment, _fAssessmentData, this, "Your Assessment", true);
		_fDialogAssessment.setVisible(true);
		final JDialog f = new JDialog(this, "Your Assessment", true);
		_fDialogAssessment.setConfirmActionListener( 
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e) 
					{
						f.setVisible(false);
						_fDialogAssessment.saveSettings();
						_fStatusDisplay.updateStatus(true);
						clearAssessment();
						proofDirty(true);
						repaintStatus();
					}
				}
			);
		_fDialogAssessment.setCancelActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					f.setVisible(false);
				}
			}
		);
		f.add(_fDialogAssessment);
		f.setResizable(false);
		f.pack();
		f.setVisible(true);
		_fStatusDisplay.updateStatus(true);
	}
	
	public void repaintStatus() {
		_fStatusDisplay.validate();
		_fStatusDisplay.repaint();
	}
	
	/**
	 * Validates before repainting each side so that added or removed columns are laid out before
	 * they are drawn, then refreshes the status display.
	 */
	public void repaintTables() {
		_fReferenceSide.validate();
		_fReferenceSide.repaint();
		_fSentenceSide.validate();
		_fSentenceSide.repaint();
		repaintStatus();		
	}
	
	/**
	 * Marks the document dirty and repaints the status only when the data reports that something
	 * was cleared. A row status set still parented to the last assessment summary is detached, and
	 * the status object is then re-applied, which may attach a new parent depending on the updated
	 * check-mark status.
	 */
	public void clearAssessment()
	{
		this.proofDirty(true);
		if (_fAssessmentData.clearAssessment()) {
			this.repaintStatus();
		}
		_fStatusDisplay.updateStatus(false);
		OPDStatusObject o = statusBar.getStatusObject();
		if (o instanceof TruthTableRowStatusSet) {
			TruthTableRowStatusSet r = (TruthTableRowStatusSet)o;
			if (lastAssessmentStatus == r.getParentStatus()) {
				r.setParentStatus(null);
			}
		}
		this.setStatusObject(statusBar.getStatusObject());
	}

	//Returns text name of a tool in a non-English locale.
	//Returns null here; override in a descendant class if localization is desired.
	public String getExternalRepName(final String idCharSequ)
		{ return null; }

}
