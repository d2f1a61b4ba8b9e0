package dravezo.zen.proofdriver;

/**
 * Wrapper for the (Representation) contents of an
 * Edited (pasted and then edited) clipboard step.
 * <p/>To extend:
 * <ol> <li>If needed, create functions to extract contents (as in
 * RepresentationDriver)</li> </ol>  

 *
 */
public interface OPDEClipStepInfo {

}
