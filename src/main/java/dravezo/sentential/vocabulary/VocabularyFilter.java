package dravezo.sentential.vocabulary;

/** An interface for classes which filter collections of 
* vocabularies.
*/
public interface VocabularyFilter 
{
	/** Returns true if the vocabulary should be included,
	 * false otherwise.
	 */
	public boolean accept(Vocabulary v);
}
