package dravezo.boole.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.UIResource;
import javax.swing.text.BadLocationException;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.awt.FocusHog;
import dravezo.awt.FocusHogManager;
import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.awt.TECKludge;
import dravezo.boole.BooleTable;
import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.util.Gestalt;

/**
 * The formula editor above one column of a Boole table. Its text is kept in
 * the column's BooleExpressionData, and every edit parses it again into the
 * column's TruthTableModel, which rebuilds the table's columns.
 */
public class TextEditor extends JPanel implements FocusHog {

	private static final long serialVersionUID = 1L;

	/** The font of the formulas; all table columns are measured with it. */
	public static Font TEXT_EDITOR_FONT = Gestalt.FontNewInstanceOP(Gestalt.FONT_STRING_OP_NAME_FOL, Font.PLAIN, 12);

	/** The metrics of the editors' current font, also known without a window. */
	public static FontMetrics TEXT_EDITOR_FM = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
			.createGraphics().getFontMetrics(TEXT_EDITOR_FONT);

	private final BooleExpressionData expData;
	private final BooleTable table;
	private final TruthTableModel model;
	private final FOLTextAreaVetoable area;
	private FocusHogManager focusHogManager;
	/**
	 * While true, acquireFocus refuses the focus without asking the manager.
	 */
	private boolean focusSuspended;
	/** Set while the text is replaced by setText, so the change is not taken as an edit. */
	private boolean settingText;
	/**
	 * True while a parse is queued, so several document events in one burst cause one parse, not
	 * one each.
	 */
	private boolean updatePending;
	/** The last text the model took, restored when a text cannot be shown as a table. */
	private String shownText = "";

	/**
	 * Shows the text of expData and parses it into model.
	 *
	 * @param model the column's truth table, or on the reference side the
	 *        model that parses the column's sentence
	 */
	public TextEditor(BooleExpressionData expData, BooleTable table, TruthTableModel model) {
		super(new BorderLayout());
		this.expData = expData;
		this.table = table;
		this.model = model;
		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		area = new FOLTextAreaVetoable(new FOLDocument(), TEXT_EDITOR_FONT);
		area.setEnabled(true);
		add(area, BorderLayout.CENTER);
		// The text is shown before the listener is added, so the initial text is not taken as an
		// edit; textChanged(false) parses it into the model without a refresh of the columns.
		showText(expData.getText());
		textChanged(false);
		area.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		// the window's Edit menu follows the selection, as SmartEditMenu's does:
		// Cut, Copy and Clear need a selection, Select All is offered unless all is selected
		area.addSelectionListener(new SelectionListener() {
			public void selectionChanged(Selection s) {
				// Example: a partial selection sends 8 | 1 | 2 | 4 | 0x10 = 0x1F; no selection
				// sends 8 | 0x10 = 0x18; everything selected sends 8 | 1 | 2 | 4 = 0x0F.
				table.getBooleEditor().repSelection(
						8 | (s.isEmpty() ? 0 : 1 | 2 | 4) | (s.isEverything() ? 0 : 0x10));
			}
		});
	}

	public FOLTextAreaVetoable getFOLTextArea() {
		return area;
	}

	public BooleExpressionData getExpressionData() {
		return expData;
	}

	/**
	 * Replaces the text, which is not taken as an edit; the table's columns
	 * are rebuilt at once.
	 *
	 * @param parserText the new text, in parser form
	 * @param refresh true where a loaded text is set again, false where the
	 *        last column is cleared: the columns follow the text either way
	 */
	public void setText(String parserText, boolean refresh) {
		// showText causes no edited() call, so unlike a user's edit this does not clear the
		// assessment.
		showText(parserText);
		textChanged(true);
	}

	/** Puts the text in the area, which is not taken as an edit. */
	private void showText(String parserText) {
		// Cleared in finally, so a failed insert does not leave later edits ignored.
		settingText = true;
		try {
			FOLDocument doc = (FOLDocument) area.getDocument();
			// Remove then insert: two document events, both ignored while settingText is set.
			doc.remove(0, doc.getLength());
			doc.insertString(0, parserText, null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		} finally {
			settingText = false;
		}
	}

	public String getTextForParser() {
		return ((FOLDocument) area.getDocument()).getTextForParser();
	}

	public boolean isEmpty() {
		return getTextForParser().trim().length() == 0;
	}

	public void insertText(FOLTextElement e) {
		area.insertText(e);
	}

	/** The formula in the editor, or null when it does not parse. */
	public OPFormula parsedFormula() {
		return expData.formula();
	}

	/** Makes the editor editable and shown again after its table was wrapped anew. */
	public void wakeUp() {
		area.setEnabled(true);
		revalidate();
		repaint();
	}

	/** At least as wide as a few blanks, so an empty editor can be clicked. */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Six blanks measured in TEXT_EDITOR_FM, which follows font changes, so the least width
		// grows with the font.
		d.width = Math.max(d.width, TECKludge.stringWidth(TEXT_EDITOR_FM, "      "));
		return d;
	}

	/**
	 * A user's edit: parses the text once the current event is handled, then
	 * rebuilds the columns and clears the assessment.
	 */
	private void edited() {
		// A change from setText is not the user's; a parse already queued reads the newest text,
		// so another is not needed.
		if (settingText || updatePending) {
			return;
		}
		updatePending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Cleared first, so an edit after this point queues its own parse.
				updatePending = false;
				textChanged(true);
				// Any edit makes the earlier assessment stale.
				table.getBooleEditor().clearAssessment();
			}
		});
	}

	/**
	 * Copies the text into the expression data and the model. Empty text
	 * leaves the model with no columns; a text that cannot be shown as a table
	 * (more than two juncts in one conjunction or disjunction) leaves the last
	 * shown formula.
	 */
	private void textChanged(boolean refresh) {
		String text = getTextForParser();
		expData.setText(text);
		if (text.trim().length() == 0) {
			model.setFormula("");
			model.setFormula((OPFormula) null);
		} else {
			try {
				// shownText changes only when the model accepts the text, that is when setFormula
				// returns true.
				if (model.setFormula(text)) {
					shownText = text;
				}
			} catch (RuntimeException e) {
				// Example: after "P" was accepted, a text whose setFormula throws puts "P" back in
				// the model, while the area and expData keep the new text. With nothing ever
				// accepted, the model gets no formula.
				if (shownText.trim().length() == 0) {
					model.setFormula((OPFormula) null);
				} else {
					model.setFormula(shownText);
				}
			}
		}
		if (refresh) {
			// Rebuilds the truth tables, then lays this editor out again for the new text width.
			table.getBooleEditor().refreshTruthTables(true);
			revalidate();
			repaint();
		}
	}

	// FocusHog

	public boolean demandFocus(Window target) {
		// The target window is not consulted.
		return acquireFocus();
	}

	public boolean acquireFocus() {
		if (focusSuspended) {
			return false;
		}
		FocusHogManager mgr = getFocusHogManager();
		// With no manager the focus is taken at once; a manager can refuse it.
		if (mgr != null && !mgr.requestAcquireFocus(this)) {
			return false;
		}
		area.setEnabled(true);
		// once the events already queued have run: a new column's editor is laid out
		// only then, and the window's refresh gives the focus back to the selected cell
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				revalidate();
				area.requestFocus();
			}
		});
		return true;
	}

	public boolean relinquishFocus() {
		// Always reports success, even with no manager.
		area.relinquishFocus();
		FocusHogManager mgr = getFocusHogManager();
		if (mgr != null) {
			mgr.requestRelinquishFocus(this);
		}
		return true;
	}

	public void suspendFocus() {
		focusSuspended = true;
	}

	public void resumeFocus() {
		focusSuspended = false;
	}

	public void setFocusHogManager(FocusHogManager manager) {
		focusHogManager = manager;
	}

	public FocusHogManager getFocusHogManager() {
		// Falls back to the table's BooleEditor when no manager was set; with neither, the result
		// is null.
		if (focusHogManager == null && table != null) {
			return table.getBooleEditor();
		}
		return focusHogManager;
	}

	/**
	 * The text area of the editor. It takes the Edit menu's commands, which
	 * the window passes to the focused area, and keeps the column widths
	 * measured in its font.
	 */
	public class FOLTextAreaVetoable extends FOLTextArea {

		private static final long serialVersionUID = 1L;

		public FOLTextAreaVetoable(FOLDocument document, Font f) {
			super(document, f);
		}

		public TextEditor getEditor() {
			return TextEditor.this;
		}

		/**
		 * The Edit menu's command strings are handled here; any other action goes to FOLTextArea.
		 */
		public void actionPerformed(ActionEvent ae) {
			String command = ae.getActionCommand();
			if ("CUT_CMD".equals(command)) {
				doCut();
			} else if ("COPY_CMD".equals(command)) {
				doCopy();
			} else if ("PASTE_CMD".equals(command)) {
				doPaste();
			} else if ("CLEAR_CMD".equals(command)) {
				doClear();
			} else if ("SELECT_ALL_CMD".equals(command)) {
				doSelectAll();
			} else {
				super.actionPerformed(ae);
			}
		}

		/**
		 * A font set by the window (the font buttons or the preferences) is
		 * also the font of the text, and the font the columns are measured in:
		 * the formula is measured again once the current event is handled.
		 */
		public void setFont(Font f) {
			super.setFont(f);
			// Null and look-and-feel fonts are ignored, so a look-and-feel font does not change
			// the document's font or the column metrics.
			if (f == null || f instanceof UIResource) {
				return;
			}
			((FOLDocument) getDocument()).setFont(f);
			// TEXT_EDITOR_FM is shared by all editors, so this changes the measure every editor
			// uses.
			TEXT_EDITOR_FM = getFontMetrics(f);
			// Only a displayed area queues the parse; it runs after the current event, with the
			// new metrics in place.
			if (isDisplayable()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textChanged(true);
					}
				});
			}
		}
	}
}
