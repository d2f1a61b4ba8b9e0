package dravezo.zen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import dravezo.util.GenericList;
import dravezo.util.Gestalt;
import dravezo.util.bean.BeanFinder;
import dravezo.util.bean.BeanFinderDialog;
import dravezo.util.jar.JarProcessor;

/**

Gather properties for the Zen Java(TM) Beans-based application.

Uses XML files. Locations are based on defaults relative to
ApplicationProperties.class in the runtime environment (e.g., the default is
"application.properties.xml").

Uses BeanFinder as the component manager. Selected jars are perused for
components. <b>The sorting logic (BeanFinder.LocationSorter) should be
reviewed for compatibility with the users' environment.</b>

*/
public class ApplicationProperties extends Properties {

	/**
	 * Turns on the console trace of which files and component locations are tried.
	 */
	public static final boolean DEBUG = Gestalt.DEBUGclass(ApplicationProperties.class);

	private static final long serialVersionUID = 1L;
	
	//
	// constants
	//
	
	public static final String
		BEANS_FIELD_STRING_ARRAY = "opBeans",
		REPRESENTATIONS_STRING_ARRAY = "representations",
		START_BEAN_FIELD_STRING = "startBean",
		INITIAL_REP_FIELD_STRING = "initialRep",
		INITIAL_TEXT_REP_FIELD_STRING = "initialTextRep",
		ABOUT_CLASS_FIELD_STRING = "aboutClass",
		GESTALT_CLASS_FIELD_STRING = "gestaltClass",
		ENCODER_FLAG_STRING = "encoderFlag",
		REPCLASSES_FIELD_STRING = "opRepClasses",
		REPNAMES_FIELD_STRING = "opRepNames";
	/**
	 * These keys start as sorted sets so that entries added before and after parsing are kept in a
	 * stable order by their string form.
	 */
	final String[]
		PRECREATE_KEYS = new String[] {
			BEANS_FIELD_STRING_ARRAY,
			REPRESENTATIONS_STRING_ARRAY,
			REPCLASSES_FIELD_STRING };
	public final String
		APPLICATION_PROPERTIES_FILE_SUFFIX = ".properties.xml",
		APPLICATION_CLASSES_FILE_SUFFIX = ".classes.xml";

	//
	// fields
	//

	protected String
		DEFAULT_APPLICATION_PROPERTIES_FILE = "application.properties.xml",
		DEFAULT_APPLICATION_CLASSES_FILE = "application.classes.xml";
		
	// we need to save the class loader and the bean finder
	// in case we ever have to look for anything else.
	protected ClassLoader pClassLoader;
	/**
	 * Stays null when no component directory is given, in which case getBean always throws.
	 */
	protected BeanFinder pBeanFinder;
	
	// also, we'll keep the representation collection returned
	// by the bean finder.
	
	protected Collection pRepCollection;
	
	/*
		Hold class and related information (names, representations,
		initial classes, etc.).
	*/

	private Hashtable _fClassTable = new Hashtable();
	
//
//	constructors
//
	
	public ApplicationProperties()
			throws	InvalidPropertiesFormatException,
					FileNotFoundException, IOException {
		// Null names mean the default properties file is read as a resource and no component
		// directory is searched.
		this(null,null);
	}
	
	public ApplicationProperties(String filename)
			throws	InvalidPropertiesFormatException,
					FileNotFoundException, IOException {
		this(filename,null);
	}
	
	/**
	 * The order matters: the XML classes file fills the table first, then scanned components are
	 * appended to the same collections.
	 */
	public ApplicationProperties(String filename, String componentDirName)
			throws	InvalidPropertiesFormatException,
					FileNotFoundException, IOException {

		// precreate sorted sets for the fields that need to have values
		for (int k = 0; k < PRECREATE_KEYS.length; k++)
			_fClassTable.put(PRECREATE_KEYS[k],
					new TreeSet(GenericList.COMPARATOR_TO_STRING));

		// load XML properties file
		_loadFromProperties(filename);
		// look for components in jar or class files
		_loadFromComponents(componentDirName);
	}

	/**
		Get array of beans to load.
	*/
	public String[] getBeansArray() {
		return getClassPropertyList(BEANS_FIELD_STRING_ARRAY);
	}
	
	/**
		Get the array of representations to consider loading.
	*/
	public String[] getRepresentationsArray() {
		return getClassPropertyList(REPRESENTATIONS_STRING_ARRAY);
	}
	
	/**
		Add a representation for consideration.
	*/
	protected void addToRepresentationsArray(String repClassName) {
		addToKeyCollection(REPRESENTATIONS_STRING_ARRAY, repClassName);
	}
	
	/**
	 * Whatever collection is already stored for the key receives the element; a missing one is
	 * replaced by a new ArrayList.
	 */
	protected void addToKeyCollection(String key, Object o) {
		_fClassTable.put(
				key,
				sAddNewCollectionToCurrent(
						sGetCollectionOfOne(o),
						(Collection)_fClassTable.get(key)));
	}
	
	public static Collection sGetCollectionOfOne(Object o) {
		Vector collectionOfOne = new Vector(1);
		collectionOfOne.addElement(o);
		return collectionOfOne;
	}

	/**
		Get all the classes of interest for this application: representations
		and beans, without duplicates.
		@return an array of class name strings
	*/
	public String[] getClassesOfInterestArray() {
		// Beans come first, then representations, each name kept once; contains makes this
		// quadratic in the list sizes.
		String[]
			beansList = getBeansArray(),
			repsList = getRepresentationsArray();
		ArrayList
			combinedList
				= new ArrayList(beansList.length+repsList.length);
		for (int b = 0; b < beansList.length; b++)
			if (!combinedList.contains(beansList[b]))
				combinedList.add(beansList[b]);
		for (int r = 0; r < repsList.length; r++)
			if (!combinedList.contains(repsList[r]))
				combinedList.add(repsList[r]);
		return (String[])(String[])combinedList.toArray(new String[0]);
	}
	
	/**
		Get the name of the class that will be instantiated
		when the application starts.
	*/
	public String getStartBean() {
		return (String)_fClassTable.get(START_BEAN_FIELD_STRING);
	}
	
	/**
		Get the name of the initial representation
		component when the application starts.
	*/
	public String getInitialRep() {
		return (String)_fClassTable.get(INITIAL_REP_FIELD_STRING);
	}
	
	/**
		Get the name of the initial text
		representation component when the application starts.
	*/
	public String getInitialTextRep() {
		return (String)_fClassTable.get(INITIAL_TEXT_REP_FIELD_STRING);
	}
	
	/**
		Get the name of the about class.
	*/
	public String getAboutClass() {
		return (String)_fClassTable.get(ABOUT_CLASS_FIELD_STRING);
	}
	
	/**
		Get the name of the class that will provide the application's Gestalt.
	*/
	public String getGestaltClass() {
		return (String)_fClassTable.get(GESTALT_CLASS_FIELD_STRING);
	}
	
	/**
		Get the names of all classes that represent representations.
	*/
	public String[] getRepClassArray() {
		return getClassPropertyList(REPCLASSES_FIELD_STRING);
	}
	
	public Collection getExternalRepresentations() {
		return pRepCollection;
	}
	
	
/** Classtable/Hashtable access *******************************************************/
	
	/**
		Get a String[] for a colon separated property.
	*/
	public String[] getPropertyList(String key) {
		// Throws a NullPointerException when the key has no property, since StringTokenizer
		// rejects null. Empty tokens are dropped, so "a::b" gives {"a","b"}.
		String
			prop = getProperty(key);
		StringTokenizer
			tokenizer = new StringTokenizer(prop,":");
		ArrayList
			list = new ArrayList();
		while (tokenizer.hasMoreTokens())
			list.add(tokenizer.nextToken());
		Object[]
			a = list.toArray();
		String[]
			result = new String[a.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (String)a[i];
		return result;
	}
	
	/**
		Get the class names stored in the class table for a key.
	*/
	protected String[] getClassPropertyList(String key) {
		// A key with no collection yields an empty array, never null.
		Collection list = (Collection)_fClassTable.get(key);
		if (null == list)
			return new String[0];
		Object[]
			a = list.toArray();
		String[]
			result = new String[a.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (String)a[i];
		return result;
	}
	
	/**
	 * Load the application properties and the component class names from XML files,
	 * prompting the user for the files if they can't be loaded.
	 * 
	 * @throws InvalidPropertiesFormatException
	 *             if something breaks
	 * @throws IOException
	 *             if something breaks
	 */

	private void _loadFromProperties(String propsFileName)
	throws InvalidPropertiesFormatException,
		IOException {
		InputStream
			is = null;
		Class
			cl = ApplicationProperties.class;
		String
			source,
			what = "";
		File
			f = null;
		// Retries until a file loads; on failure the user is asked for another path, and
		// cancelling or giving an empty path ends the whole process through System.exit.
		for (;;) {
			try {
				// A name without the suffix gets it appended, so "foo" becomes
				// "foo.properties.xml".
				if (null != propsFileName && 1 <= propsFileName.length()) {
					if (!propsFileName.endsWith(APPLICATION_PROPERTIES_FILE_SUFFIX))
						propsFileName = propsFileName + APPLICATION_PROPERTIES_FILE_SUFFIX;
					f = BeanFinder.sFileForPath(propsFileName);
					if (!f.exists()) {
						String pkgName = this.getClass().getPackage().getName();
						if (null != pkgName && 1 <= pkgName.length()) {
							// If the file is not found, the same name is tried inside a directory
							// named after this class's package, for example
							// "dir/a/b/foo.properties.xml" for package a.b.
							int lastSep = propsFileName.lastIndexOf(File.separator);
							// turn the package name into a path; File.separator must be quoted as a replacement
							pkgName = pkgName.replaceAll(Pattern.quote("."), BeanFinder.sPatternQuoteReplacement(File.separator));
							String tryName;
							if (0 <= lastSep)
								tryName = propsFileName.substring(0,lastSep) + File.separator + pkgName + propsFileName.substring(lastSep);
							else
								tryName = pkgName + File.separator + propsFileName;
							File newFile = BeanFinder.sFileForPath(tryName);
							if (newFile.exists()) {
								f = newFile;
								propsFileName = tryName;
							}
						}
					}
					// With a file, source holds its absolute path; without one, the name is loaded
					// as a resource relative to this class.
					source = f.getAbsolutePath();
				} else {
					propsFileName = DEFAULT_APPLICATION_PROPERTIES_FILE;
					source = propsFileName + " using " + cl;
					f = null;
				}
				what = "application properties from " + source;
				if (DEBUG)
					System.out.println("Trying " + what);
				is = null != f ? new FileInputStream(f) : cl.getResourceAsStream(propsFileName);
				// use the InputStream to load the contents
				// into the Properties object
				loadFromXML(is);
				// report success
				if (DEBUG)
					System.out.println("LOADED " + what);
				// Leaves the loop only after loadFromXML succeeds; a null resource stream makes it
				// throw and triggers the prompt.
				break;
			} catch (Exception e) {
				BeanFinderDialog
					dlg = new BeanFinderDialog(null);
				// The failed name is offered back as the default path in the dialog.
				propsFileName = dlg.promptForFilePath("Find Openbox " + APPLICATION_PROPERTIES_FILE_SUFFIX, propsFileName, "could not load " + what);
				if (0 == dlg.getOptionChosenByUser() && null != propsFileName && 0 < propsFileName.length())
					continue;
				System.exit(0);
			} finally {
				if (null != is)
					try { is.close(); is = null; } catch (IOException eIO) { is = null; }
					finally { is = null; }
 			}
		}
		// The classes file is looked for next to the properties file: "x.properties.xml" becomes
		// "x.classes.xml". When the properties were read as a resource, f is null and the default
		// classes resource is used.
		String
			classesFileName = null == f ? null : propsFileName.substring(0,1+propsFileName.lastIndexOf(APPLICATION_PROPERTIES_FILE_SUFFIX)) + APPLICATION_CLASSES_FILE_SUFFIX.substring(1);
		// Same retry and prompt pattern as above, this time for the classes file.
		for (;;) {
			try {
				if (null != classesFileName && 1 <= classesFileName.length()) {
					if (!classesFileName.endsWith(APPLICATION_CLASSES_FILE_SUFFIX))
						classesFileName = classesFileName + APPLICATION_CLASSES_FILE_SUFFIX;
					f = BeanFinder.sFileForPath(classesFileName);
					if (!f.exists()) {
						String pkgName = this.getClass().getPackage().getName();
						if (null != pkgName && 1 <= pkgName.length()) {
							int lastSep = classesFileName.lastIndexOf(File.separator);
							// turn the package name into a path; File.separator must be quoted as a replacement
							pkgName = pkgName.replaceAll(Pattern.quote("."), BeanFinder.sPatternQuoteReplacement(File.separator));
							String tryName;
							if (0 <= lastSep)
								tryName = classesFileName.substring(0,lastSep) + File.separator + pkgName + classesFileName.substring(lastSep);
							else
								tryName = pkgName + File.separator + classesFileName;
							File newFile = BeanFinder.sFileForPath(tryName);
							if (newFile.exists()) {
								f = newFile;
								classesFileName = tryName;
							}
						}
					}
					source = f.getAbsolutePath();
				} else {
					classesFileName = DEFAULT_APPLICATION_CLASSES_FILE;
					source = classesFileName + " using " + cl;
					f = null;
				}
				what = "application classes from " + source;
				if (DEBUG)
					System.out.println("Trying " + what);
				is = null != f ? new FileInputStream(f) : cl.getResourceAsStream(classesFileName);
				// use the InputStream to load the contents
				// into the application classes and properties object

				new ApplicationPropertiesParser().parse(is, new ApplicationPropertiesContentHandler(_fClassTable));
					
				// report success
				if (DEBUG)
					System.out.println("LOADED " + what);
				break;
			} catch (Exception e) {
				BeanFinderDialog
					dlg = new BeanFinderDialog(null);
				classesFileName = dlg.promptForFilePath("Find Openbox " + APPLICATION_CLASSES_FILE_SUFFIX, classesFileName, "could not load " + what);
				if (0 == dlg.getOptionChosenByUser() && null != classesFileName && 0 < classesFileName.length())
					continue;
				System.exit(0);
			} finally {
				if (null != is)
					try { is.close(); is = null; } catch (IOException eIO) { is = null; }
					finally { is = null; }
 			}
		}
	}
	
	/**

		Extract component class names from directories or jars.

	*/
	private void _loadFromComponents(String dirName)
			{

		if (null == dirName) {
			// no component directory given
	
			if (DEBUG)
				System.out.println("No additional components sought.");
	
		} else {
		
			// The first array appears to name the rule driver type and the second the component
			// interfaces collected later with get; the same strings are used as lookup keys below.
			pBeanFinder = new BeanFinder(
						new String[] {
								"dravezo.zen.proofdriver.OPDRuleDriver"
						},
						new String[] {
								"dravezo.zen.representation.Representation",
								"dravezo.zen.DravezoBeanFace",
								"dravezo.zen.repdriver.OPDRepDriver",
								"dravezo.zen.repeditor.OPERepEditor" },
						false);

			Collection locations = null; 
			locations = new TreeSet(BeanFinder.LocationSorter.INSTANCE);

		
			File componentDir = BeanFinder.sFileForPath(dirName);
			// A directory name without a trailing separator means its jars are searched; with a
			// trailing separator the directory itself is used as a class location.
			boolean searchForJars = componentDir.isDirectory() && !(dirName.endsWith(File.separator) || dirName.endsWith("/"));
			if (!componentDir.exists()) {
				if (DEBUG)
					System.err.println("ApplicationProperties components directory: DOES NOT EXIST " + componentDir.getAbsolutePath());
			} else {
				if (searchForJars) {
					if (DEBUG)
						System.out.println("Looking for components in jars in: " + componentDir.getAbsolutePath());
					locations = BeanFinder.sGetJarFiles(componentDir, locations, true);
				} else {
					if (DEBUG)
						System.out.println("Looking for components in: " + componentDir.getAbsolutePath());
					locations.add(componentDir);
				}
			}
			
			// When nothing was found, the code source of this class (its jar or class directory)
			// is searched instead.
			if (0 >= locations.size()) {
				URL location = this.getClass().getProtectionDomain().getCodeSource().getLocation();
				String path = location.getPath();  
				try { path = new File(location.toURI()).getPath(); } catch (Exception eURI) { }
				locations.add(BeanFinder.sFileForPath(path));
				if (DEBUG)
					System.out.println("Fallback to looking for components in " + path);
			}
			
			// One loader covers every location so that components can be loaded later through
			// getBean.
			pClassLoader = BeanFinder.sGetClassLoader(locations);
			if (BeanFinder.DEBUG) {
				Iterator iter = locations.iterator();
				int count = 0;
				while (iter.hasNext())
					System.err.println((++count) + ": " + iter.next());
			}
				
	
			JarProcessor.sProcessFiles(locations, pBeanFinder, pClassLoader);
			
			// Each location is scanned for classes as well as processed as a jar file above.
			Iterator iter = locations.iterator();
			while (iter.hasNext())
				JarProcessor.sProcessClasses((File)iter.next(), (ClassLoader)null, pBeanFinder);

			
			if (DEBUG)
				System.out.println(pBeanFinder);
	
			// Make _fClassTable entries for BEANS_FIELD_STRING_ARRAY,
			// REPRESENTATIONS_STRING_ARRAY, and REPCLASSES_FIELD_STRING.
	
			// the bean finder gives Classes; _fClassTable holds class names

			
			Collection
				beanCollection,
				stringCollection;
			
			beanCollection = pBeanFinder.get("dravezo.zen.DravezoBeanFace");
			stringCollection = extractClassNames(beanCollection);
			// Scanned names are appended to anything the classes file already listed; the sorted
			// sets ignore duplicates.
			_fClassTable.put(BEANS_FIELD_STRING_ARRAY,
					sAddNewCollectionToCurrent((Collection)stringCollection,(Collection)_fClassTable.get(BEANS_FIELD_STRING_ARRAY)));
	
			// Kept as Class objects for getExternalRepresentations, while the table stores only
			// their names.
			pRepCollection = pBeanFinder.get("dravezo.zen.repdriver.OPDRepDriver");
			stringCollection = extractClassNames(pRepCollection);
			_fClassTable.put(REPCLASSES_FIELD_STRING,
					sAddNewCollectionToCurrent((Collection)stringCollection,(Collection)_fClassTable.get(REPCLASSES_FIELD_STRING)));
	
			Collection representationCollection = pBeanFinder.get("dravezo.zen.representation.Representation");
			stringCollection = extractClassNames(representationCollection);
			_fClassTable.put(REPRESENTATIONS_STRING_ARRAY,
					sAddNewCollectionToCurrent((Collection)stringCollection,(Collection)_fClassTable.get(REPRESENTATIONS_STRING_ARRAY)));
			
		}

		if (DEBUG)
			System.out.println("Representations: " + _fClassTable.get(REPRESENTATIONS_STRING_ARRAY));
	}
		
	/**
	 * Every element must be a Class, or the cast throws.
	 */
	public Collection extractClassNames(Collection classCollection) {
		Collection
			result = new HashSet();
		Iterator
			iter = classCollection.iterator();
		while (iter.hasNext()) {
			result.add(((Class)iter.next()).getName());
		}
		return result;
	}
		
	/**
		Add newBeans to currBeans (created if null) and return currBeans.
	*/
	protected static Collection sAddNewCollectionToCurrent(Collection newBeans, Collection currBeans) {
		// A null addition leaves the current collection as it is, which may be null.
		if (null == newBeans)
			return currBeans;
		if (null == currBeans)
			currBeans = new ArrayList();
		currBeans.addAll(newBeans);
		return currBeans;
	}

	public Class getBean(String className) throws ClassNotFoundException {
		if (null == pClassLoader)
			throw new ClassNotFoundException(className);
		return Class.forName(className,true,pClassLoader);
	}
	
	public String toString() {
		return super.toString() + "\n" + _fClassTable.toString();
	}

	public static final void main(String[] args) {
		ApplicationProperties props;
		try {
			props = new ApplicationProperties();
			System.out.println(props);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
