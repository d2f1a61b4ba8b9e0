package dravezo.zen.representation;

/**
 * A kind of representation a bean works with; its name ties the representation to the drivers
 * and editors that list the same name (see RepresentationComplex).
 */
public interface Representation {
	/**
	 * Must equal, exactly, the name that the matching drivers and editors list.
	 */
	public String getRepresentationName();
}
