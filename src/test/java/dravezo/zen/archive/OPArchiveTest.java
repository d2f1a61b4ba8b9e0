package dravezo.zen.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.junit.Test;

import dravezo.util.checksum.ChecksumOutputStream;
import dravezo.util.checksum.CircleShiftChecksum;
import dravezo.util.checksum.SimpleChecksum;
import dravezo.zen.OPHeader;
// Entered with the imports so that javac (-implicit:none) takes only its signature, not its body.
import dravezo.zen.archive.OPRepPacks;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;
import dravezo.zen.repdriver.ProofInfo;

/**
 * Save and open through OPArchiver / OPSerializer and OPUnarchiver / OPDeserializer, in the
 * class name mode the applications use. The serializer and deserializer are set up here the way
 * archiveRootObject and unarchiveRootObject set them up, but without OPRepPacks: that class
 * needs BoxServices, which does not compile yet, and the class name mode never consults it.
 */
public class OPArchiveTest {

	private static void write(OutputStream out, OPCodable root, OPArchiver archiver, long checkSum)
			throws Exception {
		archiver._fOPSerializer = new OPSerializer(out, archiver, null);
		archiver._fOPSerializer._fCheckSum = checkSum;
		archiver._fOPSerializer.writeObject(root);
		archiver._fOPSerializer.flush();
	}

	private static byte[] write(OPCodable root) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, root, new OPArchiver(), 0);
		return out.toByteArray();
	}

	private static OPUnarchiver read(InputStream in, OPCodable root, long checkSum) throws Exception {
		OPUnarchiver unarchiver = new OPUnarchiver();
		unarchiver._fOPDeserializer = new OPDeserializer(in, unarchiver, checkSum, null);
		unarchiver._fOPDeserializer.readObject(root);
		return unarchiver;
	}

	private static ProofInfo proofInfo(int n) {
		ProofInfo info = new ProofInfo();
		info.registerLoadedIconNo(n);
		return info;
	}

	private static final String ODD = "tab\t \"quoted\" back\\slash \u00e9 \u2200 @;\n";

	@Test
	public void graphComesBackWithSharedObjectsAsOne() throws Exception {
		ProofInfo shared = proofInfo(7);
		OPHashTable table = new OPHashTable();
		table.put("a", shared);
		table.put("b", shared);
		table.put(ODD, proofInfo(3));
		table.put("", proofInfo(4));

		OPHashTable back = new OPHashTable();
		read(new ByteArrayInputStream(write(table)), back, 0);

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
		back.flag = Boolean.TRUE;
		read(new ByteArrayInputStream(write(fields)), back, 0);
		assertNull(back.buffer);
		assertNull(back.flag);
		assertEquals(ODD, back.text);
		assertArrayEquals(fields.numbers, back.numbers);

		fields.buffer = new StringBuffer("");
		fields.flag = Boolean.FALSE;
		fields.text = null;
		read(new ByteArrayInputStream(write(fields)), back, 0);
		assertEquals("", back.buffer.toString());
		assertEquals(Boolean.FALSE, back.flag);
		assertNull(back.text);
	}

	@Test
	public void missingOptionalFieldLeavesTheNextOneReadable() throws Exception {
		OPUnarchiver unarchiver = new OPUnarchiver();
		unarchiver._fOPDeserializer = new OPDeserializer(new ByteArrayInputStream("n=5;".getBytes()),
				unarchiver, 0, null);
		try {
			unarchiver.decodeInt("m");
			fail();
		} catch (OPCodingFieldException ex) {
			assertEquals("m", ex.getFieldName());
		}
		assertEquals(5, unarchiver.decodeInt("n"));
	}

	/** A file written as Dravezo.saveOProof writes it. */
	private static byte[] saveFile(OPCodable root) throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		ChecksumOutputStream all = new ChecksumOutputStream(file, 512, new CircleShiftChecksum(0L));
		ChecksumOutputStream head = new ChecksumOutputStream(all, new SimpleChecksum(0L));
		Vector<Long> stamps = new Vector<Long>();
		stamps.add(Long.valueOf(1700000000000L));
		new OPHeader("3.1.0", "linux:", "Linux", "Ble", stamps, null, false, true).writeHeader(head);
		head.flush();
		OPArchiver archiver = new OPArchiver();
		write(all, root, archiver, head.getChecksum().getValue());
		all.write(("c=" + archiver.getCheckSum() + ";\r").getBytes());
		all.writeThrough(("s=" + all.getChecksum().getValue() + ";").getBytes());
		all.flush();
		return file.toByteArray();
	}

	/** The check BoxServices.readDravezoFile makes (BoxServices does not compile yet). */
	private static boolean checksumMatches(byte[] file) throws Exception {
		BufferedInputStream bf = new BufferedInputStream(new ByteArrayInputStream(file), 512);
		OPHeader header = OPHeader.readHeader(bf, new SimpleChecksum(0L), true);
		assertTrue(header._fNewFormat);
		OPUnarchiver unarchiver = read(bf, new OPHashTable(), header.getChecksum().getValue());
		return unarchiver.getChecksum() == unarchiver.decodeLong("c");
	}

	@Test
	public void bodyNotMatchingItsChecksumIsRefused() throws Exception {
		OPHashTable table = new OPHashTable();
		table.put(ODD, proofInfo(7));
		byte[] file = saveFile(table);
		assertTrue(checksumMatches(file));

		String text = new String(file, "ISO-8859-1");
		int at = text.indexOf("n=7;");
		file[at + 2] = '8';
		assertFalse(checksumMatches(file));
	}
}
