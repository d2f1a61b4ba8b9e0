package dravezo.zen.proofdriver;

import java.awt.Color;
import java.awt.Image;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;

/**
 * Common base for inference rules and rule lists; only the unique and rep names are archived, and
 * a loaded rule is resolved again by these two names against the rule drivers.
 */
public class OPDInferenceRuleListItem implements OPCodable {
  /**
   * Written by op_describeClassInfo as the archive version of this class.
   */
  private int codableVersionID = 1;

  /**
   * Public: a loaded rule is rebound to its driver from outside this package.
   */
  public OPDRuleDriver _fDriver;

  public String _fUniqueName;

  protected String _fMenuString;

  protected String _fChosenName;

  protected Image _fRuleImage;

  protected String _fSaveRepName;

  protected Color _fColor;

  public OPDInferenceRuleListItem(OPDRuleDriver driver,
                          String uniqueName, String menuString,
                          String chosenName, Image ruleImage, Color color) {
    set(driver, uniqueName, menuString, chosenName, ruleImage, color);
  }

  public OPDInferenceRuleListItem() {
    super();
  }

  public void set(OPDRuleDriver driver, String uniqueName,
                  String menuString, String chosenName,
                  Image ruleImage, Color color) {
    _fDriver = driver;
    _fUniqueName = uniqueName;
    _fMenuString = menuString;
    _fChosenName = chosenName;
    _fRuleImage = ruleImage;
    _fColor = color;

    // The rep name is copied from the driver only here. Assigning _fDriver later does not change
    // it.
    if (_fDriver != null) {
      // Without a driver, the saved rep name stays unset.
      _fSaveRepName = _fDriver.getInternalRepName();
    }
  }

  public String getChosenName() {
    return _fChosenName;
  }

  public Color getColor() {
    return _fColor;
  }

  public String getInternalRepName() {
    return _fSaveRepName;
  }

  public String getMenuString() {
    return _fMenuString;
  }

  public String getUniqueName() {
    return _fUniqueName;
  }

  public void op_describeClassInfo(OPClassInfo info) {
    // Records the runtime class name, so a subclass is archived under its own name with this
    // version.
    info.addClass(getClass().getName(), codableVersionID);
    // Keys "u" and "s" must match op_encode and op_decode.
    info.addField("u", (byte) 16);
    info.addField("s", (byte) 16);
  }

  public void op_encode(OPEncoder encoder) throws OPCodingException {
    // Uses this class rather than getClass(), because these are the fields this class writes for
    // every subclass.
    encoder.notifyEncodeStart(OPDInferenceRuleListItem.class);
    // A null name is written so that it decodes back as null; a driverless item keeps a null rep
    // name.
    encoder.encodeString("u", _fUniqueName);
    encoder.encodeString("s", _fSaveRepName);
    encoder.notifyEncodeEnd(OPDInferenceRuleListItem.class);
  }

  public void op_decode(OPDecoder decoder) throws OPCodingException {
    decoder.notifyDecodeStart(OPDInferenceRuleListItem.class);
    // Only the unique and rep names are restored; the step that holds the rule resolves it again
    // against the loaded rule drivers.
    _fUniqueName = decoder.decodeString("u");
    _fSaveRepName = decoder.decodeString("s");
    decoder.notifyDecodeEnd(OPDInferenceRuleListItem.class);
  }

  /**
   * Nothing to finish: the names are resolved later by the step that holds the rule.
   */
  public void op_finishDecoding() throws OPCodingException {}
}
