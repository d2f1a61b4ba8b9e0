package dravezo.sentential.toolbar;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import dravezo.sentential.vocabulary.EmptyVocabularyItem;
import dravezo.sentential.vocabulary.VocabularyItem;

/** A grid of vocabulary buttons, one a cell; null and empty cells stay blank. */
public class VocabPane extends JPanel
{
	private static final long serialVersionUID = 1L;

	public VocabPane(ActionListener al, Font f, VocabularyItem[][] cells, int hgap, int vgap)
	{
		// The column count comes from the first row, so cells must hold at least one row;
		// GridLayout fills row by row in add order.
		super(new GridLayout(cells.length, cells[0].length, hgap, vgap));
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
			{
				VocabularyItem item = cells[i][j];
				// A blank label keeps the cell occupied, so later buttons stay in their grid
				// places.
				if (null == item || item instanceof EmptyVocabularyItem)
					add(new JLabel());
				else
					add(new VocabButton(al, f, item));
			}
	}

	/** Reaches the buttons, since containers only enable their direct children. */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++)
			c[i].setEnabled(enabled);
	}
}
