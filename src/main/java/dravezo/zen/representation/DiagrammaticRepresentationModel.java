package dravezo.zen.representation;

/**
 * The model of a diagram. A model derived from another one (for example by a rule) names that one
 * as its parent, so it is shown in the parent's editor.
 */
public interface DiagrammaticRepresentationModel {
	/**
	 * The model this one was derived from, or null.
	 */
	public DiagrammaticRepresentationModel getParentModel();
}
