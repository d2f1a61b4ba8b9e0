package dravezo.zen.proofdriver;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A nested group of inference rules; items may be rules or further lists. Listeners (the rule
 * menus) are told of every added item, so rules added at run time, such as lemmas, show up.
 */
public class OPDInferenceRuleList extends OPDInferenceRuleListItem {

  /**
   * Public and mutable; items are kept in menu order.
   */
  public Vector _fInferenceRules;

  private transient Vector<ListDataListener> _fListeners = new Vector<ListDataListener>();

  public OPDInferenceRuleList(OPDRuleDriver driver, String uniqueName, String menuString, String chosenName, Image ruleImage) {
    super(driver, uniqueName, menuString, chosenName, ruleImage, null);
    _fInferenceRules = new Vector();
  }

  public OPDInferenceRuleList() {
    super();
    _fInferenceRules = new Vector();
  }

  /**
   * Appends the item and tells the listeners: index0 is its position and index1 the position
   * after it (exclusive), as the rule menus read it.
   */
  public void addInferenceRule(OPDInferenceRuleListItem rule) {
    _fInferenceRules.addElement(rule);
    // After a third item is added, size is 3, so the event covers index 2 up to 3.
    int n = _fInferenceRules.size() - 1;
    ListDataEvent event = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, n, n + 1);
    // Iterates over a copy, so a listener may add listeners while it is being told.
    for (ListDataListener l : new Vector<ListDataListener>(_fListeners))
      l.intervalAdded(event);
  }

  public void removeInferenceRule(OPDInferenceRuleListItem rule) {
    _fInferenceRules.removeElement(rule);
  }

  public void addListDataListener(ListDataListener l) {
    _fListeners.addElement(l);
  }

  public Enumeration<OPDInferenceRuleListItem> getRules() {
    return _fInferenceRules.elements();
  }

  public OPDInferenceRuleListItem itemAt(int index) {
    return (OPDInferenceRuleListItem) _fInferenceRules.elementAt(index);
  }

  /**
   * Depth-first search through nested lists; the first rule with this unique name, or null.
   */
  public OPDInferenceRule findRule(String uniqueName) {
    // Items are tried in menu order, so a match in an earlier nested list wins over a later
    // top-level rule.
    for (int i = 0; i < _fInferenceRules.size(); i++) {
      Object item = _fInferenceRules.elementAt(i);
      if (item instanceof OPDInferenceRule) {
        // uniqueName must not be null. A rule whose own unique name is null never matches.
        if (uniqueName.equals(((OPDInferenceRule) item)._fUniqueName))
          return (OPDInferenceRule) item;
      } else if (item instanceof OPDInferenceRuleList) {
        OPDInferenceRule found = ((OPDInferenceRuleList) item).findRule(uniqueName);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  public int size() { return _fInferenceRules.size(); }
}
