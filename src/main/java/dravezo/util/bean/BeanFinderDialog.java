/*
 * Shows a modal dialog that asks for one file or directory path, typed into a FilePathPanel field
 * or picked with a file chooser, under a status message. The panel's Browse button and the Cancel
 * and OK buttons all report to actionPerformed. For Cancel and OK, actionPerformed records the
 * choice in optionChosenByUser and hides the dialog. promptForFilePath fills in the title, path
 * and status, shows the dialog, and returns the field text once the dialog is hidden. Callers read
 * getOptionChosenByUser afterwards to tell OK from Cancel, since the text comes back either way.
 */
package dravezo.util.bean;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import dravezo.util.EventQueueInvokeAndWaitWrapper;

// ******************************************************************
//Simple confirmation/input dialog used in populating and scanning
//a set of jar files to contain beans.
//*****************************************************************

public class BeanFinderDialog
        extends JDialog
        implements ActionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Starts as CANCEL_OPTION and is reset to it on Cancel and on window close, so only the OK
   * button leaves JFileChooser.APPROVE_OPTION here.
   */
  int                       optionChosenByUser = JOptionPane.CANCEL_OPTION;
  FilePathPanel             filePanel = new FilePathPanel( "File:", 40 );
  JFileChooser              fileChooser;

  public BeanFinderDialog( Frame f )
  {
    // The true flag makes the dialog modal, so setVisible(true) blocks its caller until
    // actionPerformed or the window close hides it.
    super( f, "Find Openbox File", true );
    setLayout( new BoxLayout( getContentPane(), BoxLayout.PAGE_AXIS ));
    _populate();
    pack();
  }

  public int getOptionChosenByUser()
  {
    return optionChosenByUser;
  }

  private void _populate()
  {
    JPanel p = new JPanel();
    p.setLayout( new GridBagLayout() );
    filePanel.init( p );

    JButton button = filePanel.getButton();
    button.addActionListener( this );
    button.setActionCommand( "BROWSE" );
    // The content pane's BoxLayout stacks children in the order they are added, so this file row
    // sits above the button row.
    add( p, BorderLayout.CENTER );

    JPanel q = new JPanel();
    q.setLayout( new BoxLayout( q, BoxLayout.LINE_AXIS ));
    button = new JButton( "Cancel" );
    button.setActionCommand( "DISMISS" );
    button.addActionListener( this );
    q.add( button );

    button = new JButton( "OK" );
    button.setActionCommand( "LOAD" );
    button.addActionListener( this );
    q.add( button );
    add( q, BorderLayout.SOUTH );
    // OK is the default button, so pressing Enter in the dialog acts as LOAD.
    getRootPane().setDefaultButton( button );

    addWindowListener( new WindowAdapter() {
                       public void windowClosing( WindowEvent e )
                       {
                         // Closing through the window frame counts as a cancel.
                         optionChosenByUser = JOptionPane.CANCEL_OPTION;
                       }});
  }

  public void actionPerformed( ActionEvent e )
  {
    String command = e.getActionCommand();

    if ( "DISMISS".equals( command ))
    {
      optionChosenByUser = JOptionPane.CANCEL_OPTION;
      setVisible( false );
    }
    else if ( "BROWSE".equals( command ))
    {
      _fileBrowse();
    }
    else if ( "LOAD".equals( command ))
    {
      optionChosenByUser = JFileChooser.APPROVE_OPTION;
      setVisible( false );
    }
  }
  
  private void _fileBrowse()
  {
    // The chooser is made once and kept, so later browses start in the directory the last one
    // ended in.
    if ( null == fileChooser )
    {
      fileChooser = new JFileChooser();
    }

    fileChooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
    int returnVal = fileChooser.showOpenDialog( this );
    if ( returnVal == JFileChooser.APPROVE_OPTION )
    {
      try
      {
        // The canonical path resolves links and dot segments but may throw IOException, in which
        // case the absolute path is used; a cancelled chooser leaves the field unchanged.
        filePanel.setTextFieldText( fileChooser.getSelectedFile().getCanonicalPath() );
      }
      catch ( IOException e )
      {
        filePanel.setTextFieldText( fileChooser.getSelectedFile().getAbsolutePath() );
      }
    }
  }

  public void setFilePath( String fp )
  {
    filePanel.setTextFieldText( fp );
  }

  public String getFilePath()
  {
    return filePanel.getTextFieldText();
  } 

  public void setStatusLine( String stat )
  {
    filePanel.setStatusText( stat );
  }

  public String promptForFilePath( final String dlgTitle,
                                   final String initialPath,
                                   final String stat )
  {
    final EventQueueInvokeAndWaitWrapper eqw = new EventQueueInvokeAndWaitWrapper();

    eqw.invokeAndWait( new Runnable()
    {
      public void run()
      {
        BeanFinderDialog.this.setFilePath( initialPath );
        BeanFinderDialog.this.setTitle( dlgTitle );
        BeanFinderDialog.this.setStatusLine( stat );
        BeanFinderDialog.this.setVisible( true );
        // Runs after setVisible returns, once the modal dialog is hidden, so it stores the final
        // field text even when the user cancelled.
        eqw.setReturn( BeanFinderDialog.this.getFilePath() );
      }
    });

    return (String) eqw.getReturn();
  }
}

// *****************************************************************
//     End of File: BeanFinderDialog.java
// *****************************************************************
