package dravezo.sentential;

/**
 * ParseException signals that a syntactically invalid sentence has been detected.
 *
 */
@SuppressWarnings("serial")
public class ParseException extends Exception {
    /**
     * Constructs a ParseException.
     */
    public ParseException() {
    }
}
