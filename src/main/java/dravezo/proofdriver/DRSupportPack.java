package dravezo.proofdriver;

import java.util.Hashtable;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.proofdriver.OPDSupportPack;

/**
 * A DRSupportPack pairs a <code>DRStep</code> and a <code>DRStepInfo</code>, thus, when we wish to record a step as being a
 * support for another we save the representation that was first used (embedded format only right now).
 */

public class DRSupportPack implements OPDSupportPack, OPCodable {
    /**
     * Version number written with the class info for this pack.
     */
    private int codableVersionID = 1;

    /**
     * a reference to the StepInfo in the support step.
     */
    protected DRStepInfo _fStepInfo;
    /**
     * a reference to the support step.
     */
    protected DRStep _fStep;
    /**
     * An index to the support step used during the decoding process only.
     */
    protected String _fStepSS;
    
    /**
     * Does this support actually demarcate a subproof
     */
    private boolean bracketed;

    /**
     * Designated Creator
     * 
     * @param step the support step.
     * @param stepInfo the step info within the support step that we used.
     */
    public DRSupportPack(DRStep step, DRStepInfo stepInfo) {
        _fStep = step;
        _fStepInfo = stepInfo;
    }
    
    public DRSupportPack() {
        /* required for decoding */
    }

    /**
     * @param s the step holding the representaion you want to know about
     * @param info the representation we wish to check equality against
     * 
     * Designated equality check. Note: This is different than .equals":  via equals, we demand both support packs be the same
     * instance, here, we only check the parts that are important, in this case the DRStep and DRStepInfo.
     */
    protected boolean equals(DRStep s, DRStepInfo info) {
        // Compares by identity, so an equal but different step or info never matches.
        return s == _fStep && info == _fStepInfo;
    }

    public OPDStep getOPDStep() {
        return _fStep;
    }

    public OPDStepInfo getOPDStepInfo() {
        return _fStepInfo;
    }

    /**
     * @param on true if these steps are bracketed
     */
    public void setBracketed(boolean on) {
        bracketed = on;
    }
    
    /**
     * @return whether this pack is bracketed, determining whether its contents are ranged or whether
     * it represents a solo support step
     */
    public boolean isBracketed() {
        return bracketed;
    }

    public DRSupportPack clone(Hashtable stepMap) {
        DRStep s = (DRStep) stepMap.get(_fStep);
        // Takes the first representation of the mapped step, not the one matching _fStepInfo, and
        // fails if the step is missing from stepMap.
        DRSupportPack p = new DRSupportPack(s, (DRStepInfo) s._fStepInfos.get(0));
        p.bracketed = bracketed;
        return p;
    }

    public void op_describeClassInfo(OPClassInfo info) {
        info.addClass(DRSupportPack.class.getName(), codableVersionID);
        info.addField("si", (byte) 18, DRStepInfo.class.getName()); // _fStepInfo
        info.addField("ss", (byte) 18); // index of _fStep
        info.addField("sb", (byte) 0); // bracketed
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException {
        encoder.notifyEncodeStart(DRSupportPack.class);
        // The step is saved as its index string, not as an object; a "-1" in it is only reported
        // and still written.
        String sIndex = _fStep.getIndex();
        if (sIndex.contains("-1")) {
            System.out.println("DRSupportPack.op_encode: Invalid index " + sIndex);
        }
        encoder.encodeObject("si", _fStepInfo);
        encoder.encodeString("ss", sIndex);
        encoder.encodeBoolean("sb", bracketed);
        encoder.notifyEncodeEnd(DRSupportPack.class);
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException {
        decoder.notifyDecodeStart(DRSupportPack.class);
        _fStepInfo = (DRStepInfo) decoder.decodeObject("si");
        _fStepSS = decoder.decodeString("ss");
        // Archives written before the bracketed field existed lack "sb", so a read failure here is
        // taken as not bracketed.
        try {
            bracketed = decoder.decodeBoolean("sb");
        } catch (OPCodingException e) {
            // ignore since older will not have this field
            bracketed = false;
        }
        decoder.notifyDecodeEnd(DRSupportPack.class);
    }

    public void op_finishDecoding() throws OPCodingException {
    }

    protected void linkUp(DRProof mp) {
        // Resolves the index saved at encode time into the live step of the given proof.
        _fStep = mp.ferretStep(_fStepSS);
    }

    @Override
    public String toString() {
        return _fStep.getIndex() + ":" + _fStepInfo.getInternalRepName() + (bracketed ? ":(Bracketed)" : "");
    }
}
