package dravezo.stepdriver;

import java.awt.Color;

import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDSimpleStepRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStepInfoEnumeration;

/**
 * Base class for step rules.  Checking is delegated to the rule of the
 * same name in the rule drivers of the step's representations.
 */
public abstract class SRRule extends OPDSimpleStepRule
{

	public SRRule(OPDRuleDriver owner,String uniqueName,
		String menuName, String statusName) 
	{
		super(owner, uniqueName, menuName, statusName, null, Color.black);
	}
	
	public SRRule()
	{
	}

	/**
	 * If no representation has a rule of that name, the stat that was passed in is returned
	 * unchanged.
	 */
	public OPDStatusObject check(OPDSimpleStep step,String ruleName,OPDStatusObject stat)
	{
		OPDStepInfoEnumeration opdsi_enum = step.getOPDSIEnumeration();
		
		// Representations are checked in enumeration order, so that order decides which failure
		// gets reported.
		while(opdsi_enum.hasMoreElements())
		{
			OPDInferenceRule rule = getRule(
				opdsi_enum.getNextStepInfo().getInternalRepName(),
				ruleName);
			if(rule != null)
			{
				// A status of 1 lets the loop go on. The last successful status is the one
				// returned.
				stat = rule.check(step);
				// Stop at the first check that does not succeed
				if(stat._fCheckMarkStatus != 1)
				{
					return stat; 
				}
			}
		}
		return stat;
	}

	protected OPDInferenceRule getRule(String repName,String ruleName)
	{
		// Null comes back when there is no rule driver for repName or the name does not resolve.
		OPDRuleDriver opdRuleDriver = 
			_fDriver.getRuleDriver(repName);
		if(opdRuleDriver != null)
		{	
			OPDInferenceRule rule =	opdRuleDriver.resolveRuleName(
				ruleName);
			if(rule != null)
				return rule;
		}
		return null;
	}
}
