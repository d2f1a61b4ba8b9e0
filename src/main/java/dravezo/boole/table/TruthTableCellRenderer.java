/*
 * Renders the cells of a truth table. A null value or a status object becomes a small label with a
 * check, query or cross icon on the row's band colour. Any other value becomes a panel: a label
 * exactly as wide as " T ", with one fixed-width divider panel on each side. The divider widths
 * come from the model's column text offset and column width, so the value sits at that offset
 * within its column. The label's strip is coloured by selection, by dependency on the selected
 * connective, or by the four-row banding from colorForRow. The BooleTable given at construction
 * supplies the selected connective and the selected row.
 */
package dravezo.boole.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import dravezo.awt.TECKludge;
import dravezo.boole.BooleEditor;
import dravezo.boole.BooleTable;
import dravezo.boole.editor.TextEditor;
import dravezo.fol.representation.OPFormula;
import dravezo.proofeditor.StatusObject;
import dravezo.zen.proofdriver.OPDStatusObject;

public class TruthTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * These icons are loaded from StatusObject URLs, and the static block replaces each one with a
	 * 12 by 12 smoothly scaled copy.
	 */
	protected static ImageIcon checkMark = new ImageIcon(StatusObject.CHECKMARK_URL),
							   queryMark = new ImageIcon(StatusObject.QUERYMARK_URL),
							   crossMark = new ImageIcon(StatusObject.CROSSMARK_URL);
	/**
	 * These are public static, so a change affects every renderer. The A shades are used for
	 * highlighted bands and the B shades for plain bands.
	 */
	public static Color rowHighlightColorA, rowHighlightColorB, rootColumnColorB, rootColumnColorA;
	static {
		checkMark = new ImageIcon(checkMark.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		queryMark = new ImageIcon(queryMark.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		crossMark = new ImageIcon(crossMark.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		rowHighlightColorA = BooleEditor.PALE_YELLOW;
		rowHighlightColorB = Color.white;
		rootColumnColorB = new Color(235, 235, 235);
		// Each channel of the root column's highlighted shade is the highlight channel lowered by
		// the amount rootColumnColorB sits below white (255 - 235 = 20), capped at 255. For
		// example, a channel of 250 becomes 230.
		rootColumnColorA = new Color(Math.min(255, rowHighlightColorA.getRed() - 255 + rootColumnColorB.getRed()),
									 Math.min(255, rowHighlightColorA.getGreen() - 255 + rootColumnColorB.getGreen()),
									 Math.min(255, rowHighlightColorA.getBlue() - 255 + rootColumnColorB.getBlue()));
	}
	
  private BooleTable btable;
  
  /**
   * t must be non-null, because non-status cells read the selected connective and the editor from
   * it.
   */
  public TruthTableCellRenderer(BooleTable t) {
    btable = t;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, final Object value, boolean isSelected, boolean hasFocus, final int rowIndex, final int vColIndex) {
  	// A null value also takes this path, so an empty cell gets a blank icon label instead of text.
  	if (value instanceof OPDStatusObject || value == null) {
    	ImageIcon img = null;
  		// Status 1 gives the check mark, -3 the query mark, and 0 or 100100 no icon; any other
  		// status gives the cross.
  		if (value == null)
  			img = null;
  		else if (((OPDStatusObject)value).getCheckMarkStatus() == 1)
  			img = checkMark;
  		else if (((OPDStatusObject)value).getCheckMarkStatus() == -3)
  			img = queryMark;
  		else if (((OPDStatusObject)value).getCheckMarkStatus() == 100100 || 
												((OPDStatusObject)value).getCheckMarkStatus() == 0)
  			img = null;
  		else
  			img = crossMark;
  		
    	JLabel l;
  		if (img != null)
  			l = new JLabel(img, LEFT);
  		else
  			l = new JLabel("", LEFT);
  		// The label has a fixed 20 by 20 size and is opaque, so the row band colour fills the cell
  		// behind the icon.
  		l.setPreferredSize(new Dimension(20,20));
  		l.setOpaque(true);
  		l.setBackground(colorForRow(rowIndex, false));
  		
  		return l;
  	}
    
    TruthTableModel.Connective c = btable.getSelectedConnective();
    // The table's model must be a BooleTableModel, otherwise this cast throws ClassCastException;
    // the same holds for the casts below.
    OPFormula f = ((BooleTableModel)(table.getModel())).getFormulaAt(vColIndex);
    // This is true only when all of the following hold: the cell is in the editor's selected row,
    // a connective is selected, the value is a String, and that connective depends on this
    // column's formula. The cell is then painted green.
    final boolean depends =
        (rowIndex == btable.getBooleEditor().getSelectedRow() &&  
            c !=null && value instanceof String && c.dependsOn(f));
    String s = "";
    if (value != null) s = value.toString();
      
    boolean rootConnective = false;
    // Only a TruthTableModel has a root column, so with other models no column gets the darker
    // root shade.
    if (table.getModel() instanceof TruthTableModel) {
    	rootConnective = vColIndex == ((TruthTableModel)table.getModel()).getRootColumnIndex();
    } 
    
    // The width of " T " in the text editor's font metrics sets three things: the painted strip,
    // the label's preferred size, and the amount subtracted when sizing the right divider.
    final int labelWidth = TECKludge.stringWidth(TextEditor.TEXT_EDITOR_FM, " T ");
    final boolean isRoot = rootConnective;
    JLabel l = new JLabel(s, SwingConstants.CENTER) {
    	
    	// First fills the label white, then a strip labelWidth wide: cyan when selected, green
    	// when depends holds, otherwise the band shade, darker in the root column. The text is
    	// drawn last, on top of the strip.
    	public void paint(Graphics g) {
      	g.setColor(Color.white);
      	g.fillRect(0,0,getWidth(),getHeight());
      	
        if (isSelected) {
        	g.setColor(Color.cyan);
        } else if (depends) {
            g.setColor(Color.green);
        }
        else {
            g.setColor(colorForRow(rowIndex, isRoot));
        } 
        g.fillRect(0,0,labelWidth,getHeight());
            
        super.paint(g); // paint the cell content
    	}

    	// Minimum and maximum equal the preferred size, so BorderLayout keeps the label at
    	// labelWidth.
    	public Dimension getMinimumSize() { return getPreferredSize(); }
    	public Dimension getMaximumSize() { return getPreferredSize(); }
    	public Dimension getPreferredSize() {
    		return new Dimension(labelWidth, getHeight());
    	}
    };
    
    l.setBackground(Color.white);
    // The label is non-opaque, so super.paint does not fill its background and the strip painted
    // above stays visible.
    l.setOpaque(false);
    
    if (value == null) {
      l.setForeground(Color.black);
    } else if (value.equals("T")) {
      l.setForeground(Color.blue);
    } else {
      l.setForeground(Color.red);
    }
    
    JPanel p = new JPanel(new BorderLayout());
    
  	// The left divider's width is the model's text offset for this column.
  	int leftDivider = ((BooleTableModel) table.getModel()).getColumnTextOffset(vColIndex);
  	JPanel d = createDivider(leftDivider, l.getHeight()); 
  	// Both dividers use the plain band colour. Selection, dependency and root shading appear only
  	// on the label's strip.
  	d.setBackground(colorForRow(rowIndex, false));
  	d.setOpaque(true);
  	p.add(d, BorderLayout.WEST);
  	p.add(l, BorderLayout.CENTER);
  	
  	// The right divider takes whatever width is left. For example, a column width of 60, an offset
  	// of 20 and a label width of 12 give 28.
  	int rightDivider = ((BooleTableModel) table.getModel()).getColumnWidth(vColIndex) - leftDivider - labelWidth;
  	d = createDivider(rightDivider, l.getHeight());
  	d.setBackground(colorForRow(rowIndex, false));
  	d.setOpaque(true);
  	p.add(d, BorderLayout.EAST);
  	
    return p;

  }
  
  /**
   * rowIndex % 4 selects the band: rows 0 and 1 get the B shades and rows 2 and 3 the A shades.
   * For example, row 6 gives 6 % 4 = 2, so it gets an A shade.
   */
  public Color colorForRow(int rowIndex, boolean darken) {
    // rows alternate in pairs; darken selects the root column shade
    switch (rowIndex % 4) {
    	case 0:
    	case 1: return darken ? rootColumnColorB : rowHighlightColorB;
    	case 2:
    	case 3: return darken ? rootColumnColorA : rowHighlightColorA;
    	
    	// This is reached only for a negative rowIndex, because Java's % keeps the sign of the
    	// dividend.
    	default: return Color.white;
    }
  }
  
  protected JPanel createDivider(final int l, final int h) {
  	return createDivider(l, h, null);
  }
  
  /**
   * The divider is fixed at l by h. With a null c, the usual JPanel painting shows the background
   * the caller set; otherwise the whole area is filled with c and the background is ignored.
   */
  protected JPanel createDivider(final int l, final int h, final Color c) {
  	return new JPanel() {
    	public Dimension getMinimumSize() {
    		return new Dimension(l, h);
    	}
    	
    	public Dimension getMaximumSize() {
    		return getMinimumSize();
    	}
    	
    	public Dimension getPreferredSize() {
    		return getMinimumSize();
    	}
    	
    	public void paint(Graphics g) {
    		if (c == null) {
    			super.paint(g);
    		} else {
    			g.setColor(c);
    			g.fillRect(0, 0, getWidth(), getHeight());
    		}
    	}
  	};
  }
}
