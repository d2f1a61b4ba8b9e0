package dravezo.proofeditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDInferenceRuleListItem;
import dravezo.zen.repdriver.OPDInferenceRuleActionItem;

/**
 * Menu of inference rules that rebuilds itself when its rule list gains items.
 */
public class RuleMenu extends JMenu implements RuleMenuItemFace, ListDataListener 
{

	private static final long serialVersionUID = 1L;
	
	protected OPDInferenceRuleList _fRuleList = null;

	public ActionListener _fRuleListener;
	
	public RuleMenu (String ss)
	{
		super(ss);
	}
	
	public RuleMenu (OPDInferenceRuleList ruleList, ActionListener ruleListener)
	{
		super(ruleList.getMenuString());
		_fRuleList = ruleList;
		setFont(RuleText.menuFont);
		
		_fRuleListener = ruleListener;
	}
	
	/**
	 * Implementation of the RuleMenuItemFace interface.
	 * Hands each rule of the list to the menu item at the same position.
	 */
	
	public void installRules(OPDInferenceRuleListItem rule) 
	{
		// The argument must be an OPDInferenceRueList here, or the cast throws.
		Enumeration e = ((OPDInferenceRuleList)rule).getRules();

		// install each rule separately
		for (int i = 0; e.hasMoreElements(); i++) 
		{
			OPDInferenceRuleListItem ruleListItem = (OPDInferenceRuleListItem)e.nextElement();
			// Assumes the menu already holds one RuleMenuItemFace item per rule, in the list's
			// order.
			RuleMenuItemFace ruleMenuItem = (RuleMenuItemFace)getItem(i);
			ruleMenuItem.installRules(ruleListItem);
		}
	}

	/**
	 * Called when the menu becomes visible; responsible for enabling or disabling the menu items.
	 */
	public void aboutToShow(List representations) 
	{
		for(int i = 0; i < getItemCount(); i++) 
		{
			Object o = getItem(i);
			// getItem returns null for separators, so they are skipped.
			if(null != o)
			{
				if (o instanceof RuleMenu) 
				{
					((RuleMenu)o).aboutToShow(representations);
				}
				else if (o instanceof RuleMenuItem) 
				{
					((RuleMenuItem)o).aboutToShow(representations);
				}
			}
		}
	}
	
	/* Implementation of ListDataListener */
	
	public void contentsChanged(ListDataEvent e) 
	{
		
	}

	public void intervalAdded(ListDataEvent e) 
	{
		Object source = e.getSource();
		if (!(source instanceof OPDInferenceRuleList))
		{
			return;
		}
		
		OPDInferenceRuleList list = (OPDInferenceRuleList) source;
		// Index1 is treated as exclusive here, although ListDataEvent defines it as inclusive.
		for (int i = e.getIndex0(); i<e.getIndex1(); i++) 
		{
			RuleMenuItem menuItem = null;
			OPDInferenceRuleListItem item = list.itemAt(i);
			if (item instanceof OPDInferenceRule)
			{
				menuItem = new RuleMenuItem((OPDInferenceRule) item);
			}
			else if (item instanceof OPDInferenceRuleActionItem)
			{
				Component c = createActionComponent(((OPDInferenceRuleActionItem) item).getAction());
				// Every item is inserted at its own index, so items added in one event keep the
				// list's order.
				add(c, i);
			}
			
			if (null != menuItem)
			{
				add(menuItem, i);
				menuItem.addActionListener(_fRuleListener);
				// Fires the listener once straight away, so it learns about each new item.
				_fRuleListener.actionPerformed(new ActionEvent(menuItem, 0, ""));
			}
		}
	}

	public void intervalRemoved(ListDataEvent e) 
	{
	}

}
