/*
 * Lays out a rule text with an optional italic label of citation numbers to its right, in a
 * GridBagLayout. The label lists the step numbers of the steps that support this one, separated by
 * commas. A supporting proof is shown as its first and last step numbers joined by a dash, and a
 * bracketed proof is left out. The label text is rebuilt on every paint, when citations are shown
 * or hidden, and on supportChanged.
 */
package dravezo.proofeditor;

import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.JLabel;

public class NumberedText extends Container
{
	
	private static final long serialVersionUID = 1L;

private Step step = null;
	boolean showStepNumbers = true;
GridBagConstraints gbc = new GridBagConstraints();
	
	/**
	 * Rebuilding the text on each paint keeps the numbers current after steps are renumbered, even
	 * when no one calls supportChanged.
	 */
	private JLabel citations = new JLabel() {
			private static final long serialVersionUID = 1L;

		public void paint(Graphics g) {
			citations.setText(_getCitationNumbers());
	    	super.paint(g);
		}
	};

	public NumberedText(RuleText ruletext, boolean showStepNumbers, Step step) {
	    setLayout(new GridBagLayout());
        gbc.anchor = GridBagConstraints.WEST;
		this.step = step;
	    add(ruletext,gbc);
	    // Moving gbc one column right means the citations label, added later through this same
	    // field, sits to the right of the rule text each time it is re-added.
	    gbc.gridx += 1;
	    gbc.anchor = GridBagConstraints.CENTER;
	    citations.setFont(citations.getFont().deriveFont(Font.ITALIC,11));
	    citations.setAlignmentX(2.0F);
	    setShowStepNumbers(showStepNumbers);
	}
	public void print(Graphics g) {
		// The flag is forced on only while super.print runs and its prior value is then put back.
		boolean showStep = showStepNumbers;
		showStepNumbers = true;
		super.print(g);
		showStepNumbers = showStep;
	}
	
	public void setShowStepNumbers(boolean show) {
		showStepNumbers = show;
		// Removing first leaves the label present only when show is true, and repeated calls never
		// stack it.
		remove(citations);
		citations.setText(_getCitationNumbers());
		if (show)
			add(citations,gbc);
		invalidate();
	}
	
	/**
	 * Example: a SimpleStep supported by step 3 and by a non-bracketed proof that runs from step 5
	 * to step 8 gives "3,5-8". A null step, a step that is not a SimpleStep, or a missing support
	 * list gives "".
	 */
	private String _getCitationNumbers() {
		StringBuffer sb = new StringBuffer();
		if (null == step || !(step instanceof SimpleStep)) return "";
		// I should not need to construct the string every time.
		if ( step instanceof SimpleStep )
		{
			Support support = (Support) ((SimpleStep)step).getSupport();
			if ( null == support || null == support._fSupPacks) return "";

			Iterator<SupportPack> itr = support._fSupPacks.iterator();
			while ( itr.hasNext() )
			{
				SupportPack p = (SupportPack) itr.next();
				String value = null;
				Step supportStep = p._fStep;
				if ( supportStep instanceof Proof)
				{
					Proof proof = (Proof) supportStep;
					if (proof._fBracket) {
						//bracket !
						continue;
					} else {
						value = String.valueOf( proof.first().getStepNumber() + "-" + proof.last().getStepNumber() );
					}
				}
				else
				{
					value = String.valueOf( p._fStep.getStepNumber() );
				}
				sb.append(value);
				sb.append(',');
			}
		}
		// Drops the comma left after the last value. An empty buffer, for example when every
		// support is a bracketed proof, stays empty.
		if (sb.length() > 0)
			sb.setLength(sb.length()-1);
		return sb.toString();
	}
	
	public void supportChanged() {
		citations.setText(_getCitationNumbers());
	}

}
