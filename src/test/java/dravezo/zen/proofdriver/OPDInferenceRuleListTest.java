/*
 * Checks that adding a rule to a rule list sends registered listeners one intervalAdded event,
 * with the list as source and indexes that frame the new rule.
 */
package dravezo.zen.proofdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/** A rule list announces an added rule, as the rule menus that follow it expect. */
public class OPDInferenceRuleListTest {

  private static OPDInferenceRule rule(String name) {
    return new OPDInferenceRule(null, name, name + " menu", name, null, null);
  }

  @Test
  public void tellsListenersOfAnAddedRule() {
    final OPDInferenceRuleList list = new OPDInferenceRuleList();
    // Added before the listener is registered, so its event goes unrecorded and puts the later
    // rule at index 1.
    list.addInferenceRule(rule("uFirst"));
    final List<int[]> added = new ArrayList<int[]>();
    list.addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        assertSame(list, e.getSource());
        // Each event is kept as its index pair, so the size check below also catches repeated
        // events.
        added.add(new int[] { e.getIndex0(), e.getIndex1() });
      }
      public void intervalRemoved(ListDataEvent e) {}
      public void contentsChanged(ListDataEvent e) {}
    });
    OPDInferenceRule lemma = rule("uLemma");
    list.addInferenceRule(lemma);

    assertEquals(1, added.size());
    // The rule menus read index1 as exclusive.
    assertEquals(1, added.get(0)[0]);
    assertEquals(2, added.get(0)[1]);
    // Index0 must point at the added rule itself.
    assertSame(lemma, list.itemAt(added.get(0)[0]));
  }
}
