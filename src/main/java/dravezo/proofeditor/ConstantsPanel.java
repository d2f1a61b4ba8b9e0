/*
 * A panel that pairs a ConstantsBox with a down-arrow label which opens a popup of constants. The
 * popup holds one checkbox per suggested constant, checked if it is already selected, then a
 * separator and a "New" item. Each checkbox is an item listener source for the box, so checking or
 * unchecking adds or removes that constant in the shared selected collection. Every action from
 * the popup then calls firstStrike(null) on the step.
 */
package dravezo.proofeditor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.util.OPPlatformInfo;

public class ConstantsPanel extends JPanel
implements ActionListener, MouseListener {
    private static final long serialVersionUID = 1L;

	/**
	 * Only the "New" item sets this command; the checkboxes set none, so Swing reports their label
	 * text as their command instead.
	 */
	private final String NEW_CONSTANT_ITEM = "New";
    
    private ConstantsBox _fConstantsBox;
    private JLabel _fPopupTrigger;
    private JPopupMenu _fConstantsPopup;
    
    private Step step;
    
    public ConstantsPanel(Collection<String> suggestedConstants, Collection<String> selectedConstants, Step step) {
        _fPopupTrigger = new JLabel(ProofEditorImages.getDownArrowImage());
        _fConstantsPopup = new JPopupMenu("Popup");
        
        setOpaque(false);
        // The box and the checkboxes below share selectedConstants, so the box's edits show up in
        // it.
        _fConstantsBox = new ConstantsBox(selectedConstants);
        _fPopupTrigger.addMouseListener(this);
        
        this.step = step;
        
        Iterator<String> iter = suggestedConstants.iterator();
        while (iter.hasNext()) {
            String con = iter.next();
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(con);
            item.addActionListener(this);
            // The checked state is set before the box listens, so this initial state fires no item
            // event and adds nothing twice.
            item.setSelected(selectedConstants.contains(con));
            item.addItemListener(_fConstantsBox);
            _fConstantsPopup.add(item);
        }
        _fConstantsPopup.add(new JSeparator());
        JMenuItem item = new JMenuItem(NEW_CONSTANT_ITEM);
        item.setActionCommand(NEW_CONSTANT_ITEM);
        item.addActionListener(this);
        _fConstantsPopup.add(item);
        
        setLayout(new FlowLayout());
        add(_fConstantsBox);
        add(_fPopupTrigger);
    }
    
    public void actionPerformed(ActionEvent e) {
        if (NEW_CONSTANT_ITEM.equals(e.getActionCommand())) {
            // A fresh symbol is added to the box directly; its checkbox starts checked and gets
            // the listener only afterwards, so no second add is fired.
            String symbol = OPHPSymbolTable.getDefaultSymbolTable().newConstantSymbol();
            _fConstantsBox.addConstant(symbol);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(symbol, true);
            item.addItemListener(_fConstantsBox);
            _fConstantsPopup.add(item);
        }
        // Runs for every action, checkbox toggles as well as "New".
        step.firstStrike(null);
    }
    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        _maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        _maybeShowPopup(e);
    }
    
    private void _maybeShowPopup(MouseEvent e) {
        // No popup unless this panel's step has the focus.
        if (!this.step.isFocusStep()) return;
        
        boolean showPopup = false;
        // Press and release both come here; on Mac only the release opens the popup, elsewhere
        // only the press, so one click opens it once.
        if (OPPlatformInfo.isOSMac()) {
            showPopup = e.getID() == MouseEvent.MOUSE_RELEASED;
        }
        else {
            showPopup = e.getID() == MouseEvent.MOUSE_PRESSED;
        }
        if (showPopup) {
            _fConstantsPopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
