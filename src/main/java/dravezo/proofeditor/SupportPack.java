/*
 * Ties a cited Step and its StepInfo to the driver's OPDSupportPack. The bracketed flag is read
 * and written straight through to the driver pack rather than stored here.
 */
package dravezo.proofeditor;

import dravezo.zen.proofdriver.OPDSupportPack;

public class SupportPack {
	protected Step _fStep;
	protected StepInfo _fStepInfo;
	protected OPDSupportPack _fOPDSupportPack;

	public SupportPack(Step step, StepInfo si, OPDSupportPack opdSupPack) {
		_fStep = step; _fStepInfo = si; _fOPDSupportPack = opdSupPack;
	}

	public void setBracketed(boolean flag) 				{ _fOPDSupportPack.setBracketed(flag); }
	public boolean isBracketed() 	{ return _fOPDSupportPack.isBracketed(); }
	
	/**
	 * An overload rather than Object.equals: it is true only when both the step and the info are
	 * the very objects given.
	 */
	protected boolean equals(Step step, StepInfo si)				{ return ((step == _fStep) && (si == _fStepInfo)); }

	public String toString() {
		return _fStep.getIndex() + ":" + _fStepInfo.toString() + " driver: " + _fOPDSupportPack.toString();
	}

}
