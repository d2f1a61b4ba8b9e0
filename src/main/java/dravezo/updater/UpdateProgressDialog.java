/*
 * Non-modal download progress window. Its constructor shows it at once, so the creating thread
 * keeps running and polls getProgressBar and isCancelled instead of receiving events.
 */
package dravezo.updater;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import dravezo.zen.ui.ApplicationSkeleton;

public class UpdateProgressDialog extends JDialog {
	
	/**
	 * Supress eclipse auto-generated warning
	 */
	private static final long serialVersionUID = 1L;
	
	JProgressBar progressor = null;
	ImageIcon icon = new ImageIcon(ApplicationSkeleton.getDialogIconURL());
	private boolean cancelled = false;

	public UpdateProgressDialog(JFrame owner, String title, int maxVal) {
		// false makes the dialog non-modal; a modal dialog would block at setVisible in the
		// constructor until it was closed.
		super(owner, false);
		setTitle(title);
		
		// Basic structure of Dialog box
		JPanel mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setLayout(new BorderLayout(30,10));
		mainPanel.add(new JPanel(),BorderLayout.NORTH);
		
		// Icon
		JPanel iconPanel = new JPanel();
		iconPanel.setLayout(new BorderLayout());
		iconPanel.add(new JPanel(), BorderLayout.WEST);
		// This local label shadows the icon field, so the field is reached through this.icon.
		JLabel icon = new JLabel(this.icon);
		iconPanel.add(icon,BorderLayout.CENTER);
		mainPanel.add(iconPanel, BorderLayout.WEST);
		
		// Text and progress bar
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(new JLabel("Your update is being downloaded..."), BorderLayout.NORTH);
		// The first argument 0 is the horizontal orientation; the range runs from 0 to maxVal
		// bytes.
		progressor = new JProgressBar(0, 0, maxVal);
		JPanel progressorPanel = new JPanel();
		progressorPanel.setLayout(new BorderLayout());
		progressorPanel.add(new JPanel(),BorderLayout.EAST);
		progressorPanel.add(progressor,BorderLayout.CENTER);
		centerPanel.add(progressorPanel,BorderLayout.CENTER);
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		// Cancel button
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The button hides the dialog itself, while for a window close Swing's default
				// JDialog handling already hides it, so only the flag is set. The polling thread
				// reacts at its next check.
				cancelled(false);
			}});
		buttonPanel.add(cancelButton);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){cancelled(true);}});

		pack();
		// The fixed 400 by 150 size replaces the packed size; centring comes after it so that it
		// uses the final size.
		setSize(400,150);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void cancelled(boolean windowWasClosed) {
		cancelled = true;
		if(!windowWasClosed)
			setVisible(false);
	}

	public JProgressBar getProgressBar() {
		return progressor;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
