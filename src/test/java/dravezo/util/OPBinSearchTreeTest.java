/*
 * Builds small trees from Key objects in an insertion order that fixes their shape. The tests
 * check that keys() lists them in order, that assoc finds the data, that delete handles leaves and
 * one- and two-child nodes, and that copy gives an independent tree.
 */
package dravezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OPBinSearchTreeTest {

  /** A key that answers only 1, 0 or -1, as the tree expects. */
  private static class Key implements OPComparable {
    final int n;
    Key(int n) { this.n = n; }
    /**
     * Integer.signum limits the answer to -1, 0 or 1; the subtraction cannot overflow for the
     * small keys used here.
     */
    public int compareTo(Object obj) { return Integer.signum(n - ((Key) obj).n); }
    public String toString() { return String.valueOf(n); }
  }

  private static OPBinSearchTree tree(int... keys) {
    // The first key becomes the root and the rest go in below it, so 50, 30, 70, 20, 40, 60, 80
    // gives a full three-level tree.
    OPBinSearchTree root = new OPBinSearchTree(new Key(keys[0]), "v" + keys[0], null);
    for (int i = 1; i < keys.length; i++) root.insert(new Key(keys[i]), "v" + keys[i]);
    return root;
  }

  @Test
  public void keysComeOutInOrderAndAnEqualKeyReplacesItsData() {
    OPBinSearchTree root = tree(50, 30, 70, 20, 40, 60, 80);
    root.insert(new Key(40), "new");
    assertEquals("[20, 30, 40, 50, 60, 70, 80]", root.keys().toString());
    assertEquals("new", root.assoc(new Key(40)));
    assertNull(root.assoc(new Key(45)));
  }

  @Test
  public void deleteKeepsOrderForLeafOneChildAndTwoChildren() {
    OPBinSearchTree root = tree(50, 30, 70, 20, 40, 60, 80, 65);
    root.delete(new Key(20));   // leaf
    root.delete(new Key(60));   // one child (65)
    // Once 60 is gone, 65 hangs under 70, so 65 is the smallest key right of 50 and takes its
    // place with its data.
    root.delete(new Key(50));   // two children: the root takes the right subtree's smallest
    assertEquals("[30, 40, 65, 70, 80]", root.keys().toString());
    assertEquals("v65", root.assoc(new Key(65)));
    assertEquals("30/v30 40/v40 65/v65 70/v70 80/v80 ", root.toString());
  }

  @Test
  public void deletingALoneRootLeavesNoTree() {
    // The lone root has no replacement, so delete yields null.
    assertNull(tree(5).delete(new Key(5)));
  }

  @Test
  public void copySharesNoNodesWithTheOriginal() {
    OPBinSearchTree root = tree(2, 1, 3);
    OPBinSearchTree copy = root.copy();
    copy.delete(new Key(1));
    assertEquals("[1, 2, 3]", root.keys().toString());
    assertEquals("[2, 3]", copy.keys().toString());
  }
}
