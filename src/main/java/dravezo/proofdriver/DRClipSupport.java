/*
 * Holds clip support packs in insertion order, each pairing a clipped step with its step info;
 * elementAt and size give indexed read access, and deleteAll empties the list.
 */
package dravezo.proofdriver;

import java.io.Serializable;
import java.util.Vector;

import dravezo.zen.proofdriver.OPDEClipSupport;
import dravezo.zen.proofdriver.OPDEClipSupportPack;

public class DRClipSupport implements OPDEClipSupport, Serializable{

    private int codableVersionID = 1;

    protected Vector _fSupPacks = new Vector();

    /**
     * Wraps the pair in a new pack; no check is made for a pair that is already held.
     */
    protected void addSupport(DRClipStep step, DRClipStepInfo stepInfo){
        _fSupPacks.addElement(new DRClipSupportPack(step, stepInfo));
    }

    protected void addSupport(DRClipSupportPack supPack){
        _fSupPacks.addElement(supPack);
    }

    protected void deleteAll(){ _fSupPacks.removeAllElements(); }

    public  OPDEClipSupportPack elementAt(int n){
        return (OPDEClipSupportPack) _fSupPacks.elementAt(n);
    }

    public int size(){
        return _fSupPacks.size();
    }

}
