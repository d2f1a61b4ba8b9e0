/*
 * Wraps one OPCodable value as an encodable object with a single object field labelled "o".
 * OPHashTable wraps each stored value in one before encoding and unwraps _fObject after decoding.
 */
package dravezo.zen.archive;

import dravezo.zen.exception.OPCodingException;

/**
 * Wraps a single OPCodable value so that OPHashTable can encode it.
 */
public class OPHashHelper implements OPCodable {
  static final int codableVersionID = 1;
  protected OPCodable _fObject;

  public OPHashHelper() {
    _fObject = null;
  }

  public OPHashHelper(OPCodable object) {
    _fObject = object;
  }

  public void op_describeClassInfo(OPClassInfo coder) {
    coder.addClass(getClass().getName(), codableVersionID);
    // The "o" label and type 18 match the encodeObject and decodeObject calls below.
    coder.addField("o", (byte)18);
  }

  public void op_encode(OPEncoder coder) throws OPCodingException {
    coder.notifyEncodeStart(OPHashHelper.class);
    coder.encodeObject("o", _fObject);
    coder.notifyEncodeEnd(OPHashHelper.class);
  }

  public void op_decode(OPDecoder coder) throws OPCodingException {
    coder.notifyDecodeStart(getClass());
    // The decoded object must be OPCodable, otherwise the cast throws ClassCastException.
    _fObject = (OPCodable)coder.decodeObject("o");
    coder.notifyDecodeEnd(getClass());
  }
  
  public void op_finishDecoding() throws OPCodingException {}
}
