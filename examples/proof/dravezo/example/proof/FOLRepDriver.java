/*
 * Keeps the text of one FOL sentence for a step or goal and moves it between _fText, an attached
 * FOLRepEditor and the archive. While an editor is attached, getText reads the editor and setText
 * writes to both. aboutToSave, closingRepresentation and clone copy the editor's text back into
 * _fText, so the text outlives the editor. op_encode writes the text under the field "t", and
 * op_decode reads it back into _fText.
 */
package dravezo.example.proof;

import java.util.Collection;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.fol.FOLDriverToFOLEditorFace;
import dravezo.fol.representation.FOLRepresentation;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.repdriver.SententialRepDriver;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.representation.SententialRepresentation;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
 * The text of a step or goal: a sentence of first-order logic. It holds the text, saved with the
 * proof, and hands it to the editor it installs; while the editor is there, the editor holds it.
 */
public class FOLRepDriver extends SententialRepDriver implements FOLDriverToFOLEditorFace, Cloneable
{
  public static final String REPRESENTATION_NAME = "fol";
  public static final Precondition[] PRECONDITIONS = null;

  protected String _fText = "";
  protected transient FOLRepEditor _fEditor;
  protected transient OPDStep _fStep;
  /**
   * Defaults to this driver; clone points the copy's head at the copy rather than at the original.
   */
  protected transient StepDriverToStepEditorFace _fHead = this;

  /**
   * While an editor is attached, _fText can be stale, so the editor's text is the one returned.
   */
  public String getText() { return (null != _fEditor) ? _fEditor.getText() : _fText; }

  public void setText(String text, boolean reformat)
    {
      _fText = text;
      if (null != _fEditor)
        _fEditor.setText(text);
    }

  public String getFormattedText() { return getText(); }

  public OPSymbolTable getSymbolTable() { return OPHPSymbolTable.getDefaultSymbolTable(); }

  public SententialRepresentation getRepresentation() { return new FOLRepresentation(); }

  /** Nothing typed yet, or a formula that parses. */
  public boolean representationIsWellFormed()
    {
      try {
        // The text is trimmed before parsing; a null formula or any exception from the parser
        // counts as ill formed.
        return isEmpty() || null != StringToFormulaParser.getFormula(getText().trim(), getSymbolTable());
      } catch (Exception ex) {
        return false;
      }
    }

  public Object installRepEditor(OPERepEditor editor)
    {
      // The editor passed in is ignored: a new editor is built, kept in _fEditor and returned.
      return _fEditor = (FOLRepEditor) createGoalSpecEditor(null, false);
    }

  /** A new editor of this text; a goal's is shown in the window of Open Goal, and OK keeps its text. */
  public OPERepEditor createGoalSpecEditor(OPDGoalRule goalRule, boolean isLabellingConstraint)
    {
      FOLRepEditor e;
      try {
        // The editor class is looked up by "fol"; any failure to create it is rethrown unchecked.
        e = (FOLRepEditor) _fDravezo.createNewBean(_fDravezo.getEditorClassName(REPRESENTATION_NAME));
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
      e.addDriver(this, null, 0);
      // This reads the current editor's text if one is attached, else _fText; FOLRepEditor.setText
      // does not count this as an edit.
      e.setText(getText());
      _fDravezo.startBean(e);
      return e;
    }

  public void aboutToSave(boolean ignoreStyle) { _fText = getText(); }

  public void closingRepresentation()
    {
      // The text must be read before _fEditor is cleared, because getText reads it from the
      // editor.
      _fText = getText();
      _fEditor = null;
      super.closingRepresentation();
    }

  public Object clone() throws CloneNotSupportedException
    {
      FOLRepDriver d = (FOLRepDriver) super.clone();
      // The copy takes the live text and has no editor, so edits to either do not reach the other.
      d._fText = getText();
      d._fEditor = null;
      d._fHead = d;
      return d;
    }

  public Object getClipboardData() { return getText(); }

  public void resolveClipboardData(OPDStep step, Object data) { setText((String) data, true); }

  public void setStep(OPDStep step) { _fStep = step; }

  /**
   * setStep must have been called first, or _fStep is null here.
   */
  public String getIndex() { return _fStep.getIndex(); }

  public String getInternalRepName() { return REPRESENTATION_NAME; }

  public String getDisplayRepName() { return "FOL"; }

  public String getRepresentationName() { return REPRESENTATION_NAME; }

  /** The sentence as shown: a goal shows it in the goal strip. */
  public String getInfoText() { return FOLDocument.getTextForDisplay(getText()); }

  public Collection getNamesInUse() { return null; }

  public StepDriverToStepEditorFace getHeadDriver() { return _fHead; }

  public void setHeadDriver(StepDriverToStepEditorFace head) { _fHead = head; }

  public int getIconNo() { return 0; }

  /**
   * info[0] must be a String, or the cast throws.
   */
  public void setDriverInfo(Object[] info) { setText((String) info[0], true); }

  public void installConstraintsEditor(Object editor) {}

  public void deinstallConstraintsEditor(Object editor) {}

  public void op_describeClassInfo(OPClassInfo info)
    {
      info.addClass(getClass().getName(), 1);
      // Declares "t", the only field that op_encode writes.
      info.addField("t", (byte) 16);
    }

  public void op_encode(OPEncoder e) throws OPCodingException
    {
      e.notifyEncodeStart(FOLRepDriver.class);
      e.encodeString("t", getText());
      e.notifyEncodeEnd(FOLRepDriver.class);
    }

  public void op_decode(OPDecoder d) throws OPCodingException
    {
      d.notifyDecodeStart(FOLRepDriver.class);
      // Only _fText is set; an editor created later receives the text through
      // createGoalSpecEditor.
      _fText = d.decodeString("t");
      d.notifyDecodeEnd(FOLRepDriver.class);
    }

  public void op_finishDecoding() {}
}
