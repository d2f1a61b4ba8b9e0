package dravezo.zen.toolbar;

import dravezo.zen.DravezoBeanFace;

/**
 * A toolbar bean, found by OPIntrospector.TOOLBAR_IDENTIFY.
 */
public interface OPToolbar extends DravezoBeanFace {
}
