/*
 * Base for goal rules and rule lists: it holds the owning driver, names, menu text, image and
 * color. Width and font come from OPDGoalPaint only when the driver is not headless. Archiving
 * keeps just the unique name and the saved representation name, so a decoded item has no driver,
 * labels, image or color until set is called.
 */
package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;

public class OPDGoalRuleListItem implements OPCodable {
  /**
   * Version number recorded with the class info in op_describeClassInfo.
   */
  private int codableVersionID = 1;

  protected OPDGoalDriver _fDriver;

  public String _fUniqueName;

  protected String _fMenuString;

  protected String _fChosenName;

  protected Image _fGoalImage;

  protected String _fSaveRepName;

  protected Color _fColor;

  public OPDGoalRuleListItem(OPDGoalDriver driver,
                          String uniqueName, String menuString,
                          String chosenName, Image goalImage, Color color) {
    set(driver, uniqueName, menuString, chosenName, goalImage, color);
  }
  
  public void set(OPDGoalDriver driver, String uniqueName,
                  String menuString, String chosenName,
                  Image goalImage, Color color) {
    _fDriver = driver;
    _fUniqueName = uniqueName;
    _fMenuString = menuString;
    _fChosenName = chosenName;
    _fGoalImage = goalImage;
    _fColor = color;
    
    // With a null driver, _fSaveRepName keeps its previous value.
    if (_fDriver != null) {
      _fSaveRepName = _fDriver.getInternalRepName();
    }
  }
  
  /**
   * Leaves every field null; op_decode then fills only the two names.
   */
  public OPDGoalRuleListItem() {
    super();
  }

  public String getChosenName() {
    return _fChosenName;
  }

  public Font getFont() {
    // Requires a non-null driver; headless drivers get null, so OPDGoalPaint is not loaded through
    // this path.
    if (!_fDriver.isHeadless()) {
      return OPDGoalPaint.menuFont;
    } else {
      return null;
    }
  }

  public void setGoalImage(Image goalImage) {
    _fGoalImage = goalImage;
  }

  public Image getGoalImage() {
    return _fGoalImage;
  }

  public String getInternalRepName() {
    return _fSaveRepName;
  }

  public String getMenuString() {
    return _fMenuString;
  }

  public OPDGoalDriver getDravezoDriver() {
    return _fDriver;
  }

  public String getUniqueName() {
    return _fUniqueName;
  }

  /** For laying out goal menu. */
  public int getWidth() {
    // Pixel width of the chosen name in the menu font, or 0 when headless; this also requires a
    // non-null driver.
    if (!_fDriver.isHeadless()) {
      return OPDGoalPaint.fm.stringWidth(_fChosenName);
    } else {
      return 0;
    }
  }

  /**
   * Whether this is a List.
   */
  public boolean isList()  { return false;  }

  public void op_describeClassInfo(OPClassInfo info) {
    info.addClass(getClass().getName(), codableVersionID);
    info.addField("u", (byte) 16);
    info.addField("s", (byte) 16);
  }

  public void op_encode(OPEncoder encoder) throws OPCodingException {
    // Markers name this class, not getClass(), so subclasses encode under the same bracket. The
    // keys "u" and "s" must match op_decode and op_describeClassInfo.
    encoder.notifyEncodeStart(OPDGoalRuleListItem.class);
    encoder.encodeString("u", _fUniqueName);
    encoder.encodeString("s", _fSaveRepName);
    encoder.notifyEncodeEnd(OPDGoalRuleListItem.class);
  }

  public void op_decode(OPDecoder decoder) throws OPCodingException {
    decoder.notifyDecodeStart(OPDGoalRuleListItem.class);
    _fUniqueName = decoder.decodeString("u");
    _fSaveRepName = decoder.decodeString("s");
    decoder.notifyDecodeEnd(OPDGoalRuleListItem.class);
  }

  public void op_finishDecoding() throws OPCodingException {}
}
