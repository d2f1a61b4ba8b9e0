/*
 * Keeps process-wide registries of loaded classes, the locations they came from and the class
 * loaders seen, and helps find jar and zip files and build URL class loaders over them. Every
 * class recorded through sAddClassToCollection lands in three sorted one-to-many maps and in
 * sClassLoaderMap. Each map's comparator also supplies a prototype collection that is cloned for
 * every new key. sClassForName consults these registries before falling back to the system loader
 * and Class.forName. Instances act as a ClassHandler, filing each handled class under whichever
 * requested superclass or interface names appear in its type hierarchy.
 */
package dravezo.util.bean;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.regex.Pattern;

import dravezo.util.GenericList;
import dravezo.util.Gestalt;
import dravezo.util.jar.ClassHandler;
import dravezo.util.jar.Messages;

/**
 * Class to gather a lists of all available jar files, and use
 * classes found within them.<br>
 * <br>
 * Consider moving the Collection of jar files to a distinct
 * collection object shared with other instances like this one, or
 * parts of that functionality into a Collection subclass for that
 * purpose.
 */
public class
    BeanFinder
    implements ClassHandler
{
    /**
     * Gates every diagnostic print in sClassForName; its value is fixed when the class
     * initializes.
     */
    public static final boolean
        DEBUG = Gestalt.DEBUGclass(BeanFinder.class);
    public static final String
        URL_PROTOCOL = "file",
        URL_HOST =  "",
        URL_FILE_SEPARATOR = "/",
        /**
         * String used to separate URL and File URL toString()s from
         * each other when described together.
         */
        OUR_URL_PATH_SEPARATOR = " | ",
        /**
         * denotes the current directory in a relative path name
         */
        PATH_RELATIVE_CURRENT_DIR = ".",
        /**
         * denotes the parent directory in a relative path name
         */
        PATH_RELATIVE_PARENT_DIR = "..",
        SYSTEM_PROPERTY_USER_DIR = "user.dir",
        SYSTEM_PROPERTY_USER_HOME = "user.home",
        STRING_ENDS_WITH_INDICATES_CLASS = ".class";
    /**
     * File-name endings treated as archives by FILENAME_FILTER_FOR_JARS; the match is
     * case-sensitive, so "A.JAR" is not accepted.
     */
    public static final String[]
        STRING_ENDS_WITH_INDICATES_JAR = { ".jar", ".zip" };
    public static final String
        JAR_ENTRY_FILE_SEPARATOR = "/",
        /**
         * dot character for forming a qualified class name from a package name+separator+base name
         */
        JAVA_PACKAGE_SEPARATOR = ".";
    /**
     * Maps a class name to a LinkedHashSet whose first element is the Class (null when it was
     * recorded without one), followed by the URLs it was seen at. The insertion order of that set
     * is what puts the Class first.
     */
    public static final SortedMap
        sClassNameToClassesMap = new TreeMap(new ComparatorOfMapEntryClassCollection(String.class, new LinkedHashSet()));

    /**
     * Records MULTIPLE class mappings.
     */
    public static final SortedMap
        sLocationToClassesMap = new TreeMap(new ComparatorOfMapEntryClassCollection(ProtectionDomain.class, new TreeSet(GenericList.COMPARATOR_TO_STRING)));

    /**
     * Records MULTIPLE URL key to local file mappings.
     */
    public static final SortedMap
        sURLToLocationsMap = new TreeMap(new ComparatorOfMapEntryClassCollection(URL.class, new TreeSet(GenericList.COMPARATOR_TO_STRING)));

    /**
     * Comparator for the registry TreeMaps that also carries, as a Map.Entry, the key type
     * (getKey) and a prototype collection (getValue). sOneToManyMapAdd clones the prototype for
     * each new key. Keys are ordered by their sGetKeyStringFor strings, so two ProtectionDomains
     * with the same code-source location count as one key.
     */
    public static class
        ComparatorOfMapEntryClassCollection
        implements Comparator, Map.Entry
    {
        Class keyClass;
        Collection valueCollectionInstance;
        /**
         * Public no-argument clone method of the prototype, resolved once in setValue so that
         * cloneCollection can invoke it reflectively.
         */
        Method valueCollectionCloner;

	public int
	    compare(Object o1, Object o2)
	{
	    // Rejects keys of the wrong type up front, so a stray key fails with a clear message
	    // instead of being compared by its toString.
	    if (null != o1 && !keyClass.isInstance(o1)) {
		throw new ClassCastException("cannot cast o1 (" + o1.getClass().getName() + ") to " + keyClass.getName());
	    }
	    if (null != o2 && !keyClass.isInstance(o2)) {
		throw new ClassCastException("cannot cast o2 (" + o2.getClass().getName() + ") to " + keyClass.getName());
	    }
	    // Any pair involving null is ordered by GenericList.ComparatorOfNulls; this is how null
	    // ProtectionDomain and URL keys can sit in the maps.
	    return ((null == o1 || null == o2)
		    ? GenericList.ComparatorOfNulls.instance.compare(o1, o2)
		    : sGetKeyStringFor(o1).compareTo(BeanFinder.sGetKeyStringFor(o2)));
	}

        ComparatorOfMapEntryClassCollection(Class keyType, Collection valueCollection)
        {
            if (null == keyType) {
                throw new IllegalArgumentException("key Class must not be null");
            }
            keyClass = keyType;
            // The key class must already be set here, and setValue validates the prototype, so an
            // unusable collection fails at construction rather than on the first insert.
            setValue(valueCollection);
        }

        public Object
            cloneCollection()
        {
            try {
                // Yields a new collection of the prototype's class. The prototype itself is never
                // added to, so each clone starts empty, and a TreeSet clone keeps the prototype's
                // comparator.
                return valueCollectionCloner.invoke(valueCollectionInstance, (Object[]) null);
            } catch (Exception eReflection) {
                eReflection.printStackTrace(System.err);
                // Printed and rethrown unchecked, so a failed clone stops the caller's insert
                // instead of silently dropping the value.
                throw new RuntimeException(eReflection);
            }
        }

        public Object
            getKey()
        {
            return keyClass;
        }

        public Object
            getValue()
        {
            return valueCollectionInstance;
        }

        public Object
            setValue(Object value)
        {
            if (null == value) {
                throw new IllegalArgumentException("value Collection instance must not be null");
            }
            if (!(value instanceof Collection)) {
                throw new IllegalArgumentException("value instance class must be a Collection");
            }
            if (!(value instanceof Cloneable)) {
                throw new IllegalArgumentException("value instance class must be Cloneable");
            }
            try {
                // getMethod only finds public methods; the modifier check below additionally turns
                // a non-public result into the same IllegalArgumentException.
                Method cloneMethod = value.getClass().getMethod("clone", (Class[]) null);
                if (!Modifier.isPublic(cloneMethod.getModifiers())) {
                    throw new NoSuchMethodException("not public");
                }
                valueCollectionCloner = cloneMethod;
            } catch (NoSuchMethodException eNoSuch) {
                throw new IllegalArgumentException("value Collection Class must have a public clone method requiring no arguments");
            }
            Object oldValue = valueCollectionInstance;
            valueCollectionInstance = (Collection) value;
            return oldValue;
        }
    }

    /**
     * Adds value to the collection stored under key, creating that collection on first use. The
     * new collection is a clone of the comparator's prototype when the map is sorted by a
     * ComparatorOfMapEntryClassCollection, and a plain TreeSet otherwise. Always returns true.
     */
    public static boolean
        sOneToManyMapAdd(Map map, Object key, Object value)
    {
        Collection setOfValues = (Collection) map.get(key);
        if (null == setOfValues) {
            Comparator comp = (map instanceof SortedMap ? ((SortedMap) map).comparator() : null);
            if (comp instanceof ComparatorOfMapEntryClassCollection) {
                setOfValues = (Collection) ((ComparatorOfMapEntryClassCollection) comp).cloneCollection();
            } else {
                setOfValues = new TreeSet();
            }
        }
        setOfValues.add(value);
        // Re-putting an existing collection is harmless; for a new one this is what stores it.
        map.put(key, setOfValues);
        return true;
    }

    /**
     * Parent loader for the URLClassLoaders built by sGetClassLoader(Collection); it starts as the
     * system loader and can be replaced through sSetOpenboxClassLoader.
     */
    private static ClassLoader
        sOpenboxClassLoader = ClassLoader.getSystemClassLoader();
    /**
     * Insertion-ordered, so sClassForName tries loaders in registration order. Values are
     * ClassLoaders, or TreeSets of description strings for classes that had no loader.
     */
    public static final Map
        sClassLoaderMap = new LinkedHashMap();

    static {
        // register the system class loader
        sAddClassLoaderToCollection(sOpenboxClassLoader, "(system)");
    }

    public static void
        sSetOpenboxClassLoader(ClassLoader loader)
    {
        sOpenboxClassLoader = loader;
        // If this loader is already registered under any key, for example as "(system)", it is not
        // registered again under "(openbox)".
        sAddClassLoaderToCollection(sOpenboxClassLoader, "(openbox)");
    }

    /**
     * A ClassLoader is stored under key only when it is not already a value anywhere in the map.
     * Any other object is added to a TreeSet kept under key, so its elements must be mutually
     * comparable.
     */
    public static void
        sAddClassLoaderToCollection(Object cl, String key)
    {
        if (cl instanceof ClassLoader) {
            if (!sClassLoaderMap.containsValue(cl)) {
                sClassLoaderMap.put(key, cl);
            }
        } else {
            Collection col = (Collection) sClassLoaderMap.get(key);
            if (null == col) {
                col = new TreeSet();
                sClassLoaderMap.put(key, col);
            }
            col.add(cl);
        }
    }

    public static void
        sAddClassToCollection(Class cls, Collection col)
    {
        sAddClassToCollection(cls, col, null);
    }
    /**
     * Records cls in col (if given) and in all the registries, using the class's own code-source
     * URL, or url when that is missing. cls may be null to record a failed load at url; it is then
     * keyed under "< NULL >" and filed with a null location and loader.
     */
    public static void
        sAddClassToCollection(Class cls, Collection col, URL url)
    {
        if (null == cls && null == url) {
            throw new IllegalArgumentException("class (" + cls + ") and url (" + url + ") CANNOT BOTH be NULL");
        }
        if (null != col) {
            col.add(cls);
        }
        // A null class yields "< NULL >", so all failed loads share that one name entry.
        String classKey = sGetKeyStringFor(cls);
        ProtectionDomain pd = (null == cls ? null : cls.getProtectionDomain());
        CodeSource cs = (null == pd ? null : pd.getCodeSource());
        URL classUrl = (null == cs ? null : cs.getLocation());
        if (null == classUrl) {
            if (null == url) {
                System.err.println("class " + classKey + " has null URL (pd=" + pd + ", cs=" + cs + ") and null passed URL???");
            } else {
                System.err.println("class " + classKey + " has null URL (pd=" + pd + ", cs=" + cs + "), using " + url);
                classUrl = url;
            }
        }
        // add 1-to-many class name -> URL(s) mapping
        LinkedHashSet orderedSetOfClasses = (LinkedHashSet) sClassNameToClassesMap.get(classKey);
        LinkedHashSet old = null;
        if (null == orderedSetOfClasses) {
            // Creates the name entry with cls (possibly null) as its first element.
            sOneToManyMapAdd(sClassNameToClassesMap, classKey, cls);
            orderedSetOfClasses = (LinkedHashSet) sClassNameToClassesMap.get(classKey);
        }
	if (null != cls) {
            // a null first entry is replaced so that the class comes first
            Iterator iter = orderedSetOfClasses.iterator();
            // Cannot fail, because every name entry is created with one element.
            Class firstClass = (Class) iter.next();
            if (null == firstClass) {
                // Rebuilds the entry so that the real class is first. The new set is [cls], then
                // this class's URL, and then the old URLs with the leading null removed, are
                // appended below.
                sClassNameToClassesMap.remove(classKey);
                sOneToManyMapAdd(sClassNameToClassesMap, classKey, cls);
                old = orderedSetOfClasses; // remember
                old.remove(firstClass);
                orderedSetOfClasses = (LinkedHashSet) sClassNameToClassesMap.get(classKey);
            }
        }
        // LinkedHashSet ignores a URL already present, and the class itself is never re-added for
        // an existing entry.
        orderedSetOfClasses.add(classUrl);
        if (null != old) {
            orderedSetOfClasses.addAll(old);
        }

        // make sure the passed URL is also an included location (and not a duplicate of the actual class URL)
        if (null != url // we have passed url
            && null != classUrl // and real class URL,
            && !url.toString().equals(classUrl.toString())) { // and they aren't equivalent
            orderedSetOfClasses.add(url);
        }

        // add 1-to-many location -> classes mapping
        sOneToManyMapAdd(sLocationToClassesMap, pd, cls);

        // add 1-to-many URL -> locations mapping
        String urlKey = (null == classUrl ? null : sGetKeyStringFor(classUrl));
        // Links the class URL to this ProtectionDomain. Domains sharing a URL are told apart only
        // by their GenericList.COMPARATOR_TO_STRING order in the value TreeSet.
        sOneToManyMapAdd(sURLToLocationsMap, classUrl, pd);
        Collection locs = (Collection) sURLToLocationsMap.get(classUrl);
        if (1 < locs.size()) {
            locs.iterator();
        }

        // Bootstrap classes have no loader and are recorded as a description string instead;
        // sClassForName skips such entries.
        ClassLoader loader = (null == cls ? null : cls.getClassLoader());
        if (null == loader) {
            sAddClassLoaderToCollection
                ((classKey + " SUPPOSEDLY IN " + classUrl),
                 "NULL ClassLoader???");
        } else {
            sAddClassLoaderToCollection(loader, "NEW for " + urlKey + " | " + classKey);
        }
    }

    /**
     * For null returns "<NULL>"; otherwise returns the fully qualified class name, "@", and the
     * hash code.
     */
    public static String
        sGetObjectId(Object o)
    {
        if (null == o) {
            return "<NULL>";
        }
        String cname = o.getClass().getName();
        int lastPkgSep = cname.lastIndexOf(".");
        if (1 <= lastPkgSep) {
            lastPkgSep = cname.substring(0, lastPkgSep - 1).lastIndexOf(".");
        }
        lastPkgSep = -1;
        return (cname.substring(1 + lastPkgSep) + "@" + o.hashCode());
    }

    /**
     * Builds the string that orders registry keys. Classes give their name, domains their
     * code-source location, URLs their toString, and loaders their abbreviated URL list. The URL[]
     * test must precede the Object[] test because a URL[] is also an Object[].
     */
    public static String
        sGetKeyStringFor(Object o)
    {
        if (o instanceof Class) {
            return ((Class) o).getName();
        }
        if (o instanceof URLClassLoader) {
            return sGetKeyStringFor(((URLClassLoader) o).getURLs());
        }
        if (o instanceof ProtectionDomain) {
            ProtectionDomain pd = (ProtectionDomain) o;
            CodeSource cs = pd.getCodeSource();
            if (null == cs) {
                return "< NULL CodeSource for ProtectionDomain >";
            } else {
                return sGetKeyStringFor(cs.getLocation());
            }
        }
        if (o instanceof URL) {
            return ((URL) o).toString();
        }
        if (o instanceof URL[]) {
            URL[] urls = (URL[]) o;
            if (1 > urls.length) {
                return "< NO URLs >";
            }
            // Abbreviation example for five URLs: the first appears in full, URLs two and three
            // appear only after their last "/", and the rest appear as " | ... 2 more...". A
            // directory URL ending in "/" therefore contributes an empty segment.
            StringBuffer sb = new StringBuffer(sGetKeyStringFor(urls[0]));
            int u;
            for (u = 1; u < Math.min(3, urls.length); u++) {
                sb.append(OUR_URL_PATH_SEPARATOR);
		String s = sGetKeyStringFor(urls[u]);
                sb.append(s.substring(1 + s.lastIndexOf(URL_FILE_SEPARATOR)));
            }
            if (u < urls.length) {
		// With exactly four URLs the fourth one is shown by its tail, because "1 more" would be no
		// shorter.
		if (1 == urls.length - u) {
                    sb.append(OUR_URL_PATH_SEPARATOR);
		    String s = sGetKeyStringFor(urls[u]);
		    sb.append(s.substring(1 + s.lastIndexOf(URL_FILE_SEPARATOR)));
		} else {
		    sb.append(OUR_URL_PATH_SEPARATOR + "... " + (urls.length - u) + " more...");
		}
            }
            return sb.toString();
        }
        if (o instanceof Object[]) {
            Object[] objArray = (Object[]) o;
            StringBuffer sb = new StringBuffer();
            for (int u = 0; u < objArray.length; u++) {
                sb.append((0 == u ? "" : "\n")
                          + sGetKeyStringFor(objArray[u]));
            }
            return sb.toString();
        }
        if (null == o) {
            return "< NULL >";
        }
        return o.toString();
    }

    public static int
        sGetLocationIndex(ProtectionDomain pd)
    {
        // The keys come from the TreeMap already sorted by this same comparator, as binarySearch
        // requires. The result is the index, or minus the insertion point minus one.
        return Collections.binarySearch(new ArrayList(sLocationToClassesMap.keySet()),
                                        pd,
                                        sLocationToClassesMap.comparator());
    }

    public static Class
        sClassLoaderLoadClass(String className, boolean initialize, ClassLoader loader, URL url)
        throws ClassNotFoundException
    {
        Class cls = null;
	ClassNotFoundException threw = null;
	try {
	    cls = loader.loadClass(className);
	} catch (ClassNotFoundException e) {
	    threw = e;
	}
        // Records the attempt even when loading failed, in which case cls is null and only url is
        // filed, before the exception is rethrown.
        sAddClassToCollection(cls, null, url);
        if (null != threw) {
            throw threw;
        }
        return cls;
    }

    /**
     * Resolves a class name through, in order: the cached name entry; the loaders of recorded
     * ProtectionDomains in key order; the ClassLoaders in sClassLoaderMap in insertion order; the
     * system loader; and finally Class.forName, which throws ClassNotFoundException if it fails.
     * Whatever is found is recorded again via sAddClassToCollection.
     */
    public static Class
        sClassForName(String className)
        throws ClassNotFoundException
    {
        Class cls = null;

        // A class we've previously resolved
        if (sClassNameToClassesMap.containsKey(className)) {

            // The first element of a name entry is its Class, or null when it was recorded without
            // one; null falls through to a fresh search.
            Collection col = (Collection) sClassNameToClassesMap.get(className);
            Iterator iter = col.iterator();
            if (iter.hasNext()) {
                cls = ((Class) iter.next());
            }
        }
        if (null != cls) {
            return cls;
        }
        
        Set setOfKeys = sLocationToClassesMap.keySet();
        
        // Try the classloaders of the known locations
        Iterator iter = setOfKeys.iterator();
        // A loader that throws ClassNotFoundException is skipped, so the search moves on to the
        // next location.
        while (null == cls && iter.hasNext()) {
            ProtectionDomain pd = (ProtectionDomain) iter.next();
            try {
                ClassLoader loader = (null == pd ? null : pd.getClassLoader());
                if (null != loader) {
                    if (DEBUG) System.out.println("BeanFinder: Trying loader " + loader);
                    cls = loader.loadClass(className);
                    if (cls != null) {
                        if (DEBUG) System.out.println("BeanFinder* loaded " + cls + " with " + cls.getClassLoader());
                    }
                    if (DEBUG) System.err.println("sClassForName(" + className + ") found by ClassLoader in sLocationToClassesMap");
                }
            } catch (ClassNotFoundException eNotFound) {
            }
        }

        // Try the classloaders recorded in sClassLoaderMap
        if (null == cls) {
            iter = sClassLoaderMap.keySet().iterator();
            while (null == cls && iter.hasNext()) {
		String url = (String) iter.next();
		try {
		    // entries for classes without a loader hold collections, not loaders
		    Object mapped = sClassLoaderMap.get(url);
		    // Entries for loader-less classes hold TreeSets, hence the type test before any
		    // loadClass call.
		    ClassLoader loader = (mapped instanceof ClassLoader ? (ClassLoader) mapped : null);
		    if (null != loader) {
			if (DEBUG) System.out.println("BeanFinder: Trying loader " + loader);
			cls = loader.loadClass(className);
			if (cls != null) {
			    if (DEBUG) System.out.println("BeanFinder** loaded " + cls + " with " + cls.getClassLoader());
			}
			if (DEBUG) System.err.println("sClassForName(" + className + ") loaded by ClassLoader " + url);
		    }
		} catch (ClassNotFoundException eNotFound) {
		}
            }
        }
        
        if (null == cls) {
            if (DEBUG) System.err.println(sGetThrowableString(null,
                                                              null,
                                                              "trying system classloader for " + className));
            // Fall back on our system classloader
            try {
                if (DEBUG) System.out.println("ClassLoader.getSystemClassLoader: " + ClassLoader.getSystemClassLoader());
                cls = ClassLoader.getSystemClassLoader().loadClass(className);
                if (cls != null) {
                    if (DEBUG) System.out.println("BeanFinder-system loaded " + cls + " with " + cls.getClassLoader());
                }
            } catch (ClassNotFoundException e) {
                if (DEBUG) System.err.println(sGetThrowableString(null,
                                                                  e,
                                                                  ""));
            }
        }
        
        // Class.forName throws instead of returning null, so a name that no loader knows ends here
        // with ClassNotFoundException.
        if (null == cls) {
            // Fall back on Class.forName
            cls = Class.forName(className);
            if (cls != null) {
                if (DEBUG) System.out.println("BeanFinder loaded " + cls + " with " + cls.getClassLoader());
            }
        }
        
        if (null == cls) {
            throw new ClassNotFoundException(className);
        }
	sAddClassToCollection(cls, null, null);
        return cls;
    }

    /**
     * Get a "file:..." URL for the specified file.
     */
    public static URL
	sGetURLFromFile(File file)
    {
	// Canonical path when possible, falling back to the absolute path after printing the I/O
	// error. Platform separators then become "/" and directories get a trailing "/", so on Unix
	// the directory /home/u/lib becomes a file URL with path /home/u/lib/.
	String fp;
	try {
	    fp = file.getCanonicalPath();
	} catch (IOException eHandledImmediately) {
	    System.err.println(file); eHandledImmediately.printStackTrace(System.err);
	    fp = file.getAbsolutePath();
	}
	return sGetURLFromFilePath(fp.replaceAll(Pattern.quote(File.separator),
                                                 sPatternQuoteReplacement(URL_FILE_SEPARATOR)),
				   file.isDirectory());
    }
    /**
     * Prefixes each "\" and "$" with "\" so replaceAll inserts them literally. A Windows
     * File.separator "\" becomes "\\", which inserts one backslash.
     */
    public static String
	sPatternQuoteReplacement(String repl)
    {
	// Escapes "$" and "\" for use as a replaceAll replacement string.
	return repl.replaceAll("([\\\\$])", "\\\\$1");
    }
    public static URL
	sGetURLFromFilePath(String filePath, boolean isDir)
    {
	StringBuffer fp = new StringBuffer(filePath);
	// Files lose every trailing "/" and directories get exactly one added if none is present.
	// URLClassLoader treats only URLs ending in "/" as directories.
	if (!isDir) {
	    while (fp.toString().endsWith(URL_FILE_SEPARATOR)) {
		fp.setLength(fp.length() - (URL_FILE_SEPARATOR).length());
	    }
	}
	else if (!fp.toString().endsWith(URL_FILE_SEPARATOR)) {
            fp.append(URL_FILE_SEPARATOR);
        }

        try {
	    return new URL(URL_PROTOCOL, URL_HOST, fp.toString());
	} catch (MalformedURLException eHandledImmediately) {
	    System.err.println("\"" + filePath + "\", " + isDir); eHandledImmediately.printStackTrace(System.err);
	    // The exception is printed and wrapped, so callers never see a checked exception.
	    throw new RuntimeException(eHandledImmediately);
	}
    }

    public static ClassLoader
        sGetClassLoader(File file)
    {
        Collection col = new ArrayList(1);
        col.add(file);
        return sGetClassLoader(col);
    }

    public static ClassLoader
        sGetClassLoader(URL u)
    {
        Collection col = new ArrayList(1);
        col.add(u);
        return sGetClassLoader(col);
    }

    public static ClassLoader
        sGetClassLoader(Collection col)
    {
        return sGetClassLoader(col, sOpenboxClassLoader);
    }

    /**
     * Every element must be a URL or a File; anything else fails the cast. A loader is cached in
     * sClassLoaderMap under the abbreviated key of its URL list and reused on later calls. Lists
     * that produce the same key string therefore share one loader, built with the parent given on
     * the first call.
     */
    public static ClassLoader
        sGetClassLoader(Collection col, ClassLoader parent)
    {
        URL[] urls = new URL[col.size()];
        Iterator iter = col.iterator();
        int i = 0;
        while (iter.hasNext()) {
            Object item = iter.next();
            if (item instanceof URL) {
                urls[i] = (URL) item;
            } else {
                urls[i] = sGetURLFromFile((File) item);
            }
            i++;
        }

        String urlsKey = sGetKeyStringFor(urls);
        ClassLoader cl = (ClassLoader) sClassLoaderMap.get(urlsKey);
        if (null == cl) {
            cl = new URLClassLoader(urls, parent);
            sClassLoaderMap.put
                (urlsKey,
                 cl);
        }
        return cl;
    }

    /**
     * Formats "!!! pre:ExceptionClass msg: message", leaving out absent parts. For example, t =
     * ClassNotFoundException("x.Y") with msg "" gives "!!! java.lang.ClassNotFoundException :
     * x.Y".
     */
    public static String
        sGetThrowableString(String pre, Throwable t, String msg)
    {
        StringBuffer sb = new StringBuffer("!!! ");
        if (null != pre) {
            sb.append(pre + ":");
        }
        if (null != t) {
            sb.append(t.getClass().getName());
        }
        if (null != msg) {
            sb.append(" " + msg);
        }
        if (null != t) {
            sb.append(": " + t.getMessage());
        }
        return sb.toString();
    }


    public static String
        sGetClassPath(Object o)
    {
        // A jar entry "a/b/C.class" becomes "a.b.C.class"; sGetClassName then strips the suffix.
        if (o instanceof JarEntry) {
            return ((JarEntry) o).getName()
                .replaceAll(Pattern.quote(JAR_ENTRY_FILE_SEPARATOR),
                            sPatternQuoteReplacement(JAVA_PACKAGE_SEPARATOR));
        }
        if (o instanceof File) {
            return ((File) o).getPath()
                .replaceAll(Pattern.quote(File.separator),
			    sPatternQuoteReplacement(JAVA_PACKAGE_SEPARATOR));
        }
        // Only JarEntry and File are accepted; a null argument fails on getClass instead.
        throw new IllegalArgumentException("Don't know how to get a path to a class from " + o.getClass().getName());
    }

    public static String
        sGetClassName(String path)
    {
        // Returns null for any path that does not end in ".class", so callers can skip non-class
        // entries.
        return (path.endsWith(STRING_ENDS_WITH_INDICATES_CLASS)
                ? path.substring(0, path.length() - STRING_ENDS_WITH_INDICATES_CLASS.length())
                : null);
    }

    ////////////////////////////////////////
    // instance fields, methods
    ////////////////////////////////////////

    private boolean
        _fIncludeAbstractClasses = true;
    /**
     * Target names; the HashSet at the same index in _fClasses or _fInterfaces collects the
     * classes that match that name.
     */
    private String[]
        _fClassNames,
        _fInterfaceNames;
        
    private HashSet[]
        _fClasses;
    private HashSet[]
        _fInterfaces;

    public BeanFinder(String[] classNames, String[] interfaceNames, boolean includeAbstractClasses) {
        _fIncludeAbstractClasses = includeAbstractClasses;

        _fClassNames = classNames;
        // A null name array counts as empty, so the matching loops and getters never see null
        // arrays.
        if (null == _fClassNames) {
            _fClassNames = new String[0];
        }
        _fClasses = new HashSet[_fClassNames.length];
        for (int i = 0; i < _fClasses.length; i++ ) {
            _fClasses[i] = new HashSet();
        }

        _fInterfaceNames = interfaceNames;
        if (null == _fInterfaceNames) {
            _fInterfaceNames = new String[0];
        }
        _fInterfaces = new HashSet[_fInterfaceNames.length];
        for (int i = 0; i < _fInterfaces.length; i++ ) {
            _fInterfaces[i] = new HashSet();
        }
    }

    /**
     * ClassHandler callback. Abstract classes are dropped here when excluded, before any matching
     * or registry recording happens.
     */
    public void handleClass(Class c) {
        if (!_fIncludeAbstractClasses && Modifier.isAbstract(c.getModifiers())) {
            return;
        }
        // The class is both the current level of the walk and the value recorded at every level.
        _identifyBeans(c, c);
    }

    /**
     * Checks c against every target class name, starting with c itself, then walks each of its
     * interfaces and recurses up the superclass chain. The walk ends at Object's null superclass,
     * or at once for an interface.
     */
    private void _identifyBeans(Class c, Class loadedClass) {
        if (null == c) {
            return;
        }

        // Check this class for bean-ness
        for (int i = 0; i < _fClassNames.length; i++) {
            if (c.getName().equals(_fClassNames[i])) {
                // Every index with an equal name gets the class; duplicate target names therefore
                // fill several sets, and the getters return only the first.
                sAddClassToCollection(loadedClass, _fClasses[i]);
            }
        }

        // Check its interfaces
        Class[] interfaces = c.getInterfaces();
        if (null != interfaces && interfaces.length != 0) {
            for (int i = 0; i < interfaces.length; i++) {
                _identifyInterfaces(interfaces[i], loadedClass);
            }
        }

        // On to its parent class
        _identifyBeans(c.getSuperclass(), loadedClass);
    }

    /**
     * Matches iface and, recursively, all of its superinterfaces against the interface names. An
     * interface reached by two paths is checked twice, but the HashSet keeps each class once.
     */
    private void _identifyInterfaces(Class iface, Class loadedClass) {
        if (null == iface) {
            return;
        }

        for (int i = 0; i < _fInterfaceNames.length; i++) {
            if (iface.getName().equals(_fInterfaceNames[i])) {
                sAddClassToCollection(loadedClass, _fInterfaces[i]);
            }
        }

        Class[] interfaces = iface.getInterfaces();
        if (null != interfaces && 0 != interfaces.length) {
            for (int i = 0; i < interfaces.length; i++) {
                _identifyInterfaces(interfaces[i], loadedClass);
            }
        }
    }

    /**
     * Superclass targets take precedence over interfaces with the same name; the result is null
     * when neither list has the name.
     */
    public Collection get(String className) {
        if (null == className) {
            throw new IllegalArgumentException();
        }

        Collection result = getClassesExtending(className);
        if (null != result) {
            return result;
        }

        return getClassesImplementing(className);
    }

    public Collection getClassesExtending(String className) {
        //answer is NULL for unrecognized names
        for (int i = 0; i < _fClassNames.length; i++) {
            if (className.equals(_fClassNames[i])) {
                return _fClasses[i];
            }
        }
        return null;
    }

    public Collection getClassesImplementing(String className) {
        //answer is NULL for unrecognized names
        for (int i = 0; i < _fInterfaceNames.length; i++) {
            if (className.equals(_fInterfaceNames[i])) {
                return _fInterfaces[i];
            }
        }
        return null;
    }

    public String toString() {
        // Header names the abstract-class policy, followed by one block per target with its match
        // count.
        StringBuffer sb = new StringBuffer("Abstract classes " + (_fIncludeAbstractClasses ? "IN" : "EX") + "cluded\n");

        for (int i = 0; i < _fClassNames.length; i++) {
            _displayClasses(_fClasses[i],
                            Messages.getString("BeanFinder.CLASSES_EXTEND"),
                            _fClassNames[i],
                            sb);
        }
        for (int i = 0; i < _fInterfaceNames.length; i++) {
            _displayClasses(_fInterfaces[i],
                            Messages.getString("BeanFinder.CLASSES_IMPLEMENT"),
                            _fInterfaceNames[i],
                            sb);
        }

        return sb.toString();
    }

    private void _displayClasses(Collection collection, String message, String className, StringBuffer sb) {
        sb.append(collection.size() + message + className + ":\n");
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
            Class c = (Class) iter.next();
            // Abstract matches are marked, which only happens when they were included at handling
            // time.
            if (Modifier.isAbstract(c.getModifiers())) {
                sb.append(Messages.getString("BeanFinder.KEYWORD_ABSTRACT"));
            }
            sb.append("  " + c.getName() + ",\n");
        }
    }

    /**
     * Filename filter that also accepts directories, optionally
     * skipping hidden ones.
     */
    public static class
	AlsoDirectories
	implements FilenameFilter
    {
	/**
	 * Filter for the non-directory entries; when null, only directories pass.
	 */
	private FilenameFilter baseFilter;
	private boolean skipHiddenDirs;

	public AlsoDirectories(FilenameFilter aFilter, boolean skipHiddenDirs)
	{
	    this.skipHiddenDirs = skipHiddenDirs;
	    baseFilter = aFilter;
	}

	public AlsoDirectories()
	{
	    this(null, false);
	}

	public boolean accept(File dir, String name)
	{
	    File f = new File(dir, name);
	    if (null == baseFilter) {
		return f.isDirectory();
	    } else {
		// The base filter is consulted even for directories, but a directory is accepted
		// regardless of its answer unless it is hidden and hidden ones are skipped.
		boolean acceptIt = baseFilter.accept(dir, name);
		return (f.isDirectory() && !(skipHiddenDirs && f.isHidden())) ? true : acceptIt;
	    }
	}
    }
    
    /**
     * Collects the files accepted by initNameFilter in the given
     * directories, level by level, continuing into the subdirectories
     * the filter lets through (with recursively, every non-hidden one).
     * Results are added to globalList, or to a new sorted set if it is null.
     */
    public static Collection
	FileList(Collection globalList,
		 File[] initDirsList,
		 FilenameFilter initNameFilter,
		 boolean recursively)
    {
	// Directories of the current level and of the next one; TreeSets collapse duplicates and give
	// a stable pathname order.
	TreeSet
	    dirsList = new TreeSet(),
	    nextDirsList = new TreeSet();

	for (int d = 0; d < initDirsList.length; d++) {
	    if (!initDirsList[d].isDirectory()) {
		// A bad entry fails the whole call, even after earlier directories were queued.
		throw new IllegalArgumentException("Not a directory[" + d + "]: " + initDirsList[d]);
	    }
	    dirsList.add(initDirsList[d]);
	}
	if (null == globalList) {
	    globalList = new TreeSet();
	}

	// With recursion, directories are let through alongside matching files. Without it, only
	// directories the given filter itself accepts are descended into; a null filter accepts
	// everything and so still descends.
	FilenameFilter nameFilter = ((null != initNameFilter && recursively)
				     ? new AlsoDirectories(initNameFilter, true)
				     : initNameFilter);

	// list the files that match, and detect the sub directories
	// in this directory
	Iterator iter = dirsList.iterator();
	while (iter.hasNext()) {
	    File dir = (File) iter.next();
	    // listFiles returns null on an I/O error; such a directory is treated as empty.
	    File[] localList = dir.listFiles(nameFilter);
	    // listFiles returns null on an I/O error; such a directory is treated as empty.
	    if (null == localList) {
		localList = new File[0];
	    }
	    for (int l = 0; l < localList.length; l++) {
		if (localList[l].isDirectory()) {
		    nextDirsList.add(localList[l]);
		}
		else if (localList[l].isFile()) { // passed our filter
		    globalList.add(localList[l]);
		}
	    }
	    // When the current level is exhausted, the directories collected for the next level are
	    // iterated. The loop ends once a level yields no directories.
	    if (!iter.hasNext()) {
		// swap the temporary and return results to minimize
		// additional memory consumption
		iter = nextDirsList.iterator();
		// The sets are swapped before the former current-level set is cleared. The live iterator
		// belongs to the other set, so clearing does not disturb it.
		TreeSet tmpForSwap = dirsList;
		dirsList = nextDirsList;
		nextDirsList = tmpForSwap;
		nextDirsList.clear();
	    }
	}
	return globalList;
    }

    /**
     * Absolute paths are returned as given. Paths starting with "./" or "../" resolve against
     * user.dir, and all others against user.home, after "/" is turned into the platform separator.
     * "lib/a.jar" becomes user.home/lib/a.jar, while "./lib" becomes user.dir/./lib without
     * normalisation.
     */
    public static File sFileForPath(String path)
    {
	File f = new File(path);
	if (f.isAbsolute()) return f;
	return new File(System.getProperty(((path.startsWith(PATH_RELATIVE_CURRENT_DIR + URL_FILE_SEPARATOR)
					     || path.startsWith(PATH_RELATIVE_PARENT_DIR + URL_FILE_SEPARATOR))
					    ? SYSTEM_PROPERTY_USER_DIR : SYSTEM_PROPERTY_USER_HOME)),
			path.replaceAll(Pattern.quote(URL_FILE_SEPARATOR),
					sPatternQuoteReplacement(File.separator)));
    }

    /**
     * Collects the jar and zip files found in the specified directory.
     */
    public static Collection
	sGetJarFiles(File dir, Collection useThis, boolean recursively)
    {
	// With recursively set, AlsoDirectories wraps the jar filter and skips hidden directories. A
	// dir that is not a directory raises IllegalArgumentException, which is printed and rethrown
	// wrapped.
	try {
	    return FileList(useThis,
		     new File[]{ dir },
		     FILENAME_FILTER_FOR_JARS,
		     recursively);
	} catch (Exception eHandledImmediately) {
	    eHandledImmediately.printStackTrace(System.err);
	    throw new RuntimeException(eHandledImmediately);
	}
    }

    
    public static final FilenameFilter
	FILENAME_FILTER_FOR_JARS = new FilenameFilter() {
                public boolean accept(File dir, String name)
                {
		    File f = new File(dir, name);
		    // Directories are always rejected here, so without AlsoDirectories the jar search
		    // stays in one level.
		    boolean acceptIt = !f.isDirectory();
		    if (acceptIt) {
			String fn = f.getName();
			for (int j = 0; j < STRING_ENDS_WITH_INDICATES_JAR.length; j++) {
			    if (fn.endsWith(STRING_ENDS_WITH_INDICATES_JAR[j])) {
				return true;
			    }
			}
			return false;
		    }
		    return acceptIt;
                }
            };

    /**
     * Orders URLs and Files case-insensitively by their last path segment first, then by the full
     * URL. Anything else throws IllegalArgumentException.
     */
    public static class LocationSorter
	implements Comparator
    {
	public static final LocationSorter INSTANCE = new LocationSorter();
	public static String
	    convertToKeyString(Object o)
	{
	    URL u;
	    if (o instanceof URL) {
		u = (URL) o;
	    } else if (o instanceof File) {
		u = sGetURLFromFile((File) o);
	    } else {
		throw new IllegalArgumentException("Object must be URL or File; found "
						   + ( null != o ? o.getClass().getName() : String.valueOf(o) ));
	    }
	    String delim = OUR_URL_PATH_SEPARATOR;
	    // Example: file:/opt/lib/ gives key "lib/ | file:/opt/lib/", and the file /opt/a.jar gives
	    // "a.jar | file:/opt/a.jar".
	    StringBuffer k = new StringBuffer(u.getPath());

	    // move trailing slashes to the delimiter so they don't float around in the results
	    String s = k.toString();
	    // Each trailing "/" is removed from the path and prepended to the delimiter, so a
	    // directory sorts by its name and not by an empty segment.
	    for (; s.endsWith(URL_FILE_SEPARATOR); s = k.toString()) {
		k.setLength(k.length() - (URL_FILE_SEPARATOR).length());
		delim = URL_FILE_SEPARATOR + delim;
	    }
	    return (
		    s.substring(s.lastIndexOf(URL_FILE_SEPARATOR) + 1)
		    + delim
		    + u.toExternalForm());
	}
	public int
	    compare(Object o1, Object o2)
	{
	    return (String.CASE_INSENSITIVE_ORDER.compare(convertToKeyString(o1),
							  convertToKeyString(o2)));
	}
    }

    /**
     * Prints argv[0], argv[1] and argv[2], then the result of applying argv[1] as a regex with
     * argv[2] as the replacement. Fewer than three arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] argv)
    {
	String s = argv[0];
	System.out.println("string=\"" + (argv[0]) + "\"");
	System.out.println(" regex=\"" + (argv[1] ) + "\"");
	System.out.println("  repl=\"" + (argv[2]) + "\"");
	System.out.println("result=\"" + (argv[0].replaceAll(argv[1],
							  argv[2]))
	    + "\"");
    }
}
