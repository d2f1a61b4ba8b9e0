/*
 * A menu item that is its own action listener and, on each activation, swaps its text between the
 * two names given at construction.
 */
package dravezo.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ToggleMenuItem extends JMenuItem implements ActionListener 
{
	private String _fInitialName;
	private String _fAltName;
	
	public ToggleMenuItem(String initialName, String altName) 
	{
		super(initialName);
		_fInitialName = initialName;
		_fAltName = altName;
		addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		// Any text other than the initial name, including text set from outside, switches back to
		// the initial name.
		setText(_fInitialName.equals(getText())
				? _fAltName
				: _fInitialName);
	}
}
