package dravezo.sentential;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Caret;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecordInterface;

/** Action for selecting the smallest expression containing the current selection.
*/
public class SelectSuperExpressionAction extends AbstractAction {

    private SententialEditor _fEditor;

    public SelectSuperExpressionAction( SententialEditor editor ) {
        _fEditor = editor;
    }

    /**
     * Unlike the sibling and child actions, a bare caret is accepted; the call finds the smallest
     * expression around that point.
     */
    public void actionPerformed( ActionEvent e ) {

        // Be sure there is a formula to work with.
        SententialDocument doc = (SententialDocument)_fEditor.getDocument();
        OPFormula f = null;
        try {
            f = doc.getFormula();

            // Work only on all or part of the formula.
            Caret caret = _fEditor.getCaret();
            int caretPos = caret.getDot();
            int caretMark = caret.getMark();
            int min = Math.min( caretPos, caretMark );
            int max = Math.max( caretPos, caretMark );
            // The start is shifted to 1-based only for a non-empty range; a bare caret passes its
            // 0-based offset as both ends.
            boolean nonEmptyInput = min != max;
            if ( nonEmptyInput ) {
                min++; // 1-based/0-based offset
            }
            PosnRecordInterface parent = f.smallestExpressionContaining( 1, min, 1, max, nonEmptyInput );
            if ( null == parent ) {
                return;
            }
            // Typical way to set the selection.  The dot is the insertion position; moving the dot to
            // another position extends the selection from the old dot to the new dot.  It would be clearer if
            // the code called setSelection() or something.
            caret.setDot( parent.getEndCol() );
            caret.moveDot( parent.getBeginCol() - 1 );	// 1 for offset/length
        } catch ( ParseException ex ) {
            return;
        }
    }

}
