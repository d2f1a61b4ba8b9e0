/*
 * Keeps the ordered expressions for one side of an assessment (reference or sentence) and derives
 * truth-table data, node lists and evaluation subsets from them. Expressions are inserted by
 * position, and reLabel then renumbers every label so that labels run from 1 to n in vector order.
 * Truth columns are gathered from each expression in turn and drive the row counts, trimming and
 * node lookups. Evaluation runs three passes, and each pass picks a filtered subset of expressions
 * for AssessmentData to judge. Coding writes the expression vector and the side flag, and
 * op_finishDecoding relinks each decoded expression to this panel.
 */
package dravezo.boole.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.boole.BooleConstants;
import dravezo.boole.Evaluation;
import dravezo.boole.Evaluator;
import dravezo.boole.NestedNode;
import dravezo.fol.representation.OPFormula;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDStatusObject;

public class ExpressionPanelData implements
		OPCodable, Evaluator, BooleConstants {
	protected static final int OPCODING_VERSION_ID = 0;
	
	protected final  Evaluation _fEvaluation = new Evaluation(this);
	
	private   Vector                _fExpVector     = new Vector();
	protected AssessmentData 		_fAssessmentData;
	protected boolean 				_fIsReferenceSide;
	
	/**
	 * These helpers are built during field initialisation, while _fAssessmentData is still null
	 * and _fIsReferenceSide is false, so getOPCodingFields must refresh their values before they
	 * are used.
	 */
	protected final OPCodingHelper OPCODING_EXP_VECTOR  
	  = new OPCodingHelper("_fExpVector", _fExpVector);
	protected final OPCodingHelper OPCODING_ASSESSMENT 	
	  = new OPCodingHelper("_fAssessmentData", _fAssessmentData);
	protected final OPCodingHelper OPCODING_IS_REF     	
	  = new OPCodingHelper("_fIsReferenceSide", _fIsReferenceSide);
	
	/**
	 * The assessment helper is left out of this array, so the assessment link is never encoded; it
	 * has to be restored through linkUp.
	 */
	protected final OPCodingHelper OPCODING_FIELDS[] = {
			OPCODING_EXP_VECTOR, OPCODING_IS_REF
	};
	
	/**
	 * Leaves _fAssessmentData null until linkUp is called, and removeExpression and evaluate both
	 * dereference it.
	 */
	public ExpressionPanelData() {}
	
	public ExpressionPanelData(AssessmentData assessData, boolean isRef) {
		_fAssessmentData = assessData;
		_fIsReferenceSide = isRef;
	}

	public boolean isReferenceSide(){return _fIsReferenceSide;}
	public AssessmentData assessmentData(){return _fAssessmentData;}
	public Vector expressionVector() {return _fExpVector;}
	public BooleExpressionData[] expressionArray(){
		return (BooleExpressionData[])_fExpVector.toArray(new BooleExpressionData[0]);
	}
	/**
	 * Concatenates the atomic subformulae of every expression that has a formula and skips null
	 * formulas; atoms shared across expressions appear once per expression.
	 */
	public List<OPFormula> getAtoms(){
		List<OPFormula> atoms = new ArrayList<OPFormula>();
		for(int i=0;i<_fExpVector.size();i++){
			OPFormula f = ((BooleExpressionData)_fExpVector.get(i)).formula();
			if(f!=null)
				atoms.addAll(f.getAtomicSubformulae(true));
		}
		return atoms;
	}
	
	public Vector getExpVector(boolean noPseudos, boolean pseudosOnly) {
		Vector expVector = expressionVector();
		int eCount = OPCodingHelper.size(expVector);
		Vector calcExpVector = new Vector(eCount, 2);
		
		for(int e=0; e<eCount; e++) {
			BooleExpressionData exp = (BooleExpressionData)expVector.elementAt(e);
			// The flag pairs select as follows: (false,false) gives all sentences, (true,false)
			// gives non-pseudo-atomic sentences, (false,true) gives pseudo-atomic sentences, and
			// (true,true) makes the first branch unsatisfiable, so only non-sentences pass.
			if ((exp.isSentence() && !(noPseudos && exp.isPseudoAtomic()))
					&& !(pseudosOnly && !exp.isPseudoAtomic())
					|| (noPseudos && pseudosOnly && !exp.isSentence())) {
				calcExpVector.addElement(exp);
			}
		}
		return calcExpVector;
	}
	
	public Vector<TruthColumnData> getTruthColumnData() {
		int refCount = _fExpVector.size();
		Vector tcdList = new Vector();
		if (0 < refCount) {
			for(int i=0; i<refCount; i++) {
				BooleExpressionData expData = (BooleExpressionData)_fExpVector.elementAt(i);
				tcdList.addAll(expData.getTruthColumns());
			}
		}
		return tcdList;
	}
	
	/**
	 * Row i of tcd is loaded into the expression at position i, so tcd.length must not exceed the
	 * number of expressions.
	 */
	public void loadTruthColumnData(TruthColumnData tcd[][]) {
		for (int i = 0; i < tcd.length; i++) {
			((BooleExpressionData)_fExpVector.get(i)).loadTruthColumnData(tcd[i]);
		}
	}
	
	public Vector<OPDStatusObject> getStatusColumn(int expIndex){
		return ((BooleExpressionData)_fExpVector.get(expIndex)).getStatusColumn();
	}
	/**
	 * Empties and refills the existing status Vector rather than replacing it, so the instance
	 * returned by getStatusColumn stays the same.
	 */
	public void setStatusColumn(int expIndex,Vector<OPDStatusObject> v){
		((BooleExpressionData)_fExpVector.get(expIndex))
						.getStatusColumn().clear();
		((BooleExpressionData)_fExpVector.get(expIndex))
			.getStatusColumn().addAll(v);
	}
	
	public int calculateRowCount() {
		// Starting at 1 means an empty panel still reports one row; columns reporting 4 and 8 rows
		// give 8.
		int rows = 1;
		
		Vector tcdList = getTruthColumnData();
		int tcdCount = tcdList.size();
		for(int c=0; c<tcdCount; c++) 
			rows = Math.max(rows, ((TruthColumnData)tcdList.elementAt(c)).calculateRowCount());
		return rows;
	}
	
	public int trimRows(int trimTo) {
		int rows = 1;
		
		Vector tcdList = getTruthColumnData();
		int tcdCount = tcdList.size();
		for(int c=0; c<tcdCount; c++) 
			rows = Math.max(rows, ((TruthColumnData)tcdList.elementAt(c)).trimRows(trimTo));
		return rows;
	}
	
	/**
	 * A null node returns null, and a null tcdList makes the method collect a fresh list; the
	 * first column whose nested node equals node wins.
	 */
	public TruthColumnData findNode(Vector tcdList, NestedNode node) {
		if(null != node) {
			if(null == tcdList) {
				tcdList = getTruthColumnData();
			}
			
			int tcdCount = OPCodingHelper.size(tcdList);
			for(int t=0; t<tcdCount; t++) {
				TruthColumnData tcd = (TruthColumnData)tcdList.elementAt(t);
				if (node.equals(tcd.getNestedNode())) {
					return tcd;
				}
			}
		}
		return null;
	}

	private Vector getNodeVector(Vector excludedNodes, boolean noPseudos,
			boolean pseudosOnly, int row) {
		
		Vector expVector = getExpVector(noPseudos, pseudosOnly);
		int eCount = OPCodingHelper.size(expVector);
		Vector nodeVector = new Vector(2 * eCount, 4);
		
		for(int e=0; e<eCount; e++) {
			BooleExpressionData exp = (BooleExpressionData)expVector.elementAt(e);
			// A negative row accepts every sentence, otherwise only sentences with truth cells in
			// that row contribute their pseudo-atoms before the excluded nodes are subtracted.
			if(exp.isSentence() && (0 > row || 0 < exp.countTruthCells(row))) {
				exp.getPseudoAtoms(nodeVector);
			}
		}
		return NestedNode.vectorSubtract(nodeVector, excludedNodes);
	}

	public Vector getReferenceNodes(Vector excludedNodes, int row) {
		// Passing isReferenceSide as pseudosOnly restricts the reference side to pseudo-atomic
		// sentences, while the other side takes every sentence.
		return getNodeVector(excludedNodes, false, isReferenceSide(), row);
	}

	public Vector getReferenceNodes(Vector excludedNodes) {
		return getReferenceNodes(excludedNodes, -1);
	}
	
	/**
	 * Nodes are sorted by beginCol only within each expression's newly added block, so blocks stay
	 * in expression order; new nodes at columns 5 then 2 become 2, 5.
	 */
	public Vector getNodeVectorInDisplayOrder() {
		Vector expVector = getExpVector(false, false);
		int eCount = OPCodingHelper.size(expVector);
		Vector nodeVector = new Vector(2 * eCount, 4);
		
		int prevCount = 0; // Store the index of last node to be sorted for the previous expression beginCol()
		
		for(int e=0; e<eCount; e++) {
			// Add the nodes representing the top level connectives of the next expression
			BooleExpressionData exp = (BooleExpressionData)expVector.elementAt(e);
			if(exp.isSentence()) {
				exp.getPseudoAtoms(nodeVector);
			}
			int currCount = nodeVector.size();
			
			// If the current expression has any new nodes
			if(currCount > prevCount) {
				// Loop through the new nodes to perform an insertion sort on their beginCol property
				for(int i=prevCount+1; i<currCount; i++) {
					Object obj = nodeVector.elementAt(i);
					int newBeginCol = ((NestedNode)obj).beginCol();
					
					// Loop through old nodes to find the right place to put the new node
					for(int j=prevCount; j<i; j++) {
						if (newBeginCol < ((NestedNode)nodeVector.elementAt(j)).beginCol()) {
							// If the new node begins further to the left in the expression
							// than the old node, move the new node's position
							nodeVector.removeElementAt(i);
							nodeVector.insertElementAt(obj, j);
							break;
						}
					}
				}
				// Record last node that was sorted
				prevCount = currCount;
			}
		}
		return nodeVector;
	}
	
	/**
	 * Only each expression's root truth column is compared, so a node nested inside an expression
	 * is not found.
	 */
	public BooleExpressionData containsNode(NestedNode node) {
		int count = _fExpVector.size();
		for(int e=0; e<count; e++) {
			BooleExpressionData expData = (BooleExpressionData)_fExpVector.elementAt(e);
			TruthColumnData tcd = expData.getRootTruthColumn();
			if(null != tcd  && node.equals(tcd.getNestedNode())) return expData;
			
		}
		return null;
	}
	
	public void reLabel() {
		Vector expVector = expressionVector();
		int eCount = OPCodingHelper.size(expVector);
		for(int e=0; e<eCount; e++) {
			((BooleExpressionData)expVector.elementAt(e)).setLabelNumber(1 + e);
		}
	}
	/**
	 * labelNum is a zero-based position: 0 yields label 1 at index 0, and a negative value with
	 * three expressions appends at index 3 with label 4.
	 */
	public BooleExpressionData addExpression(int labelNum, BooleExpressionData expData) {
		if (0 > labelNum) {
			labelNum = 1 + _fExpVector.size();
		} else {
			labelNum++;
		}
		expData.setLabelNumber(labelNum);
			
		// A Boole-generated expression whose text already exists is dropped, and null is returned
		// without changing the vector.
		if(expData.byBoole() && containsExpression(expData.getText())) {
			expData = null;
		}
		
		if(null != expData) {
			BooleExpressionData emptyExp = null;
			
			emptyExp = null;
		
			if (null != emptyExp) {
				labelNum = emptyExp.getLabelNumber();
				_fExpVector.removeElement(emptyExp);
			}
			
			_fExpVector.insertElementAt(expData, labelNum-1);
			// Renumbers all labels so that expressions after the insertion point shift up by one.
			reLabel();
			if(null != emptyExp) {
				expData = null;
			}
		}
		return expData;
	}
	
	public BooleExpressionData addExpression(int labelNum, String asciiExp, boolean byBoole) {
		// A negative position becomes the current size, which appends; the label passed to the
		// constructor is recomputed by the other overload anyway.
		if (0 > labelNum) labelNum = _fExpVector.size();
		return addExpression(labelNum, 
				new BooleExpressionData(this, byBoole, asciiExp, labelNum + 1, null));
	}
	
	public void removeExpression(int expIndex) {
		_fExpVector.removeElementAt(expIndex);
		// The assessment's row count depends on these expressions, so it is invalidated before
		// relabelling.
		_fAssessmentData.invalidateRowCount();
		reLabel();
	}
	public boolean containsExpression(String exp){
		Iterator itr = _fExpVector.iterator();
		while(itr.hasNext()){
			BooleExpressionData b = (BooleExpressionData)itr.next();
			// Comparison ignores surrounding whitespace, so " p " matches "p".
			if(b.expression().trim().equals(exp.trim()))
				return true;
		}
		
		return false;
	}
	public Evaluation evaluation() {
		return _fEvaluation;
	}
	
	public int evaluationPasses() {
		// Matches the three cases handled by evaluate; any other passNum leaves evalVector null.
		return 3;
	}

	public Evaluation evaluate(Evaluation result, Evaluator eval, int passNum) {
		Vector evalVector = null;
		_fAssessmentData.isStrictEvaluation();
		switch( passNum ) {
		case 0:
			// With both flags true, pass 0 evaluates only the non-sentence expressions.
			evalVector = getExpVector(true, true);
			break;
		case 1:
			evalVector =  isReferenceSide() ? getExpVector(true, false) 
					: AssessmentData.EVALUATE_AS_OK;
			break;
		case 2:
			// The sentences that repeat an earlier one.
			evalVector = getExpVector(false, false);
			// The scan runs backwards so that removals never shift unvisited indices; for formulas
			// A,B,A, index 2 stays because it matches index 0, while indices 1 and 0 are removed.
			for (int e = evalVector.size() - 1; 0 <= e; e--) {
				OPFormula f = ((BooleExpressionData)evalVector.elementAt(e)).formula();
				int d = 0;
				while (d < e && !f.equals(((BooleExpressionData)evalVector.elementAt(d)).formula()))
					d++;
				if (d >= e)
					evalVector.removeElementAt(e);
			}
			break;
		}
		return Evaluation.reset(result, this, passNum, 
				AssessmentData.evaluationResult(evalVector), evalVector, true);
	}

	/*  Begin OPCoding protocol implementation */
	public OPCodingHelper[] getOPCodingFields() {
		// Copies the current field values into the helpers, since they captured only the initial
		// values at construction.
		OPCODING_EXP_VECTOR.set(_fExpVector);
		OPCODING_ASSESSMENT.set(_fAssessmentData);
		OPCODING_IS_REF.    set(_fIsReferenceSide);
		return OPCODING_FIELDS;
	}
	
    public void op_describeClassInfo(OPClassInfo info)  {
		OPCodingHelper.op_describeClassInfo(
				info, 
				getClass(), 
				OPCODING_VERSION_ID, 
				getOPCodingFields());
		info.addField(null, (byte) 18, BooleExpressionData.class.getName());
    }
    
    public void op_encode(OPEncoder encoder) throws OPCodingException {
		OPCodingHelper.op_encode(encoder, getOPCodingFields());
    }
    
    public void op_decode(OPDecoder decoder) throws OPCodingException {
    	// Clears and refills the existing Vector so that OPCODING_EXP_VECTOR keeps referring to
    	// the same instance; the decoded object must be a Vector.
    	_fExpVector.clear();
    	
    	_fExpVector.addAll( (Vector)
    			decoder.decodeObject(OPCODING_EXP_VECTOR.getKey()));
    	
    	_fIsReferenceSide = decoder.decodeBoolean(OPCODING_IS_REF.getKey());
    }
    
    public void op_finishDecoding() throws OPCodingException {
    	// Runs after decoding so that each non-null expression gets its back-reference to this
    	// panel; null entries are skipped.
    	int expCount = OPCodingHelper.size(_fExpVector);
    	for (int b = 0; b < expCount; b++) {
    		BooleExpressionData bed = (BooleExpressionData) _fExpVector.elementAt(b);
    		if(null != bed) {
    			bed.linkUp(this);
    		}
    	}
    }
	public void linkUp(AssessmentData assessData){
		_fAssessmentData = assessData;
	}
    /* end OPCoding protocol */
    
	public String toString() {
		String side = isReferenceSide() ? "Reference" : "Sentence";
	    return "BooleTable[" + side + "]: " + _fExpVector.size() +
	    		" expressions";
	}

}
