/*
 * A simple-step rule whose check returns one preset status object for any step. The edit method
 * can rewrite that object in place, and it is archived after the superclass fields together with
 * the chosen name. op_describeClassInfo, op_encode and op_decode all use the same two keys, "n"
 * and "status", in the same order.
 */
package dravezo.zen.repdriver;

import java.awt.Color;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDSimpleStepRule;
import dravezo.zen.proofdriver.OPDStatusObject;

public class DefinedRule extends OPDSimpleStepRule {
	/**
	 * Shared by every instance. Each call to the five-argument constructor takes the current value
	 * as the rule's name and then increments it, so rules are named 0, 1, 2 and so on.
	 */
	private static int sRuleCounter = 0;
	private OPDStatusObject _fStatusObject;
	private int codableVersionID;
	
	/**
	 * Leaves the status object null until op_decode sets it, so check returns null if it is called
	 * first.
	 */
	public DefinedRule() {
		super();
	}

	public DefinedRule(OPDRuleDriver parent, String longName, String defaultCommentString, String defaultLongString, int defaultStatus) {
		super(parent, new Integer(sRuleCounter++).toString(), longName, longName, null, Color.red);
		_fStatusObject = new OPDStatusObject(defaultStatus,
				defaultCommentString, defaultLongString, parent);
	}

	/**
	 * Ignores the step, so later checks see any change made through edit.
	 */
	public OPDStatusObject check(OPDSimpleStep s) { return _fStatusObject; }

	public OPDStatusObject getStatusObject() { return _fStatusObject; }

	public void edit(String name, int status, String comment, String longComment) {
		_fChosenName = name;
		_fStatusObject._fCheckMarkStatus = status;
		_fStatusObject._fShortComment = comment;
		_fStatusObject._fLongString = longComment;
	}

	public void op_describeClassInfo(OPClassInfo c) {
		c.addClass(getClass().getName(), codableVersionID);
		super.op_describeClassInfo(c);
		c.addField("n", (byte) 16);
		c.addField("status", (byte) 18);
	}
	
	public void op_encode(OPEncoder e) throws OPCodingException {
		e.notifyEncodeStart(DefinedRule.class);
		super.op_encode(e);
		e.encodeString("n", _fChosenName);
		e.encodeObject("status", _fStatusObject);
		e.notifyEncodeEnd(DefinedRule.class);
	}
	
	public void op_finishDecoding() throws OPCodingException {}
	
	/**
	 * Reads the superclass fields, then n, then status, the same order op_encode writes them.
	 */
	public void op_decode(OPDecoder d) throws OPCodingException {
		d.notifyDecodeStart(getClass());
		super.op_decode(d);
		_fChosenName = d.decodeString("n");
		_fStatusObject = (OPDStatusObject) d.decodeObject("status");
		d.notifyDecodeEnd(getClass());
	}
}
