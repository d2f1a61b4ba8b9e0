/*
 * Holds one representation driver together with its display name, internal name and an opaque
 * goal-data object. Equality and hashing go by the driver alone. The lifecycle calls start the
 * driver through the face's startBean, toggle the attached flag, and close the driver;
 * closingRepresentation also drops both the driver and the data. Archiving writes only the driver
 * under key "r", and decoding rebuilds both names from that driver, so goal data and constructor
 * names are not restored.
 */
package dravezo.proofdriver;

import dravezo.zen.DravezoFace;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDGoalInfo;
import dravezo.zen.repdriver.OPDRepDriver;

public class DRGoalInfo implements OPDGoalInfo, OPCodable
{
	private int codableVersionID = 1;
	
	/**
	 * Opaque payload set through setInfo; it is never archived, so it is null after decoding.
	 */
	protected Object _fGoalData = null;
	protected String _fDname;
	protected String _fIntDname;
	protected OPDRepDriver _fDriver;
	protected boolean _fAttached = false;
		
	public DRGoalInfo (OPDRepDriver driver, String driverName, 
					   String intDname) 
	{
		_fDriver = driver;
		_fDname = driverName;
		_fIntDname = intDname;
	}
	
	public DRGoalInfo () 
	{
	}

	public boolean equals (Object obj) 
	{
		if (!(obj instanceof DRGoalInfo))
			return false;
		return _fDriver.equals (((DRGoalInfo)obj)._fDriver);
	}
	
	public int hashCode () 
    {
		// Hashes on the driver, matching equals, which compares drivers.
		return _fDriver == null ? 0 : _fDriver.hashCode();
    }

    // -----------------------------------
    //               Drivers
    // -----------------------------------
	
	protected void closingRepresentation ()
	{
		if (_fDriver != null)
			_fDriver.closingRepresentation();
		
		// After this the driver is null, so detachRepresentation and startRepDriver must not
		// follow a closingRepresentation call.
		_fDriver = null;
		_fGoalData = null;		
	}
	
	protected void startRepDriver (DravezoFace draveZo)
	{
		draveZo.startBean (_fDriver);
	}
	
	protected void attachRepresentation ()
	{
		_fAttached = true;
	}
	
	protected void detachRepresentation ()
	{
		_fAttached = false;
		
		// Unlike closingRepresentation, this closes the driver but keeps the reference and the
		// goal data.
		_fDriver.closingRepresentation();
	}
	

    // -----------------------------------
    //        Public interface
    // -----------------------------------
	public String getRepName ()
	{
		return _fDname;
	}
	
	public Object getData ()
	{
		return _fGoalData;
	}
	
	public void setInfo (Object info)
	{
		_fGoalData = info;
	}
	
	public OPDRepDriver getDriver ()
	{
		return _fDriver;
	}
	
	public String getInternalRepName ()
	{
		return _fIntDname;
	}
	
    // -----------------------------------
    //             OPCodable
    // -----------------------------------

	public void op_describeClassInfo (OPClassInfo classInfo)
	{
		classInfo.addClass (this.getClass().getName(), codableVersionID);
		classInfo.addField ("r", (byte) 18);
	}
	
	public void op_encode (OPEncoder encoder) throws OPCodingException
	{
		encoder.notifyEncodeStart (DRGoalInfo.class);
		encoder.encodeObject ("r", _fDriver);
		
		encoder.println (DRGoalInfo.class, "r = " + _fDriver);
		encoder.notifyEncodeEnd (DRGoalInfo.class);
	}
	
	public void op_decode (OPDecoder decoder) throws OPCodingException
	{
		decoder.notifyDecodeStart (DRGoalInfo.class);
		
		// The key "r" must match the field named in op_describeClassInfo and written by op_encode.
		_fDriver = (OPDRepDriver)decoder.decodeObject ("r");
        try {
            _fIntDname = _fDriver.getInternalRepName();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while reading the internal name becomes a coding exception carrying only
            // the message.
            throw new OPCodingException (ex.getMessage());
        }
        // After decoding, the display name is the driver's class name rather than the name given
        // to the constructor.
        _fDname = _fDriver.getClass().getName();
		decoder.notifyDecodeEnd (DRGoalInfo.class);
	}

    public void op_finishDecoding () throws OPCodingException
    {
    }
}
