package dravezo.sentential.toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyFilter;
import dravezo.zen.toolbar.OPToolbar;

/** An abstract base class for toolbars.  Subclasses must implement all 
 * abstract methods.
 */
public abstract class SententialToolbar extends JToolBar implements OPToolbar 
{
	protected JPanel pCommandPanel;
	// Constructs a toolbar with an empty single-cell command panel.
	public SententialToolbar()
	{
		// A 1x1 GridLayout lets a single added component fill the whole command panel.
		pCommandPanel = new JPanel(new GridLayout(1, 1));
	}
	
	/**
	*	Creates and returns a panel containing logical symbols.
	*	@param	al ActionListener that is to be called for events
	*			fired by the component.
	*	@param	f Font used for symbols on the vocabulary panel.
	*	@return the newly-created panel.
	*/
	protected abstract JPanel logicPanel( ActionListener al, Font f );

	/**
	 * Adds a panel of symbols to this toolbar's command panel.
	 * @param vocabs Array of vocabulary sets.
	 * @param al ActionListener that is to be called for events
	 * 			fired by the component.
	 * @param f Font used for symbols on the vocabulary panel.
	 */
	public abstract void addVocabularyPanel(Vocabulary[] vocabs, ActionListener al,
		Font f);

	/**
	 * Adds a panel of symbols to this toolbar's command panel.
	 * @param al ActionListener that is to be called for events
	 * 			fired by the component.
	 * @param f Font used for symbols on the vocabulary panel.
	 * @param s Filter selecting the vocabularies to include.
	 */
	public abstract void addVocabularyPanel(ActionListener al, Font f, VocabularyFilter s);

	
	/**
	 * Creates and returns a panel of symbols.
	 * @param al ActionListener that is to be called for events
	 * 			fired by the component.
	 * @param f Font used for symbols on the vocabulary panel.
	 * @param vocabs Array of vocabulary sets. Must have at least
	 * 			one element.
	 * @return the newly created panel.
	 */
	protected JComponent vocabPanel(ActionListener al, Font f, Vocabulary[] vocabs)
	{
		if (null == vocabs)
			throw new IllegalArgumentException("null vocabularies");

		// One vocabulary gets a bare pane, and two or more get one tab each in array order. A null
		// or empty array is rejected rather than producing an empty component.
		switch (vocabs.length)
		{
			case 0:
				throw new IllegalArgumentException("0 vocabularies");
			case 1:
				Vocabulary vocab;
				vocab = vocabs[0];
				return new VocabPane(al, f, vocab.getFormattedVocabulary(), 1, 1);
			default:
			{
				// The selected tab shows light gray with black text. Every other tab shows a
				// brighter gray with dark gray text.
				JTabbedPane result = new JTabbedPane()
				{
					private static final long serialVersionUID = 1L;
					public Color getBackgroundAt(int i)
					{
						return i == getSelectedIndex() ? Color.lightGray : Color.lightGray.brighter();
					}
					public Color getForegroundAt(int i)
					{
						return i == getSelectedIndex() ? Color.black : Color.darkGray;
					}
	        		// Enabling or disabling is passed to every child pane. super is not called, so
	        		// the tabbed pane's own enabled flag stays as it was.
	        		public void setEnabled(boolean enabled)
	        		{
	        			Component[] c = getComponents();
	        			for (int i = 0; i < c.length; i++)
	        			{
	        				c[i].setEnabled(enabled);
	        			}
	        		}
        		};
        		// Each tab title comes from getVocabularyDisplayName. Each pane is built from that
        		// vocabulary's formatted grid.
        		for (int i = 0; i < vocabs.length; i++)
        		{
        			Vocabulary tabVocab = vocabs[i];
        			result.addTab(tabVocab.getVocabularyDisplayName(), new VocabPane(al, f, 
        				tabVocab.getFormattedVocabulary(), 1, 1));
        		}
        		return result;
			}
		}
	}
	
	/** Returns the command panel of this toolbar. */
	public JPanel getCommandPanel()
	{
		return pCommandPanel;
	}
	
	/** Cloning a toolbar is not allowed.  This throws all the time. */
	public Object clone() throws CloneNotSupportedException
	{
		// Always throws, even though the class does not implement Cloneable.
		throw new CloneNotSupportedException();
	}
}
