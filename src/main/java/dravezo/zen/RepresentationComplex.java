/*
 * Describes one representation bean and the beans bundled with it. It sets up two mandatory
 * preconditions, one for a rep driver and one for a rep editor, both keyed by the representation's
 * name, and takes the first open complex with a matching bean class as its own. isValid is true
 * only when the base check passes and both preconditions have a satisfier, so checkPreconditions
 * must run first.
 */
package dravezo.zen;

import java.util.Collection;
import java.util.Iterator;

import dravezo.zen.representation.Representation;

public class RepresentationComplex extends BeanClassInfo {
	private Precondition driverPrecondition, editorPrecondition;
	private Collection openComplexesList;
	private OpenComplex repOpenComplex;
	

	public RepresentationComplex(String repClassName, Representation rep, Collection openComplexes) {
		super(repClassName, repClassName, null);
		super.setBeanClassName(repClassName);
		super.setBeanClassInstance(rep);
		if (null != rep) {
			super.setBeanClassInstance(rep);
			String repName = rep.getRepresentationName();
			super.setBeanLabel(repName);
			driverPrecondition = new Precondition(repName, "dravezo.zen.repdriver.OPDRepDriver", true);
			editorPrecondition = new Precondition(repName, "dravezo.zen.repeditor.OPERepEditor", true);
		}
		
		openComplexesList = openComplexes;
		if (null != openComplexesList) {
			Iterator iter = openComplexesList.iterator();
			while (iter.hasNext()) {
				OpenComplex oc = (OpenComplex) iter.next();
				// Only the first match is kept; it is then removed from the passed collection,
				// which is stored rather than copied, so the caller's collection loses that entry.
				if (null == repOpenComplex && repClassName.equals(oc.getBeanClassName())) {
					repOpenComplex = oc;
				}
			}
			if (null != repOpenComplex) {
				openComplexesList.remove(repOpenComplex);
			}
		}
	}
	
	public OpenComplex getOpenComplex() {
		return repOpenComplex;
	}
	public Collection getOpenComplexes(){
		return openComplexesList;
	}
	public Precondition getDriverPrecondition() {
		return driverPrecondition;
	}
	public Precondition getEditorPrecondition(){
		return editorPrecondition;
	}

	
	public void checkPreconditions(Collection openComplexes, boolean recursively) {
		// Preconditions are null when no Representation was given; they are skipped here and make
		// isValid false.
		if (null != driverPrecondition) driverPrecondition.satisfied(openComplexes, recursively);
		if (null != editorPrecondition) editorPrecondition.satisfied(openComplexes, recursively);
		if (null != openComplexesList) {
			Iterator iter = openComplexesList.iterator();
			while (iter.hasNext()) {
				((OpenComplex)iter.next()).checkPreconditions(openComplexes, recursively);
			}
		}
	}
	
	public boolean isValid() {
		return super.isValid() && 
			null != driverPrecondition && driverPrecondition.isSatisfied() &&
			null != editorPrecondition && editorPrecondition.isSatisfied();
	}
	
	public String toString() {
		return getBeanLabel() + getBeanClassName();
	}
	
}
