package dravezo.zen.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import dravezo.zen.exception.OPCodingException;

/**
 *  Writes Java objects to an output stream in the archive text format.
 *
 *  <P>
 *  Classes which implement the {@link OPCodable} interface can be captured and written to
 *  an outputstream with the {@link #writeObject} method.
 */

public class OPSerializer {
	private static boolean unsafeChars[];
	/**
	 * Strings longer than this are always quoted, whatever they contain.
	 */
	private static int SMALL_STRING_LIMIT = 40;

	/*
	 * Marks the ASCII characters that force a string to be quoted: all control
	 * characters, space, and the punctuation used by the archive syntax or
	 * otherwise treated as special. Used in stringRequiresQuotes.
	 */

	static {
		// The table covers only codes 0 to 0x7e. Callers must reject 0x7f and above before
		// indexing it.
		unsafeChars = new boolean[0x7f];

		for (int i = 0x0; i < 0x20; i++) {
			unsafeChars[i] = true;
		}

		unsafeChars[0x20] = true; // space
		unsafeChars[0x22] = true; // "
		unsafeChars[0x5b] = true; // [
		unsafeChars[0x5d] = true; // ]
		unsafeChars[0x2c] = true; // ,
		unsafeChars[0x28] = true; // (
		unsafeChars[0x29] = true; //)
		unsafeChars[0x7b] = true; // {
		unsafeChars[0x7d] = true; // }
		unsafeChars[0x3d] = true; // =
		unsafeChars[0x3b] = true; // ;

		unsafeChars[0x2f] = true; // /
		unsafeChars[0x40] = true; // @
		unsafeChars[0x21] = true; // !

		unsafeChars[0x23] = true; // #
		unsafeChars[0x24] = true; // $
		unsafeChars[0x25] = true; // %
		unsafeChars[0x26] = true; // &
		unsafeChars[0x27] = true; // '

		unsafeChars[0x3a] = true; // :
		unsafeChars[0x3c] = true; // <
		unsafeChars[0x3e] = true; // >
		unsafeChars[0x3f] = true; // ?

		unsafeChars[0x5c] = true; // backslash
		unsafeChars[0x5e] = true; // ^
		unsafeChars[0x60] = true; // `

		unsafeChars[0x7c] = true; // |
		unsafeChars[0x7e] = true; // ~

	}

	/** The checksum is a running sum of all character codes so far written to
	 *  the output stream.
	 */
	protected long _fCheckSum = 0;
	/** The output stream to which archived information is written */
	protected OutputStream _fOStream;
	private OPClassInfoOb _fClassInfo;
	private OPArchiver _fOPArchiver;
	private OPClassInfoStack _fStack;
	private OPRepPacks _fOPRepPacks;
	private Vector /* of Object */ _fObjectMap;
	private int _fID;

	public OPSerializer(OutputStream ostream, OPArchiver opArchiver, OPRepPacks opRepPacks) {
		_fOStream = ostream;
		_fOPArchiver = opArchiver;
		_fStack = new OPClassInfoStack();
		_fOPRepPacks = opRepPacks;
		_fObjectMap = new Vector(300);
		_fID = 0;
	}

	/** Writes a single byte to the output stream and adds it to the checksum.
	 */
	final void writeOutput(int ch) throws IOException {
		try {
			// The checksum adds the full value passed in, while OutputStream.write keeps only its
			// low eight bits.
			_fCheckSum += ch;
		} catch (Throwable thr) {
		}
		_fOStream.write(ch);
	}

	private final void serializeArray(Object[] array) throws IOException, OPCodingException {
		serializeArray(array, 0, array.length);
	}

	private final void serializeArray(Object[] array, int offset, int length) throws IOException, OPCodingException {
		Object anObject;

		// first see if we've written this out before
		int id = _fObjectMap.indexOf(array);
		if (id != -1) {
			this.serializeAsciiString("&" + id + ";");
			return;
		}

		// new array, so write it out.
		_fID++; // starts at 0
		_fObjectMap.addElement(array);
		// The ':' header always carries array.length, whatever offset and length select.
		serializeAsciiString(":" + array.length);

		writeOutput('[');

		// length is an end index, not a count, so elements offset to length-1 are written.
		for (int i = offset, sz = length; i < sz; i++) {
			anObject = array[i];
			_fOPArchiver.format();
			if (anObject instanceof String) {
				serializeString((String) anObject);
			} else {
				if (_fOPArchiver._fFormatted) {
					_fOPArchiver._fTab++;
				}
				if (anObject instanceof OPCodable) {
					String className = anObject.getClass().getName();
					if (_fOPArchiver.useClassNameFlag) {
						serializeAsciiString(className);
					} else {
						// _fClassInfo is set only inside serializeObject, so this lookup needs an
						// enclosing object being encoded. keyNotFound throws, so a null key is
						// never written.
						String key = _fClassInfo.getFieldName(className);
						if (key == null) {
							keyNotFound(className);
						}
						serializeAsciiString(key);
					}

				} else {
					// Non-OPCodable elements, null included, get no type key;
					// serializeObjectInternal still picks their encoding by type.
					System.out.println("OPSerializer: WARNING! " + anObject
							+ " is not an OPCodable and will be written as a string.");
				}
				serializeObjectInternal(anObject);
				if (_fOPArchiver._fFormatted) {
					_fOPArchiver._fTab--;
				}
			}
			if (i < sz - 1) {
				writeOutput(',');
			}
		}
		writeOutput(']');
	}

	private final void serializeVector(Vector vec) throws IOException, OPCodingException {
		Object anObject;

		// first see if we've written this out before
		int id = _fObjectMap.indexOf(vec);
		// Vector.indexOf compares by equals, so an equal but distinct vector would match. This
		// loop moves on to the same instance.
		while (id >= 0 && _fObjectMap.get(id) != vec) {
			id = _fObjectMap.indexOf(vec, id + 1);
		}
		if (id != -1) {
			this.serializeAsciiString("&" + id + ";");
			return;
		}
		// new vector, so write it out.
		_fID++; // starts at 0
		_fObjectMap.addElement(vec);

		writeOutput('(');

		for (int i = 0, sz = vec.size(); i < sz; i++) {
			anObject = vec.elementAt(i);
			_fOPArchiver.format();
			if (anObject instanceof String) {
				// Unlike array elements, strings in a vector are written as s=value; so they carry
				// a type marker.
				writeOutput('s');
				writeOutput('=');
				serializeString((String) anObject);
				writeOutput(';');
			} else {
				if (_fOPArchiver._fFormatted) {
					_fOPArchiver._fTab++;
				}
				if (anObject != null) {
					if (_fOPArchiver.useClassNameFlag) {
						serializeAsciiString(anObject.getClass().getName());
					} else {
						String className = anObject.getClass().getName();
						String key = _fClassInfo.getFieldName(className);
						if (key == null) {
							keyNotFound(className);
						}
						serializeAsciiString(key);
					}
				}
				serializeObjectInternal(anObject);
				if (_fOPArchiver._fFormatted) {
					_fOPArchiver._fTab--;
				}
			}
			if (i < sz - 1) {
				writeOutput(',');
			}
		}
		writeOutput(')');
	}

	private final void serializeObject(OPCodable anObject) throws IOException, OPCodingException {

		// first see if we've written this out before
		int id = _fObjectMap.indexOf(anObject);
		while (id >= 0 && anObject != _fObjectMap.get(id)) {
			id = _fObjectMap.indexOf(anObject, id + 1);
		}
		if (id != -1) {
			this.serializeAsciiString("&" + id + ";");
			return;
		}

		// new object, so write it out.
		_fID++; // start ID at 0
		_fObjectMap.addElement(anObject);

		try {
			// The enclosing object's class info is saved so op_encode of this object sees its own,
			// and is restored once its body is closed.
			_fStack.push(_fClassInfo);
			String className = anObject.getClass().getName();
			_fClassInfo = new OPClassInfoOb(className);
			_fClassInfo.useClassNameFlag = _fOPArchiver.useClassNameFlag;
			anObject.op_describeClassInfo(_fClassInfo);
			if (_fOPArchiver.useClassNameFlag) {
				serializeAsciiString('=' + className);
			} else {
				// Without a mapping in the packs no "=name" header is written, and the body
				// follows directly.
				className = _fOPRepPacks.get(className);
				if (className != null) {
					serializeAsciiString('=' + className);
				}
			}
			writeOutput('{');
			anObject.op_encode(_fOPArchiver);
			writeOutput('}');
			_fClassInfo = (OPClassInfoOb) _fStack.pop();
		} catch (OPCodingException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/** A string must be quoted if it contains a character at or above 0x7f
	 *  (del) or one of the characters marked in unsafeChars.
	 */

	final boolean stringRequiresQuotes(String str) {
		char ch;
		int sz = str.length();
		for (int i = 0; i < sz; i++) {
			ch = str.charAt(i);
			// This must come before the table lookup, which only has entries below 0x7f.
			if (ch >= 0x7f) {
				return true;
			}
			if (unsafeChars[ch]) {
				return true;
			}
		}

		return false;
	}

	private final boolean stringRequiresQuotes(char[] s) {
		for (int i = 0, sz = s.length; i < sz; i++) {
			char ch = s[i];
			if (ch >= 0x7f) {
				return true;
			}
			if (unsafeChars[ch]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Maps one nibble to an upper-case hex digit: 11 gives 'B'.
	 */
	private final int fourBitToAscii(int ch) {
		if (ch < 10) {
			return 0x30 + ch;
		} else {
			return 'A' + (ch - 10);
		}
	}

	/** If the string is null, writes a null code to the stream, otherwise
	 *  it determines if the string requires quoting. Strings longer than eight
	 *  characters are copied into a char array before being written.
	 */
	void serializeString(String str) throws IOException, OPCodingException {
		boolean usingQuote;
		boolean useArray;
		char[] chars = null;

		// take care of null first to eliminate null keys
		if (null == str) {
			serializeNull();
			return;
		}

		String aString;
		int length;

		aString = str;

		if (aString != null && (length = aString.length()) != 0) {

			// Strings up to eight characters are read with charAt; longer ones are copied to a
			// char array first.
			if (length <= 8) {
				useArray = false;
			} else {
				useArray = true;
				chars = str.toCharArray();
			}

			// Long strings are always quoted; shorter ones only when they
			// contain characters that require quoting.

			if (length > SMALL_STRING_LIMIT) {
				usingQuote = true;
			} else if (useArray) {
				usingQuote = stringRequiresQuotes(chars);
			} else {
				usingQuote = stringRequiresQuotes(aString);
			}

			if (usingQuote) {
				writeOutput('\"');
			}

			for (int i = 0; i < length; i++) {
				char anItem;
				if (useArray) {
					anItem = chars[i];
				} else {
					anItem = aString.charAt(i);
				}
				if (anItem < 0xff) {
					switch (anItem) {
					case '\t':
						writeOutput('\\');
						writeOutput('t');
						break;
					case '\r':
						writeOutput('\\');
						writeOutput('r');
						break;
					case '\n':
						writeOutput('\\');
						writeOutput('n');
						break;
					// Space and the marks written raw below are all in unsafeChars, so any string
					// holding them is already quoted.
					case ' ':
						writeOutput(anItem);
						break;
					case '!':
						writeOutput(anItem);
						break;
					case '\"':
						writeOutput('\\');
						writeOutput('\"');
						break;
					case 0x27: // \'
						writeOutput(anItem);
						break;
					case '\\':
						writeOutput('\\');
						writeOutput('\\');
						break;
					case '#':
						writeOutput(anItem);
						break;
					case '$':
						writeOutput(anItem);
						break;
					case '%':
						writeOutput(anItem);
						break;
					case '&':
						writeOutput(anItem);
						break;
					default:
						// Control characters, DEL and 0x80 to 0xfe become a backslash and three
						// octal digits: 0xe9 (233 = 3*64 + 5*8 + 1) gives \351.
						if (anItem < 0x21 || anItem > 0x7e) {
							// escape and octal encode
							writeOutput('\\');
							writeOutput('0' + (anItem >> 6));
							writeOutput('0' + ((anItem >> 3) & 7));
							writeOutput('0' + (anItem & 7));
							break;
						} else {
							// between 33 and 126, and not in the standard list
							writeOutput(anItem);
							break;
						}
					}
				} else {
					// write out hex encoded
					writeOutput('\\');
					writeOutput('u');
					writeOutput(fourBitToAscii(anItem >> 12));
					writeOutput(fourBitToAscii((anItem >> 8) & 0x0f));
					writeOutput(fourBitToAscii((anItem >> 4) & 0x0f));
					writeOutput(fourBitToAscii(anItem & 0x0f));
				}
			}

			if (useArray) {
				chars = null; // help the system gc a bit.
			}
			if (usingQuote) {
				writeOutput('\"');
			}
		} else {
			// An empty string is written as "" so it differs from null, which serializeNull writes
			// as '@'.
			writeOutput('\"');
			writeOutput('\"');
		}
	}

	/** Much simpler version of serialization that doesn't bother to check for
	 *  special characters as in {@link #serializeString}.
	 */
	void serializeAsciiString(String str) throws IOException {
		boolean useArray;
		char[] chars = null;
		String aString;
		int length;

		aString = str;

		// Null or empty input writes nothing. Nothing is escaped or quoted here, so the text must
		// already be valid unquoted archive syntax.
		if (aString != null && (length = aString.length()) != 0) {

			if (length <= 8) {
				useArray = false;
			} else {
				useArray = true;
				chars = str.toCharArray();
			}

			for (int i = 0; i < length; i++) {
				char anItem; 
				if (useArray) {
					anItem = chars[i];
				} else {
					anItem = aString.charAt(i);
				}
				writeOutput(anItem);
			}
		}
	}

	final void serializeNull() throws IOException, OPCodingException {
		// '@' is in unsafeChars, so a string "@" is always quoted and cannot be read back as null.
		writeOutput('@');
	}

	private final void serializeObjectInternal(Object anObject) throws IOException, OPCodingException {
		if (anObject instanceof String) {
			serializeString((String) anObject);
		} else if (anObject instanceof Object[]) {
			serializeArray((Object[]) anObject);
		} else if (anObject instanceof Vector) {
			serializeVector((Vector) anObject);
		} else if (anObject instanceof OPCodable) {
			serializeObject((OPCodable) anObject);
		} else {
			if (anObject == null) {
				serializeNull();
			} else {
				// Other types are written as their toString text, so they come back as strings.
				serializeString(anObject.toString());
			}
		}
	}

	/** Flushes the outputstream to which this {@link OPSerializer} was constructed */
	public void flush() throws IOException {
		_fOStream.flush();
	}

	/** Called from the implementations of the
	 *  {@link OPCodable#op_encode} method, for each of the instance
	 *  fields which are OPCodable instances. This calls
	 *  this class's internal method {@link #serializeObjectInternal}
	 *  to write the object's representation to the outputstream. 
	 *
	 *  @param value An object which is OPCodable, or is one of
	 *  a string, array, or vector implemented by the archiving code.
	 */
	public void writeObject(Object value) throws IOException, OPCodingException {
		serializeObjectInternal(value);
	}

	/** Called from the implementations of the
	 *  {@link OPCodable#op_encode} method, for each of the instance
	 *  fields which are arrays of OPCodable instances. No checking is
	 *  performed to ensure that objects in the array are actually OPCodable.
	 *
	 *  @param value An object which is OPCodable, or is one of
	 *  a string, array, or vector implemented by the archiving code.
	 *  @param offset Portion of the array to be serialized starts
	 *  at this element.
	 *	@param length Index of the element at which serialization stops.
	 */
	public void writeObjectArray(Object[] value, int offset, int length) throws IOException, OPCodingException {
		serializeArray(value, offset, length);
	}

	/** Called from the implementations of the
	 *  {@link OPCodable#op_encode} method, for each of the instance
	 *  fields which are included in the class info and are not
	 *  OPCodable instances. This writes the key of the field,
	 *  followed by the value of the object, using this class's internal method
	 *  to write an object representation to the outputstream.
	 *
	 *  @param key String name of the instance variable field in the object implementing
	 *  this method.
	 *
	 *  @param value An object which is OPCodable, or is one of a string, array, or
	 *  vector implemented by the archiving code.
	 */
	public void writeRepresentation(String key, Object value) throws IOException, OPCodingException {
		serializeAsciiString(key);
		serializeObjectInternal(value);
	}

	private void keyNotFound(String cname) throws OPCodingException {
		throw new OPCodingException("Key not declared in op_defineClassInfo for class '" + cname
				+ "'\n" + " classinfo follows:\n" + _fClassInfo);
	}

}
