/*
 * Editable step contract on top of OPDStep: it creates, attaches and detaches step representations
 * and starts their driver. It manages the support packs that tie a supporting step to its info and
 * runs rule checks.
 */
package dravezo.zen.proofdriver;

import java.util.Iterator;

import dravezo.zen.exception.BeanNotCreatedException;

public interface OPDEStep extends OPDStep {
  public void attachRepresentation(OPDStepInfo stepInfo) throws StepAttachmentException;

  public OPDSupportPack addSupport(OPDEStep step, OPDStepInfo stepInfo);

  public Iterator<OPDSupportPack> supportPacks();

  public OPDStatusObject checkRule();

  /**
   * Same check as above, but taking a completion callback, which OPDCompletion defines as begun,
   * fed progress counts and then finished with a status.
   */
  public OPDStatusObject checkRule(OPDCompletion completion);

  public OPDStepInfo createNewRepresentation(String stepreppeg)
    throws BeanNotCreatedException;

  public OPDStepInfo createNewRepresentation()
    throws BeanNotCreatedException;

  public void deleteInternalSupport();

  public void detachRepresentation(OPDStepInfo stepInfo)
    throws StepAttachmentException;

  public OPDStepInfo getInitialTextRep()
    throws BeanNotCreatedException;

  /**
   * Returns true if the specified step info object is the original (text) step info.
   */
  public boolean isInitialRepresentation(OPDStepInfo stepInfo);

  public boolean isProof();

  public void removeSupport(OPDSupportPack supportPack);

  public void startRepDriver(OPDStepInfo stepInfo);

  public void setPEState(int state, int index);

}
