package dravezo.zen.archive;

import dravezo.util.bean.BeanFinder;
import dravezo.zen.BeanClassInfo;
import dravezo.zen.BoxServices;
import dravezo.zen.OpenboxDialog;

/** This class is relied upon by {@link OPRepPacks} to map between the external
 *  representation names used in archives and the Java class names. Instances are
 *  found and instantiated by reflection in {@link #sGetBeanClassInfo}, which looks
 *  up a bean named after the class name with the suffix <B>OPRepInfo</B>.
 *  You should extend or hand code these for your own packages.
 */

public class OPRepInfo {
	/**
	 * Parallel to _fOPIntNames: entry j of each array forms one mapping, so _fOPIntNames must be
	 * at least as long as this array.
	 */
	protected String[] _fOPClassNames;
	protected String[] _fOPIntNames;
	protected String _fName;
	protected String _fRepName;

	public OPRepInfo(String name, String[] draveZoClassNames, String[] draveZoIntNames) {
		_fName = name;
		_fOPClassNames = draveZoClassNames;
		_fOPIntNames = draveZoIntNames;
	}

	public String getInternalRepName() {
		return _fName;
	}

	/**
	 * Returns _fName only when externalName equals the name given to setExternalRepName; returns
	 * null otherwise, including before that setter has run. A null argument throws.
	 */
	public String getInternalRepName(String externalName) {
		if (externalName.equals(_fRepName)) {
			return _fName;
		}
		return null;
	}

	public void setExternalRepName(String s) {
		_fRepName = s;
	}

	public String getExternalRepName(String internalName) {
		if (internalName.equals(_fName)) {
			return _fRepName;
		}
		return null;
	}

	public String getInternalRepName(Object anObject) {
		return getInternalRepName(anObject.getClass().getName());
	}

	public OPCodable createProofWideInfo() {
		return null;
	}

	public OPCodable createRuleDriver() {
		return null;
	}

	/**
	 * Always returns a BeanClassInfo. When lookup or instantiation fails, the class or instance in
	 * it is null and thr holds the latest failure. For name "Foo" the bean looked up is
	 * "FooOPRepInfo", while the external name stays "Foo".
	 */
	public static BeanClassInfo sGetBeanClassInfo(BoxServices server, String name) {
		Class cc = null;
		OPRepInfo bean = null;
		Throwable thr = null;
		String beanName = name + "OPRepInfo";
		try {
			cc = server.getBean(beanName);
		} catch (Exception ex) {
			thr = ex;
			new Throwable(
					BeanFinder.sGetThrowableString("OPRepInfo.sGetBeanClassInfo", ex, "while trying to get bean "
							+ beanName)).printStackTrace(System.err);
			System.err.print("Caused by ");
			ex.printStackTrace(System.err);
		} catch (Error ex) {
			thr = ex;
			new Throwable(
					BeanFinder.sGetThrowableString("OPRepInfo.sGetBeanClassInfo", ex, "while trying to get bean "
							+ beanName)).printStackTrace(System.err);
			System.err.print("Caused by");
			ex.printStackTrace(System.err);
			new OpenboxDialog(OPRepInfo.class.getName(), "Trouble Getting Class OPRepInfo for: " + name);
		}
		if (null != cc) {
			try {
				// A bean that is not an OPRepInfo fails this cast, and the handler below reports
				// it like any other instantiation failure.
				bean = (OPRepInfo) cc.newInstance();
				bean.setExternalRepName(name);
			} catch (Exception ex) {
				thr = ex;
				Throwable nex = new Throwable(BeanFinder.sGetThrowableString("OPRepInfo.sGetBeanClassInfo", ex,
						"while instantiating " + beanName));
				nex.printStackTrace(System.err);
				System.err.print("Caused by ");
				ex.printStackTrace(System.err);
				new OpenboxDialog(OPRepInfo.class.getName(), "Trouble Instantiating OPRepInfo for: " + name);
			}
		}
		BeanClassInfo bci = new BeanClassInfo(name, beanName, cc, thr);
		bci.setBeanClassInstance(bean);
		return bci;
	}

	public String toString() {
		return "name: " + _fName;
	}

}
