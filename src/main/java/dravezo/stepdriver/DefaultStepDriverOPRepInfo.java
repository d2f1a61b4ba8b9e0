package dravezo.stepdriver;

import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPRepInfo;
import dravezo.zen.repdriver.ProofInfo;

/**
 * Maps DefaultStepDriver to its internal name "Default"; its proof-wide info numbers the step icons.
 */
public class DefaultStepDriverOPRepInfo extends OPRepInfo
{
	public DefaultStepDriverOPRepInfo()
	{
		super(DefaultStepDriver.REPRESENTATION_NAME, new String[] { DefaultStepDriver.class.getName() },
				new String[] { "" });
	}

	public OPCodable createProofWideInfo()
	{
		// Each call returns a new ProofInfo; none is shared between calls.
		return new ProofInfo();
	}
}
