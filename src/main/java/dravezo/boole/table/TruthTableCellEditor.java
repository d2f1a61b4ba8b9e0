package dravezo.boole.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The cell editor set on every truth table column. The models do not let a
 * cell be edited, so values are typed through the table's key bindings; if
 * editing is started, only T, F or a blank is taken.
 */
public class TruthTableCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public TruthTableCellEditor(JTextField field) {
		super(field);
	}

	public Object getCellEditorValue() {
		String s = String.valueOf(super.getCellEditorValue()).trim().toUpperCase();
		return (s.equals("T") || s.equals("F")) ? s : "";
	}
}
