/*
 * Menu font metrics for drawing goals, computed once when the class loads from the default AWT
 * toolkit.
 */
package dravezo.zen.proofdriver;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import dravezo.util.Gestalt;

/**
 * Contains static helpers for how the goal driver paints itself
 */
public class OPDGoalPaint {
  public static final Font menuFont = Gestalt.FontNewInstanceOP("Font-Menu" , Font.BOLD, 12);
  public static final FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(menuFont);
  /**
   * Height of one menu line: the maximum ascent plus the maximum descent.
   */
  public static final int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
  public static final int maxAscent = fm.getMaxAscent();
  public static final int maxDescent = fm.getMaxDescent();
}
