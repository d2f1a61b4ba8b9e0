package dravezo.zen.proofeditor;

import java.awt.Container;
import java.awt.event.ActionEvent;

import dravezo.zen.EditorFrame;
import dravezo.zen.exception.BeanNotCreatedException;
import dravezo.zen.proofdriver.OPDStepInfo;

/**
 * A class for a new representation or rule application in proof
 */
public class NewSententialRepActionEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;
	
	private String _fRepresentationName;
	
	public NewSententialRepActionEvent(String rName, Object eo,int ie,String s) {
		super(eo,ie,s);
		_fRepresentationName = rName;
	}
	
	// Get the external name corresponding to the representation contained,
	// create it in the focus step and install its keyboard acceptor
	public void execute(Container ppv,
			SimpleStepFace focusStep,EditorFrame editor) {
		
		// Maps the internal name to the editor's external name. Null means the name is unknown,
		// which is reported by the exception below.
		String ss = editor.getExternalRepName(_fRepresentationName);
		if (null != ss) {
			OPDStepInfo opdStepInfo = null;
			try {
				opdStepInfo = 
					focusStep.createNewRepresentation(ss);
				// Null means no representation matches, so no keyboard acceptor is installed.
				if (null == opdStepInfo) {
					// No matching representation
					return;
				}
				focusStep.installKeyboardAcceptor(opdStepInfo);
				
			}
			catch (BeanNotCreatedException e) {
				// A BeanNotCreatedException from either call is printed and swallowed, so the
				// caller gets no signal.
				e.printStackTrace();
			}
		}
		else {
			// It is unchecked, so callers need no throws clause.
			throw new RuntimeException("Unable to find representation for " +
					"internal name " + _fRepresentationName);

		}

		
	}
	
}
