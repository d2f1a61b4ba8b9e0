/*
 * Wraps a single-row, read-only, transparent JTextArea as a sentential representation editor,
 * delegating text, font, background and caret to it. The editor registers itself as the text
 * area's mouse and key listener and as its own key listener, so input reaches the handlers it
 * inherits. Most lifecycle hooks do nothing, the content is reported as never empty and always
 * unedited, and the width scales with getEditorSize.
 */
package dravezo.zen.declaration.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import dravezo.zen.DravezoBeanFace;
import dravezo.zen.DravezoFace;
import dravezo.zen.Precondition;
import dravezo.zen.repeditor.SententialRepEditor;

public class DeclarationEditor extends SententialRepEditor implements DravezoBeanFace {
		
	private static final long serialVersionUID = 1L;

	
	public static final String REPRESENTATION_NAME = "Declaration";
	/**
	 * Null, so the editor declares no preconditions of its own, while DeclarationDriver lists one.
	 */
	public static final Precondition[] PRECONDITIONS = null;
	private JTextArea _fTextArea = new JTextArea();
	
	/**
	 * Caret offset stored by saveFocusState and reapplied by restoreFocusState; it stays 0 until
	 * the first save.
	 */
	private int caretPosition;
	
	public DeclarationEditor() {
		_fTextArea.setRows(1);
		_fTextArea.setEditable(false);
		
		_fTextArea.addMouseListener(this);

		_fTextArea.addKeyListener(this);
		addKeyListener(this);
		
		// disable the text area's own select-all key binding
		InputMap m = _fTextArea.getInputMap(JComponent.WHEN_FOCUSED);
		KeyStroke[] keys = m.allKeys();
		
		for (int i=0;i<keys.length;i++) {
			// InputMap.get also looks in parent maps, and allKeys includes their keys, so
			// inherited bindings are shadowed here too.
			if (m.get(keys[i]).equals("select-all")) {
				m.put(keys[i], "none");
			}
		}
		
		setOpaque(false);
		_fTextArea.setOpaque(false);
		
		add(_fTextArea);
		
	}
	

	public String getRepresentationName() {
		return REPRESENTATION_NAME;
	}
	
	 /**
	  * DeclarationDriver.op_encode casts this result to String and writes it as field "t".
	  */
	 public Object getSaveInfo() {
		 return _fTextArea.getText();
	 }
	
	 public void setText(String text) {
		 _fTextArea.setText(text);
	 }
	 
	 public String getText() {
		 return _fTextArea.getText(); 
	 }


	
	
	public void killWithoutRemorse() {
		
	}


	public void dravezoBeanStart(DravezoFace face, boolean headLess) {
		
	}


	public void dravezoBeanUIStart(DravezoFace face, boolean headLess) {
		
	}

	public int changeFont(Font proposedFont, FontMetrics metrics,
			boolean zoomed) {
		// The metrics and zoom flag are ignored, and 0 is returned in every case.
		setFont(proposedFont);
		return 0;
	}

	/**
	 * Overridden so that font changes reach the inner text area, which draws the text, and getFont
	 * reads the font back from it.
	 */
	public void setFont(Font proposedFont) {
		
		_fTextArea.setFont(proposedFont);
	}
	
	public Font getFont() {
		return _fTextArea.getFont();
	}
	
	/**
	 * textColor and report are ignored; only a persistent change triggers a repaint.
	 */
	public void setBackground(Color preferredColor, Color textColor, boolean report, boolean persistent) {
		_fTextArea.setBackground(preferredColor);
		if (persistent){
			repaint();
		}
			
	}


	

	/**
	 * The inner text area is the component returned here, since it is the part that takes focus.
	 */
	public Component getFocusListener() {
		return _fTextArea;
	}


	public boolean isEmpty() {
		return false;
	}

	public boolean isUnedited() {

		return true;
	}
	
	public Action[] getSententialActions(ActionListener menuTarget) {
		return new Action[0];
	}

	public void displayIcon(boolean noproof) {

	}

	/**
	 * The width argument is ignored, and the size comes only from getPreferredSize.
	 */
	public Dimension formatRep(int width) {
		return getPreferredSize();
	}


	public Dimension getPreferredSize() {
		// Width is 320 * editorSize / 12 in integer arithmetic, e.g. size 12 gives 320 and size 6
		// gives 160; height is the one-row text area's own preferred height.
		return new Dimension(320*getEditorSize()/12, _fTextArea.getPreferredSize().height);
	}


	public Object clone() throws CloneNotSupportedException {
		// Refuses every clone request.
		throw new CloneNotSupportedException();
	}

	public void restoreFocusState() {
		_fTextArea.setCaretPosition(caretPosition);
	}

	public void saveFocusState() {
		caretPosition = _fTextArea.getCaretPosition();
	}

}
