package dravezo.zen.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import dravezo.zen.exception.OPDeserializationException;

/**
 * Splits the archive text that OPSerializer writes into tokens for OPDeserializer, and keeps a
 * running checksum of the bytes of every token read.
 *
 * Token codes: 1 word or quoted string, 2 '[', 3 ']', 4 '(', 5 ')', 6 '{', 7 '}', 8 '=', 9 ';',
 * 10 ',', 11 '@', 12 '&', 13 ':', and -1 at the end of the stream.
 */
public class OPTokenGenerator {
	/**
	 * A token's code is its index here plus 2: '[' at index 0 gives 2, ':' at index 11 gives 13.
	 * Reordering this string changes every code.
	 */
	private static final String PUNCTUATION = "[](){}=;,@&:";

	/** Starts at the header's checksum; every byte of a token is added, blanks are not. */
	long _fChecksum;
	/** Line feeds and carriage returns are counted apart, not added to the checksum. */
	long _fLFCheckcount = 0;
	long _fCRCheckcount = 0;

	private InputStream _fIn;
	/**
	 * A word ends only when the byte after it has been read; that byte is kept here and used first
	 * by the next read.
	 */
	private int _fNextByte = -1; // a byte read but not yet used, or -1
	private int _fLine = 1;
	/** Tokens scanned by a peek or given back by pushToken, the next one last. */
	private Vector<Object[]> _fPending = new Vector<Object[]>();
	/** The last token returned by nextToken: code, bytes, line. */
	private Object[] _fLast;

	public OPTokenGenerator(InputStream in, long checkSum) {
		_fIn = in;
		_fChecksum = checkSum;
	}

	public boolean hasMoreTokens() throws IOException, OPDeserializationException {
		return peekNextToken() != -1;
	}

	public int peekNextToken() throws IOException, OPDeserializationException {
		if (_fPending.isEmpty()) {
			_fPending.addElement(scanToken());
		}
		// The peeked token stays pending, so the next nextToken returns it without scanning again,
		// and its bytes are counted only once.
		return ((Integer) _fPending.lastElement()[0]).intValue();
	}

	public int nextToken() throws IOException, OPDeserializationException {
		if (_fPending.isEmpty()) {
			_fLast = scanToken();
		} else {
			// Pending tokens form a stack: the one added last is returned first.
			_fLast = _fPending.remove(_fPending.size() - 1);
		}
		return ((Integer) _fLast[0]).intValue();
	}

	/** Gives back the last token returned by nextToken, so it is returned again. */
	public void pushToken() {
		// Only the token last returned can be given back once; a second call does nothing until
		// nextToken runs again.
		if (_fLast != null) {
			_fPending.addElement(_fLast);
			_fLast = null;
		}
	}

	/** The bytes of the token scanned last: a peeked one if any, else the one last returned. */
	public byte[] bytesForLastToken() {
		Object[] t = lastToken();
		return (t == null) ? null : (byte[]) t[1];
	}

	public int lineForLastToken() {
		Object[] t = lastToken();
		return (t == null) ? _fLine : ((Integer) t[2]).intValue();
	}

	public String dumpCurrentState() {
		Object[] t = lastToken();
		if (t == null)
			return "at line " + _fLine + ", no token read";
		return "at line " + t[2] + ", token " + t[0] + " '"
				+ new String((byte[]) t[1]) + "'";
	}

	private Object[] lastToken() {
		return _fPending.isEmpty() ? _fLast : _fPending.lastElement();
	}

	private int read() throws IOException {
		int b = _fNextByte;
		if (b != -1) {
			_fNextByte = -1;
			return b;
		}
		return _fIn.read();
	}

	/** Adds a byte of a token to the checksum; line ends are only counted. */
	private void count(int b, ByteArrayOutputStream bytes) {
		if (b == '\r') {
			_fCRCheckcount++;
		} else if (b == '\n') {
			_fLFCheckcount++;
			_fLine++;
		} else {
			// Only the low 8 bits are added. Line ends inside a quoted string are also only
			// counted.
			_fChecksum += b & 0xFF;
		}
		if (bytes != null) {
			bytes.write(b);
		}
	}

	private Object[] scanToken() throws IOException, OPDeserializationException {
		int b = read();
		// Blanks between tokens do not change the checksum, but line ends still add to the line
		// counters and the line number.
		while (b == ' ' || b == '\t' || b == '\r' || b == '\n') {
			if (b == '\r' || b == '\n') {
				count(b, null);
			}
			b = read();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int code;
		// Taken after the blanks, so a token reports the line it starts on, even a string that
		// spans lines.
		int line = _fLine;
		if (b == -1) {
			code = -1;
		} else if (PUNCTUATION.indexOf(b) != -1) {
			code = PUNCTUATION.indexOf(b) + 2;
			count(b, bytes);
		} else if (b == '\"') {
			code = 1;
			count(b, bytes);
			do {
				b = read();
				if (b == -1) {
					throw new OPDeserializationException("Unterminated string at line " + line, line);
				}
				count(b, bytes);
				// The byte after a backslash is taken as is; b is set to 0 so an escaped quote
				// does not end the string: "a\"b" stays one token.
				if (b == '\\') {
					b = read();
					if (b == -1) {
						throw new OPDeserializationException("Unterminated string at line " + line, line);
					}
					count(b, bytes);
					b = 0;
				}
			} while (b != '\"');
		} else {
			code = 1;
			while (b != -1 && b != ' ' && b != '\t' && b != '\r' && b != '\n' && b != '\"'
					&& PUNCTUATION.indexOf(b) == -1) {
				count(b, bytes);
				b = read();
			}
			// A word ended by a quote or punctuation leaves that byte to start the next token.
			_fNextByte = b; // the byte that ends the word belongs to what follows
		}
		return new Object[] { Integer.valueOf(code), bytes.toByteArray(), Integer.valueOf(line) };
	}
}
