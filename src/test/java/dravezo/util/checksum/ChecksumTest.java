/*
 * Checks both Checksum kinds through reset and updateChecksum, as well as the circle-shift sum's
 * order sensitivity and range. It also checks copying running state with setChecksum, and
 * ChecksumOutputStream's split between summed and written-through bytes.
 */
package dravezo.util.checksum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The sums that save and open compare: line endings do not count, order does. */
public class ChecksumTest {

  private static long sum(Checksum cs, String text) {
    // Resetting first lets one instance be reused, with each sum starting fresh.
    cs.reset();
    return cs.updateChecksum(text.getBytes());
  }

  @Test
  public void lineEndingsDoNotChangeEitherSum() {
    for (Checksum cs : new Checksum[] {new SimpleChecksum(), new CircleShiftChecksum()}) {
      assertEquals(sum(cs, "a=1\nb=2\n"), sum(cs, "a=1\r\nb=2\r\n"));
      // Even a lone newline between two letters leaves the sum unchanged.
      assertEquals(sum(cs, "ab"), sum(cs, "a\nb"));
    }
  }

  @Test
  public void circleShiftSumSeesOrderAndStaysIn28Bits() {
    CircleShiftChecksum cs = new CircleShiftChecksum();
    assertNotEquals(sum(cs, "ab"), sum(cs, "ba"));
    // The simple sum cannot tell "ab" from "ba".
    assertEquals(sum(new SimpleChecksum(), "ab"), sum(new SimpleChecksum(), "ba"));
    byte[] big = new byte[1 << 21];
    java.util.Arrays.fill(big, (byte) 0x55);
    cs.reset();
    long v = cs.updateChecksum(big);
    // Masking with 0xFFFFFFF keeps the low 28 bits, so equality shows that no higher bit is set
    // after 2 MiB of input.
    assertEquals(v, v & 0xFFFFFFF);
  }

  @Test
  public void setChecksumContinuesTheSameSequence() throws Exception {
    CircleShiftChecksum a = new CircleShiftChecksum();
    a.updateChecksum("abc".getBytes());
    CircleShiftChecksum b = new CircleShiftChecksum();
    // b takes over a's state after "abc", so the same further bytes give the same value.
    b.setChecksum(a);
    assertEquals(a.updateChecksum("xyz".getBytes()), b.updateChecksum("xyz".getBytes()));
  }

  @Test
  public void streamSumsWrittenBytesButNotWrittenThrough() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ChecksumOutputStream out = new ChecksumOutputStream(bytes, new CircleShiftChecksum());
    out.write("body".getBytes());
    // These bytes reach the stream but not the sum, which covers only "body!".
    out.writeThrough("c=123\n".getBytes());
    out.write('!');
    out.flush();
    assertEquals("bodyc=123\n!", bytes.toString());
    assertEquals(sum(new CircleShiftChecksum(), "body!"), out.getChecksum().getValue());
  }
}
