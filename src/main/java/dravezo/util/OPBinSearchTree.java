/*
 * Unbalanced binary search tree keyed by OPComparable, where each node also carries a data object
 * and links to its children and parent. Operations recurse from the node they are called on. Keys
 * the node ranks above go left, keys it ranks below go right, and an equal key finds or replaces
 * this node's entry. Deletion relinks through parent pointers, so every child must record its
 * parent, as insert and copy do.
 */
package dravezo.util;

import java.util.Vector;

public class OPBinSearchTree
{
  private OPComparable _fKey;
  private Object _fObj;

  /**
   * Carries the key and data removed by _deleteMin up to the node taking them over.
   */
  private class OPKeyObjPair
    {
    private OPComparable _fKey;
    private Object _fObj;

    public OPKeyObjPair (OPComparable key, Object obj) {_fKey = key; _fObj = obj;}
    public OPComparable getKey() {return _fKey;}
    public Object getObj() {return _fObj;}
    }

  private OPBinSearchTree _fLeft = null;
  private OPBinSearchTree _fRight = null;
  private OPBinSearchTree _fParent = null;

  public OPBinSearchTree() {}

  public OPBinSearchTree (OPComparable newKey, Object associatedData, OPBinSearchTree parent)
    {
    _fKey = newKey;
    _fObj = associatedData;
    _fParent = parent;
    }

  public OPBinSearchTree getLeft() {return _fLeft;}
  public OPBinSearchTree getRight() {return _fRight;}
  public void setLeft (OPBinSearchTree newLeft) {_fLeft = newLeft;}
  public void setRight (OPBinSearchTree newRight) {_fRight = newRight;}

  public OPBinSearchTree copy ()
    {
    return copy(null);
    }

  public String toString()
    {
    StringBuffer sb = new StringBuffer();
    toString(sb);
    return new String(sb);
    }

  public void toString (StringBuffer sb)
    {
    if (_fLeft != null) {_fLeft.toString(sb);}
    sb.append(_fKey.toString() + "/" + _fObj.toString() + " ");
    if (_fRight != null) {_fRight.toString(sb);}
    }

  public OPBinSearchTree copy (OPBinSearchTree parent)
    {
    // Nodes are new, but keys and data objects are shared with the original tree.
    OPBinSearchTree theCopy = new OPBinSearchTree(_fKey, _fObj, parent);
    if (_fLeft != null) {theCopy.setLeft(_fLeft.copy(theCopy));}
    if (_fRight != null) {theCopy.setRight(_fRight.copy(theCopy));}
    return theCopy;
    }

  public OPBinSearchTree insert (OPComparable newKey, Object associatedData)
    {
    int compare = _fKey.compareTo(newKey);
    // Expects compareTo to return exactly 1 or -1 when keys differ; any other value counts as
    // equal and overwrites the data. For example, node 5 compared to 3 gives 1, so 3 goes left.
    if (compare == 1)
      {
      if (_fLeft != null) _fLeft.insert(newKey, associatedData);
      else _fLeft = new OPBinSearchTree(newKey, associatedData, this);
      }
    else if (compare == -1)
      {
      if (_fRight != null) _fRight.insert(newKey, associatedData);
      else _fRight = new OPBinSearchTree(newKey, associatedData, this);
      }
    else _fObj = associatedData;
    // Returns the node called on, not the new node.
    return this;
    }

  public Object assoc (OPComparable key)
    {
    Object result = null;
    int compare = _fKey.compareTo(key);
    if (compare == 1)
      {
      if (_fLeft != null) result = _fLeft.assoc(key);
      }
    else if (compare == -1)
      {
      if (_fRight != null) result = _fRight.assoc(key);
      }
    else result = _fObj;
    return result;
    }

  /**
   * Called on the root, the result is the root afterwards. It is this node when the key is absent,
   * lies lower down, or has two children. Otherwise it is the promoted child, or null when the
   * deleted root had no children.
   */
  public OPBinSearchTree delete (OPComparable key)
    {
    int compare = _fKey.compareTo(key);
    if (compare == 1)
      {
      if (_fLeft != null) _fLeft.delete(key);
      return this;
      }
    else if (compare == -1)
      {
      if (_fRight != null) _fRight.delete(key);
      return this;
      }
    else
      {
      OPBinSearchTree result;
      // With at most one child, the parent now points at that child, or at null for a leaf.
      if (_fLeft == null && _fRight == null) result = _replace(_fParent, this, null);
      else if (_fLeft == null) result = _replace(_fParent, this, _fRight);
      else if (_fRight == null) result = _replace(_fParent, this, _fLeft);
      else
        {
        // two children: take over the smallest entry of the right subtree
        OPKeyObjPair keyObj = _fRight._deleteMin();
        // The successor's entry is copied in, so this node object stays in place and its parent
        // link is unchanged.
        _fKey = keyObj.getKey();
        _fObj = keyObj.getObj();
        result = this;
        }
      return result;
      }
    }

  private OPBinSearchTree _replace (OPBinSearchTree node, OPBinSearchTree replace, OPBinSearchTree replacement)
    {
    if (node != null)
      {
      if (node.getLeft() == replace) node.setLeft(replacement);
      else if (node.getRight() == replace) node.setRight(replacement);
      if (replacement != null) replacement._fParent = node;
      return node;
      }
    else
      {
      // No parent means replace was the root, so the replacement is returned as the new root.
      if (replacement != null) replacement._fParent = null;
      return replacement;
      }
    }

  private OPKeyObjPair _deleteMin ()
    {
    // The leftmost node holds the smallest key. Promoting its right subtree unlinks it, since it
    // has no left child.
    if (_fLeft != null) return _fLeft._deleteMin();
    else
      {
      _replace(_fParent, this, _fRight);
      return new OPKeyObjPair(_fKey, _fObj);
      }
    }

  public Vector keys()
    {
    Vector result = new Vector();
    _keys(result);
    return result;
    }

  private void _keys(Vector result)
    {
    // In-order walk, so keys come out in ascending compareTo order.
    if (null != _fLeft) _fLeft._keys(result);
    result.addElement(_fKey);
    if (null != _fRight) _fRight._keys(result);
    }
  }
