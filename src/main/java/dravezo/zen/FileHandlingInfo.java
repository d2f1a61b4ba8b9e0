package dravezo.zen;

/**
 * File Handling Info.
 */
public class FileHandlingInfo {
  /**
   * @param newExtension the file extension
   * @param newMacFileKind the kind of the file on the Mac
   * @param newOutFileType the output file type
   * @param newInFileTypes the accepted input file types
   */
  public FileHandlingInfo(String newExtension, String newMacFileKind, String newOutFileType,
                          String[] newInFileTypes) {
    this.extension = newExtension;
    this.macKind = newMacFileKind;
    this.outFileType = newOutFileType;
    this.inFileTypes = newInFileTypes;
  }
  /**
   * @return String the extension of the object
   */ 
  public String getExtension () {
    return this.extension;
  }
  public String[] getInFileTypes () {
    return this.inFileTypes;
  }  
  /**
   * @return String The kind of the extension of the object on the mac.
   */ 
  public String getMacFileKind () {
    return this.macKind;
  } 
  /**
   * @return String the output file type
   */ 
  public String getOutFileType () {
    return this.outFileType;
  } 
  private String extension;
  private String macKind;
  private String[] inFileTypes;
  private String outFileType;
}
