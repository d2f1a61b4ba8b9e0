/*
 * Adds the proof pane's two command buttons, Check Step and Verify Proof, to a toolbar built and
 * laid out by the WindowToolbar base class. Both buttons sit side by side in one transparent panel
 * and report clicks to the single action listener passed in.
 */
package dravezo.proofeditor;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import dravezo.awt.WindowToolbar;

/**
 * ProofToolbar maintains the command buttons for proof pane.
 *
 */

public class ProofToolbar extends WindowToolbar {
      
      private static final long serialVersionUID = 1L;
      
      public ProofToolbar(LayoutManager layout, ActionListener al, Font toolbarFont) {
              super(layout, al, toolbarFont);
      }
      
      protected void setUpApplicationButtons(Container panel, ActionListener al) {
              AbstractButton b;
              JPanel p = new JPanel();
              // One row of two cells with no gaps keeps the pair together as one segmented
              // control, and setOpaque(false) lets the toolbar background show through.
              p.setLayout(new GridLayout(1, 2, 0, 0));
              p.setOpaque(false);
              
              b = new JButton();
              // Not focusable, so clicking the button does not take keyboard focus.
              b.setFocusable(false);
              setUpSegmentedButton(b, ProofToolbar.class.getResource("images/CheckStep.png"),
                                      selectedIC, unselectedIC,
                                      "first");
              b.setToolTipText("Check This Step");
              p.add(b);
              // The listener tells the buttons apart by this command string, receiving "Check
              // Step" or "Verify Proof".
              b.setActionCommand("Check Step");
              b.addActionListener(al);
              
              b = new JButton();
              b.setFocusable(false);
              setUpSegmentedButton(b, ProofToolbar.class.getResource("images/CheckProof.png"),
                                      selectedIC, unselectedIC,
                                      "last");
              b.setToolTipText("Verify Proof");
              p.add(b);
              b.setActionCommand("Verify Proof");
              b.addActionListener(al);
              
              panel.add(p);
      }
}
