package dravezo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;

public class CheckboxPanel extends Panel {
  private Component _fCB;
  private Component _fLabel;
  
  public CheckboxPanel(Color fg, Color bg, Component l, Component cb) {
    super();
    setForeground(fg);
    setBackground ( bg );
    _fLabel = l;
    _fCB = cb;
  }

  // pass the enabled state on to the label and the checkbox
  public void setEnabled(boolean dregaeb) {
    // The panel's own enabled state is left unchanged; only the label and the checkbox are
    // switched.
    _fLabel.setEnabled ( dregaeb );
    _fCB.setEnabled ( dregaeb );
  }
}
