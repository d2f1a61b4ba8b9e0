package dravezo.zen.proofeditor;

import dravezo.zen.proofdriver.OPDStepInfo;
import dravezo.zen.repeditor.OPEEmbeddedEditor;

// Gives access to two objects: the real pane, with the editor, and the
// wrapper that is given to the Dravezo side.
//
public interface OPEStepInfo {
	/**
	 * Both accessors describe the same step: the embedded editor and the wrapper handed to the
	 * driver side.
	 */
	public OPEEmbeddedEditor getOPEEditor();
	public OPDStepInfo getOPDStepInfo();
}
