package dravezo.zen.repdriver;

import dravezo.zen.proofdriver.OPDGoal;
import dravezo.zen.proofdriver.DravezoDriver;
import dravezo.zen.representation.SententialRepresentation;

/**
 * 
 * An abstract superclass to define shared state of all sentential representations.
 */
public abstract class SententialRepDriver extends DravezoDriver implements OPDRepDriver, OPERepDriver   {

	protected OPDGoal goal;

	
	/**
	 * Sets the goal for which this representation acts as a justificaitonal
	 * argument.
	 * 
	 * @param goal goal for which this representation is a justification.
	 */
	public void setGoal(OPDGoal goal) { this.goal = goal; }

	public OPDGoal getGoal() { return goal; }

	/**
	 * @return a text version of the representation where the prop symbols
	 *     have their appropriate names.  This text version may be either
	 *     plain text or xml-codes-embedded text.
	 */
	public abstract String getFormattedText();

	/**
	 * May throw any exception, for example when the text cannot be parsed.
	 */
	public abstract SententialRepresentation getRepresentation() throws Exception;
	
	 public boolean isFalse() { return false; }

	 /**
	  * Text that is only whitespace counts as empty; getFormattedText must not return null.
	  */
	 public boolean isEmpty() { return getFormattedText().trim().length() <= 0; }

	 public boolean isDefault() { return false; }
	 
	/**
	 * A "true" answer here means that this step has a very simple
	 * representation that means you can press the yellow bash 
	 * icon and have it do something like state the representation 
	 * in a simple step.
	 *
	 */
	public boolean isAutoConsistent() { return false; }

	/**
	 * Two drivers are equal when their formatted text matches, even if their subclasses differ.
	 */
	public boolean equals(Object o) {
		if (! (o instanceof SententialRepDriver)) return false;
		return getFormattedText().equals(((SententialRepDriver) o).getFormattedText());
	}

	/**
	 * Hashed on the same text as equals, so equal drivers give equal hash codes; changing the text
	 * changes the hash, which breaks use as a map key.
	 */
	public int hashCode() { return getFormattedText().hashCode(); }
}
