/*
 * Shows either a step number followed by a period or a bullet image, as the two cards of a
 * CardLayout. The bullet card is shown first. Both labels report one fixed size as their
 * preferred, minimum and maximum size, so switching cards keeps the panel's width. Cards change
 * through setStepNumber with a non-null flag or through action commands received in
 * actionPerformed.
 */
package dravezo.proofeditor;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Numbull extends JPanel implements ActionListener
{

	private static final long serialVersionUID = 1L;

	private static final String NUMBER_CARD = "NUMBER_CARD";

	private static final String BULLET_CARD = "BULLET_CARD";

	public static final URL BULLET_URL = Numbull.class
			.getResource("images/Bullet_x12.png");

	public static final String SHOW_NUMBER_COMMAND = "SHOW_STEP_NUMBER";

	public static final String HIDE_NUMBER_COMMAND = "HIDE_STEP_NUMBER";

	/**
	 * Label width in multiples of the label's font size. With a 12-point font and the default of
	 * 2, each label is 24 pixels wide.
	 */
	private int charCount = 2;

	private JLabel _fNumLabel = new JLabel("", SwingConstants.CENTER)
	{
		private static final long serialVersionUID = 1L;

		public Dimension getPreferredSize()
		{
			Dimension d = super.getPreferredSize();
			// Only the width is fixed. The height still comes from the label's normal preferred
			// size.
			return new Dimension(getFont().getSize() * charCount, (int) d
					.getHeight());
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

	};

	private JLabel _fBulletLabel = new JLabel(new ImageIcon(BULLET_URL),
			SwingConstants.CENTER)
	{
		private static final long serialVersionUID = 1L;

		public Dimension getPreferredSize()
		{
			Dimension d = super.getPreferredSize();
			return new Dimension(getFont().getSize() * charCount, (int) d
					.getHeight());
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

	};

	private CardLayout _fCardLayout;

	public Numbull ()
	{
		this(0);
	}

	public Numbull (int stepNumber)
	{
		setStepNumber(Integer.toString(stepNumber));
		setOpaque(false);
		_fCardLayout = new CardLayout();
		setLayout(_fCardLayout);
		add(_fNumLabel, NUMBER_CARD);
		add(_fBulletLabel, BULLET_CARD);
		_fCardLayout.show(this, BULLET_CARD);
	}

	public void setEditorSize(int points)
	{
		// Only the number label's font changes. The bullet label keeps its own font, so its width
		// does not follow the editor size.
		_fNumLabel.setFont(_fNumLabel.getFont().deriveFont((float) points));
	}

	public ImageIcon getBulletIcon(float scale)
	{
		Image image = (new ImageIcon(BULLET_URL)).getImage();
		// Both the target width and height come from the image width, so the result is square. A
		// 12-pixel-wide image at scale 1.5 becomes 18 by 18.
		return new ImageIcon(image.getScaledInstance((int) (image
				.getWidth(null) * scale), (int) (image.getWidth(null) * scale),
				Image.SCALE_SMOOTH));
	}

	public void setStepNumber(String text)
	{
		// The text "7" is shown as "7.".
		_fNumLabel.setText(text + ".");
	}

	public void setStepNumber(String text, Boolean selected)
	{
		setStepNumber(text);
		// A null flag updates the number text but leaves the current card in place.
		if (null != selected)
		{
			_fCardLayout.show(this, selected.booleanValue() ? NUMBER_CARD
					: BULLET_CARD);
		}
	}

	public void setIcon(Image icon)
	{
		_fBulletLabel.setIcon(new ImageIcon(icon));
	}

	public void setBulletWidth(int width)
	{
		// No revalidate is done here, so the new width shows only after the next layout pass.
		charCount = width;
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// With only two cards, next flips between number and bullet.
		if ("ToggleStepNumbers".equals(command))
		{
			_fCardLayout.next(this);
		}
		else if (SHOW_NUMBER_COMMAND.equals(command))
		{
			_fCardLayout.show(this, NUMBER_CARD);
		}
		else if (HIDE_NUMBER_COMMAND.equals(command))
		{
			_fCardLayout.show(this, BULLET_CARD);
		}
	}
}
