package dravezo.zen;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;

/**
 * A container for meta information -- i.e. information about information --
 * about a given Dravezo object. <P>This information
 * provides a handy way of getting and storing which
 * boolean properties are true for a given class,
 * which representation names the class supports, and the Preconditions,
 * if any, required for it to operate properly.
 *
 */
public class OPInfo {
    public static final String REPRESENTATION_NAMES_KEY = "RepresentationNames";
    public static final String PRECONDITIONS_KEY = "Preconditions";

    /**
     * toString lists flags starting at this index, skipping REPRESENTATION_NAMES_KEY and
     * IS_BEAN_KEY, which it reports separately.
     */
    protected static final int INDEX_OF_FIRST_ATTRIB_KEY = 2;

    // Property keys; each matches the name of its isXYZ() accessor
    public static final String IS_ACCESSORY_KEY = "isAccessory";
    public static final String IS_BEAN_KEY = "isBean";
    public static final String IS_EDITOR_KEY = "isEditor";
    public static final String IS_GOALDRIVER_KEY = "isGoalDriver";
    public static final String IS_HIERARCHICAL_KEY = "isHierarchical";
    public static final String IS_REP_X_KEY = "isRepX";
    public static final String IS_REPDRIVER_KEY = "isRepDriver";
    public static final String IS_RULEDRIVER_KEY = "isRuleDriver";
    public static final String IS_TOOLCENTER_KEY = "isToolCenter";

    /**
     * The String keys of all the properties whose values cannot be null, in
     * order. If the value of ANY property key in this list is null, then the
     * state is considered invalid.
     */
    protected static final String[] VALID_IF_ALL_KEYS_NON_NULL = new String[]
        { REPRESENTATION_NAMES_KEY, IS_BEAN_KEY, IS_REP_X_KEY, IS_ACCESSORY_KEY, IS_EDITOR_KEY,
              IS_GOALDRIVER_KEY, IS_HIERARCHICAL_KEY, IS_REPDRIVER_KEY, IS_RULEDRIVER_KEY,
          };
    
    // Stores the Boolean / other values related to the pertinent class' isXYZ() methods.
    private HashMap _fProperties = new HashMap(VALID_IF_ALL_KEYS_NON_NULL.length);
    /**
     * Set only if the info was valid when constructed; otherwise it stays null.
     */
    private Boolean OPHeterogeneous; // true if more than one representation name is supported
    private Throwable thrown; // if any occurred in OPIntrospector analysis
    private BeanClassInfo opRepInfoStatus; // used only if isRepDriver()

    public BeanClassInfo getOPRepInfoStatus() {
        return opRepInfoStatus;
    }

    void setOPRepInfoStatus(BeanClassInfo newStatus) {
        opRepInfoStatus = newStatus;
    }

    /**
     * Creates a new instance holding the given representation names,
     * preconditions and property values.
     */
    protected OPInfo(String[] representationNames, Precondition[] precondition,
    		Boolean beanProp, Boolean isRepX, Boolean isRepDriver, Boolean isRuleDriver, Boolean isGoalDriver,
            Boolean isEditor, Boolean hierarch, Boolean toolcenter, Boolean accessory, Throwable t) {
        thrown = t;
        _fProperties.put(IS_BEAN_KEY, beanProp);
        _fProperties.put(IS_REP_X_KEY, isRepX);
        _fProperties.put(REPRESENTATION_NAMES_KEY, representationNames);
        _fProperties.put(PRECONDITIONS_KEY, precondition);
        _fProperties.put(IS_REPDRIVER_KEY, isRepDriver);
        _fProperties.put(IS_RULEDRIVER_KEY, isRuleDriver);
        _fProperties.put(IS_GOALDRIVER_KEY, isGoalDriver);
        _fProperties.put(IS_EDITOR_KEY, isEditor);
        _fProperties.put(IS_ACCESSORY_KEY, accessory);
        _fProperties.put(IS_HIERARCHICAL_KEY, hierarch);
        _fProperties.put(IS_TOOLCENTER_KEY, toolcenter);
        // isValid runs before opRepInfoStatus can be set, so for a rep driver the check fails here
        // and OPHeterogeneous stays unset.
        if (isValid())
        	OPHeterogeneous = (1 <getRepresentationNames().length);
    }

    public Precondition[] getPreconditions() {
        return (Precondition[]) _fProperties.get(PRECONDITIONS_KEY);
    }

    public String[] getRepresentationNames() {
        return (String[]) _fProperties.get(REPRESENTATION_NAMES_KEY);
    }

    public boolean isAccessory() {
        return checkIfTrue(IS_ACCESSORY_KEY);
    }

    public boolean isBean() {
        return checkIfTrue(IS_BEAN_KEY);
    }

    public boolean isEditor() {
        return checkIfTrue(IS_EDITOR_KEY);
    }

    public boolean isGoalDriver() {
        return checkIfTrue(IS_GOALDRIVER_KEY);
    }

    public boolean isHierarchical() {
        return checkIfTrue(IS_HIERARCHICAL_KEY);
    }

    public boolean isRepDriver() {
        return checkIfTrue(IS_REPDRIVER_KEY);
    }

    /**
     * @return whether the class implements dravezo.zen.representation.Representation
     */
    public boolean isRepX() {
        return checkIfTrue(IS_REP_X_KEY);
    }

    public boolean isRuleDriver() {
        return checkIfTrue(IS_RULEDRIVER_KEY);
    }

    public boolean isToolCenter() {
        return checkIfTrue(IS_TOOLCENTER_KEY);
    }

    /**
     * @return the Boolean stored under the given key, or null if there is none
     */
    protected Boolean getBooleanFor(String key) {
        return (Boolean) _fProperties.get(key);
    }


    /**
     * @return the boolean result of the query or false if the value is null
     */
    protected boolean checkIfTrue(String key) {
        Boolean b = getBooleanFor(key);
        // A missing or null flag counts as false. Use getBooleanFor to tell null and false apart.
        return null != b && b.booleanValue();
    }

    /**
     * Builds a label string only if the value of a particular query/status key
     * is TRUE.
     *
     * @return "" if the answer for the specified query key is false, the prefix
     *         followed by the label enclosed in "?" if the answer is null, else
     *         the string that results from concatenating the specified String
     *         prefix with the specified label for the query.
     */
    protected String keyLabelWithPrefix(String key, String label, String prefix) {
        Boolean b = getBooleanFor(key);
        if (null == label)
            label = key; // the default
        if (null == b) {
            // A null value is shown as "?label?" so an unknown flag can be told apart from a false
            // one.
            return prefix + "?" + label + "?";
        }
        return b.booleanValue() ? prefix + label : "";
    }

    /**
     * @return the value stored under the given property key, or null
     */
    public Object getValue(Object key) {
        return _fProperties.get(key);
    }

    public boolean hasValue(Object key, Object desiredValue) {
        Object value = _fProperties.get(key);
        // A null desired value matches both an absent key and a key stored with null.
        if (null == desiredValue)
            return 	null == value;
        return  desiredValue.equals(value);
    }

    /**
     * @return the exception caught while introspecting the class, or null
     */
    public Throwable getThrown() {
        return this.thrown;
    }

    public boolean isValid() {
        for (int k = 0; k < VALID_IF_ALL_KEYS_NON_NULL.length; k++) {
            if (null == getValue(VALID_IF_ALL_KEYS_NON_NULL[k]))
                return false;
        }
        // For a rep driver, its BeanClassInfo must also have been set and be valid.
        if (isRepDriver())
            if (null == opRepInfoStatus || !opRepInfoStatus.isValid())
                return false;

        Precondition[] preConds = getPreconditions();
        // With no PRECONDITIONS field the info counts as valid only for representations, and a
        // thrown exception is then ignored.
        if (null == preConds)
            return isRepX();
        for (int p = 0; p < preConds.length; p++) {
            if (!preConds[p].isSatisfied())
                return false;
        }
        // Even when every precondition is satisfied, an exception caught during introspection
        // still makes the info invalid.
        return null == thrown;
    }

    /**
     * Calls preConds.satisfied() for each precondition in the object.
     */
    public void checkPreconditions(Collection ocList, boolean recursively) {
        Precondition[] preConds = getPreconditions();
        if (null != preConds)
            for (int p = 0; p < preConds.length; p++) {
                preConds[p].satisfied(ocList,recursively);
            }
    }

    /**
     * This is a static convenience constructor for creating new OPInfo
     * instances.
     */
    static OPInfo sNewOPInfoInstance(Class beanClass) {
        String beanName = beanClass.getName();
        Exception thrownException = null;
        String[] repNames = null;
        Precondition[] preconditions = null;
        Field fieldPreconds = null;
        Boolean isBean = null, isRepX = null, isRepDriver = null, isGoalDriver = null, isRuleDriver = null,
                isEditor = null, isHierarchical = null, isToolCenter = null, isAccessory = null;
        try {
            isBean = OPIntrospector.implementsInterface(beanClass, "dravezo.zen.DravezoBeanFace");
            isRepX = OPIntrospector.implementsInterface(beanClass,
                    "dravezo.zen.representation.Representation");
            isRepDriver = OPIntrospector.implementsInterface(beanClass,
                    "dravezo.zen.repdriver.OPDRepDriver");
            isGoalDriver = OPIntrospector.extendsClass(beanClass,
                    "dravezo.zen.proofdriver.OPDGoalDriver");
            isRuleDriver = OPIntrospector.extendsClass(beanClass,
                    "dravezo.zen.proofdriver.OPDRuleDriver");
            isEditor = OPIntrospector.implementsInterface(beanClass,
                    "dravezo.zen.repeditor.OPERepEditor")
                    || OPIntrospector.implementsInterface(beanClass,
                            "dravezo.zen.proofeditor.OPDEProofEditorFace");
            // Always false here, but non-null, so it never causes invalidity.
            isHierarchical = Boolean.FALSE;
            isToolCenter = OPIntrospector.implementsInterface(beanClass,
                    "dravezo.zen.toolbar.OPToolCenterFace");
            isAccessory = OPIntrospector.implementsInterface(beanClass,
                    "dravezo.zen.accessory.OPAccessory");
            repNames = sGetRepresentationNames(beanClass);

            // getDeclaredField finds only fields declared on this class itself. A missing field
            // throws and leaves preconditions null, and any flags not yet assigned stay null.
            fieldPreconds = beanClass.getDeclaredField("PRECONDITIONS");
            // Passing the Class as the receiver works only if the field is static.
            preconditions = (Precondition[]) fieldPreconds.get(beanClass);
     		// A field that is declared but null is read as an empty list, so it is told apart from
     		// a missing field, which stays null.
     		if (null != fieldPreconds && null == preconditions)
     			preconditions = new Precondition[0];
        } catch (final Exception e) {
            // These reflection failures are the expected ones and are logged to stdout. Anything
            // else goes to stderr. In both cases the exception is kept and makes the result
            // invalid.
            final boolean anticipated = e instanceof IllegalAccessException
                    || e instanceof NoSuchFieldException
                    || e instanceof SecurityException || e instanceof IllegalArgumentException;
            final PrintStream ps = anticipated ? System.out : System.err;
            ps.println("Caught " + (anticipated ? "anticipated " : "UNANTICIPATED ")
            		+ e.getClass().getName() + " for " + beanName + " (" + e.getMessage() + ")");
            thrownException = e;
        }
        return new OPInfo(repNames, // must be non-null OR is invalid
               preconditions, // may be null
               isBean, // must be non-null OR is invalid
               isRepX, // MUST be non-null OR is invalid
               isRepDriver, //        "
               isRuleDriver, //            "
               isGoalDriver, //            "
               isEditor, //           "
               isHierarchical,//          "
               isToolCenter,
               isAccessory,   // must be non-null OR is invalid
               thrownException);
    }

    /**
     * Returns the String[] corresponding to REPRESENTATION_NAMES or the single
     * String[] consisting of {REPRESENTATION_NAME}.
     *
     * @throws IllegalArgumentException
     *             if BOTH static String AND String[] fields are absent, or the
     *             single declared one is null.
     */
    static String[] sGetRepresentationNames(final Class beanClass)
            throws IllegalArgumentException, SecurityException,
            IllegalAccessException, NoSuchFieldException {
        String repName = null;
        String[] repNamesList = null;
        Field fieldRepString = null;
        Field fieldRepStringArray = null;
        Throwable thrownForString = null;
        Throwable thrownForArray = null;

        // Both lookups are tried, and their exceptions are caught and recorded. Whether each Field
        // object was found decides what happens next.
        try {
            fieldRepString = beanClass.getDeclaredField("REPRESENTATION_NAME");
            repName = (String) fieldRepString.get(beanClass);
        } catch (final Throwable t) {
            thrownForString = t;
        }
        try {
            fieldRepStringArray = beanClass
                    .getDeclaredField("REPRESENTATION_NAMES");
            repNamesList = (String[]) fieldRepStringArray.get(beanClass);
        } catch (final Throwable t) {
            thrownForArray = t;
        }

        // When both fields are declared, both values are combined without null checks, so a null
        // REPRESENTATION_NAME becomes a null first entry.
        if (null == fieldRepString && null == fieldRepStringArray) {
            throw new IllegalArgumentException(beanClass.getName()
                    + ": At least ONE of static String field "
                    + "REPRESENTATION_NAME" + " OR static String[] field "
                    + "REPRESENTATION_NAMES" + " MUST be declared.");
        } else if (null != fieldRepString && null != fieldRepStringArray) {
            System.out.println(beanClass.getName()
                    + ": Has BOTH static String field " + "REPRESENTATION_NAME"
                    + " AND static String[] field " + "REPRESENTATION_NAMES"
                    + "?");
        } else {
            if (null != fieldRepString && null == repName) {
                throw new IllegalArgumentException(beanClass.getName()
                        + ": static String field " + "REPRESENTATION_NAME"
                        + " may NOT be null.");
            } else if (null != fieldRepStringArray && null == repNamesList) {
                throw new IllegalArgumentException(beanClass.getName()
                        + ": static String[] field " + "REPRESENTATION_NAMES"
                        + " may NOT be null.");
            }
        }

        if (null == repNamesList) {
            // Only REPRESENTATION_NAME was declared. For example, "Blocks" becomes {"Blocks"}.
            repNamesList = new String[]{repName};
        } else if (null != repName) {
            // REPRESENTATION_NAME is placed first. For example, "A" with {"B","C"} becomes
            // {"A","B","C"}.
            final String[] longerArray = new String[1 + repNamesList.length];
            System.arraycopy(repNamesList, 0, longerArray, 1,
                    repNamesList.length);
            longerArray[0] = repName;
            repNamesList = longerArray;
        }
        return repNamesList;
    }

    public boolean hasRepresentationNamed(String repName) {
        String[] repNamesList = getRepresentationNames();
        if (null != repNamesList) {
            for (int n = 0; n < repNamesList.length; n++) {
                // repName must not be null; the array entries may be.
                if (repName.equals(repNamesList[n]))
                    return true;
            }
        }
        return false;
    }

    public String representationNamesString() {
        StringBuffer sb = new StringBuffer();
        String[] repNames = getRepresentationNames();
        if (null == repNames || 0 >= repNames.length)
            sb.append("NO REPRESENTATION NAMES?! ");
        else
            for (int i = 0; i < repNames.length; i++)
                sb.append((0 == i ? "" : ", ") + repNames[i]);
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(representationNamesString());

        // Always true, since representationNamesString never returns an empty string.
        if (1 <= sb.length())
        	sb.append(": ");

        boolean foundSomething = false;
        String sep = ""; // start with no separator
        for (int i = INDEX_OF_FIRST_ATTRIB_KEY; i < VALID_IF_ALL_KEYS_NON_NULL.length; i++) {
            String stat = keyLabelWithPrefix(VALID_IF_ALL_KEYS_NON_NULL[i], null, sep);
            if (1 <= stat.length()) {
                foundSomething = true;
                sep = ", "; // from now on, all OPInfo attribute names use this separator
                sb.append(stat);
            }
        }
        // Being a bean is expected, so only its absence is printed.
        if (!isBean()) {
        	sb.append(sep + "NOT bean");
            foundSomething = true;
        }
        sb.append(foundSomething ? "; " : "NO OPInfo ATTRIBUTES true?! ");
        Precondition[] preConds = getPreconditions();
        // Reports a missing PRECONDITIONS field and stops, leaving out the count and satisfaction
        // summary.
        if (null == preConds)
        	return sb.toString() + "MISSING field " + "\"" + "PRECONDITION" + "\"";
        sb.append(0 == preConds.length ? "NO" : String.valueOf(preConds.length));
        sb.append(" " + (1 == preConds.length ? "PRECONDITION" : "PRECONDITIONS"));
        int countUnsats = 0;
        for (int p = 0; p < preConds.length; p++)
            if (!preConds[p].isSatisfied()) {
                countUnsats++;
            }
        if (0 >= countUnsats) {
        	sb.append("; satisfied");
        } else {
        	sb.append("; " + countUnsats + " UNSATISFIED");
        }
        return sb.toString();
    }
}
