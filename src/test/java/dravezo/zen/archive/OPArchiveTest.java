/*
 * Writes objects to in-memory byte arrays and reads them back, checking shared references, null
 * and escaped values, the older array format, a failing stream and a missing field. write() and
 * read() both set their format flags from a classNames argument. A test must pass the same value
 * to both, or the bytes are not read as they were written. Fields encodes and decodes its four
 * fields under matching one-letter names.
 */
package dravezo.zen.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.junit.Test;

import dravezo.boole.entities.BooleExpressionData;
import dravezo.boole.entities.TruthColumnData;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;
import dravezo.zen.repdriver.ProofInfo;

/**
 * Save and open through OPArchiver / OPSerializer and OPUnarchiver / OPDeserializer, in the
 * class name format the applications write and in the format before 3.0 that they still read.
 */
public class OPArchiveTest {

	private static byte[] write(OPCodable root) throws Exception {
		return write(root, true);
	}

	/** classNames false: the format before 3.0, with the old column encoding. */
	private static byte[] write(OPCodable root, boolean classNames) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OPArchiver archiver = new OPArchiver();
		// Class names and the newer column encoding are switched together; read() turns on the
		// same pair when unarchiving.
		archiver.useClassNameFlag = classNames;
		archiver.booleFlag = classNames;
		archiver.archiveRootObject(root, out, new Vector(), 0, false);
		return out.toByteArray();
	}

	private static OPUnarchiver read(InputStream in, OPCodable root) throws Exception {
		return read(in, root, true);
	}

	private static OPUnarchiver read(InputStream in, OPCodable root, boolean classNames)
			throws Exception {
		OPUnarchiver unarchiver = new OPUnarchiver();
		unarchiver.useClassNameFlag = classNames;
		unarchiver.setNewBooleEncodingFlag(classNames);
		unarchiver.unarchiveRootObject(root, in, new Vector(), 0, false);
		return unarchiver;
	}

	/**
	 * A registered icon number n reads back from newIconNo as n + 1. So 7 gives 8, which the
	 * assertions use to tell the objects apart.
	 */
	private static ProofInfo proofInfo(int n) {
		ProofInfo info = new ProofInfo();
		info.registerLoadedIconNo(n);
		return info;
	}

	/**
	 * Used both as a map key and as a field value, so characters that need escaping in the archive
	 * text are checked in both places.
	 */
	private static final String ODD = "tab\t \"quoted\" back\\slash \u00e9 \u2200 @;\n";

	@Test
	public void graphComesBackWithSharedObjectsAsOne() throws Exception {
		ProofInfo shared = proofInfo(7);
		OPHashTable table = new OPHashTable();
		table.put("a", shared);
		// assertSame below requires that reading gives one object for both keys, not two copies.
		table.put("b", shared);
		table.put(ODD, proofInfo(3));
		table.put("", proofInfo(4));

		OPHashTable back = new OPHashTable();
		read(new ByteArrayInputStream(write(table)), back);

		assertEquals(table.keySet(), back.keySet());
		assertSame(back.get("a"), back.get("b"));
		assertEquals(8, ((ProofInfo) back.get("a")).newIconNo());
		assertEquals(4, ((ProofInfo) back.get(ODD)).newIconNo());
		assertEquals(5, ((ProofInfo) back.get("")).newIconNo());
	}

	/** The fields a Boole entity writes through OPCodingHelper. */
	public static class Fields implements OPCodable {
		StringBuffer buffer;
		Boolean flag;
		String text;
		int[] numbers;

		/**
		 * The helpers are built fresh on each call from the current field values, so encoding
		 * writes what the fields hold at that moment. Their names must match the ones op_decode
		 * reads.
		 */
		private OPCodingHelper[] fields() {
			return new OPCodingHelper[] { new OPCodingHelper("b", buffer), new OPCodingHelper("f", flag),
					new OPCodingHelper("t", text), new OPCodingHelper("n", numbers) };
		}

		public void op_describeClassInfo(OPClassInfo info) {
			OPCodingHelper.op_describeClassInfo(info, getClass(), 0, fields());
		}

		public void op_encode(OPEncoder encoder) throws OPCodingException {
			OPCodingHelper.op_encode(encoder, fields());
		}

		public void op_decode(OPDecoder decoder) throws OPCodingException {
			buffer = OPCodingHelper.decodeStringBuffer(decoder, "b");
			flag = OPCodingHelper.decodeBooleanObject(decoder, "f");
			text = decoder.decodeString("t");
			numbers = decoder.decodeIntArray("n");
		}

		public void op_finishDecoding() {
		}
	}

	@Test
	public void nullAndEscapedStringsSurvive() throws Exception {
		Fields fields = new Fields();
		fields.text = ODD;
		fields.numbers = new int[] { -1, 0, 12 };
		Fields back = new Fields();
		// Preset so that the null check below shows decoding overwrites an existing value with
		// null instead of leaving it.
		back.flag = Boolean.TRUE;
		read(new ByteArrayInputStream(write(fields)), back);
		assertNull(back.buffer);
		assertNull(back.flag);
		assertEquals(ODD, back.text);
		assertArrayEquals(fields.numbers, back.numbers);

		// The second round reverses the values: an empty buffer and FALSE must come back as values
		// distinct from null, while the now null text reads back null.
		fields.buffer = new StringBuffer("");
		fields.flag = Boolean.FALSE;
		fields.text = null;
		read(new ByteArrayInputStream(write(fields)), back);
		assertEquals("", back.buffer.toString());
		assertEquals(Boolean.FALSE, back.flag);
		assertNull(back.text);
	}

	/** The elements of an array are keyed by their class as the owner declares it (pre-3.0 files). */
	@Test
	public void oldFormatFindsArrayElementsByTheirDeclaredClass() throws Exception {
		BooleExpressionData expression = new BooleExpressionData(null, false, "A | B", 2, "2");
		TruthColumnData column = expression.getTruthColumns().get(0);
		// Three chars including a trailing space, so the length read back is 3 and index 1 holds
		// F.
		column.setChars("TF ".toCharArray());
		expression.loadTruthColumnData(new TruthColumnData[] { column, new TruthColumnData(expression, 2) });
		BooleExpressionData back = new BooleExpressionData();
		read(new ByteArrayInputStream(write(expression, false)), back, false);
		assertEquals("A | B", back.getText());
		assertEquals(2, back.getLabelNumber());
		assertEquals(3, back.getTruthColumns().get(0).length());
		assertEquals("F", back.getTruthColumns().get(0).stringValueAt(1));
		assertEquals(2, back.getTruthColumns().get(1).getCharIndex());
		// The second column's owner is the newly read expression, so back-references point at the
		// decoded object.
		assertSame(back, back.getTruthColumns().get(1).expressionData());
	}

	/** A write that fails inside an object's fields, as on a full disk, fails the whole archive. */
	@Test
	public void aFailedWriteInsideAnObjectIsNotTakenForASave() throws Exception {
		OutputStream full = new OutputStream() {
			boolean body;

			public void write(int b) throws IOException {
				if (body)
					throw new IOException("No space left on device");
				// Every byte passes until a '{' is written; the next byte, the first inside an
				// object's body, throws.
				body = '{' == b;
			}
		};
		Fields fields = new Fields();
		fields.text = "text";
		try {
			new OPArchiver().archiveRootObject(fields, full, new Vector(), 0, false);
			fail();
		} catch (OPCodingException ex) {
			// The IOException surfaces as an OPCodingException with the same message.
			assertEquals("No space left on device", ex.getMessage());
		}
	}

	@Test
	public void missingOptionalFieldLeavesTheNextOneReadable() throws Exception {
		// The root object is read from the braces, leaving "n=5;" unread in the stream.
		OPUnarchiver unarchiver = read(new ByteArrayInputStream("{n=1;}n=5;".getBytes()), new ProofInfo());
		try {
			unarchiver.decodeInt("m");
			fail();
		} catch (OPCodingFieldException ex) {
			assertEquals("m", ex.getFieldName());
		}
		// The failed lookup of m consumed nothing, so n still reads as 5.
		assertEquals(5, unarchiver.decodeInt("n"));
	}
}
