/*
 * Describes one named field of an archived object and writes groups of such fields through an
 * OPEncoder. Each instance holds a field name, a type code, an optional object or array, primitive
 * value slots and a field class name. type() derives the code from the object's runtime class when
 * it recognizes it, and otherwise keeps the requested code. op_describeClassInfo registers fields
 * with an OPClassInfo and op_encode writes them; both walk the array in order and recompute the
 * type the same way, so they agree. Static helpers map Boolean, StringBuffer and Vector values
 * onto string or object encodings and read them back.
 */
package dravezo.zen.archive;

import java.util.Vector;

import dravezo.zen.exception.OPCodingException;

/**
 * Just to make explicit the sort of semantics allowed by both coders and decoders.
 * Note that a <pre>null</pre> Boolean is always encoded using a String with the value BOOLEAN_NULL,
 * and such a value is decoded by decodeBooleanObject as <pre>null</pre>.
 */
public class OPCodingHelper {
  /**
   * Encoding a null Boolean passes this value straight to encodeString, so a null Boolean is
   * written exactly like a null String.
   */
  public static final String BOOLEAN_NULL = null;
  public static final String BOOLEAN_TRUE = "true";
  public static final String BOOLEAN_FALSE = "false";
  
  /**
   * The object or array being encoded; it is null for the primitive setters and constructors,
   * which leaves the requested type code in force.
   */
  protected Object _fObject;
  /**
   * Holds the field name used as the label in every encode call and in OPClassInfo.addField.
   */
  protected String _fString;
  /**
   * Type codes as op_encode reads them: even codes 0 to 14 are boolean, char, byte, short, int,
   * long, float and double, each odd code after them is the array of that type, 16 is String, 17
   * String[], 18 object and 19 Object[].
   */
  protected byte _fType;
  protected String _fFieldClassName;
  /**
   * Primitive slots; op_encode reads only the one that matches the type code, and values left by
   * earlier sets stay in the others.
   */
  protected boolean _fBoolean;
  protected char _fChar;
  protected byte _fByte;
  protected short _fShort;
  protected int _fInt;
  protected long _fLong;
  protected float _fFloat;
  protected double _fDouble;
  
  // When working with arrays, we may want to encode only a subset--these mark offset and size
  protected Integer _fOffset;
  /**
   * A null offset means start at 0, and a null length means the whole array (0 for a null array).
   */
  protected Integer _fLength;
  
  /**
   * Field types for the classes that are encoded specially: String, Boolean and
   * StringBuffer are written as strings (16), a Vector as an object (18).
   */
  public static byte specialType(String s) { return 16; }
  /**
   * A Boolean maps to the string code so that it can be written as "true", "false" or null.
   */
  public static byte specialType(Boolean b) { return 16; }
  public static byte specialType(StringBuffer sb) { return 16; }
  /**
   * A Vector maps to the object code and is written with encodeObject.
   */
  public static byte specialType(Vector v) { return 18; }
  
  /**
   * Computes the type based on the value.  If the value is not recognized, then it
   * simply returns the type requested.
   */
  public static byte type(Object value, byte defaultType) {
    // The value's class wins over the requested code: type("abc", 8) gives 16, while type(null, 8)
    // matches no check and gives 8. String[] is tested before Object[] because a String[] is also
    // an Object[].
    if (value instanceof String) { return specialType((String)value); }
    else if (value instanceof Boolean) { return specialType((Boolean)value); }
    else if (value instanceof StringBuffer) { return specialType((StringBuffer)value); }
    else if (value instanceof Vector) { return specialType((Vector)value); }
    else if (value instanceof String[]) { return 17; }
    else if (value instanceof Object[]) { return 19; }
    else if (value instanceof boolean[]) { return 1; }
    else if (value instanceof char[]) { return 3; }
    else if (value instanceof byte[]) { return 5; }
    else if (value instanceof short[]) { return 7; }
    else if (value instanceof int[]) { return 9; }
    else if (value instanceof long[]) { return 11; }
    else if (value instanceof float[]) { return 13; }
    else if (value instanceof double[]) { return 15; }
    else { return defaultType; }
  }
  /**
   * Fills the default stuff for an object.  The field class name is only set the first
   * time, either from the given name or from the object's class.
   */
  protected void set(Object object, byte type, String fieldClassName) {
    // The object is stored first because the type is computed from it.
    _fObject = object;
    _fType = type(_fObject, type);
    // The class name is filled only once, so a helper built from a String keeps "java.lang.String"
    // even after a later set(someVector).
    if (null == _fFieldClassName) {
      if (null != fieldClassName) { _fFieldClassName = fieldClassName; }
      else if (null != object) { _fFieldClassName = object.getClass().getName(); }
    }
  }
  /**
   * Passing no class name lets the object's own class supply it, but only while no name is stored
   * yet.
   */
  protected void set(Object object, byte type) {
    set(object, type, null);
  }
  protected void set(String name, Object object, byte type, String fieldClassName) {
    // The key is set before the value so that it is already in place when the value is stored.
    setKey(name);
    set(object, type, fieldClassName);
  }
  /**
   * Uses the last type that was set, unless the type of the object itself is recognized.
   */
  public void set(Object object) {
    set(object, _fType);
  }
  /**
   * Creates an OPCodingHelper given a name and some other element of an objet.
   */
  public OPCodingHelper(String name, Object object, byte type, String fieldClassName) {
    set(name, object, type, fieldClassName);
  }
  public OPCodingHelper(String name, Object object, byte type) {
    this(name, object, type, null);
  }
  public OPCodingHelper(String name, Object object, String fieldClassName) {
    // Type 18 (object) is only the fallback; a recognized object such as an int[] still gets its
    // own code (9).
    this(name, object, (byte)18, fieldClassName);
  }
  
  public OPCodingHelper(String name, Object object) {
    // With no class name given, the object's runtime class name is used; a null object leaves it
    // null.
    this(name, object, (byte)18, null);
  }

  /**
   * Fill special cases
   */
  public OPCodingHelper(String name, String value) {
    // For a null String the type stays 16 and the class name is still "java.lang.String", so
    // op_encode writes encodeString(name, null).
    this(name, value, specialType(value), java.lang.String.class.getName());
  }
  public OPCodingHelper(String name, StringBuffer value) {
    this(name, value, specialType(value), java.lang.StringBuffer.class.getName());
  }
  public OPCodingHelper(String name, Vector value) {
    // A null Vector keeps type 18; op_encode then finds none of the special classes and calls
    // encoder.encodeObject(name, null).
    this(name, value, specialType(value), java.util.Vector.class.getName());
  }
  public OPCodingHelper(String name, Boolean value) {
    // A null Boolean gets type 16 and is written by encodeString with null, the same as
    // encodeBooleanObject(null).
    this(name, value, specialType(value), java.lang.Boolean.class.getName());
  }
  /**
   * Special cases for primitives
   */
  public void set(boolean value) {
    set((Object)null, (byte)0);
    // The slot is written after set() because set() touches only the object, type and class name;
    // clearing the object keeps type 0.
    _fBoolean = value;
  }
  public OPCodingHelper(String name, boolean value) {
    // With a null object and no class name, the field class name of a primitive field stays null.
    this(name, (Object)null, (byte)0);
    _fBoolean = value;
  }
  public void set(int value) {
    set((Object)null, (byte)8);
    // Same pattern as set(boolean): type 8 is kept because the object is null, and the int slot
    // then receives the value.
    _fInt = value;
  }
  public OPCodingHelper(String name, int value) {
    this(name, (Object)null, (byte)8);
    _fInt = value;
  }
  
  /**
   * Fills the class information for a set of instances given the above utility
   * functions to determine the field type and automatic setting of the class name.
   */
  public static void op_describeClassInfo(OPClassInfo info, Class objectClass, int version, OPCodingHelper[] fields) {
    // The class is added before its fields; fields follow array order, which is also the order
    // op_encode writes them.
    info.addClass(objectClass.getName(), version);
    for (int i=0; i<fields.length; i++) {
      // The type is recomputed from the current object rather than read from _fType, so it matches
      // what op_encode will choose.
      info.addField(fields[i]._fString, type(fields[i]._fObject, fields[i]._fType), fields[i]._fFieldClassName);
    }
  }
  /**
   * Returns the stored offset when one was set, otherwise the caller's default (0 in op_encode).
   */
  public static int arrayOffset(OPCodingHelper field, int defaultValue) {
    return (null == field._fOffset) ? defaultValue : field._fOffset.intValue();
  }
  /**
   * Example: for an int[] of 5 with no offset and a length of 2, op_encode calls
   * encodeIntArray(name, array, 0, 2); with no length it uses 5.
   */
  public static int arrayLength(OPCodingHelper field, int defaultValue) {
    return (null == field._fLength) ? defaultValue : field._fLength.intValue();
  }
  
  /**
   * Encodes a StringBuffer as String, a Boolean as String, and a Vector as an object.
   * Returns false if the field holds none of these.
   */
  public static boolean encodeSpecial(OPEncoder encoder, OPCodingHelper field) throws OPCodingException {
    // A String is not handled here; it reaches case 16 of op_encode. A null object matches none of
    // these checks and returns false.
    if (field._fObject instanceof StringBuffer) {  
      encodeStringBuffer(encoder, field._fString, (StringBuffer)field._fObject);
    } else if (field._fObject instanceof Boolean) {  
      encodeBooleanObject(encoder, field._fString, (Boolean)field._fObject);
    } else if (field._fObject instanceof Vector) {  
      encodeVector(encoder, field._fString, (Vector)field._fObject);
    } else {
      return(false);
    }
    return(true);
  }
  
  public static void op_encode(OPEncoder encoder, OPCodingHelper[] fields) throws OPCodingException {
    // A null array becomes the empty range 0 to 0, so nothing is written.
    op_encode(encoder, fields, 0, (null == fields)? 0 : fields.length);
  }
  /**
   * Encodes fields from startInc inclusive to upToExc exclusive; every element in that range is
   * dereferenced, so each must be non-null.
   */
  public static void op_encode(OPEncoder encoder, OPCodingHelper[] fields, int startInc, int upToExc) throws OPCodingException {
    for (int i=startInc; i<upToExc; i++) {
      // Special classes are written first; because they are skipped here, the switch below sees a
      // Boolean or Vector object only if this check did not take it.
      if (encodeSpecial(encoder, fields[i])) continue;
      switch (type(fields[i]._fObject, fields[i]._fType)) {
        case 0: encoder.encodeBoolean(fields[i]._fString, fields[i]._fBoolean); break;
        case 1: 
          { boolean[] array = (boolean[])fields[i]._fObject;
            // size(array) picks the size(Object) overload here, which gives 0 for a null array.
            encoder.encodeBooleanArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],size(array)));
      } break;
        case 2: encoder.encodeChar(fields[i]._fString, fields[i]._fChar); break;
        case 3: 
          { char[] array = (char[])fields[i]._fObject;
            encoder.encodeCharArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],size(array)));
      } break;
        case 4: encoder.encodeByte(fields[i]._fString, fields[i]._fByte); break;
        case 5: 
          { byte[] array = (byte[])fields[i]._fObject;
            encoder.encodeByteArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],size(array)));
      } break;
        case 6: encoder.encodeShort(fields[i]._fString, fields[i]._fShort); break;
        case 7: 
          { short[] array = (short[])fields[i]._fObject;
            // The inline null check gives the same default length as size(): 0 for a null array.
            encoder.encodeShortArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length)); 
      } break;
        case 8: encoder.encodeInt(fields[i]._fString, fields[i]._fInt); break;
        case 9: 
          { int[] array = (int[])fields[i]._fObject;
            encoder.encodeIntArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length));
      } break;
        case 10: encoder.encodeLong(fields[i]._fString, fields[i]._fLong); break;
        case 11: 
          { long[] array = (long[])fields[i]._fObject;
            encoder.encodeLongArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length));
      } break;
        case 12: encoder.encodeFloat(fields[i]._fString, fields[i]._fFloat); break;
        case 13: 
          { float[] array = (float[])fields[i]._fObject;
            encoder.encodeFloatArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length));
      } break;
        case 14: encoder.encodeDouble(fields[i]._fString, fields[i]._fDouble); break;
        case 15: 
          { double[] array = (double[])fields[i]._fObject;
            encoder.encodeDoubleArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length));
      } break;
        case 16: encoder.encodeString(fields[i]._fString, (String)fields[i]._fObject); break;
        case 17: 
          { String[] array = (String[])fields[i]._fObject;
            encoder.encodeStringArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],(null == array)?0:array.length));
      } break;
        // An object without a special class is written by encodeObject; a null object with type 18
        // is written the same way.
        case 18:
              if (fields[i]._fObject instanceof Boolean) {   
            encodeBooleanObject(encoder, fields[i]._fString, (Boolean)fields[i]._fObject);
      } else if (fields[i]._fObject instanceof Vector) {   
            encodeVector(encoder, fields[i]._fString, (Vector)fields[i]._fObject);
      } else {   
        encoder.encodeObject(fields[i]._fString, fields[i]._fObject);
      } break;
        case 19: 
          { Object[] array = (Object[])fields[i]._fObject;
            // This array reaches the size(Object[]) overload, which also gives 0 for null.
            encoder.encodeObjectArray(fields[i]._fString, array, arrayOffset(fields[i],0), arrayLength(fields[i],size(array)));
      } break;
        default:
          // Reached for codes outside 0 to 19, for example a helper built with a null object and
          // an unknown requested code.
          throw new OPCodingException("OPCodingHelper.op_encode(): unrecognized type");
  }}}

  /**
   * Sizes of vectors and arrays; <pre>null</pre> counts as empty.
   */
  public static int size(Vector v) { return(null == v) ? 0 : v.size(); }
  /**
   * Object[] arguments bind to this overload at compile time, ahead of size(Object).
   */
  public static int size(Object[] array) { return(null == array) ? 0 : array.length; }
  /**
   * Handles primitive arrays as well as object arrays; null gives 0 and any non-array object
   * throws IllegalArgumentException.
   */
  public static int size(Object object) {
    if (null == object) { return 0; }
    if (object instanceof Object[]) { return(((Object[])object).length); }
    else if (object instanceof boolean[]) { return(((boolean[])object).length); }
    else if (object instanceof char[]) { return(((char[])object).length); }
    else if (object instanceof byte[]) { return(((byte[])object).length); }
    else if (object instanceof short[]) { return(((short[])object).length); }
    else if (object instanceof int[]) { return(((int[])object).length); }
    else if (object instanceof long[]) { return(((long[])object).length); }
    else if (object instanceof float[]) { return(((float[])object).length); }
    else if (object instanceof double[]) { return(((double[])object).length); }
    else throw new IllegalArgumentException("Unknown type of " + object);
  }
  
  public static void encodeBooleanObject(OPEncoder encoder, String fieldName, Boolean value) throws OPCodingException {
    // Writes "true" or "false", or null for a null value, always as a string field.
    encoder.encodeString(fieldName, (null == value) ? BOOLEAN_NULL : (value.booleanValue() ? BOOLEAN_TRUE : BOOLEAN_FALSE));
  }
  /**
   * Decodes what <pre>encodeBooleanObject</pre> wrote.
   */
  public static Boolean decodeBooleanObject(OPDecoder decoder, String fieldName) throws OPCodingException {
    // Any value other than "true" or "false", including null, decodes to null.
    String value = decoder.decodeString(fieldName);
    if (BOOLEAN_TRUE.equals(value)) return(new Boolean(true));
    else if (BOOLEAN_FALSE.equals(value)) return(new Boolean(false));
    else return null;
  }
  public static void encodeVector(OPEncoder encoder, String fieldName, Vector value) throws OPCodingException {
    // The Vector is handed whole to encodeObject; its elements are left to the encoder.
    encoder.encodeObject(fieldName, value);
  }
  public static Vector decodeVector(OPDecoder decoder, String fieldName) throws OPCodingException {
    // The decoded object must be a Vector, otherwise the cast throws ClassCastException.
    return (Vector)decoder.decodeObject(fieldName);
  }
  public static void encodeStringBuffer(OPEncoder encoder, String fieldName, StringBuffer buffer) throws OPCodingException {
    // Only the buffer's text is written, so decodeStringBuffer returns a new buffer with the same
    // contents, not the original object.
    encoder.encodeString(fieldName, (null == buffer) ? null : buffer.toString());
  }
  public static StringBuffer decodeStringBuffer(OPDecoder decoder, String fieldName) throws OPCodingException {
    String string = decoder.decodeString(fieldName);
    // A null string gives a null buffer, mirroring encodeStringBuffer's handling of a null buffer.
    return (null == string) ? null : new StringBuffer(string);
  }
  
  /**
   * The field name under which the value is encoded.
   */
  public String getKey() { return _fString; }
  /**
   * Changing the key changes the label under which op_encode and op_describeClassInfo place this
   * field.
   */
  public void setKey(String key) { _fString = key; }
}
