package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import dravezo.zen.archive.OPArchiver;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPClassInfoOb;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.archive.OPUnarchiver;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;

/**
 * The feedback object of a driver is a way for the driver to give feedback to the
 * author about the formal correctness and status of the current step.  Driver should
 * either not have a feedback object, or if they do, their feedback object should be
 * derived from this class.
 *
 */
public class OPDStatusObject implements OPCodable, Cloneable
{

	/*
	 * A buddy object understands the results of testing. It should always be able
	 * to paint itself into a little bit of space and it should be able to give a brief
	 * comment.
	 */

	public static final int OPDUntested = 0;
	/**
	 * The status codes are not ordered by severity, so compare them with == rather than < or >.
	 * OPDUnknown is -3 and OPDBadForm is -2, which puts both below OPDInvalid.
	 */
	public static final int OPDValid = 1;
	public static final int OPDInvalid = -1;
	public static final int OPDUnknown = -3;
	public static final int OPDBadForm = -2;

	public static final String BAD_FORM_MSG =
		"A representation at this step is not well formed";

	/*==================================================================================*
	 * P R I V A T E   V A R I A B L E S
	 *==================================================================================*/

    private int codableVersionID = 1;

	// These instance variables are copied from the
	// constructors, can be altered by the methods
	// of the class, or by its subclass.  A status
	// that just says with a comment "untested" will
	// have _fCheckMarkStatus = OPDUntested;  A status
	// that is valid will have _fCheckMarkStatus = OPDValid.
	// The short comment that describes the status (e.g.,
	// "Valid") is the _fShortComment variable.  Any longer
	// description of the status is held in _fLongString.
	public int _fCheckMarkStatus;
	/**
	 * These public fields can be written directly, so the null rules given in the constructor
	 * comments are not enforced here.
	 */
	public String _fShortComment;
	public String _fLongString;
	public String _fDisplayString = "";
	public boolean _fUsedTrustMe;

	/**
	 * Baseline from the last paintStatus call. It is kept only between calls and is not archived.
	 */
	private int baseY = 0;

	// Make a public pointer to the rule conclusion which spawned this status object
	// in case it is needed
	public OPDRuleDriver _fRuleDriver;
	public OPDProgress _fProgress;

	/*==================================================================================*
	 * P U B L I C   M E T H O D S
	 *==================================================================================*/

	/**
	 * Creates a new OPDStatusObject initialized with untested status and blank
	 * strings.  A no argument constructor is useful since it means the this
	 * object can be cloned and then a new status object created just by calling
	 * that object's setStatus() method.  Alternatively a subclass can be
	 * created that models what the feedback really looks like.
	 */

	public OPDStatusObject()
	{
		// Starts untested, with empty short and long comments and no driver or progress object.
		this(OPDStatusObject.OPDUntested, "", "");
	}

	public OPDStatusObject(int test, String shortComment, String longString)
	{
		this(test, shortComment, longString, null, null);
	}

	/**
	 * The long string may be null, in which case the feedback will be
	 * considered not to have a long string.  The shortComment string
	 * may not be null.
	 *
	 */

	public OPDStatusObject(int test, String shortComment, String longString,
						   OPDRuleDriver driver)
	{
		this(test, shortComment, longString, driver, null);
	}

	public OPDStatusObject(int test, String shortComment, String longString,
						   OPDProgress opdProg)
	{
		this(test, shortComment, longString, null, opdProg);
	}

	/**
	 * All other constructors delegate here. The driver and progress object may be null, and the
	 * strings are stored as given.
	 */
	public OPDStatusObject(int test, String shortComment, String longString,
						   OPDRuleDriver driver, OPDProgress opdProgress)
	{
		_fCheckMarkStatus = test;
		_fShortComment = shortComment;
		_fLongString = longString;
		_fRuleDriver = driver;
		_fProgress = opdProgress;
	}

	/**
	 * Clears back to untested status.
	 */

	public void clear()
	{
		// The driver and progress references are dropped along with the status, so a cleared
		// object no longer refers to the rule driver.
		setStatus
		(
			OPDStatusObject.OPDUntested,
			"",	// No Feedback
			"",
			null,	//while we're at it, null these too.
			null
		);
		setDisplayStatusString("");
	}

	/**
	 * Sets a new status to the status object.
	 */

	public void setStatus(int currentStatus, String shortComment,
						  String longString)
	{
		// This overload also nulls the rule driver and progress object. It does not leave them
		// unchanged.
		setStatus(currentStatus, shortComment, longString, null, null);
	}

	/**
	 * Sets a new status to the status object.
	 */

	public void setStatus(int currentStatus, String shortComment,
						  String longString, OPDRuleDriver driver,
						  OPDProgress opdProgress)
	{
		_fCheckMarkStatus = currentStatus;
		_fShortComment = shortComment;
		_fLongString = longString;
		_fRuleDriver = driver;
		_fProgress = opdProgress;
	}

	/**
	 * Get the status, one of the state constants
	  OPDUntested		(not evaluated by driver, will be greyed out)
	  OPDValid		(evaluated by driver, is formally correct)
	  OPDInvalid		(evaluated by driver, invalid represenation)
	  OPDUnknown		(ok line, driver QUIT waiting for a response)
	  OPDBadForm		(ill-formed representation)
	 */

	public int getCheckMarkStatus()
	{
		return _fCheckMarkStatus;
	}

	/**
	 * Return the short, one word, comment.
	 */

	public String getShortComment()
	{
		return _fShortComment;
	}

	/**
	 * Return the long string or null.
	 */

	public String getLongString()
	{
		return _fLongString;
	}

	// We can record a status string to be displayed alongside
	// the approvedness check sign.
	public void setDisplayStatusString(String s)
	{
		_fDisplayString = s;
	}

	public String getDisplayStatusString()
	{
		return _fDisplayString;
	}

	// Store whether this step was "bracketed" in checking.
	public void setUsedTrustMe(boolean used)
	{
		_fUsedTrustMe = used;
	}

	public boolean getUsedTrustMe()
	{
		return _fUsedTrustMe;
	}

	/**
	 * Return a Drivers-Text document if this driver has some
	 * new content for a document about the driver.  User of the
	 * returned object should check what it is (i.e., whether it
	 * is of class DriversText or what).  The default returns null.
	 */

	public Object getNewDriverInfo()
	{
		return null;
	}

	/**
	 * In the case this was not trustme get which representation was used.
	 */

	public String getInferredRepName()
	{
		return null;
	}

	/**
	 * Paint the status info into the given graphics object.
	 */

	public void paintStatus(Graphics g, Color backGround)
	{
		Rectangle r = g.getClipBounds();
		// Centres one text line vertically in the clip. For example, a clip height of 20 with
		// lineHeight 15 and maxAscent 12 gives a baseline of (20-15)/2+12 = 14.
		this.baseY = (r.height - OPDStatusPaint.lineHeight) / 2 + OPDStatusPaint.maxAscent;
		g.setColor(Color.black);
		g.setFont(OPDStatusPaint.theFont);
		// drawString throws NullPointerException if the short comment is null, so callers must
		// keep it non-null.
		g.drawString(_fShortComment, 5, this.baseY);
	}

	/**
	 * Paint the check part of the status into the given graphics object.
	 */

	public void paintCheck(Graphics g, Color backGround)
	{
		// Nothing for now.
	}

  	/**
	 * Return the rule driver which spawned this status object.
	 */

	public OPDRuleDriver getDriver()
	{
		return _fRuleDriver;
	}


	/**
	 * Create and return a new feedback buddy for the feedback window.
	 * Subclasses must override this; the default always throws.
	 */

	public Object createStaticFeedbackEditor() throws BeanNotCreatedException
	{
		throw new BeanNotCreatedException("createStaticFeedbackEditor has not been subclassed to produce a new feedback object");
	}

	/**
	 * Give this status object a chance to store away objects
	 * or those sort of things.  May not need to do anything.
	 */

	public void closing()
	{
	}

	/**
	 * This method gives the step status object a way to explicitly remove
	 * references to objects contained for good measure, or to dravezoBeanStop
	 * beans; or whatever else it may want to do in anticipation of being cleared.
	 * Most of the time there is nothing to be explicitly done, but sometimes a
	 * feedback helper needs to shutdown.
	 */

	public void dispose()
	{
	}

	/**
	 * Return the name of the button info, or null if there is none.
	 */
	public String getButtonInfoName()
	{
		return null;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The copy is shallow, so the clone shares the rule driver and progress objects with the
		// original.
		return super.clone();
	}

    public void op_describeClassInfo(OPClassInfo info)
    {
      	// The field names and types declared here must match op_encode, including the same
      	// useClassNameFlag condition for "k" and "t".
      	info.addClass(getClass().getName(),this.codableVersionID);
      	info.addField("c", (byte)8);
      	info.addField("s", (byte)16);
      	info.addField("l", (byte)16);
      	info.addField("d", (byte)18);			// d is for rule driver
		// The extra fields are described only when this flag is set, matching the encoder's
		// conditional writes.
		if (((OPClassInfoOb) info).useClassNameFlag) {
			info.addField("k", (byte)16);		// k is for display string
			info.addField("t", (byte)0);		// t is for "used trust me"
		}
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException
    {
      	encoder.notifyEncodeStart(OPDStatusObject.class);
      	encoder.encodeInt("c",_fCheckMarkStatus);
      	encoder.encodeString("s",_fShortComment);
      	encoder.encodeString("l",_fLongString);
      	encoder.encodeObject("d",_fRuleDriver);
      	if (((OPArchiver) encoder).useClassNameFlag) {
			// A null display string is written as "" so that encodeString always gets a value.
			encoder.encodeString("k", (_fDisplayString == null ? "" : _fDisplayString));
			encoder.encodeBoolean("t", _fUsedTrustMe);
      	}
      	encoder.notifyEncodeEnd(OPDStatusObject.class);
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException
    {
		decoder.notifyDecodeStart(OPDStatusObject.class);
		_fCheckMarkStatus=decoder.decodeInt("c");
		decoder.println(OPDStatusObject.class,"Read c = "+_fCheckMarkStatus);
		_fShortComment=decoder.decodeString("s");
		decoder.println(OPDStatusObject.class,"Read s = "+_fShortComment);
		_fLongString=decoder.decodeString("l");
		decoder.println(OPDStatusObject.class,"Read l = "+_fLongString);
		// Reads and discards an "m" field. A missing "m" is tolerated.
		try { decoder.decodeBoolean("m"); } catch (OPCodingFieldException ex) { if (OPUnarchiver._DEBUG_NOTIFY_IF_SWITCHED_TO_NEW_) ex.printStackTrace(); }

		try
		{
	      	// The "d" field may be absent from an archive. In that case the driver is left null
	      	// rather than failing the decode.
	      	_fRuleDriver = (OPDRuleDriver)decoder.decodeObject("d");
			decoder.println(OPDStatusObject.class,"Read d = "+_fRuleDriver);
	      }
      	catch (OPCodingFieldException ex)
		{
			// The field was not written into the archive.
			_fRuleDriver = null;
		}

		// Optional extras; absent fields are skipped.
		try {
			// "k" and "t" are written only under useClassNameFlag, so an archive may lack them. If
			// absent, the current values are kept.
			_fDisplayString = decoder.decodeString("k");
			// This compares references, not contents, so it is true only when the decoder returns
			// the same "" instance.
			if (_fDisplayString == "") _fDisplayString = null;
		} catch (OPCodingFieldException ex1) { 	}
		try {
			_fUsedTrustMe = decoder.decodeBoolean("t");
		} catch (OPCodingFieldException ex1) { }

		decoder.notifyDecodeEnd(OPDStatusObject.class);
    }

  	public void op_finishDecoding() throws OPCodingException
  	{}

	/**
	 * Used for debugging.
	 */

	public String toString()
	{
		// Any code outside the four named ones, including OPDUnknown itself, is labelled
		// "OPDUnknown: ".
		String ss = "OPDUnknown: ";
		if (_fCheckMarkStatus == OPDUntested) ss = "OPDUntested: ";
		else if (_fCheckMarkStatus == OPDValid) ss = "OPDValid: ";
		else if (_fCheckMarkStatus == OPDInvalid) ss = "OPDInvalid: ";
		else if (_fCheckMarkStatus == OPDBadForm) ss = "OPDBadForm: ";
		return ss + _fShortComment;
	}
}
