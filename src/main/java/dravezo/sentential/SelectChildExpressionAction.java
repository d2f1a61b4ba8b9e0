package dravezo.sentential;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Caret;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecordInterface;

/** Select the child expression with the given index of the currently selected expression.
*/
public class SelectChildExpressionAction extends AbstractAction {

    private SententialEditor _fEditor;
    private int _fGoToChild;

    public SelectChildExpressionAction( SententialEditor editor, int childNum ) {
        _fEditor = editor;
        _fGoToChild = childNum;
    }

    /**
     * Does nothing when the selection is empty, the child is not found, or the text fails to
     * parse.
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
            // Caret offsets are 0-based; the formula's columns are 1-based on a single line, so
            // the start is shifted by one.
            int min = Math.min( caretPos, caretMark );
            int max = Math.max( caretPos, caretMark );
            // With the range 0..3 the call asks for columns 1 through 3.
            PosnRecordInterface child = f.childExpression( 1, min + 1, 1, max, false, _fGoToChild ); // +1 for 0-based/1-based offset
            if ( null == child ) {
                return;
            }
            // Typical way to set the selection.  The dot is the insertion position; moving the dot to
            // another position extends the selection from the old dot to the new dot.  It would be clearer if
            // the code called setSelection() or something.
            caret.setDot( child.getEndCol() );
            // A child spanning columns 2..5 becomes offsets 1..5.
            caret.moveDot( child.getBeginCol() - 1 ); // 1 for offset/length
        } catch ( ParseException ex ) {
            return;
        }

    }

}
