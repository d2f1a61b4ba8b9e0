/*
 * Queues commands first-in first-out in a circular array that doubles when nearly full; posting
 * also wakes any thread waiting on the owner's monitor.
 */
package dravezo.proofdriver;

public class DRCmdQueue{
    protected Object _fOwner;
    protected DRCommand _fQueue[];
    protected int _fIn, _fOut, _fAmt, _fSize;

    public DRCmdQueue(){
	this(null);
    }

    public DRCmdQueue(Object owner){
	_fOwner = owner;
	_fSize = 4;
	_fQueue = new DRCommand[_fSize];
	_fAmt = _fOut = _fIn = 0;
    }

    protected  synchronized void postCmd(DRCommand command){
	// Grows one step early: with capacity 4 and three held, posting the fourth first doubles to 8.
	// The array is never fully occupied, so _fIn equals _fOut only when the queue is empty, which
	// toString relies on.
	if(_fAmt+1==_fQueue.length){ _fSize = reset(_fSize*2); }
	_fQueue[_fIn++] = command;
	_fIn %= _fSize;
	_fAmt++;
	if(_fOwner!=null) synchronized(_fOwner){ _fOwner.notifyAll(); }
    }

    protected synchronized DRCommand getCmd(){
	if(_fAmt==0){ return null; }
	DRCommand cmd = _fQueue[_fOut];
	_fQueue[_fOut] = null;
	_fOut++;
	_fOut %= _fSize;
	_fAmt--;
	return cmd;
    }

    protected boolean empty(){
	return _fAmt==0;
    }

    private int reset(int size){
	DRCommand queue[] = new DRCommand[size];
	int i = 0;
	int oldAmt = _fAmt;
	// Drains through getCmd, which still wraps at the old _fSize, copying commands in order from
	// index 0; the count is then restored because getCmd decremented it.
	for(DRCommand cmd = getCmd(); cmd!=null; cmd = getCmd()){
	    queue[i++] = cmd;
	}
	_fQueue = queue;
	_fOut = 0;
	_fAmt = oldAmt;
	_fIn = oldAmt;
	return size;
    }

    public String toString(){
	StringBuffer sb = new StringBuffer(128);
	sb.append("*** start ***\n");
	for(int i=_fOut;i!=_fIn;i=(i+1)%_fSize){
	    sb.append("cmd: "+_fQueue[i]._fID+" at: "+i+"\n");
	}
	sb.append("*** end ***\n");
	return sb.toString();
    }
}
