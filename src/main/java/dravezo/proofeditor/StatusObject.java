/*
 * Shows a proof step's check status as an icon, with a progress spinner that can appear to its
 * left. The constructor builds the spinner and a label that wraps one shared ImageIcon, then calls
 * _updateImage. _updateImage picks an image from the held OPDStatusObject's _fCheckMarkStatus, and
 * _decodeValidImage chooses among the check variants for status 1. setStatusObject swaps the
 * status object, tallies its callers' stack frames in static tables, and queues the redraw on the
 * event thread.
 */
package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import dravezo.util.OPPlatformInfo;
import dravezo.zen.proofdriver.OPDStatusObject;

public class StatusObject extends JPanel
{
	/**
	 * Counts the calls to setStatusObject that changed the object, summed over all instances; each
	 * multiple of 100 prints the three trace tables.
	 */
	public static int statusUpdateCount = 0;
	/**
	 * Maps the immediate caller's stack frame (trace[1]) to its call count; tables 2 and 4 do the
	 * same for frames two and four levels up, and all three are shared by every instance.
	 */
	public static Hashtable<StackTraceElement, Integer> commonUpdateTraces = new Hashtable<StackTraceElement, Integer>();
	public static Hashtable<StackTraceElement, Integer> commonUpdateTraces2 = new Hashtable<StackTraceElement, Integer>();
	public static Hashtable<StackTraceElement, Integer> commonUpdateTraces4 = new Hashtable<StackTraceElement, Integer>();
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies _fCheckMarkStatus, the display string and the trust-me flag that pick the icon;
	 * closingRepresentation sets it to null.
	 */
	protected OPDStatusObject _fOPDStatusObject;
	
	/**
	 * Resolved relative to this class's package; getResource returns null when the image is
	 * absent.
	 */
	public final static URL CHECKMARK_URL = StatusObject.class.getResource("images/Check_x24.png");
	public final static URL TRUSTME_CHECKMARK_URL = StatusObject.class.getResource("images/TrustMeCheck_x32.png");
	public final static URL OPEN_YES_CHECKMARK_URL = StatusObject.class.getResource("images/PosCheck_x32.png");
	public final static URL OPEN_NO_CHECKMARK_URL = StatusObject.class.getResource("images/NegCheck_x32.png");
	public final static URL CROSSMARK_URL = StatusObject.class.getResource("images/X_x24.png");
	public final static URL ASTERISK_URL = StatusObject.class.getResource("images/Asterisk_x24.png");
	public final static URL QUERYMARK_URL = StatusObject.class.getResource("images/QMark_x24.png");

	/**
	 * While true, paint returns at once, so neither this panel nor its children are drawn.
	 */
	private boolean doNotPaint = false;

	private ImageIcon _fCheckMark = new ImageIcon(CHECKMARK_URL);
	private ImageIcon _fTrustMeCheckMark = new ImageIcon(TRUSTME_CHECKMARK_URL);
	private ImageIcon _fOpenYesCheckMark = new ImageIcon(OPEN_YES_CHECKMARK_URL);
	private ImageIcon _fOpenNoCheckMark = new ImageIcon(OPEN_NO_CHECKMARK_URL);
	private ImageIcon _fCrossMark = new ImageIcon(CROSSMARK_URL);
	private ImageIcon _fAsteriskMark = new ImageIcon(ASTERISK_URL);
	private ImageIcon _fQueryMark = new ImageIcon(QUERYMARK_URL);

	/**
	 * The status label holds this single instance, and images are swapped into it with setImage,
	 * so the label must be repainted to show a change.
	 */
	private ImageIcon _fCurrentStatusIcon = new ImageIcon();
	/**
	 * When true, a status of 1 hides the status label instead of showing a check; setVisible also
	 * rewrites it.
	 */
	protected boolean _fWithinAssume;
	private JComponent spinnerComponent = null;
	private Component statusComponent = null;
	
	public StatusObject(int height, OPDStatusObject opdStatusObject, boolean withinAssume)
	{
		super(new BorderLayout());
		_fOPDStatusObject = opdStatusObject;
		_fWithinAssume = withinAssume;
		
		this.setOpaque(false);

		// Create progress to show spinner
		if(OPPlatformInfo.isOSMacOSX() && OPPlatformInfo.javaAtLeast("1.5", false))
		{
			JProgressBar progress = new JProgressBar();
			progress.setIndeterminate(true);
			// The circular style is a client property read by the Mac look and feel; other
			// platforms get the animated GIF label instead.
			progress.putClientProperty("JProgressBar.style", "circular");
			this.spinnerComponent = progress;
		}
		else
			this.spinnerComponent = new JLabel(new ImageIcon(StatusObject.class.getResource("images/progress.gif")));

		// Create status label
		this.statusComponent = new JLabel(this._fCurrentStatusIcon);
		
		//TODO: SPINNER: When the spinner is not visible, the space it would take up would not be reserved
		super.add(this.spinnerComponent, BorderLayout.WEST);
		// Starts hidden; showSpinner reveals it and the queued update in setStatusObject hides it
		// again.
		this.spinnerComponent.setVisible(false);
		super.add(this.statusComponent, BorderLayout.EAST);
		
		// Needs a non-null opdStatusObject, because _updateImage reads its _fCheckMarkStatus.
		this._updateImage();
	}

	public void closingRepresentation()
	{
		_fOPDStatusObject = null;
	}

	public void init()
	{

	}

	/**
	 * Overrides JPanel's setVisible method; a hidden status object counts as within an assumption.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);

		// Hiding the panel therefore makes later status-1 updates hide the label, and showing it
		// brings check marks back.
		_fWithinAssume = !b;
	}

	public void setStatusObject(OPDStatusObject opdStatusObject)
	{
		// No real change, so don't do anything
		if (_fOPDStatusObject == opdStatusObject)
			return;

		// Reached only when the reference differs, since the test above compares identity and not
		// equality.
		statusUpdateCount++;

		if(statusUpdateCount % 100 == 0)
		{
			System.out.println("The setStatusObject method has been called " + statusUpdateCount + " times.");
			System.out.println("Common traces: ");

			Set entrySet = commonUpdateTraces.entrySet();
			Iterator itr = entrySet.iterator();
			while(itr.hasNext())
			{
				Map.Entry ent = (Map.Entry)itr.next();
				System.out.println("\t" + (StackTraceElement)ent.getKey() + "  -- [" + (Integer)ent.getValue() + "]");
			}

			System.out.println("Common traces 2: ");
			entrySet = commonUpdateTraces2.entrySet();
			itr = entrySet.iterator();
			while(itr.hasNext())
			{
				Map.Entry ent = (Map.Entry)itr.next();
				System.out.println("\t" + (StackTraceElement)ent.getKey() + "  -- [" + (Integer)ent.getValue() + "]");
			}

			System.out.println("Common traces 4: ");
			entrySet = commonUpdateTraces4.entrySet();
			itr = entrySet.iterator();
			while(itr.hasNext())
			{
				Map.Entry ent = (Map.Entry)itr.next();
				System.out.println("\t" + (StackTraceElement)ent.getKey() + "  -- [" + (Integer)ent.getValue() + "]");
			}
		}

		// The exception is only created, not thrown, to capture the stack: trace[0] is this method
		// and trace[1] its caller, and trace[4] needs a stack at least five frames deep.
		Throwable me = new RuntimeException();
		StackTraceElement trace[] = me.getStackTrace();
		Integer count = (Integer)commonUpdateTraces.get(trace[1]);
		if(count == null)
			commonUpdateTraces.put(trace[1], new Integer(1));
		else
		{
			// Integer is immutable, so a new value replaces the old entry.
			count = new Integer(count.intValue() + 1);
			commonUpdateTraces.remove(trace[1]);
			commonUpdateTraces.put(trace[1], count);
		}
		count = (Integer)commonUpdateTraces2.get(trace[2]);
		if(count == null)
			commonUpdateTraces2.put(trace[2], new Integer(1));
		else
		{
			count = new Integer(count.intValue() + 1);
			commonUpdateTraces2.remove(trace[2]);
			commonUpdateTraces2.put(trace[2], count);
		}
		count = (Integer)commonUpdateTraces4.get(trace[4]);
		if(count == null)
			commonUpdateTraces4.put(trace[4], new Integer(1));
		else
		{
			count = new Integer(count.intValue() + 1);
			commonUpdateTraces4.remove(trace[4]);
			commonUpdateTraces4.put(trace[4], count);
		}
		// The field changes at once on the calling thread, but the icon only changes when the
		// queued task runs.
		this._fOPDStatusObject = opdStatusObject;
		
		// Swing components belong to the event dispatch thread, so the update is queued there and
		// this method returns before the icon changes.
		SwingUtilities.invokeLater(new Runnable(){			
			public void run()
			{
				StatusObject.this.spinnerComponent.setVisible(false);
				StatusObject.this._updateImage();
				StatusObject.this.statusComponent.repaint();
			}
		});
	}

	public OPDStatusObject getStatusObject()
	{
		return _fOPDStatusObject;
	}

	private void _updateImage()
	{
		// The status label may have been hidden by _decodeValidImage
		this.statusComponent.setVisible(true);

		// Status -3 gives the query mark, -2 the asterisk, 0 a blank image, 1 the check logic, and
		// any other value, such as -1 or 2, the cross.
		switch (_fOPDStatusObject._fCheckMarkStatus)
		{
			case -3 :
				_fCurrentStatusIcon.setImage(_fQueryMark.getImage());
				break;

			case -2 :
				_fCurrentStatusIcon.setImage(_fAsteriskMark.getImage());
				break;

			case 0 :
				 // A new ARGB image starts fully transparent, so the label keeps about 20 by 20
				 // pixels of empty space.
				 BufferedImage blankImage = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
				_fCurrentStatusIcon.setImage(blankImage);
				break;

			case 1 :
				_decodeValidImage();
				break;

			default:
				_fCurrentStatusIcon.setImage(_fCrossMark.getImage());
				break;
		}
	}

	private void _decodeValidImage()
	{
		// Returns without setting an image, so the icon keeps its previous image while the label
		// is hidden.
		if (_fWithinAssume)
		{
			statusComponent.setVisible(false);
			return;
		}
		// Trust-me takes precedence over the Yes and No strings; the literal is the receiver, so a
		// null display string falls through to the plain check.
		if (_fOPDStatusObject.getUsedTrustMe())
		{
			_fCurrentStatusIcon.setImage(_fTrustMeCheckMark.getImage());
		}
		else if ("Yes".equals(_fOPDStatusObject._fDisplayString))
		{
			_fCurrentStatusIcon.setImage(_fOpenYesCheckMark.getImage());
		}
		else if ("No".equals(_fOPDStatusObject._fDisplayString))
		{
			_fCurrentStatusIcon.setImage(_fOpenNoCheckMark.getImage());
		}
		else
		{
			_fCurrentStatusIcon.setImage(_fCheckMark.getImage());
		}
	}

	/**
	 * 	Overrides Container's getPreferredSize method so that the status object
	 * 	is at least 24 pixels wide and always 24 pixels high.
	 */
	public Dimension getPreferredSize()
	{
		// A preferred width of 40 gives 40 by 24, and a width of 10 gives 24 by 24; the children's
		// preferred height is ignored.
		int w = (int) super.getPreferredSize().getWidth();
		return new Dimension(Math.max(24, w), 24);
	}

	/**
	 * Shows the progress spinner beside the status icon.
	 */
	public void showSpinner()
	{
		this.spinnerComponent.setVisible(true);
		// repaint only queues a redraw, so the spinner appears on a later paint pass.
		repaint();
	}

	public void doNotPaint()
	{
		// Stays in force until doPaint is called; nothing resets it automatically.
		doNotPaint = true;
	}
	public void doPaint()
	{
		doNotPaint = false;
	}
	public void paint(Graphics g)
	{
		if (doNotPaint) return;
		super.paint(g);
	}
}
