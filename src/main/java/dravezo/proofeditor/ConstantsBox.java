/*
 * Shows one label for each constant symbol in a collection and keeps that collection and the
 * labels in step as checkbox menu items are toggled. It keeps the caller's collection itself, not
 * a copy, so every add or remove here is seen by the caller too. The panel gets a raised bevel
 * border while it holds at least one label and no border when empty.
 */
package dravezo.proofeditor;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ConstantsBox extends JPanel implements ItemListener {
    private static final long serialVersionUID = 1L;
	Collection<String> _fSelectedConstants;
    
    public ConstantsBox(Collection<String> constants) {
        _fSelectedConstants = constants;
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));
        setFont(getFont().deriveFont(6f)); /* 6pt font */
        setOpaque(false);
        updateDisplayedConstants();
    }
    
    /**
     * Drops every child component and rebuilds one label per element in the collection's iteration
     * order.
     */
    protected void updateDisplayedConstants() {
        removeAll();
        Iterator<String> itr = _fSelectedConstants.iterator();
        while (itr.hasNext())
            add(new JLabel(itr.next()));
        if (_fSelectedConstants.size() > 0)
            setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        else
            setBorder(null);
    }

    public void itemStateChanged(ItemEvent e) {
        String constantSymbol = ((JCheckBoxMenuItem)e.getSource()).getText();
        // The event source must be a JCheckBoxMenuItem, or the cast fails; its text is taken as
        // the constant symbol.
        if (e.getStateChange() == ItemEvent.SELECTED)
            addConstant(constantSymbol);
        else
            removeConstant(constantSymbol);
        // Without this the layout would not pick up the label just added or removed.
        revalidate();
    }
    
    /**
     * No duplicate check: a symbol already shown gets a second label.
     */
    public void addConstant(String c) {
        _fSelectedConstants.add(c);
        add(new JLabel(c));
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }
    
    public void removeConstant(String c) {
        _fSelectedConstants.remove(c);
        // The border is cleared before the label goes, based only on whether the collection is now
        // empty.
        if (_fSelectedConstants.isEmpty())
            setBorder(null);
        for (int i = 0; i < getComponentCount(); i++) {
            Component label = getComponent(i);
            // Only the first label whose text matches is removed; the method returns straight
            // after it.
            if ((label instanceof JLabel) && c.equals(((JLabel)label).getText())) {
                remove(label);
                return;
            }
        }
    }
}
