package dravezo.zen.proofdriver;

import java.util.Enumeration;

/**
 * An interface for objects that can be considered support for the step
 * which this support belongs to.
 */

public interface OPDSupport
{
	/**
	 * Returns the OPDSupportPack at the given index in this object.
	 */

	public OPDSupportPack elementAt(int index);

	/**
	 * Returns the number of support pack objects in this object.
	 */

	public int size();

	/**
	 * Return an enumeration of OPDSupportPacks.
	 */

	public Enumeration elements();
}
