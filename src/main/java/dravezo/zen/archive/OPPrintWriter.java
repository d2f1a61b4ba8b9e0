/*
 * Routes debug text either into a StringWriter buffer or out to a PrintStream, and does nothing
 * when it holds no writer. Instances come only from getOPPrintWriter, which can rebind an existing
 * holder; the static methods take the holder as their first argument and return at once when it is
 * null. dump copies buffered text to a stream and then empties the buffer.
 */
package dravezo.zen.archive;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A stripped down wrapper around <pre>PrintWriter</pre> that writes either to a
 * StringWriter or to a PrintStream; all methods do nothing when no writer is set.
 */
class OPPrintWriter {
  StringWriter sw;
  PrintWriter pw;
  
  private OPPrintWriter() {}

  /**
   * Chooses the overload from the runtime class, since callers pass an untyped Object.
   */
  static OPPrintWriter getOPPrintWriter(OPPrintWriter pw, Object object) {
    if (object instanceof StringWriter) return getOPPrintWriter(pw, (StringWriter)object);
    else if (object instanceof PrintStream) return getOPPrintWriter(pw, (PrintStream)object);
    else throw new IllegalArgumentException("must be either StringWriter or PrintStream; found: " + object.getClass().getName());
  }
  
  private static OPPrintWriter getOPPrintWriter(OPPrintWriter pw, StringWriter sw) {
    // Reuses the given holder when there is one, so it can be rebound to a new target.
    if (null == pw) pw = new OPPrintWriter();
    pw.sw = sw;
    // A null StringWriter leaves no PrintWriter, which turns all output off.
    pw.pw = (null == sw) ? null : new PrintWriter(sw, true);
    return pw;
  }
  
  private static OPPrintWriter getOPPrintWriter(OPPrintWriter pw, PrintStream ps) {
    if (null == pw) pw = new OPPrintWriter();
    // The buffer reference is cleared so dump does nothing while output goes to a stream.
    pw.sw = null;
    pw.pw = (null == ps) ? null : new PrintWriter(ps, true);
    return pw;
  }
  
  static void println(OPPrintWriter pw, String text) {
    if ((null == pw) || (null == pw.pw)) return;
    // String.valueOf turns null text into the word "null".
    pw.pw.println(String.valueOf(text));
  }
  static void print(OPPrintWriter pw, String text) {
    if ((null == pw) || (null == pw.pw)) return;
    pw.pw.print(String.valueOf(text));
  }
  
  static void dump(OPPrintWriter pw, PrintStream ps) {
    if ((null == pw) || (null == pw.sw)) return;
    ps.println(pw.sw.toString());
    // The buffer is emptied after printing, so the next dump shows only text written since.
    pw.sw.getBuffer().setLength(0);
  }
  
  static void printStackTrace(OPPrintWriter pw, Throwable t) {
    if ((null == pw) || (null == pw.pw)) return;
    t.printStackTrace(pw.pw);
  }
  
  static void printStackTrace(OPPrintWriter pw, Throwable t, PrintStream ps) {
    // The stack trace goes to the given stream, but only while a writer is set.
    if ((null == pw) || (null == pw.pw)) return;
    t.printStackTrace(ps);
  }
}
