package dravezo.example.proof;

import java.io.File;

import dravezo.proofeditor.PEProofEditor;
import dravezo.proofeditor.ProofEditorPreferencesModel;
import dravezo.zen.ApplicationProperties;
import dravezo.zen.Closedbox;
import dravezo.zen.FileHandlingInfo;

/**
 * An example proof program: it does the proof program's part for the proof-editing library (proof
 * driver and editor, step rules, goals, a FOL text step) and no more. Its beans are listed in
 * proof.classes.xml beside this class.
 */
public class ProofExample extends Closedbox
{
  public ProofExample()
    {
      super("Proof Example", "ProofExample", 0, new int[] { 1, 0, 0 }, "OPpx",
            new FileHandlingInfo(".prf", "PRFx", "Prf", new String[] { "Prf" }), "1.0", true, null, null, true);
      // Registered here under PEProofEditor.class, the key ExampleProofEditor.components reads
      // back, so it must be in place before any proof window opens.
      getPreferencesManager().addPreferences(PEProofEditor.class, new ProofEditorPreferencesModel());
      // no ready handler: the platform's file-open events are not used, as in Closedbox
      init(this, this, null);
    }

  /** Reads this program's own configuration, a file beside this class, instead of Boole's. */
  public void init(String[] argv) throws Exception
    {
      // proof.properties.xml must sit beside this class as a file on disk: from inside a jar the
      // URI is not a file URI and File throws; if the resource is missing, getResource returns
      // null and this throws.
      init(argv, new ApplicationProperties(new File(ProofExample.class.getResource("proof.properties.xml").toURI()).getPath()));
    }

  public static void main(String[] args)
    {
      newInvocation(ProofExample.class, args);
    }
}
