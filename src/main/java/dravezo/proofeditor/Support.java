/*
 * Keeps the supports cited by one SimpleStep as a list of SupportPack records, each pairing a
 * cited Step and StepInfo with a driver-side OPDSupportPack. Adding by step and info first
 * registers the support with the step's driver object, then records it here, then gives the
 * StepInfo a reverse link back to this step. Removal takes the driver entry, the list entry and
 * the reverse link away together. Lookups compare steps and infos by object identity. The bracket
 * queries find the earliest or latest bracketed support by its index in the superproof.
 */
package dravezo.proofeditor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import dravezo.zen.proofdriver.OPDSupportPack;
import dravezo.zen.stepeditor.SupportFace;

public class Support implements SupportFace {

	protected Vector<SupportPack> _fSupPacks; { _fSupPacks = new Vector<SupportPack>(); }
	protected SimpleStep _fStep;

	public Support(SimpleStep step) {
		_fStep = step;
	}

	protected SupportPack addSupport(Step step, StepInfo si) {
		// Register the support with the driver step first, then record it locally
		OPDSupportPack opdSupPack = _fStep._fOPDESimpleStep.addSupport(step._fOPDEStep, si._fOPDStepInfo);
		SupportPack supPack = new SupportPack(step, si, opdSupPack);
		_fSupPacks.addElement(supPack);
		si.addRevSupport(_fStep);
		return supPack;
	}
	
	/**
	 * Builds a new Vector holding only the cited steps that are SimpleSteps, in list order, so
	 * changing it leaves this Support untouched.
	 */
	public Collection<SimpleStep> getSupportSimpleSteps(){
		Vector<SimpleStep> v = new Vector<SimpleStep>();
		for (Iterator<SupportPack> itr = _fSupPacks.iterator(); itr.hasNext(); ){
			SupportPack p = itr.next();
			if (p._fStep instanceof SimpleStep){
				v.add((SimpleStep) p._fStep);
			}
		}
		return v;
	}

	/**
	 * Adds an existing pack without registering anything with the driver. Only the list and the
	 * StepInfo's reverse link are updated.
	 */
	protected SupportPack addSupport(SupportPack supPack) {
		_fSupPacks.addElement(supPack);
		supPack._fStepInfo.addRevSupport(_fStep);
		return supPack;
	}

	protected SupportPack getSupPack(Step step, StepInfo si) {
		int n = _fSupPacks.size();
		for (int i=0; i<n; i++)
			if ((_fSupPacks.elementAt(i)).equals(step, si)) return _fSupPacks.elementAt(i);
		return null;
	}

	protected void strip(Step s) {
		// Strip all supports from step s.
		int n = _fSupPacks.size();
		// Walks backwards so that a removal does not shift packs not yet visited. For example,
		// with matches at 0 and 2, index 2 is removed first and index 0 stays valid.
		for (int i=n; i>0; i--) {
			SupportPack supPack = _fSupPacks.elementAt(i-1);
			if (supPack._fStep == s)
				removeSupport(supPack);
		}
	}

	protected void removeSupport(Step step, StepInfo si) {
		int n = _fSupPacks.size();
		for (int i=0; i<n; i++) {
			SupportPack supPack = _fSupPacks.elementAt(i);
			if (supPack.equals(step, si)) {
				_fStep._fOPDESimpleStep.removeSupport(supPack._fOPDSupportPack);
				_fSupPacks.removeElementAt(i);
				si.removeRevSupport(_fStep);
				// After a removal the next pack slides into slot i, so i and n both drop by one
				// and that pack is still checked. Every duplicate step/info pair is therefore
				// removed.
				i--;
				n--;
			}
		}
	}

	protected void removeSupport(SupportPack supPack) {
		_fStep._fOPDESimpleStep.removeSupport(supPack._fOPDSupportPack);
		// Removes the first element equal to this pack.
		_fSupPacks.removeElement(supPack);
		supPack._fStepInfo.removeRevSupport(_fStep);
	}

	protected int size()							{ return _fSupPacks.size(); }
	protected boolean isEmpty()							{ return _fSupPacks.size() == 0; }
	protected SupportPack elementAt(int i) 					{ return (_fSupPacks.elementAt(i)); }

	/**
	 * Compares by identity, so a step counts only if that very object is cited.
	 */
	protected boolean contains(Step s) {
		for (Iterator<SupportPack> itr = _fSupPacks.iterator(); itr.hasNext(); ) {
			if (itr.next()._fStep == s) return true;
		}
		return false;
	}

	protected boolean contains(OPDSupportPack s) {
		for (Iterator<SupportPack> itr = _fSupPacks.iterator(); itr.hasNext(); ) {
			if (itr.next()._fOPDSupportPack == s) return true;
		}
		return false;
	}

	protected boolean isFirstBracketedSupport(Step s) {
		// Return true if the given step s is the earliest bracketed support cited.
		Step first = null; 
		for (Iterator<SupportPack> itr = _fSupPacks.iterator(); itr.hasNext(); ) {
			SupportPack p = itr.next();
			// Packs that are not bracketed are skipped, and on equal indices the pack met first is
			// kept. If no pack is bracketed, first stays null.
			if (p.isBracketed() && (first == null || first.getIndexInSuperproof() > p._fStep.getIndexInSuperproof()))
				first = p._fStep;
		}
		return (first == s);
	}

	protected boolean isLastBracketedSupport(Step s) {
		// Return true if the given step s is the last bracketed support cited.
		Step last = null;
		for (Iterator<SupportPack> itr = _fSupPacks.iterator(); itr.hasNext(); ) {
			SupportPack p = itr.next();
			// Mirrors the earliest-bracketed search: a strictly larger index replaces the current
			// candidate.
			if (p.isBracketed() && (last == null || last.getIndexInSuperproof() < p._fStep.getIndexInSuperproof()))
				last = p._fStep;
		}
		return (last == s);
	}

	public String toString() {
		int n = _fSupPacks.size();
		String ss = "";
		for (int i=0; i<n; i++) {
			// Puts each pack on its own line with a trailing newline. An empty list gives an empty
			// string.
			ss += _fSupPacks.elementAt(i).toString() + "\n";
		}
		return ss;
	}

}
