/*
 * Replaces the steady highlight with a timed flash on a separate thread. After 100 ms the closer
 * flashes, then the opener, then the closer again, each for 500 ms. When both ends exist, the
 * first closer flash restores plain but keeps the closer, so it can flash again later. When the
 * opener is missing, the first flash disables the closer and the later two flashes do nothing.
 */
package dravezo.sentential;

import java.awt.Component;

public class ParenBouncer extends AbstractParenMatcher {
	private final static int START_DELAY = 100;
	private final static int BOUNCE_DELAY = 500;
	public ParenBouncer(SententialDocument document, Component comp) {
		super(document, comp);
	}

	public void paintHighlights(
		final ParenHighlight phClose,
		final ParenHighlight phOpen
	) {
		// True whenever both ends have a position, whatever their bracket kinds.
		final boolean matched = phClose.isEnabled() && phOpen.isEnabled();
		Thread t = new Thread() {
			public void run() {
				try {
					Thread.sleep(START_DELAY);
				} catch (InterruptedException eInt) {
					// ignore
				}
				_paintOneHighlight(phClose, !matched);
				_paintOneHighlight(phOpen, true);
				_paintOneHighlight(phClose, true);
			}
		};
		t.start();
	}

	private void _paintOneHighlight(ParenHighlight ph, boolean clear) {
		// The thread sleeps only if a paint was queued, while the style changes themselves still
		// run on the event thread.
		if (ph.paintHighlight()) {
			try {
				Thread.sleep(BOUNCE_DELAY);
			} catch (InterruptedException eInt) {
				// ignore
			}
			if (clear) {
				ph.removeHighlight();
			} else {
				ph.setStyle(ph.pSavedStyle, false, true);
			}
		}
	}
}
