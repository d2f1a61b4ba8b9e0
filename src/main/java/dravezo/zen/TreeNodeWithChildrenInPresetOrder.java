package dravezo.zen;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import dravezo.util.MPList;
import dravezo.util.bean.BeanFinder;

/**
 * Tree node whose children are tracked in a shadow MPList that
 * controls their ordering, sorting and repetition.
 */
class TreeNodeWithChildrenInPresetOrder extends DefaultMutableTreeNode {
	/**
	 * Keeps the children in a shadow MPList that decides their order, sorting and repetition, with
	 * the tree's own child list kept in step with it.
	 */
	private static final long serialVersionUID = 1L; // for serialization
	
	MPList shadowListOfChildren = new MPList();
	
	/**
	 * Copies only the settings and the user object; children are not copied.
	 */
	public Object clone() {
		return 	new TreeNodeWithChildrenInPresetOrder(
				getUserObject(),
				getAllowsChildren(),
				getNewChildrenComparator(),
				getNewChildrenMayRepeat(),
				getNewChildrenAreSorted());
	}
	
	public TreeNodeWithChildrenInPresetOrder(Object value, boolean allowsChildren, Comparator childrenSorter, boolean childrenMayRepeat, boolean childrenAreSorted) {
		super(value, allowsChildren);

		this.setNewChildrenAreSorted(childrenAreSorted);
		this.setNewChildrenComparator(childrenSorter);
		this.setNewChildrenMayRepeat(childrenMayRepeat);
	}
	
	/**
	 * Nodes compare by their key string, so two nodes holding equal keys count as duplicates.
	 */
	public int hashCode() {
		return toString().hashCode(); // consistent with equals, which compares toString()
	}
	
	public boolean equals(Object obj) {
		return obj instanceof TreeNodeWithChildrenInPresetOrder && this.toString().equals(obj.toString()); 
	}
	
	public TreeNodeWithChildrenInPresetOrder(Object value, Comparator childrenSorter) {
		// Defaults: children allowed, no repeats, kept sorted.
		this(value, true, childrenSorter, false, true);
	}

	/**
	 * @return Returns whether new children may repeat.
	 */
	public boolean getNewChildrenMayRepeat() {
		 return shadowListOfChildren.getNewItemsMayRepeat();
	}
	/**
	 * @param mayRepeat Whether new children may repeat.
	 */
	public void setNewChildrenMayRepeat(boolean mayRepeat) {
		 shadowListOfChildren.setNewItemsMayRepeat(mayRepeat);
	}
	
	/**
	 * @return Returns whether new children are sorted.
	 */
	public boolean getNewChildrenAreSorted() {
		 return shadowListOfChildren.getNewItemsAreSorted();
	}
	
	public boolean isLeaf() {
		
		return super.isLeaf();
	}
	
	/**
	 * @param newSortVal Whether new children are sorted.
	 */
	public void setNewChildrenAreSorted(boolean newSortVal) {
		 shadowListOfChildren.setNewItemsAreSorted(newSortVal);
	}
	
	/**
	 * @param newComp The comparator for new children.
	 */
	public void setNewChildrenComparator(Comparator newComp) {
		shadowListOfChildren.setNewItemsComparator(newComp);
	}
	/**
	 * @return Returns the comparator for new children.
	 */
	public Comparator getNewChildrenComparator() {
		return shadowListOfChildren.getNewItemsComparator();
	}
	
	/** insert overridden to keep the tree and the
	 * MPList in synch!
	 * @param newChild
	 * @param childIndex
	 */
	public void insert(MutableTreeNode newChild, int childIndex) {
		// The superclass insert happens only when the list reports a negative value; for example
		// -3 puts the child at index 2. Any other result leaves the tree unchanged.
		childIndex = shadowListOfChildren.addMaybeImpl(childIndex, newChild);
		// a negative result encodes the insertion point as -(index)-1
		if (0 > childIndex)
			super.insert(newChild, -childIndex-1);
	}
	
	/**
	 * Indexes come from the shadow list, so it must keep the same order as the tree's own
	 * children.
	 */
	public int getIndex(TreeNode aChild) {
		return shadowListOfChildren.indexOf(aChild);
	}
	
	public TreeNode getChildAt(int index) {
		return (TreeNode) shadowListOfChildren.get(index);
	}

	/** remove overridden to keep the tree and the
	 * MPList in synch!
	 * @param childIndex
	 */
	public void remove(int childIndex) {
		super.remove(childIndex);
		shadowListOfChildren.remove(childIndex);
	}

	public String toString() {
		return BeanFinder.sGetKeyStringFor(getUserObject());
	}
}
