/*
 * Records the outcome of looking up one bean class: a display label, the class name, the loaded
 * Class with its class loader, an optional instance, and any Throwable raised along the way. The
 * three setters for name, class and instance cross-check one another, so once any of them holds a
 * non-null value, a later value that disagrees raises IllegalArgumentException. Equality, hashing
 * and ordering use only the class name. isValid reports a lookup that finished without error and
 * has a label, a name and a class.
 */
package dravezo.zen;

import dravezo.util.bean.BeanFinder;

public class BeanClassInfo {
  private String beanLabel;
  private String beanClassName;
  private Class beanClass;
  /**
   * Taken from the class whenever setBeanClass receives a non-null class; passing null leaves the
   * previous loader in place.
   */
  private ClassLoader beanClassLoader;
  private ClassLoader sysClassLoader = ClassLoader.getSystemClassLoader();
  private Object sourceWhereFrom;
  private Throwable thrown;
  private Object beanClassInstance;

  /**
   * Casts its argument, so a non-BeanClassInfo argument throws ClassCastException, and a null
   * class name on either side throws NullPointerException.
   */
  public int compareTo(Object obj) {
    return this.getBeanClassName().compareTo(((BeanClassInfo )obj).getBeanClassName());
  }

  /**
   * Two infos with the same class name are equal even if their classes came from different
   * loaders; a null name on this object throws NullPointerException.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof BeanClassInfo)) return false;
    return this.getBeanClassName().equals(((BeanClassInfo )obj).getBeanClassName());
  }

  public int hashCode() {
    return this.getBeanClassName().hashCode();
  }

  public BeanClassInfo() {
  }

  public BeanClassInfo(String newLabel, String newBeanClassName, Class newClass) {
    this(newLabel, newBeanClassName, newClass, null);
  }

  /**
   * The name is set before the class so that setBeanClass can check the class against it; with a
   * null name, setBeanClass fills the name in from the class instead.
   */
  public BeanClassInfo(String newLabel, String newBeanClassName, Class newClass, Throwable newThrown) {
    this();
    this.setThrown(newThrown);
    this.setBeanLabel(newLabel);
    this.setBeanClassName(newBeanClassName);
    this.setBeanClass(newClass);
  }

  public void setBeanLabel(String newLabel) {
    this.beanLabel = newLabel;
  }

  public String getBeanLabel() {
    return this.beanLabel;
  }

  /**
   * A null name skips every check and clears the name even while a class or instance is held.
   */
  public void setBeanClassName(String newClassName) {
    if (null != newClassName) {
      if (null != beanClass) {
	if (!newClassName.equals(beanClass.getName())) {
          throw new IllegalArgumentException("New class name differs from that of the currently set class.");
	}
      }
      if (null != beanClassInstance) {
	if (!newClassName.equals(beanClassInstance.getClass().getName())) {
          throw new IllegalArgumentException("New class name differs from that of the currently set instance.");
	}
      }
    }
    this.beanClassName = newClassName;
  }

  public String getBeanClassName() {
    return this.beanClassName;
  }

  /**
   * Example: with the name already "a.B", a class named "a.C" is rejected; with no name set, the
   * class's own name is stored first. An instance already held must be of exactly this class, not
   * a subclass.
   */
  public void setBeanClass(Class newBeanClass) {
    if (null != newBeanClass) {
      this.beanClassLoader = newBeanClass.getClassLoader();
      String cName = newBeanClass.getName();
      if (null == this.beanClassName) {
        this.setBeanClassName(cName);
      } else {
	if (!this.beanClassName.equals(cName)) {
          throw new IllegalArgumentException("New class's name differs from the currently set class name.");
	}
	if (null != this.beanClassInstance) {
	  if (!newBeanClass.equals(this.beanClassInstance.getClass())) {
            throw new IllegalArgumentException("New class differs from that of the currently set instance.");
	  }
	}
      }
    }
    this.beanClass = newBeanClass;
  }

  public Class getBeanClass() {
    return this.beanClass;
  }

  /**
   * The instance's runtime class fills in or must exactly equal the stored class, and its name
   * fills in or must equal the stored name, so all three stay in step.
   */
  public void setBeanClassInstance(Object newClassInstance) {
    if (null != newClassInstance) {
      Class c = newClassInstance.getClass();
      if (null == this.beanClass) {
        this.setBeanClass(c);
      } else {
        if (!this.beanClass.equals(c)) {
          throw new IllegalArgumentException("New instance's class differs from the currently set class.");
        }
      }
      String cName = c.getName();
      if (null == this.beanClassName) {
        this.setBeanClassName(cName);
      } else {
	if (!this.beanClassName.equals(cName)) {
          throw new IllegalArgumentException("New instance's class name differs from the currently set class name.");
	}
      }
    }
    this.beanClassInstance = newClassInstance;
  }

  public Object getBeanClassInstance() {
    return this.beanClassInstance;
  }

  public void setThrown(Throwable t) {
    this.thrown = t;
  }

  public Throwable getThrown() {
    return this.thrown;
  }

  public boolean isValid() {
    return (null == this.getThrown() &&
            null != this.getBeanLabel() &&
            null != this.getBeanClassName() &&
            null != this.getBeanClass());
  };

  /**
   * Returns -1 when no class is set; otherwise BeanFinder maps the class's protection domain to an
   * index.
   */
  public int getLocationIndex() {
    Class cl = this.getBeanClass();
    return ((null == cl) ? -1 : BeanFinder.sGetLocationIndex(cl.getProtectionDomain()));
  }

  /**
   * Example: name "a.B" with a class and an instance gives "a.B instance found@N"; with neither it
   * gives "a.B NOT found@-1".
   */
  public String toString() {
    Class bc = this.getBeanClass();
    return this.getBeanClassName() + " " + this.toStringWithoutBeanClassName() + "found@" + this.getLocationIndex();
  }

  private String toStringWithoutBeanClassName() {
    Throwable t = this.getThrown();
    String beanLabel = this.getBeanLabel();
    Class bc = this.getBeanClass();
    Object inst = this.getBeanClassInstance();
    return (((null != bc) ? "" : "NOT ") + ((null == inst) ? "" : "instance "));
  }
}
