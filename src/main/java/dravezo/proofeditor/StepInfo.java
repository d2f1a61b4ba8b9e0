package dravezo.proofeditor;

import java.util.Vector;

import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofeditor.OPEStepInfo;
import dravezo.zen.repeditor.OPEEmbeddedEditor;

/** A class to hold all the objects associated with a particular
 * Representation of a steps internal or intStepName
 *
 */
public class StepInfo implements OPEStepInfo{

  /**
   * Driver-side data for this representation.
   */
  protected OPDStepInfo _fOPDStepInfo; //The pointer to the data
  protected OPEEmbeddedEditor _fOPEStepEditor; //The pointer to the rep editor

  //a vector of steps that this representation supports
  protected Vector _fRevSupport;

  public StepInfo(OPDStepInfo opInfo, OPEEmbeddedEditor opEditor){
    _fOPDStepInfo=opInfo;
    _fOPEStepEditor = opEditor;
    this._fRevSupport = new Vector();
  }

  protected void addRevSupport( Step s){
    this._fRevSupport.addElement( s);
  }

  protected void removeRevSupport( Step s){
    this._fRevSupport.removeElement( s);
  }

  public OPEEmbeddedEditor getOPEEditor(){
    return _fOPEStepEditor;
  }

  public OPDStepInfo getOPDStepInfo(){
    return _fOPDStepInfo;
  }

  public String toString(){
    // Assumes _fOPDStepInfo is non-null, while the editor may be null.
    String ss = "StepInfo: "+"OPDStepInfo - "+_fOPDStepInfo.toString()+"\n";
    if (_fOPEStepEditor!=null){
      ss=ss+"           "+"OPDStepEditor - "+_fOPEStepEditor.toString()+"\n";
    }
    ss = ss+"RevSupport: ";
    int i,n=_fRevSupport.size();
    for (i=0; i<n; i++){
      ss=ss+((Step)_fRevSupport.elementAt(i)).getIndex()+" ";
    }
    ss=ss+"\n";
    return ss;
  }
}
