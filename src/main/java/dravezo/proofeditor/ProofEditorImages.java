/*
 * Loads the editor's icon images from resources beside this class and returns them as ImageIcons,
 * optionally scaled. Each scaled getter builds a fresh icon from its URL and passes it through
 * getScaledImage. The no-argument forms use scale 1.0, and the collapsed-proof icon is never
 * scaled.
 */
package dravezo.proofeditor;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class ProofEditorImages {
	public static final URL TURNSTILE_URL			= ProofEditorImages.class.getResource("images/Turnstile_x24.png");
	public static final URL FOCUS_SLIDER_URL	= ProofEditorImages.class.getResource("images/FocusSlider_30x24.png");
	public static final URL DOWN_ARROW_URL		= ProofEditorImages.class.getResource("images/DownArrow_25x18.png");
	public static final URL COLLAPSED_PROOF_URL	= ProofEditorImages.class.getResource("images/CollapsedProof_x32.png");
	
	private static ImageIcon getScaledImage(ImageIcon icon, float scale) {
		Image im = icon.getImage();
		int w = (int)(im.getWidth(null) * scale);
		int h = (int)(im.getHeight(null) * scale);
		// If truncation makes either side zero, both sides become 2 and the aspect ratio is
		// dropped. For example, an image 25 pixels wide at scale 0.03 gives 0.75, which truncates
		// to 0. This keeps getScaledInstance from getting a zero size.
		if (w == 0 || h == 0) {
			w = 2;
			h = 2;
		}
		return new ImageIcon(im.getScaledInstance(w, h,
						Image.SCALE_SMOOTH));
	}

	// use these methods to get Java wrappers for the OP icon images
	
	public static ImageIcon getDownArrowImage() {
		return getDownArrowImage(1.0f);
	}
	
	public static ImageIcon getDownArrowImage(float scale) {
		return getScaledImage(new ImageIcon(DOWN_ARROW_URL), scale);
	}
	
	public static ImageIcon getRightArrowImage() {
		return getRightArrowImage(1.0f);
	}
	
	public static ImageIcon getRightArrowImage(float scale) {
		return getScaledImage(new ImageIcon(FOCUS_SLIDER_URL), scale);
	}
	
	public static ImageIcon getSTurnstileImage() {
		return getSTurnstileImage(1.0f);
	}

	public static ImageIcon getSTurnstileImage(float scale) {
		return getScaledImage(new ImageIcon(TURNSTILE_URL), scale);
	}

	public static ImageIcon getCollapseImage() {
		return new ImageIcon(COLLAPSED_PROOF_URL);
	}
}
