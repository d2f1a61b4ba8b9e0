/*
 * Support entries for clipboard steps, read only by position and count.
 */
package dravezo.zen.proofdriver;

public interface OPDEClipSupport {
  
  public OPDEClipSupportPack elementAt(int index);
  
  public int size();
}
