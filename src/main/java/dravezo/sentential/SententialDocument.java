/*
 * Styled document for sentential text that keeps every character in one plain style and leaves
 * parsing into a formula to subclasses. The constructor registers the plain, comment and error
 * styles, adds the consolidating listener as a low-level undo listener, and inserts the initial
 * text. The insertString override then restamps the plain style over the whole document after each
 * insertion, and setFont changes that style's font before restamping it. Undo listeners can be
 * attached either to the document directly or to the consolidator.
 */
package dravezo.sentential;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import dravezo.fol.representation.OPFormula;

/* This class is an abstract parent class for sentential documents,
 * and contains their common functionality.
 *
 */
public abstract class SententialDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_STYLE_NAME = "plain";
    public static final String COMMENT_STYLE_NAME = "comment";
    public static final String ERROR_STYLE_NAME = "error";

    protected Container container;
    /**
     * The constructor registers this on the document as a raw undo listener. Listeners added with
     * highlevel true are attached to it instead of to the document.
     */
    protected ConsolidatingUndoableEditListener pConsolidator = new ConsolidatingUndoableEditListener();

    private Style style;

    public SententialDocument() {
        this( "" );
    }

    public SententialDocument( String pString ) {
        super();
        // The plain style is the shared default style of the default StyleContext, so the black
        // foreground set next applies to that shared style. The comment and error styles are its
        // children and differ only in foreground.
        Style s = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );
        addStyle( DEFAULT_STYLE_NAME, s );
        StyleConstants.setForeground( s, Color.black );
        Style c = addStyle( COMMENT_STYLE_NAME, s );
        StyleConstants.setForeground( c, Color.green.darker() );
        c = addStyle( ERROR_STYLE_NAME, s );
        StyleConstants.setForeground( c, Color.red );
        addUndoableEditListener( pConsolidator, false );
        // This must be assigned before the initial insertString, because the override reads this
        // field.
        style = getStyle( DEFAULT_STYLE_NAME );
        try {
            insertString( 0, pString, null );
        } catch ( BadLocationException blee ) {
            blee.printStackTrace();
        }
    }

    public void setContainer( Container container ) {
        this.container = container;
    }

    public void repaintContainer() {
        if ( this.container == null ) {
            return;
        }
        container.repaint();
        if ( container instanceof JTextComponent ) {
            (( JTextComponent ) container).requestFocus();
        }
    }

    public void insertString( int offset, String data, AttributeSet a ) throws BadLocationException {
        super.insertString( offset, data, a );
        try {
            // Reapply the plain style to the whole document.
            setCharacterAttributes( 0, getLength() + 1, style, false );
        } catch ( Throwable t ) {
            t.printStackTrace();
        }
    }

    public int getLineCount() {
        String s = getText();
        // Counts newlines plus one, so empty text gives 1 and "a\nb" gives 2.
        int num = 1;
        for ( int i = 0; i < s.length(); i++ ) {
            if ( '\n' == s.charAt( i ) ) {
                num++;
            }
        }
        return num;
    }

    public String getText() {
        try {
            // The end position sits one past that implicit newline, so subtracting 1 reads exactly
            // getLength() characters.
            return getText( getStartPosition().getOffset(), getEndPosition().getOffset() - 1 );
        } catch ( BadLocationException e ) {
            return null;
        }
    }

    /**
     * Parses the receiver and returns the resulting formula.
     */
    public abstract OPFormula getFormula() throws ParseException;

    public void addUndoableEditListener( UndoableEditListener l, boolean highlevel ) {
        if ( highlevel ) {
            pConsolidator.addUndoableEditListener( l );
        } else {
            addUndoableEditListener( l );
        }
    }

    public void removeUndoableEditListener( UndoableEditListener l, boolean highlevel ) {
        if ( highlevel ) {
            pConsolidator.removeUndoableEditListener( l );
        } else {
            removeUndoableEditListener( l );
        }
    }

    public ConsolidatingUndoableEditListener getConsolidator() {
    	return pConsolidator;
    }

    public void setFont( Font font ) {
        style = getStyle( DEFAULT_STYLE_NAME );
        StyleConstants.setFontFamily( style, font.getFamily() );
        StyleConstants.setFontSize( style, font.getSize() );
        setCharacterAttributes( 0, getLength() + 1, style, false );
    }

}
