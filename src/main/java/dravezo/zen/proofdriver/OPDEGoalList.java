package dravezo.zen.proofdriver;

import java.util.Enumeration;

/**
 * Editable list of goals, addressed by index.
 */
public interface OPDEGoalList {

  /**
   * Add a goal to the list at the specified index.
   */
  public OPDEGoal addGoal(int index) throws GoalNotCreatedException;

  /**
   * Add a goal to the list.  
   */
  public OPDEGoal addGoal(int index, OPDGoalRule goalRule) throws GoalNotCreatedException;

  /**
   * Remove a goal from the list.  If the goal is started or has work (representations that
   * are more than just instantiations), first prompt "You sure?"
   * You should<br>
   * <ol>
   * <li> close the goal representation windows
   * <li> remove the goal representations from the references held in the goal
   * <li> remove the goal from the goal list
   * </ol>
   * 
   */
  public void deleteGoal(int index) throws GoalNotFoundException;

  /**
   * Returns all the goals as an enumerated collection 
   */
  public Enumeration<OPDEGoal> getGoals();

  /**
   * Checks all the goals in the list.
   */
  public void checkGoals();
}
