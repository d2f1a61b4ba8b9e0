/*
 * Marker for a clipboard step that is not a proof.
 */
package dravezo.zen.proofdriver;

public interface OPDEClipSimpleStep extends OPDEClipStep {
  
}
