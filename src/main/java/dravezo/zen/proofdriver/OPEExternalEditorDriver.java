package dravezo.zen.proofdriver;

/**
 * An interface that an external proof checker driver should implement.
 */

public interface OPEExternalEditorDriver
{
}
