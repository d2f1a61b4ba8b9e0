package dravezo.example.proof;

import dravezo.zen.archive.OPRepInfo;

/** Maps the FOL text driver to its internal name "fol". */
public class FOLRepDriverOPRepInfo extends OPRepInfo
{
  public FOLRepDriverOPRepInfo()
    {
      // Lists this one driver class under the name "fol".
      super(FOLRepDriver.REPRESENTATION_NAME, new String[] { FOLRepDriver.class.getName() }, new String[] { "" });
    }
}
