/*
 * Holds a proof-wide counter that hands out increasing icon numbers and is archived as one int
 * under "n". registerLoadedIconNo lifts the counter past numbers already in use, so later
 * newIconNo calls do not repeat them.
 */
package dravezo.zen.repdriver;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;

/**
 * A ProofInfo collects all the proof-wide information in a proof object,
 * relevant mostly for support wrt entities in proof-based interactions.
 */
public class ProofInfo implements OPCodable {
	private int codableVersionID = 1;
	protected int pIconNo = 0;
	
	/**
	 * Increments before returning, so starting from 0 the first number given is 1.
	 */
	public int newIconNo() { return ++pIconNo; }
	/**
	 * Only ever raises the counter: after registering 7 and then 3 it stays at 7, and the next
	 * newIconNo returns 8.
	 */
	public void registerLoadedIconNo(int i) {
		if (pIconNo < i) pIconNo = i;
	}
	
	public void op_decode(OPDecoder d) throws OPCodingException {
		d.notifyDecodeStart(getClass());
		pIconNo = d.decodeInt("n");
		d.notifyDecodeEnd(getClass());
	}
	
	public void op_describeClassInfo(OPClassInfo c) {
		c.addClass(getClass().getName(), codableVersionID);
		c.addField("n", (byte) 8);
	}
	
	public void op_encode(OPEncoder e) throws OPCodingException {
		e.notifyEncodeStart(ProofInfo.class);
		e.encodeInt("n", pIconNo);
		e.notifyEncodeEnd(ProofInfo.class);
	}
	
	public void op_finishDecoding() throws OPCodingException {}
}
