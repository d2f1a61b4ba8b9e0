/*
 * Wraps a single JLabel in a JPanel with a BorderLayout so the label fills the panel, forwarding
 * text, font and foreground to the inner label.
 */
package dravezo.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LabelEnhanced extends JPanel
{
    private static final long serialVersionUID = 1L;

    public LabelEnhanced()
    {
        this( "");
    }
    
    public LabelEnhanced( String pText)
    {
        this( pText, SwingConstants.LEADING);
    }
    
    public LabelEnhanced
       ( String pText
       , int pAlignment
       )
    {
        setLayout( new BorderLayout());
        _pEmbeddedLabel = new JLabel( pText, pAlignment);
        add( _pEmbeddedLabel, BorderLayout.CENTER);
    }
    
    public String getText()
    {
        return _pEmbeddedLabel.getText();
    }

    public synchronized void setText( String pText)
    {
        _pEmbeddedLabel.setText( pText);
    }

    /**
     * The null checks matter because JPanel's own construction can call these setters before
     * _pEmbeddedLabel is assigned.
     */
    public void setFont( Font pFont)
    {
        if ( null != _pEmbeddedLabel)
            _pEmbeddedLabel.setFont( pFont);

        super.setFont( pFont);
    }

    public void setBackground( Color pNewColor)
    {
        // The panel drops its own background, so it falls back to its parent's, and the color goes
        // only to the inner label.
        super.setBackground( null);
        
        if ( null != _pEmbeddedLabel)
            _pEmbeddedLabel.setBackground( pNewColor);
    }

    public void setForeground( Color pNewColor)
    {
        super.setForeground( pNewColor);
        
        if ( null != _pEmbeddedLabel)
            _pEmbeddedLabel.setForeground( pNewColor);
    }

    JLabel _pEmbeddedLabel;
}
