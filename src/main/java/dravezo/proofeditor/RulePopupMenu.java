package dravezo.proofeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import dravezo.util.ActionTrigger;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.repdriver.OPDInferenceRuleActionItem;

/**
 * The rule popup of a proof pane, built from its rule list: nested lists become submenus, or are
 * flattened into this menu between separators. One popup serves all steps; a chosen rule is
 * passed on to the target, the step whose rule label carries the popup. Rules with a shortcut
 * are bound in the proof editor, so the key chooses the rule for the focus step.
 */
public class RulePopupMenu extends JPopupMenu implements ActionListener, ListDataListener {

  private static final long serialVersionUID = 1L;

  private OPDInferenceRuleList _fRules;
  private boolean _fFlatten = false;
  private boolean _fAlphabetize = false;
  private PEProofEditor _fPE;
  private ActionListener _fTarget;
  /** The lists whose additions rebuild this menu. */
  private Set<OPDInferenceRuleList> _fWatched = new HashSet<OPDInferenceRuleList>();

  public RulePopupMenu(OPDInferenceRuleList rules) {
    _fRules = rules;
  }

  public void setFlattenSubmenus(boolean flatten) {
    _fFlatten = flatten;
  }

  public void setAlphabetizeRules(boolean alphabetize) {
    _fAlphabetize = alphabetize;
  }

  /** Builds the menu and binds the rule shortcuts in the given editor. */
  public void init(PEProofEditor pe) {
    _fPE = pe;
    watch(_fRules);
    build();
  }

  public void setTarget(ActionListener target) {
    _fTarget = target;
  }

  /** Enables the rules that fit the given representations (null enables all). */
  public void aboutToShow(List representations) {
    for (Component c : getComponents()) {
      if (c instanceof RuleMenu) ((RuleMenu) c).aboutToShow(representations);
      else if (c instanceof RuleMenuItem) ((RuleMenuItem) c).aboutToShow(representations);
    }
  }

  private void build() {
    // A rebuild starts empty, so every list change gives a wholly new menu.
    removeAll();
    boolean afterGroup = false;
    for (OPDInferenceRuleListItem item : sorted(_fRules)) {
      // Nested lists are groups only when flattening; otherwise createItem turns them into
      // submenus.
      boolean group = item instanceof OPDInferenceRuleList && _fFlatten;
      // A flattened list stands between separators.
      if ((group || afterGroup) && getComponentCount() > 0) addSeparator();
      if (group) addFlat((OPDInferenceRuleList) item);
      else add(createItem(item));
      // Remembered so that a separator also follows a group, even before a plain rule.
      afterGroup = group;
    }
  }

  private void addFlat(OPDInferenceRuleList list) {
    watch(list);
    for (OPDInferenceRuleListItem item : sorted(list)) {
      // Lists nested in a flattened list are flattened too, with no separators of their own.
      if (item instanceof OPDInferenceRuleList) addFlat((OPDInferenceRuleList) item);
      else add(createItem(item));
    }
  }

  private void watch(OPDInferenceRuleList list) {
    // The set gives each list this listener once, however often build runs.
    if (_fWatched.add(list)) list.addListDataListener(this);
  }

  private JMenuItem createItem(OPDInferenceRuleListItem item) {
    if (item instanceof OPDInferenceRuleList) {
      OPDInferenceRuleList list = (OPDInferenceRuleList) item;
      RuleMenu menu = new RuleMenu(list, this);
      // The submenu listens to its own list; this menu does not watch it, so changes there do not
      // rebuild this menu.
      list.addListDataListener(menu);
      for (OPDInferenceRuleListItem sub : sorted(list))
        menu.add(createItem(sub));
      return menu;
    }
    if (item instanceof OPDInferenceRuleActionItem)
      return new JMenuItem(((OPDInferenceRuleActionItem) item).getAction());
    RuleMenuItem menuItem = new RuleMenuItem((OPDInferenceRule) item);
    menuItem.addActionListener(this);
    bindShortcut(menuItem);
    return menuItem;
  }

  private List<OPDInferenceRuleListItem> sorted(OPDInferenceRuleList list) {
    List<OPDInferenceRuleListItem> items = new ArrayList<OPDInferenceRuleListItem>();
    for (Enumeration<OPDInferenceRuleListItem> e = list.getRules(); e.hasMoreElements();)
      items.add(e.nextElement());
    if (_fAlphabetize) {
      Collections.sort(items, new Comparator<OPDInferenceRuleListItem>() {
        public int compare(OPDInferenceRuleListItem a, OPDInferenceRuleListItem b) {
          // String.valueOf keeps a null menu string from throwing; it sorts as the text "null".
          return String.valueOf(a.getMenuString()).compareToIgnoreCase(String.valueOf(b.getMenuString()));
        }
      });
    }
    return items;
  }

  private void bindShortcut(RuleMenuItem menuItem) {
    KeyStroke key = menuItem._fRule.getMenuShortcut();
    // Before init there is no editor and nothing is bound; a rule with no shortcut is skipped.
    if (_fPE == null || key == null) return;
    ActionTrigger trigger = new ActionTrigger();
    trigger.listener = this;
    trigger.source = menuItem;
    // The binding fires with the rule's menu string as its command.
    trigger.command = menuItem._fRule.getMenuString();
    _fPE.setKeyBinding(key, trigger);
  }

  /**
   * A rule menu announces a rule it has just added with an empty command: its shortcut is bound.
   * Any other event is a rule chosen, passed on to the target step.
   */
  public void actionPerformed(ActionEvent e) {
    // Only a RuleMenuItem source is bound; any other empty command is dropped.
    if ("".equals(e.getActionCommand())) {
      if (e.getSource() instanceof RuleMenuItem) bindShortcut((RuleMenuItem) e.getSource());
    } else if (_fTarget != null) {
      _fTarget.actionPerformed(e);
    }
  }

  /** Rules added to this menu's own list, or to a flattened list, rebuild the menu. */
  public void intervalAdded(ListDataEvent e) {
    build();
  }

  /**
   * Removals and changes also rebuild the whole menu.
   */
  public void intervalRemoved(ListDataEvent e) {
    build();
  }

  public void contentsChanged(ListDataEvent e) {
    build();
  }
}
