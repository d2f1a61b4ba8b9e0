/*
 * Describes one bean class together with the OPInfo that accompanies it, and builds such
 * descriptions from a class name. sNewOpenComplexInstance loads the class and records any load
 * failure instead of throwing it. It creates the OPInfo only when the class loaded, and for
 * representation drivers it attaches OPRepInfo status found through the given BoxServices.
 * Validity checks, representation lookups and precondition checks all go to the held OPInfo, and a
 * null one counts as absent.
 */
package dravezo.zen;

import java.util.Collection;

import dravezo.util.bean.BeanFinder;
import dravezo.zen.archive.OPRepInfo;
import dravezo.zen.exception.BeanNotCreatedException;

public class OpenComplex extends BeanClassInfo {
    /*  ******************** */
    /*  INSTANCES */
    /*  ******************** */
    private OPInfo opInfo;


    /*  ********************************************** */
    /*  ACCESSING */
    /*  ********************************************** */
    public OPInfo getOPInfo() {
        return opInfo;
    }

    public boolean hasRepresentationNamed(String repName) {
        // Returns false rather than failing when no OPInfo was created, for example when the bean
        // class could not be loaded.
        OPInfo oi = getOPInfo();
        return (null != oi) && (oi.hasRepresentationNamed(repName));
    }


    /*  ********************************************** */
    /*  TESTING */
    /*  ********************************************** */
    public boolean isValid() {
        // Valid only when the base bean info is valid and an OPInfo exists and reports itself
        // valid, so a missing OPInfo makes the whole object invalid.
        return super.isValid() &&
            (null != opInfo &&
                opInfo.isValid());
    }


    /*  ********************************************** */
    /*  VALIDATION  */
    /*  ********************************************** */
    public void checkPreconditions(Collection ocList, boolean recursively) {
        OPInfo oi = getOPInfo();
        if (null != oi) {
            oi.checkPreconditions(ocList, recursively);
        }
    }


    /*  ********************************************** */
    /*  BUILDING */
    /*  ********************************************** */
    public OpenComplex(Class beanClass, String beanLabel, String beanName, OPInfo opInfo) {
        this(beanClass, beanLabel, beanName, opInfo, null);
    }

    public OpenComplex(Class beanClass, String beanLabel, String beanName, OPInfo opInfo, Throwable thrownException) {
        super(beanLabel, beanName, beanClass, thrownException);
        this.opInfo = opInfo;
    }

    protected DravezoBeanFace getInstance() throws BeanNotCreatedException {
        try {
            // Any failure to create or cast the instance is rethrown as BeanNotCreatedException,
            // whose message holds the label, the class name of the original exception and that
            // exception's message, one per line.
            return (DravezoBeanFace) getBeanClass().newInstance();
        } catch (Exception ex) {
            throw new BeanNotCreatedException(getBeanLabel() + "\n" +
                ex.getClass().getName() + ":\n" + ex.getMessage());
        }
    }

    static OpenComplex sNewOpenComplexInstance(BoxServices bs, String beanClassName) throws Exception {
        /* ********************************* */
        /* C O N S T R U C T I O N */
        /* ********************************* */
        Class beanClass = null;
        String label = null;
        OPInfo opInfo = null;
        Throwable thrown = null;
        try {
            // The label is the part of the name after the last dot: "dravezo.zen.Foo" gives ix 11
            // and label "Foo", while a name without a dot gives ix -1 and is used whole.
            label = beanClassName;
            int ix = beanClassName.lastIndexOf('.');
            if (ix >= 0)
                label = beanClassName.substring(ix + 1);

            beanClass = BeanFinder.sClassForName(beanClassName);
        } catch (Exception ex) {
            // Both exceptions and errors from loading are kept in thrown, so a missing or broken
            // class still yields an OpenComplex with a null bean class instead of ending the call.
            thrown = ex;
            if (BeanFinder.DEBUG)
                System.err.println
                    (BeanFinder.sGetThrowableString("sNewOpenComplexInstance", ex, "while looking for " + beanClassName));
        } catch (Error ex) {
            thrown = ex;
            if (BeanFinder.DEBUG)
                System.err.println
                    (BeanFinder.sGetThrowableString("sNewOpenComplexInstance", ex, "while looking for " + beanClassName));
        }
        // OPInfo is built only for a loaded class; otherwise it stays null and the result reports
        // itself invalid.
        if (null != beanClass) {
            opInfo = OPInfo.sNewOPInfoInstance(beanClass);
        }
        OpenComplex oc = new OpenComplex(beanClass, label, beanClassName, opInfo, thrown);

        /* If it's an OPRepDriver, try to get the OPRepInfo and bundle it up with this object. */
        if ((null != opInfo) && opInfo.isRepDriver()) {
            opInfo.setOPRepInfoStatus(OPRepInfo.sGetBeanClassInfo(bs, beanClassName));
        }

        return oc;
    }


    /*  ******************** */
    /*  PRINTING/PARSING */
    /*  ******************** */
    public String toString() {
        return super.toString() + "; " + toStringWithoutBeanClassName();
    }

    String toStringWithoutBeanClassName() {
        return (null == opInfo ? "OPInfo NULL?!" : opInfo.toString());
    }

}
