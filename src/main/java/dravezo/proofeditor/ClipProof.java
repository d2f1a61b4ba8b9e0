package dravezo.proofeditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Serializable;

import dravezo.zen.proofdriver.OPDEClipProof;

/**
 * Provides a wrapper for translating between external clippers.
 * 
 */
public class ClipProof implements Transferable, ClipboardOwner, Serializable {
	/**
	 * One private flavor keyed to this class, so only this program reads the clip contents.
	 */
	protected static final DataFlavor _fClipProofFlavor = new DataFlavor(ClipProof.class, "Internal Clip Steps");
	protected static final DataFlavor[] _fDataFlavors = { _fClipProofFlavor };

	/**
	 * The internal non-proof steps format.
	 */
	protected OPDEClipProof _fOPDEClipProof;
	
	public ClipProof(OPDEClipProof clipProof) {
		_fOPDEClipProof = clipProof;
	}
	
	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return _fDataFlavors;
	}

	/**
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(_fClipProofFlavor);
	}
	
	/**
	 * Answers the wrapped clip proof for the internal flavor, null for any other flavor.
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) {
		// Any other flavor gives null here instead of the UnsupportedFlavorException that
		// Transferable allows.
		if ( flavor.equals(_fClipProofFlavor) )
			return _fOPDEClipProof;
		return null;
	}

	/* 
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	
	/**
	 * Copes with a null clip proof, which the constructor does not reject.
	 */
	@Override
	public String toString() {
		if ( _fOPDEClipProof == null ) {
			return "null";
		} else {
			return _fOPDEClipProof.toString();
		}
	}
}
