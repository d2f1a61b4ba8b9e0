package dravezo.zen.archive;

import java.util.Vector;

/**
 * The class info that OPSerializer and OPDeserializer hand to op_describeClassInfo: the classes
 * and fields an object declared, in the order they were declared.
 */
public class OPClassInfoOb implements OPClassInfo {
	/**
	 * Copied from the archiver or unarchiver before op_describeClassInfo is called, so an
	 * object can tell which format it is written in.
	 */
	public boolean useClassNameFlag = true;
	protected String _fClassName; // class of the described object
	/**
	 * _fClassNames and _fVersions run in parallel, as do the three field vectors; index i in each
	 * describes one entry.
	 */
	protected Vector<String> _fClassNames = new Vector<String>();
	protected Vector<Integer> _fVersions = new Vector<Integer>();
	protected Vector<String> _fFieldNames = new Vector<String>();
	protected Vector<Byte> _fFieldTypes = new Vector<Byte>();
	protected Vector<String> _fFieldClassNames = new Vector<String>();

	public OPClassInfoOb(String className) {
		_fClassName = className;
	}

	public void addClass(String className, int version) {
		_fClassNames.addElement(className);
		_fVersions.addElement(Integer.valueOf(version));
	}

	public void addField(String fieldName, byte type) {
		addField(fieldName, type, null);
	}

	public void addField(String fieldName, byte type, String fieldClassName) {
		_fFieldNames.addElement(fieldName);
		_fFieldTypes.addElement(Byte.valueOf(type));
		_fFieldClassNames.addElement(fieldClassName);
	}

	/**
	 * The key written before a vector or array element of the given class: the name of the field
	 * declared with that class, or the class name itself when that field has no name. Null if no
	 * field declares the class.
	 */
	public String getFieldName(String className) {
		// indexOf finds the first field declared with that class, so a later field of the same
		// class never supplies the key.
		int i = _fFieldClassNames.indexOf(className);
		if (i == -1)
			return null;
		String name = _fFieldNames.elementAt(i);
		return (name == null) ? className : name;
	}

	/**
	 * The declared class of the field named key; else key itself when a field declares class
	 * key (an element key); else null.
	 */
	public String getFieldClassName(String key) {
		// A null key would match a field with a null name, so it is kept out of the name lookup.
		int i = (key == null) ? -1 : _fFieldNames.indexOf(key);
		if (i != -1)
			return _fFieldClassNames.elementAt(i);
		if (_fFieldClassNames.contains(key))
			return key;
		return null;
	}

	/**
	 * The class for getFieldClassName(key), or null when none is declared.
	 */
	public Class getFieldClass(String key) throws ClassNotFoundException {
		String name = getFieldClassName(key);
		if (name == null)
			return null;
		// The context loader is tried first, for classes this class's loader cannot see;
		// Class.forName(name) then falls back to this class's loader.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(name, true, cl);
			} catch (ClassNotFoundException ex) {
			}
		}
		return Class.forName(name);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("OPClassInfoOb " + _fClassName + "\n");
		for (int i = 0; i < _fClassNames.size(); i++) {
			sb.append("  class " + _fClassNames.elementAt(i) + " version "
					+ _fVersions.elementAt(i) + "\n");
		}
		for (int i = 0; i < _fFieldNames.size(); i++) {
			sb.append("  field " + _fFieldNames.elementAt(i) + " type "
					+ _fFieldTypes.elementAt(i) + " class "
					+ _fFieldClassNames.elementAt(i) + "\n");
		}
		return sb.toString();
	}
}
