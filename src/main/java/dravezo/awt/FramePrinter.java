/*
 * Runs a print job for a PrintableFrame on a separate thread: run obtains a PrintJob from the
 * default toolkit's print dialog, then has the frame print itself into it. If
 * java.awt.JobAttributes can be loaded, the attribute-based getPrintJob overload is used,
 * otherwise the Properties-based one. The chosen settings live in a UserPreferences object that
 * callers can fetch with getUserPreferences and pass to a later FramePrinter, so the next dialog
 * starts from them.
 */
package dravezo.awt;

import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Properties;

import dravezo.util.Gestalt;

/**
 * The FramePrinter class prints a PrintableFrame on its own thread,
 * using the toolkit's print job dialog.
 */
public class FramePrinter extends Thread
{
    public class UserPreferences
    {
       /**
        * Holds the print settings chosen by the user so that they
        * can be reused for later print jobs.
        */
       Properties _fPrintProps;
       JobAttributes _fPrintJobAttribs;
       PageAttributes _fPrintPageAttribs;
    }

    public FramePrinter
        ( PrintableFrame pFrame
        , String pJobName
        , UserPreferences pPrefs 
        )
    {
        _fFrame = pFrame;
        _fTitle = pJobName;
        // A null pPrefs gets a fresh, empty UserPreferences; run fills in whichever settings
        // objects are still null.
        _fUserPrefs = null != pPrefs ? pPrefs : new UserPreferences();
    }

    public UserPreferences getUserPreferences()
    {
        return _fUserPrefs;
    }

    public void run()
    {
        // The class-availability check runs once per class and is cached in a static field shared
        // by all instances.
        if ( null == _fPrintPageAttribsAvail)
            _fPrintPageAttribsAvail 
                 = new Boolean
                     ( Gestalt.classAvailable
                           ( CLASS_STRING_AWT_JOBATTRIBUTES 
                           )
                     );

        PrintJob   pj; // our printjob

        if ( _fPrintPageAttribsAvail.booleanValue())
        {
            if ( null == _fUserPrefs._fPrintJobAttribs)
            {
            }

            if ( null == _fUserPrefs._fPrintPageAttribs)
                _fUserPrefs._fPrintPageAttribs = new PageAttributes();

            pj = Toolkit.getDefaultToolkit().getPrintJob
                     ( _fFrame
                     , _fTitle
                     , _fUserPrefs._fPrintJobAttribs
                     , _fUserPrefs._fPrintPageAttribs
                     );
        }
        else
        {
            if ( null == _fUserPrefs._fPrintProps)
                _fUserPrefs._fPrintProps = new Properties();

            pj = Toolkit.getDefaultToolkit().getPrintJob
                     ( _fFrame
                     , _fTitle
                     , _fUserPrefs._fPrintProps
                     );
        }

        // A null job means no job was started, for example because the dialog was cancelled, so
        // nothing is printed.
        if ( null == pj)
            return;

        try
        {
            try
            {
                // The inner catch logs any exception from printMe to standard error, and the outer
                // finally clears the printing flag whatever happens, so the frame is not left
                // marked as printing.
                _fFrame.setIsPrinting( true);
                _fFrame.printMe( pj);
            }
            catch ( Exception px)
            {
                px.printStackTrace ( System.err);
            }
        }
        finally
        {
            _fFrame.setIsPrinting( false);
        }
    }


    static final String CLASS_STRING_AWT_JOBATTRIBUTES 
            = "java.awt.JobAttributes";

    PrintableFrame _fFrame;
    String _fTitle;
    UserPreferences _fUserPrefs;
    static Boolean _fPrintPageAttribsAvail;
}
