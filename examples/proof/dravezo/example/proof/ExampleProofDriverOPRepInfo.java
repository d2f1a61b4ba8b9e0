package dravezo.example.proof;

import dravezo.zen.archive.OPRepInfo;

/** Maps the proof driver to its internal name "proof". */
public class ExampleProofDriverOPRepInfo extends OPRepInfo
{
  public ExampleProofDriverOPRepInfo()
    {
      // Lists this one driver class under the name "proof".
      super(ExampleProofDriver.REPRESENTATION_NAME, new String[] { ExampleProofDriver.class.getName() }, new String[] { "" });
    }
}
