package dravezo.sentential.vocabulary;

import java.awt.Dimension;

/** An interface for classes which keep a collection of symbols that logic 
	* frontends need to know about.
	* 
	*/
public abstract class Vocabulary  
{
	/** A name for the Vocabulary suitable for display. */
	public abstract String getVocabularyDisplayName();
	/** Returns the contents of the vocabulary as a one-dimensional array. */
	public abstract VocabularyItem[] getVocabularyData();
	/** Returns the size of the palette display.  Plus and minus signs
	 * which may be used to extend the palette will be included in the
	 * return value as appropriate.
	 */
	public abstract Dimension getVocabularyLayout();
	/** Returns the contents of the vocabulary, two-dimensionally formatted
	 * according to the layout.  Can be overridden for performance 
	 * improvements.
	 */
	public VocabularyItem[][] getFormattedVocabulary()
	{
		Dimension d = getVocabularyLayout();
		VocabularyItem[] data = getVocabularyData();
		
		// For example, a layout 4 wide and 3 high holds 12 items, and 13 items throw.
		int tot = d.width * d.height;
		if(data.length > tot)
			throw new IllegalArgumentException("Too many vocabulary items.");
		
		// Rows come from the height and columns from the width. Data fills the grid row by row.
		VocabularyItem[][] layout = new VocabularyItem[d.height][d.width];
		for(int i = 0; i < d.height; ++i)
		{
			for(int j = 0; j < d.width; ++j)
			{
				// For example, with width 4, row 1 column 2 maps to index 6.
				int index = (i * (int)(d.width)) + j;
				// Cells past the end of the data get a new EmptyVocabularyItem, so the grid never
				// holds null.
				if(index >= data.length)
					layout[i][j] = new EmptyVocabularyItem();
				else
					layout[i][j] = data[i * (int)(d.width) + j];
			}
		}
		return layout;
	}
	/** Returns the list of Vocabulary shortcuts a palette should 
	 * respond to.  Only keystrokes enabled for this palette which are
	 * not for Emacs functions (e.g., M-f, M-b) should be returned.  */
	public abstract VocabularyItem[] getEditorShortcuts();
}
