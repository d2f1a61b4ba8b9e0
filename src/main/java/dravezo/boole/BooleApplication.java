/*
 * Defines the Boole application's entry point. The constants for name, file type and version are
 * passed to the superclass constructor, along with a splash image chosen by platform and an
 * updater. The constructor then registers two preference models with the inherited preferences
 * manager and calls init. main hands the class and arguments to newInvocation.
 */
package dravezo.boole;

import java.awt.Point;

import dravezo.updater.Updater;
import dravezo.updater.UpdaterPreferencesModel;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.Closedbox;
import dravezo.zen.FileHandlingInfo;

public class BooleApplication extends Closedbox
{
  // ----- Constants and class data
  static public final String APP_NAME		= "Boole";
  static public final String APP_NAME_SHORT	= "Boole";
  static public final String APP_COMPANY	= "The Dravezo(tm) Project";
  static public final String APP_LEGAL_COPYRIGHT = 
			"1999-2011 by Alex Sample, Sam Example and the Board of Trustees of Example University";
  static public final String APP_MAC_CREATOR	= "OPBe";
  static public final String APP_MAC_FILETYPE	= "BTbe";
  static public final String APP_FILE_TYPE	= "Ble";
  static public final String APP_FILE_EXTENSION	= ".tt";
  
  static public final int    APP_VERS_MAJOR		= 3;
  static public final int    APP_VERS_MINOR		= 1;
  static public final int    APP_VERS_REV			= 0;
  /**
   * Computed at class load from the revision keyword string; it becomes the fourth entry of the
   * version array passed to the superclass.
   */
  static public final int    APP_VERS_SVN		= sExtractSvnRevisionNumber("$Revision: 13740 $");
  static public final int    APP_VERS_BUILD_RELEASE	= 0;
  static public final boolean APP_ENCODER_FLAG	= true;

  public BooleApplication ( )
    {
      super ( 
	APP_NAME, APP_NAME_SHORT, 0, new int[] { APP_VERS_MAJOR, APP_VERS_MINOR, APP_VERS_REV, APP_VERS_SVN }, APP_MAC_CREATOR,
	new FileHandlingInfo (
	    APP_FILE_EXTENSION, APP_MAC_FILETYPE, APP_FILE_TYPE, new String [] { APP_FILE_TYPE }
	  ),
	"1.1.4", 
	true, 
	Boole.class.getResource( OPPlatformInfo.isOSMac() ?
	    "images/Boole.splash.png" 
	    : 
	    "images/Boole.win.splash.png" 
	  ), 
	new Updater( APP_NAME, APP_NAME_SHORT, "3.1.0" )
       );
      // Must follow the super call, since Java requires super first; constructing the Boole model
      // reads the stored user values.
      super.getPreferencesManager().addPreferences( Boole.class, new BoolePreferencesModel() );
      super.getPreferencesManager().addPreferences( Updater.class, new UpdaterPreferencesModel() );
      // Runs last, after both preference models are registered.
      init( this, this, this );
    }

  /**
   * Builds a new Point on each call, so a caller can change the one it gets without affecting
   * later calls.
   */
  public Point getVersionTextLocation() { return new Point ( 650, 75 ); }

  static public void main ( String args[] )
    {
      newInvocation ( BooleApplication.class, args );
    }
}
