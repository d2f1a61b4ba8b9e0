/*
 * Vocabulary of pet-world predicates and constants in a 5 by 4 grid. Arity-0 entries use insert
 * type CONSTANT (2), predicates use PREDICATE (1), and "<" is an infix operator (96).
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;

public class PetVocabulary extends Vocabulary
{
	/**
	 * Twenty slots, one of them null at index 17, which leaves a blank cell in the grid. Code that
	 * reads getVocabularyData must allow for null entries.
	 */
	private FOLTextElement[]	_fData = {			new FOLTextElement("Pet",1,1),
													new FOLTextElement("Happy",1,1),
													new FOLTextElement("Owned",3,1),
																	
													new FOLTextElement("max",0,2),
													new FOLTextElement("folly",0,2),
													new FOLTextElement("Person",1,1),
													
													new FOLTextElement("Angry",2,1),
													new FOLTextElement("Gave",4,1),
													new FOLTextElement("claire",0,2),
													new FOLTextElement("carl",0,2),
													
													new FOLTextElement("Student",1,1),
													new FOLTextElement("Hungry",2,1),
													new FOLTextElement("<",2,96),
													new FOLTextElement("2:00",0,2),
													
													new FOLTextElement("scruffy",0,2),
													new FOLTextElement("Home",1,1),
													new FOLTextElement("Fed",3,1),
													null,
													new FOLTextElement("2:05",0,2),
													
													new FOLTextElement("pris",0,2)
													};


	public	String	getVocabularyDisplayName() { return "Pets"; }
	public	Dimension	getVocabularyLayout() { return new Dimension(5,4); }
	public	VocabularyItem[]	getVocabularyData() { return _fData; }
	public 	VocabularyItem[]	getEditorShortcuts() { return new FOLTextElement[0]; }
}
