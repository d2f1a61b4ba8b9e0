/*
 * Read access to a source span's coordinates and width, and containment of another span.
 */
package dravezo.fol.representation;

public interface PosnRecordInterface
{
    int getBeginCol();
    int getBeginRow();
    int getEndCol();
    int getEndRow();
    int getWidth();
    boolean containsPosition(PosnRecordInterface pr, boolean properly);
}
