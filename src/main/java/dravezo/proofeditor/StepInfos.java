package dravezo.proofeditor;

/** A class to hold the set of all interpretations/representations
 * of a particular step.
 *
 */
public class StepInfos extends Vecktor{

  public StepInfos(){
    super();
  }

  /** This version of addElement will print an error if anything
   *  is added twice.*/
  public void addElement(Object o){
    // A duplicate is reported and not added, so each representation appears at most once.
    if (indexOf(o) > -1) {
      System.out.println("StepInfos.addElement: duplicate adding " + o);
      new Exception().printStackTrace();
    }
    else {
      super.addElement(o);
    }
  }

  /** This version of removeElement will print an error if anything
    other than what is actually contained is removed.*/
  public boolean removeElement(Object obj){
    // Returns false and reports the missing element instead of silently doing nothing.
    if (indexOf(obj) < 0){
      System.out.println("StepInfos.removeElement: cannot find " + obj);
      new Exception().printStackTrace();
      return false;
    }
    else {
      return super.removeElement(obj);
    }
  }
}
