/*
 * Declares how labelled values are read back: one method per primitive type and its array,
 * strings, string arrays, objects and object arrays, each looked up by label. OPCodingHelper
 * builds its Boolean, StringBuffer and Vector decoding on decodeString and decodeObject.
 * OPHashHelper and OPHashTable call notifyDecodeStart and notifyDecodeEnd around their op_decode
 * work.
 */
package dravezo.zen.archive;

import dravezo.zen.exception.OPCodingException;

/**
 * Reads labelled values back, one decode method per supported type.
 */
public interface OPDecoder {
  /**
   * Basic decoding functions for primitive types
   */
  public boolean decodeBoolean(String label) throws OPCodingException;
  public boolean[] decodeBooleanArray(String label) throws OPCodingException;
  public char decodeChar(String label) throws OPCodingException;
  public char[] decodeCharArray(String label) throws OPCodingException;
  public byte decodeByte(String label) throws OPCodingException;
  public byte[] decodeByteArray(String label) throws OPCodingException;
  public short decodeShort(String label) throws OPCodingException;
  public short[] decodeShortArray(String label) throws OPCodingException;
  public int decodeInt(String label) throws OPCodingException;
  public int[] decodeIntArray(String label) throws OPCodingException;
  public long decodeLong(String label) throws OPCodingException;
  public long[] decodeLongArray(String label) throws OPCodingException;
  public float decodeFloat(String label) throws OPCodingException;
  public float[] decodeFloatArray(String label) throws OPCodingException;
  public double decodeDouble(String label) throws OPCodingException;
  public double[] decodeDoubleArray(String label) throws OPCodingException;
  /**
   * decodeBooleanObject and decodeStringBuffer read through this method and map a null result to
   * null.
   */
  public String decodeString(String label) throws OPCodingException;
  public String[] decodeStringArray(String label) throws OPCodingException;

  /**
   * Decoding subobjects
   */
  public Object decodeObject(String label) throws OPCodingException;
  /**
   * Objects are read by label, as OPHashHelper reads "o" and OPHashTable reads "v".
   */
  public Object[] decodeObjectArray(String label) throws OPCodingException;
  public Object decodeRepresentation(String label) throws OPCodingException;
  
  // This is used for debugging inner workings
  public void notifyDecodeStart(Class objectClass);
  /**
   * Called with the same class as the matching notifyDecodeStart, closing the bracket opened
   * around one object's decoding.
   */
  public void notifyDecodeEnd(Class objectClass);
  public void println(Class objectClass, String message);
}
