/*
 * Relays progress from a step check to an optional second completion and, on finish, stores the
 * status on the step; a blocking completion also wakes threads waiting on it.
 */
package dravezo.proofdriver;

import dravezo.zen.proofdriver.OPDCompletion;
import dravezo.zen.proofdriver.OPDProgress;
import dravezo.zen.proofdriver.OPDStatusObject;

public class DRCompletion implements OPDCompletion{
    protected DRStep             _fStep;
    protected OPDCompletion      _fOtherCompletion;
    protected boolean            _fBlocking;
    protected boolean            _fFinished = false;

    public DRCompletion(DRStep step){
	// With no second completion the instance is blocking, while the two-argument form is
	// non-blocking.
	this(step, null, true);
    }

    public DRCompletion(DRStep step, OPDCompletion otherCompletion){
	this(step, otherCompletion, false);
    }

    public DRCompletion(DRStep step, OPDCompletion otherCompletion, boolean blocking){
	_fStep = step;
	_fOtherCompletion = otherCompletion;
	_fBlocking = blocking;
    }

    public void begin(OPDProgress opdProgressor){
	if(_fOtherCompletion!=null){ _fOtherCompletion.begin(opdProgressor); }
    }

    public void feed(int totalWork, int workDone){
	if(_fOtherCompletion!=null){ _fOtherCompletion.feed(totalWork, workDone); }
    }

    /**
     * Stores the status on the step before forwarding, and sets the finished flag inside the lock,
     * so a waiter woken by notifyAll sees it once it reacquires the monitor.
     */
    public synchronized void finish(OPDStatusObject opdStatusObject){
	_fStep._fStatusObject = opdStatusObject;
	if(_fOtherCompletion!=null){ _fOtherCompletion.finish(opdStatusObject); }
	if(_fBlocking){ notifyAll(); }
	_fFinished = true;
    }
}
