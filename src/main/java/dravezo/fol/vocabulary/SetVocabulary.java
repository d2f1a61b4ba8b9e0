/*
 * Vocabulary of two infix set symbols, each bound to a keyboard shortcut in the editor.
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;

public class SetVocabulary extends Vocabulary
{
	/**
	 * Each element carries a shortcut character, so this same array also serves as the editor
	 * shortcuts. Only two of the three layout cells are filled.
	 */
	private FOLTextElement[]	_fData = {			new FOLTextElement(new Character((char)8712).toString(),2,96,new Character('\\')),
													new FOLTextElement(new Character((char)8838).toString(),2,96,new Character('_')),
													};


	public	String	getVocabularyDisplayName() { return "Set"; }
	public	Dimension	getVocabularyLayout() { return new Dimension(3,1); }
	public	VocabularyItem[]	getVocabularyData() { return _fData; }
	public 	VocabularyItem[]	getEditorShortcuts() { return _fData; }
}
