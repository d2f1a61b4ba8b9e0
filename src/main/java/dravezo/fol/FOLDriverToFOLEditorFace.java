/*
 * Lists the editor operations a first-order step driver relies on: an index, getting and setting
 * text with optional reformatting, and the symbol table.
 */
package dravezo.fol;

import dravezo.fol.representation.OPSymbolTable;
import dravezo.zen.stepdriver.StepDriverToStepEditorFace;

public interface FOLDriverToFOLEditorFace extends StepDriverToStepEditorFace {
		public String getIndex();
		
		public void setText(String text, boolean reformat);

		public String getText();
		
		public OPSymbolTable getSymbolTable();
}
