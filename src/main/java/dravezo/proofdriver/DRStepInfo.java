package dravezo.proofdriver;

import java.io.Serializable;

import dravezo.zen.DravezoFace;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.repdriver.IllFormedRepresentationException;
import dravezo.zen.repdriver.OPDRepDriver;

/**
 * An DRStepInfo stores possible information (a parse tree, auxiliary data structure, etc.) about the step.
 * It also holds a pointer to the actual driver. To add new writers, you have to subclass from here. Remember
 * to allow the step to be empty (subsequent or unparsed formulas are a real pain).
 * 
 */
public class DRStepInfo implements OPDStepInfo, OPCodable, Serializable {
	
    /**
     * Version number written with the class info; a change in the encoded fields should come with
     * a new value here.
     */
    private int codableVersionID = 1;
    
    /**
     * a data structure storing a parsed representation of this step, NULL if there is none.
     */
    protected Object _fRepData = null;
    /**
     * a user name for the "class" of this object, e.g. FOLH.
     */
    protected String _fDname;
    /**
     * an internal name for the "class" of this object, e.g. FOLH.
     */
    protected String _fIntDname;
    /**
     * the driver associated with this representation.
     */
    protected OPDRepDriver _fDriver; 
    /**
     * a boolean indicating if this representation has been attached to by a UI.
     */
    protected boolean _fAttached = false;
    /**
     * a boolean indicating if this representation has been started in a UI.
     */
    protected boolean _fStarted = false;
    /**
     * a boolean indicating if this representation has been started without its UI.
     */
    protected boolean _fStartedHeadless = false;
    
    /**
     * Leaves the step unstarted and unattached; the representation data stays null until
     * setRepData is called.
     */
    public DRStepInfo(OPDRepDriver driver, String driverName, String intDname) {
        _fDriver = driver;
        _fDname = driverName;
        _fIntDname = intDname;
    }
    
    public DRStepInfo(OPDRepDriver driver, String driverName, String intDname, boolean started) {
        this(driver, driverName, intDname);
        _fStarted = started;
    }
    
    /**
     * Leaves every field null; op_decode fills the driver and both names from the archive.
     */
    public DRStepInfo() {
        // for decoding
    }

    /**
     * Detaches first, so the driver still gets closingRepresentation before the reference is
     * dropped.
     */
    protected void deleteRepresentation() {
        if (_fAttached)
            detachRepresentation();
        _fDriver = null;
    }

    /**
     * Fired every time _someone_ has begun editing the representation.  Only one director
     *  will work at a time.
     */
    protected void attachRepresentation() {
        _fAttached = true;
    }
    /**
     * Fired every time the _person_ editing this representation leaves.
     */
    protected void detachRepresentation() {
        // Needs a driver, so it must not run after deleteRepresentation has cleared _fDriver.
        _fDriver.closingRepresentation();
        _fAttached = false;
        _fStarted = false;
    }
    
    protected void aboutToSave(boolean pad) {
        _fDriver.aboutToSave(pad);
    }
    
    /**
     * First call starts the driver, possibly without its UI; a later call shows the UI only if
     * that first start ended up headless, and otherwise does nothing.
     */
    protected void startRepDriver(DravezoFace draveZo) {
        if (!_fStarted) {
            _fStartedHeadless = draveZo.startBean(_fDriver);
            _fStarted = true;
        } else {
            if (_fStartedHeadless) {
                draveZo.startBeanUI(_fDriver);
                _fStartedHeadless = false;
            }
        }
    }

    /**
     * Answer an external representation for this beast, for instance, for the FOLH driver,
     * we might answer "FOL".
     */
    public String getRepName() {
        return _fDname;
    }
    
    /*
     * A data structure storing a parsed representation of this step.
     */
    public Object getRepData() {
        return _fRepData;
    }
    
    public void setRepData(Object repData) {
        _fRepData = repData;
    }

    /**
     * An answer to the driver for this step information
     */
    public OPDRepDriver getDriver() {
        return _fDriver;
    }

    /**
     * Answer an internal name for this beast, for instance, for the FOLH driver,
     * we might answer "FOLH".
     */
    public String getInternalRepName() {
        return _fIntDname;
    }

    public void op_describeClassInfo(OPClassInfo info) {
        info.addClass(this.getClass().getName(), codableVersionID);
        // Only the driver is archived; the names and the representation data are not written.
        info.addField("r", (byte) 18);  // _fDriver
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException {
        encoder.notifyEncodeStart(DRStepInfo.class);
        encoder.encodeObject("r", _fDriver);
        encoder.notifyEncodeEnd(DRStepInfo.class);
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException {
        decoder.notifyDecodeStart(DRStepInfo.class);
        // The internal name is asked of the decoded driver, and any failure there becomes a coding
        // exception, so a null driver fails the decode.
        _fDriver = (OPDRepDriver) decoder.decodeObject("r");
        try {
            _fIntDname = _fDriver.getInternalRepName();
        } catch  (Exception ex){
        	ex.printStackTrace();
            throw new OPCodingException(ex.getMessage());
        }
        // The user name is rebuilt as the driver's class name, so after decoding it may differ
        // from the name given to the constructor.
        _fDname = _fDriver.getClass().getName();
        decoder.notifyDecodeEnd(DRStepInfo.class);
    }

    public void op_finishDecoding() throws OPCodingException {
    }

    /**
     * Check if this rule belongs to this kind of step
     */
    protected boolean isRuleStepInfo(OPDInferenceRule rule) {
        // steps like DNLiteral which use their manual steps as extension points
        // should override this method need to check inside extension points.
        return rule._fDriver == _fDriver;
    }
    
    /**
     * The clip copy shares this step's driver and keeps the user name.
     */
    protected DRClipStepInfo createClipStepInfo() {
        return new DRClipStepInfo(_fDname, _fDriver);
    }
    
    @Override
    public String toString() {
        // Assumes a driver is present; after deleteRepresentation this throws.
        return "intName: " + _fIntDname + ":" + _fDriver.toString();
    }

    public boolean representationIsWellFormed() throws IllFormedRepresentationException {
        return getDriver().representationIsWellFormed();
    }
}
