package dravezo.zen.proofdriver;

/**
 * Progress callback for long checks: begin once, feed repeatedly, then finish with the result.
 */
public interface OPDCompletion {

  /**
   * Sets the progress bar
   * 
   * @param progressBar the progress bar
   */
  public void begin(OPDProgress progressBar);

  /**
   * Reports progress as sofar steps done out of total.
   */
  public void feed(int sofar, int total);

  /**
   * Hide progress bar
   */
  public void finish(OPDStatusObject status);
}
