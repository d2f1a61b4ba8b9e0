package dravezo.boole.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The cell editor set on every truth table column. Neither model lets a cell
 * be edited: values are typed through the table's key bindings.
 */
public class TruthTableCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * DefaultCellEditor edits through this text field.
	 */
	public TruthTableCellEditor(JTextField field) {
		super(field);
	}
}
