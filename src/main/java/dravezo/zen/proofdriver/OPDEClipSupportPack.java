/*
 * Pairs a clipboard step with the edited representation contents it carries.
 */
package dravezo.zen.proofdriver;

public interface OPDEClipSupportPack {
  
  public OPDEClipStep getOPDEClipStep();
  
  public OPDEClipStepInfo getOPDEClipStepInfo();

}
