/*
 * A container that lays out a status object and a numbered rule-text view side by side, centred.
 * It keeps a reference to each of them so it can size itself from their preferred sizes.
 * Step-number display and support changes are passed on to the numbered text.
 */
package dravezo.proofeditor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

public class StepRightControls extends Container {

	private static final long serialVersionUID = 1L;

	private StatusObject statusObject;
	private NumberedText numberedText;
	
	public StepRightControls(StatusObject statusObject, boolean paneHasRuleText, RuleText ruletext, boolean alwaysShow, Step step) {
		super();
		this.statusObject = statusObject;
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.add(statusObject);
		numberedText = new NumberedText(ruletext, alwaysShow, step);
		this.add(numberedText);
	}
	
	@Override
	public Dimension getMinimumSize() {
		// The minimum size is both preferred widths added together and the larger of the two
		// heights. For example, a 20x16 status object and a 40x12 text give 60x16.
		Dimension soD = this.statusObject.getPreferredSize();
		Dimension ntD = this.numberedText.getPreferredSize();
		return new Dimension(soD.width + ntD.width, Math.max(soD.height, ntD.height));
	}
	
	public void setShowStepNumbers(boolean alwaysShowStepNumbers) {
		this.numberedText.setShowStepNumbers(alwaysShowStepNumbers);
	}

	public void supportChanged() {
		numberedText.supportChanged();
	}

}
