package dravezo.sentential;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Caret;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecordInterface;

/** Select the sibling of the currently selected expression; if goToNext, the next
* sibling, else the previous.
*/
public class SelectSiblingExpressionAction extends AbstractAction {

    private SententialEditor _fEditor;
    private boolean _fGoToNext;

    public SelectSiblingExpressionAction( SententialEditor editor, boolean goToNext ) {
        _fEditor = editor;
        _fGoToNext = goToNext;
    }

    /**
     * Does nothing when the selection is empty, no sibling exists in that direction, or the text
     * fails to parse.
     */
    public void actionPerformed( ActionEvent e ) {

        // Be sure there is a formula to work with.
        SententialDocument doc = (SententialDocument)_fEditor.getDocument();
        OPFormula f = null;
        try {
            f = doc.getFormula();

            // Work only on non-empty selection.
            Caret caret = _fEditor.getCaret();
            int caretPos = caret.getDot();
            int caretMark = caret.getMark();
            if ( caretPos == caretMark ) {
                return;
            }
            // The selection may run either way, so order the ends before shifting the start to the
            // formula's 1-based column.
            int min = Math.min( caretPos, caretMark );
            int max = Math.max( caretPos, caretMark );
            PosnRecordInterface sibling = f.siblingExpression( 1, min + 1, 1, max, false, _fGoToNext );
            if ( null == sibling ) {
                return;
            }
            // Typical way to set the selection.  The dot is the insertion position; moving the dot to
            // another position extends the selection from the old dot to the new dot.  It would be clearer if
            // the code called setSelection() or something.
            caret.setDot( sibling.getEndCol() );
            caret.moveDot( sibling.getBeginCol() - 1 ); // 1 for offset/length
        } catch ( ParseException ex ) {
            return;
        }

    }

}
