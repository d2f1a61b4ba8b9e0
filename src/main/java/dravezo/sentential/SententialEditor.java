package dravezo.sentential;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.EditorKit;
import javax.swing.text.Keymap;

import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyItem;
import dravezo.ui.text.TextSelection;

/* This class is an abstract parent class for sentential editor panes.
 * 
 */
public abstract class SententialEditor extends JTextPane implements ActionListener, CaretListener {

	private static final long serialVersionUID = 1L;
	
	/**
     * Vector of SelectionListener objects.
     */
    private Vector<SelectionListener> _fSelectionListeners = new Vector<SelectionListener>();

    /**
     * The object responsible for highlighting matched parentheses.
     */
    private AbstractParenMatcher _fParenHighlighter;

    /**
     * Whether or not to highlight parentheses.
     */
    private boolean _fParenHighlighting = true;

    /**
     * Values for the paren highlight style; any other value leaves the previous highlighter in
     * place.
     */
    public static final int BOUNCE = 0;
    public static final int MATCH = 1;

    /**
     * A style to indicate if/when the paren matcher searches for and highlights a match.
     */
    private int _fParenHighlightStyle = BOUNCE;


    
    /**
     * Inserts a fixed string in place of the selection.
     */
    public class InsertStringAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		
		String _fContent;

        /**
         * Constructs an InsertAction to insert the specified character.
         */
        public InsertStringAction( char content ) {
            super();
            _fContent = Character.toString( content );
        }

        /**
         * Constructs an InsertAction to insert the given content.
         */
        public InsertStringAction( String content ) {
            super();
            _fContent = content;
        }

        /**
         * Handles the action by replacing the editor's selection with the content.
         */
        public void actionPerformed( ActionEvent e ) {
            SententialEditor.this.replaceSelection( _fContent );
        }
    }

    /**
     * No-arg constructor.
     */
    public SententialEditor() {
        super();
    }

    /**
     * Constructor for SententialEditor.
     */
    public SententialEditor( SententialDocument pDoc, Font pFont, Vocabulary[] pVocabularies, boolean pParenBouncing, int pParenHighlightStyle, EditorKit editorKit ) {
        super();
        init( pDoc, pFont, pVocabularies, pParenBouncing, pParenHighlightStyle, editorKit );
    }

    /**
     * Initializes our document and other settings.  This is in a separate method for those rare times when we
     * need to create without calling the constructor.
     */
    protected void init( SententialDocument pDoc, Font pFont, Vocabulary[] pVocabularies, boolean pParenBouncing, int pParenHighlightStyle, EditorKit ek ) {
        // We want to do our own stuff too.
        setEditorKit( ek );
        // Set the document.
        setDocument( pDoc );
        // All wrapped actions share the document's consolidator, so their edits group into named
        // undo steps.
        ConsolidatingUndoableEditListener cons = pDoc.getConsolidator();
        // Make sure certain keystrokes are bound.
        InputMap im = getInputMap( javax.swing.JComponent.WHEN_FOCUSED );
        // Install the vocabulary shortcuts.
        installVocabularyShortcuts( im, cons, pVocabularies );
        // Install keymap entries.
        Keymap km = getKeymap();

        // Set the default action.
        Action a = km.getDefaultAction();
        // Plain typed characters go through the keymap's default action; wrapping it groups them
        // as "Typing".
        km.setDefaultAction( new ConsolidatedAction( a, cons, "Typing" ) );

        // Structure-navigation shortcuts use the platform menu modifier.
        int cmdMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // Select super expression
        km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_PERIOD, cmdMask ), new SelectSuperExpressionAction( this ) );
        // Select next sibling expression
        km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_QUOTE, cmdMask ), new SelectSiblingExpressionAction( this, true ) );
        // Select previous sibling expression
        km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_SEMICOLON, cmdMask ), new SelectSiblingExpressionAction( this, false ) );
        // Select first child
        km.addActionForKeyStroke( KeyStroke.getKeyStroke( KeyEvent.VK_SLASH, cmdMask ), new SelectChildExpressionAction( this, 0 ) );

        // Install actionmap entries.
        ActionMap am = getActionMap();
        // Make sure that things like tabs get grouped up appropriately.
        a = am.get( "insert-tab" );
        // Each standard edit action is wrapped so its edits undo as one named step; a missing
        // entry is passed through as null.
        am.put( "insert-tab", new ConsolidatedAction( a, cons, "Typing" ) );
        a = am.get( "insert-content" );
        am.put( "insert-content", new ConsolidatedAction( a, cons, "Typing" ) );
        a = am.get( "insert-break" );
        am.put( "insert-break", new ConsolidatedAction( a, cons, "Insert New Line" ) );
        a = am.get( "delete-previous" );
        am.put( "delete-previous", new ConsolidatedAction( a, cons, "Deletion" ) );
        a = am.get( "delete-next" );
        am.put( "delete-next", new ConsolidatedAction( a, cons, "Deletion" ) );
        a = am.get( "cut-to-clipboard" );
        am.put( "cut-to-clipboard", new ConsolidatedAction( a, cons, "Cut" ) );
        a = am.get( "paste-from-clipboard" );
        am.put( "paste-from-clipboard", new ConsolidatedAction( a, cons, "Paste" ) );
        // Set the paren highlighting style first.
        setParenHighlightingStyle( pParenHighlightStyle );
        // Be sure to start the paren highlighter bouncing where appropriate!
        setParenHighlighting( pParenBouncing );
        // The editor listens to its own caret to update selection listeners and caret visibility.
        addCaretListener( this );
        // Change the font.
        if ( null != pFont ) {
            changeFont( pFont );
        }
    }

    /**
     * Sets whether or not we're doing any paren highlighting.
     */
    public void setParenHighlighting( boolean b ) {
        // Disabling only detaches the current highlighter; enabling rebuilds one for the stored
        // style and attaches it.
        _fParenHighlighting = b;
        if ( _fParenHighlighting ) {
            setParenHighlightingStyle( _fParenHighlightStyle );
        } else {
            removeCaretListener( _fParenHighlighter );
        }
    }

    /**
     * Sets what sort of paren highlighting we're doing -- bouncing, matching, etc.
     */
    public void setParenHighlightingStyle( int style ) {
        // A new highlighter is built for the current document each time, so this is called again
        // after the document is replaced.
        _fParenHighlightStyle = style;

        // Be sure that if we had any caret listener, it's not hanging around.
        if ( null != _fParenHighlighter ) {
            removeCaretListener( _fParenHighlighter );
        }

        // Construct a new instance according to this style.
        if ( BOUNCE == style ) {
            _fParenHighlighter = new ParenBouncer( (SententialDocument)getDocument(), this );
        } else if ( MATCH == style ) {
            _fParenHighlighter = new ParenMatcher( (SententialDocument)getDocument(), this );
        }

        // If paren highlighting is on, then be sure we have the right style.
        if ( _fParenHighlighting ) {
            // An unknown style keeps the old highlighter, which is attached again here.
            addCaretListener( _fParenHighlighter );
        }
    }

    /**
     * Maps the vocabularies' shortcuts into the given InputMap.
     */
    protected void installVocabularyShortcuts( InputMap im, ConsolidatingUndoableEditListener cons, Vocabulary[] pVocabularies ) {
        if ( null == pVocabularies ) return;
        for ( int i = 0; i < pVocabularies.length; i++ ) {
            _installVocabularyShortcuts( im, cons, pVocabularies[i] );
        }
    }

    private void _installVocabularyShortcuts( InputMap im, ConsolidatingUndoableEditListener cons, Vocabulary pVocab ) {
        if ( null == pVocab ) return;
        VocabularyItem[] items = pVocab.getEditorShortcuts();
        for ( int i = 0; i < items.length; i++ ) {
            _installVocabularyShortcut( im, cons, items[i] );
        }
    }

    /**
     * Only shortcuts whose text is exactly one character are bound; each one inserts that
     * character as a typed key.
     */
    private void _installVocabularyShortcut( InputMap im, ConsolidatingUndoableEditListener cons, VocabularyItem item ) {
        Character c = item.getShortcut();
        if ( null == c ) return;
        String s = item.getString();
        if ( 1 != s.length() ) {
            return;
        }
        im.put( KeyStroke.getKeyStroke( "typed " + c.toString() ),
                new ConsolidatedAction( new InsertStringAction( s.charAt( 0 ) ),
                cons, "Typing" ) );
    }

    /**
     * Handles the caret update event.
     */
    public void caretUpdate( CaretEvent e ) {
        // Events from other sources and events before layout is valid are ignored.
        Object source = e.getSource();
        if ( source != this ) {
            return;
        }
        if ( this.isValid() ) {
            notifySelectionListeners( getSelection( e.getDot(), e.getMark() ) );
            // Show the caret only when nothing is selected.
            if ( this.isEditable() ) {
                // The caret is visible only when nothing is selected.
                getCaret().setVisible( ( e.getDot() == e.getMark() ) );
            }
        }
    }

    /**
     * Returns a Selection describing the current selection.
     */
    public Selection getSelection() {
        Caret c = getCaret();
        return getSelection( c.getDot(), c.getMark() );
    }

    /**
     * Returns a Selection describing the given subrange of our text.  If there is a current selection, dot
     * specifies one end point, the moving point, and mark specifies the other.  Both are integer offsets from the
     * start of the document.
     */
    public Selection getSelection( int dot, int mark ) {
        int length = getDocument().getLength();
        boolean isCaret = ( dot == mark );
        // True only when the selection runs from 0 to the document length, in either direction; an
        // empty document with a bare caret also counts.
        boolean isEverything = ( ( mark == 0 ) && ( dot == length ) ) || ( ( dot == 0 ) && ( mark == length ) );

        String s = null;
        try {
            // A range outside the document gives an empty selection that is treated as a caret.
            s = getDocument().getText( Math.min( mark, dot ), Math.abs( mark - dot ) );
        } catch ( BadLocationException e ) {
            return new TextSelection( "", false, true );
        }
        return new TextSelection( s, isEverything, isCaret );
    }

    /**
     * Changes the font of our text to the given font.
     */
    public void changeFont( Font pFont, FontMetrics pMetrics, boolean pAntialias ) {
        changeFont( pFont );
    }

    /**
     * Changes the font of our text to the given font.
     */
    public void changeFont( Font pFont ) {
        this.setFont( pFont );
        ( (SententialDocument)getStyledDocument() ).setFont( pFont );
        // Adjust the margins.
        int i = pFont.getSize() / 12;
        if ( pFont.getSize() % 12 > 6 ) {
            i++;
        }
        setMargin( new Insets( -i, 0, 0, 0 ) );
    }

    /**
     * Adds a SelectionListener.
     */
    public void addSelectionListener( SelectionListener l ) {
        _fSelectionListeners.addElement( l );
    }

    /**
     * Removes a SelectionListener.
     */
    public void removeSelectionListener( SelectionListener l ) {
        _fSelectionListeners.removeElement( l );
    }

    /**
     * Notifies SelectionListeners of a change to the selection.
     */
    public void notifySelectionListeners( Selection s ) {
        for ( int i = 0; i < _fSelectionListeners.size(); i++ ) {
            _fSelectionListeners.elementAt( i ).selectionChanged( s );
        }
    }

    /**
     * Relinquishes focus.  Do this when we're about to become obscured (e.g. the user brings a new window to the front).
     */
    public void relinquishFocus() {
        // Hide the caret, since losing focus is pretty much the same as not having the selection.
        getCaret().setVisible( false );
        // And repaint.
        repaint();
    }

    /**
     * Requests focus.  Do this when the underlying window is brought to the front.
     */
    public void requestFocus() {
        super.requestFocus();
    }

    /**
     * _copy() does the super-class' copy action.
     */
    public void _copy() {
        super.copy();
    }

    /**
     * copy() causes a copy.
     */
    public void copy() {
        doCopy();
    }

    /**
     * doCut() does a cut-in-place application-wide.
     */
    public void doCut() {
        cut();
    }

    /**
     * doCopy() copies the selection, or everything if nothing is selected.
     */
    public void doCopy() {
        String s = getSelectedText();
        if ( s == null || s.length() <= 0 ) {
            selectAll();
        }
        _copy();
    }

    /**
     * doClear() does a clear-in-place application-wide.
     */
    public void doClear() {
        replaceSelection( "" );
    }

    /**
     * doPaste() does a paste-in-place application-wide.
     */
    public void doPaste() {
        paste();
    }

    /**
     * doSelectAll() does a select-all application-wide.
     */
    public void doSelectAll() {
        selectAll();
    }

    /**
     * Add a DocumentListener.
     */
    public void addDocumentListener( DocumentListener dl ) {
        getDocument().addDocumentListener( dl );
    }
}
