/*
 * Builds and draws a Swing tree for inspecting class loaders, classes, protection domains, and
 * bean complexes with their preconditions. When a node is inserted, insert looks at its user
 * object and expands it into child nodes through createChildren and addOpenComplexInfo. It may
 * move a class entry beneath one node per package segment, and it records through
 * sSetInitiallyOpen whether the node should start expanded. CellRenderer turns each node's user
 * object into a label with an optional prefix and count suffix, draws invalid or unsatisfied items
 * in red, and puts a small count on the node's icon through CellIcon. Child order comes from the
 * comparator handed to each node; by default it compares the string forms of the nodes' user
 * objects.
 */
package dravezo.zen;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import dravezo.util.GenericList;
import dravezo.util.bean.BeanFinder;

/**
 * Tree node that carries a label prefix and a tri-state initially-open flag, and whose insert
 * expands the inserted node's user object into its own subtree.
 */
public class InspectorTreeNode
    extends TreeNodeWithChildrenInPresetOrder
{
    private static final long serialVersionUID = 1L; 

  /**
   * Text placed before the user object in the rendered label; getPrefix reads null as the empty
   * string.
   */
  private String prefix;

  /**
   * Renderer that relabels each node from its user object before handing the text to the default
   * renderer.
   */
  protected static class CellRenderer
    extends DefaultTreeCellRenderer
  {
    private static final long serialVersionUID = 1L; 

    /**
     * Builds the label in stages: unwrap the node, pick a prefix and suffix, replace the value
     * with a more telling form for each known type, then join prefix, value and suffix and
     * decorate the icon. Each stage may overwrite value, suffix or newColor from an earlier one,
     * so the order of the type checks decides which form wins.
     */
    public Component getTreeCellRendererComponent(
      JTree tree, Object initValue, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      Object value = initValue;
      Color newColor = null;
      String prefix = null;
      String leafLabel = null;
      String suffix = "";
      DefaultMutableTreeNode parent = null;
      DefaultMutableTreeNode nextSib = null;
      DefaultMutableTreeNode dtn = null;
      InspectorTreeNode inspNode = null;
      // Only tree nodes carry a prefix and counts. For an InspectorTreeNode that may have
      // children, the suffix gives its child count and leaf count: a node with 3 children and 10
      // leaves reads ' (3, 10)', or ' (children: 3, leaves: 10)' when its user object prints as
      // '/'.
      if (value instanceof DefaultMutableTreeNode)
        {
          dtn = (DefaultMutableTreeNode)value;
          parent = (DefaultMutableTreeNode)dtn.getParent();
          nextSib = dtn.getNextSibling();
          value = dtn.getUserObject();
          if (dtn instanceof InspectorTreeNode)
            {
              inspNode = (InspectorTreeNode)dtn;
              prefix = inspNode.getPrefix();
              if (inspNode.getAllowsChildren())
                {

                  if ("/".equals(String.valueOf(value)))
                    suffix
                      = " (children: "
                        + inspNode.getChildCount()
                        + ", leaves: " + inspNode.getLeafCount()
                        + ")";
                  else
                    suffix
                      = " (" + inspNode.getChildCount() + ", "
                        + inspNode.getLeafCount() + ")";
                }
            }
        }
      if (null == prefix)
        prefix = "";
      // A representation complex is shown as its open complex, labelled with the bean label and
      // drawn red when invalid; setting suffix to null here also stops the collection branch below
      // from adding a size.
      if (value instanceof RepresentationComplex)
        {
          RepresentationComplex rc = (RepresentationComplex)value;
          prefix = rc.getBeanLabel() + " -";
          value = rc.getOpenComplex();
          if (!rc.isValid())
            newColor = Color.RED;

          suffix = null;
        }
      Collection col = null;
      if (value instanceof Collection)
        {
          col = (Collection)value;

          // The size suffix is only set while no earlier branch has cleared the suffix.
          if (null != suffix)
            suffix = " (" + col.size() + ")";
          // Reads the first element; an empty collection is shown as itself.
          Object firstObj = col.isEmpty() ? col : col.iterator().next();
          // A collection that starts with a Class is shown by that class's name, and its size is
          // handed to the icon as leafLabel.
          if (firstObj instanceof Class)
            {

              leafLabel = String.valueOf(col.size());
              value = ((Class)firstObj).getName();
            }
          else
            {
              value = firstObj;
            }
        }
      // Nodes with children keep their suffix; a childless node whose raw or unwrapped value is a
      // URL, map entry or protection domain shows no suffix.
      if (0 < dtn.getChildCount())
        {
        }
      
      else if (initValue instanceof URL || value instanceof URL
          || initValue instanceof Map.Entry || value instanceof Map.Entry
          || initValue instanceof ProtectionDomain
          || value instanceof ProtectionDomain)
        {
          suffix = null;
        }
      // A map entry is shown by its key. A String key gets '.class' appended when the entry's
      // value is a collection whose second element is a Class or URL, the shape insert treats as a
      // class entry. It gets the loader's id put in front when the value is a class loader.
      if (value instanceof Map.Entry)
        {
          Map.Entry me = (Map.Entry)value;
          value = me.getKey();
          Object meValue = me.getValue();




          if (value instanceof String)
            {
              if (meValue instanceof Collection)
                {
                  Iterator iter = ((Collection)meValue).iterator();
                  if (iter.hasNext())
                    {
                      // The first element is skipped; only the second one decides.
                      iter.next();
                      if (iter.hasNext())
                        {
                          Object o1 = iter.next();
                          if (o1 instanceof Class || o1 instanceof URL)
                            {
                              value = (String)value + ".class";
                            }
                        }
                    }
                }
              else if (meValue instanceof ClassLoader)
                {

                  value
                    = BeanFinder.sGetObjectId((ClassLoader)meValue) + " - "
                      + value;
                }
            }
        }
      // Under a map entry or Class parent, a class is shown by the location its code was loaded
      // from, or by a message saying whether the protection domain or the code source was null;
      // elsewhere it is shown as its name plus '.class'.
      if (value instanceof Class)
        {
          Object parentObject = null == parent ? null : parent.getUserObject();
          if (null != parentObject
              && (parentObject instanceof Map.Entry
                  || parentObject instanceof Class))
            {
              ProtectionDomain pd = ((Class)value).getProtectionDomain();
              if (null == pd)
                {
                  value = "null ProtectionDomain for " + value;
                }
              else
                {
                  CodeSource cs = pd.getCodeSource();
                  if (null == cs)
                    {
                      value
                        = "null CodeSource for "
                          + value
                          + "; PD="
                          + pd
                          + "...CL="
                          + pd.getClassLoader();

                    }
                  else
                    {
                      value = cs.getLocation();
                    }
                }
            }
          else
            {
              value = ((Class)value).getName() + ".class";

            }
          suffix = null;
        }
      else if (value instanceof ProtectionDomain)
        {


          // A protection domain's location index goes onto the icon and its key string becomes the
          // label.
          leafLabel
            = String.valueOf(
              BeanFinder.sGetLocationIndex((ProtectionDomain)value));
          value = BeanFinder.sGetKeyStringFor(value);
        }
      else if (value instanceof OpenComplex)
        {
          // Open complexes, preconditions and bean class infos are drawn red when they fail their
          // check, and never get a count suffix.
          OpenComplex oc = (OpenComplex)value;
          if (!oc.isValid())
            newColor = Color.RED;

          suffix = null;
        }
      else if (value instanceof Precondition)
        {
          if (!((Precondition)value).isSatisfied())
            newColor = Color.RED;

          suffix = null;
        }
      else if (value instanceof BeanClassInfo)
        {
          if (!((BeanClassInfo)value).isValid())
            newColor = Color.RED;

          suffix = null;
        }
      // A null that survived every branch is flagged in red rather than passed on to the default
      // renderer.
      if (null == value)
        {
          value = "NULL?!";
          newColor = Color.RED;
        }
      // The prefix is joined with a single space, so prefix 'Driver' and value 'x' give 'Driver
      // x'.
      if (null != prefix && 0 < prefix.toString().length())
        {
          value = prefix.toString() + " " + value.toString();
        }
      if (null != suffix)
        {
          value = value.toString() + suffix;
        }
      // The default renderer applies text, selection colours and icon; newColor is set afterwards
      // so it overrides the foreground chosen there.
      Component comp
        = super.getTreeCellRendererComponent(
          tree, value, sel, expanded, leaf, row, hasFocus);
      if (null != newColor)
        comp.setForeground(newColor);
      // DefaultTreeCellRenderer returns itself as the component, so this branch works on the
      // renderer's own leaf, open and closed icons.
      if (comp instanceof DefaultTreeCellRenderer)
        {
          DefaultTreeCellRenderer dfCellRenderer
            = (DefaultTreeCellRenderer)comp;
          Icon icon
            = leaf
              ? dfCellRenderer.getLeafIcon()
              : expanded
                ? dfCellRenderer.getOpenIcon()
                : dfCellRenderer.getClosedIcon();
          // Once wrapped, the single CellIcon of each kind is shared by every cell of that kind,
          // so its label is overwritten on each call, null included, before the cell is painted; a
          // plain icon is wrapped and installed for later cells.
          if (icon instanceof CellIcon)
            {
              ((CellIcon)icon).label = leafLabel;
            }
          else if (leaf)
            {
              dfCellRenderer.setLeafIcon(new CellIcon(icon, leafLabel));
            }
          else if (expanded)
            {
              dfCellRenderer.setOpenIcon(new CellIcon(icon, leafLabel));
            }
          else
            {
              dfCellRenderer.setClosedIcon(new CellIcon(icon, leafLabel));
            }
        }
      return comp;
    }
  }

  /**
   * Icon that paints another icon and then centres an optional text on top of it; its size is
   * always that of the wrapped icon.
   */
  static class CellIcon
    implements
      Icon
  {
    Icon embeddedIcon;
    /**
     * Text drawn over the icon; null draws only the wrapped icon.
     */
    String label;

    public int getIconHeight()
    {
      return embeddedIcon.getIconHeight();
    }

    public int getIconWidth()
    {
      return embeddedIcon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      embeddedIcon.paintIcon(c, g, x, y);
      if (null != label)
        {
          FontMetrics fm = g.getFontMetrics();
          int asc = fm.getAscent();
          int h = fm.getHeight();
          int desc = fm.getDescent();

          // drawString takes a baseline, so the text box is centred on the icon and then lowered
          // by the font height less one. With a 16 by 16 icon, text bounds 7 wide and 15 high, and
          // a font height of 15, the text starts at x + 4 and its baseline sits at y + 14.
          Rectangle2D bnds2d = fm.getStringBounds(label, g);
          Rectangle bnds = bnds2d.getBounds();
          g
            .drawString(
              label,
              (int)(x + (getIconWidth() - bnds.getWidth()) / 2.0),
              (int)(y + (getIconHeight() - bnds.getHeight()) / 2.0) + h - 1);

        }
    }

    /**
     * Wraps an icon with no text.
     */
    CellIcon(Icon eIcon)
    {
      this(eIcon, null);
    }

    CellIcon(Icon eIcon, String label)
    {
      embeddedIcon = eIcon;
      this.label = label;
    }
  }

  /**
   * Expands the inserted node's user object before placing it. A map entry is unwrapped to its
   * value, and a class entry is moved below package nodes. Known types get fixed child nodes, and
   * a collection or iterator left in col or iter becomes one child per element. The node is then
   * inserted here at childIndex unless it was already placed elsewhere or duplicates an existing
   * open complex. The argument is cast to InspectorTreeNode without a check.
   */
  public void insert(MutableTreeNode mtPossibleNewChild, int childIndex)
  {
    InspectorTreeNode possibleNewChild = (InspectorTreeNode)mtPossibleNewChild;
    Object childUserObj
      = null == possibleNewChild ? null : possibleNewChild.getUserObject();
    // Children of a class entry are created as leaves; this starts from the node's own setting.
    boolean kidsCanHaveKids = possibleNewChild.getAllowsChildren();
    Object value = childUserObj;
    // A node whose user object is a Class is filed by its own name under package nodes below.
    String forClassNamed = value instanceof Class ? ((Class)value).getName() : null;
    // Kept so children can still be attached after possibleNewChild is cleared once the node has
    // been placed under package nodes.
    InspectorTreeNode possibleExpectantParent = possibleNewChild;
    Collection col = (value instanceof Collection) ? (Collection)value : null;
    Iterator iter = null;
    Boolean isInitiallyOpen = null;
    // Only a map entry whose value is a collection is inspected further; its value replaces value
    // for the type checks below.
    if (value instanceof Map.Entry)
      {
        Map.Entry mapEntry = (Map.Entry)value;
        Object meKey = mapEntry.getKey();
        value = mapEntry.getValue();
        
        if (value instanceof Collection)
          {
            col = (Collection)value;
            // A String key is taken as a class name when the collection's first element is null or
            // a Class and its second is null, a Class or a URL. Such an entry gets leaf children
            // from a fresh iterator that skips the first element. Any other shape leaves iter
            // null, so col is used whole.
            if (meKey instanceof String)
              {
                iter = col.iterator();
                Iterator useThisIter = null;
                if (iter.hasNext())
                  {
                    Object o = iter.next();
                    if ((null == o || o instanceof Class))
                      {
                        if (iter.hasNext())
                          {
                            o = iter.next();
                            if (null == o || o instanceof Class
                                || o instanceof URL)
                              {
                                forClassNamed = (String)meKey;
                                kidsCanHaveKids = false;
                                useThisIter = col.iterator();
                                useThisIter.next();
                              }
                          }
                      }
                  }
                iter = useThisIter;
              }
            else
              {
                // For a key that is not a String, the node allows children only when the
                // collection has at least one element, so an empty collection shows as a leaf.
                possibleNewChild
                  .setAllowsChildren(
                    (value instanceof Map && 0 < ((Map)value).size())
                        || (value instanceof Collection
                            && 0 < ((Collection)value).size()));

              }
          }
      }
    // A class name with at least one dot is placed under a chain of package nodes instead of under
    // this node; a name without a dot falls through to the normal insert.
    if (possibleNewChild.getAllowsChildren() && null != forClassNamed)
      {



        String className = forClassNamed;

        int sep = className.indexOf(".");
        if (0 <= sep)
          {
            String restOfPackageName = className.substring(1 + sep);

            // The first package segment goes directly under this node, with this node's comparator
            // and prefix.
            DefaultMutableTreeNode parent = this;
            DefaultMutableTreeNode newChild
              = new InspectorTreeNode(
                className.substring(0, sep),
                getNewChildrenComparator(),
                getPrefix());
            parent.add(newChild);
            // The child found at the added node's index becomes the parent for the next segment.
            int newChildIndex = parent.getIndex(newChild);
            InspectorTreeNode curParent
              = (InspectorTreeNode)parent.getChildAt(newChildIndex);







            // one node per package segment; the class node goes under the last one
            int nextSep;
            // For 'a.b.c.D' the first node is 'a' and the rest is 'b.c.D'. The loop finds dots at
            // 1 and 3, adds 'b' then 'c', and stops when no dot follows; the entry node itself
            // stands for 'D'.
            for (sep = -1; 0 <= (nextSep
              = restOfPackageName.indexOf("."
              , sep + 1)); sep = nextSep)
              {
                newChild
                  = new InspectorTreeNode(restOfPackageName.substring(sep + 1, nextSep),
                    getNewChildrenComparator(),
                    getPrefix());
                curParent.add(newChild);

                curParent
                  = (InspectorTreeNode)curParent
                    .getChildAt(curParent.getIndex(newChild));
              }








            // The class node keeps its children in insertion order and goes in through the
            // superclass insert at childIndex, which skips the expansion done by this method.
            possibleNewChild.setNewChildrenAreSorted(false);
            curParent.protectedSuperInsert(possibleNewChild, childIndex);
            // Classes with three or more entries in their collection start expanded, which also
            // opens every package node above; clearing possibleNewChild stops a second insert
            // under this node.
            if (null != col && 3 <= col.size())
              {
                InspectorTreeNode.sSetInitiallyOpen(possibleNewChild, Boolean.TRUE);
              }
            possibleNewChild = null;
          }
      }
    // Known user object types get their fixed children here, and isInitiallyOpen is set from their
    // validity and applied after the final insert; plain class loaders, bean class infos and
    // protection domains match but add nothing.
    if (value instanceof RepresentationComplex)
      {
        possibleNewChild.setNewChildrenAreSorted(false);
        RepresentationComplex rc = (RepresentationComplex)value;
        isInitiallyOpen = !rc.isValid();
        // The editor precondition is added as a leaf and the driver precondition as a node that
        // may have children; prefixAppend yields only the word given as the prefix.
        possibleNewChild
          .add(
            new InspectorTreeNode(
              rc.getEditorPrecondition(),
              false,
              prefixAppend("Editor")));
        possibleNewChild
          .add(
            new InspectorTreeNode(
              rc.getDriverPrecondition(),
              true,
              prefixAppend("Driver")));
        // The open complexes follow as sorted children that may have children of their own.
        createChildren(
          possibleNewChild,
          true,
          getPrefix(),
          true,
          rc.getOpenComplexes());
      }
    else if (value instanceof URLClassLoader)
      {
        URLClassLoader urlLoader = (URLClassLoader)value;
        // Both this node and the loader's node keep insertion order, so the parent loader's entry
        // stays first, ahead of the loader's URLs.
        setNewChildrenAreSorted(false);
        possibleNewChild.setNewChildrenAreSorted(false);
        possibleNewChild
          .add(
            new InspectorTreeNode(
              BeanFinder
                .sGetObjectId(urlLoader
                  .getParent()),
              false,
              "parent: "));
        URL[] urlList = urlLoader.getURLs();
        // A loader with two or more URLs starts expanded; the URLs become leaves.
        isInitiallyOpen = null != urlList && 2 <= urlList.length;

        createChildren(
          possibleNewChild,
          false,
          getPrefix(),
          false,
          urlList);
      }
    else if (value instanceof ClassLoader)
      {
      }
    else if (value instanceof OpenComplex)
      {
        // An open complex's OP info is added as its children, and it starts expanded when invalid.
        OpenComplex oc = (OpenComplex)value;
        InspectorTreeNode.addOpenComplexInfo(
          possibleNewChild,
          (OpenComplex)value,
          getPrefix());
        isInitiallyOpen = !oc.isValid();
      }
    else if (value instanceof Precondition)
      {
        Precondition precon = (Precondition)value;
        isInitiallyOpen = !precon.isSatisfied();
        // This runs only when the node may have children and there is at least one satisfier. The
        // first satisfier is added with the prefix of this node's parent, or this node's own
        // prefix when the parent is not an InspectorTreeNode; the rest get ' another satisfier:'
        // appended to that prefix.
        Set satsList = precon.getSatisfiers();
        if (possibleNewChild.getAllowsChildren() && 1 <= satsList.size())
          {
            iter = satsList.iterator();
            TreeNode p = getParent();
            String spec
              = p instanceof InspectorTreeNode
                ? ((InspectorTreeNode)p).getPrefix()
                : getPrefix();
            InspectorTreeNode.addOpenComplexInfo(
              possibleNewChild,
              (OpenComplex)iter.next(),
              spec);
            // addOpenComplexInfo may have switched children off when the first satisfier has no
            // preconditions, in which case the remaining satisfiers are skipped.
            if (possibleNewChild.getAllowsChildren())
              {
                spec = spec + " another satisfier:";
                while (iter.hasNext())
                  {
                    InspectorTreeNode.addOpenComplexInfo(possibleNewChild,
                      (OpenComplex)iter.next(), spec);
                  }
              }
            // iter is cleared so the generic child creation below does not walk the satisfiers
            // again.
            iter = null;
          }
      }
    else if (value instanceof BeanClassInfo)
      {
      }
    else if (value instanceof ProtectionDomain)
      {
      }
    // An open complex is not inserted at all when its text matches, ignoring case, that of an
    // existing child of this node, or of a satisfier held by a precondition child; children
    // already added to it above are dropped with it.
    if (childUserObj instanceof OpenComplex)
      {
        for (Enumeration enumer = children(); enumer.hasMoreElements();)
          {
            Object aChild = enumer.nextElement();
            Object maybeAnotherOpenComplex = null;
            if (aChild instanceof DefaultMutableTreeNode)
              {
                maybeAnotherOpenComplex
                  = ((DefaultMutableTreeNode)aChild).getUserObject();
                if (maybeAnotherOpenComplex instanceof Precondition)
                  {
                    maybeAnotherOpenComplex
                      = ((Precondition)maybeAnotherOpenComplex).getSatisfier();
                  }
                if (maybeAnotherOpenComplex instanceof OpenComplex
                  && childUserObj
                    .toString()
                    .equalsIgnoreCase(maybeAnotherOpenComplex.toString()))
                  {
                    return;
                  }
              }
          }
      }
    // A remaining iterator or collection becomes one child per element under the node, leaves when
    // this is a class entry.
    if (null != iter)
      {
        createChildren(
          possibleExpectantParent,
          kidsCanHaveKids,
          getPrefix(),
          false,
          iter);
      }
    else if (null != col)
      {
        createChildren(
          possibleExpectantParent,
          kidsCanHaveKids,
          getPrefix(),
          false,
          col);
      }
    // Every node still here is inserted under this node through the superclass; its open flag is
    // propagated only now, once the node has its parent, so the upward walk can reach the
    // ancestors.
    if (null != possibleNewChild)
      {
        protectedSuperInsert(possibleNewChild, childIndex);
        sSetInitiallyOpen(possibleNewChild, isInitiallyOpen);
      }
  }
  /**
   * Inserts without the expansion above; used for nodes already expanded or placed under package
   * nodes.
   */
  protected void protectedSuperInsert(
    TreeNodeWithChildrenInPresetOrder possibleNewChild,
    int childIndex)
  {
    super.insert(possibleNewChild, childIndex);
  }

  String getPrefix()
  {
    return null == prefix ? "" : prefix;
  }

  /**
   * Yields appendage unchanged, so callers get, for example, 'Editor' as the new node's prefix.
   */
  String prefixAppend(String appendage)
  {
    getPrefix();
    return appendage;
  }
  

  
  /**
   * Tri-state: TRUE to start expanded, FALSE to start collapsed, null when not decided; written by
   * sSetInitiallyOpen.
   */
  private Boolean initiallyOpen;
  /**
   * Walks from node towards the root and writes the flag into InspectorTreeNodes on the way. TRUE
   * is written into every InspectorTreeNode ancestor, so an expanded node is not hidden under a
   * collapsed one. Null or FALSE stops after the first InspectorTreeNode reached, so only that
   * node changes. Other node types are passed over unchanged.
   */
  public static void sSetInitiallyOpen(TreeNode node, Boolean newInitiallyOpen)
  {
    boolean newIsNull = null == newInitiallyOpen;
    for (; null != node; node = node.getParent())
      {
        if (node instanceof InspectorTreeNode)
          {
            InspectorTreeNode inspNode = (InspectorTreeNode)node;
            inspNode
              .initiallyOpen
                = newIsNull ? null : newInitiallyOpen.booleanValue();
            if (newIsNull || !newInitiallyOpen.booleanValue())
              return;
          }
      }
  }
  /**
   * Reads the node's own flag. When that is null and the node is a tree node, the first child in
   * order with a non-null flag decides, and FALSE is used when no child has one; a value that is
   * not a tree node yields null.
   */
  public static Boolean sGetInitiallyOpen(Object node)
  {
    Boolean nodeIsInitiallyOpen
      = node instanceof InspectorTreeNode
        ? ((InspectorTreeNode)node).initiallyOpen
        : null;
    if (null == nodeIsInitiallyOpen && node instanceof TreeNode)
      {
        for (
          Enumeration enumer = ((TreeNode)node).children();
          null == nodeIsInitiallyOpen && enumer.hasMoreElements();)
          {
            TreeNode tn = (TreeNode)enumer.nextElement();
            if (tn instanceof InspectorTreeNode)
              nodeIsInitiallyOpen = ((InspectorTreeNode)tn).initiallyOpen;
          }
        if (null == nodeIsInitiallyOpen)
          nodeIsInitiallyOpen = Boolean.FALSE;
      }
    // Boolean.valueOf returns one of the two shared Boolean constants for the result.
    return null == nodeIsInitiallyOpen
      ? null
      : Boolean.valueOf(nodeIsInitiallyOpen.booleanValue());
  }
  
  /**
   * The shorter constructors default to allowing children, an empty prefix, DEFAULT_COMPARATOR and
   * unsorted children, and all pass mayRepeat as false; only the comparator form defaults to
   * sorted children.
   */
  InspectorTreeNode(Object value)
  {
    this(value, true);
  }

  InspectorTreeNode(Object value, boolean allowsChildren)
  {
    this(value, allowsChildren, "");
  }
  InspectorTreeNode(Object value, boolean allowsChildren, String pre)
  {
    this(value, allowsChildren, pre, false);
  }
  
  InspectorTreeNode(Object value, boolean allowsChildren, String pre, boolean sortChildren)
  {
    this(value, allowsChildren, DEFAULT_COMPARATOR, pre, false, sortChildren);
  }
  InspectorTreeNode(Object value, Comparator comp, String pre)
  {
    this(value, true, comp, pre, false, true);
  }
  
  InspectorTreeNode(
    Object value,
    String pre,
    boolean childrenWouldBeSorted)
  {
    this(value,
      true,
      DEFAULT_COMPARATOR, pre, false, childrenWouldBeSorted);
  }
  /**
   * The full constructor; the prefix is kept as given, null included.
   */
  InspectorTreeNode(
      Object initValue,
      boolean allowsChildren,
      Comparator comp,
      String pre,
      boolean mayRepeat,
      boolean sorted)
    {
      super(initValue, allowsChildren, comp, mayRepeat,
        sorted);
      prefix = pre;
    }

  /**
   * Adds children describing an open complex's OP info to parent: a leaf for a rep driver's
   * status, then one child per precondition. Nothing is added when the OP info is null or parent
   * takes no children. A non-driver with no preconditions turns parent into a leaf, which also
   * makes createChildren add nothing.
   */
  static void addOpenComplexInfo(
    InspectorTreeNode parent,
    OpenComplex oc,
    String pre)
  {
    // Precondition children under a node that itself holds a Precondition are created as leaves.
    boolean grandchildrenAllowed

      = !(parent.getUserObject() instanceof Precondition);
    OPInfo opInfo = oc.getOPInfo();
    if (null != opInfo && parent.getAllowsChildren())
      {
        Precondition[] preconds = opInfo.getPreconditions();
        if (opInfo.isRepDriver())
          {
            parent
              .add(
                new InspectorTreeNode(
                  opInfo.getOPRepInfoStatus(),
                  false,
                  parent.prefixAppend("isRepDriver OPRepInfo:")));
          }
        else if (null == preconds || 0 == preconds.length)
          {
            parent.setAllowsChildren(false);
          }
        // A null precondition array matches none of createChildren's types and adds nothing.
        createChildren(parent, grandchildrenAllowed, "", false, preconds);
      }
  }

  /**
   * Adds one InspectorTreeNode per element of children under parent, using parent's comparator
   * when it has one. Maps give one child per entry; collections, arrays and iterators give one per
   * element. A Dictionary gives one child per key, with that key's value expanded recursively
   * beneath it. Any other type, or a parent that takes no children, adds nothing.
   */
  static void createChildren(
    DefaultMutableTreeNode parent,
    boolean childrenMayHaveChildren,
    String pre,
    boolean childrenWouldBeSorted,
    Object children)
  {
    if (null != parent && parent.getAllowsChildren())
      {
        Comparator comp
          = parent instanceof TreeNodeWithChildrenInPresetOrder
            ? ((TreeNodeWithChildrenInPresetOrder)parent)
              .getNewChildrenComparator()
            : null;
        Iterator iter = null;
        // Map is tested before Dictionary, so a Hashtable, which is both, is added entry by entry
        // rather than key by key.
        if (children instanceof Map)
          {
            iter = ((Map)children).entrySet().iterator();
          }
        else if (children instanceof Collection)
          {
            iter = ((Collection)children).iterator();
          }
        else if (children instanceof Dictionary)
          {
            Dictionary ht = (Dictionary)children;
            for (Enumeration enumer = ht.keys();
              enumer.hasMoreElements();)
              {
                Object k = enumer.nextElement();
                InspectorTreeNode newChild
                  = new InspectorTreeNode(
                    k,
                    childrenMayHaveChildren,
                    comp, pre, false, childrenWouldBeSorted);
                parent.add(newChild);
                InspectorTreeNode.createChildren(
                  newChild,
                  childrenMayHaveChildren,
                  pre,
                  childrenWouldBeSorted,
                  ht.get(k));
              }
          }
        else if (children instanceof Object[])
          {
            Object[] objArray = (Object[])children;
            for (int o = 0; o < objArray.length; o++)
              {
                parent
                  .add(
                    new InspectorTreeNode(
                      objArray[o],
                      childrenMayHaveChildren,
                      comp,
                      pre,
                      false,
                      childrenWouldBeSorted));
              }
          }
        else if (children instanceof Iterator)
          {
            // An iterator is consumed from where it stands, which is how insert skips a class
            // entry's first element.
            iter = (Iterator)children;
          }
        if (null != iter)
          {
            while (iter.hasNext())
              {
                parent
                  .add(
                    new InspectorTreeNode(
                      iter.next(),
                      childrenMayHaveChildren,
                      comp,
                      pre,
                      false,
                      childrenWouldBeSorted));
              }
          }
      }
  }
  /**
   * A node counts as a class when its user object is a Class or a map entry, the form class
   * entries take.
   */
  public boolean isClass()
  {
    Object userObj = getUserObject();
    return userObj instanceof Class || userObj instanceof Map.Entry;
  }

  /**
   * Counts class nodes breadth first over this node and all its descendants; every node in the
   * subtree must be an InspectorTreeNode or the cast throws ClassCastException.
   */
  public int getClassCount()
  {
    InspectorTreeNode node;
    int count = 0;
    Enumeration enumeration = breadthFirstEnumeration();
    while(enumeration.hasMoreElements()) {
      node = (InspectorTreeNode)enumeration.nextElement();
      if(node.isClass())
        ++count;
    }
    return count;
  }
  /**
   * Compares two tree nodes by their user objects and hands anything else to the superclass as is,
   * so a node compared with a plain object is not unwrapped.
   */
  static final Comparator COMPARATOR_OF_USER_OBJECT_TO_STRING
    = new GenericList.ComparatorToStringWithCaseSensitivity(true)
    {
      public int compare(Object o1, Object o2)
      {
        if (o1 instanceof DefaultMutableTreeNode
          && o2 instanceof DefaultMutableTreeNode)
          {
            o1 = ((DefaultMutableTreeNode)o1).getUserObject();
            o2 = ((DefaultMutableTreeNode)o2).getUserObject();
          }
        return super.compare(o1, o2);
      }
    };
  /**
   * The comparator used by every constructor that is not given one.
   */
  static final Comparator DEFAULT_COMPARATOR
    = COMPARATOR_OF_USER_OBJECT_TO_STRING;
}
