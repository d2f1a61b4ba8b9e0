package dravezo.zen.proofdriver;

import java.util.Collection;

import dravezo.zen.repdriver.OPDRepDriver;

/**
 * Read side of a goal: its rule, proof, status, representations and constraints.
 */
public interface OPDGoal {
  /**
   * Add the specified step to the satisfier step list.
   */
  public void addSatisfier(OPDStep step);

  /**
   * Resets the goal's check status and returns the resulting status object.
   */
  public OPDStatusObject clearOPDStatus();

  public OPDGoalRule getGoalRule();

  public String getIndex();

  /**
   * The proof this goal is checked against.
   */
  public OPDProof getOPDProof();

  public OPDStatusObject getOPDStatusObject();

  /**
   * Return the goal representation whose name is repName
   *  This would have to be changed for multiple reps.
   */
  public OPDGoalInfo getRepresentation(String repName);

  /**
   * Return the goal representation.
   * This would have to be changed for multiple reps.
   */
  public OPDGoalInfo getRepresentation();

  public OPDRepDriver getRepresentationDriver(String repName);

  /**
   * Constraints limit which steps and rules may satisfy this goal.
   */
  public Collection getGoalConstraints();

  public void setGoalConstraints(Collection newConstraints);
}
