/*
 * Carries one queued request: a command ID, the step it targets and the completion to report to.
 */
package dravezo.proofdriver;

public class DRCommand {
    protected static final int DRCMD_CHECKPROOF = 1;

    protected int _fID;
    protected DRStep _fStep;
    protected DRCompletion _fDRCompletion;

    public DRCommand(int id, DRStep step, DRCompletion completion){
	_fID = id;
	_fStep = step;
	_fDRCompletion = completion;
    }
}
