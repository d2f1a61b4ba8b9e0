/*
 * Builds the Boole editor's status strip: an Assessment button whose clicks go to the editor, a
 * status indicator and a summary label. updateStatus asks the editor's assessment data for a
 * summary, which is written into a reused buffer, and maps the returned Boolean to status 1, -1 or
 * 0. An empty summary forces 0 and the "(none given)" text. The static setStatus maps the same
 * kind of Boolean onto a label's mark and color.
 */
package dravezo.boole;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import dravezo.awt.LabelEnhanced;
import dravezo.boole.entities.AssessmentData;
import dravezo.proofeditor.StatusObject;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * The object used to display error messages and status to users.
 */
public class MessageDisplay
    extends JPanel
{
  private static final long serialVersionUID = 1L;

  public static final Color BG_COLOR = BooleEditor.MUTED_PINK;
  
  public static final Color BG_COLOR_LIGHTER = Color.white;
  public static final Color BG_COLOR_DARKER = new Color(255, 148, 156);

  public static final String BUTTON_ASSESS = "Assessment";
  
	/**
	 * Status image to display when we don't have a status to report to user.
	 */
	public static final String STATUS_UNKNOWN					= "    ";

	/**
	 * setStatus shows the check in blue for a passing status, but shows the "+" mark instead when
	 * only one row is assessed.
	 */
	public static final String STATUS_OK = "\u2713";
	public static final String STATUS_NO = "\u2717";
	public static final String STATUS_ROW_OK = "+";

	public static final String ASSESSMENT_NONE = "(none given)";
  
	public static final int SPACER_WIDTH		= 6;

  public static final Font STATUS_FONT =
      Gestalt.FontNewInstance("SansSerif", Font.PLAIN, 18);
	public static final Font STATUS_TEXT_FONT =
		  Gestalt.FontNewInstance("SansSerif", Font.PLAIN, OPPlatformInfo.isOSMac() ? 10 : 11);
  public static final Font ASSESS_TEXT_FONT =
      Gestalt.FontNewInstance("Serif", Font.BOLD, 12);

  public static final Point STATUS_OFFSET =
      new Point(0, 5);

  protected final BooleEditor _fBooleEditor;
	protected final AssessmentData _fAssess;
  
  private JButton _fAssessment;
  /**
   * Starts at status 0 with empty strings, the same value updateStatus sets when there is no
   * result or no summary text.
   */
  private StatusObject showAssessmentStatus = new StatusObject(15, new OPDStatusObject(0, "", ""), false);
  
  /**
   * Seeded with "(none given)", so the label and getCachedAssessmentSummary show that text before
   * the first updateStatus.
   */
  private StringBuffer _fCachedStringBuffer = new StringBuffer(ASSESSMENT_NONE);
  private LabelEnhanced _fAssessmentText = new LabelEnhanced(_fCachedStringBuffer.toString());

  public MessageDisplay(BooleEditor be)
  {
    super(new FlowLayout(FlowLayout.LEADING));
    setBorder(BorderFactory.createRaisedBevelBorder());

    _fBooleEditor = be;
    // Fetched once; every later updateStatus reads this same object.
    _fAssess = _fBooleEditor.assessmentData();
   
    setBackground(BG_COLOR);

    _fAssessment = new JButton(BUTTON_ASSESS);
    _fAssessment.putClientProperty("JButton.buttonType","square");
    // The editor receives the button's action events, so it must be an ActionListener.
    _fAssessment.addActionListener(_fBooleEditor);

    add(_fAssessment);
    add(showAssessmentStatus);
    
    // When the font is null, setFont is skipped and the label keeps its default font.
    if (null != ASSESS_TEXT_FONT) {_fAssessmentText.setFont(ASSESS_TEXT_FONT);}
    add(_fAssessmentText);

  }

  public static void setStatus (
			LabelEnhanced label, AssessmentData assessData, Boolean status
		)
    {
		// Calling equals on the constant rather than on status lets a null status fall through to
		// the final branch, which shows blank spaces in black.
		if ( AssessmentData.TRUE.equals( status ) )
		  {
			label.setForeground( Color.blue );
			label.setText( assessData.assessJustOneRow() ? STATUS_ROW_OK : STATUS_OK );
		  }
		else if ( AssessmentData.FALSE.equals( status ) )
		  {
			label.setText( STATUS_NO );
			label.setForeground( Color.red );
		  }
		else
		  {
			label.setText( STATUS_UNKNOWN );
			label.setForeground( Color.black );
		  }
    }

  public void updateStatus ( boolean invalidate )
    {
	  // The buffer is emptied first so that text from the previous update does not remain in front
	  // of the new summary.
	  _fCachedStringBuffer.setLength( 0 );
	  Boolean assessStatus = _fAssess.assessmentSummary( _fCachedStringBuffer );
      // The null test must come before the unboxing in the next branch; without it, a null result
      // would throw a NullPointerException.
      if( assessStatus == null )
      {
		showAssessmentStatus.setStatusObject( new OPDStatusObject(0, "", "") );
      }
      else if( assessStatus )
      {
		showAssessmentStatus.setStatusObject( new OPDStatusObject(1, "", "") );
      }
      else
      {
    	showAssessmentStatus.setStatusObject( new OPDStatusObject(-1, "", "") );
      }
	  // This check runs after the mapping, so empty text overrides the result. For example, FALSE
	  // with no summary still ends at status 0 with "(none given)".
	  if ( 0 >= _fCachedStringBuffer.length() )
	    {
          showAssessmentStatus.setStatusObject( new OPDStatusObject(0, "", "") );	
          _fCachedStringBuffer.append( ASSESSMENT_NONE );
	    }
	  _fAssessmentText.setText( _fCachedStringBuffer.toString() );
	  // Invalidates only when the caller asks, marking the label for re-layout because its text
	  // width may have changed.
	  if ( invalidate )
		{ _fAssessmentText.invalidate(); }
    }

  public String getCachedAssessmentSummary ()
    { return _fCachedStringBuffer.toString(); }

  public OPDStatusObject getAssessmentStatus()
  {
	return showAssessmentStatus.getStatusObject();
  }
  
  public void paint(Graphics g)
  {
	  super.paint(g);
  }//end method paint
  
} //end class MessageDisplay
