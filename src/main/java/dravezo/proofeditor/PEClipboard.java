/*
 * A named clipboard whose writes also go to the system clipboard. On read it returns the system
 * contents unless their text starts with a form feed, in which case it returns this clipboard's
 * own contents if they carry the ClipProof flavor. The two-argument setContents puts the same
 * Transferable in both places. The three-argument one lets the system clipboard get a different
 * Transferable from the local one.
 */
package dravezo.proofeditor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class PEClipboard extends Clipboard {
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    protected static final Clipboard _fSysClipboard =  Toolkit.getDefaultToolkit().getSystemClipboard ();

    public PEClipboard (String name) {
        super(name);
    }

    public synchronized void setContents(Transferable contents, ClipboardOwner owner) {
        super.setContents(contents, owner);
        _fSysClipboard.setContents (contents, owner);
    }

    public synchronized void setContents(Transferable contents, Transferable syscontents, ClipboardOwner owner) {
        super.setContents(contents, owner);
        _fSysClipboard.setContents (syscontents, owner);
    }

    public synchronized Transferable getContents(Object requestor) {
        // Trace: system text "\fx" with local contents that support the ClipProof flavor gives the
        // local contents. System text "abc", an empty string or non-text data gives the system
        // contents. An empty system clipboard gives null.
        Transferable clipContent = _fSysClipboard.getContents(requestor);
        if (clipContent != null) {
                try {
                            if (clipContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                                try {
                                    String theString = 
                                        (String) clipContent.getTransferData(DataFlavor.stringFlavor);
                                    if ( theString.length() > 0 ) {
                                        if ( theString.charAt(0)=='\f' ) {
                                            Transferable localContent = super.getContents(requestor);
                                            // If the local contents are null, the resulting
                                            // exception is caught by the inner catch and the
                                            // system contents are returned.
                                            if (localContent.isDataFlavorSupported(ClipProof._fClipProofFlavor)) {
                                                return localContent;
                                            } else {
                                                return clipContent;
                                            }
                                        } else {
                                            return clipContent;
                                        }
                                    } else
                                        return clipContent;
                                } catch (Exception ex) { return clipContent; }
                            } else
                                return clipContent;
                } catch (Exception ex) {
                    // A failure while checking the flavor yields null instead of the system
                    // contents.
                    return null;
                }
        } else
            return null;
    }
}
