package dravezo.zen.proofdriver;

/**
 * Editable proof: a step that holds steps and subproofs, addressed by index.
 */
public interface OPDEProof extends OPDEStep, OPDProof {
  
  public OPDStatusObject checkRuleLight();
  
  public OPDStatusObject checkRuleLightRec();
  
  public OPDESimpleStep addStep(int index) throws StepNotCreatedException;

  public OPDEProof addProof(int index) throws ProofNotCreatedException;

  public void insertStep(int index, OPDESimpleStep step);

  public void insertProof(int index, OPDEProof proof);

  /**
   * deleteStep throws when no step exists at the index; removeStep declares no exception.
   */
  public void deleteStep(int index) throws StepNotFoundException;

  public void removeStep(int index);

  public void endProof() throws ProofNotEndedException;

  /**
   * Copies the steps from fromIndex to toIndex into a clipboard proof for a later doPaste.
   */
  public OPDEClipProof copySteps(int fromIndex, int toIndex) throws ProofNotCreatedException, StepNotCreatedException;

  /**
   * Pastes the steps of the internal clipboard.
   * @param clip the internal clipboard (i.e. not system clipboard)
   * @param index the index to paste to
   * @param lastlevel whether to paste steps into last or bubble level
   */
  public void doPaste(OPDEClipProof clip, int index, boolean lastlevel) throws ProofNotCreatedException, StepNotCreatedException, StepAttachmentException;

  /**
   * With simulationOnly set, the result is computed without the proof being changed.
   */
  public int flattenProof(int index, boolean simulationOnly); 
}
