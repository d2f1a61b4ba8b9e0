package dravezo.zen;

/**
 * Marker interface for the content of a pane.
 */
public interface PaneContentFace {
}
