package dravezo.zen.toolbar;

/**
 * A bean that hosts tool bars for the panes of a document; the framework finds tool centers by
 * this interface's name.
 */
public interface OPToolCenterFace {
}
