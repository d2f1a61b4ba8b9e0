package dravezo.zen.proofdriver;

import java.awt.Frame;

/**
 * A monitor for a long rule check. A rule hands one back in its status object; the step then
 * launches it, and the monitor reports to the completion until it calls finish.
 */
public interface OPDProgress {
	/**
	 * Starts the monitored work; the owner frame is null when headless. The completion's finish
	 * must be called once the work is done.
	 */
	public void launch(OPDCompletion completion, Frame owner);
}
