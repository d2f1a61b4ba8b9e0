/*
 * Swing editor for first-order formulas, backed by an FOLDocument. The constructor binds
 * punctuation keys to actions that insert logic symbols, blocks the select-all and paste bindings,
 * makes tab insert four spaces, wraps typing in ConsolidatedAction for grouped undo, and adds
 * menu-key+Alt arrow shortcuts for selecting expressions. Vocabulary events go to insertText, a
 * small state machine that decides, for each element, which parentheses, commas or spaces to add
 * and where to leave the caret and selection. Every insertion runs through
 * replaceSelectionAndMoveWithUndo, which records one compound undo step.
 */
package dravezo.FOLTextEditor;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Keymap;

import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.sentential.CaretEdit;
import dravezo.sentential.ConsolidatedAction;
import dravezo.sentential.ConsolidatingUndoableEditListener;
import dravezo.sentential.SelectChildExpressionAction;
import dravezo.sentential.SelectSiblingExpressionAction;
import dravezo.sentential.SelectSuperExpressionAction;
import dravezo.sentential.SententialEditor;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;

public class FOLTextArea extends SententialEditor {

	private static final long serialVersionUID = 1L;

  // state: 0 = atomic, 1 = following a predicate, 2 = following a function
  class State {
    int state;
    int arity;
    /**
     * Scratch text that insertText builds around an element: an argument list or a spaced
     * operator.
     */
    StringBuffer parenBuf;
    /**
     * Element inserted last; addUnaryOpSpace inspects it to decide on a leading space.
     */
    FOLTextElement preElement;
    /**
     * Parser-form text captured before and after a replacement, used to tell whether anything
     * changed.
     */
    String text;

    State() {
      state = 0;
      arity = 0;
      parenBuf = new StringBuffer();
    }

    /**
     * Copies the buffer's contents instead of sharing the buffer, so the two State objects stay
     * independent; the element reference is shared.
     */
    void copy(State s) {
      state = s.state;
      arity = s.arity;
      parenBuf.setLength(0);
      parenBuf.append(s.parenBuf);
      preElement = s.preElement;
      text = s.text;
    }
  }

  private State _fCurrentState = new State(); // current
  /**
   * insertText prepares this state and replaceSelectionAndMoveWithUndo copies it into
   * _fCurrentState only when the text actually changed.
   */
  private State _fPostChangeState = new State(); // what we will change to
  private static final int DEFAULT_PAREN_MATCH_STYLE = 0;
  private static final boolean DEFAULT_PAREN_MATCH_STATE = false;
  SententialEditor.InsertStringAction insertTabAction = new SententialEditor.InsertStringAction("    ");
  SententialEditor.InsertStringAction insertAndAction = new SententialEditor.InsertStringAction('\u2227');
  SententialEditor.InsertStringAction insertOrAction = new SententialEditor.InsertStringAction('\u2228');
  SententialEditor.InsertStringAction insertNotAction = new SententialEditor.InsertStringAction('\u00ac');
  SententialEditor.InsertStringAction insertIfAction = new SententialEditor.InsertStringAction('\u2192');
  SententialEditor.InsertStringAction insertIffAction = new SententialEditor.InsertStringAction('\u2194');
  SententialEditor.InsertStringAction insertFalseAction = new SententialEditor.InsertStringAction('\u22a5');
  SententialEditor.InsertStringAction insertAllAction = new SententialEditor.InsertStringAction('\u2200');
  SententialEditor.InsertStringAction insertExistsAction = new SententialEditor.InsertStringAction('\u2203');
  SententialEditor.InsertStringAction insertNotEqualAction = new SententialEditor.InsertStringAction('\u2260');
  SententialEditor.InsertStringAction insertSubsetAction = new SententialEditor.InsertStringAction('\u2286');
  SententialEditor.InsertStringAction insertMembershipAction = new SententialEditor.InsertStringAction('\u2208');

  public FOLTextArea(FOLDocument document) {
    this(document, null);
  }

  public FOLTextArea(FOLDocument document, Font f) {
    this(document, f, null, DEFAULT_PAREN_MATCH_STATE,
        DEFAULT_PAREN_MATCH_STYLE);
  }

  public FOLTextArea(FOLDocument document, Font f, Vocabulary[] attached) {
    this(document, f, attached, DEFAULT_PAREN_MATCH_STATE,
        DEFAULT_PAREN_MATCH_STYLE);
  }

  public FOLTextArea(FOLDocument document, Font f, Vocabulary[] arr,
      boolean doPrntHlt, int style) {
    super(document, f, arr, doPrntHlt, style,
        new FOLConnectiveLineBreakEditorKit());
    document.setContainer(this);

    ConsolidatingUndoableEditListener ul = document.getConsolidator();
    InputMap im = this.getInputMap(WHEN_FOCUSED);

    im.put(KeyStroke.getKeyStroke('$'), new ConsolidatedAction(
        insertIfAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('%'), new ConsolidatedAction(
        insertIffAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('&'), new ConsolidatedAction(
        insertAndAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('|'), new ConsolidatedAction(
        insertOrAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('~'), new ConsolidatedAction(
        insertNotAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('^'), new ConsolidatedAction(
        insertFalseAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('@'), new ConsolidatedAction(
        insertAllAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('/'), new ConsolidatedAction(
        insertExistsAction, ul, "Typing"));
    im.put(KeyStroke.getKeyStroke('#'), new ConsolidatedAction(
        insertNotEqualAction, ul, "Typing"));
    // Bindings named select-all or paste-from-clipboard are rebound to "none", and insert-tab to
    // the four-space action.
    KeyStroke[] ks = im.allKeys();
    for (int i = 0; i < ks.length; i++) {
      if (im.get(ks[i]).equals("select-all"))
        im.put(ks[i], "none");
      else if (im.get(ks[i]).equals("paste-from-clipboard"))
        im.put(ks[i], "none");
      else if (im.get(ks[i]).equals("insert-tab"))
        im.put(ks[i], insertTabAction);
    }

    installVocabularyShortcuts(im, ul, arr);

    Keymap map = this.getKeymap();
    Action a = map.getDefaultAction();
    map.setDefaultAction(new ConsolidatedAction(a, ul, "Typing"));
    // Menu shortcut key (Ctrl or Cmd) plus Alt; the two masks are separate bits, so adding them
    // equals OR-ing them.
    int cmdMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        + java.awt.event.InputEvent.ALT_MASK;
    map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, cmdMask),
        new SelectSuperExpressionAction(this));
    map
        .addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
            cmdMask), new SelectSiblingExpressionAction(this, true));
    map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, cmdMask),
        new SelectSiblingExpressionAction(this, false));
    map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, cmdMask),
        new SelectChildExpressionAction(this, 0));

    setParenHighlightingStyle(style);
    setParenHighlighting(doPrntHlt);

    addCaretListener(this);
    // The editor starts disabled, so caretUpdate ignores events until it is enabled; disabled text
    // keeps the normal foreground color.
    this.setEnabled(false);
    setDisabledTextColor(getForeground());

    if (null != f)
      changeFont(f);
  }

  /**
   * Returns parser-form text rather than the displayed Unicode; the change detection in
   * replaceSelectionAndMoveWithUndo compares these strings.
   */
  public String getText() { return ((FOLDocument) getDocument())
      .getTextForParser(); }

  public void caretUpdate(CaretEvent ce) {
    if (!this.isEnabled())
      return; // Do not listen to caret events if not enabled!
    Object s = ce.getSource();
    if (s != this) // Listen only for this object caret events!
      return;
    notifySelectionListeners(getSelection(ce.getDot(), ce.getMark()));

    Caret c = getCaret();
    // A hidden caret is shown again only when the selection is empty and the editor has focus; a
    // visible caret is hidden whenever a selection exists.
    if (!c.isVisible() && (ce.getDot() != ce.getMark() || !hasFocus()))
      return; // Nothing to do if the caret is hidden, unless a selection collapsed with the focus here
    c.setVisible(ce.getDot() == ce.getMark());
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae instanceof VocabularyEvent) {
      VocabularyItem item = ((VocabularyEvent) ae).vocabItem;
      if (item instanceof FOLTextElement)
        insertText((FOLTextElement) item);
    }
  }

  public void changeFont(Font prefFont) {
    super.changeFont(prefFont);
    try {
      ((FOLDocument) getDocument()).colorComments();
    }
    catch (BadLocationException ble) {
      ble.printStackTrace(System.err);
    }
  }

  public void insertText(FOLTextElement e) {
    requestFocus();
    int insertType = e.getInsertType();
    char[] chars = e.getChars();
    // Starts the pending state from the current one so that fields left untouched below carry over
    // unchanged.
    _fPostChangeState.copy(_fCurrentState);
    _fPostChangeState.preElement = e;
    try {
      switch (_fCurrentState.state) {
        case 0: {
          // For this flag the chars go in alone, and a successful insert sets state 1, so case 1
          // adds a space after the next element.
          if ((insertType & 8) != 0) {
            if (stateInsert(chars, null, chars.length, 0))
              _fCurrentState.state = 1;
          }
          else if ((insertType & 1) != 0) {
            // Builds the argument list: for arity 1 the buffer ends as "( )", and for arity 2 as
            // "( ,  )"; the caret lands just after "(" with one character selected, ready for the
            // first argument.
            _fPostChangeState.arity = e.getArity();
            _fPostChangeState.parenBuf.setLength(1);
            _fPostChangeState.parenBuf.setCharAt(0, '(');
            for (int i = 0; i < _fPostChangeState.arity; i++)
              _fPostChangeState.parenBuf.append(" , ");
            _fPostChangeState.parenBuf.setLength(_fPostChangeState.arity * 3);
            _fPostChangeState.parenBuf.setCharAt(_fPostChangeState.arity * 3
                - 1, ')');
            if (stateInsert(chars, _fPostChangeState.parenBuf.toString()
                .toCharArray(), chars.length + 1, 1))
              _fCurrentState.state = 2;
          }
          else if ((insertType & 0x20) != 0) {
            // Operator text: arity 2 gives " op " with the caret after the trailing space
            // (chars.length + 2); arity 1 gives " op" when addUnaryOpSpace adds a space, otherwise
            // arity drops to 0 and the text is bare "op".
            _fPostChangeState.arity = e.getArity();
            _fPostChangeState.parenBuf.setLength(0);
            if (_fPostChangeState.arity == 2)
              _fPostChangeState.parenBuf.append(" ");
            else if ((_fPostChangeState.arity != 0) && !addUnaryOpSpace(e)) // Unary
              _fPostChangeState.arity--;
            _fPostChangeState.parenBuf.append(chars);
            if (_fPostChangeState.arity == 2)
              _fPostChangeState.parenBuf.append(" ");
            stateInsert(null, _fPostChangeState.parenBuf.toString()
                .toCharArray(), chars.length + _fPostChangeState.arity, 0);
          }
          else
            stateInsert(chars, null, chars.length, 0);
          break;
        }
        // Adds the pending space after this element and returns to state 0 only if the text
        // changed.
        case 1: {
          if (stateInsert(chars, " ".toCharArray(), chars.length + 1, 0))
            _fCurrentState.state = 0;
          break;
        }
        case 2: {
          // Each argument uses up one slot; the last one goes in plainly and ends the list, and
          // earlier ones move the caret past the argument plus one character and select the next
          // single character.
          _fPostChangeState.arity--;
          if (_fPostChangeState.arity == 0) {
            if (stateInsert(chars, null, chars.length, 0))
              _fCurrentState.state = 0;
          }
          else
            stateInsert(chars, null, chars.length + 1, 1);
          break;
        }
      }
    }
    catch (BadLocationException ble) {
      ble.printStackTrace();
    }
  }

  private boolean stateInsert(char[] chars1, char[] chars2, int caretDelta,
      int selectionDelta) throws BadLocationException {
    StringBuffer sbuf = new StringBuffer();
    if (null != chars1)
      sbuf.append(chars1);

    if (null != chars2)
      sbuf.append(chars2);

    return replaceSelectionAndMoveWithUndo(sbuf.toString(), selectionDelta,
        caretDelta);
  }

  /**
   * Adds a leading space unless the caret is at offset 0, already follows a space, or directly
   * follows an element with the same operator flag and arity 1, so consecutive unary operators
   * stay adjacent.
   */
  private boolean addUnaryOpSpace(FOLTextElement e) throws BadLocationException {
    if (getCaretPosition() != 0
        && !" ".equals(getDocument().getText(getCaretPosition() - 1, 1))) {
      if ((_fCurrentState.preElement != null)
          && (_fCurrentState.preElement.getInsertType() & 0x20) != 0
          && (_fCurrentState.preElement.getArity() == 1))
        return false;
      _fPostChangeState.parenBuf.append(" ");
      return true;
    }
    return false;
  }

  private boolean replaceSelectionAndMoveWithUndo(String s, int selectionDelta,
      int caretDelta) throws BadLocationException {
    Caret c = getCaret();
    int dot = c.getDot();
    int mark = c.getMark();
    boolean changed;
    ConsolidatingUndoableEditListener ul = ((FOLDocument) getDocument())
        .getConsolidator();
    // The compound edit always opens and closes, even when nothing changes, so the replacement and
    // its CaretEdit undo as one step.
    ul.beginCompoundEdit("Insert");
    _fCurrentState.text = getText();
    replaceSelection(s);
    _fPostChangeState.text = getText();
    // If the replacement leaves the parser-form text equal, it counts as no change: the pending
    // state is dropped and no CaretEdit is recorded, which also stops insertText from changing
    // state.
    changed = !_fCurrentState.text.equals(_fPostChangeState.text);
    if (changed) {
      _fCurrentState.copy(_fPostChangeState);
      // Caret positions are relative to the dot before the replacement: the new dot is dot +
      // caretDelta, and the new mark is selectionDelta further on.
      ul
          .undoableEditHappened(new UndoableEditEvent(this, new CaretEdit(this,
              dot, mark, dot + caretDelta, dot + caretDelta + selectionDelta)));
    }
    ul.endCompoundEdit();
    return changed;
  }

}
