package dravezo.FOLTextEditor;

import javax.swing.text.Document;
import javax.swing.text.Element;

import dravezo.sentential.ConnectiveLineBreakView;

public class FOLConnectiveLineBreakView extends ConnectiveLineBreakView {

	public FOLConnectiveLineBreakView(Element elem) {
		super(elem);
	}
	
	protected int getConnectiveBreakPosition( int start, int end ){
		return FOLConnectiveLineBreakView.getConnectiveBreakPosition(this.getDocument(), start, end);
	}
	
	/**
	 * Returns a document offset at which to wrap the text between start and end, preferring a
	 * break after a connective, then the last space, otherwise end - 1.
	 */
	public static int getConnectiveBreakPosition(Document doc, int start, int end ){

	    Document d;
	    String s = "";
	    boolean comment = false;
	    try{
	    	d = doc;
	    	s = d.getText( start, end - start );
	    	
	    	// Look behind the current line for a comment character
	    	if (doc.getText(0,start+1).contains(";")) comment = true; 
	    }
	    catch( Exception be ){
	    	// Any failure reading the text yields start, which means no better break was found.
	    	return start;
	    }
	    if( s.length() <= 0 ){
	    	return start;
	    }
	    
	    int len = s.length();
	    
	    // Default to max
	    int pos = len - 1;
	    // Default to max
	    int alternate = len - 1;
	    boolean found = false;
	    
	    // Look from end to start
	    for( int i = len - 1; i >=0 ; i--  ){
	    	
		    found = true;

		    char t = s.charAt(i);
		    
		    // Remember the last space as a fallback break; a comment character
		    // forces a break right there
		    if ((alternate>=len-1)&&(t==' ')) alternate=i;
		    
		    else if (t==';')
		    {
		    	// A ';' in the scanned text always wins and breaks immediately before it.
		    	return start+i;
		    }
			    
		    switch( s.charAt(i) ){
			case '∧': //AND
				// Binary connectives break two past the symbol, leaving the symbol and the
				// following space on the line.
				pos = i + 2;
				break;
			
			case '∨': //OR
				pos = i + 2;
				break;
			
			case '¬': //NOT
				// Negation and quantifiers break before the symbol so it starts the next line.
				pos = i;
				break;
	
				
			case '→': //IF
				pos = i + 2;
				break;
				
			case '↔': //IFF
			    pos = i + 2;
				break;
				
			case '⊥': //false
				pos = i + 1;
				break;
				
			case '∀':
				pos = i;
				break;
				
			case '∃':
				pos = i;
				break;
				
			case '=':
				pos = i + 1;
				break;
				
			case '≠':
				pos = i + 1;
				break;
				
			// Else it's not a connective
			default:
				// found is reset each iteration, so after the loop it reflects only the last
				// character examined.
				found = false;
				break;
			}
			
			
			// Stop at the first connective that fits on the line
			if (pos+start+1<end && found) break;

	    }
	    
	    //If no connectives found, return most recent space found for breakpoint
	    if (found) pos=pos+start;
	    else pos = alternate + start;
	    
	    // Example: start 10, connective at i 4 gives pos 6 and a result of 16.
	    return pos;
	}

}
