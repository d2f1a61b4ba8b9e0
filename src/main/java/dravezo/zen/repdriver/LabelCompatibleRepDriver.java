package dravezo.zen.repdriver;

import java.util.List;

/**
 * The interface that a representation's driver must implement to be
 * compatible with the inference-manager labelling mechanism.
 */
public interface LabelCompatibleRepDriver extends OPDRepDriver {
	/**
     * If this representation may contain user names (e.g., of predicates
     * or objects), then this method should return a list of mentioned names
     * of length at least 1.  This list may be empty if the only names
     * mentioned are reserved names (e.g., the name 1, standing for
     * the natural-number 1, is reserved in sentential logic).  If names are
     * not ever applicable to this representation, then this method should
     * return null.
     */
    public List<String> getMentionedNames();
}
