/*
 * Holds a declaration's text, keeping it in _fTheText until a UI editor exists and in that editor
 * afterwards; each getter and setter checks _fTextEditor for null to pick the store.
 * dravezoBeanUIStart creates the editor bean named by the precondition's satisfier and copies
 * _fTheText into it. Encoding writes one string field "t" from whichever store is active, while
 * decoding always writes _fTheText. Text decoded after the UI start therefore never reaches the
 * editor, and getContent keeps returning the editor's text. Cloning snapshots the current content
 * and leaves the copy without an editor.
 */
package dravezo.zen.declaration.engine;

import java.util.Collection;

import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.OPDGoalRule;
import dravezo.zen.proofdriver.OPDInferenceRule;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.repdriver.SententialRepDriver;
import dravezo.zen.repeditor.OPERepEditor;
import dravezo.zen.repeditor.SententialRepEditor;
import dravezo.zen.representation.SententialRepresentation;

public class DeclarationDriver extends SententialRepDriver implements
		OPCodable, Cloneable {
	private SententialRepEditor _fTextEditor;
	private String _fTheText = "";
	public static final String REPRESENTATION_NAME = "Declaration";
	/**
	 * Requires an OPERepEditor bean; dravezoBeanUIStart reads the editor class name from this
	 * precondition's satisfier.
	 */
	private static Precondition _fEditorPrecondition = new Precondition(
			"Declaration",
			"dravezo.zen.repeditor.OPERepEditor", true);
	public static final Precondition[] PRECONDITIONS = new Precondition[] { _fEditorPrecondition };

	/**
	 * Only read and written through isFalse and setIsFalse, and copied by clone.
	 */
	private boolean isFalse = false;
	/**
	 * Version number reported for this class in op_describeClassInfo.
	 */
	private int codableVersionID = 1;
	private OPDStep step;

	
	public boolean isFalse(){
		return isFalse;
	}
	public void setIsFalse(boolean f) {
		isFalse = f;
	}
	public DeclarationDriver() {        
	}
	
	public void aboutToSave(boolean forClipboard) {}

	// lifecycle
	public String getInternalRepName() {
		return REPRESENTATION_NAME;
	}

	public String getDisplayRepName() {
		return REPRESENTATION_NAME;
	}

	public boolean isHeadless() {
		return _fHeadless;
	}

	// clipboard interface
	public Object getClipboardData() {
		// Without an editor (headless, or before the UI start) the stored field is the content.
		if (_fTextEditor == null) {
			return _fTheText;
		}
		SententialRepEditor editor = _fTextEditor;
		return editor.getText();
	}

	public void resolveClipboardData(OPDStep targetStep, Object repData) {
		// Only _fTheText changes; when an editor already exists, getContent and getClipboardData
		// still return the editor's text. Data that is not a String throws ClassCastException.
		_fTheText = (String) repData;
	}

	// proof driver hooks
	public void setGoal(OPDGoal goal) {
	}
	public void setStep(OPDStep sstep) {
		step = sstep; 
	}

	public String getFormattedText() {
		return getContent();
	}
	
    public void op_decode(OPDecoder dec) throws OPCodingException {
		dec.notifyDecodeStart(DeclarationDriver.class);
		// The decoded text goes into the field even when an editor exists.
		_fTheText = dec.decodeString("t");
		dec.println(DeclarationDriver.class, "t = " + _fTheText);
		
		dec.notifyDecodeEnd(DeclarationDriver.class);
    }

    public void op_describeClassInfo(OPClassInfo classInfo) {
    	classInfo.addClass(getClass().getName(), codableVersionID);
    	// Key "t" must match the name used by op_encode and op_decode.
    	classInfo.addField("t", (byte) 16);
    }

    public void op_encode(OPEncoder enc) throws OPCodingException {
    	// encode the fields
    	enc.notifyEncodeStart(DeclarationDriver.class);
    	// The encoder writes the editor's text. With no editor present, _fTheText is saved.
    	String theText = _fTheText;
    	if (null != _fTextEditor){
    		// Takes the live editor text, which is DeclarationEditor's text area content.
    		theText = (String) _fTextEditor.getSaveInfo();
    	}
    	enc.encodeString("t", theText);
    	enc.println(DeclarationDriver.class, "t = " + theText);
    	enc.notifyEncodeEnd(DeclarationDriver.class);
    	
    }

    public void op_finishDecoding() throws OPCodingException { }
    
	public void deinstallConstraintsEditor(Object obj) {
		return;
	}

	public void installConstraintsEditor(Object obj) {
		return;
	}

	public Object installRepEditor(OPERepEditor repEditor) {
		// Ignores the argument and returns the editor created in dravezoBeanUIStart, or null
		// before that.
		return _fTextEditor;
	}

	public void dravezoBeanStart(DravezoFace face, boolean headless) {
		super.dravezoBeanStart(face, headless);
	}

	public void dravezoBeanUIStart(DravezoFace face, boolean headless) {
		// Headless instances create no editor, so the text stays in _fTheText.
		if (!_fHeadless) {
            try {
                String beanName = _fEditorPrecondition.getSatisfier().getBeanClassName();
                _fTextEditor = (SententialRepEditor) face.createNewBean(beanName);
                face.startBean(_fTextEditor);
                // The editor is seeded only after it has been started, with whatever text was
                // decoded or pasted before this point.
                _fTextEditor.setText(_fTheText);
            } catch (BeanNotCreatedException bsce) {
                // If bean creation fails, _fTextEditor keeps its previous value, so a new driver
                // carries on with field-based text.
                bsce.printStackTrace();
            }
		}

	}

	public void setContent(String content) {
		if (null != _fTextEditor) {
			_fTextEditor.setText(content);
		} else {
			_fTheText = content;
		}
	}

	public String getContent(){
		return (null != _fTextEditor) ? _fTextEditor.getText() : _fTheText;
	}

	public boolean representationIsWellFormed() {
		return true;
	}

	public OPERepEditor createGoalSpecEditor(OPDGoalRule drg, boolean b) {
		return null;
	}

	public OPDInferenceRule mapCharToRule(char c) {
		return null;
	}

	public String getInfoText() {
		return null;
	}

	public SententialRepresentation getRepresentation() throws Exception {
		return null;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// The editor reference is reset, so the clone does not share _fTextEditor with the original.
		DeclarationDriver d = (DeclarationDriver) super.clone();
		d.isFalse = isFalse;
		// getContent captures the editor's current text when there is one, so the editor-less
		// clone still holds the latest content.
		d._fTheText = getContent();
		d._fTextEditor = null;
		return d;
	}
	
	public Collection getNamesInUse(){
		return null;
	}

}
