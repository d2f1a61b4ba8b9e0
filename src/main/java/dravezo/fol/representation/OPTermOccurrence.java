/*
 * Pairs a term with a fixed-length integer path: the constructor allocates a zero-filled path of
 * the given length, and setPathComponent fills it one position at a time. getPath hands back that
 * same array rather than a copy.
 */
package dravezo.fol.representation;

import java.util.Arrays;

public class OPTermOccurrence {

    private OPTerm _fTerm = null;
    private int[] _fPath = null;

    public OPTermOccurrence(OPTerm t, int length) {
        _fPath = new int[length];
        _fTerm = t;
    }

    public OPTerm getTerm() {
        return _fTerm;
    }
    
    public int[] getPath() {
        return _fPath;
    }
    
    public String toString() {
        return _fTerm + " (" + Arrays.toString(_fPath) + ")";
    }
    
    public void setPathComponent(int position, int value) {
        _fPath[position] = value;
    }

}
