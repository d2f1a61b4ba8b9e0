/*
 * Keeps an ordered Vector of DRGoal objects tied to a DRProofDriver that supplies the default goal
 * rule. Most operations walk the vector in index order and forward the same call to each goal.
 * Archiving stores only the vector under "g"; the proof driver is not written, so after decoding,
 * linkUp must run to restore the driver reference on the list and on every goal before goals are
 * added. Lists built with the Vector or no-arg constructors also have no proof driver until
 * setProofDriver or linkUp supplies one.
 */
package dravezo.proofdriver;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.GoalNotCreatedException;
import dravezo.zen.proofdriver.GoalNotFoundException;
import dravezo.zen.proofdriver.OPDEGoal;
import dravezo.zen.proofdriver.OPDEGoalList;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDProofDriver;

public class DRGoalList implements OPDEGoalList, OPCodable, Serializable, Cloneable
{
	private int codableVersionID = 1;

	protected Vector			_fGoals;
	protected DRProofDriver		_fProofDriver;
	
	public DRGoalList (DRProofDriver proofDriver)
	{
		_fProofDriver = proofDriver;
		_fGoals = new Vector();
	}
	
	/**
	 * The caller's Vector becomes the list's storage, so later changes through either side are
	 * seen by both.
	 */
	public DRGoalList (Vector goals)
	{
		_fGoals = goals;
	}
	
	public DRGoalList ()
	{
	}
	
	protected void startRepDrivers ()
	{
		int size = _fGoals.size();
		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt(i)).startRepDrivers();
	}
	
	public void setProofDriver (OPDProofDriver pd)
	{
		_fProofDriver = (DRProofDriver)pd;
	}
	
	public OPDEGoal addGoal (int goalNum) throws GoalNotCreatedException
	{
		// Takes the default rule from the proof driver, so a proof driver must already be set.
		return addGoal (goalNum, _fProofDriver.getGoalRule());
	}
		
	public OPDEGoal addGoal (int goalNum, OPDGoalRule goalRule)
		throws GoalNotCreatedException
	{
		DRGoal newGoal = new DRGoal (this, _fProofDriver, goalRule);
		
		// Later goals shift up one index; goalNum may range from 0 to size, where size appends
		// (with 3 goals, goalNum 3 adds a fourth at index 3).
		_fGoals.insertElementAt (newGoal, goalNum);
		
		if (newGoal == null)
			throw new GoalNotCreatedException ("addGoal: no new goal created.");

		return newGoal;
	}
	
	// Note: does NOT update references among the goals at all!
	public void deleteGoal (int goalNum) throws GoalNotFoundException
	{
		// Only the upper bound is checked here; a negative index reaches elementAt, which throws
		// ArrayIndexOutOfBoundsException.
		if (goalNum >= _fGoals.size())
			throw new GoalNotFoundException 
			("deleteGoal: goal number not found in goal list.");

		((DRGoal)_fGoals.elementAt (goalNum)).closingRepresentation();
		((DRGoal)_fGoals.elementAt (goalNum))._fProofDriver = null;

		// now delete it.
		
		_fGoals.removeElementAt (goalNum);
	}
	
	public int size ()
	{
		return _fGoals.size();
	}

	
	public Enumeration getGoals ()
	{
		return _fGoals.elements();
	}
	
	public void checkGoals ()
	{
		int size = _fGoals.size();
		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt (i)).checkGoal();
	}
	
	protected void deleteAllGoals ()  throws GoalNotFoundException
	{
		// Deleting from the end keeps each remaining index valid; with 3 goals this deletes
		// indexes 2, 1, 0.
		for (int i = _fGoals.size(); i > 0; i--)
			deleteGoal (i - 1);
			
		// release the proof driver reference
		_fProofDriver = null;
	}
	
	protected void isolateGoalRule (Hashtable goalRule)
	{
		int size = _fGoals.size();
		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt (i)).isolateGoalRule (goalRule);
	}
	
	public Object clone ()
	{
		DRGoalList gl = null;
		try
		{
			gl = (DRGoalList)super.clone();
		}
		catch (CloneNotSupportedException e)
		{}
		
		// The clone gets its own Vector, so adding or removing goals does not affect the source,
		// but both share the same DRGoal objects and proof driver.
		gl._fGoals = new Vector();
		gl._fGoals.addAll (_fGoals); 
		
		return gl;
	}

    // -------------------------------------------------
    //                  OPCodable
    // -------------------------------------------------

	public void op_describeClassInfo (OPClassInfo classInfo)
	{
		classInfo.addClass (this.getClass().getName(), codableVersionID);
		classInfo.addField ("g", (byte) 18);
		classInfo.addField ("s", (byte) 18, 
							DRGoal.class.getName());
	}

	public void op_encode (OPEncoder encoder) throws OPCodingException
	{
		encoder.encodeObject ("g", _fGoals);
	}

	public void op_decode (OPDecoder decoder) throws OPCodingException
	{
		// The proof driver stays null here until linkUp is called.
		_fGoals = (Vector)decoder.decodeObject ("g");
	}

    public void op_finishDecoding () throws OPCodingException
    {
    }

	protected void linkUp (DRProofDriver proofDriver)
	{
		_fProofDriver = proofDriver;
		int size = _fGoals.size();
		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt (i)).linkUp (proofDriver, this);
	}

	protected void dumpGoals (StringBuffer buf)
	{
		// Every goal's dump receives this same prefix string.
		String rule = "|";

		int size = _fGoals.size();

		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt (i)).dumpGoal (buf, rule);
	}

	public void aboutToSave (boolean treeSave)
	{
		int size = _fGoals.size();
		for (int i = 0; i < size; i++)
			((DRGoal)_fGoals.elementAt (i)).aboutToSave (treeSave);
	}
 }
