package dravezo.zen.proofdriver;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import dravezo.util.Gestalt;

/**
 * This class is used when drivers need to graphically represent the
 * feedback.  This is a way to a more consistent look to the feedback.
 *
 */

public class OPDStatusPaint
{
	/*==================================================================================*
	 * S T A T I C   V A R I A B L E S
	 *==================================================================================*/

	protected static final Font theFont =
			Gestalt.FontNewInstance("SansSerif", Font.PLAIN, 12);

	/**
	 * The metrics are taken once at class load, so every status shares one fixed font size.
	 */
	protected static final FontMetrics fm =
			Toolkit.getDefaultToolkit().getFontMetrics(OPDStatusPaint.theFont);

	/**
	 * The height of one line in the shared font. paintStatus uses it to centre text vertically.
	 */
	public static final int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
	public static final int maxAscent = fm.getMaxAscent();
	public static final int maxDescent = fm.getMaxDescent();
}
