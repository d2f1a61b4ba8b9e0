package dravezo.zen.archive;

/**
 * Describes an OPCodable class and its archived fields. Type codes: 0 to 14 even are boolean,
 * char, byte, short, int, long, float and double, the odd number after each is its array,
 * 16 is a String, 17 a String array, 18 an object and 19 an Object array.
 */
public interface OPClassInfo {
  /**
   * Called once for each class of a super class chain that adds fields.
   */
  public void addClass(String className, int version);
  /**
   * type is one of the type codes listed on the interface.
   */
  public void addField(String fieldName, byte type);
  /**
   * A null field name declares the class of the elements of a vector or array.
   */
  public void addField(String fieldName, byte type, String fieldClassName);
}
