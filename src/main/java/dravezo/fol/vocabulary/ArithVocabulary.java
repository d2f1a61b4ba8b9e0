/*
 * Vocabulary of arithmetic symbols: successor, the Nat predicate, zero, two infix operators and a
 * less-than predicate.
 */
package dravezo.fol.vocabulary;

import java.awt.Dimension;

import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;

public class ArithVocabulary extends Vocabulary {
	public static final String SUCC_FUNCTION = "s";

	public static final String NATURAL_PREDICATE = "Nat";

	public static final String ZERO_CONSTANT = "0";

	public static final String LESS_PREDICATE = "<";

	/**
	 * Insert type 1 is PREDICATE and 2 is CONSTANT. 96 is OPERATOR (0x20) plus INFIX (0x40), which
	 * marks the symbol as an infix operator. The six entries fill the 3 by 2 layout.
	 */
	private FOLTextElement[] _fData = { new FOLTextElement(SUCC_FUNCTION, 1, 1),
			new FOLTextElement(NATURAL_PREDICATE, 1, 1), new FOLTextElement(ZERO_CONSTANT, 0, 2),
			new FOLTextElement("+", 2, 96), new FOLTextElement(new Character((char) 215).toString(), 2, 96),
			new FOLTextElement(LESS_PREDICATE, 2, 96) };

	public String getVocabularyDisplayName() {
		return "Arith";
	}

	public Dimension getVocabularyLayout() {
		return new Dimension(3, 2);
	}

	public VocabularyItem[] getVocabularyData() {
		return _fData;
	}

	public VocabularyItem[] getEditorShortcuts() {
		return new FOLTextElement[0];
	}
}
