/*
 * Builds a tabbed chooser of goal rules: one tab for each nested rule list that has at least one
 * rule, and one toggle button per rule. Clicking a button stores its rule in goalRule.
 * displayGoalSelectionPane wraps the chooser in a modal dialog with OK and Cancel, and OK runs the
 * caller's callback only if a rule was chosen. The dialog is packed but not shown; the caller
 * reaches it through getWindow.
 */
package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDGoalRuleList;

@SuppressWarnings("serial")
public class GoalSelectionPane extends JPanel {

	protected OPDGoalRuleList goalRules;
	protected OPDGoalRule goalRule;
	protected JTabbedPane goalTypesTabbedPane;

	protected GoalSelectionPane() {
		super(new BorderLayout());
	}

	protected GoalSelectionPane(final OPDGoalRuleList goalRules) {
		super(new BorderLayout());
		this.goalRules = goalRules;
		goalTypesTabbedPane = new JTabbedPane();
		// A single group spans all tabs, so at most one rule is selected overall.
		ButtonGroup goalGroup = new ButtonGroup();
		// Each element of the outer list is itself a rule list and becomes one tab.
		for (Iterator itr = this.goalRules._fGoalRules.iterator(); itr.hasNext();) {
			JToggleButton button;
			// Three columns, with as many rows as the rules need.
			JPanel goalsPanel = new JPanel(new GridLayout(0, 3));
			OPDGoalRuleList rls = (OPDGoalRuleList)itr.next();
			Iterator litr = rls._fGoalRules.iterator();
			// empty rule lists get no tab
			if (!litr.hasNext()) {
				continue;
			}
			while (litr.hasNext()) {
				final OPDGoalRule rule = (OPDGoalRule) litr.next();
				// Uses the rule's image when it has one, otherwise its name.
				Image img = rule.getGoalImage();
				if (img != null) {
					button = new JToggleButton(new ImageIcon(img));
				}
				else {
					button = new JToggleButton(rule.getChosenName());
				}
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						goalRule = rule;
					}
				});
				goalGroup.add(button);
				goalsPanel.add(button);
			}
			goalTypesTabbedPane.addTab(rls.getChosenName(), goalsPanel);
		}
		add(goalTypesTabbedPane);
	}

	public OPDGoalRule getSelectedGoalRule() {
		return goalRule;
	}

	/**
	 * Climbs the parent chain until it reaches a Window, and returns null if the chain ends
	 * without one.
	 */
	public Window getWindow() {
		Container parent = getParent();
		while (true) {
			if (parent instanceof Window) {
				break;
				}
			if (parent.getParent() == null)
				return null;
			else
				parent = parent.getParent();
		}
		return (Window) parent;
	}


	public static GoalSelectionPane displayGoalSelectionPane(final OPDGoalRuleList goalRules, final Frame parent, final Runnable onConfirm) {
		final GoalSelectionPane pane = new GoalSelectionPane(goalRules);

		final JButton okButton = new JButton("OK");
		final JButton cancelButton = new JButton("Cancel");
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Modal dialog. Because the pane sits in its content pane, the pane's getWindow returns
		// this dialog.
		final JDialog dialog = new JDialog(parent, "Select a goal", true);

		dialog.getContentPane().add(pane, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, OK just closes the dialog. Cancel never runs the
				// callback.
				if (pane.getSelectedGoalRule() != null) {
					onConfirm.run();
				}
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
		dialog.pack();
		return pane;
	}
}
