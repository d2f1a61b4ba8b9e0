package dravezo.zen.archive;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class dynamically maps internal class names and field names to their external
 *  counterparts during archiving.
 */

public class OPRepPacks {
	/** When true, {@link OPRepPacks} maps external representation names
	 *  to internal class names, i.e. use this flag when reading from a file.
	 */
	public static final boolean INCOMING = true;
	/** When false, {@link OPRepPacks} maps internal class names to external
	 *  representation names, i.e. use this flag when writing to a file.
	 */
	public static final boolean OUTGOING = false;
	protected Vector _fOPRepPacks;
	protected boolean _fDirection; // true: external->internal; false: internal->external
	private Hashtable _fHashTable;

	public OPRepPacks(Vector v, boolean direction) {
		int i;
		int j;
		int m;
		int n;
		_fOPRepPacks = v;
		// Capacity is the total number of class names across all packs, with load factor 0.8.
		_fHashTable = new Hashtable(countem(), 0.8f);
		_fDirection = direction; // true: external->internal; false: internal->external
		n = _fOPRepPacks.size();
		for (i = 0; i < n; i++) {
			OPRepInfo ri = (OPRepInfo) _fOPRepPacks.elementAt(i);
			m = ri._fOPClassNames.length;
			for (j = 0; j < m; j++) {
				// Key or value is name + "_" + internal name, or the bare name when the internal
				// name is empty: "Foo" with "bar" gives "Foo_bar", with "" gives "Foo".
				String suffix = "";
				if (!"".equals(ri._fOPIntNames[j])) {
					suffix = "_";
				}
				// A repeated key replaces the earlier entry, so the last pack listed wins.
				if (_fDirection) {
					_fHashTable.put(ri._fName + suffix + ri._fOPIntNames[j], ri._fOPClassNames[j]);
				} else {
					_fHashTable.put(ri._fOPClassNames[j], ri._fName + suffix + ri._fOPIntNames[j]);
				}
			}
		}
	}

	/*
	 * Establishes the size of the hash table needed for mapping class names.
	 */
	private int countem() {
		int i;
		int m;
		int n;
		int count;
		n = _fOPRepPacks.size();
		count = 0;
		for (i = 0; i < n; i++) {
			OPRepInfo ri = (OPRepInfo) _fOPRepPacks.elementAt(i);
			m = ri._fOPClassNames.length;
			count += m;
		}
		return count;
	}

	/**
	 * Returns null when no mapping exists for the key.
	 */
	protected String get(String key) {
		return (String) _fHashTable.get(key);
	}
	
	public String toString() {
		return _fHashTable.toString();
	}

}
