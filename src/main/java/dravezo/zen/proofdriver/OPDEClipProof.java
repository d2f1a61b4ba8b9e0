/*
 * Clipboard proof: a serializable clip step that holds child steps and the index range of its
 * pasted steps.
 */
package dravezo.zen.proofdriver;

import java.io.Serializable;
import java.util.Vector;

public interface OPDEClipProof extends OPDEClipStep, Serializable {
  
  public Vector getSteps();
  
  public void deleteAllSteps() throws StepNotFoundException;
  
  public int getFirstPastedStepIndex();

  public int getLastPastedStepIndex();

}
