package dravezo.zen.proofdriver;

import dravezo.zen.repdriver.OPDRepDriver;

public interface OPDGoalInfo {

  /** @return The archive name of this class */
  public String getRepName();
 
  /**
   * Returns the data as specified by the assigned representation (per schema).
   */
  public Object getData();

  /**
   * Sets the specified Object as the data repository (per schema) for this goal.
   */
  public void setInfo(Object repository);
    
  /**
   * Returns the RepresentationDriver of the goal that matches its assigned rep.
   */
  public OPDRepDriver getDriver();
  
  /**
   * Returns a short name for the goal's assigned representation
   */
  public String getInternalRepName();

}
