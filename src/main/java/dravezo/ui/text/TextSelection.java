/*
 * Holds a selected string with two flags, fixed at construction: whether the selection covers
 * everything and whether it is empty. The flags are stored as given, not derived from the string.
 */
package dravezo.ui.text;

import dravezo.awt.Selection;

public class TextSelection implements Selection 
	{
	private boolean fIsEverything;
	private boolean fIsEmpty;
	private String fSelection;

	public TextSelection(String selection, boolean isEverything, boolean isEmpty)
		{
		fIsEverything = isEverything;
		fIsEmpty = isEmpty;
		fSelection = selection;
		}

	public boolean isEverything()
		{
		return fIsEverything;
		}
		
	public boolean isEmpty()
		{
		return fIsEmpty;
		}

	public Object getSelection()
		{
		return fSelection;
		}

	public String toString()
		{
		// Reports only the two flags, not the selected text.
		return "isEverything=" + fIsEverything + ", isEmpty=" + fIsEmpty;
		}

	}
