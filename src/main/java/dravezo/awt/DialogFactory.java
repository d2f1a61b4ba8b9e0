package dravezo.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import dravezo.util.DefaultPreferencesModel;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 *  This class has static methods for generating dialogs, windows and
 *  file choosers; message dialogs carry the application's dialog icon.
 */
 
 
public class DialogFactory
{
  /* selected option actions */
  public static final int YES_OPTION = 0;
  /**
   * These equal JOptionPane's YES_OPTION, NO_OPTION and CANCEL_OPTION, so JOptionPane results can
   * be compared with them directly.
   */
  public static final int NO_OPTION = 1;
  public static final int CANCEL_OPTION = 2;

  /* selectable options */
  public static final int YES_NO_OPTION = 0;
  /**
   * These match JOptionPane's option types. CLOSED_OPTION is a return value and shares -1 with
   * DEFAULT_OPTION.
   */
  public static final int YES_NO_CANCEL_OPTION = 1;
  public static final int CLOSED_OPTION = -1;
  public static final int OK_CANCEL_OPTION = 2;
  public static final int DEFAULT_OPTION = -1;

  /* types of dialog */
  public static final int QUESTION_MESSAGE = 3;
  /**
   * These match JOptionPane's message types, so they can be passed straight through.
   */
  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;
  public static final int WARNING_MESSAGE = 2;
  public static final int PLAIN_MESSAGE = -1;
  
  /* save as strings */
  public static final String STR_SAVE_AS = "Save As";
  public static final String STR_YES = "Yes";
  public static final String STR_NO = "No";
  public static final String STR_CANCEL = "Cancel";

  /**
   * Only static methods; no instances.
   */
  private DialogFactory() {}

  /**
   *
   * Shows a message dialog with the application's dialog icon.
   * @param   parent        the parent Container of the Dialog
   * @param   message       the message to be displayed (HTML kinda OK, like a real BR)
   * @param   title         title to put on the dialog
   * @param   messageType   what kind of message, see constants above.
   */
	public static void showMessageDialog(Component parent, String message, String title, int messageType) {
		// A null second message yields a single label with no spacer.
		showMessageDialog(parent, message, null, title, messageType);
	}

	public static void showMessageDialog(Component parent, String message, String message2, String title, int messageType) {
		// The dialog is owned by the top-level container of parent, not by parent itself. The icon
		// is built anew on each call.
		JOptionPane.showMessageDialog ( SwingUtilities.getRoot(parent),
			_makeLabelComponent(message,message2), title, messageType,
			new ImageIcon(ApplicationSkeleton.getDialogIconURL()) );
	}
  
  /**
   * Creates a dialog box, distinguishes message part and title.
   * @param   parent        the parent Container of the Dialog
   * @param   message       the message to be displayed (HTML kinda OK, like a real BR)
   * @param   title         title to put on the dialog
   * @param   optionType    which options are offered, see constants above.
   * @param   messageType   what kind of message, see constants above.
   * @param   options       the string labels used on each button.
   *
   * @return  the index of the chosen option, or CLOSED_OPTION
   */
  public static int
  showOptionDialog( Component parent,
                    final String message,
                    final String title,
                    int optionType,
                    int messageType,
                    String[] options )
  {
    return showOptionDialog ( parent, message, null, title, optionType, messageType, options );
  }

  /**
   * Creates a dialog box, distinguishes message part and title.
   * @param   parent        the parent Container of the Dialog
   * @param   message       the message to be displayed (HTML kinda OK, like a real BR)
   * @param   message2      a second message shown below in a small font, HTML kinda OK
   * @param   title         title to put on the dialog
   * @param   optionType    which options are offered, see constants above.
   * @param   messageType   what kind of message, see constants above.
   * @param   options       the string labels used on each button.
   *
   * @return  the index of the chosen option, or CLOSED_OPTION
   */
  public static int
  showOptionDialog( Component parent,
                    final String message,
                    final String message2,
                    final String title,
                    int optionType,
                    int messageType,
                    String[] options )
  {
    // The buttons are labelled by options. The result is an index into options, or -1 when the
    // dialog is closed. A null initial value marks no button as the preselected choice.
    int iUserAction = JOptionPane.showOptionDialog( SwingUtilities.getRoot(parent),
      _makeLabelComponent(message,message2), title, optionType, messageType,
      new ImageIcon(ApplicationSkeleton.getDialogIconURL()), options,
      null );
    
    return iUserAction;
  }

  public static int
  showConfirmDialog(Component parent, final String message, 
    final String title, int optionType, int messageType) {
		return showConfirmDialog ( parent, message, null, title, optionType, messageType );
  }

  public static int
  showConfirmDialog(Component parent, final String message, final String message2,
    final String title, int optionType, int messageType)
  {
    // The result is one of JOptionPane's result constants, which equal the ones declared here.
    int iUserAction = JOptionPane.showConfirmDialog( SwingUtilities.getRoot(parent),
        _makeLabelComponent(message,message2), title, optionType, messageType,
        new ImageIcon(ApplicationSkeleton.getDialogIconURL()) );
    return iUserAction;
  }

	/** builds the message component; a second message goes below it in a smaller font */
	private static Component _makeLabelComponent(String message, String message2) {
		// The text is wrapped in html without escaping, so '<' and '&' in a message are read as
		// markup and <br> breaks lines.
		JLabel messageLabel = new JLabel ( "<html>" + message + "</html>" );
		if ( null != message2 ) {
			JLabel messageLabel2 = new JLabel ( "<html><font size=\"2\">" + message2 + "</font></html>" );
			final JPanel p = new JPanel();
			// PAGE_AXIS stacks top to bottom: message, an empty panel for spacing, then the
			// smaller second message.
			p.setLayout ( new BoxLayout ( p, BoxLayout.PAGE_AXIS ) );
			p.add ( messageLabel );
			p.add ( new JPanel() );  // spacer
			p.add ( messageLabel2 );
			return p;
		} else {
			return messageLabel;
		}
	}
  
  /**
   * Creates a top-level frame with a given content pane
   * @param   title         title to put on the frame 
   * @param   contentPane       the content pane to go inside the frame
   * @param   resizable       whether the window should be resizable
   *
   * @return  frame for you to setVisible();
   */
  public static Frame
  newWindow( final String title, Container contentPane, boolean resizable )
  {
    // The frame is placed at screen position 100,100 and packed to its content's preferred size.
    // The caller must make it visible.
    JFrame jframe = new JFrame(title);
    jframe.setContentPane(contentPane);
    Frame result = jframe;
    result.setLocation(100,100);
    result.setResizable(resizable);
    result.pack();
    return(result);
  }
  
  /**
   * Creates a dialog with a given content pane
   * @param   parent        parent frame of the dialog (function works with null, too)
   * @param   title         title to put on the dialog
   * @param   contentPane       the content pane to go inside the dialog
   *
   * @return  dialog for you to setVisible();
   */
  public static Dialog
  newDialog( Frame parent, final String title, Container contentPane )
  {
    // No default button, and the dialog is modal through the four-argument overload.
    return(newDialog(parent, title, contentPane, null));
  }
  
   /**
   * Creates a dialog with a given content pane
   * @param   parent        parent frame of the dialog (function works with null, too)
   * @param   title         title to put on the dialog
   * @param   contentPane       the content pane to go inside the dialog
   * @param   isModal       whether the dialog will be modal
   *
   * @return  dialog for you to setVisible();
   */
  public static Dialog
  newDialog( Frame parent, final String title, Container contentPane, boolean isModal )
  {
    return(newDialog(parent, title, contentPane, null, isModal));
  }
  
  /**
   * Creates a dialog with a given content pane
   * @param   parent        parent frame of the dialog (function works with null, too)
   * @param   title         title to put on the dialog
   * @param   contentPane       the content pane to go inside the dialog
   * @param   defaultComponent      what control gets keyboard Enter
   *
   * @return  dialog for you to setVisible();
   */
  public static Dialog
  newDialog( Frame parent, final String title, Container contentPane, Component defaultComponent)
  {
    // Dialogs are modal unless a caller asks otherwise.
    return(newDialog(parent, title, contentPane, defaultComponent, true));
  }
  
   /**
   * Creates a dialog with a given content pane
   * @param   parent        parent frame of the dialog (function works with null, too)
   * @param   title         title to put on the dialog
   * @param   contentPane       the content pane to go inside the dialog
   * @param   defaultComponent      what control gets keyboard Enter
   * @param   isModal       whether the dialog will be modal
   *
   * @return  dialog for you to setVisible();
   */
  public static Dialog
  newDialog( Frame parent, final String title, Container contentPane, Component defaultComponent, boolean isModal )
  {
    // A null parent is accepted; Swing then supplies a shared hidden owner frame.
    JDialog jframe= new JDialog(parent, title, isModal);
    jframe.setContentPane(contentPane);

    // a button given as default component becomes the default button
    if(null != defaultComponent && defaultComponent instanceof JButton) {
      jframe.getRootPane().setDefaultButton((JButton)defaultComponent);
    }
    Dialog result = jframe;
    // The dialog is offset 100,100 from the parent's top-left corner. Without a parent, the
    // default location is kept.
    if(null != parent) {
      Point l = parent.getLocation();
      result.setLocation(100+l.x,100+l.y);
    }
    result.setResizable(false);
    result.pack();
    return(result);
  }
  
  /**
   * Returns dirPath when it names a readable directory. Otherwise, and for null, it returns
   * OPPlatformInfo.SystemPropertyUserDir().
   */
  public static String
  getDirForOpenFileDialog( String dirPath )
  {
    if ( null != dirPath ) {
      	File dir = new File ( dirPath );
        if ( ! dir.isDirectory() || ! dir.canRead() ) {
					dirPath = null;
	}
    }
    return ( null != dirPath ? dirPath : OPPlatformInfo.SystemPropertyUserDir() );
  }
  
  /** getDirForSaveFileDialog takes a usable dirPath, else the user dir on Windows or the user's documents folder elsewhere */
  public static String
  getDirForSaveFileDialog( String dirPath )
  {
    if ( null != dirPath ) {
       	File dir = new File ( dirPath );
        // Saving also requires the directory to be writable.
        if ( ! dir.isDirectory() || ! dir.canWrite() || ! dir.canRead() ) {
			dirPath = null;
	}
    }
    return ( null != dirPath ? dirPath :
    		OPPlatformInfo.isOSWindows() 
			? OPPlatformInfo.SystemPropertyUserDir() 
			: OPPlatformInfo.FileGetUserDocuments().getPath() );
  }
  
  /** create file dialog box for saving that requires confirmation on overwriting file */
  private static Object getSaveFile2JFileChooser(final Frame parent, final String title, File defaultFile) {
             // Overriding approveSelection lets an existing file be confirmed. Returning without
             // calling super keeps the chooser open, so the user can pick another name.
             JFileChooser jfc = new JFileChooser() {
				private static final long serialVersionUID = 1L;

				public void approveSelection() {
			  		File f = getSelectedFile();
			  		if ((null != f) && (f.exists())) { // ask the user what to do!
				      	Object[] options = {"Yes", "No"};
				        // The default button is "No", so pressing Enter never overwrites. Only
				        // answer 0 (Yes) proceeds; closing the dialog (-1) counts as No.
				        int answer = JOptionPane.showOptionDialog(parent,
				              f.getAbsolutePath() + " already exists.\nDo you want to replace it?",
				              "Save As",
				              JOptionPane.YES_NO_OPTION,
				              JOptionPane.WARNING_MESSAGE,
				              null,
				              options,
				              options[1] );
				        if (0 != answer) {
				            return; // punt
				        }
				  	}
				  super.approveSelection();
				}
		
			};
			jfc.setDialogTitle(title);
			// A directory opens the chooser there. Anything else is preselected as the file.
			if ((null != defaultFile) && (defaultFile.isDirectory())) {
			  	jfc.setCurrentDirectory(defaultFile);
			} else {
			  	jfc.setSelectedFile(defaultFile);
			}
			int userAction = jfc.showSaveDialog(parent);
			// Cancel returns the current directory's path as a
			// String, so callers can tell "no file" from a chosen File.
			if ( JFileChooser.APPROVE_OPTION == userAction ) {
			    return jfc.getSelectedFile();
			}
			return jfc.getCurrentDirectory().getPath();
  }

  /** create native file dialog box for saving */
  private static Object getSaveFile2FileDialog(Frame parent, final String title, File defaultFile) {
			// defaultFile must not be null; isDirectory is called on it.
			FileDialog saveFileDialog = new FileDialog(parent, title, FileDialog.SAVE);
			if (defaultFile.isDirectory()) {
		        saveFileDialog.setDirectory(defaultFile.getPath());
			} else {
		        saveFileDialog.setDirectory(defaultFile.getParent());
		        saveFileDialog.setFile(defaultFile.getName());
			}
			// The file dialog is modal, so this call blocks until it is dismissed.
			saveFileDialog.setVisible(true);
			String file = saveFileDialog.getFile();
			String path = saveFileDialog.getDirectory();
			saveFileDialog.setLocation(-1000, -1000);
			saveFileDialog.dispose();
			// Cancel leaves file null. The result is then the directory String, or the save
			// directory for defaultFile if the dialog reports none.
			if ((null == file) || (null == path)) {
			    if (null == path) {
			        path = getDirForSaveFileDialog(defaultFile.isDirectory() ? defaultFile.getPath() : defaultFile.getParent());
			    }
			    return path; // no file chosen
			} else {
			    return new File(path, file);
			}
  }

  /** create file dialog box for saving; if the name had to be adjusted and a file with the
	adjusted name exists, the user is asked whether to replace it.
	*
	* @return the chosen File, or the directory path as a String when no file was chosen
	*   */
  public static Object getSaveFile2(Frame parent, String title, File defaultFile) {
        Object saveFileObject = null;
        // JFileChooser is used when either Gestalt flag is set; otherwise the native FileDialog is
        // used.
        if (Gestalt.workaroundXPFileDialogJVMCrash() || Gestalt.preferJFileChooserOverFileDialog()) {
        	do {
  				saveFileObject = getSaveFile2JFileChooser(parent, title, defaultFile);
	        	if (saveFileObject instanceof File) {
		        	File f = (File)saveFileObject;
			        String file = f.getName();
			        String path = f.getParent();
			        // A name that FileUseName leaves unchanged is returned as chosen. Only an
			        // adjusted name needs the check for an existing file.
			        String useName = OPPlatformInfo.FileUseName(file, defaultFile);
			        if (!file.equals(useName)) {
			            f = new File(path,useName);
			            // Null means no match was found. "" means the adjusted name itself exists.
			            // Any other value is the existing file's name as spelled on disk.
			            String foundName = OPPlatformInfo.FileExistsIgnoringCase(f,(String) null);
			            if(null == foundName) {
			                saveFileObject = f;
			            } else {
				            File fileFound = new File ( path, ("".equals(foundName) ? useName : foundName) );
			                String message = fileFound.getAbsolutePath() + " already exists.\n"
			                						+ "(You typed " + file + ".)\n"
			                						+ "Do you want to replace it?";
				            int result = showOptionDialog ( parent, message,
								STR_SAVE_AS, JOptionPane.YES_NO_CANCEL_OPTION, 
									JOptionPane.QUESTION_MESSAGE,
										new String[] {STR_YES, STR_NO, STR_CANCEL} );
				            // Yes returns the existing file with its on-disk spelling. Cancel
				            // returns the directory String. No, or closing the dialog (-1), clears
				            // the result and reopens the chooser with the adjusted name.
				            switch ( result ) {
				            case JOptionPane.YES_OPTION:
			                    saveFileObject = fileFound;
			                    break;
				            case CANCEL_OPTION: // cancel
						        saveFileObject = path; // RETURN
				                break;
				            default: // no
		                    	saveFileObject = null;
		                    	defaultFile = f;
				            }
			             }
		            }
        		}
	        } while (null == saveFileObject);
       } else {
        	// Same steps for the native dialog, including re-showing it while the result is null.
        	do {
        		saveFileObject = getSaveFile2FileDialog(parent, title, defaultFile);
		        if (saveFileObject instanceof File) {
			        File f = (File)saveFileObject;
			        String file = f.getName();
			        String path = f.getParent();
			        String useName = OPPlatformInfo.FileUseName(file, defaultFile);
			        if (!file.equals(useName)) {
			            f = new File(path,useName);
			            String foundName = OPPlatformInfo.FileExistsIgnoringCase(f,(String) null);
			            if(null == foundName) {
			            	saveFileObject = f;
			            } else {
			            	File fileFound = new File ( path, ("".equals(foundName) ? useName : foundName) );
				            int result = showOptionDialog ( parent,
				            			fileFound.getAbsolutePath() + " already exists.\n"
				            			+ "(You typed " + file + ".)\n"
										+ "Do you want to replace it?",
				            			STR_SAVE_AS, YES_NO_CANCEL_OPTION,
				            			QUESTION_MESSAGE,
				            			new String[] {STR_YES, STR_NO,
					            			STR_CANCEL} );
				            switch ( result ) {
				            case YES_OPTION:
			                    saveFileObject = fileFound;
			                    break;
				            case CANCEL_OPTION: // cancel
		                    saveFileObject = path;
		                    break; // RETURN
				            default: // no
			                saveFileObject = null;
			                defaultFile = f;
				            }
			          }
			      }
		        }
        	} while (null == saveFileObject);
        }
        return saveFileObject;
  }


   /**
   * creates File dialog box for opening
   *
   * @return  selected file from dialog box
   */
  public static File getFileToOpen( Frame parent, String title, File defaultFile)
  {
     // Returns null on cancel. The chooser starts from defaultFile.
     if ( Gestalt.preferJFileChooserOverFileDialog()) {
            JFileChooser jfc = new JFileChooser(defaultFile);
            jfc.setDialogTitle(title);
            int returnVal = jfc.showOpenDialog(parent);
            return ( returnVal == JFileChooser.APPROVE_OPTION )
                    ? jfc.getSelectedFile()
                    : null;
    }
    else {
      FileDialog openFileDialog = new FileDialog (parent, title, FileDialog.LOAD);
            // defaultFile must not be null in this branch.
            openFileDialog.setDirectory(defaultFile.getParent( ));
        openFileDialog.setFile(defaultFile.getName( ));
        openFileDialog.setVisible(true);
            String file = openFileDialog.getFile( );
            String path = openFileDialog.getDirectory( );
            openFileDialog.setLocation(-1000,-1000);
            openFileDialog.dispose( );
            return(( null == file ) || ( null == path ) ) 
            	? null
				: new File(path,file); 
    }
  }

  /**
   * creates File dialog box for opening files; uses the initial directory from the DefaultPreferencesModel as the starting point
   * when no default file is given, and stores the chosen directory back there
   * @param   parent      parent frame for the dialog (function works with null)
   * @param   title       title to give the dialog box
   * @param   defaultFile  the File location and name to use as the starting point (default value)
   *
   * @return  selected file from dialog box, or the directory path as a String when no file was chosen
   */
  public static Object getFileToOpen2( Frame parent, String title, File defaultFile)
  {
    // Requires a current application with ApplicationSkeleton preferences.
    ApplicationSkeleton thisApp = ApplicationSkeleton.getCurrentApplication();
    DefaultPreferencesModel m = ((DefaultPreferencesModel)thisApp.getPreferencesManager().getPreferences(ApplicationSkeleton.class));

    if (defaultFile == null) // if no default file provided
    	defaultFile = new File( m.initialDirectory()); // start from the preferred initial directory

    // Unlike getSaveFile2, this branch needs both Gestalt flags to be set.
    if (Gestalt.workaroundXPFileDialogJVMCrash() && Gestalt.preferJFileChooserOverFileDialog()) {
        JFileChooser jfc = new JFileChooser();
        if ((null != defaultFile) && (defaultFile.isDirectory())) {
          jfc.setCurrentDirectory(defaultFile);
        } else {
          jfc.setSelectedFile(defaultFile);
        }
        jfc.setDialogTitle(title);
        int accepted = jfc.showOpenDialog(parent);
        // The directory is remembered even when the user cancels.
        if(jfc.getCurrentDirectory() != null && m != null){
            m.setInitialDirectory(jfc.getCurrentDirectory().getPath());
        }
        if (JFileChooser.APPROVE_OPTION == accepted ) {
            return jfc.getSelectedFile();
        }
        // Cancel returns the current directory's path as a String.
        return jfc.getCurrentDirectory().getPath();
     }
     else {
            FileDialog openFileDialog = new FileDialog (parent, title, FileDialog.LOAD);
        if (defaultFile.isDirectory()) {
        	openFileDialog.setDirectory(defaultFile.getPath());
        } else {
                    openFileDialog.setDirectory(defaultFile.getParent( ));
            openFileDialog.setFile(defaultFile.getName( ));
        }
                openFileDialog.setVisible(true);
                String file = openFileDialog.getFile( );
                String path = openFileDialog.getDirectory( );
                openFileDialog.setLocation(-1000,-1000);
                openFileDialog.dispose( );
                // The directory is stored only when the dialog reports one. With no file chosen,
                // the result below is that path, possibly null.
                if(path!=null && m!=null){
                   m.setInitialDirectory(path);
                }
                return((null == file) || (null == path)) ? path : new File(path,file);
     }
  }
  
  /**
   * Creates a message dialog with the application's standard dialog icon.
   * The dialog is NOT visible and must be activated by the caller.
   * 
   * @param   parentComponent    parent Component of the dialog
   * @param   message            the message to go into the message pane
   * @param   title              title to put on the dialog
   * @param   messageType        type of message (represented by which icon): QUESTION_MESSAGE, ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, or PLAIN_MESSAGE
   */
  public static Dialog
  newMessageDialog(Component parentComponent, String message,
  	String title, int messageType) {
	JOptionPane pane = new JOptionPane ( new LabelEnhanced(message),
		messageType );
	pane.setIcon(new ImageIcon(ApplicationSkeleton.getDialogIconURL()));

	if ( OPPlatformInfo.JavaPredates1_3() ) {
// enlarge the message pane slightly on old Java versions
			Dimension prefSize = pane.getPreferredSize();
			prefSize.width += 5;
			prefSize.height += 2;
			pane.setPreferredSize(prefSize);
	}
			
			pane.setInitialValue(null);
			
	// createDialog returns a modal dialog that is not yet shown. The caller's setVisible then
	// blocks until it closes.
	JDialog dialog = pane.createDialog(parentComponent, title);
	pane.selectInitialValue();
	return dialog;
}

   /* launch a dialog, return YES_OPTION, NO_OPTION or CANCEL_OPTION; on the Mac the
	buttons are ordered "Save", "Cancel", "Don't Save", elsewhere "Save", "Don't Save", "Cancel" */	
  public static int doSaveQuestionDialog(final JFrame parent, final String title, String questionMessage, Icon icon) {
        final boolean isMac = OPPlatformInfo.isOSMac();
        final String[] macButtonList = new String[] { "Save", "  Cancel  ", "Don't Save" };
	final String[] buttonList = new String[] { "Save", "Don't Save", "  Cancel  " };

        String[] un = isMac ? macButtonList : buttonList;

        // The result is an index into the button list, or -1 when the dialog is closed.
        int n = JOptionPane.showOptionDialog(parent, questionMessage, title,
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
						icon,
                        un,
                        un[0] );
        // map the button index to YES/NO/CANCEL_OPTION; closing the dialog counts as cancel
        switch(n) {
          case JOptionPane.CLOSED_OPTION: return CANCEL_OPTION;
          case JOptionPane.YES_OPTION: return (YES_OPTION);
          // On the Mac, index 1 is "Cancel" and index 2 is "Don't Save", so indices 1 and 2 swap
          // meanings; e.g. index 2 returns NO_OPTION.
          case JOptionPane.NO_OPTION: return ( (isMac) ? CANCEL_OPTION : NO_OPTION);
          case JOptionPane.CANCEL_OPTION: return ( (isMac) ? NO_OPTION : CANCEL_OPTION);
        }
        // Reached only for results other than -1, 0, 1 or 2.
        return (-1);
  }

  public static String querySaveMessage(String defaultName){
      // defaultName is inserted into the HTML unescaped.
      return "<html>" + "Do you want to save the changes you made" +
             "<br>in the document \"" + defaultName + "\"" +
             "<br>"+
             "\t\t\t<br><font size=\"2\">Your changes will be lost if you don't save them.</font><br>" + "</html>"
             ;
  }

  public static void doCantReadFileDialog(Component f, String appName, String fileName) {
    showMessageDialog ( f,
    	cantReadFileMessage1(fileName),
		cantReadFileMessage2(),
		"Can't read file", ERROR_MESSAGE
    );
  }
  
  public static void doProtectedFolderDialog(final JFrame f) {
	  // The second message uses <br> because _makeLabelComponent wraps it in html.
	  showMessageDialog ( f, "This file cannot be saved in this location.", 
			"Perhaps you are typing to save to a CD or other<br>read-only media, or perhaps you do not have permission<br>to save to this folder.",
			"Problem saving file", ERROR_MESSAGE );
  }

  public static String cantReadFileMessage1(String fname) {
       return("The document \"" + fname + "\" could not be opened.");
  }
 
   public static String cantReadFileMessage2() {
      return("The file may be corrupted, or in a different format than you expect.");
  }

   /* shows an information message; kind and button are not used */
   public static void doOneButtonDialog(Component f, int kind, String title, String message, String button) {
		showMessageDialog ( f, message, title, INFORMATION_MESSAGE );
  }
  
  /** shows an information message with a single button */
  public static void doOneButtonDialog(Component f, String title, String message) {
    doOneButtonDialog(f, 4, title, message, null);
  }
}
