package dravezo.awt;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;

public class CheckboxPanel extends Panel {
  private Checkbox _fCB;
  private Label _fLabel;
  
  public CheckboxPanel(Color fg, Color bg, Label l, Checkbox cb) {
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
