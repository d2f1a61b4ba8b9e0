/*
 * Vocabulary of blocks-world predicates, offered as a 5 by 4 grid. A constructor flag can drop the
 * Likes and Happy predicates.
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;

public class BlocksVocabulary extends Vocabulary
{
	/**
	 * Twenty predicates, all with insert type PREDICATE, in four rows of five that match the 5 by
	 * 4 layout. Between is the only predicate that takes three arguments.
	 */
	private FOLTextElement[]	_fData = {			new FOLTextElement("Tet",1,1),
													new FOLTextElement("Small",1,1),
													new FOLTextElement("LeftOf",2,1),
													new FOLTextElement("SameCol",2,1),
													new FOLTextElement("Smaller",2,1),
																	
													new FOLTextElement("Cube",1,1),
													new FOLTextElement("Medium",1,1),
													new FOLTextElement("RightOf",2,1),
													new FOLTextElement("SameRow",2,1),
													new FOLTextElement("Larger",2,1),
													
													new FOLTextElement("Dodec",1,1),
													new FOLTextElement("Large",1,1),
													new FOLTextElement("FrontOf",2,1),
													new FOLTextElement("Between",3,1),
													new FOLTextElement("Likes",2,1),
													
													new FOLTextElement("SameShape",2,1),
													new FOLTextElement("SameSize",2,1),
													new FOLTextElement("BackOf",2,1),
													new FOLTextElement("Adjoins",2,1),
													new FOLTextElement("Happy",1,1)
													};
	/**
	 * The same list with Likes and Happy taken out, which leaves eighteen entries. It is static,
	 * so every instance built without those two predicates returns this one shared array.
	 */
	private static FOLTextElement[]	_fDataMinusLikesHappy = {			new FOLTextElement("Tet",1,1),
															new FOLTextElement("Small",1,1),
															new FOLTextElement("LeftOf",2,1),
															new FOLTextElement("SameCol",2,1),
															new FOLTextElement("Smaller",2,1),
																			
															new FOLTextElement("Cube",1,1),
															new FOLTextElement("Medium",1,1),
															new FOLTextElement("RightOf",2,1),
															new FOLTextElement("SameRow",2,1),
															new FOLTextElement("Larger",2,1),
															
															new FOLTextElement("Dodec",1,1),
															new FOLTextElement("Large",1,1),
															new FOLTextElement("FrontOf",2,1),
															new FOLTextElement("Between",3,1),
															
															new FOLTextElement("SameShape",2,1),
															new FOLTextElement("SameSize",2,1),
															new FOLTextElement("BackOf",2,1),
															new FOLTextElement("Adjoins",2,1)
															};


	public	BlocksVocabulary()
	{
		
	}
	/**
	 * Passing false swaps in the shared eighteen-item array. The grid then has two empty cells at
	 * the end. Passing true keeps the full list, which is the same result as the no-argument
	 * constructor.
	 */
	public	BlocksVocabulary(boolean likeshappy)
	{
		if (!likeshappy) {
			_fData=_fDataMinusLikesHappy;
		}
	}

	public	String	getVocabularyDisplayName() { return "Blocks"; }
	public	Dimension	getVocabularyLayout() { return new Dimension(5,4); }
	public	VocabularyItem[]	getVocabularyData() { return _fData; }
	public 	VocabularyItem[]	getEditorShortcuts() { return new FOLTextElement[0]; }
}
