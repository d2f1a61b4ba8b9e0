package dravezo.example.proof;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.fol.FOLDriverToFOLEditorFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.proofeditor.PESStepToEditorFace;
import dravezo.zen.repdriver.OPERepDriver;
import dravezo.zen.repeditor.OPEEmbeddedEditor;
import dravezo.zen.repeditor.SententialRepEditor;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

/**
 * The editor of a step's sentence: a FOL text area, with the connective keys of the formula
 * editors. The keys that work on the proof (Shift-Enter, keypad Enter, Up, Down, Alt with a key:
 * Alt-Enter, a rule's shortcut) go on to the step, a change of the text starts the step anew, and a click on another step's text cites
 * it.
 */
public class FOLRepEditor extends SententialRepEditor
{
  public static final String REPRESENTATION_NAME = "fol";
  public static final Precondition[] PRECONDITIONS = null;

  protected FOLTextArea _fArea = new FOLTextArea(new FOLDocument());
  protected OPERepDriver _fDriver;
  /**
   * Set while setText runs, so the document events it causes are not taken as the user's edit.
   */
  private boolean _fSetting = false;

  public FOLRepEditor()
    {
      setLayout(new BorderLayout());
      add(_fArea, BorderLayout.CENTER);
      _fArea.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            int k = e.getKeyCode();
            // Only Up, Down, any Alt key and Enter with Shift or from the keypad go to the step; a
            // plain Enter stays in the text area. Nothing is passed on while no step is set.
            if (null != step && (KeyEvent.VK_UP == k || KeyEvent.VK_DOWN == k || e.isAltDown()
                || (KeyEvent.VK_ENTER == k && (e.isShiftDown() || KeyEvent.KEY_LOCATION_NUMPAD == e.getKeyLocation()))))
              step.keyPressed(e);
          }
        });
      _fArea.addMouseListener(this);
      // the Edit menu follows the text, once the command that moved it is done: Cut and Clear with
      // a selection; Copy, Paste, Select All always
      _fArea.addCaretListener(new CaretListener() {
          public void caretUpdate(final CaretEvent e) {
            // Deferred so the mask is sent after the moving command has finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // Example: with text selected the mask is 1 | 4 | 2 | 8 | 0x10 = 0x1F; with a
                  // bare caret it is 2 | 8 | 0x10 = 0x1A. A disabled area sends nothing.
                  if (null != step && _fArea.isEnabled())
                    step.repSelection((e.getDot() != e.getMark() ? 1 | 4 : 0) | 2 | 8 | 0x10);
                }
              });
          }
        });
      _fArea.addDocumentListener(new DocumentListener() {
          public void insertUpdate(DocumentEvent e) { changed(); }
          public void removeUpdate(DocumentEvent e) { changed(); }
          // Attribute changes are not edits of the text.
          public void changedUpdate(DocumentEvent e) {}
        });
    }

  private void changed()
    {
      // Runs on each document insert or remove; while _fSetting is true the change came from
      // setText and is skipped.
      if (!_fSetting && null != step)
        step.firstStrike(this);
    }

  public void setText(String text)
    {
      _fSetting = true;
      _fArea.setText(text);
      _fSetting = false;
    }

  /**
   * Parser form of the text, not the displayed form; getInfoText converts it for display.
   */
  public String getText() { return ((FOLDocument) _fArea.getDocument()).getTextForParser(); }

  /** Only the focus step's text can be edited; a click on another step's text cites it. */
  public void setStep(PESStepToEditorFace s)
    {
      super.setStep(s);
      // A disabled area also stops the caret listener from updating the Edit menu.
      setEnabled(s.isFocusStep());
    }

  public void gainingPEFocus() { setEnabled(true); }

  public void losingPEFocus() { setEnabled(false); }

  /**
   * The panel and the text area are switched together; the caret listener checks the area's state.
   */
  public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      _fArea.setEnabled(enabled);
    }

  /**
   * Only the driver is kept; the head editor and icon number are not stored.
   */
  public void addDriver(StepDriverToStepEditorFace driver, OPEEmbeddedEditor head, int iconNo) { _fDriver = driver; }

  public OPERepDriver getRepDriver() { return _fDriver; }

  public String getRepresentationName() { return REPRESENTATION_NAME; }

  /**
   * Text of blanks only counts as empty.
   */
  public boolean isEmpty() { return 0 == getText().trim().length(); }

  /** OK in the window of Open Goal: the goal takes the text typed there. */
  public void saveState() { ((FOLDriverToFOLEditorFace) _fDriver).setText(getText(), true); }

  public String getInfoText() { return FOLDocument.getTextForDisplay(getText()); }

  public String getClipboardText() { return getText(); }

  public Component getFocusListener() { return _fArea; }

  public void requestFocus() { _fArea.requestFocusInWindow(); }

  /**
   * Returns the new point size.
   */
  public int changeFont(Font font, FontMetrics fm, boolean userHasChosenThisFont)
    {
      setFont(font);
      _fArea.setFont(font);
      return font.getSize();
    }

  public Dimension formatRep(int width) { return getPreferredSize(); }

  /**
   * Only the background reaches the text area; the font colour and the flags are not applied.
   */
  public void setBackground(Color fontColor, Color background, boolean isDefault, boolean chosenStep)
    {
      _fArea.setBackground(background);
    }

  public void doCut() { _fArea.doCut(); }
  public void doCopy() { _fArea.doCopy(); }
  public void doPaste() { _fArea.doPaste(); }
  public void doClear() { _fArea.doClear(); }
  public void doSelectAll() { _fArea.doSelectAll(); }

  public void displayIcon(boolean ambiguous) {}

  public void dravezoBeanUIStart(DravezoFace dravezo, boolean headLess) {}

  public Object getSaveInfo() { return null; }

  public void killWithoutRemorse() {}

  /**
   * This always throws; FOLRepDriver.clone leaves its copy with no editor instead of copying one.
   */
  public Object clone() throws CloneNotSupportedException { throw new CloneNotSupportedException(); }
}
