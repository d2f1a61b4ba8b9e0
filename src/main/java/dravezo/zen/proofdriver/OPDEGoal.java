/*
 * Editable goal contract on top of OPDGoal: it changes the goal rule, checks the goal and its
 * form, and creates, attaches and detaches goal representations. It also starts their
 * representation driver and knows the initial text representation. A goal reaches its enclosing
 * goal list and the steps that satisfy it.
 */
package dravezo.zen.proofdriver;

import java.util.Vector;

import dravezo.zen.exception.BeanNotCreatedException;

public interface OPDEGoal extends OPDGoal {
  public void changeGoalRule(OPDGoalRule goalRule) throws GoalNotFoundException;
  
  public OPDStatusObject checkGoal();
  
  public OPDStatusObject checkGoalForm();
  
  public OPDGoalInfo createNewRepresentation(String driverName) throws BeanNotCreatedException;

  public OPDGoalInfo createNewRepresentation() throws BeanNotCreatedException;
  
  
  public void startRepDriver(OPDGoalInfo goalInfo);
  
  
  public OPDEGoalList getSupergoal();
  
  public void attachRepresentation(OPDGoalInfo goalInfo) throws GoalAttachmentException;
  
  public void detachRepresentation(OPDGoalInfo goalInfo) throws GoalAttachmentException;

  public OPDGoalInfo getInitialTextRep() throws BeanNotCreatedException;
  
  /**
   * Returns true if the specified goal information was created when the goal was created.
   */
  public boolean isInitialRepresentation(OPDGoalInfo goalInfo);

  public Vector getSatisfiers();
  
 
}
