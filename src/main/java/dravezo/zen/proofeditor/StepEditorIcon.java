package dravezo.zen.proofeditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import dravezo.util.Gestalt;
import dravezo.zen.stepeditor.StepEditorImages;

/**
 * Step labeling icons.
 *
 * <strong>WARNING:</strong>  Serialized objects of this class will not be 
 * compatible with future swing versions. The current serialization support 
 * is appropriate for short term storage or RMI between applications running 
 * the same version of swing.
 */

public class StepEditorIcon extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Used to centre the image vertically: pydist = (MAX_HEIGHT - height) / 2, so a 30-pixel image
	 * gives 3.
	 */
	static final public int MAX_HEIGHT = 36;
	/**
	* The spacer to put above the image. This must be subtracted from
	* MAX_HEIGHT to find the available height.
	*/
	static final public int TOP_PAD = 3;
	static public final int LEFT_PAD = 5;
	/**
	 * The size every URL-loaded image is scaled to.
	 */
	static final public Dimension ICON_DESIRED_SIZE = new Dimension(30, 30);
	/**
	* some static final constants that can be used in setType.
	*/
	static final public int CURRENT = 0;
	static final public int IN_SCOPE = 1;
	static final public int OUT_SCOPE = 2;
	/**
	* Maximum pixels of distance from the edge in x-screen coordinates
	* used when deciding number width step.
	*/
	protected int pxdist = LEFT_PAD;
	/**
	* Maximum pixels of distance from the edge in y-screen coordinates
	* used when deciding what to draw.
	*/
	protected int pydist;
	protected Font pFont = Gestalt.FontNewInstance("SansSerif", Font.PLAIN, 10);
	/**
	 * (5 + 30, 30) = (35, 30). x is the base preferred width; y is the baseline of the index text.
	 */
	static public final Point sIndexStart =
		new Point(LEFT_PAD + ICON_DESIRED_SIZE.width, ICON_DESIRED_SIZE.height);
	/**
	* The default color, the less efficient way to do this.
	*/
	public Color color = Color.black;
	/**
	* What type of icon to draw while painting
	*/
	protected int pType = OUT_SCOPE;
	/**
	* Keep track of the step number when doing automatic indexing
	*/
	private String NumSS = "1";
	private int Num = 1;
	/**
	* Controls the size of the glyph images. 12 is the default and means
	* the images are drawn at their own dimensions.
	*/
	private int scale = 12;
	protected boolean pIsIndexed = false;
	static public final int NUM_IMAGES = 3;
	

	/**
	* An array of the images to draw. The order of the array should
	* match the order of types. For example, pImages[IN_SCOPE] should
	* be an ImageIcon with an in scope image in it.
	*/
	public ImageIcon[] pImages = new ImageIcon[NUM_IMAGES];
    public int _fCurrentIconIndex; 
	/**
	* Creates an unindexed icon with the default step images.
	*/
	public StepEditorIcon() {
		// Size is set before the images are loaded. pIsIndexed is still false here, so the size
		// excludes the index text.
		super.setSize(getPreferredSize());
		pImages[CURRENT] = StepEditorImages.getEmptyProofImage();
		pImages[IN_SCOPE] = StepEditorImages.getChangedStepSelectedImage();
		pImages[OUT_SCOPE] = StepEditorImages.getUnchangedStepImage();
		setType(OUT_SCOPE);

		// Computed once, from the OUT_SCOPE image; setType does not recompute it. getHeight
		// returns -1 while the height is unknown, giving (36 + 1) / 2 = 18.
		pydist = (MAX_HEIGHT - pImages[pType].getImage().getHeight(null)) / 2;
		// Alpha 0 makes the background fully transparent.
		setBackground(new Color(0, 0, 0, 0));

	}
	/**
	* Creates a proof icon with the appropriate type and the given
	* pIndexed value.
	*/
	public StepEditorIcon(URL[] u, boolean b) {
		// this() installs the default images and type OUT_SCOPE; the URL images then replace them.
		this(); 
		// Set after this(), so the size fixed in the default constructor does not count the index
		// width.
		pIsIndexed = b; // Careful not to recalc Points, etc.,
		// stuff done above.
		if (null == u || u.length != NUM_IMAGES) {
			// Only a null array or a wrong length is rejected. Null entries are allowed, and paint
			// draws nothing for that state.
			throw new IllegalArgumentException("An array of " + NUM_IMAGES
				+ " expected");
		}
		for (int i = 0; i < u.length; i++) {
			if (null == u[i]) {
				pImages[i] = null;
			}
			else {
				//NOTE: We need to scale master images down (they were too big)
				pImages[i] = new ImageIcon(u[i]);
				// Scaled to 30x30 regardless of aspect ratio.
				pImages[i].setImage(
					pImages[i].getImage().getScaledInstance(
						ICON_DESIRED_SIZE.width,
						ICON_DESIRED_SIZE.height,
						Image.SCALE_SMOOTH));
			}
		}
		// Without an OUT_SCOPE image, the offset computed from the default image is kept.
		if (null != pImages[pType]) { // Not valid icon could be compatibility issue
			pydist = (MAX_HEIGHT - pImages[pType].getImage().getHeight(null)) / 2;
		}
	}
	public void setNum(int num) {
		Num = num;
		// The string is cached so painting and sizing do not reformat the number.
		NumSS = String.valueOf(num);
	}
	public int getNum() {
		return Num;
	}
	public String getNumSS() {
		return NumSS;
	}

	/**
	* Sets the state to a step outside the proof scope.
	*/
	public void goingOutOfScope() {
		setType(OUT_SCOPE);
	}
	/**
	* Sets the state to a step in the proof scope, but not currently being edited
	*/
	public void comingIntoScope() {
		setType(IN_SCOPE);
	}
	/**
	* Sets the state to the current token
	*/
	public void setCurrent() {
		setType(CURRENT);
	}
	/**
	* Sets the state to the current token
	*/
	public void gainingPEFocus() {
		setType(CURRENT);
	}
	/**
	* Set iff the previous state was CURRENT; restores the previous icon
	* state which should be IN_SCOPE
	*/
	public void losingPEFocus() {
		// Always sets IN_SCOPE, whatever the previous type was.
		setType(IN_SCOPE);
	}
	/**
	* Set the icon type to display: CURRENT, IN_SCOPE or OUT_SCOPE.
	*/
	public void setType(int t) {
		// No range check: t must be 0 to 2, or paint throws ArrayIndexOutOfBoundsException.
		// Nothing is repainted here.
		pType = t;
	}
	/**
	* Set the size of the font and icon in points.
	*/
	public void setPointSize(int pt) {
		// 12 is natural size; 6 halves the glyphs and 24 doubles them.
		scale = pt;
	}
	public void paint(Graphics g) {
		paint(g, pImages[pType]);
	}
	public void paint(Graphics g, ImageIcon toDisplay) {

		//Paint colored background for
		//current icon for created proof
		if (null == toDisplay) {
			return;
		}
		// Only the current step gets the cyan-to-white gradient, running from the top-left corner
		// to the bottom-right over the preferred size.
		if (CURRENT == pType) {
			int width = (int) getPreferredSize().getWidth();
			int height = (int) getPreferredSize().getHeight();
			Graphics2D g2d = (Graphics2D) g;

			// Define two points that describe our gradient
			Point2D startPoint = new Point2D.Float(0, 0);
			Point2D endPoint = new Point2D.Float(width, height);
			Color c = Color.cyan;
			Paint gradientPaint = new GradientPaint(startPoint, c, endPoint, Color.white);
			g2d.setPaint(gradientPaint);
			g2d.fill(new Rectangle2D.Double(0, 0, width, height));
		}

		// Integer division: scale 9 on a 30-pixel image gives 270 / 12 = 22. A new scaled image is
		// made on every paint.
		if (scale != 12) {
			Image img = toDisplay.getImage();
			img =
				img.getScaledInstance(
					(scale * img.getWidth(null)) / 12,
					(scale * img.getHeight(null)) / 12,
					Image.SCALE_SMOOTH);
			toDisplay = new ImageIcon(img);
		}
		// Drawn at the fixed offset (2, 1).
		toDisplay.paintIcon(this, g, 2, 1);

		// Render numeric index value for written proof if indexed...

		if (pIsIndexed) {
			g.setColor(Color.black);
			g.setFont(pFont);
			// x uses the unscaled width of pImages[pType], not toDisplay. The baseline is fixed at
			// y = 30 at any scale.
			g.drawString(getNumSS(), LEFT_PAD + pImages[pType].getIconWidth(), sIndexStart.y);
		}

	}

	/**
	 * Determines size of toDisplay image at scale `scale`
	 *
	 * @return Dimension of scaled fixed size image, with string added if
	 *         indexed
	 */
	public Dimension getPreferredSize() {
		// Scale 12 gives 35x30; scale 6 gives 210 / 12 = 17 by 180 / 12 = 15.
		Dimension prefSize = new Dimension(scale * sIndexStart.x / 12, scale * sIndexStart.y / 12);

		// The index string width is added unscaled, in pFont.
		if (pIsIndexed)
			prefSize.width += this.getFontMetrics(pFont).stringWidth(this.getNumSS());

		return prefSize;
	}
}
