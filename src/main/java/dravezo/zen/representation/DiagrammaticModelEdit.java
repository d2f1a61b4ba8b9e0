package dravezo.zen.representation;

/**
 * An edit of a diagrammatic model; a representation checks edits for conflicts with itself.
 */
public interface DiagrammaticModelEdit {
}
