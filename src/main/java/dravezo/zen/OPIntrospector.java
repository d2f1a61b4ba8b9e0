package dravezo.zen;

import java.beans.IntrospectionException;

/**
 * Use java.reflect to determine if a particular class implements an interface.
 */
public class OPIntrospector {
    public static final String REPRESENTATION_IDENTIFY = "dravezo.zen.representation.Representation";
    public static final String DIAGRAMMATIC_REPRESENTATION_IDENTIFY = "dravezo.zen.representation.DiagrammaticRepresentation";
    public static final String SENTENTIAL_REPRESENTATION_IDENTIFY = "dravezo.zen.representation.SententialRepresentation";
    public static final String REPRESENTATION_EDITOR_IDENTIFY = "dravezo.zen.repeditor.OPERepEditor";
    public static final String STANDALONE_EDITOR_IDENTIFY = "dravezo.zen.repeditor.StandaloneEditor";
    public static final String GOAL_DRIVER_IDENTIFY = "dravezo.zen.proofdriver.OPDGoalDriver";
    public static final String RULE_DRIVER_IDENTIFY = "dravezo.zen.proofdriver.OPDRuleDriver";
    public static final String REPRESENTATION_DRIVER_IDENTIFY = "dravezo.zen.repdriver.OPDRepDriver";
    public static final String ACCESSORY_IDENTIFY = "dravezo.zen.accessory.OPAccessory";
    public static final String PROOF_EDITOR_IDENTIFY = "dravezo.zen.proofeditor.OPDEProofEditorFace";
    public static final String BEAN_IDENTIFY = "dravezo.zen.DravezoBeanFace";
    public static final String TEXT_REPN_DRIVER_IDENTIFY = "dravezo.zen.repdriver.SententialRepDriver";
    public static final String STEP_EDITOR_IDENTIFY = "dravezo.stepeditor.StepEditor";
    public static final String OPINFO_IDENTIFY = "dravezo.zen.OPInfo";
    public static final String TOOLCENTER_IDENTIFY = "dravezo.zen.toolbar.OPToolCenterFace";
    public static final String TOOLBAR_IDENTIFY = "dravezo.zen.toolbar.OPToolbar";
    public static final String VOCAB_IDENTIFY = "dravezo.sentential.vocabulary.Vocabulary";
    public static final String FIELDNAME_PRECONDITION = "PRECONDITION";
    public static final String FIELDNAME_PRECONDITIONS = "PRECONDITIONS";
    public static final String FIELDNAME_REPRESENTATION_NAME = "REPRESENTATION_NAME";
    public static final String FIELDNAME_REPRESENTATION_NAMES = "REPRESENTATION_NAMES";
    public static final String OPREPINFO_SUFFIX = "OPRepInfo";


    /**
     * Loads the companion class named after the bean plus "OPInfo" through the bean's own class
     * loader, so a bean class "a.Foo" needs a public no-arg class "a.FooOPInfo" that is an OPInfo,
     * or a cast or instantiation exception escapes.
     */
    public static OPInfo getOPInfo(Class opBeanClass)
        throws IntrospectionException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        ClassLoader beanCL = opBeanClass.getClassLoader();
        // Classes from the bootstrap loader report a null loader, and there is no loader to look
        // up the companion class with.
        if (beanCL == null) {
            throw new IntrospectionException("OPIntrospector: Bean is not loaded");
        }

        Class c = beanCL.loadClass(opBeanClass.getName() + "OPInfo");
        return (OPInfo) c.newInstance();
    }

    /**
     * Does the <code>theClass</code> implement an interface with the specified name?
     * (This only checks classes that begin with 'dravezo'.)
     *
     * @param theClass      The class to be inspected.
     * @param interfaceName The full fully-qualified interface name as a string.
     * @return True if this class implements the interface.
     */
    public static boolean implementsInterface(Class theClass, String interfaceName) {
        return implementsInterface(theClass, interfaceName, true);
    }

    /**
     * Does the <code>theClass</code> implement an interface with the specified name?
     * (If 'dravezoOnly' is true, this only checks classes that begin with 'dravezo'.)
     *
     * @param theClass      The class to be inspected.
     * @param interfaceName The full fully-qualified interface name as a string.
     * @return True if this class implements the interface.
     */
    public static boolean implementsInterface
        (Class theClass, String interfaceName, boolean dravezoOnly) {

        // The name filter is applied at every level of the recursion, so with dravezoOnly set,
        // an dravezo interface reached only through a non-dravezo superclass or superinterface
        // is never found.
        boolean found = false;

        // Optimization: We ignore all but dravezo classes ...
        if ((theClass.getName() != null) &&
            (!theClass.getName().startsWith("dravezo")) &&
            dravezoOnly)
            return false;

        // Only directly declared interfaces are listed here; inherited ones are reached by
        // recursing into each interface and then into the superclass.
        Class[] ifs = theClass.getInterfaces();
        for (int i = 0; i < ifs.length; i++) {
            // Names are compared exactly, so the argument must be a fully qualified binary name
            // such as the *_IDENTIFY constants above.
            if (interfaceName.equals(ifs[i].getName()))
                found = true;
            else if (implementsInterface(ifs[i], interfaceName, dravezoOnly))
                found = true;
            if (found)
                return true;
        }

        // Interfaces and Object have no superclass, which ends the recursion.
        if (null != (theClass = theClass.getSuperclass())) {
            return implementsInterface(theClass, interfaceName, dravezoOnly);
        }
        return false;
    }

    /**
     * This only checks if the class has the specific name in its class hierarchy.
     *
     * @param theClass  Class to check for superclasses
     * @param className Name of the class to search for
     * @return true if the class <code>theClass</code>
     * extends the class named <code>className</code>
     */
    public static boolean extendsClass(Class theClass, String className) {
        return extendsClass(theClass, className, true);
    }

    /**
     * This only checks if the class has the specific name in its class hierarchy.
     *
     * @param theClass    Class to check for superclasses
     * @param className   Name of the class to search for
     * @param dravezoOnly Ignored.
     * @return true if the class <code>theClass</code>
     * extends the class named <code>className</code>
     */
    public static boolean extendsClass
        (Class theClass, String className, boolean dravezoOnly) {

        // Reached after walking past Object or an interface, so a miss anywhere in the chain
        // returns false.
        if (null == theClass)
            return false;
        // Matching includes the class itself, so a class counts as extending its own name.
        if (className.equals(theClass.getName()))
            return true;
        // Only the superclass chain is followed; interfaces are never matched here.
        return extendsClass(theClass.getSuperclass(), className, dravezoOnly);
    }

    public static boolean implementsOrExtends(Class theClass, String className) {
        return implementsOrExtends(theClass, className, true);
    }

    /**
     * With dravezoOnly set, the filter limits only the interface search; the superclass check
     * runs regardless.
     */
    public static boolean implementsOrExtends(Class theClass, String className, boolean dravezoOnly) {
        return (extendsClass(theClass, className, dravezoOnly) ||
            implementsInterface(theClass, className, dravezoOnly));
    }
}
