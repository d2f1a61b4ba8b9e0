/*
 * A list kept in a Vector that can enforce two rules, which can only be changed while the list is
 * empty: sorted order by a Comparator, and whether equal elements may repeat. Single-element
 * inserts go through addMaybeImpl, which uses search to find either an equal element or an
 * insertion point encoded as in Collections.binarySearch, then inserts or refuses. Reads and
 * writes lock on the backing Vector. Nested comparators put nulls first and compare by hash code
 * or by string form. Static helpers and main fill four differently configured lists with random
 * values and print them side by side.
 */
package dravezo.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
   Internal rep is a Vector.  Think of this class like Vector, only have to give a Comparator for
   it to be able to get a sorted list (which is quick to search within if a Comparator is provided).
 **/

public class GenericList extends AbstractList implements Cloneable
{
  protected static final int SORT_BIT_IDX = 0;
  protected static final int REPEATS_BIT_IDX = 1;
  /**
   * The four flag values are all distinct, so passing a sorted flag where a repeats flag is
   * expected, or the reverse, is rejected by reset.
   */
  public static final int SORTED_YES = 1;
  public static final int SORTED_NO = -2;
  public static final int REPEATS_ALLOWED_YES = 2;
  public static final int REPEATS_ALLOWED_NO = -3;
  
  private boolean isSorted;
  private boolean allowsRepeats;
  private Comparator comparator;
  
  /**
   * Backing storage and also the lock for every synchronized block; clone gives each copy a new
   * Vector.
   */
  private Vector list = new Vector();
  
  /**
   * reset throws IllegalArgumentException for any value other than the matching YES/NO constants.
   */
  public GenericList(int canHaveRepeats, int sorted, Comparator sorter)
  {
    reset(canHaveRepeats, sorted, sorter);
  }

  public GenericList(Collection col)
  {
    this();
    
    if (null != col)
    {
      if (col instanceof GenericList)
      {
        GenericList gl = (GenericList)col;
        reset(getAllowsRepeats(), getSorted(), getComparator());
      }
      // AbstractList.addAll calls add(index, element) for each element, so every element of col
      // passes through addMaybeImpl under this list's rules.
      addAll(0, col);
    }
  } // ctor

  public Object clone() throws CloneNotSupportedException
  {
    GenericList l = (GenericList)super.clone();
    // super.clone shares the same backing Vector, so the copy gets its own storage before the
    // list's own elements are added into it.
    l.list = new Vector();
    // addAll(Collection) adds each element with add, so a sorted copy places every element by
    // binary search and a no-repeat copy checks each one again.
    l.addAll(this);
    return l;
  }
  
  public void reset(int canHaveRepeats, int sorted, Comparator sorter)
  {
    synchronized (list)
    {
      // Each setter throws UnsupportedOperationException on a non-empty list, so reset works only
      // while the list is empty.
      switch (canHaveRepeats)
      {
        case REPEATS_ALLOWED_NO:
        case REPEATS_ALLOWED_YES:
          setAllowsRepeats(REPEATS_ALLOWED_YES == canHaveRepeats); // if not, either 2 or -3...
          switch (sorted)
          {
            case SORTED_NO:
            case SORTED_YES:
              setSorted(SORTED_YES == sorted);
              setComparator(sorter);
              break;
            default: throw new IllegalArgumentException("must be SORTED_YES/SORTED_NO ("+SORTED_YES+"/"+SORTED_NO+"); found "+sorted);
          }
          break;
        default: throw new IllegalArgumentException("must be REPEATS_ALLOWED_YES/REPEATS_ALLOWED_NO ("+REPEATS_ALLOWED_YES+"/"+REPEATS_ALLOWED_NO+"); found "+canHaveRepeats);
      }
    }
  }
  
  // Sorted, without repeats
  public GenericList(Comparator sorter) { this(sorter, REPEATS_ALLOWED_NO); }
  // Sorted, repeats as given
  public GenericList(Comparator sorter, int canHaveRepeats) { this(canHaveRepeats, SORTED_YES, sorter); }

  // Unsorted, repeats allowed, no comparator
  public GenericList() { this(REPEATS_ALLOWED_YES, SORTED_NO, (Comparator)null); }

  public java.lang.Object get(int index)
  {
    Object o;
    synchronized (list)
    {
      // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
      o = list.elementAt(index);
    }
    
    return o;
  }
  
  // READERS
  public int indexOf(Object obj)
  {
    // Any negative search result becomes -1. In a sorted list with repeats, binary search may land
    // on any of the equal elements, not necessarily the first.
    int foundAt = search(obj);
    return 0 <= foundAt ? foundAt : -1;
  }

  public boolean contains(Object obj)
  {
    return 0 <= indexOf(obj);
  }
  
  /**
   * Returns the index of an equal element, or -(insertion point)-1 when none is found. Unsorted
   * lists use equals and report the end as the insertion point, so a miss in a 4-element list
   * gives -5. Sorted lists use Collections.binarySearch with the comparator (natural ordering when
   * it is null), which assumes the Vector is already in that order.
   */
  public int search(Object obj)
  {
    synchronized (list)
    {
      if (isSorted())
      {
        return Collections.binarySearch(list, obj, getComparator());
      }
      else
      {
        int foundAt =  list.indexOf(obj);
        return 0 <= foundAt ? foundAt : -list.size() - 1;
      }
    }
  }

  public int size()
  {
    int size;
    synchronized (list)
    {
      size = list.size();
    }
    return size;
  }
  
  // WRITERS
  public Object remove(int index)
  {
    Object o;
    synchronized (list)
    {
      o = list.remove(index);
    }

    return o;
  }

  protected void removeRange(int fromIndex, int toIndex)
  {
    synchronized (list)
    {
      super.removeRange(fromIndex, toIndex);
    }
  }

  public java.util.List subList(int fromIndex, int toIndex)
  {
    List list;
    synchronized (this.list)
    {
      // The lock covers only creating the view; later access through the sublist calls back into
      // this list's own methods.
      list = super.subList(fromIndex, toIndex);
    }
    return list;
  }

  public boolean addAll(int index, Collection c)
  {
    boolean addAll;
    synchronized (list)
    {
      addAll =  super.addAll(index, c);
    }
    
    return addAll;
  }
  
  // WRITERS
  public void add(int index, Object obj)
  {
    synchronized (list)
    {
      // A sorted list decides positions itself, so a caller-chosen position is refused.
      if (isSorted())
      {
        throw new UnsupportedOperationException("When sorted, add(int, Object) is not supported.");
      }
      else
      {
        addMaybeImpl(index, obj);
      }
    }
  }

  public boolean add(Object obj)
  {
    boolean z;
    synchronized (list)
    {
      // True only when addMaybeImpl reports an insertion with a negative result; a duplicate
      // refused by a no-repeat list returns its non-negative index, so the result is false.
      z = 0 > addMaybeImpl(size(), obj);
    }
    
    return z;
  }

  /**
   * Returns -(i)-1 after inserting obj at index i, or the non-negative index of an existing equal
   * element when nothing was inserted. initIndex matters only for unsorted lists that allow
   * repeats; unsorted no-repeat lists append at the end, and sorted lists use the position found
   * by search.
   */
  public int addMaybeImpl(int initIndex, Object obj)
  {
    synchronized (list)
    {
      int sz = list.size();
      int actualInsertionPoint;
      
      if (isSorted())
      {
        actualInsertionPoint = search(obj);
        // In a sorted list that allows repeats, a match becomes an insertion point at that match:
        // adding "b" to ["a","b","c"] finds 1, which becomes -2, so the new element goes in at
        // index 1.
        if (0 <= actualInsertionPoint && allowsRepeats())
        {
          actualInsertionPoint = -actualInsertionPoint - 1;
        }
      }
      else
      if (allowsRepeats()) // unsorted, but repeats allowed
      {
        // Valid positions run from 0 to size inclusive, where size means append.
        if ((0 > initIndex) || (sz < initIndex))
        { // EXCEPTION
          throw new IndexOutOfBoundsException();
        }
        actualInsertionPoint = -initIndex - 1;
      }
      else // unsorted, repeats not allowed
      {
        actualInsertionPoint = search(obj);
      }
      
      if (0 > actualInsertionPoint)
      {
        list.add(-actualInsertionPoint - 1, obj);
      }
      else
      if ((0 > actualInsertionPoint) || (sz <= actualInsertionPoint))
      { // EXCEPTION
        throw new IndexOutOfBoundsException();
      }
      
      return actualInsertionPoint;
    }
  }

  public void setComparator(Comparator newSorter)
  {
    synchronized (list)
    {
      // The comparator, the sorted flag and the repeat rule all require an empty list, because
      // existing elements might not satisfy a new order or uniqueness rule.
      if (0 != size())
      { // EXCEPTION
        throw new UnsupportedOperationException("cannot change if list not empty");
      }
      comparator = newSorter;
    }
  }

  public Comparator getComparator()
  {
    return comparator;
  }

  public void setSorted(boolean newBool)
  {
    synchronized (list)
    {
      if (0 != size())
      { // EXCEPTION
        throw new UnsupportedOperationException("cannot change if list not empty");
      }
      isSorted = newBool;
    }
  }
  
  public boolean isSorted() { return isSorted; }
  /**
   * Inverse of the decoding in reset, mapping a boolean back to SORTED_YES or SORTED_NO, as main
   * does when building its lists.
   */
  public static int getSorted(boolean sorted)
  {
    return sorted ? SORTED_YES : SORTED_NO;
  }
  
  public int getSorted()
  {
    return getSorted(isSorted());
  }
  
  public void setAllowsRepeats(boolean newBool)
  {
    synchronized (list)
    {
      if (0 != size())
      { // EXCEPTION
        throw new UnsupportedOperationException("cannot change if list not empty");
      }
      allowsRepeats = newBool;
    }
  }

  public boolean allowsRepeats() { return allowsRepeats; }

  public static int getAllowsRepeats(boolean canHaveRepeats)
  {
    return canHaveRepeats ? REPEATS_ALLOWED_YES : REPEATS_ALLOWED_NO;
  }
  
  public int getAllowsRepeats()
  {
    return getAllowsRepeats(allowsRepeats());
  }
  
  // more Statics!
  public static class ComparatorOfNulls implements java.util.Comparator
  {
    public int compare(Object o1, Object o2)
    {
      // Identical references, including two nulls, compare equal.
      if (o1 == o2) // EARLY BAILOUT!
      {
        return 0;
      }
      else
      if (null == o1) // NULL-FIRST
      {
        // null sorts first; max(1, ...) keeps the result non-zero even when the other object's
        // hash code is 0, in which case the result is -1.
        return -java.lang.Math.max(1, java.lang.Math.abs(o2.hashCode()));
      }
      else
      if (null == o2) // NULL-FIRST
      {
        return java.lang.Math.max(1, java.lang.Math.abs(o1.hashCode()));
      }
      
      // Non-null objects are ordered by hash code, so distinct objects with equal hash codes
      // compare as 0.
      return o1.hashCode() - o2.hashCode();
    } // compare
    
    public static final Comparator instance = new ComparatorOfNulls();
  }

  public static final Comparator COMPARATOR_TO_STRING_CASE_INSENSITIVE =
    new ComparatorToStringWithCaseSensitivity(false);
  public static final Comparator COMPARATOR_TO_STRING =
    new ComparatorToStringWithCaseSensitivity();
  public static class ComparatorToStringWithCaseSensitivity extends ComparatorOfNulls
  {
    protected boolean isCaseSensitive;
    
    public ComparatorToStringWithCaseSensitivity()
    {
      this(true);
    }
    
    public ComparatorToStringWithCaseSensitivity(boolean caseSensitive)
    {
      isCaseSensitive = caseSensitive;
    }
    
    public int compare(Object o1, Object o2)
    {
      // Nulls keep the parent's null-first ordering.
      if ((null == o1) || (null == o2)) // NULL-FIRST
      {
        return super.compare(o1, o2);
      }
      else
      if (o1 instanceof String && o2 instanceof String)
      {
        if (isCaseSensitive)
        {
          return ((String)o1).compareTo((String)o2);
        }
        else
        {
          return java.lang.String.CASE_INSENSITIVE_ORDER.compare(((String)o1), ((String)o2));
        }
      }
      // Non-strings are compared through their toString() forms: Integer 10 and Integer 9 compare
      // as "10" and "9", so 10 sorts first.
      return compare(o1.toString(), o2.toString());
    }
  } // ComparatorToStringWithCaseSensitivity

  // UTILITIES for console experiments.
  public static void showLists(List[] list)
  {
    // Prints one row per index up to the longest list, with one tab-separated cell per list, left
    // empty where a list is shorter.
    int maxSize = 0;
    StringBuffer sb = new StringBuffer();
    for (int l = 0; l < list.length; l++)
    {
      maxSize = java.lang.Math.max(list[l].size(), maxSize);
    }
    
    for (int e = 0; e < maxSize; e++)
    {
      sb.setLength(0);
      for (int l = 0; l < list.length; l++)
      {
        maxSize = java.lang.Math.max(list[l].size(), maxSize);
        sb.append("\t"+(e >= list[l].size() ? "" : String.valueOf(list[l].get(e))));
      }
      
      System.out.println("#"+e+":"+sb.toString());
    }
  } // showLists

  public static void addToLists(List[] list, Random randGen)
  {
    addToLists(list,
      randGen,
      5,
      14);
  }
    
  public static void addToLists(List[] list, Random randGen, int minCount, int maxCount)
  {
    // nextInt(maxCount-minCount+1) yields 0..maxCount-minCount, so the count falls in
    // minCount..maxCount, which is 5..14 with the defaults.
    int totAdds = minCount + randGen.nextInt(maxCount-minCount+1);
    int repeatedCount = 0;
    StringBuffer sb = new StringBuffer();
    for (int a = 0; a < totAdds; a++)
    {
      sb.setLength(0);
      // From the second round on, about one round in five re-adds an element already present;
      // otherwise the value is null about one time in ten, or else an Integer from 0 to 9.
      boolean doRepeat = (1 <= a) && (0 == randGen.nextInt(5));
      Object obj = doRepeat ? null : (0 == randGen.nextInt(10) ? null : new Integer(randGen.nextInt(10)));
      for (int l = 0; l < list.length; l++)
      {
        if (doRepeat)
        {
          // Each list supplies its own element at min(size-1, repeatedCount), and repeatedCount
          // grows once per list, so each list may repeat a different position.
          obj = list[l].get(java.lang.Math.min(list[l].size()-1, repeatedCount));
          repeatedCount++;
        }
        // add reports whether the value went in, which is printed as ok or no.
        boolean didAdd = list[l].add(obj);
        sb.append("\t"+String.valueOf(obj)+(didAdd ? " ok" : " no"));
      }
      System.out.println("tried to "+(doRepeat ? "repeat" : "add")+sb);
    }
  } // addToLists

  public static String listStatus(boolean isSorted, boolean allowsRepeats)
  {
    // Example: sorted without repeats gives "+so,-rp".
    return (isSorted ? "+" : "-")+"so"+","+(allowsRepeats ? "+" : "-")+"rp";
  }
  
  public static void main(String[] argsList)
  {
    // Create 4 lists.
    // Use a case-insensitive comparator.
    
    Comparator comp = COMPARATOR_TO_STRING_CASE_INSENSITIVE;

    // The four combinations of the two flags share one case-insensitive comparator; the unsorted
    // lists keep it, but search still uses equals on them.
    GenericList[] list =
    {
      // allows repeats and unsorted
      new GenericList(getAllowsRepeats(true), getSorted(false), comp),
      // disallows repeats and unsorted
      new GenericList(getAllowsRepeats(false), getSorted(false), comp),
      // allows repeats and sorted
      new GenericList(getAllowsRepeats(true), getSorted(true), comp),
      // disallows repeats and sorted
      new GenericList(getAllowsRepeats(false), getSorted(true), comp),
    };
    
    // add to each!
    addToLists(list, new Random());
    
    // then show each!
    StringBuffer sb = new StringBuffer();
    for (int l = 0; l < list.length; l++)
    {
      sb.append("\t"+listStatus(list[l].isSorted, list[l].allowsRepeats()));
    }
    
    System.out.println(sb);
    
    showLists(list);

    return;

  } // main(String[])
} // class GenericList
