/*
 * Stores keys mapped to OPCodable values in a Hashtable and encodes them as one object field "v".
 * op_encode puts each key and an OPHashHelper around its value into a single Vector, one after the
 * other; op_decode reads that Vector and rebuilds the entries two elements at a time.
 */
package dravezo.zen.archive;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dravezo.zen.exception.OPCodingException;

/**
 * OPHashTable holds OPCodable values.  Note that this uses the 
 * OPHashHelper class to wrap the values when encoding.
 */
public class OPHashTable extends Hashtable implements OPCodable {
  private static final long serialVersionUID = 1L;
static final int codableVersionID = 1;

  public OPHashTable() {
    // Starts with capacity 4 and load factor 0.9.
    this(4, 0.9f);
  }
  
  public OPHashTable(int initCapacity, float loadFactor) {
    super(initCapacity, loadFactor);
  }

  public void op_describeClassInfo(OPClassInfo coder) {
    coder.addClass(getClass().getName(), codableVersionID);
    coder.addField("v", (byte)18);
    coder.addField("o", (byte)18, OPHashHelper.class.getName());
  }

  public void op_encode(OPEncoder coder) throws OPCodingException {
    coder.notifyEncodeStart(OPHashTable.class);
    Enumeration keys = keys();
    // Sized for two elements per entry: the key and its wrapped value.
    Vector vector = new Vector(2 * size());
    Object key = null;
    while (keys.hasMoreElements()) {
      key = keys.nextElement();
      vector.addElement(key);
      // Every value must be OPCodable, or the cast throws ClassCastException. A table {a→x, b→y}
      // becomes [a, helper(x), b, helper(y)], in the order keys() returns them.
      vector.addElement(new OPHashHelper((OPCodable)get(key)));
    }
    coder.encodeObject("v", vector); // keys and wrapped values alternate in one vector
    coder.notifyEncodeEnd(OPHashTable.class);
  }

  public void op_decode(OPDecoder coder) throws OPCodingException {
    coder.notifyDecodeStart(getClass());
    Vector vector = (Vector)coder.decodeObject("v");
    int size = vector.size();
    for (int i = 0; i < size; i += 2) 
      put(vector.elementAt(i), ((OPHashHelper)vector.elementAt(i + 1))._fObject);
    coder.notifyDecodeEnd(getClass());
  }
  
  public void op_finishDecoding() throws OPCodingException {}
}
