package dravezo.zen.archive;

import dravezo.zen.exception.OPCodingException;

/**
 * An object that can be written by an OPEncoder and read back by an OPDecoder.
 * Implementing classes need a public constructor taking no arguments.
 */
public interface OPCodable {
  /**
   * Declares the class and its fields; called before op_encode and op_decode.
   */
  public void op_describeClassInfo(OPClassInfo info);
  /**
   * Writes the fields, in the same order op_decode reads them.
   */
  public void op_encode(OPEncoder encoder) throws OPCodingException;
  /**
   * Reads the fields in the order op_encode wrote them; referenced objects may not be fully
   * decoded yet, so work that needs them belongs in op_finishDecoding.
   */
  public void op_decode(OPDecoder decoder) throws OPCodingException;
  /**
   * Called once the object and all its subobjects have been decoded.
   */
  public void op_finishDecoding() throws OPCodingException;
}
