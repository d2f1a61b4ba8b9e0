/*
 * Builds the application toolbar on WindowToolbar: the constructor passes a centered flow layout,
 * the listener and the font to the superclass, and setUpApplicationButtons adds a panel of three
 * icon buttons to the given container. Each button carries one of the command strings declared
 * here, so one ActionListener tells clicks apart by action command.
 */
package dravezo.boole.editor;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import dravezo.awt.WindowToolbar;
import dravezo.boole.Boole;

public class BooleToolbar extends WindowToolbar {

    public static final String BUTTON_NEW_REF = "New Ref Col";
    public static final String BUTTON_CHECK_ASSESS = "Verify Assess";
    public static final String BUTTON_DELETE_COL = "Delete Column";
    public static final String BUTTON_BUILD_REF = "Build Ref Cols";
    public static final String BUTTON_FILL_REF = "Fill Ref Cols";
    private static final long serialVersionUID = 1L;
    /**
     * Constructor for BooleToolbar
     */
    public BooleToolbar( ActionListener al, Font toolbarFont )
    {
    	// Centered, with a 40-pixel horizontal gap and no vertical gap.
    	super( new FlowLayout( FlowLayout.CENTER,40,0 ), al, toolbarFont);
    }
    
    protected void setUpApplicationButtons( Container toolbarLeft, ActionListener al )
    { 
    	 		// Because the row count is nonzero, GridLayout ignores the 6 and sizes columns
    	 		// from the components, giving three equal cells in one row.
    	 		JPanel p=new JPanel(new GridLayout( 1, 6, 0, 0 ));    	 		
    	 		p.setOpaque( false);
    	 		JButton b = new JButton();
    	 		b.setActionCommand( BUTTON_BUILD_REF );
    	 		b.addActionListener( al );
    	 		b.setToolTipText("Build Reference Columns");
    	 		// Clicking the button leaves keyboard focus where it was.
    	 		b.setFocusable( false );
        		setUpSegmentedButton( b, Boole.class.getResource("images/BuildRef.png"), selectedIC, unselectedIC,"first");
        		p.add(b);
    	 		b = new JButton();
    	 		b.setActionCommand( BUTTON_FILL_REF );
    	 		b.addActionListener( al );
    	 		b.setToolTipText("Fill Reference Columns");
    	 		b.setFocusable( false );
        		setUpSegmentedButton( b, Boole.class.getResource("images/FillRef.png"), selectedIC, unselectedIC,"last");
        		p.add(b);
    	 		b = new JButton();
        		b.setActionCommand( BUTTON_CHECK_ASSESS );
        		b.addActionListener( al );
        		b.setToolTipText("Verify");
        		b.setFocusable( false );
        		setUpSegmentedButton( b, Boole.class.getResource("images/Verify.png"),selectedIC, unselectedIC,"only");
        		p.add(b);
        		// Added as one component so the buttons stay together.
        		toolbarLeft.add(p);
    }    
}
