package dravezo.proofdriver;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDEStep;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDSupport;
import dravezo.zen.proofdriver.OPDSupportPack;

/**
 * A collection storing <code>DRSupportPacks</code>.  Clients should not use any methods of this class, rather, they
 * should use <code>removeSupport(DRStep, DRStepInfo)</code> and <code>addSupport(DRStep, DRStepInfo)</code> in
 * DRProof.
 */

public class DRSupport implements OPDSupport, OPCodable, Serializable {
	
    /**
     * Version number for the archive format of this class.
     */
    private int codableVersionID = 1;

    /**
     * A vector of <code>DRSupportPacks</code>.
     */
    protected Vector _fSupPacks = new Vector();

    /**
     * A package protected adder.  The receiver is responsible for un-encoding (op_finishDecoding(), linkUp(DRProof))
     * itself with respect to a DRProof as well as for adding steps to a <code>NonLocalStrike</code>.
     * 
     * @param step        An associated <code>DRStep</code>.
     * @param stepInfo    An associated <code>DRStepInfo</code>.
     */
    protected DRSupportPack addSupport(OPDEStep step, OPDStepInfo stepInfo) {
        // The casts mean callers must pass a DRStep and a DRStepInfo, or a ClassCastException
        // results.
        DRSupportPack supPack = new DRSupportPack((DRStep) step, (DRStepInfo) stepInfo);
        _fSupPacks.addElement(supPack);
        return supPack;
    }

    /**
     * A package protected adder.  The receiver is responsible for un-encoding (op_finishDecoding(), linkUp(DRProof))
     * itself with respect to a DRProof as well as for adding steps to a <code>NonLocalStrike</code>.
     * 
     * @param supPack     The <code>supportPack</code> added.
     */
    protected DRSupportPack addSupport(DRSupportPack supPack) {
        _fSupPacks.addElement(supPack);
        return supPack;
    }

    /**
     * Removes all <code>supportPacks</code> from this <code>supports</code>.
     */
    protected void deleteAll() {
        _fSupPacks.removeAllElements();
    }
    /**
     * Removes the <code>supportPack</code> from this <code>supports</code> that equals the pack made from given step and
     * step info.  This is probably a severe abuse of equals(), but it works for us.
     * 
     * @param step              A <code>DRStep</code>.
     * @param stepInfo          A <code>DRStepInfo</code>.
     */
    protected void removeSupport(OPDEStep step, OPDStepInfo stepInfo) {
        // Matching uses identity of both step and info, so every duplicate pack is removed, not
        // just the first one.
        int n = _fSupPacks.size();
        for (int i = 0; i < n; i++) {
            if (((DRSupportPack) _fSupPacks.elementAt(i)).equals((DRStep) step, (DRStepInfo) stepInfo)) {
                _fSupPacks.removeElementAt(i);
                // After a removal the next pack shifts into slot i, so the index and the bound
                // both step back one to keep from skipping it.
                i--;
                n--;
            }
        }
    }

    /**
     * Remove support using a pack, the special removal method
     * 
     * @param supPack the pack to remove.
     */
    protected void removeSupport(OPDSupportPack supPack) {
        // Uses the pack's equals, so a fresh pack holding the same step and info is not matched
        // here.
        _fSupPacks.removeElement(supPack);
    }

    /**
     * Answers the <code>Nth</code> element of the collection.
     * 
     * @param n               An integer giving the collection element we want.
     * @return                An <code>supportPack</code> corresponding to the Nth.
     */
    public OPDSupportPack elementAt(int n) {
        return (OPDSupportPack) _fSupPacks.elementAt(n);
    }

    /**
     * Answers the number of elements in the collection.
     * 
     * @return                 An integeger giving the number of <code>supportPacks</code>
     */
    public int size() {
        return _fSupPacks.size();
    }

    /**
     * Answers an enumeration of this <code>supports</code>.
     * 
     * @return                 An <code>Enumeration</code> of <code>DRSupportPacks</code>.
     */
    public Enumeration elements() {
        return _fSupPacks.elements();
    }

    /**
     * Each pack is rebuilt against the copied steps in stepMap; the new collection shares no packs
     * with this one.
     */
    public Object clone(Hashtable stepMap) {
        DRSupport s = new DRSupport();
        for (Iterator itr = _fSupPacks.iterator(); itr.hasNext();) {
            s._fSupPacks.add(((DRSupportPack) itr.next()).clone(stepMap));
        }
        return s;
    }

    public void op_describeClassInfo(OPClassInfo info) {
        info.addField("t", (byte) 18); // _fSupPacks
        info.addField("p", (byte) 18, DRSupportPack.class.getName());
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException {
        encoder.notifyEncodeStart(DRSupport.class);
        encoder.encodeObject("t", _fSupPacks);
        encoder.notifyEncodeEnd(DRSupport.class);
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException {
        decoder.notifyDecodeStart(DRSupport.class);
        // Replaces the vector whole; its packs still have no step until linkUp runs.
        _fSupPacks = (Vector) decoder.decodeObject("t");
        decoder.notifyDecodeEnd(DRSupport.class);
    }

    public void op_finishDecoding() throws OPCodingException {
    }

    /**
     * Must run after decoding and before the packs are used, since each pack turns its saved index
     * into a step here.
     */
    protected void linkUp(DRProof mp) {
        int n = _fSupPacks.size();
        // An empty collection gets a fresh vector in place of the decoded one.
        if (n == 0)
            _fSupPacks = new Vector();
        else {
            for (int i = 0; i < n; i++)
                ((DRSupportPack) _fSupPacks.elementAt(i)).linkUp(mp);
        }
    }

    @Override
    public String toString() {
        int n = _fSupPacks.size();
        String ss = "";
        for (int i = 0; i < n; i++)
            ss = ss + _fSupPacks.elementAt(i).toString() + "\n";
        return ss;
    }
}
