package dravezo.zen.representation;

/**
 * A representation written as text, such as a first-order formula.
 */
public interface SententialRepresentation extends Representation {
}
