package dravezo.zen.archive;

import dravezo.zen.exception.OPCodingException;

/**
 * Writes labelled values, one encode method per supported type; the counterpart of OPDecoder.
 */
public interface OPEncoder {
  /**
   * Basic encoding functions for primitive types
   */
  public void encodeBoolean(String label, boolean value) throws OPCodingException;
  /**
   * Arrays are written from offset up to, but not including, the end index.
   */
  public void encodeBooleanArray(String label, boolean[] value, int offset, int end) throws OPCodingException;
  /**
   * Each method writes one value under its label, and the decoder reads it back by the same label,
   * so the labels in op_encode and op_decode must match.
   */
  public void encodeChar(String label, char value) throws OPCodingException;
  public void encodeCharArray(String label, char[] value, int offset, int end) throws OPCodingException;
  public void encodeByte(String label, byte value) throws OPCodingException;
  public void encodeByteArray(String label, byte[] value, int offset, int end) throws OPCodingException;
  public void encodeShort(String label, short value) throws OPCodingException;
  public void encodeShortArray(String label, short[] value, int offset, int end) throws OPCodingException;
  public void encodeInt(String label, int value) throws OPCodingException;
  public void encodeIntArray(String label, int[] value, int offset, int end) throws OPCodingException;
  public void encodeLong(String label, long value) throws OPCodingException;
  public void encodeLongArray(String label, long[] value, int offset, int end) throws OPCodingException;
  public void encodeFloat(String label, float value) throws OPCodingException;
  public void encodeFloatArray(String label, float[] value, int offset, int end) throws OPCodingException;
  public void encodeDouble(String label, double value) throws OPCodingException;
  public void encodeDoubleArray(String label, double[] value, int offset, int end) throws OPCodingException;
  /**
   * A null string is written so that decodeString returns null.
   */
  public void encodeString(String label, String value) throws OPCodingException;
  /**
   * With offset 2 and end 5, elements 2, 3 and 4 are written; offset equal to end writes no
   * elements.
   */
  public void encodeStringArray(String label, String[] value, int offset, int end) throws OPCodingException;

  /**
   * Encoding subobjects: an OPCodable, a Vector, an Object[] or null.
   */
  public void encodeObject(String label, Object value) throws OPCodingException;
  public void encodeObjectArray(String label, Object[] value, int offset, int end) throws OPCodingException;

  // This is used for debugging inner workings
  public void notifyEncodeStart(Class objectClass);
  /**
   * Pairs with notifyEncodeStart for the same class, around the fields that one class writes.
   */
  public void notifyEncodeEnd(Class objectClass);
  public void println(Class objectClass, String message);
}
