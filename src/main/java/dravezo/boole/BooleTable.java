/*
 * Displays and checks one side of a truth-table exercise, either the reference side or the
 * sentence side. A header row holds one TextEditor per expression, and below it sits a row of
 * JTables, each wrapped in a JTableWrapper. The editor and the table for the same expression are
 * inserted at the same index in their two panels, so index-based methods such as
 * getSelectedTableIndex, removeExpressionPanel and reloadStatusMarks rely on that alignment. Key
 * bindings on each table write T, F or blank and move the selection through the owning
 * BooleEditor, and valueChanged reports each selection back to it. checkAssessment stores both
 * sides' cells into panel data, then checks completeness on the reference side and row-by-row
 * correctness here; giveFeedback turns evaluation problems into dialogs.
 */
package dravezo.boole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import dravezo.awt.DialogFactory;
import dravezo.awt.FOLText;
import dravezo.awt.FocusHog;
import dravezo.boole.editor.TextEditor;
import dravezo.boole.entities.AssessmentData;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.ExpressionPanelData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.boole.status.TruthTableRowStatusSet;
import dravezo.boole.table.BooleTableModel;
import dravezo.boole.table.BooleTableModelUtilities;
import dravezo.boole.table.JTableWrapper;
import dravezo.boole.table.SentenceTableModel;
import dravezo.boole.table.TruthTableCellEditor;
import dravezo.boole.table.TruthTableCellRenderer;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.FOLString;
import dravezo.proofeditor.StatusObject;
import dravezo.sentential.SententialDocument;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * Listens to the row and column selection models of its own tables through valueChanged, and to
 * mouse clicks on the sentence header panel.
 */
public class BooleTable extends JScrollPane implements FeedbackProvider, ListSelectionListener, MouseListener
{	
	private static final long serialVersionUID = 1L;

	/**
	 * When true, a click or selection shows the status object held in column 0 of the selected
	 * row; when false it shows the aggregated rowStatuses set instead.
	 */
	public static boolean enableSingleRowStatusDisplay = false;
	/**
	 * Separates a dialog's explanatory text from the sentence quoted beneath it.
	 */
	public static final String NEWLINE_AND_INDENT = "\n\n    ";
	/**
	 * Table-level status codes; setStatus maps them to icons: UNKNOWN shows a query mark,
	 * INCORRECT, COMPLETE, CORRECT and EXTRA_ROWS show a cross, DONE shows a check mark, and
	 * UNTESTED shows an empty icon.
	 */
	public static final int TABLE_STATUS_UNKNOWN				= 0x0;
	public static final int TABLE_STATUS_INCORRECT			= 0x1;		// checked and incorrect
	public static final int TABLE_STATUS_CORRECT				= 0x2;		// checked all rows
	public static final int TABLE_STATUS_COMPLETE			= 0x3;		// not checked, but complete
	public static final int TABLE_STATUS_DONE				= 0x4;	
	public static final int TABLE_STATUS_EXTRA_ROWS			= 0x5;		// complete and checked, but has extra rows							
	public static final int TABLE_STATUS_UNTESTED			= 0x6;
	
	/**
	 * Shared by every instance because they are static; setStatus only swaps which one the status
	 * label shows.
	 */
	public static ImageIcon UNKNOWN_ICON = new ImageIcon(StatusObject.QUERYMARK_URL);
	public static ImageIcon INCORRECT_ICON = new ImageIcon(StatusObject.CROSSMARK_URL);
	public static ImageIcon CORRECT_ICON = new ImageIcon(StatusObject.CHECKMARK_URL);
	
	/**
	 * The same renderer and editor instance is assigned to every column of every table by
	 * refreshTruthTables.
	 */
	protected TruthTableCellRenderer ttCellRenderer;
	protected TruthTableCellEditor ttCellEditor;
	protected JPanel _fSentencePanel;
	protected JPanel _fTruthTablePanel;
	protected JLabel _fStatusLabel;
	protected final BooleEditor _fBooleEditor;
	protected final ExpressionPanelData _fExpPanelData;
	/**
	 * Created lazily by checkRow(int), so it is null until the first row check; the click handler
	 * and valueChanged pass it to the editor even while it is still null.
	 */
	protected TruthTableRowStatusSet rowStatuses;
	/**
	 * Both listeners are read only when a table is created in addTextEditor, so setting one
	 * afterwards does not reach existing tables.
	 */
	protected TableModelListener modelListener;
	protected ListSelectionListener selectionListener;
	protected JTable lastSelectedTable;
	/**
	 * Updated in valueChanged only when a row is selected; they keep -1 until then.
	 */
	protected int lastSelectedRow = -1;
	protected int lastSelectedColumn = -1;
	/**
	 * Last code given to setStatus; it starts at 0, which equals TABLE_STATUS_UNKNOWN.
	 */
	private int status;

	public BooleTable(ExpressionPanelData expPanelData, BooleEditor booleEditor)
	{
		// The two ints are JScrollPane's vertical and horizontal scroll-bar policies; only the
		// vertical policy differs between the reference side and the sentence side.
		super((expPanelData.isReferenceSide() ? 21 : 22),
			  32);
		ttCellRenderer = new TruthTableCellRenderer(this);
		ttCellEditor = new TruthTableCellEditor(new JTextField(1));
		_fExpPanelData = expPanelData;
		_fBooleEditor = booleEditor;
		// Registers this table as the feedback provider of the panel's evaluation, which is how
		// giveFeedback gets called.
		_fExpPanelData.evaluation().setFeedbackProvider(this);
		if(!_fExpPanelData.isReferenceSide())
		{
			JComponent upperRightCorner = new JPanel();
			upperRightCorner.setOpaque(true);
			upperRightCorner.setEnabled(false);
			setCorner("UPPER_RIGHT_CORNER", upperRightCorner);
		}
		// The reference side aligns its editors and tables to the right and the sentence side to
		// the left; the same orientation is used for both panels so columns stay under their
		// editors.
		int orient = _fExpPanelData.isReferenceSide()  ? FlowLayout.RIGHT : FlowLayout.LEFT;
		_fTruthTablePanel = new JPanel(new FlowLayout(orient, 0, 0));
		_fTruthTablePanel.setBackground(Color.white);

		// fixed-size label that shows the table's status icon
		_fStatusLabel = new JLabel(new ImageIcon())
		{
			public Dimension getMinimumSize()	{ return new Dimension(20, 20); }
			public Dimension getMaximumSize()	{ return new Dimension(20, 20); }
			public Dimension getPreferredSize()	{ return new Dimension(20, 20); }
		};
		// Horizontal gap between the expression editors, which differs by side.
		int spacing = expPanelData.isReferenceSide() ? 5 : 23;
		_fSentencePanel = new JPanel(new FlowLayout(orient, spacing, 0));
		_fSentencePanel.setBackground(Color.white);
		_fSentencePanel.addMouseListener(this);
		spacing = expPanelData.isReferenceSide() ? 10 : 5;
		JPanel sentPanel = new JPanel(new FlowLayout(orient, spacing, 0));
		// Only the sentence side shows a status icon in front of its editors.
		if(!expPanelData.isReferenceSide()) 
			sentPanel.add(_fStatusLabel);
		sentPanel.add(_fSentencePanel);
		sentPanel.setBackground(Color.white);
		JPanel truthPanel = new JPanel(new BorderLayout());
		truthPanel.add(_fTruthTablePanel, BorderLayout.CENTER);
		// The filler widths pad the tables horizontally; they differ by side because only the
		// sentence header starts with the status label.
		if(!expPanelData.isReferenceSide())
		{
			JLabel filler = new JLabel("     ");
			filler.setPreferredSize(new Dimension(37, 1));
			filler.setMinimumSize(new Dimension(37, 1));
			filler.setBackground(Color.white);
			filler.setOpaque(true);
			truthPanel.add(filler, BorderLayout.WEST);
		}
		else
		{
			JLabel filler = new JLabel("  ");
			filler.setPreferredSize(new Dimension(18, 1));
			filler.setMinimumSize(new Dimension(18, 1));
			filler.setBackground(Color.white);
			filler.setOpaque(true);
			truthPanel.add(filler, BorderLayout.EAST);			
			filler = new JLabel("    ");
			filler.setBackground(Color.white);
			filler.setOpaque(true);
			truthPanel.add(filler, BorderLayout.WEST);			
		}
		// As the column header, the editor row scrolls horizontally with the tables but stays in
		// place when they scroll vertically.
		setColumnHeaderView(sentPanel);
		setViewportView(truthPanel);
		setViewportBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black));
		_fBooleEditor.refreshTruthTables(true);
	}
	
	/**
	 * Takes effect only for tables added after this call.
	 */
	public void setTableModelListener(TableModelListener listener)
	{
		modelListener = listener;
	}
	
	public void setSelectionListener(ListSelectionListener listener)
	{
		selectionListener = listener;
	}
	
	// the selected row of the first table that has one
	// -1 means no row is selected (but some table might be selected, but that could
	// be a table with zero rows)
	public int getSelectedRow()
	{
		JTable[] c = getTruthTables();
		for(int j = 0; j < c.length; j++) 
		{
			JTable t = c[j];
			if(t.getSelectedRow() >= 0)
				return t.getSelectedRow();
		}
		return -1;
	}

	/**
	 * Uses the same first-table-with-a-selected-row rule as getSelectedRow and returns null when
	 * no table has one.
	 */
	public JTable getSelectedTable()
	{
		JTable[] c = getTruthTables();
		for(int j = 0; j < c.length; j++) 
		{
			JTable t = c[j];
			if(t.getSelectedRow() >= 0)
				return t;
		}
		return null;		
	}

	/**
	 * The returned index is valid both for getTruthTables and for getExpressions, because the two
	 * panels are kept in the same order.
	 */
	public int getSelectedTableIndex()
	{
		JTable[] c = getTruthTables();
		for(int j = 0; j < c.length; j++) 
		{
			JTable t = c[j];
			if(t.getSelectedRow() >= 0)
				return j;
		}
		return -1;		
	}
	
	/**
	 * All editors share the first editor's font; the default editor font is used only while there
	 * are no editors yet.
	 */
	public Font getTextEditorFont()
	{
		if(getExpressions().length <= 0)
			return TextEditor.TEXT_EDITOR_FONT;
		return getExpressions()[0].getFOLTextArea().getFont();
	}

	/**
	 * The document of every editor must be a SententialDocument, or the cast throws
	 * ClassCastException; the font is set on both the text area and the document.
	 */
	public void setTextEditorFont(Font f)
	{
		TextEditor[] editors = getExpressions();
		for(int i = 0; i < editors.length; i++)
		{
			editors[i].getFOLTextArea().setFont(f);
			((SententialDocument)editors[i].getFOLTextArea().getDocument()).setFont(f);
		}
	}

	/**
	 * Painting of every wrapper is suspended first, so column changes on several tables are never
	 * drawn half-applied; the wrappers are refreshed and resumed only at the end.
	 */
	public void refreshTruthTables(boolean columnsChanged) 
	{
		// Every child of the truth-table panel must be a JTableWrapper, or the cast throws.
		Component[] comp = _fTruthTablePanel.getComponents();
		for(int i = 0; i < comp.length; i++)
			((JTableWrapper)comp[i]).suspendPainting();

		JTable[] c = getTruthTables();
		for(int j = 0; j < c.length; j++) 
		{
			JTable t = c[j];
			// A HEADER_ROW event makes JTable rebuild its columns from the model, which drops
			// per-column settings, so this has to happen before the widths, renderer and editor
			// are applied below.
			if(columnsChanged) 
				t.tableChanged(new TableModelEvent(t.getModel(), TableModelEvent.HEADER_ROW));
			for(int i = 0; i < t.getColumnModel().getColumnCount(); i++)
			{
				TableColumn col = (javax.swing.table.TableColumn)t.getColumnModel().getColumn(i);
				// Minimum and maximum width are both set to the model's width, which fixes each
				// column's size because auto-resize is off for these tables.
				int w = ((BooleTableModel) t.getModel()).getColumnWidth(i);
				col.setMaxWidth(w);
				col.setMinWidth(w);
				col.setCellRenderer(ttCellRenderer);
				col.setCellEditor(ttCellEditor);
			}
			t.invalidate();
		}
		for(int i = 0; i < comp.length; i++)
		{
			((JTableWrapper)comp[i]).refresh();
			((JTableWrapper)comp[i]).resumePainting();
		}
	}

	public TruthTableModel getTruthTableModel(int expressionIndex)
	{
		return (TruthTableModel)this.getTruthTables()[expressionIndex].getModel();
	}
 
	public Dimension getTableSize()
	{
		return getSize();
	}

	/**
	 * Checks only tables that have a selected row, using the atomic truth values the editor
	 * supplies for that row; unlike checkRow(int), it does not record the results in rowStatuses.
	 */
	public void checkRow() 
	{
		JTable[] c = getTruthTables();
		for(int j = 0; j < c.length; j++)
		{	
			JTable t = c[j];
			int selected = t.getSelectedRow();
			if(selected >= 0)
			{
				java.util.HashMap<String, Boolean> atomTruthValues = _fBooleEditor.getAtomicTruthValues(selected);			
				((TruthTableModel)t.getModel()).checkRow(selected, atomTruthValues);
				((TruthTableModel)t.getModel()).fireTableDataChanged();
			}
		}
	}
	
	/**
	 * Clears the row's previous entry in rowStatuses, then checks that row in every table that is
	 * not skipped. The loop does not stop at the first failure, so every table's marks are
	 * updated. Returns true when all tables were skipped or every check returned check-mark status
	 * 1. Example: with three tables, a non-empty reference row and the second table returning
	 * status -1, failed becomes true and the method returns false.
	 */
	public boolean checkRow(int row)
	{
		if(row < 0)
			return false;
		if(rowStatuses == null)
			rowStatuses = new TruthTableRowStatusSet();
		rowStatuses.removeStatus(row);
		JTable[] c = getTruthTables();
		HashMap<String, Boolean> atomTruthValues = _fBooleEditor.getAtomicTruthValues(row);
		boolean failed = false, empty = true;
		boolean refEmpty = this._fBooleEditor._fReferenceSide.isRowEmpty(row);
        for(int j = 0; j < c.length; j++)
		{
			JTable t = (JTable)c[j];

            // A table is skipped only when the reference row and this table's row are both empty;
            // an empty sentence row beside a filled reference row is still checked.
            if(refEmpty && ((TruthTableModel)t.getModel()).isRowEmpty(row)) 
				continue;
			empty = false;
			OPDStatusObject o = ((TruthTableModel)t.getModel()).checkRow(row, atomTruthValues, rowStatuses);
			if (o.getCheckMarkStatus() != 1)
				failed = true;
			((TruthTableModel)t.getModel()).fireTableDataChanged();
		}
		return empty || !failed;		
	}
	
	/**
	 * True only when every table's model reports the row empty, and also true when there are no
	 * tables.
	 */
	public boolean isRowEmpty(int row)
	{
		JTable[] t = getTruthTables();
		for(int i = 0; i < t.length; i++)
			if(!((BooleTableModel) t[i].getModel()).isRowEmpty(row))
				return false;
		return true;
	}

	/**
	 * Takes the row count from the first table, so it throws ArrayIndexOutOfBoundsException when
	 * this side has no tables.
	 */
	public int getRowCount()
	{
		JTable[] c = getTruthTables();
		return c[0].getRowCount();
	}

	public TruthTableModel.Connective getSelectedConnective()
	{
		return _fBooleEditor.getSelectedConnective();
	}

	/**
	 * Compares trimmed text, so surrounding whitespace is ignored; exp must not be null.
	 */
	public boolean containsExpression(String exp) 
	{
		exp = exp.trim();
		TextEditor[] ed = getExpressions();
		for(int i = 0; i < ed.length; i++)
		{
			if(ed[i].getTextForParser().trim().equals(exp))
				return true;
		}
		return false;
	}

	/**
	 * Builds the model, editor and table for one expression and inserts the editor and its wrapper
	 * at the same index. expData is dereferenced without a null check further down, when its label
	 * number is read, so callers must pass a non-null value. A non-negative columnOffset is where
	 * this expression's columns start in the panel's flat list of column data.
	 */
	private TextEditor addTextEditor(BooleExpressionData expData, int columnOffset, boolean loadColumnData) 
	{
		TextEditor editor = null;
		if (expData != null && expData.byBoole())
		{
			Component[] compList = _fSentencePanel.getComponents();
			for (int c = 0; c < compList.length; c++)
			{
				if (compList[c] instanceof TextEditor)
				{
					editor = (TextEditor)compList[c];
					if (editor.isEmpty())
					{
					}
				}
			}
		}
		BooleTableModel model;
		// The reference side gets a SentenceTableModel; the sentence side gets a TruthTableModel,
		// which is also stored back into the expression data.
		if(getExpressionPanelData().isReferenceSide())
		{
			model = new SentenceTableModel(this, editor);
		}
		else
		{
			model = new TruthTableModel(this, editor);
			expData.setTruthTableModel((TruthTableModel)model);
		}
		
		// A model listener is attached only if one was set before this table was created.
		if(modelListener != null)
			model.addTableModelListener(modelListener);

		// The model was built with whatever editor the variable held at that point; setTextEditor
		// then hands it the newly created editor.
		if(model instanceof SentenceTableModel) {
			editor = new TextEditor(expData, this, ((SentenceTableModel)model).getTruthTableModel());
			((SentenceTableModel)model).setTextEditor(editor);
		} else {
			editor = new TextEditor(expData, this, (TruthTableModel)model);
			((TruthTableModel)model).setTextEditor(editor);
		}

		// load in column data from the existing booleExpData if we have it
		if (expData != null && loadColumnData)
		{
			TruthColumnData[] tcArray = (TruthColumnData[])(TruthColumnData[])expData.getExpPanelData().
																				getTruthColumnData().toArray(new TruthColumnData[0]);
			
			// Loads this expression's columns from the panel's whole column list, starting at
			// columnOffset.
			model.loadFromBooleData(columnOffset, tcArray);
		}

		editor.getFOLTextArea().addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) 
			{
			}

			public void focusLost(FocusEvent e) 
			{
			}
		});
		// A new editor takes the current first editor's font, so all editors in the row match.
		editor.getFOLTextArea().setFont(this.getTextEditorFont());
		final TextEditor feditor = editor;
		// Label numbers are 1-based; the index is clamped to the current count so an out-of-range
		// label appends at the end. Example: label 5 with two editors gives index 2, the end. The
		// same index is used for the wrapper below, which keeps editors and tables aligned.
		int compIndex = expData.getLabelNumber() - 1;
		compIndex = Math.min(compIndex, this._fSentencePanel.getComponentCount());
		_fSentencePanel.add(editor, compIndex);
		final JTable t = new JTable(model)
		{
			public String toString()
			{
				// Shows the editor's parser text and the model in the table's string form.
				return "JTable for " + feditor.getTextForParser() + " (" + getModel() + ")";
			}
		};
		t.addMouseListener(new MouseAdapter()
										 { 
											 public void mouseClicked(MouseEvent e)
											 {
												 // Only sentence-side tables, whose models are
												 // TruthTableModel, report a status on click.
												 if(!(t.getModel() instanceof TruthTableModel))
													 return;
												 if(BooleTable.enableSingleRowStatusDisplay)
												 {
													 OPDStatusObject s = (OPDStatusObject)((TruthTableModel)t.getModel()).getValueAt(t.getSelectedRow(), 0);
													 _fBooleEditor.setStatusObject(s);
												 }
												 else
													_fBooleEditor.setStatusObject(rowStatuses); 
											 }
										 }
		);

		// Exactly one cell at a time can be selected; whole rows or columns cannot.
		t.setRowSelectionAllowed(false);
		t.setColumnSelectionAllowed(false);
		t.setCellSelectionEnabled(true);
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Auto-resize is off so the fixed column widths set by refreshTruthTables hold.
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		t.setIntercellSpacing(new Dimension(0, 0));
		t.setShowGrid(false);
		// T, t, 1 and shift T write T; F, f, 0, 2 and shift F write F; space, delete and backspace
		// blank the cell; the arrow keys move the selection. These entries replace JTable's
		// default arrow handling in the focused input map.
		t.getInputMap().put(KeyStroke.getKeyStroke("T"), "doTEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("t"), "doTEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("1"), "doTEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("shift T"), "doTEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("F"), "doFEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("f"), "doFEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("0"), "doFEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("2"), "doFEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("shift F"), "doFEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "doDEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "doDEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "doDEdit");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "doMoveLeft");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "doMoveRight");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "doMoveUp");
		t.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "doMoveDown");
		t.getActionMap().put("doTEdit", new AbstractAction()
												 {
													 public void actionPerformed(ActionEvent e)
													 {
														 // A row or column of -1 means no cell is selected,
														 // in which case the key does nothing.
														 int r = t.getSelectedRow();
														 int c = t.getSelectedColumn();
														 if(r < 0 || c < 0)
															 return;
														 t.setValueAt("T", r, c);
														 ((AbstractTableModel)t.getModel()).fireTableCellUpdated(r, c);
														 // The table refresh is deferred until after this key
														 // event, so it runs once the cell update and the
														 // move to the next cell have been handled.
														 SwingUtilities.invokeLater(new Runnable()
																									 {
																										 public void run()
																										 {
																											 _fBooleEditor.refreshTruthTables(false);
																										 }
																									 });
														 // After a value is written the selection advances in
														 // the direction chosen by the editor's nextByRow
														 // setting.
														 nextCell(t, r, c);
													 }
												 });
		t.getActionMap().put("doFEdit", new AbstractAction()
												 {
													 public void actionPerformed(ActionEvent e)
													 {
														 int r = t.getSelectedRow();
														 int c = t.getSelectedColumn();
														 if(r < 0 || c < 0)
															 return;
														 t.setValueAt("F", r, c);
														 ((AbstractTableModel)t.getModel()).fireTableCellUpdated(r, c);
														 SwingUtilities.invokeLater(new Runnable()
																									 {
																										 public void run()
																										 {
																											 _fBooleEditor.refreshTruthTables(false);
																										 }
																									 });
														 nextCell(t, r, c);
													 }
												 });
		// Blanking a cell does not advance the selection, unlike writing T or F.
		t.getActionMap().put("doDEdit", new AbstractAction()
												 {
													 public void actionPerformed(ActionEvent e)
													 {
														 int r = t.getSelectedRow();
														 int c = t.getSelectedColumn();
														 if(r < 0 || c < 0)
															 return;
														 t.setValueAt("", r, c);
														 ((AbstractTableModel)t.getModel()).fireTableCellUpdated(r, c);
														 SwingUtilities.invokeLater(new Runnable()
																									 {
																										 public void run()
																										 {
																											 _fBooleEditor.refreshTruthTables(false);
																										 }
																									 });
													 }
												 });
		// Moves left, skipping cells whose value is not a String. At column 0 it continues in the
		// previous table at its second-to-last column. Example: on the second table at column 1,
		// the column drops to 0; if that cell is not a String the loop runs again, and because the
		// column is 0 it moves to the first table at columnCount - 2.
		t.getActionMap().put("doMoveLeft", new AbstractAction()
													  {
													   public void actionPerformed(ActionEvent e)
													   {
														   int r = t.getSelectedRow();
														   int c = t.getSelectedColumn();
														   JTable tables[] = getTruthTables();
														   JTable selected = null;
														   do
														   {
															   if(c <= 0)
															   {
																   int indexOf;
																   for(indexOf = 0; indexOf < tables.length; indexOf++)
																	   if(tables[indexOf] == (selected == null ? t : selected))
																		   break;
																   // At the left edge of the first table the key does
																   // nothing.
																   if(indexOf <= 0)
																	   return;
																   selected = tables[indexOf - 1];
																   c = selected.getColumnCount() - 2;
															   }
															   else
															   {
																   c--;
																   if(selected == null)
																	   selected = t;
															   }
														   }
														   while((c < 0) || !(selected.getValueAt(r, c) instanceof String));
														   _fBooleEditor.setSelectedCell(selected, r, c);
														   _fBooleEditor.refreshSelection();
													   }
													  });
		// Always moves across the row, whatever nextByRow says; because byRow is true, no row is
		// ever added.
		t.getActionMap().put("doMoveRight", new AbstractAction()
													  {
													   public void actionPerformed(ActionEvent e)
													   {
														   int r = t.getSelectedRow();
														   int c = t.getSelectedColumn();
														   nextCell(t, r, c, true);
														   c = t.getSelectedColumn();
													   }
													  });
		// Moves up within the same table and column and wraps from the top row to the last row,
		// without skipping non-String cells.
		t.getActionMap().put("doMoveUp", new AbstractAction()
													  {
													   public void actionPerformed(ActionEvent e)
													   {
														   int r = t.getSelectedRow();
														   int c = t.getSelectedColumn();
														   if(r <= 0)
															   _fBooleEditor.setSelectedCell(t, t.getRowCount() - 1, c);
														   else
															   _fBooleEditor.setSelectedCell(t, r - 1, c);
														   _fBooleEditor.refreshSelection();
													   }
													  });
		// Moves down with add false, so wrapping at the bottom returns to row 0 instead of
		// creating a row.
		t.getActionMap().put("doMoveDown", new AbstractAction()
													  {
													   public void actionPerformed(ActionEvent e)
													   {
														   int r = t.getSelectedRow();
														   int c = t.getSelectedColumn();
														   nextCell(t, r, c, false, false);
													   }
													  });
		// Both the row and the column selection models feed valueChanged, so moving within a row
		// or within a column both notify it.
		t.getColumnModel().getSelectionModel().addListSelectionListener(this);
		t.getSelectionModel().addListSelectionListener(this);
		if(this.selectionListener != null)
		{
			t.getSelectionModel().addListSelectionListener(this.selectionListener);
			t.getColumnModel().getSelectionModel().addListSelectionListener(this.selectionListener);
		}
		// The wrapper starts with painting suspended; a refreshTruthTables pass such as this
		// class's own version resumes painting on every wrapper.
		JTableWrapper w = new JTableWrapper(this, t);
		w.suspendPainting();
		_fTruthTablePanel.add(w, compIndex);
		_fBooleEditor.refreshTruthTables(true);
		// Tells the editor which text editor currently has focus, for use by its other operations.
		editor.getFOLTextArea().addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e)
			{
				_fBooleEditor.setCurrentFocusedTextEditor(feditor);
			}
		});
		return editor;
	}
	
	protected void nextCell(JTable table, int r, int c, boolean byRow)
	{
		nextCell(table , r, c, byRow, true);
	}

	/**
	 * When moving by row, steps right past non-String cells; past columnCount - 1 it continues at
	 * column 0 of the next table, wrapping from the last table to the first. When moving by
	 * column, steps down and wraps. Example: with three rows, r=2 becomes 3, which is not less
	 * than 3, so r becomes 0.
	 */
	protected void nextCell(JTable table, int r, int c, boolean byRow, boolean add)
	{
		if(byRow)
		{
			do
			{
				c++;
				// If the table is not found among this side's tables, it stays the same and only
				// the column resets to 0.
				if(c >= table.getColumnCount() - 1)
				{
					Component[] comp = this.getTruthTables();
					int i;
					for(i = 0; i < comp.length; i++)
					{
						if(table == comp[i])
						{
							if(i >= comp.length - 1)
								i = 0;
							else
								i++;
							table = (JTable)comp[i];
							break;
						}
					}
					c = 0;
				}
			}
			while(!(table.getValueAt(r, c) instanceof String));
		}
		else
		{
			r++;
			if(r >= table.getRowCount())
				r = 0;
		}
		// Only when moving down on the reference side and wrapping to the top: instead of
		// wrapping, a row is added and the new last row is selected.
		if(add && !byRow && r == 0 && _fExpPanelData.isReferenceSide()) // create a new row if you finished column
		{
			// same number of rows in all tables
			TruthTableModel model = (TruthTableModel)_fBooleEditor.getSentenceSide().getTruthTables()[0].getModel();
			// The row goes to the first sentence-side model while the reference table has no more
			// rows than it; otherwise it goes to the reference table's own model.
			if(table.getRowCount() <= model.getRowCount())
				model.addRows(1);
			else
				((SentenceTableModel) table.getModel()).addRows(1);
			// The new row index is read from this table after the add.
			r = table.getRowCount() - 1;
		}
		_fBooleEditor.setSelectedCell(table, r, c);
		_fBooleEditor.refreshSelection();
	}

	protected void nextCell(JTable table, int r, int c)
	{
		nextCell(table, r, c, _fBooleEditor.nextByRow());
	}

	/**
	 * Selects the cell in the given table and clears every other table. Since getSelectedRow and
	 * getSelectedTable take the first table with a selected row, clearing the others keeps them
	 * pointing at this table.
	 */
	public void selectCell(JTable t, int row, int col) 
	{
		JTable[] tables = getTruthTables();
		for(int i = 0; i < tables.length; i++)
		{
			if(tables[i] == t) 			
			{
				tables[i].getSelectionModel().setSelectionInterval(row, row);
				tables[i].getColumnModel().getSelectionModel().setSelectionInterval(col, col);
			}
			else
			{
				tables[i].clearSelection();
			}
		}
	}

	/**
	 * Hands each table its part of the panel's flat column list, using a running offset. Example:
	 * tables with 2, 0 and 3 truth columns get offsets 0, 2 and 2, and the table with no columns
	 * is skipped.
	 */
	public void reloadTruthTableData() 
	{
		Component[] c = getTruthTables();
		TruthColumnData[] tcArray = (TruthColumnData[])(TruthColumnData[])_fExpPanelData.getTruthColumnData().toArray(new TruthColumnData[0]);		
		int index = 0;
		for(int i = 0; i < c.length; i++) 
		{
			BooleTableModel m = (BooleTableModel)((JTable)c[i]).getModel();
			if(m.getExpressionData().getTruthColumns().size() > 0)
				m.loadFromBooleData(index, tcArray);
			index += m.getExpressionData().getTruthColumns().size();
		}
	}

	/**
	 * Status column i belongs to the i-th table; only TruthTableModel tables, which are on the
	 * sentence side, load one.
	 */
	public void reloadStatusMarks() 
	{
		Component[] c = getTruthTables();
		for(int i = 0; i < c.length; i++) 
		{
			BooleTableModel m = (BooleTableModel)((JTable)c[i]).getModel();
			if(m instanceof TruthTableModel)
				((TruthTableModel)m).loadStatusMarks(_fExpPanelData.getStatusColumn(i));
		}
	}

	/**
	 * Gathers each table's column data in table order and stores them as one array per table in
	 * the panel data; this is the opposite direction from reloadTruthTableData.
	 */
	public void refreshModel()
	{
		List<TruthColumnData[]> cols = new ArrayList<TruthColumnData[]>();
		JTable[] t = getTruthTables();
		t = getTruthTables();
		for(int i = 0; i < t.length; i++)
		{
			TruthColumnData[] tcd = ((BooleTableModel)t[i].getModel()).getTruthColumnData();
			cols.add(tcd);
		}
		_fExpPanelData.loadTruthColumnData((TruthColumnData[][])(TruthColumnData[][])(cols.toArray(new TruthColumnData[0][0])));
	}

	public void reloadTables() 
	{
		// The tables are read before removeAll because getTruthTables reads them from the panel
		// being emptied.
		JTable[] tables =getTruthTables();
		_fTruthTablePanel.removeAll();
		for(int i = 0; i < tables.length; i++)
		{
			// A full-table event makes each JTable reread its model before it is rewrapped in a
			// new JTableWrapper.
			tables[i].tableChanged(new TableModelEvent(tables[i].getModel()));
			_fTruthTablePanel.add(new JTableWrapper(this, tables[i]));
		}
		TextEditor[] editors = getExpressions();
		for(int i = 0; i < editors.length; i++)
			editors[i].wakeUp();
	}

	/**
	 * Adds the given panel's expressions at position 0 without taking focus or repainting.
	 */
	protected void generateTableModel(ExpressionPanelData expPanelData)
	{
		addExpressionPanel(0, expPanelData, null, false, false);
	}

	/**
	 * With null panelData a new expression is created at `at` from asciiExp; otherwise each
	 * expression of panelData is added in turn. Afterwards every table fires a data change, and
	 * the last editor created is validated and optionally focused.
	 */
	public void addExpressionPanel(int at, ExpressionPanelData panelData, String asciiExp, boolean getFocus, boolean doRepaint)
	{
		TextEditor editor = null;
		if(null == panelData) 
		{
			// Add a new label and update the model
			// find number of columns
			int columns = 0;
			Component[] c = getTruthTables();
			for(int j = 0; j < c.length; j++)
				columns += ((JTable)c[j]).getColumnCount() - 1;
			editor = addTextEditor(_fExpPanelData.addExpression(at, asciiExp, false), columns, false);
		} else {
			BooleExpressionData[] expArray = panelData.expressionArray();
			
		
			// The column offset is recomputed before every expression, so each one starts after
			// the columns of the tables already present.
			for (int i=0; i<expArray.length; i++ ) {
				int columns = 0;
				Component[] c = getTruthTables();
				for(int j = 0; j < c.length; j++)
				{
					// Sentence-side tables drop two columns and other tables one. Example:
					// sentence tables of 5 and 3 columns give an offset of (5-2)+(3-2)=4.
					if(((JTable)c[j]).getModel() instanceof TruthTableModel)
						columns += ((JTable)c[j]).getColumnCount() - 2;
					else
						columns += ((JTable)c[j]).getColumnCount() - 1;
				}
				// reuse expression data already in this panel, otherwise add it
				
				if (_fExpPanelData.expressionVector().contains(expArray[i])) {
					// Expression data already held by this panel is reused and its columns are
					// loaded; new data is added at `at`, and its columns are loaded only when at
					// is not negative.
					editor = addTextEditor(expArray[i], columns, true);
				} else {
					editor = addTextEditor(_fExpPanelData.addExpression(at, expArray[i]), columns, (at >= 0));
				}

			}
		}
		Component[] c = getTruthTables();
		for(int i = 0; i < c.length; i++)
			((AbstractTableModel)((JTable)c[i]).getModel()).fireTableDataChanged();
		if(null != editor)
		{
			editor.validate();
			if(getFocus)
				editor.acquireFocus();
		}
		if(doRepaint)
			repaint();
	}

	/**
	 * Returns false for an out-of-range index. A non-empty column asks for confirmation only when
	 * doRepaint is true, and removal goes ahead only when the dialog returns 1. The last remaining
	 * editor is never removed; its text is cleared and its byBoole flag reset instead.
	 */
	public boolean removeExpressionPanel(int index, boolean getFocus, boolean doRepaint)
	{
		boolean didIt = ((0 <= index) && (index < _fSentencePanel.getComponentCount()));
		if (didIt)
		{ int componentCount = _fSentencePanel.getComponentCount();
			if (doRepaint  &&  !((TextEditor) _fSentencePanel.getComponent(index)).isEmpty())
			{ String text = FOLString.toUnicodeFOL(
											((TextEditor) _fSentencePanel.getComponent(index)).getFOLTextArea().getText());
				 didIt = (1 == _fBooleEditor.doTwoButtonDialog(
																												1,
																												"Delete Column",
																												"Delete " + (_fExpPanelData.isReferenceSide() ? "Reference" : "Sentence") +
																												" Column " + (1 + index) + ", \"" + text + "\"?",
																												"  Cancel  ",
																												"Delete"));
				 doRepaint = true;
			}
			if (didIt)
			{
				if (1 < componentCount)
				{
					// Removing from both panels and the panel data at the same index keeps the
					// three aligned.
					_fSentencePanel.remove(index);
					_fTruthTablePanel.remove(index);
					_fExpPanelData.removeExpression(index);
					// The index is clamped to the new last editor. Example: removing index 2 of
					// three editors leaves two, so focus goes to index 1.
					if (index >= --componentCount)
						index = (componentCount - 1);
				}
				else 
				{ TextEditor te = (TextEditor) _fSentencePanel.getComponent(index);
					te.setText("", false);
					te.getExpressionData().setByBoole(false);
				}
			}
			if (doRepaint)
				_fBooleEditor.repaintTables();
			// When the last editor was only cleared, the count stays 1 and index 0, so focus
			// returns to that editor.
			if (didIt  &&  getFocus  &&  (index < componentCount))
			{ Component newFocus = _fSentencePanel.getComponent(index);
				if (newFocus instanceof FocusHog)
					((FocusHog) newFocus).acquireFocus();
			}
		}
		return didIt;
	}
	
	public BooleEditor getBooleEditor()
	{
		return _fBooleEditor;
	}

	public ExpressionPanelData getExpressionPanelData()
	{
		return _fExpPanelData;
	}

	/**
	 * Every child of the sentence panel must be a TextEditor, or the cast throws.
	 */
	public TextEditor[] getExpressions()
	{
		Component[] c = _fSentencePanel.getComponents();
		TextEditor[] t = new TextEditor[c.length];
		for(int i = 0; i < c.length; i++)
		{
			t[i] = (TextEditor)c[i];
		}
		return t;
	}
	
	public JPanel getSentenceTable()
	{
		return _fSentencePanel;
	}
	
	public JPanel getTruthTablePanel() 
	{
		return _fTruthTablePanel;
	}

	/**
	 * Unwraps each JTableWrapper, in panel order, which is also the editor order.
	 */
	public JTable[] getTruthTables()
	{
		Component[] comp = _fTruthTablePanel.getComponents();
		JTable[] tables = new JTable[comp.length];
		for(int i = 0; i < comp.length; i++)
			tables[i] = ((JTableWrapper)comp[i]).getTable();
		return tables;
	}

	public void setStatus(int status)
	{
		this.status = status;
		if(status == TABLE_STATUS_UNKNOWN)
		{
			_fStatusLabel.setIcon(UNKNOWN_ICON);
		}
		else if(status == TABLE_STATUS_INCORRECT || 
				status == TABLE_STATUS_COMPLETE ||
				status == TABLE_STATUS_CORRECT || 
				status == TABLE_STATUS_EXTRA_ROWS)
		{
			_fStatusLabel.setIcon(INCORRECT_ICON);
		}
		else if(status == TABLE_STATUS_DONE)
		{
			_fStatusLabel.setIcon(CORRECT_ICON);
		}
		else if(status == TABLE_STATUS_UNTESTED)
		{
			_fStatusLabel.setIcon(new ImageIcon());
		}
		else
		{
			throw new IllegalArgumentException("Unsupported status code: " + status);
		}
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Blanks the status icon; the reference side stops there, while the sentence side also clears
	 * every row's marks.
	 */
	public void clearStatus()
	{
		this.setStatus(TABLE_STATUS_UNTESTED);
		if(this._fExpPanelData.isReferenceSide())
			return;
		int rows = getRowCount();
		for(int i = 0; i < rows; i++)
			this.clearRowStatus(i);
	}

	/**
	 * Removes the row's marks from every table's model and from rowStatuses; it does nothing on
	 * the reference side.
	 */
	public void clearRowStatus(int row)
	{
		if(this._fExpPanelData.isReferenceSide())
			return;

		JTable[] tables = getTruthTables();
		for(int j = 0; j < tables.length; j++)
		{
			((TruthTableModel)tables[j].getModel()).clearRowStatus(row);
		}
		if(rowStatuses != null) 
			rowStatuses.removeStatus(row);
	}
	
	/**
	 * Only UNKNOWN, INCORRECT, CORRECT, EXTRA_ROWS and UNTESTED are mapped; any other stored code,
	 * including COMPLETE and DONE, throws, which is why valueChanged calls this only for CORRECT
	 * or EXTRA_ROWS.
	 */
	public OPDStatusObject getStatusObject()
	{
		if(status == TABLE_STATUS_UNKNOWN)
		{
			   return new OPDStatusObject(-3, "", "");
		}
		else if(status == TABLE_STATUS_INCORRECT)
		{
						return new OPDStatusObject(-1,
																			 "The table is not valid.", "The table is not valid.");
		}
		else if(status == TABLE_STATUS_CORRECT)
		{
			// CORRECT means every row checked out but completeness was not confirmed, so the
			// message reports a missing row.
			return new OPDStatusObject(-1,
																 "There is at least one missing row.",
																 "There is at least one missing row.");
		}
		else if(status == TABLE_STATUS_EXTRA_ROWS)
		{
			return new OPDStatusObject(-1,
																 "The table contains unnecessary rows.",
																 "The table contains unnecessary rows.");
		}
		else if(status == TABLE_STATUS_UNTESTED)
		{
			return new OPDStatusObject(0,
																 "", "");
		}
		else
		{
			throw new IllegalArgumentException("Unsupported status code: " + status);
		}
	}

	/**
	 * Adds "s" unless count is 1: ("row", 1) gives "row", and ("row", 0) gives "rows".
	 */
	public static String pluralString(String word, int count)
	{
		return word + (1 == count ? "" : "s");
	}

	/**
	 * Same rule with the count in front: ("row", 2) gives "2 rows".
	 */
	public static String pluralNumberString(String word, int count)
	{
		return (count + " " + word + (1 == count ? "" : "s"));
	}

	/**
	 * Finds the table whose row or column selection model sent the event; this listener is
	 * registered only on this side's tables, so a match is expected.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		final JTable c[] = getTruthTables();
		JTable table = null;
		for(int j = 0; j < c.length; j++)
		{
			JTable t = c[j];
			if(t.getSelectionModel() == e.getSource() || t.getColumnModel().getSelectionModel() == e.getSource())
			{
				table = t;
				break;
			}
		}
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		
		// With no selected row, neither the last-selection fields nor the editor are updated.
		if(row < 0)
			return;
		lastSelectedRow = row;
		lastSelectedColumn = col;
		
		if(table.getModel() instanceof TruthTableModel) 
		{
			TruthTableModel model = (TruthTableModel)table.getModel();
			model.setSelectedCell(row, col);
			if(BooleTable.enableSingleRowStatusDisplay)
			{
				OPDStatusObject s = (OPDStatusObject)model.getValueAt(row, 0);
				_fBooleEditor.setStatusObject(s);
			}
			else
			{
				if(rowStatuses != null)
				{
					// Only CORRECT and EXTRA_ROWS attach a table-level message (missing or
					// unnecessary rows) to the row statuses; any other status clears it.
					if(getStatus() == TABLE_STATUS_CORRECT || getStatus() == TABLE_STATUS_EXTRA_ROWS)
						rowStatuses.setParentStatus(getStatusObject());
					else
						rowStatuses.setParentStatus(null);
				}
				_fBooleEditor.setStatusObject(rowStatuses);
			}
			// Column 0 has no connective, so it clears the editor's connective; other columns ask
			// the model for theirs.
			if(table.getSelectedColumn() > 0)
				_fBooleEditor.setSelectedConnective(((TruthTableModel)table.getModel()).getConnectiveAt(col));
			else
				_fBooleEditor.setSelectedConnective(null);
		}
		else
		{
			_fBooleEditor.setSelectedConnective(null);
		}
		// Dirty sentence-side models are refreshed after the current event has been handled.
		SwingUtilities.invokeLater(new Runnable()
																 {
																	 public void run()
																	 {
																		 for(int j = 0; j < c.length; j++)
																		 {
																			 JTable t = c[j];
																			 if(t.getModel() instanceof TruthTableModel)
																			 {
																				 ((TruthTableModel)t.getModel()).refreshIfDirty();
																			 }
																		 }
																	 }
																 });

		_fBooleEditor.refreshDisplay(table);
	}
    
	public void mouseClicked(MouseEvent e)
	{
		if(e.getSource() != _fSentencePanel)
			return;
		Component c = _fSentencePanel.getComponent(0);
		c = _fSentencePanel.getComponentAt(e.getX(), c.getY() + 4);
		if(c == null)
			return;
	}
	public void mouseEntered(MouseEvent e)		{}
	public void mouseExited(MouseEvent e)		{}
	public void mousePressed(MouseEvent e)		{}
	public void mouseReleased(MouseEvent e)	{}
	
	/**
	 * This side's models must be SentenceTableModel and the sentence side's must be
	 * TruthTableModel, or the casts throw; checkAssessment calls it on the reference side.
	 */
	public boolean checkTablesComplete()
	{
		JTable[] tables = getTruthTables();
		JTable[] stables = _fBooleEditor.getSentenceSide().getTruthTables();
		
		SentenceTableModel[] models = new SentenceTableModel[tables.length];
		TruthTableModel[] smodels = new TruthTableModel[stables.length];
		for(int i = 0; i < tables.length; i++)
			models[i] = (SentenceTableModel)tables[i].getModel();
		for(int i = 0; i < stables.length; i++)
			smodels[i] = (TruthTableModel)stables[i].getModel();
		return BooleTableModelUtilities.checkTablesComplete(models, smodels, _fBooleEditor.getSentenceSide());
	}
 
	/**
	 * Checks every row without stopping early, so every row's marks are updated. The new status
	 * depends on the old one: a failure keeps COMPLETE or EXTRA_ROWS and otherwise gives
	 * INCORRECT; a pass turns COMPLETE into DONE, keeps EXTRA_ROWS and otherwise gives CORRECT.
	 * Example: if rows 3 and 5 of 8 fail and the status was UNKNOWN, it becomes INCORRECT and row
	 * 3 is selected later.
	 */
	public boolean checkTablesCorrect()
	{
		boolean failed = false;
		int firstBadRow = -1;
		for(int i = 0; i < getRowCount(); i++)
		{
			if(!checkRow(i))
			{
				if(firstBadRow < 0)
					firstBadRow = i;
				failed = true;
			}
		}
		if(failed)
		{
			if(getStatus() == TABLE_STATUS_COMPLETE)
				setStatus(TABLE_STATUS_COMPLETE);
			else if(getStatus() == TABLE_STATUS_EXTRA_ROWS)
				setStatus(TABLE_STATUS_EXTRA_ROWS);
			else
				setStatus(TABLE_STATUS_INCORRECT);
		}
		else
		{
			if(getStatus() == TABLE_STATUS_COMPLETE)
				setStatus(TABLE_STATUS_DONE);
			else if(getStatus() == TABLE_STATUS_EXTRA_ROWS)
				setStatus(TABLE_STATUS_EXTRA_ROWS);
			else
				setStatus(TABLE_STATUS_CORRECT);
		}
		// select the first failing row
		if(firstBadRow >= 0)
		{
			final int badRow = firstBadRow;
			// The first failing row is selected at column 1 of the first table after the current
			// event has been handled.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					_fBooleEditor.setSelectedCell(getTruthTables()[0], badRow, 1);
					_fBooleEditor.refreshSelection();
				}
			});
		}
		return !failed;
	}

	/**
	 * The order matters: on-screen cells are first stored into column data on both sides and the
	 * models refreshed, so completeness on the reference side and correctness here are judged on
	 * current values. Correctness is checked even when the table is incomplete, so row marks
	 * always update; only when both pass is the data assessed.
	 */
	public boolean checkAssessment(AssessmentData data)
	{
		data.clearAssessment();
		_fBooleEditor.getReferenceSide().storeTruthColumnData();
		_fBooleEditor.getSentenceSide().storeTruthColumnData();
		_fBooleEditor.getReferenceSide().refreshModel();
		_fBooleEditor.getSentenceSide().refreshModel();
		boolean complete = _fBooleEditor.getReferenceSide().checkTablesComplete();
		data.setTableComplete(complete);
		boolean correct = checkTablesCorrect();
		data.setTableCorrect(correct);
		if(correct && complete)
		{
			data.assess();
			return true;
		}
		return false;
	}

	/**
	 * Walks the tables and their columns alongside the flat list of column data. Column 0 of each
	 * table is not data: on sentence tables it supplies the status column, and on reference tables
	 * nothing is stored from it. Each other column is written row by row as 'T', 'F' or '\0'.
	 * Example: sentence tables of 4 columns count as 3, so each gives its status column and two
	 * data columns.
	 */
	public void storeTruthColumnData()
	{
		TruthColumnData[] cols = getExpressionPanelData().getTruthColumnData().toArray(new TruthColumnData[0]);
		if(cols.length <= 0)
			return;
		Component[] tables = getTruthTables();
		// The first table's row count is used for every table.
		int rows = ((JTable)tables[0]).getRowCount();
		int tIndex = 0;
		outer:
		for(int i = 0, cIndex = 0; i < cols.length;)
		{
			int t = ((JTable)tables[tIndex]).getColumnCount();
			// The sentence side leaves out its last column.
			if(!this._fExpPanelData.isReferenceSide())
				t--;
			// After the last column of a table, moving to the next one resets the column to 0; the
			// loop ends when no tables remain.
			if(cIndex >= t) // move to next table
			{
				tIndex++;
				cIndex = 0;
				if(tIndex >= tables.length)
					break;
			}

			if(cIndex == 0)
			{
				if(((JTable)tables[tIndex]).getModel() instanceof TruthTableModel)
				{
					TruthTableModel m = (TruthTableModel)((JTable)tables[tIndex]).getModel();
					Vector<OPDStatusObject> v = new Vector<OPDStatusObject>(); 
					v.addAll(m.getStatusColumn());
					getExpressionPanelData().setStatusColumn(tIndex, v);
				}
			}
			else
			{
				for(int j = 0; j < rows; j++)
				{
					Object o = ((JTable)tables[tIndex]).getValueAt(j, cIndex);
					if(o != null && !(o instanceof String))
					{
						if(cIndex >= ((JTable)tables[tIndex]).getColumnCount())
							continue outer;
						// we must be outside the other table - get back to there
						o = ((JTable)tables[tIndex]).getValueAt(j, cIndex);
					}
					String s = (String)o;
					// A null cell is stored as '\0', the same as a blank one.
					if(s == null)
					{
						s = "";
					}
					if(s.equals("T"))
						cols[i].setCharAt(j, 'T');
					else if(s.equals("F"))
						cols[i].setCharAt(j, 'F');
					else
						cols[i].setCharAt(j, '\0');
				}
				i++;
			}
			cIndex++;
		}
	}
    
	public Evaluation giveFeedback(Evaluation result, Evaluator eval, int passNum) 
	{
		// The shared handling in Evaluation.giveFeedback runs first; this method then turns the
		// result's problems into dialogs.
		result = Evaluation.giveFeedback(result, eval, passNum);
		
		// Feedback from an AssessmentData evaluator concerns reference columns and rows; any other
		// evaluator reports BooleExpressionData entries.
		boolean checkingRefs = (eval instanceof AssessmentData),
						exitEarly = false,
						shortCircuit = false;
		String  title = "ERROR TITLE",
						message = null;
		int prob;
		final boolean strictEval=true;
		// Assessment 2 turns each listed problem into a dialog, 3 shows nothing, and any other
		// value is reported as an internal problem.
		switch(result.getAssessment()) {
		case 2:
				Vector probVector = result.getFeedback();
				int probCount = probVector.size();
				if (checkingRefs)
					switch (passNum)
					{
					// Walks from the end towards the start; an entry with a non-empty
					// lenientIncorrect list is removed if an earlier entry on the same row also
					// has one. Example: row entries 3, 5, 3 become 3, 5.
					case 7:
							// on this pass, we want to concatenate the error messages
							// for all the UI-difference issues that are in the same row
							for (prob = (probCount - 1);  (0 <= prob);  --prob)
							{
									Vector rowVector = (Vector) probVector.elementAt(prob);
									// if it's not the first entry in the Vector...
									if (0 < AssessmentData.lenientIncorrect(rowVector).size())
									{
											Integer rowInteger = (Integer) rowVector.firstElement();
											// ...look for an earlier entry on the same row
											for(int pTemp = prob - 1; pTemp >= 0; pTemp--)
											{
													rowVector = (Vector) probVector.elementAt(pTemp);
													// if there is an earlier entry
													if (
															rowInteger.equals(rowVector.firstElement()) &&
															(0 < AssessmentData.lenientIncorrect(rowVector).size())
													)
													{
														// remove the later entry
														probVector.removeElementAt(prob);
														break;
													}
											} // for
									} // if
							}  // for
							probCount = probVector.size();  // #UI-difference issues minus non-first ones
					} // switch
				for (prob = 0;  (prob < probCount);  ++prob)
				{
					if(checkingRefs)
						switch(passNum)
						{
						case 0:
								if(!strictEval) continue;
							// Pass 0 on the reference side reports a column that is not needed,
							// quoting the node's text in FOL form.
							NestedNode node = (NestedNode)probVector.elementAt(prob);
							   title = "Error: Extra Reference Column";
							message = "A column is not needed for:" + NEWLINE_AND_INDENT + FOLText.convertToFOL(node.getText());
							break;
							
						case 1:
							node = (NestedNode)probVector.elementAt(prob);
							break;
						}
					else
					{
								// Non-reference passes report, in order: a column that is not a
								// sentence, one that is not atomic or quantified (reference) or
								// not complex (sentence), and a repeated sentence.
								BooleExpressionData exp = (BooleExpressionData)probVector.elementAt(prob);
								switch(passNum)
								{
								case 0:
										if(!strictEval) continue; 
									title = "Error: Not Sentence";
									message = 	(this._fExpPanelData.isReferenceSide() ? "Reference column " : "Sentence column ") +
															exp.getLabelNumber() +
															" is not a sentence.";
									break;
								case 1:
										if(!strictEval) continue; 
									if (_fExpPanelData.isReferenceSide())
									{
										title = "Error: Not Atomic or Quantified";
										message = "Reference column " +
															exp.getLabelNumber() + " is not a atomic or quantified.";
									}
									else
									{
										java.lang.Thread.dumpStack();
										title = "Error: Not Complex Expression";
										message = "Sentence column " + exp.getLabelNumber();
									}
									break;
								case 2:
									title = "Error: Repeated Sentence";
									if(this._fExpPanelData.isReferenceSide())
										message = "The following sentence appears more than once\nin the reference side:"
											+ NEWLINE_AND_INDENT + FOLText.convertToFOL(exp.getText());
									else
										message = "The following sentence appears more than once\nin the sentence side:"
											+ NEWLINE_AND_INDENT + FOLText.convertToFOL(exp.getText());

									break;
								}
							}
					if (null != message)
					{
						// Tables are repainted before each dialog, and highlighted rows are
						// removed and everything repainted after it closes.
						_fBooleEditor.repaintTables();
						// A return of 1 sets exitEarly, which then stays true, ending the loop and
						// turning off canContinue.
						exitEarly |= (1 == _fBooleEditor.doTwoButtonDialog(
																															 0,
																															 title,
																															 message,
																															 "Continue",
																															 "  Cancel  "));
						_fBooleEditor.removeAllHighlightRows();
						_fBooleEditor.repaintTables();
						_fBooleEditor.repaint();
					}
					if (exitEarly  ||  shortCircuit)
					{
						break;
					}
				}
				break;
		// Assessment 3 produces no dialog.
		case 3:
			break;
		default:
			// Only passes 0 and 1 have a message for this case.
			title = "ERROR!?"; 
			if(checkingRefs)
				switch (passNum)
					   {
					   case 0:
						   message = "Problem with finding extra reference columns.";
						   break;
					   case 1:
						   message = "Problem with finding missing reference columns.";
						   break;
					   }
			else
				{
				switch (passNum)
					   {
					   case 0:
						   message = (this._fExpPanelData.isReferenceSide() ? 
															"Problem with finding non-sentences on left side." :
															   "Problem with finding non-sentences on right side.");
						   break;
					   case 1:
						   message = (this._fExpPanelData.isReferenceSide() ? 
															"Problem with finding pseudo-atoms on left side." :
															   "Problem with finding pseudo-atoms on right side.");
						   break;
					   }
				}
			DialogFactory.doOneButtonDialog(this, 3, title, message,null);
			_fBooleEditor.repaint();
			break;
		}
		// A result that already could not continue stays that way, whatever the user chose.
		result.setCanContinue(!exitEarly  &&  result.canContinue());
		return result;
	}
	
	/**
	 * Names the side and how many expression tables it holds.
	 */
	public String toString()
	{
		String side = this._fExpPanelData.isReferenceSide() ? "Reference" : "Sentence";
		return "BooleTable[" + side + "]: " + getTruthTables().length + " expressions";
	}
}
