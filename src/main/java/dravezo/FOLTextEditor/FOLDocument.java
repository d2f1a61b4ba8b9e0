/*
 * Document model for first-order formulas: inserted text is stored as Unicode logic symbols, edits
 * schedule comment coloring on the Swing event thread, and getFormula converts the text back to
 * parser form and parses it against one shared symbol table. A parse failure queues an
 * ErrorColorer at the failing token's end line and column, then throws a sentential
 * ParseException. insertString also remembers the last inserted character and where it ended, so
 * that an existential quantifier or '/' followed directly by a digit from 2 to 9 is replaced by a
 * single symbol.
 */
package dravezo.FOLTextEditor;

import java.awt.Point;
import java.io.UnsupportedEncodingException;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import dravezo.fol.FOLConstants;
import dravezo.fol.FOLString;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.sentential.CommentColorer;
import dravezo.sentential.ParseException;
import dravezo.sentential.SententialDocument;

public class FOLDocument extends SententialDocument implements FOLConstants {
	// To turn off numerical quantifiers, simply set this boolean to false
	// The rest of the code will disappear
	public static final boolean ENABLE_NUMERICAL_QUANTIFIERS = true;
	private static final long serialVersionUID = 1L;
	// Multi-key entry variables
	private int lastPosition;
	private char lastKeyTyped;
	private ErrorColorer currentColorer;
	/**
	 * Shared by every FOLDocument; the first constructor call fills it with the default table.
	 */
	private static OPHPSymbolTable _fOPHPSymTab;

    public FOLDocument() {
        this("");
    }

    public FOLDocument(String s) {
       	super(s);
    	if (_fOPHPSymTab == null)
    		_fOPHPSymTab = OPHPSymbolTable.getDefaultSymbolTable();
    	
        // Reruns comment coloring after every insertion or removal, including the replace calls
        // that insertString makes itself.
        addDocumentListener(new DocumentListener() {

	    public void changedUpdate(DocumentEvent e) {
	    }
	    
	    public void insertUpdate(DocumentEvent e) {
		try {
		    colorComments();
		}
		catch (BadLocationException ble) { ble.printStackTrace(); }
	    }
	    
	    public void removeUpdate(DocumentEvent e) {
		try {
		    colorComments();
		}
		catch (BadLocationException ble) { ble.printStackTrace(); }
	    }
	});
    }

    public void colorComments() throws BadLocationException {
	Runnable runme = new CommentColorer( this );
	// Uses invokeLater so the restyling runs after the current mutation and its listener
	// notifications have finished, instead of writing to the document while it is still notifying.
	SwingUtilities.invokeLater( runme );
    }

    public static String getTextForDisplay(String text) {
	return dravezo.fol.FOLString.toUnicodeFOL(text);
    }

    public String getTextForParser() {
	    return dravezo.fol.FOLString.getTextForParser(this.getText());
    }
		
	public void clearMultiKeyEntryBuffer()
	{
		lastKeyTyped	=	0;
	}

	public void insertString(int position, String s, AttributeSet a) throws BadLocationException
	{
		// The document stores the Unicode-converted text, but the scan below uses the raw string s
		// with its backticks stripped, and lastPosition advances by that raw length.
		super.insertString(position, FOLString.toUnicodeFOL(s), a);
		if (s.contains(String.valueOf('`')))
			s = s.replace("`", "");


		// Inserting anywhere other than just after the previous insertion cancels a pending
		// two-key sequence.
		if (lastPosition != position)
			lastKeyTyped	=	0;
		lastPosition	=	position + s.length();
		
		if (ENABLE_NUMERICAL_QUANTIFIERS)
		{
			String iText = s;
			int i=0;
			while (0 < iText.length())
			{
				// An existential quantifier followed by a digit becomes a numerical quantifier
				if (lastKeyTyped == (char)0x2203 || lastKeyTyped == '/')
				{
					
					// Example: '/' inserted at 10 followed by "3" inserted at 11 gives i = 0, so
					// replace(10, 2, ...) swaps the quantifier and the digit for one symbol.
					if (iText.startsWith("2"))
						replace(position+i-1, 2, "\u21F4", a);
					else if (iText.startsWith("3"))
						replace(position+i-1, 2, "\u21F5", a);
					else if (iText.startsWith("4"))
						replace(position+i-1, 2, "\u21F6", a);
					else if (iText.startsWith("5"))
						replace(position+i-1, 2, "\u21F7", a);
					else if (iText.startsWith("6"))
						replace(position+i-1, 2, "\u21F8", a);
					else if (iText.startsWith("7"))
						replace(position+i-1, 2, "\u21F9", a);
					else if (iText.startsWith("8"))
						replace(position+i-1, 2, "\u21FA", a);
					else if (iText.startsWith("9"))
						replace(position+i-1, 2, "\u21FB", a);
				}
				
				// Each character becomes the predecessor of the next one, so a multi-character
				// insert is also scanned in pairs.
				lastKeyTyped	=	iText.charAt(0);
				iText = iText.substring(1);
				i++;
			}
		}
		
		colorComments();
	}

    public OPFormula getFormula() throws ParseException {
	try {
	    // Returns null when the parser reports an unsupported encoding, and throws only for syntax
	    // errors.
	    return StringToFormulaParser.getFormula(getTextForParser(),
			_fOPHPSymTab);
	}
	catch (UnsupportedEncodingException uee) {
	    return null;
	}
	catch (dravezo.fol.representation.parser.ParseException pe) {
	    colorParseException(pe);

	    throw new ParseException();
	}
    }

    private void colorParseException(
    		final dravezo.fol.representation.parser.ParseException e) {

	Runnable colorfully = new Runnable() {
		public void run() {
		    // Skips if a coloring from this document is already running; the colorer runs
		    // synchronously on the event thread and the field is cleared right after it finishes.
		    if (currentColorer != null)
			return;
		    currentColorer = new ErrorColorer(
			FOLDocument.this,
			new Point(
				e.currentToken.endLine,
				e.currentToken.endColumn));
		    currentColorer.run();
		    currentColorer = null;
		}
	    };

	    SwingUtilities.invokeLater(colorfully);

    }
}
