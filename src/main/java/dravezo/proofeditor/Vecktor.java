package dravezo.proofeditor;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A growable list like java.util.Vector whose element array and count are public, so that hot
 * loops can read array[0..count) directly.
 */
public class Vecktor {

  /** The elements; only the first count entries are in use. */
  public Object[] array;

  /** The number of elements in use. */
  public int count;

  public Vecktor() {
    // Starts with room for 4 and doubles when full: 4, 8, 16.
    array = new Object[4];
    count = 0;
  }

  public void addElement(Object o) {
    if (count == array.length) {
      Object[] bigger = new Object[array.length * 2];
      System.arraycopy(array, 0, bigger, 0, count);
      array = bigger;
    }
    array[count++] = o;
  }

  /**
   * Removes the first element equal to o; false if there is none.
   */
  public boolean removeElement(Object o) {
    int i = indexOf(o);
    if (i < 0) return false;
    // Shifts later elements down one; the freed last slot is set to null so it keeps no reference.
    System.arraycopy(array, i + 1, array, i, count - i - 1);
    array[--count] = null;
    return true;
  }

  public int indexOf(Object o) {
    for (int i = 0; i < count; i++)
      if (o == null ? array[i] == null : o.equals(array[i]))
        return i;
    return -1;
  }

  public int size() {
    return count;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public Object elementAt(int i) {
    // Only the upper bound is checked here; a negative index fails on the array itself.
    if (i >= count)
      throw new ArrayIndexOutOfBoundsException(i + " >= " + count);
    return array[i];
  }

  /**
   * Walks the live list by index, as Vector's enumeration does.
   */
  public Enumeration elements() {
    // Reads count and array on every call, so elements added or removed during a walk show up or
    // shift.
    return new Enumeration() {
      int next = 0;

      public boolean hasMoreElements() {
        return next < count;
      }

      public Object nextElement() {
        if (next >= count)
          throw new NoSuchElementException();
        return array[next++];
      }
    };
  }
}
