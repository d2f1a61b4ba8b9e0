/*
 * Serves as the fallback step representation. It reports itself as the default driver, always well
 * formed and free of conflicts. It holds no driver info, so setting or cloning that info throws.
 * Its single precondition names the step editor identifier, which the inherited installRepEditor
 * reads to pick the editor to create.
 */
package dravezo.stepdriver;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import dravezo.zen.Precondition;
import dravezo.zen.representation.DiagrammaticModelEdit;
import dravezo.zen.representation.Representation;

/**
*	The Default driver for representations.  The default driver is used when a sentence
*	does not contain a proper Zen command.
*/
public class DefaultStepDriver extends StepDriver implements Representation
{
	/**
	 * Every instance counts as equal because the class keeps no state of its own, and hashCode
	 * returns a constant to match.
	 */
	@Override
	public boolean equals(Object other)
	{
		return (other instanceof DefaultStepDriver);
	}
	
	@Override
	public int hashCode()
	{
		return 314159;
	}

	public static final String REPRESENTATION_NAME = "Default";
	public static final String CLASS_NAME = null;
	/**
	 * This entry must stay first, since StepDriver.getNameOfSatisfier checks only index 0 for
	 * STEP_EDITOR_IDENTIFY.
	 */
	public static final Precondition[] PRECONDITIONS =
	new Precondition[]
		{
			new Precondition(REPRESENTATION_NAME, StepDriver.STEP_EDITOR_IDENTIFY, true)
		};
	
	public boolean isDefault()
	{
		return true;
	}

	public Precondition[] getPreconditions()
	{
		return PRECONDITIONS;
	}

	public Object[] cloneDriverInfo()
	{
		throw new UnsupportedOperationException();
	}
	
	public Object[] getDriverInfo()
	{
		return null;
	}
	
	public String getRepresentationName() 
	{
		return REPRESENTATION_NAME;
	}
	
	public void setDriverInfo(Object[] o) 
	{
		throw new UnsupportedOperationException();
	}
	
	public String getRepresentingClassName() 
	{
		throw new UnsupportedOperationException();
	}
	
	public boolean representationIsWellFormed() 
	{
		return true;
	}
	
	/**
	 * Each call returns a new empty set, so no edit is ever reported as conflicting.
	 */
	public Set conflicts(DiagrammaticModelEdit change) 
	{
		return new HashSet();
	}
	
	public Collection getNamesInUse() 
    {
        return null;
    }
}
