/*
 * Step held in the internal clipboard, linked to its previous hierarchical step and its enclosing
 * clip proof.
 */
package dravezo.zen.proofdriver;

public interface OPDEClipStep {
 
  public boolean isProof();
  
  public OPDEClipStep getPrevHierStep();
  
  public OPDEClipProof getSuperProof();
  
  public String getIndex();
  
  public void deleteInternalRefs();
}
