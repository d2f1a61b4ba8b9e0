/*
 * Runs each console main with its output captured and parses the printed rows back into columns of
 * values. Each column or segment is then checked against two rules: sorted by the case-insensitive
 * toString comparator, and free of repeats. Each test runs its main twenty times over.
 */
package dravezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The console mains of GenericList and MPList print lists that keep their sort and repeat rules. */
public class ConsoleListsTest {

  /**
   * Raw Comparator, so it can compare the Integer and null values that value() yields without
   * casts.
   */
  private static final Comparator COMP = GenericList.COMPARATOR_TO_STRING_CASE_INSENSITIVE;

  private static String[] runMain(boolean mp) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The buffer replaces System.out only for the call and is restored in finally, so a main that
    // throws still leaves the real console in place.
    System.setOut(new PrintStream(out, true));
    try {
      if (mp) MPList.main(new String[0]); else GenericList.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    // Splitting on an optional carriage return handles both line-ending styles.
    return out.toString().split("\\r?\\n");
  }

  private static Object value(String cell) {
    // A cell printed as null becomes a null element; any other text must parse as an integer, or
    // the test fails.
    return "null".equals(cell) ? null : Integer.valueOf(cell);
  }

  /** Columns of the rows "#e:\tv1\tv2..." that showLists prints. */
  private static List<List<Object>> columns(String[] lines, int n) {
    List<List<Object>> cols = new ArrayList<List<Object>>();
    for (int c = 0; c < n; c++) cols.add(new ArrayList<Object>());
    for (String line : lines) {
      if (!line.matches("#\\d+:.*")) continue;
      // A limit of -1 keeps trailing empty cells, and cells[0] is the empty text before the first
      // tab, so column c is cells[c + 1]. For "#3:\t7\t\t5" the cells are ["", "7", "", "5"]:
      // column 0 gets 7, column 1 is skipped, column 2 gets 5, and column 3 lies past the end.
      String[] cells = line.substring(line.indexOf(':') + 1).split("\t", -1);
      for (int c = 0; c < n; c++) {
        if (c + 1 < cells.length && !cells[c + 1].isEmpty()) cols.get(c).add(value(cells[c + 1]));
      }
    }
    return cols;
  }

  private static void checkRules(List<Object> elems, boolean sorted, boolean repeats) {
    // Sorted means each neighbouring pair compares at most 0; no repeats means a set of the
    // elements is as large as the list.
    for (int i = 1; sorted && i < elems.size(); i++) {
      assertTrue(elems + " out of order", COMP.compare(elems.get(i - 1), elems.get(i)) <= 0);
    }
    if (!repeats) {
      assertEquals(elems + " holds a repeat", elems.size(), new HashSet<Object>(elems).size());
    }
  }

  @Test
  public void genericListMainPrintsListsThatKeepTheirRules() {
    for (int run = 0; run < 20; run++) {
      String[] lines = runMain(false);
      int adds = 0;
      // Each "tried to" line counts one add, so the two lists that accept repeats must hold
      // exactly that many elements.
      for (String line : lines) if (line.startsWith("tried to")) adds++;
      List<List<Object>> cols = columns(lines, 4);
      // columns: -so,+rp  -so,-rp  +so,+rp  +so,-rp
      assertEquals(adds, cols.get(0).size());
      assertEquals(adds, cols.get(2).size());
      checkRules(cols.get(1), false, false);
      checkRules(cols.get(2), true, true);
      checkRules(cols.get(3), true, false);
      // The unsorted list with repeats and the sorted list without them must hold the same
      // distinct values.
      assertEquals(new HashSet<Object>(cols.get(0)), new HashSet<Object>(cols.get(3)));
    }
  }

  @Test
  public void mpListMainKeepsEachSegmentsRules() {
    for (int run = 0; run < 20; run++) {
      String[] lines = runMain(true);
      List<Object> elems = columns(lines, 1).get(0);
      List<int[]> segments = new ArrayList<int[]>(); // base, sorted, repeats
      for (String line : lines) {
        // A header such as "#4\t+so,-rp" opens a segment: parts[0] is its base index, and
        // characters 0 and 4 of parts[1] are the signs for sorted and repeats.
        if (line.matches("#\\d+\t[+-]so,[+-]rp")) {
          String[] parts = line.substring(1).split("\t");
          segments.add(new int[] {Integer.parseInt(parts[0]), parts[1].charAt(0) == '+' ? 1 : 0,
              parts[1].charAt(4) == '+' ? 1 : 0});
        }
      }
      assertTrue(segments.size() >= 3);
      for (int s = 0; s < segments.size(); s++) {
        // A segment runs up to the next segment's base; the last one runs to the end of the
        // elements.
        int end = s + 1 < segments.size() ? segments.get(s + 1)[0] : elems.size();
        checkRules(elems.subList(segments.get(s)[0], end), segments.get(s)[1] == 1, segments.get(s)[2] == 1);
      }
    }
  }
}
