/*
 * Unification failure for a failed occurs check; the message names the schematic and the term.
 */
package dravezo.fol.representation;

public class OccursCheckFailure extends UnificationException
{
    private static final long serialVersionUID = 1L;

    public OccursCheckFailure(OPSchematic t, OPTerm s)
    {
	super("occurs check: " + t + " " + s);
    }

}
