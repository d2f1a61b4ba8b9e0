/*
 * Edits a goal in its own "Edit Goal" frame. The frame holds a goal tab (the rep editor with a
 * description label under it), constraint editors, a comments tab, and OK/Cancel buttons in
 * platform order. The constraint editors come one from each goal driver of the proof driver.
 * Depending on the static useConstraintsTab, they appear as a tab or as a section at the bottom
 * that opens and closes. setStep must give a Goal before OK is pressed. OK writes the goal
 * editor's state, every constraint editor, and the icon and info text back into that Goal, then
 * hides the frame. Cancel only sets cancelled and hides.
 */
package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import dravezo.awt.SmartEditMenu;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.Closedbox;
import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.OPDGoalDriver;
import dravezo.zen.proofdriver.OPDProofDriver;
import dravezo.zen.proofeditor.OPEConstraintEditor;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.stepdriver.StepToEditorFace;

public class OPConstraintEditorTabbedPane extends JPanel implements OPEConstraintEditor, ActionListener {
	private static final long serialVersionUID = 1L;

	private static final String INITIAL_COMMENT_TEXT = "Write comments, hints, strategies about this goal here.";
	/**
	 * Read only in the constructor, so a change affects panes created after it.
	 */
	public static boolean useConstraintsTab = true;
	private OPDProofDriver proofDriver;
	private OPERepEditor goalEditor;
	private Goal goal;
	private List<OPEConstraintEditor> editors;
	
	private JFrame frame;
	private JTabbedPane tabs;
	private JLabel showConstraintsLabel, goalDescLabel;
	private JPanel mainPanel, constraintsPanel, buttonPanel;
	private SmartEditMenu editMenu = new SmartEditMenu("Edit", this);
	private JButton okButton, cancelButton;
	private boolean constraintsShown = false;
	/**
	 * Set to true by Cancel and to false by OK before the frame is hidden.
	 */
	public boolean cancelled;
	
	public OPConstraintEditorTabbedPane(OPDProofDriver driver, OPERepEditor goalEditor, boolean goalRep) {
		super(new BorderLayout());
		this.proofDriver = driver;
		this.goalEditor = goalEditor;
		frame = new JFrame("Edit Goal");
		frame.getContentPane().add(this);
		MenuBar bar = new MenuBar();
		bar.add(editMenu);
		frame.setMenuBar(bar);

		tabs = new JTabbedPane();
		goalDescLabel = new JLabel();

		// create goal editor tab
		if (goalEditor instanceof Component && goalRep) {
			tabs.addTab("Goal", (Component)goalEditor);
			tabs.removeTabAt(0);
			// The goal tab is rebuilt as a panel so that goalDescLabel, filled in by setStep, sits
			// below the editor.
			JPanel goalEditorPanel = new JPanel(new BorderLayout());
			goalEditorPanel.add((Component)goalEditor, BorderLayout.CENTER);
			goalEditorPanel.add(goalDescLabel, BorderLayout.SOUTH);
			tabs.addTab("Goal", goalEditorPanel);
		} else {
			System.out.println("OPConstraintEditorTabbedPane: goal rep editor is not a Component");
		}
		
		// create constraints tab
		constraintsPanel = new JPanel(new GridBagLayout());
		constraintsPanel.setBackground(Color.white);
		// This needs proofDriver, goalEditor and constraintsPanel already set, which is why it
		// runs at this point.
		populateConstraintsEditor();
		
		// add main panel
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tabs, BorderLayout.CENTER);
		if (useConstraintsTab) {
			tabs.addTab("Constraints", constraintsPanel);
		} else {
			// put constraints in bottom "tab"
			ImageIcon triangleIcon = ProofEditorImages.getDownArrowImage();
			showConstraintsLabel = new JLabel("Constraints", triangleIcon, SwingConstants.LEFT);
			showConstraintsLabel.setBorder(new EmptyBorder(0,5,0,5));
			mainPanel.add(showConstraintsLabel, BorderLayout.SOUTH);
			// Each click moves the arrow label. When the section opens, the label goes into the
			// top row of constraintsPanel and the panel takes the south slot. When it closes, the
			// panel is removed and the label returns to the south slot. The frame is then repacked
			// so its height follows.
			showConstraintsLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (constraintsShown) {
						constraintsShown = false;
						mainPanel.remove(constraintsPanel);
						constraintsPanel.remove(showConstraintsLabel);
						mainPanel.add(showConstraintsLabel, BorderLayout.SOUTH);
					} else {
						constraintsShown = true;
						mainPanel.remove(showConstraintsLabel);
						GridBagConstraints c = new GridBagConstraints();
						c.gridy = 0;
						c.anchor = GridBagConstraints.FIRST_LINE_START;
						constraintsPanel.add(showConstraintsLabel, c);
						mainPanel.add(constraintsPanel, BorderLayout.SOUTH);
					}
					packFrame();
				}
			});
		}
		
		// create comments tab
		tabs.addTab("Comments", new JScrollPane(new JTextArea(INITIAL_COMMENT_TEXT)));
		
		add(mainPanel, BorderLayout.CENTER);
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// On macOS Cancel comes before OK. Other platforms put OK first.
		if (OPPlatformInfo.isOSMac()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		add(buttonPanel, BorderLayout.SOUTH);
		packFrame();
	}

	public void packFrame() {
		frame.getContentPane().add(this);
		frame.pack();
		// The width is fixed at 460. The height is the packed height plus 25, but never below 275.
		// A packed height of 300 gives 325, and 200 gives 275.
		frame.setSize(460, Math.max(275, frame.getHeight() + 25));
	}

	protected void populateConstraintsEditor() {
		editors = new ArrayList<OPEConstraintEditor>();
		// Every non-null editor is kept in editors for saving and author mode. Only editors that
		// are Components are shown, each in a gray titled panel, one per grid row.
		Iterator itr = proofDriver.getGoalDrivers().iterator();
		OPEConstraintEditor editor;
		OPDGoalDriver driver;
		JPanel p;
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		while (itr.hasNext()) {
			driver = (OPDGoalDriver)itr.next();
			// Throws ClassCastException if the goal editor's rep driver is not an OPDRepDriver.
			editor = driver.createConstraintsEditor((OPDRepDriver)((OPERepEditor)goalEditor).getRepDriver());
			if (editor != null) editors.add(editor);
			if (editor instanceof Component) {
				p = new JPanel();
				p.setOpaque(false);
				((JComponent)editor).setOpaque(false);
				p.add((Component)editor);
				p.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray), driver.getDisplayRepName()));
				constraintsPanel.add(p, c);
				c.gridy++;
			}
		}
	}
	
	public void setMenuBar(MenuBar menubar, SmartEditMenu menu) {
		if (frame == null) return;
		this.editMenu = menu;
		frame.setMenuBar(menubar);
	}
	
	public void setShowButtons(boolean show) {
		if (show) {
			add(buttonPanel, BorderLayout.SOUTH);
		} else {
			remove(buttonPanel);
		}
	}
	
	public void bringToFront() {
		// Refreshing before pack lets the frame size itself to the goal editor's current contents.
		goalEditor.refresh();
		frame.pack();
		frame.setVisible(true);
	}
	
	// ActionListener methods
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// we've hit the ok button
			goalEditor.saveState();
			saveConstraints();
			if (goalEditor.getIconImage() != null) goal.setGoalImage(goalEditor.getIconImage());
			// A null info text clears the goal's info text. A null icon leaves the goal's image
			// unchanged.
			if (goalEditor.getInfoText() == null)
				goal.setGoalInfoText(null);
			else
				goal.setGoalInfoText(goalEditor.getInfoText());
			goal.clearStatusObject();
			if (goal.isFocusStep()) goal.changeFocusTo();
			goal.firstStrike(this);
			cancelled = false;
		} else if (e.getSource() == cancelButton) {
			// we've hit the cancel button
			cancelled = true;
		} else {
			// Any other source is handed to the goal editor, and the early return keeps the frame
			// open.
			goalEditor.actionPerformed(e);
			return;
		}
		frame.setVisible(false);
	}
	
	// OPEConstraintEditor methods

	public void reCharge() {}

	/**
	 * Calls to setVisible on this panel have no effect. The frame is shown by bringToFront and
	 * hidden by the OK and Cancel handlers.
	 */
	public void setVisible(boolean visible) {} 

	public void setModal(boolean modal) {}

	public void setFrameIcon(Image icon) {}

	public JFrame getFrame() { return frame; }

	public void saveConstraints() {
		Iterator<OPEConstraintEditor> itr = editors.iterator();
		while (itr.hasNext()) itr.next().saveConstraints();
	}
	
	public void refresh() {
		goalEditor.refresh();
	}

	public void setGoal(OPDGoal goal) {}

	/**
	 * Outside author mode the goal editor is disabled and Cancel is hidden, and each constraint
	 * editor gets the same mode.
	 */
	public void setAuthorMode(boolean mode) {
		goalEditor.setEnabled(mode);
		cancelButton.setVisible(mode);
		Iterator<OPEConstraintEditor> itr = editors.iterator();
		while (itr.hasNext()) itr.next().setAuthorMode(mode);
	}

	public void setStep(PESStepToEditorFace step) {
		// Throws ClassCastException unless the step is a Goal or null. A null step clears the
		// description and skips registering the frame with the current box services.
		goal = (Goal)step;
		if (goal != null)
			goalDescLabel.setText(goal.getOPDEGoal().getGoalRule().getGoalDescriptionNoFormatting());
		else
			goalDescLabel.setText("");
		if (goal != null)
			Closedbox.GetCurrentBoxServices().addExternalDiagramWindow(frame,goal.getDravezo());
	}
	
	public void setGoalStep(StepToEditorFace step) {}

	public void setChangeFF(boolean changeFF) {}
	
	public void aboutToSave(boolean fromClose) {}
	
	public void closingRepresentation() {}

	public void doneFromSave(boolean success) {}

	public boolean isDefault() { return false; }

	public boolean isUnedited() { return false; }

	public boolean isEmpty() { return false; }

	public String getClipboardText() { return null; }

	public Object getSaveInfo() { return null; }

	public void saveState() {
		goalEditor.saveState();
	}

	public String getInfoText() { return null; }

	public Image getIconImage() {
		return goalEditor == null ? null : goalEditor.getIconImage();
	}

	public OPERepDriver getRepDriver() { return null; }

}
