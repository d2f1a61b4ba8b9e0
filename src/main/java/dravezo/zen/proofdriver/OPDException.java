/*
 * Base checked exception of the proof driver; every goal exception above extends it, and the
 * message is optional.
 */
package dravezo.zen.proofdriver;

public class OPDException extends Exception {
  private static final long serialVersionUID = 1L;

  public OPDException() {
    super();
  }

  public OPDException(String message) {
    super(message);
  }
}
