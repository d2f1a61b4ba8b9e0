package dravezo.zen.stepeditor;

import java.util.Collection;

/**
 * The support of a step as the editor shows it.
 */
public interface SupportFace {
	/**
	 * The simple steps cited as support.
	 */
	public Collection getSupportSimpleSteps();
}
