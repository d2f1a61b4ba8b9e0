/*
 * Gives the base kit an FOLConnectiveLineBreakView for each element, so wrapping uses that view's
 * break positions.
 */
package dravezo.FOLTextEditor;

import javax.swing.text.Element;

import dravezo.sentential.ConnectiveLineBreakEditorKit;
import dravezo.sentential.ConnectiveLineBreakView;

public class FOLConnectiveLineBreakEditorKit extends ConnectiveLineBreakEditorKit{

	private static final long serialVersionUID = 1L;
	
	protected ConnectiveLineBreakView getConnectiveLineBreakView( Element elem ){
		return new FOLConnectiveLineBreakView( elem );
	}

}
