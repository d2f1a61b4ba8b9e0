/*
 * Shows a status mark as one of several stacked cards: a scaled check, cross or query icon, a
 * blank placeholder, or the inherited embedded label. A CardLayout holds all five, and setText
 * picks the visible card by comparing the new text with the mark constants, which also serve as
 * the card names. The preferred, minimum and maximum sizes are all pinned to at least 24 by 24
 * pixels. getMemoryImage separately builds an image from raw pixel data.
 */
package dravezo.awt;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import dravezo.proofeditor.StatusObject;

public class SpecialMark extends LabelEnhanced
{
	public static final String CHECK_MARK = "\u2713";
	public static final String CROSS_MARK = "\u2717";
	public static final String QUESTION_MARK = "?";
	public static final String UNKNOWN_MARK = "    ";
	public static final String CURRENT_MARK = "current mark";
	public static final int MARK_WIDTH = 24;
	public static final int MARK_HEIGHT = 24;
	protected static ImageIcon checkMark =
		new ImageIcon(StatusObject.CHECKMARK_URL);
	protected static ImageIcon queryMark =
		new ImageIcon(StatusObject.QUERYMARK_URL);
	protected static ImageIcon crossMark =
		new ImageIcon(StatusObject.CROSSMARK_URL);
		
	private static final ImageIcon _fCheckMarkImageIcon;
	private static final ImageIcon _fCrossMarkImageIcon;
	private static final ImageIcon _fQueryMarkImageIcon;
		
	/**
	 * Runs once at class load. It replaces each URL-loaded icon with a smooth 24x24 scaled copy,
	 * matching MARK_WIDTH and MARK_HEIGHT, then wraps those scaled images in the private icons
	 * that the card labels display.
	 */
	static
	{
		// Scale the marks down to 24x24
		checkMark = new ImageIcon(checkMark.getImage().
			getScaledInstance(24, 24, Image.SCALE_SMOOTH));
		queryMark = new ImageIcon(queryMark.getImage().
			getScaledInstance(24, 24, Image.SCALE_SMOOTH));
		crossMark = new ImageIcon(crossMark.getImage().
			getScaledInstance(24, 24, Image.SCALE_SMOOTH));
		
		// Icons shown by the mark labels
		_fCheckMarkImageIcon =
			new ImageIcon(SpecialMark.checkMark.getImage());
		_fCrossMarkImageIcon =
			new ImageIcon(SpecialMark.crossMark.getImage());
		_fQueryMarkImageIcon =
			new ImageIcon(SpecialMark.queryMark.getImage());
	}
	JComponent _pUnknownLabel;
	CardLayout  _pCardLayout;
	
	/**
	 * removeAll drops whatever the superclass constructor added, so the cards are the only
	 * children. The embedded label is re-added as the CURRENT_MARK card, which is shown first.
	 */
	public SpecialMark(String labelText)
	{
		super(labelText);
		removeAll();
		setLayout(_pCardLayout = new CardLayout());
		_pUnknownLabel = new LabelEnhanced(UNKNOWN_MARK);
		add(_pUnknownLabel, UNKNOWN_MARK);
		add(_pEmbeddedLabel, CURRENT_MARK);
		add(new JLabel(_fCheckMarkImageIcon), CHECK_MARK);
		add(new JLabel(_fCrossMarkImageIcon), CROSS_MARK);
		add(new JLabel(_fQueryMarkImageIcon), QUESTION_MARK);
		_pCardLayout.show(this, CURRENT_MARK);
	}

	public String getSpecialMarkText()
	{
		return getText();
	}

	public void setText(String newText)
	{
		super.setText(newText);
		// _pCardLayout stays null until the constructor assigns it, so any call that arrives
		// before then only updates the text. After that, setText("?") for example shows the query
		// icon card, and text matching no mark constant shows the CURRENT_MARK card.
		if (null != _pCardLayout)
		{
			if (CHECK_MARK.equals(newText))
				_pCardLayout.show(this, CHECK_MARK);
			else
			if (CROSS_MARK.equals(newText))
				_pCardLayout.show(this, CROSS_MARK);
			else
			if (QUESTION_MARK.equals(newText))
				_pCardLayout.show(this, QUESTION_MARK);
			else
			if (UNKNOWN_MARK.equals(newText))
				_pCardLayout.show(this, UNKNOWN_MARK);
			else
				_pCardLayout.show(this, CURRENT_MARK);
		}
	}

	public Dimension getPreferredSize()
	{
		// Sizes from the blank placeholder label, raised to at least MARK_WIDTH by MARK_HEIGHT; a
		// placeholder preferring 20x30 gives 24x30.
		Dimension d = _pUnknownLabel.getPreferredSize();
		return new Dimension(
			Math.max(d.width,  MARK_WIDTH),
			Math.max(d.height, MARK_HEIGHT));
	}

	/**
	 * Minimum and maximum both equal the preferred size, so layouts that honour them keep the mark
	 * at a fixed size.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	/**
	 * Wraps the int pixels in the default ARGB color model with offset 0 and a scan width equal to
	 * width, so imageData must hold at least width times height entries, stored row by row.
	 */
	public static CatImage
	getMemoryImage(int[] imageData, int width, int height)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		MemoryImageSource src =
			new MemoryImageSource(width, height,
								  ColorModel.getRGBdefault(),
								  imageData, 0, width);
		Image im = toolkit.createImage(src);
		return new CatImage(im, width, height, imageData);
	}
}
