/*
 * Shows one shared dialog holding a tree of inspected values, grouped under one node per category
 * below a root labelled "/". Callers get the instance from getInspector, add values with addInfo,
 * and call refresh to pack and show the dialog on the event thread; the first show runs
 * sExpandInitially. The mouse listener and the two tree listeners share savedMouseReleasedEvent,
 * treePathExpandedLast and treePathCollapsing. A release is saved, the tree's toggle records which
 * path opened or was about to close, and mouseClicked then turns an Alt click into a recursive
 * expand or collapse, with Shift extending it to the rows that follow.
 */
package dravezo.zen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import dravezo.util.OPPlatformInfo;

public class Inspector extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the instance on first call; the method is synchronized so concurrent first callers
     * cannot create two dialogs.
     */
    public static synchronized Inspector getInspector()
    {
        if (null == sInspector)
            sInspector = new Inspector();

        return sInspector;
    }

    /**
     * Each addInfo call with addToList true appends a {category, info} pair here, in call order.
     */
    private List _infoList = Collections.synchronizedList(new LinkedList());

    private JTree tree;

    private JScrollPane treeView;

    private DefaultMutableTreeNode top;

    /**
     * Maps each category name to its node under top, so repeated addInfo calls with one category
     * share that node; being a Hashtable, it rejects a null category with a NullPointerException.
     */
    private Hashtable categories = new Hashtable();

    /**
     * Walks the rows from row to the end and expands each collapsed row whose node is not marked
     * initially closed, where an unset mark counts as open; it returns how many rows it expanded
     * and returns 0 for a negative row. For example, on first show the root at row 0 is already
     * open and its category rows are marked FALSE by addInfo, so they stay closed.
     */
    public static int sExpandInitially(JTree tree, int row, boolean andBelow)
    { 
        int rowsExpanded = 0;

        if (0 <= row)
        {
            for (;row < tree.getRowCount();)
            {
                TreePath subRoot = tree.getPathForRow(row);
                
                if (tree.isCollapsed(row)
                &&  !Boolean.FALSE.equals(InspectorTreeNode.sGetInitiallyOpen(subRoot.getLastPathComponent())))
                {
                    tree.expandRow(row);
                    ++rowsExpanded;
                }
                // The row count is re-read on each test because an expansion inserts the child
                // rows right after its row, so this loop reaches them; it stops at the first row
                // outside subRoot's subtree, which then becomes the next subRoot.
                for (++row;
                     row < tree.getRowCount() && subRoot.isDescendant(tree.getPathForRow(row));
                     row++)
                {
                    TreePath tp;
                    if (tree.isCollapsed(row)
                    &&  !Boolean.FALSE.equals(InspectorTreeNode.sGetInitiallyOpen((tp = tree.getPathForRow(row)).getLastPathComponent())))
                    {
                        tree.expandRow(row);
                        ++rowsExpanded;
                    }
                }
            }
        }
        return rowsExpanded;
    }

    public Inspector()
    {
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        this.top = new InspectorTreeNode("/", "", false);
        // With asksAllowsChildren false, a node without children is drawn as a leaf.
        this.tree = new JTree(this.top,
                              false);
        this.tree.setCellRenderer(new InspectorTreeNode.CellRenderer());
        this.tree.expandRow(0);
        this.tree.setShowsRootHandles(true);
        this.treeView = new JScrollPane(this.tree);

        // use click gesture to expand, collapse
        //
        this.tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The modifiers come from the saved release, not from e: Alt asks for a recursive
                // toggle and Shift extends it to the rows after the path.
                boolean recursively = Inspector.this.savedMouseReleasedEvent.isAltDown(),
                        andBelow    = Inspector.this.savedMouseReleasedEvent.isShiftDown();
                // The saved release is cleared before the recursive calls, so their collapses
                // reach treeWillCollapse without a saved event and are not vetoed, and their
                // expansions leave treePathExpandedLast null.
                Inspector.this.savedMouseReleasedEvent = null;

                // A recorded expansion means the click opened a node; otherwise the target is
                // treePathCollapsing, the collapse deferred by a veto.
                boolean willExpand = null != Inspector.this.treePathExpandedLast;

                TreePath tp = willExpand ? Inspector.this.treePathExpandedLast
                                         : Inspector.this.treePathCollapsing;
                Inspector.this.treePathExpandedLast = null;
                Inspector.this.treePathCollapsing = null;

                // Without Alt, or when no path was recorded, the tree's own toggle stands.
                if (recursively && null != tp)
                {
                    if (willExpand)
                        sExpandCompletelyPath(Inspector.this.tree, tp, andBelow);
                    else
                        sCollapseCompletelyPath(Inspector.this.tree, tp, andBelow);
                }
            }

            public void mousePressed(MouseEvent e)
            {
                 // Drops the release saved by an earlier gesture, so toggles before this gesture's
                 // release are not recorded.
                 Inspector.this.savedMouseReleasedEvent = null;
            }

            public void mouseReleased(MouseEvent e)
            {
                 Inspector.this.treePathExpandedLast = null;
                 Inspector.this.treePathCollapsing   = null;
                 Inspector.this.savedMouseReleasedEvent = e;
            }
        });

        // expand
        //
        this.tree.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
            public void treeExpanded(TreeExpansionEvent event)
            {
                 // Records the path only while a release is saved, so programmatic expansions
                 // record null.
                 Inspector.this.treePathExpandedLast = null == Inspector.this.savedMouseReleasedEvent ? null
                                                     : event.getPath();
            }
        });

        // collapse
        //
        this.tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillCollapse(TreeExpansionEvent te) throws ExpandVetoException
            {
                // A collapse with no saved release is not click-driven; it proceeds and nothing is
                // recorded.
                if (null == Inspector.this.savedMouseReleasedEvent)
                {
                    // abort
                    //
                    Inspector.this.treePathCollapsing = null;
                }
                else if (Inspector.this.savedMouseReleasedEvent.isAltDown())
                {
                    // Hand management off to click gesture. (That is, defer.)
                    //
                    boolean vetoThis  = null == Inspector.this.treePathCollapsing;
                    // Only the first Alt collapse after a release is vetoed, and its path is kept
                    // for mouseClicked to collapse recursively; a later collapse in the same
                    // gesture finds the path set and proceeds.
                    Inspector.this.treePathCollapsing = te.getPath();
    
                    if (vetoThis)
                        throw new ExpandVetoException(te);
                }
            }
            public void treeWillExpand(TreeExpansionEvent te) throws ExpandVetoException
            {
            }
        });

        content.add((Component) this.treeView,
                    BorderLayout.CENTER);

        this.setVisible(false);
    }

    @SuppressWarnings("unused")
    private JButton _addButton(Container c, String label, String action, ActionListener listener)
    {
        JButton b = new JButton(label);
        b.setActionCommand(action);
        b.addActionListener(listener);
        c.add(b);
        return b;
    }

    public void addInfo(String category, Object info)
    {
        addInfo(category, info, true);
    }

    /**
     * A new category node is appended under top and marked initially closed, so sExpandInitially
     * leaves it collapsed. Maps and collections are passed to InspectorTreeNode.createChildren,
     * and any other value becomes one node, so adding the same value twice gives two nodes.
     */
    public void addInfo(String category, Object info, boolean addToList)
    {
        DefaultMutableTreeNode catNode = (DefaultMutableTreeNode) this.categories.get(category);
        if (null == catNode)
        {
            catNode = new InspectorTreeNode(category, "", true);
            this.categories.put(category, catNode);
            this.top.add(catNode);
            InspectorTreeNode.sSetInitiallyOpen(catNode, Boolean.FALSE);
        }
        if ((info instanceof Map) || (info instanceof Collection))
            InspectorTreeNode.createChildren(catNode, true, "", true, info);
        else
            catNode.add(new InspectorTreeNode(info, "", true));

        if (addToList)
            this._infoList.add(new Object[]{category, info});
    }

    public void refresh()
    {
                // Packing and showing run on the event dispatch thread, where Swing components are
                // handled.
                EventQueue.invokeLater(new Runnable()
                {
                  public void run()
                  {
                      // A width of zero means the dialog has never been packed, so this is its
                      // first show.
                      boolean initialShow = 0.0 == Inspector.this.getSize().getWidth();
                      Inspector.this.pack();
                      Inspector.this.setVisible(true);
                      if (initialShow)
                      {
                      Inspector.sExpandInitially(Inspector.this.tree, 0, true);
                      {
                         Inspector.this.validate();

                         Inspector.this.getPreferredSize();
                         OPPlatformInfo.ScreenGetAvailableRect();
                      }
                      }
                      Inspector.this.   toFront();
                  }
                });
    }

    /**
     * Set by mouseReleased and read, then cleared, by mouseClicked; the tree listeners use it to
     * tell click-driven toggles from others.
     */
    MouseEvent savedMouseReleasedEvent;

    /**
     * The path opened, or the collapse vetoed, during the current gesture; mouseClicked prefers
     * the expansion when set.
     */
    TreePath   treePathExpandedLast,
        treePathCollapsing;

    /**
     * Collapse the node at position 'row' together with all of its expanded descendants;
     * when andBelow is true, continue likewise with the rows that follow.
     * 
     */
    public static int sCollapseCompletelyRow(JTree tree, int row, boolean andBelow)
    {
        // A negative row, as getRowForPath gives for a hidden path, is returned unchanged;
        // otherwise the return is the processed row when andBelow is false, or the row count when
        // it is true.
        if (0 <= row)
        {
            for (;row < tree.getRowCount(); row++)
            {
                TreePath tp = tree.getPathForRow(row);

                Enumeration expandedNodesEnumer;
                // getExpandedDescendants gives null when tp is not expanded, and then only tp
                // itself is collapsed.
                if (null != (expandedNodesEnumer = tree.getExpandedDescendants(tp)))
                {
                    ArrayList expandedNodesRandom = new ArrayList();
                    while (expandedNodesEnumer.hasMoreElements())
                        expandedNodesRandom.add(expandedNodesEnumer.nextElement()); // : Object
              
                    TreePath[] expandedSortedByDeepestFirst = (TreePath[])
                        expandedNodesRandom.toArray(new TreePath[]{/* hint for type */});
              
                    // Descending path length collapses children before their ancestors, so paths
                    // of length 4, 2 and 3 close in the order 4, 3, 2. Collapsing an ancestor
                    // first would only hide the children while JTree kept their expanded state,
                    // and they would reopen with it.
                    Arrays.sort(expandedSortedByDeepestFirst,
                        new Comparator() {
                        public int compare(Object o1, Object o2)
                        {
                            // deepest item goes first to be collapsed
                            //
                            return ((TreePath)o2).getPathCount() -
                                   ((TreePath)o1).getPathCount();
                        }
                    });
              
                    for (int n = 0; n < expandedSortedByDeepestFirst.length; n++)
                        tree.collapsePath(expandedSortedByDeepestFirst[n]);
                }
                // With andBelow, the next iteration takes the following row, which after this
                // collapse is the first row outside tp's subtree.
                tree.collapsePath(tp);
                if (!andBelow)
                    break;
            }
        }
        return row;
    }

    /**
     * Collapse the node at position 'tp' together with all of its expanded descendants;
     * when andBelow is true, continue likewise with the rows that follow.
     * 
     */
    public static int sCollapseCompletelyPath(JTree tree, TreePath tp, boolean andBelow)
    {
        // A hidden path gives row -1, so nothing is collapsed and -1 is returned.
        return Inspector.sCollapseCompletelyRow(tree,
                                               tree.getRowForPath(tp),
                                               andBelow);
    }

    /**
     * Expand the node at position 'tp' and every node of its subtree;
     * when andBelow is true, continue likewise with the rows that follow.
     * 
     */
    public static int sExpandCompletelyPath(JTree tree, TreePath tp, boolean andBelow)
    {
        // A hidden path gives row -1, so nothing is expanded and 0 is returned.
        return sExpandCompletelyRow(tree,
                                    tree.getRowForPath(tp),
                                    andBelow);
    }

    /**
     * Expand the node at position 'row' and every node of its subtree;
     * when andBelow is true, continue likewise with the rows that follow.
     * 
     */
    public static int sExpandCompletelyRow(JTree tree, int row, boolean andBelow)
    {
        // Returns the number of rows this call expanded, not the row where it stopped as
        // sCollapseCompletelyRow does.
        int rowsExpanded = 0;
        if (0 <= row)
        {
            for (;row < tree.getRowCount();)
            {
                TreePath tp;
                if (tree.isCollapsed(row))
                {
                    tree.expandRow(row);
                    ++rowsExpanded;
                }
                tp = tree.getPathForRow(row);
                // The row count is re-read on each test, so children inserted by each expansion
                // are visited in turn; expanding a node with two collapsed children makes them the
                // next two rows, and this loop opens both.
                for (++row;
                     row < tree.getRowCount() && tp.isDescendant(tree.getPathForRow(row));
                     row++)
                    if (tree.isCollapsed(row))
                    {
                        tree.expandRow(row);
                        ++rowsExpanded;
                    }
                // Without andBelow, only the subtree at the starting row is expanded; otherwise
                // the first row past that subtree starts the next round.
                if (!andBelow)
                    break;
            }
        }
        return rowsExpanded;
    }

    /**
     * Created by getInspector on first use; the shown code never resets it.
     */
    private static Inspector sInspector;
}
