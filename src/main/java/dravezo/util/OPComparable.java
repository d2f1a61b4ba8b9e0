/*
 * Ordering contract for OPBinSearchTree keys; the tree branches only on results 1 and -1.
 */
package dravezo.util;

public interface OPComparable
{
  public int compareTo (Object obj);
}
