package dravezo.zen.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import dravezo.zen.exception.OPCodingException;

/**
 * Writes a graph of OPCodable objects through an OPSerializer; the writing twin of
 * OPUnarchiver, and every encode method writes what the matching decode method reads.
 */
public class OPArchiver implements OPEncoder {
	public boolean useClassNameFlag = true;
	protected boolean booleFlag = true; // new encoding
	protected OPSerializer _fOPSerializer;
	protected boolean _fDebug = false;
	/**
	 * Nesting depth of the debug trace; notifyEncodeStart raises it and notifyEncodeEnd lowers it.
	 */
	private int indent = 0;
	/** When set, each element starts on a new line indented by _fTab tabs. */
	boolean _fFormatted = false;
	int _fTab = 0;

	public OPArchiver() {
	}

	public boolean getNewBooleEncodingFlag() {
		return booleFlag;
	}

	/**
	 * Writes the line break and tabs straight to the stream: the reader skips them and they are
	 * not part of the checksum.
	 */
	void format() throws IOException {
		if (!_fFormatted)
			return;
		_fOPSerializer._fOStream.write('\n');
		for (int i = 0; i < _fTab; i++) {
			_fOPSerializer._fOStream.write('\t');
		}
	}

	/**
	 * Writes root and everything it refers to. The checksum starts at checkSum (the header's);
	 * the stream is flushed but not closed, so the caller can write the trailer.
	 */
	public void archiveRootObject(OPCodable root, OutputStream ostream,
			Vector opRepInfos, long checkSum, boolean debug)
			throws OPCodingException, IOException {
		_fDebug = debug;
		// A new serializer for each root; OUTGOING selects the writing direction of the rep packs.
		_fOPSerializer = new OPSerializer(ostream, this, new OPRepPacks(
				opRepInfos, OPRepPacks.OUTGOING));
		// Set before anything is written, so the body's characters add to the header's sum.
		_fOPSerializer._fCheckSum = checkSum;
		_fOPSerializer.writeObject(root);
		// Flushed but not closed, because the caller still owns ostream.
		_fOPSerializer.flush();
	}

	/** The header checksum plus every character of the body written so far. */
	public long getCheckSum() {
		// 0 before the first archiveRootObject.
		return (_fOPSerializer == null) ? 0 : _fOPSerializer._fCheckSum;
	}

	/** key=value; for a value, a bare null code for null. */
	public void encodeString(String key, String value) throws OPCodingException {
		try {
			if (value == null) {
				// No key is written for null, so only the null code appears at that place.
				_fOPSerializer.serializeNull();
			} else {
				_fOPSerializer.serializeAsciiString(key);
				_fOPSerializer.writeOutput('=');
				_fOPSerializer.serializeString(value);
				_fOPSerializer.writeOutput(';');
			}
		} catch (IOException ex) {
			ioException(ex);
		}
	}

	/** key[v,v,...] holding the elements from offset to end-1; null is written as empty. */
	private void encodeArray(String key, Object array, int offset, int end)
			throws OPCodingException {
		try {
			_fOPSerializer.serializeAsciiString(key);
			_fOPSerializer.writeOutput('[');
			// A null array still writes key[], which is the same as an empty range.
			if (array != null) {
				for (int i = offset; i < end; i++) {
					Object o = java.lang.reflect.Array.get(array, i);
					_fOPSerializer.serializeString(o == null ? null : String.valueOf(o));
					// Commas go only between elements: [a,b,c]; when offset >= end, the output is
					// key[].
					if (i < end - 1) {
						_fOPSerializer.writeOutput(',');
					}
				}
			}
			_fOPSerializer.writeOutput(']');
		} catch (IOException ex) {
			ioException(ex);
		}
	}

	public void encodeBoolean(String key, boolean value) throws OPCodingException {
		// Booleans are written as the strings true and false.
		encodeString(key, String.valueOf(value));
	}

	public void encodeBooleanArray(String key, boolean[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeChar(String key, char value) throws OPCodingException {
		encodeString(key, String.valueOf(value));
	}

	public void encodeCharArray(String key, char[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeByte(String key, byte value) throws OPCodingException {
		encodeString(key, Byte.toString(value));
	}

	public void encodeByteArray(String key, byte[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeShort(String key, short value) throws OPCodingException {
		encodeString(key, Short.toString(value));
	}

	public void encodeShortArray(String key, short[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeInt(String key, int value) throws OPCodingException {
		encodeString(key, Integer.toString(value));
	}

	public void encodeIntArray(String key, int[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeLong(String key, long value) throws OPCodingException {
		encodeString(key, Long.toString(value));
	}

	public void encodeLongArray(String key, long[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeFloat(String key, float value) throws OPCodingException {
		encodeString(key, Float.toString(value));
	}

	public void encodeFloatArray(String key, float[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeDouble(String key, double value) throws OPCodingException {
		encodeString(key, Double.toString(value));
	}

	public void encodeDoubleArray(String key, double[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeStringArray(String key, String[] value, int offset, int end)
			throws OPCodingException {
		encodeArray(key, value, offset, end);
	}

	public void encodeObject(String key, Object value) throws OPCodingException {
		try {
			_fOPSerializer.writeRepresentation(key, value);
		} catch (IOException ex) {
			ioException(ex);
		}
	}

	/** key:N[...]; null is written as an empty array, which is what decodeObjectArray reads. */
	public void encodeObjectArray(String key, Object[] value, int offset, int end)
			throws OPCodingException {
		try {
			_fOPSerializer.serializeAsciiString(key);
			if (value == null) {
				// Null becomes an empty array with bounds 0 to 0, so offset and end are ignored.
				_fOPSerializer.writeObjectArray(new Object[0], 0, 0);
			} else {
				_fOPSerializer.writeObjectArray(value, offset, end);
			}
		} catch (IOException ex) {
			ioException(ex);
		}
	}

	private void ioException(IOException ex) throws OPCodingException {
		if (_fDebug) {
			ex.printStackTrace();
		}
		// Rethrown as an OPCodingException that carries the message, so callers handle one
		// exception type.
		throw new OPCodingException(ex.getMessage());
	}

	public void notifyEncodeStart(Class c) {
		// Simple class name: "a.b.Foo" gives "Foo"; with no package, lastIndexOf is -1 and the
		// whole name is kept.
		println(c, c.getName().substring(c.getName().lastIndexOf(".") + 1) + " {");
		indent++;
	}

	public void notifyEncodeEnd(Class c) {
		// Lowered before printing, so the closing brace lines up with its opening line.
		indent--;
		println(c, "} " + c.getName().substring(c.getName().lastIndexOf(".") + 1));
	}

	public void println(Class c, String s) {
		if (_fDebug) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < indent; i++)
				sb.append("  ");
			System.out.println(sb.append(s));
		}
	}

}
