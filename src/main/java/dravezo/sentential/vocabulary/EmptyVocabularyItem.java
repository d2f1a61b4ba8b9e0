package dravezo.sentential.vocabulary;

/** A filler vocabulary element for tables with blank regions. */
public class EmptyVocabularyItem implements VocabularyItem
{
		/**
		 * A blank cell has an empty label, no shortcut and no antialiasing.
		 */
		public boolean getAntiAlias()
		{
			return false;
		}
		public Character getShortcut()
		{
			return null;
		}
		public String getString()
		{
			return "";
		}
}
