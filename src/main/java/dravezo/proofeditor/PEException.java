/*
 * A checked exception with an optional message.
 */
package dravezo.proofeditor;

public class PEException extends Exception {

    public PEException () {
        super();
    }

    public PEException (String message) {
        super(message);
    }
}
