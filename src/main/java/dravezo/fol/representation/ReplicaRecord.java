/*
 * Points at one schematic in a list: theSchematic casts the term at the stored index, and theList
 * returns the whole list.
 */
package dravezo.fol.representation;

public class ReplicaRecord
{
    private int _fSchemIndex;
    private OPTermList _fSchemList;

    public ReplicaRecord(OPTermList schems, int index)
    {
	_fSchemIndex = index;
	_fSchemList = schems;
    }

    public OPSchematic theSchematic()
    {
	return (OPSchematic)_fSchemList.termAt(_fSchemIndex);
    }

    public OPTermList theList()
    {
	return _fSchemList;
    }
}
