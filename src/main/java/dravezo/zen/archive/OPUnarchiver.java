/*
 * Reads an archived object graph back from an input stream and fills a caller-supplied root
 * object. unarchiveRootObject either reads one Java-serialized object, when the static
 * useSerialization switch is on, or stores the stream, rep infos and debug flag in fields and
 * builds an OPDeserializer that reads into the root. The decodeX methods then fetch each keyed
 * value from that shared deserializer as a string or string array and parse it into the requested
 * type. They turn IO and number-format failures into OPCodingException. With debug on,
 * notifyDecodeStart and notifyDecodeEnd print an indented trace of nested classes.
 */
package dravezo.zen.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.zen.exception.OPCodingException;

public class OPUnarchiver implements OPDecoder {
	public static final boolean _DEBUG_NOTIFY_IF_SWITCHED_TO_NEW_ = Gestalt
			.DEBUGclass(OPUnarchiver.class, "notifyIfSwitchedToNew");
	/**
	 * Static, so switching it affects every instance at once; when true, unarchiveRootObject
	 * bypasses OPDeserializer and the rep infos entirely.
	 */
	public static boolean useSerialization = false;
	public boolean useClassNameFlag = true;
	/**
	 * Only stored and returned through setNewBooleEncodingFlag and getNewBooleEncodingFlag here;
	 * decodeBoolean does not read it.
	 */
	protected boolean booleFlag = true; // new encoding
	/**
	 * Set by unarchiveRootObject on its non-serialization path; _fOPDeserializer stays null until
	 * then, so the decode and checksum methods need that call to run first.
	 */
	protected OPCodable _fRoot;
	protected InputStream _fIstream;
	protected Vector _fOPRepInfos; // where we get rep, use, object names
	protected OPDeserializer _fOPDeserializer;
	protected ClassLoader pClassLoader;
	protected boolean _fDebug = false;
	/**
	 * Nesting depth for the debug trace, raised by notifyDecodeStart and lowered by
	 * notifyDecodeEnd; it changes only while _fDebug is true.
	 */
	private int indent = 0;
	/**
	 * Optional, and passed unchanged to each OPDeserializer; the shorter constructors leave it
	 * null.
	 */
	protected Properties pClassMap;
	OPPrintWriter outPrintWriter;
	OPPrintWriter errPrintWriter;

	/**
	 * Routes text through whatever writer setOut installed, using OPPrintWriter's static helpers.
	 */
	public void println(String s) {
		OPPrintWriter.println(outPrintWriter, s);
	}

	public void print(String s) {
		OPPrintWriter.print(outPrintWriter, s);
	}

	/**
	 * The current writer and the new target both go to OPPrintWriter.getOPPrintWriter, and its
	 * result replaces the stored writer.
	 */
	public void setOut(Object stringWriterOrPrintStream) {
		outPrintWriter = OPPrintWriter.getOPPrintWriter(outPrintWriter,
				stringWriterOrPrintStream);
	}

	public void setErr(Object stringWriterOrPrintStream) {
		errPrintWriter = OPPrintWriter.getOPPrintWriter(errPrintWriter,
				stringWriterOrPrintStream);
	}

	public void dumpPrintln() {
		OPPrintWriter.dump(outPrintWriter, System.out);
	}

	/**
	 * Calls dumpPrintln first, which hands the out writer to System.out, so that output is emitted
	 * before the trace goes to the error stream.
	 */
	public void printStackTrace(Throwable t) {
		dumpPrintln();
		OPPrintWriter.printStackTrace(errPrintWriter, t, System.err);
	}

	public void printStackTrace(PrintStream ps, Throwable t) {
		dumpPrintln();
		OPPrintWriter.printStackTrace(errPrintWriter, t, ps);
	}

	/**
	 * No loader and no class map, so classForName falls back to Class.forName.
	 */
	public OPUnarchiver() {
		this((ClassLoader) null);
	}

	public OPUnarchiver(ClassLoader cl) {
		this(cl, null);
	}

	public OPUnarchiver(ClassLoader cl, Properties classMap) {
		pClassMap = classMap;
		pClassLoader = cl;
	}

	public void setNewBooleEncodingFlag(boolean flag) {
		booleFlag = flag;
	}

	public boolean getNewBooleEncodingFlag() {
		return booleFlag;
	}

	/**
	 * Uses the supplied loader when one was given, otherwise Class.forName. A missing class or a
	 * NoSuchMethodError ends in creationException, which always throws, so no null is returned on
	 * those paths.
	 */
	protected Class classForName(String className) throws OPCodingException {
		Class cls = null;
		try {
			if (pClassLoader != null) {
				cls = pClassLoader.loadClass(className);
			} else {
				cls = Class.forName(className);
			}
		} catch (ClassNotFoundException e) {
			creationException(e.toString(), className);
		} catch (NoSuchMethodError e) {
			creationException(e.toString(), className);
		}
		return cls;
	}

	private void creationException(String baseException, String className)
			throws OPCodingException {
		throw new OPCodingException(baseException + ".  Class " + className
				+ " must be public and define a constructor taking no arguments.");
	}

	/**
	 * With useSerialization on, it reads a single Java-serialized object and ignores root,
	 * opRepInfos, checkSum and debug; an object that is not OPCodable makes the cast throw
	 * ClassCastException. Otherwise it records the arguments in fields and builds an
	 * OPDeserializer that is given this object. It then fills the given root in place and returns
	 * that same instance.
	 */
	public OPCodable unarchiveRootObject(OPCodable root, InputStream istream,
			Vector opRepInfos, long checkSum, boolean debug)
			throws OPCodingException {
		if (useSerialization) {
			try {
				ObjectInputStream in = new ObjectInputStream(istream);
				OPCodable o = (OPCodable) in.readObject();
				// Closing the ObjectInputStream also closes the caller's istream.
				in.close();
				return o;
			} catch (IOException ioe) {
				throw new OPCodingException("Caused by " + ioe);
			} catch (ClassNotFoundException e) {
				throw new OPCodingException("Caused by " + e);
			}
		} else {
			_fRoot = root;
			_fIstream = istream;
			_fOPRepInfos = opRepInfos;
			_fDebug = debug;
			// The rep infos are wrapped in OPRepPacks here, and the deserializer also receives the
			// expected checksum and the class map.
			_fOPDeserializer = new OPDeserializer(istream, this, checkSum,
					new OPRepPacks(_fOPRepInfos, true), pClassMap);
			try {
				_fOPDeserializer.readObject(root);
				return root;
			} catch (Exception ex) {
				ex.printStackTrace();
				// An OPCodingException passes through unchanged; any other exception is rewrapped,
				// carrying only its message.
				if (ex instanceof OPCodingException)
					throw (OPCodingException) ex;
				else {
					printStackTrace(ex);
					throw new OPCodingException(ex.getMessage());
				}
			}
		}
	}

	/**
	 * Delegates to the deserializer. Before a non-serialization unarchiveRootObject call,
	 * _fOPDeserializer is null and this throws NullPointerException; the same holds for the two
	 * count getters below.
	 */
	public long getChecksum() {
		return _fOPDeserializer.getChecksum();
	}

	public long getLFCheckcount() {
		return _fOPDeserializer.getLFCheckcount();
	}

	public long getCRCheckcount() {
		return _fOPDeserializer.getCRCheckcount();
	}

	/**
	 * Only the exact string "true" yields true; "TRUE", "1", an empty string or null all give
	 * false.
	 */
	public boolean decodeBoolean(String key) throws OPCodingException {
		String ss = null;
		boolean bb;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		if ("true".equals(ss)) {
			bb = true;
		} else {
			bb = false;
		}
		return bb;
	}

	public boolean[] decodeBooleanArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		// Each element follows the same rule, so {"true","True"} becomes {true,false}.
		boolean[] bb = new boolean[ss.length];
		for (int i = 0; i < ss.length; i++) {
			if ("true".equals(ss[i])) {
				bb[i] = true;
			} else {
				bb[i] = false;
			}
		}
		return bb;
	}

	public char decodeChar(String key) throws OPCodingException {
		String ss = null;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		// Takes the first character only, so "xy" decodes as 'x'; an empty string throws
		// StringIndexOutOfBoundsException from charAt.
		return ss.charAt(0);

	}

	public char[] decodeCharArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		char[] cc = new char[ss.length];
		for (int i = 0; i < ss.length; i++) {
			cc[i] = ss[i].charAt(0);
		}
		return cc;
	}

	public byte decodeByte(String key) throws OPCodingException {
		String ss = null;
		byte bb = 0;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		// Byte.parseByte accepts -128 to 127, so "300" or null raises NumberFormatException, which
		// is rethrown as OPCodingException with its message.
		try {
			bb = Byte.parseByte(ss);
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return bb;
	}

	public byte[] decodeByteArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		byte[] bb = new byte[ss.length];
		// One bad element fails the whole array, and no partial result is returned.
		try {
			for (int i = 0; i < ss.length; i++) {
				bb[i] = Byte.parseByte(ss[i]);
			}
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return bb;
	}

	public short decodeShort(String key) throws OPCodingException {
		String ss = null;
		short sh = 0;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		try {
			sh = Short.parseShort(ss);
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return sh;
	}

	public short[] decodeShortArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		short[] sh = new short[ss.length];
		try {
			for (int i = 0; i < ss.length; i++) {
				sh[i] = Short.parseShort(ss[i]);
			}
		} catch (NumberFormatException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		return sh;
	}

	public int decodeInt(String key) throws OPCodingException {
		String ss = null;
		int ii = 0;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		try {
			// Parses in base ten, so "42" gives 42, while "4.2" fails and becomes
			// OPCodingException.
			ii = Integer.parseInt(ss);
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ii;
	}

	public int[] decodeIntArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		int[] ii = new int[ss.length];
		try {
			for (int i = 0; i < ss.length; i++) {
				ii[i] = Integer.parseInt(ss[i]);
			}
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ii;
	}

	public long decodeLong(String key) throws OPCodingException {
		String ss = null;
		long ll = 0l;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		try {
			// Long.parseLong does not accept a trailing L, so "5L" fails and is rewrapped.
			ll = Long.parseLong(ss);
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ll;
	}

	public long[] decodeLongArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		long[] ll = new long[ss.length];
		try {
			for (int i = 0; i < ss.length; i++) {
				ll[i] = Long.parseLong(ss[i]);
			}
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ll;
	}

	public float decodeFloat(String key) throws OPCodingException {
		String ss = null;
		float ff = 0.0f;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		try {
			// Float.valueOf accepts forms such as "1.5", "1e3" and "NaN"; text it cannot parse is
			// rewrapped as OPCodingException.
			ff = Float.valueOf(ss).floatValue();
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ff;
	}

	public float[] decodeFloatArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		float[] ff = new float[ss.length];
		try {
			for (int i = 0; i < ss.length; i++) {
				ff[i] = Float.valueOf(ss[i]).floatValue();
			}
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return ff;
	}

	public double decodeDouble(String key) throws OPCodingException {
		String ss = null;
		double dd = 0.0;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		try {
			// Same parsing as decodeFloat at double precision, so "0.1" keeps more digits than the
			// float decoder would.
			dd = Double.valueOf(ss).doubleValue();
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return dd;
	}

	public double[] decodeDoubleArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		double[] dd = new double[ss.length];
		try {
			for (int i = 0; i < ss.length; i++) {
				dd[i] = Double.valueOf(ss[i]).doubleValue();
			}
		} catch (NumberFormatException ex) {
			throw new OPCodingException(ex.getMessage());
		}
		return dd;
	}

	/**
	 * Unlike the other decoders, an IO failure here is printed whether or not debug is on. The
	 * string is returned exactly as the deserializer produced it.
	 */
	public String decodeString(String key) throws OPCodingException {
		String ss = null;
		try {
			ss = _fOPDeserializer.deserializeString(key);
		} catch (IOException ex) {
			println(ex.getMessage());
			printStackTrace(ex);
			throw new OPCodingException(ex.getMessage());
		}
		return ss;
	}

	public String[] decodeStringArray(String key) throws OPCodingException {
		String[] ss = null;
		try {
			ss = _fOPDeserializer.deserializePrimitiveArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		// Returned as the deserializer produced it, with no per-element conversion.
		return ss;
	}

	/**
	 * Both object decoders leave building the value to the deserializer and only rewrap IO
	 * failures.
	 */
	public Object decodeObject(String key) throws OPCodingException {
		Object oo = null;
		try {
			oo = _fOPDeserializer.deserializeObject(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		return oo;
	}

	public Object[] decodeObjectArray(String key) throws OPCodingException {
		Object[] oo = null;
		try {
			oo = _fOPDeserializer.deserializeObjectArray(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		return oo;
	}

	/**
	 * Reads a representation value by key through the deserializer; IO failures become
	 * OPCodingException, as in the other decoders.
	 */
	public Object decodeRepresentation(String key) throws OPCodingException {
		Object oo = null;
		try {
			oo = _fOPDeserializer.deserializeRepresentation(key);
		} catch (IOException ex) {
			if (_fDebug) {
				println(ex.getMessage());
				printStackTrace(ex);
			}
			throw new OPCodingException(ex.getMessage());
		}
		return oo;
	}

	/**
	 * Lowers the depth before printing, so the closing brace lines up with its opening line: after
	 * starts for A and then B, ending B prints "  } B" at depth one.
	 */
	public void notifyDecodeEnd(Class c) {
		if (!_fDebug)
			return;

		indent--;
		for (int i = 0; i < indent; i++) {
			System.out.print("  ");
		}

		String n = c.getName();
		// Keeps the text after the last dot, so "a.b.C" gives "C". A name with no dot stays whole,
		// because lastIndexOf returns -1.
		n = n.substring(n.lastIndexOf(".") + 1);
		System.out.println("} " + n);
	}

	/**
	 * Prints at the current depth and then raises it, so each nested start is indented two more
	 * spaces.
	 */
	public void notifyDecodeStart(Class c) {
		if (!_fDebug)
			return;

		for (int i = 0; i < indent; i++) {
			System.out.print("  ");
		}

		indent++;

		String n = c.getName();
		n = n.substring(n.lastIndexOf(".") + 1);
		System.out.println(n + " {");
	}

	/**
	 * Prints s at the current trace depth, but only when debug is on.
	 */
	public void println(Class c, String s) {
		if (!_fDebug)
			return;

		for (int i = 0; i < indent; i++) {
			System.out.print("  ");
		}

		System.out.println(s);
	}

}
