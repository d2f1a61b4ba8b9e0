package dravezo.boole;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import dravezo.boole.entities.AssessmentData;
import dravezo.zen.EditorToDriverFace;
import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;

/**
 * This class groups together all boole is datamodel concerning saving, and
 * manages the driver thread.
 *
 * It looks to the rest of the system as if the Boole object is the grophic
 * component, not the BooleEditor. The actual method calls are redirected to
 * the BooleEditor without anyone knowing, in refactored form as an
 * EditorToDriverFace. Thus the  class of Boole should be taken as describing
 * the connection to other programs.
 *
 */
public class Boole implements Runnable, DravezoBeanFace, OPCodable {
    /** What kind of bean is it? */
    private String draveZoBeanType = "OPDriver";
    /** And it's subtype */
    private String draveZoBeanSubType = "OPProofDriver";
    // We need to be able to store the following data...

    private transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

    protected EditorToDriverFace _fEditorFace;
    protected DravezoFace _fDravezo;
    protected Thread _fThread;
    private boolean _fKillMe;
    protected boolean _fHeadless; // iff no front end

    protected AssessmentData _fAssessmentData;
    /**
     * Created while _fAssessmentData is still null. getOPCodingFields refreshes it with the
     * current value before each use.
     */
    public final OPCodingHelper OPCODING_ASSESS =
        new OPCodingHelper("_fAssessmentData", _fAssessmentData, AssessmentData.class.getName());

    protected OPCodingHelper[] OPCODING_FIELDS = { OPCODING_ASSESS };
    private static int OPCODING_VERSION_ID = 0;

    /** The name used when exporting Boole as and DraveZo representation. */
    public static final String REPRESENTATION_NAME = "TruthTable";
    /** The full Java class name of the class that implements the editor extension for Boole in the Dravezo GUI. */
    public static final String BOOLE_EDITOR_IDENTIFY = "dravezo.boole.BooleEditor";

    /** Pre-conditions to this editor extension. */
    public static final Precondition[] PRECONDITIONS = {
        new Precondition(
                         REPRESENTATION_NAME,
                         BOOLE_EDITOR_IDENTIFY,
                         true)
    };

    /**
     * Keeps the driver thread parked until closingRepresentation sets _fKillMe and calls
     * notifyAll. The loop re-checks the flag after every wake-up, spurious ones included.
     */
    public synchronized void run() {
        while (!_fKillMe) {
            try {
                wait();
            } catch (Exception ex) {
                //nothing... Someone woke us. Maybe it was a kill, we check that
                // in the while condition.
                System.err.println("Unexpected interrupt in boole thread");
            }
        }
    }

    /** For the drivers; kill the whole BooleEditor bean */
    public void killWithoutRemorse() {
        _fEditorFace.killWithoutRemorse();
    }

    public void dravezoBeanStart (DravezoFace dravezo, boolean headLess) {
        _fHeadless = headLess;
        _fDravezo = dravezo;
        _fThread = new Thread(this);
        _fThread.start();
    }

    public void dravezoBeanUIStart(DravezoFace dravezo, boolean headLess) {
        // If this method is called with headless false, it is our chance to start the UI.
        if (!headLess) {
            try {
                _fEditorFace = (EditorToDriverFace) _fDravezo.createNewBean(BOOLE_EDITOR_IDENTIFY);
                _fEditorFace.addDriver(this);
                _fDravezo.startBean(_fEditorFace);
            } catch (BeanNotCreatedException ex) {
                ex.printStackTrace();// nothing much to do, we can not start up anymore
            }
        }
    }

    /** We can get the unique, current _fDravezo, since the boole object only lives once it was
        created in its dravezoBeanStart, and can not migrate after that. */
    public DravezoFace getDravezo() {
        return _fDravezo;
    }


    public Object getSaveInfo () { // if no save info, produce a new AssessmentData to store
        // A save always gets a non-null object, even before any assessment has been made.
        if (null == _fAssessmentData) {
            _fAssessmentData = new AssessmentData(null);
        }
        return _fAssessmentData; }

    /**
     * Fails if called after closingRepresentation, because _fDravezo is null then.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_fDravezo.getTitle() + "\n\n");
        return sb.toString();
    }

    public String getDraveZoBeanType() {
        return draveZoBeanType;
    }

    public void setDraveZoBeanType(String type) {
        draveZoBeanType = type;
    }

    public String getDraveZoBeanSubType() {
        return draveZoBeanSubType;
    }

    public void setDraveZoBeanSubType(String subType) {
        draveZoBeanSubType = subType;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    // OPCodable
    /** Report the fields to be coded */
    public OPCodingHelper[] getOPCodingFields () {
        // Copies the live data into the helper so that encoding and class info see current state,
        // not the value from construction.
        OPCODING_ASSESS.set(_fAssessmentData);
        return OPCODING_FIELDS;
    }

    public void op_describeClassInfo (OPClassInfo info) {
        OPCodingHelper.op_describeClassInfo(info, getClass(), OPCODING_VERSION_ID, getOPCodingFields());
    }
    public void op_encode(OPEncoder aCoder) throws OPCodingException {
		OPCodingHelper.op_encode(aCoder, getOPCodingFields());
    }
    public void op_decode (OPDecoder aDecoder) throws OPCodingException {
        // Reads the decoded data straight into the field. The helper is updated on the next
        // getOPCodingFields call.
        _fAssessmentData = (AssessmentData) aDecoder.decodeObject(OPCODING_ASSESS.getKey());
    }
    public void op_finishDecoding() throws OPCodingException {}


    /** Stops the driver thread and releases the held references. */
    public void closingRepresentation() {
        // The flag is set and notifyAll called under the monitor that run() waits on, so the
        // thread cannot miss the wake-up. The references are then dropped outside the lock.
        synchronized(this) {
            _fKillMe = true;
            notifyAll();
        }
        _fThread = null;
        _fDravezo = null;
        _fEditorFace = null;
        _fAssessmentData = null;
    }
    
    /**
     * Always refuses to clone, since a copy would share the thread and the editor references.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
