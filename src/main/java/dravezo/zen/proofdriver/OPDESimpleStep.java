/*
 * Editable simple step: it can swap its inference rule and keeps constant names that can be added,
 * removed, listed, suggested or newly generated.
 */
package dravezo.zen.proofdriver;

import java.util.ArrayList;
import java.util.Vector;

public interface OPDESimpleStep extends OPDEStep, OPDSimpleStep {
  
  public void changeProofRule(OPDInferenceRule ir);

  public void addConstant(String constantName);

  public void removeConstant(String constantName);

  public ArrayList getConstantsVector();

  public Vector<String> getSuggestedConstants();

  public String generateNewConstant();
}
