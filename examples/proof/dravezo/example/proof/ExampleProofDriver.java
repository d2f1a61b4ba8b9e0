package dravezo.example.proof;

import dravezo.proofdriver.DRProofDriver;
import dravezo.zen.Precondition;

/** The proof driver, the start bean: its proof, rules and goals are the library's. */
public class ExampleProofDriver extends DRProofDriver
{
  /**
   * Equal to ExampleProofEditor.REPRESENTATION_NAME; ExampleProofDriverOPRepInfo lists the driver
   * under this name.
   */
  public static final String REPRESENTATION_NAME = "proof";
  public static final Precondition[] PRECONDITIONS = null;

  public String getInternalRepName() { return REPRESENTATION_NAME; }

  /**
   * The name shown to the user; archives and lookups use the internal name.
   */
  public String getDisplayRepName() { return "Proof"; }

  /** A proof is well formed as a representation; its steps are checked by their rules. */
  public boolean representationIsWellFormed() { return true; }
}
