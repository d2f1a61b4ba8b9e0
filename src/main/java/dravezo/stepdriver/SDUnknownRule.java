package dravezo.stepdriver;

import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.repdriver.IllFormedRepresentationException;

/**
 *	A rule used as a placeholder for the absence of a rule.
 *	Checking it never succeeds.
 */
public class SDUnknownRule extends SRRule
{
	public SDUnknownRule(OPDRuleDriver owner) 
	{
		super(owner,"uRule?","Rule?","Rule?");
	}
	
	/**
	 * This calls the no-argument super constructor, so owner and names are left unset.
	 */
	public SDUnknownRule() 
	{
	}
	
	/**
	 *	Reports that no rule was chosen, or that a representation
	 *	at the step is not well formed.
	 */
	
	public OPDStatusObject check(OPDSimpleStep step)
	{
 		// Status is -1 when every representation is well formed, -2 when one is not, or the
 		// exception's own status when one is thrown.
 		try
		{
			if(step.allRepresentationsWellFormed())
			{		
				return new OPDStatusObject(
					-1,
					"A rule must be chosen at this step",
					"A rule must be chosen at this step");
			}
		}
		catch(IllFormedRepresentationException ex)
		{
			OPDStatusObject stat = ex.getStatus();
			return stat;
		}					
		return new OPDStatusObject(
			-2,
			"A representation at this step is not well formed",
			"A representation at this step is not well formed");
	}

    public boolean isUnknownRule()
    {
        return true;
    }

	public String toString()
	{
		return "unspecified rule";
	}
}
