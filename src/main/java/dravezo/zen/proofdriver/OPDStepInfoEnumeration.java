package dravezo.zen.proofdriver;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An enumeration of the step-infos, with convenience to trim out
 * those not of a particular repname.
 *
 */

public class OPDStepInfoEnumeration
{

	/*==================================================================================*
	 * P R I V A T E  V A R I A B L E S
	 *==================================================================================*/

	private Vector _fStepInfos;
	/**
	 * The cursor only moves forward. Values are read once from the Vector's enumeration and cannot
	 * be rewound.
	 */
	private Enumeration _fEnum;
	/**
	 * Holds one element that hasMoreElements has already taken from the cursor, so getNextStepInfo
	 * can return it and it is not lost.
	 */
	private OPDStepInfo _fEStepInfo;
	private String _fIntRepName;

	/*==================================================================================*
	 * P U B L I C   M E T H O D S
	 *==================================================================================*/

	/**
	 * If this constructor is used, when hasMoreElements() and getNextStepInfo() are used
	 * they return and deal with all the step info elements.
	 */

	public OPDStepInfoEnumeration(Vector stepInfos)
	{
		// The Vector is shared, not copied. Changing it during enumeration affects what the
		// enumeration yields.
		_fStepInfos = stepInfos;
		_fEnum = _fStepInfos.elements();
		_fEStepInfo = null;
		_fIntRepName = null;
	}

	/**
	 * If this constructor is used, when hasMoreElements() and getNextStepInfo() are used
	 * they return and deal with only the step infos with the given repname.
	 */

	public OPDStepInfoEnumeration(Vector stepInfos, String intRepName)
	{
		this(stepInfos);
		_fIntRepName = intRepName;
	}

	/**
	 * The next step info.  If filtering by repname and none is left, returns null.
	 */

	public OPDStepInfo getNextStepInfo()
	{
		OPDStepInfo stepInfo;
		// Returns the element buffered by hasMoreElements first, so calling hasMoreElements
		// repeatedly never skips a match.
		if (_fEStepInfo != null
			&& (_fIntRepName == null
				|| _fEStepInfo.getInternalRepName().equals(_fIntRepName)
			   )
		   )
		{
			stepInfo = _fEStepInfo;
			_fEStepInfo = null;
			return stepInfo;
		}
		if (_fIntRepName != null)
		{
			while (_fEnum.hasMoreElements())
			{
				stepInfo = (OPDStepInfo) _fEnum.nextElement();
				if (stepInfo.getInternalRepName().equals(_fIntRepName))
				{
					return stepInfo;
				}
			}
			return null;
		}
		else
		{
			// With no filter, this throws NoSuchElementException when exhausted instead of
			// returning null. Check hasMoreElements first.
			return (OPDStepInfo) _fEnum.nextElement();
		}
	}

	/**
	 * Return true if getNextStepInfo() would return something.
	 */

	public boolean hasMoreElements()
	{
		OPDStepInfo stepInfo;
		if (_fEStepInfo != null
			&& (_fIntRepName == null
				|| _fEStepInfo.getInternalRepName().equals(_fIntRepName)
			   )
		   )
		{
			return true;
		}
		if (_fIntRepName != null)
		{
			// Non-matching elements are consumed and lost here. The first match is buffered so the
			// next getNextStepInfo returns it.
			while (_fEnum.hasMoreElements())
			{
				stepInfo = (OPDStepInfo) _fEnum.nextElement();
				if (stepInfo.getInternalRepName().equals(_fIntRepName))
				{
					// Keep the match for the next getNextStepInfo() call.
					_fEStepInfo = stepInfo;
					return true;
				}
			}
			return false;
		}
		else
		{
			return _fEnum.hasMoreElements();
		}
	}
}
