package dravezo.boole.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JTable;

import dravezo.boole.BooleTable;

/**
 * Holds the JTable of one column of a BooleTable. Painting can be held back
 * while the table's columns are resized.
 */
public class JTableWrapper extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTable table;
	private boolean paintingSuspended;

	public JTableWrapper(BooleTable owner, JTable table) {
		super(new BorderLayout());
		this.table = table;
		setOpaque(true);
		setBackground(Color.white);
		add(table, BorderLayout.CENTER);
	}

	public JTable getTable() {
		return table;
	}

	public void suspendPainting() {
		// Until resumePainting, paint draws nothing at all, not even the background.
		paintingSuspended = true;
	}

	public void resumePainting() {
		paintingSuspended = false;
		// Repaints at once so changes made while suspended appear.
		repaint();
	}

	/** Takes the size of the table's fixed columns and rows. */
	public void refresh() {
		Dimension d = table.getPreferredSize();
		// Preferred, minimum and maximum are the same, so a layout gives the wrapper exactly the
		// table's size.
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		revalidate();
	}

	public void paint(Graphics g) {
		if (!paintingSuspended) {
			super.paint(g);
		}
	}
}
