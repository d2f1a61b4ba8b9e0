/*
 * Holds a list as consecutive GenericList segments, each with its own repeat, sorting and
 * comparator settings, plus one flat Vector of every element in list order. Only the last segment
 * takes new elements. Changing a setting starts a new segment at the current size, so earlier
 * elements keep the rules they were added under. get, size and indexOf use the flat Vector, while
 * adds and removes update both it and the owning segment, whose baseIndex marks where that segment
 * starts.
 */
package dravezo.util;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.Random;
import java.util.Vector;

public class MPList extends AbstractList
{
	/**
	 * Segments in list order, each starting at its baseIndex in the flat list; also the lock for
	 * newSegment, indexOf and lastSegmentSearch.
	 */
	private Vector listOfSegments = new Vector();
	private Vector listOfElements = new Vector();
	private Segment lastSegment;

	public MPList()
	{
		this (GenericList.getAllowsRepeats(true), GenericList.getSorted(false), null);
	}
	
	public MPList(int allowsRepeats, int sorted, Comparator comp)
	{
		newSegment(allowsRepeats, sorted, comp);
	}

	public MPList(Comparator comp)
	{
		this(comp, false);
	}
	
	public MPList(Comparator comp, boolean allowRepeats)
	{
		this(GenericList.getAllowsRepeats(allowRepeats), GenericList.getSorted(true), comp);
	}

	// POST-CONDITION: (temporarily) lastSegment may be EMPTY
	public void newSegment(int allowsRepeats, int sorted, Comparator comp)
	{
		synchronized(listOfSegments)
		{
		// A last segment with elements stays, and a new one is appended at the current size. An
		// empty last segment is reused instead, so back-to-back setting changes leave no empty
		// segments.
		if ((null == lastSegment) || (1 <= lastSegment.size()))
			listOfSegments.add(lastSegment = new Segment(listOfElements.size(), allowsRepeats, sorted, comp));
		else // an empty last segment is reused
			lastSegment.reset(allowsRepeats, sorted, comp);
		}
	}
		
	static class Segment extends GenericList
	{
		private int baseIndex;
		
		Segment(int base, int canHaveRepeats, int sorted, Comparator sorter)
			{super(canHaveRepeats, sorted, sorter);
			baseIndex = base;}
		
		public void setBaseIndex(int newVal) {baseIndex = newVal;}
		public int getBaseIndex() {return baseIndex;}
	}
	
	public void clear()
	{
		listOfSegments.clear();
		listOfElements.clear();
		int savedRepeat = lastSegment.getAllowsRepeats();
		int savedSorted = lastSegment.getSorted();
		Comparator savedComp = lastSegment.getComparator();
		// Nulled so newSegment appends a fresh segment at base 0 to the emptied segment list,
		// rather than resetting a segment no longer in it.
		lastSegment = null;
		newSegment(savedRepeat, savedSorted, savedComp);
	}
	
	// DEFAULT: all elements may repeat and are not sorted
	public void setNewItemsAreSorted(boolean newBool) {this.newSegment(lastSegment.getAllowsRepeats(), GenericList.getSorted(newBool), lastSegment.getComparator());}
	public boolean getNewItemsAreSorted() {return lastSegment.isSorted(); }
	
	/**
	 * Each setter opens a new segment, or resets an empty last one, copying the other two settings
	 * from the current last segment.
	 */
	public void setNewItemsComparator(Comparator newComp) {this.newSegment(lastSegment.getAllowsRepeats(), lastSegment.getSorted(), newComp);}
	public Comparator getNewItemsComparator() {return lastSegment.getComparator();}

	// DEFAULT: all elements may repeat and are not sorted
	public void setNewItemsMayRepeat(boolean newBool) {this.newSegment(GenericList.getAllowsRepeats(newBool), lastSegment.getSorted(), lastSegment.getComparator());}
	public boolean getNewItemsMayRepeat() {return lastSegment.allowsRepeats(); }

	public int indexOf(Object obj)
	{
		synchronized(listOfSegments)
		{
		// search entire list
		return listOfElements.indexOf(obj);
		}
	}
	
	public int lastSegmentSearch(Object obj)
	{
		synchronized(listOfSegments)
		{
		int segInsert = lastSegment.search(obj);
		int base = lastSegment.getBaseIndex();
		// Converts to whole-list terms: a hit at 2 with base 4 gives 6. A miss of -2 (local slot
		// 1) gives -6, which is -(5)-1 for flat slot 5.
		return (0 <= segInsert) ? base + segInsert : segInsert - base;
		}
	}
	
	public synchronized boolean add(Object obj)
	{
		// True only for a negative segment result, the case in which addMaybeImpl also puts the
		// element in the flat list.
		return (0 > addMaybeImpl(this.size(), obj));
	}
	
	public void add(int index, Object obj)
	{
		synchronized (this)
		{
		if (this.getNewItemsAreSorted())
			throw new UnsupportedOperationException("When sorted, add(int, Object) is not supported.");
		else this.addMaybeImpl(index, obj);
		}
	}
	
	public synchronized int addMaybeImpl(int index, Object elem)	// returns the segment's insertion result; throws if 'index' precedes the last segment
	{
		int base = lastSegment.getBaseIndex();
		// Elements of earlier segments are fixed, so the index must fall at or after the last
		// segment's start.
		if (index < base)
			throw new IndexOutOfBoundsException("can insert only in last segment, which starts at " + base + "; found " + index);
		int insertionPoint = lastSegment.addMaybeImpl(index - base, elem);
		// A negative result -r-1 means the segment placed the element at local slot r, mirrored at
		// r+base in the flat list: base 3 and result -2 give flat index 4. A non-negative result
		// leaves the flat list unchanged.
		if (0 > insertionPoint)
			listOfElements.add(-insertionPoint - 1 + base, elem);
		return insertionPoint;
	}
	
	// from AbstractList
	public Object get(int index)
	{
		return listOfElements.elementAt(index);
	}
	
	// from AbstractList
	public int size()
	{
		// alternatives: sum sub-segs, or catch empty segs
		return listOfElements.size();
	}
	
	// from AbstractList; the element also leaves its segment, and later segments start one lower
	public synchronized Object remove(int index)
	{
		Object elem = listOfElements.remove(index);
		// Works from the last segment back. Segments starting past index shift down one, and the
		// first one starting at or before it owns the element and drops its local copy.
		for (int s = listOfSegments.size() - 1; 0 <= s; s--)
		{
			Segment seg = (Segment) listOfSegments.get(s);
			if (seg.getBaseIndex() <= index)
			{
				seg.remove(index - seg.getBaseIndex());
				break;
			}
			seg.setBaseIndex(seg.getBaseIndex() - 1);
		}
		return elem;
	}
	
	public static void main(String [] argsList)
	{
		MPList [] list = new MPList [1];
		list[0] = new MPList(GenericList.COMPARATOR_TO_STRING_CASE_INSENSITIVE);
		Random randGen = new Random();
		// Builds 3 to 8 segments, each with random sorting and repeat settings.
		int nSegs = 3 + randGen.nextInt(6);
		for (int s = 0; s < nSegs; s++)
		{
			boolean newItemsAreSorted = (s < 2);
			boolean newItemsCanRepeat = ((s % 2) < 1);
			newItemsAreSorted = ((randGen.nextInt(4) < 2) ? true : false);
			newItemsCanRepeat = ((randGen.nextInt(2) < 1) ? true : false);
			
			for (int l = 0; l < list.length; l++)
			{
				list[l].setNewItemsAreSorted(newItemsAreSorted);
				list[l].setNewItemsMayRepeat(newItemsCanRepeat);
System.out.println("#" + list[l].size()+ '\t' + GenericList.listStatus(newItemsAreSorted, newItemsCanRepeat));
			}
			GenericList.addToLists(list, randGen, 3, 7);
		} // end FOR all segs
		GenericList.showLists(list);
	
	} // END main()
} // END Class MPList
