package dravezo.boole.entities;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import dravezo.awt.FOLText;
import dravezo.boole.BooleConstants;
import dravezo.boole.NestedNode;
import dravezo.boole.table.BooleTableModelUtilities;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.representation.OPBiconditional;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPDisjunction;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPImplication;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTruthVal;
import dravezo.fol.representation.parser.ParseException;
import dravezo.util.Gestalt;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * This class defines the truth table entity for a single expression in Boole.
 */
public class BooleExpressionData implements OPCodable, BooleConstants
{

	// Variables
	private int _fState = 0;
	private int _fLabelNum;
	private String _fLabelText;
	private StringBuffer _fExpression = new StringBuffer(); // The ASCII expansion of the tokens.
	private TruthColumnData _fTruthColumnExist[] = new TruthColumnData[1]; // The reference columns.
	private ExpressionPanelData _fExpPanelData;
	private Vector<OPDStatusObject> _fStatusColumn;
	private boolean _fByBoole;
	// ----------------- OP Coding Declarations -----------------
	protected static final int OPCODING_VERSION_ID = 0;
	/**
	 * Each helper captures the field's value at construction time, so getOPCodingFields refreshes
	 * them with set() before every use.
	 */
	protected final OPCodingHelper OPCODING_LABEL_NUM = new OPCodingHelper("_fLabelNum", _fLabelNum);
	protected final OPCodingHelper OPCODING_LABEL_TEXT = new OPCodingHelper("_fLabelText", _fLabelText);
	protected final OPCodingHelper OPCODING_EXPRESSION = new OPCodingHelper("_fExpression", _fExpression);
	protected final OPCodingHelper OPCODING_TC_EXIST = new OPCodingHelper("_fTruthColumnExist", _fTruthColumnExist);
	protected final OPCodingHelper OPCODING_EXP_PANEL = new OPCodingHelper("_fExpPanelData", _fExpPanelData);
	protected final OPCodingHelper OPCODING_BY_BOOLE = new OPCodingHelper("_fByBoole", _fByBoole);
	protected final OPCodingHelper OPCODING_STATUS_COL = new OPCodingHelper("_fStatusColumn", _fStatusColumn);
	// contained in _fTruthColumnExist class: TruthColumnData
	// ----------------------------------------------------------
	protected final OPCodingHelper[] OPCODING_FIELDS = { OPCODING_LABEL_NUM,
		OPCODING_LABEL_TEXT, OPCODING_BY_BOOLE, OPCODING_TC_EXIST, OPCODING_EXPRESSION, 
		OPCODING_STATUS_COL};
				
	private TruthColumnData _fPseudoTCD;

	private Vector _fTruthColumnList = new Vector();	// Order of the TruthColumnData Entities.
	
	private OPFormula _fFormula;						

	private TruthTableModel tableModel;

	/**
	 * Default constructor.
	 */
	public BooleExpressionData()
	{
	}
	
	/**
	 * Main constructor, copying all fields.
	 */
	public BooleExpressionData( ExpressionPanelData panelData, boolean byBoole, String asciiExp,
			int labelNum, String labelText )
	{
		_fExpPanelData = panelData;
		_fByBoole = byBoole;
		setLabelNumber( labelNum );
		setLabelText( labelText );
		setText( asciiExp );
		// Every new expression starts with one root column, number 0.
		_fTruthColumnExist[0] = new TruthColumnData( this, 0 /* columnNumber */ );
	}
	
	/**
	 * Sets the owning ExpressionPanelData.
	 */
	public void setExpPanelData( ExpressionPanelData newExpPanel )
	{
		_fExpPanelData = newExpPanel;
	}
	
	/**
	 * Returns the owning ExpressionPanelData.
	 */
	public ExpressionPanelData getExpPanelData()
	{
		return _fExpPanelData;
	}
	
	public void setTruthTableModel(TruthTableModel tm) {
		tableModel = tm;
	}
	
	public TruthTableModel getTruthTableModel() {
		return tableModel;
	}

	/**
	 * Returns the root TruthColumnData, or null if none can be found.<br>
	 * NOTE: On the reference side, the returned TruthColumnData is simply the first column in the array.
	 */
	public TruthColumnData getRootTruthColumn()
	{
		if ( null == _fTruthColumnExist )
			return null;
		// Panel data must be set before this is called. On the reference side an empty array
		// yields a new column that is not stored.
		if ( _fExpPanelData.isReferenceSide() )
		{
			if ( _fTruthColumnExist.length <= 0 )
				return new TruthColumnData( this, 0 /* columnNumber */ );
			else
			return _fTruthColumnExist[0];
		}

		// Without a table model the root index is found from the expression text; a negative index
		// means no root.
		if (tableModel == null) {
			int index = BooleTableModelUtilities.getRootTruthColumnIndex(_fExpression.toString(), _fTruthColumnExist);
			if (index < 0) {
				return null;
			}
	
			return _fTruthColumnExist[index];
		}

		// The root is the column at the position of the first top-level connective in the flat
		// formula, so column order must match that formula's order.
		List<TruthTableModel.Connective> l = tableModel.getFlatFormula();
		Iterator<TruthTableModel.Connective> itr = l.iterator();
		int i = 0;
		while (itr.hasNext()) {
			TruthTableModel.Connective c = itr.next();
			if (c.isTopLevel()) {
				if ( _fTruthColumnExist.length <= i )
					return null;
				else {
					return _fTruthColumnExist[i];
				}
			}
			i++;
		}
		return null;
	}
	
	public List<TruthColumnData> getTruthColumns() {
		ArrayList<TruthColumnData> cols = new ArrayList<TruthColumnData>();
		for (int i = 0; i < _fTruthColumnExist.length; i++) {
			cols.add(_fTruthColumnExist[i]);
		}

		// The returned list is new but holds the same column objects, nulls included. An empty
		// array is first replaced by one new column 0.
		if (cols.size() <= 0) {  // Make sure there is at least one column
			_fTruthColumnExist = new TruthColumnData[1];
			_fTruthColumnExist[0] = new TruthColumnData( this, 0 /* columnNumber */ );
			cols.add(_fTruthColumnExist[0]);
		}
		return cols;
	}

	
	/**
	 * Returns the numeric state of the entity.
     */
	public int getState()
	{
		return _fState;
	}

	/**
	 * Returns the status column, creating it if necessary.
	 */
	public Vector<OPDStatusObject> getStatusColumn()
	{
		// Created lazily so callers never get null, even after a failed decode.
		if(_fStatusColumn==null) _fStatusColumn= new Vector();
		return _fStatusColumn;
				
	}
	
	public boolean byBoole()
	{
		return _fByBoole;
	}
	
	/**
	 * Sets whether this expression was built by Boole.
	 */
	public void setByBoole( boolean newByBoole )
	{
		_fByBoole = newByBoole;
	}

	/**
	 * Sets the label number used for display.
	 */
	public void setLabelNumber( int newLabel )
	{
		_fLabelNum = newLabel;
	}

	/**
	 * Sets the label text used for display.  If this
	 * is not set, then the label number is used.
	 */
	public void setLabelText( String newLabel )
	{
		_fLabelText = newLabel;
	}

	/**
	 * Gets the label number used for display.
	 */
	public int getLabelNumber()
	{
		return _fLabelNum;
	}

	
	/**
	 * Returns the label string for this expression
	 */
	public String getLabelText() {
		// An explicit label text wins. Otherwise label 3 shows as "=3=" when built by Boole and
		// "(3)" when not.
		if ( null != _fLabelText )									
			return _fLabelText;
		
		int num = getLabelNumber();
		
		if(byBoole()) return "=" + num + "=";
		
		String suffix = "";
		return "(" + num + suffix + ")";
	}


	public Vector getOrderedDependentVector(){
		return null;
	}	
	/**
	 * Returns true if we are showing the reference side.
	 */
	public boolean isReference() {
		return _fExpPanelData.isReferenceSide();
	}

	/**
	 * Loads the TruthColumnData[].
	 */
	public void loadTruthColumnData( TruthColumnData[] tcd ) {
		 _fTruthColumnExist = tcd;
	}

    /**
	 * Clears the TruthColumnData[] on some range.
	 */
	public void clearTruthColumns( int offset, int ending ) {
		// Nulls the slots from offset up to min(ending, length), leaving gaps for
		// cleanTruthColumns to compact. Example: offset 2, ending 10, length 5 clears slots 2, 3
		// and 4. An offset at or past the end clears nothing.
		int lth = Math.min( ending, _fTruthColumnExist.length ) - offset;
		while ( 0 < lth ) {
			_fTruthColumnExist[offset++] = null;
			--lth;
		}
	}

	/**
	 * Clean up the TruthColumnData[] to get rid of any nulls
	 * that may have crept in (i.e. saved with a null some how).
	 */
	protected void cleanTruthColumns() {

		// Keeps the non-null columns in their order; the result may be an empty array.
		Vector<TruthColumnData> cols = new Vector<TruthColumnData>();

		for (int i = 0; i < _fTruthColumnExist.length; i++) {
			if (_fTruthColumnExist[i] != null) {
				cols.add(_fTruthColumnExist[i]);
			}
		}

		_fTruthColumnExist = (TruthColumnData[])cols.toArray(new TruthColumnData[0]);

	}


	/**
	 * Swaps one TruthColumnData with another.
	 */
	public TruthColumnData swapTruthColumnData( TruthColumnData first,
	                						TruthColumnData second ) {
		return TruthColumnData.swap( first, second );
	}


	/**
	 * This method will set the text expansion of this expression.
	 *
	 * @param asciiExp the ASCII expansion of the expression
	 */
	public void setText( String asciiExp ) {
		// Null becomes empty text, and the existing buffer is refilled rather than replaced.
		if ( null == asciiExp )
			asciiExp = "";
		_fExpression.setLength( 0 );
		_fExpression.append( asciiExp );
	}

	/**
	 * This method will return the string expansion of this expression,
	 * cut off at the first NUL character.
	 */
	public String getText() {
		if ( null == _fExpression || 0 >= _fExpression.length() )
			return new String( "" );

		String str = _fExpression.toString();
		// Text after the first NUL char is dropped, and a NUL at position 0 yields empty text.
		// Example: "P\0Q" gives the conversion of "P".
		int pos = str.indexOf( 0 );
		return FOLText.convertFromFOL( 0 > pos ? str :
											0 < pos ? str.substring( 0, pos ) : ""  );
	}

	/**
	 * This method will return the character located at the index.
	 *
	 * @param offset the offset within the text expansion of the expression
	 * @return the character located at the <code>offset<code>
	 */
	public char asciiCharAt( int offset ) {
		// No bounds check; offset must be below length().
		return FOLText.convertFromFOL(_fExpression.charAt(offset));
	}

	/**
	 * This method will returns the value of the field <code>_fState<code>
	 *
	 * @return the current state of the expression
	 */
	public int state()
	{
		return _fState;
	}

	/**
	 *
	 * @return new state of the expression
	 */
	public int updateState() {
		// Setting state 1 forces _parse to run, so every query below reparses the current text.
		// Afterwards the state is 0 for empty text and 2 for text that does not give a sentence.
		// It is 3 for a sentence with a connective or truth value at the root, and 4 for a
		// pseudo-atomic sentence.
		_fState = 1;
		_parse();	// Set the current state and formula of the expression
		return _fState;
	}


	/**
	 * This method will returns false if the passed character is '~' or
	 * a binary connective, otherwise it will return true.
	 *
	 * @return false if the passed character is '~' or
	 * a binary connective, otherwise it will return true
	 */
	public static boolean isPseudoAtomic( char c ) {
		switch ( c ) {
			case '#':
			case '$':
			case '%':
			case '&':
			case '^':
			case '|':
			case '~':
				return false;
		}
		return true;

	}

	/**
	 * This method will returns false if the passed formula is a connective
	 * or a truth value, otherwise it will return true.
	 *
	 * @return false if the passed formula is a connective or a truth value,
	 * otherwise true
	 */
	public static boolean isPseudoAtomic( OPFormula formula)
	{
		return ( !(formula instanceof OPBiconditional) &&
				!(formula instanceof OPConjunction) &&
				!(formula instanceof OPDisjunction) &&
				!(formula instanceof OPImplication) &&
				!(formula instanceof OPNegation) &&
				!(formula instanceof OPTruthVal));
	}

	/**
	 * This method will parse the ASCII characters and set the
	 * global variable <code>_fState<code> as needed.
	 */
	private void _parse()
	{
	
		// Only parse when the state has been reset by updateState.
		if ( 1 == _fState )
		{
			String inputString = getText();
			_fFormula = null;
			if ( 0 >= inputString.length() ) {
				_fState = 0;
			} else {
				try {
					// Encoding and parse failures are swallowed; _fFormula stays null and the
					// state becomes 2.
					ByteArrayInputStream bais = new ByteArrayInputStream( Gestalt.StringGetBytesThrows( inputString ) );
					// Define an empty symbol table, that will grow during parsing and be discarded
					OPSymbolTable JustOneWffSymbolTable = new OPSymbolTable();
					_fFormula = TruthTableModel.getStaticParser().JustOneWff(bais,  JustOneWffSymbolTable, true /* checkTypes*/);
				} catch ( UnsupportedEncodingException eBadEncoding ) {
				} catch ( ParseException pe ) {
					// if there is a list of syntax Error-s from the calling program this is where to print them
				}
				// A formula that parses but is not a sentence also gets state 2.
				if ( null == _fFormula || !_fFormula.isSentence() )
					_fState = 2;
				else if ( !isPseudoAtomic(_fFormula) )
					_fState = 3;
				else
					_fState = 4;
			}
		}
		return;
	}


	/**
	 * This method will set the current state of the expression and return the FOL formula.
	 *
	 * @return the current FOL formula
	 */
	public OPFormula formula()
	{
		updateState();
		return _fFormula;
	}

	/**
	 * This method will return the FOL expression expansion.
	 *
	 * @return the current FOL expression expansion
	 */
	public String expression() {
		return _fExpression.toString();
	}


	/**
	 * This method will returns true if the current state is empty.
	 *
	 * @return true if the current state is empty
	 */
	public boolean isEmpty() {
		// Only state 0 counts as empty; text that fails to parse is not empty.
		return ( updateState() <= 0 );
	}

	/**
	 * This method will returns true if the state argument represents a sentence.
	 *
	 * @return true if the state argument represents a sentence
	 */
	public static boolean isSentence( int checkState ) {
		// States 3 and 4 both count as sentences.
		return ( checkState >= 3 );
	}

	/**
	 * This method will returns true if the current FOL formula is a sentence in pure first order logic.
	 *
	 * @return true if the current FOL formula is a sentence
	 */
	public boolean isSentence() {
		return isSentence( updateState() );
	}

	/**
	 * This method will returns true if the current FOL formula is a pseudo atomic sentence.
	 *
	 * @return true if the current FOL formula is a pseudo atomic sentence
	 */
	public boolean isPseudoAtomic() {
		return ( updateState() == 4 );
	}

	/**
	 * This method will returns true if the sentences represented by BooleExpressionData[]
	 * 'others' truth tables logically imply the sentence represented by this BooleExpressionData.
	 *
	 * @param others an array of BooleExpressionData
	 * @return - see above
	 */
	public boolean isConsequence( BooleExpressionData[] others ) {
		// A row fails only when every other root column holds 'T' there and this column does not.
		// With no others, every row must be 'T'. All root columns must exist, and each other one
		// needs at least as many rows as this one.
		TruthColumnData thisCol = getRootTruthColumn();
		//NOTE: Both BooleExpressionData and their TruthColumnData need to be consistent.
		for ( int i = 0; i < thisCol.length(); i++ ) {
			int j = 0;
			while ( j < others.length ) {
				TruthColumnData otherCol = others[j].getRootTruthColumn();
				if ( otherCol.getCharAt( i ) != 'T' )
					break;
				j++;
			}
			// Only rows where all the others are true matter.
			if ( j >= others.length && thisCol.getCharAt( i ) != 'T' )
				return false;
		}
		return true;
	}

	/**
	 * This method will returns the number of characters in the expression form.
	 *
	 * @return the number of characters in the text expansion of the expression
	 */
	public int length() {
		return ( null == _fExpression ? 0 : _fExpression.length() );
	}

	/**
	 * This method will return an integer representing the number of TruthColumnData entities
	 * which currently have a truth value at the given row.
	 *
	 * @return the number of columns with a truth value at the row
	 */
	public int countTruthCells( int row ) {
		int count = 0;
		for ( int t = 0; t < _fTruthColumnExist.length; t++ ) {
			if ( null == _fTruthColumnExist[t] )
				continue;
			else if ( _fTruthColumnExist[t].hasTruthValueAt( row ) )
				++count;
		}
		return count;
	}

	/**
	 * Recursive evaluation of one cell. A cell that already holds a truth value, or any
	 * reference-side column, keeps its char as read. Otherwise the value comes from at most the
	 * first two dependent columns, and '\0' means unknown.
	 */
	private static char evaluate( TruthColumnData tc, int row, boolean checkUser ) {
		char evalChar = ( checkUser ? tc.getCharAt( row ) : tc.getEvalCharAt( row ) );
		OPFormula root = tc.getNestedNode().getFormula();
		if ( !TruthColumnData.isTruthValue( evalChar )
						&& !tc.expressionData().isReference() ) {
			Vector tcVector = tc.dependentTCs();
			int count = tcVector.size();
			if (root instanceof OPTruthVal) {
				evalChar =  ((OPTruthVal) root).isTop() ? 'T' : 'F';
			} else if ( 0 >= count ) {
				evalChar = '\0';
			} else {
				char left = ( 1 > count ? '\0'
										: evaluate( (TruthColumnData)tcVector.firstElement(), row, checkUser ) );
				char right = ( 2 > count ? '\0'
											: evaluate( (TruthColumnData)tcVector.elementAt( 1 ), row, checkUser ) );
				// count now holds the number of known operands. If only the right one is known it
				// is moved into left, so the single-operand rules below always read left.
				count = ( TruthColumnData.isTruthValue( left ) ? 1 : 0 );
				if ( TruthColumnData.isTruthValue( right ) ) {
					if ( 0 >= count ) left = right;
					++count;
				}

				if ( isPseudoAtomic( root ) ) {
					evalChar = left;
				} else if ( root instanceof OPBiconditional ) {
					if ( 2 <= count )
						evalChar = ( left == right ? 'T' : 'F' );
				} else if ( root instanceof OPConjunction) {
					// With one known operand a conjunction becomes 'F' once that operand is not
					// true, and a disjunction becomes 'T' once it is true. Otherwise the char
					// stays unknown.
					if ( 2 <= count )
						evalChar = ( TruthColumnData.isTrue( left ) && TruthColumnData.isTrue( right )
								? 'T' : 'F' );
					else if ( !TruthColumnData.isTrue( left ) )
						evalChar = 'F';
				} else if (root instanceof OPDisjunction) {
					if ( 2 <= count )
						evalChar = ( !TruthColumnData.isTrue( left ) && !TruthColumnData.isTrue( right )
								? 'F' : 'T' );
					else if ( TruthColumnData.isTrue( left ) )
						evalChar = 'T';
				} else if (root instanceof OPImplication) {
					if ( 2 <= count )
						evalChar = ( TruthColumnData.isTrue( left ) && !TruthColumnData.isTrue( right )
								? 'F' : 'T' );
					else {
						// With one known operand the implication is 'T' when the first dependent
						// is the antecedent and is not true, or is the consequent and is true.
						OPImplication opImp = (OPImplication)root;
						OPFormula f = ( (TruthColumnData)tcVector.firstElement() ).getNestedNode().getFormula();
						if ( ( f.equals( opImp.getAntecedant() ) && !TruthColumnData.isTrue( left ) )
								|| ( f.equals( opImp.getConsequent() ) && TruthColumnData.isTrue( left ) ) )
							evalChar = 'T';
					}
				} else if ( root instanceof OPNegation ) {
					if ( 1 <= count )
						evalChar = ( !TruthColumnData.isTrue( left )
								? 'T' : 'F' );
				} else {
					// Any other root type prints the stack and leaves evalChar as read.
					Thread.dumpStack();
				}
			}
		}
		// Only the evaluation pass stores its result, so checking user entries never overwrites
		// the stored eval chars.
		if ( !checkUser )
			tc.setEvalCharAt( row, evalChar );
		return evalChar;
	}

	/**
	 * Unless checking user entries, eval chars of non-reference columns in this row are cleared first. The per-column evaluation
	 * treats any truth value already present as final, so without this it would reuse the previous
	 * result.
	 */
	public static void evaluate( TruthColumnData[] tcArray, int row, boolean checkUser ) {
		int t;
		for ( t = 0; t < tcArray.length; t++ )
			if ( !checkUser && !tcArray[t].isReference() )
				tcArray[t].setEvalCharAt( row, '\0' );
		for ( t = 0; t < tcArray.length; t++ )
			evaluate( tcArray[t], row, checkUser );
	}

	public static Vector addUniquePseudoAtom( Vector pseudoAtomList, NestedNode node ) {
		// Null or non-pseudo-atomic nodes are ignored and duplicates are found with equals. The
		// list is changed in place and also returned.
		if ( null == node || !isPseudoAtomic( node.getFormula() ) )
			return pseudoAtomList;
		int count = pseudoAtomList.size();
		int n = 0;
		while ( n < count && !node.equals( pseudoAtomList.elementAt( n )) )
			++n;
		if ( n >= count )
			pseudoAtomList.addElement( node );
		return pseudoAtomList;
	}

	/**
	 * Collects the pseudo-atomic nodes the given TruthColumnData (tc) depends on.
	 */
	private static Vector getPseudoAtoms( Vector pseudoAtomList, TruthColumnData tc ) {
		if ( null == tc )
			return pseudoAtomList;
		pseudoAtomList = addUniquePseudoAtom( pseudoAtomList, tc.getNestedNode() );
		Vector dependents = tc.dependentNodes();
		int d = 0;
		int depCount = OPCodingHelper.size( dependents );
		while ( d < depCount )
			pseudoAtomList = addUniquePseudoAtom( pseudoAtomList, (NestedNode)dependents.elementAt( d++ ) );
		dependents = tc.dependentTCs();
		depCount = OPCodingHelper.size( dependents );
		d = 0;
		// A pseudo-atomic dependent column contributes its node, and any other dependent column is
		// searched recursively. Null entries are skipped.
		while ( d < depCount ) {
			TruthColumnData depTC = (TruthColumnData)dependents.elementAt( d++ );
			if ( null == depTC ) continue;
			NestedNode node = depTC.getNestedNode();
			if ( null != node && isPseudoAtomic( node.getFormula() ) )
				pseudoAtomList = addUniquePseudoAtom( pseudoAtomList, node );
			else
				pseudoAtomList = getPseudoAtoms( pseudoAtomList, depTC );
		}
		return pseudoAtomList;
	}

	/**
	 * Adds a node for each pseudo-atomic part of this sentence (an atom or a quantified
	 * sentence) that the Vector does not hold yet, and returns it, creating it if it is null.
	 */
	public Vector getPseudoAtoms( Vector pseudoAtomList ) {
		// The vector is created with initial capacity 1 on the reference side and 2 otherwise,
		// growing by 2. A node's ID is its formula's hash, so the same atom in two expressions
		// gives equal nodes.
		if ( null == pseudoAtomList )
			pseudoAtomList = new Vector( isReference() ? 1 : 2, 2 );
		OPFormula f = formula();
		if ( null != f ) {
			Iterator<OPFormula> atoms = f.getAtomicSubformulae( true ).iterator();
			while ( atoms.hasNext() ) {
				OPFormula atom = atoms.next();
				addUniquePseudoAtom( pseudoAtomList, new NestedNode( atom, atom.hashCode(), getText() ) );
			}
		}
		return pseudoAtomList;
	}

	/**
	 * This method will return an array of the BooleExpressionData found in the Vector.
	 */
	public static BooleExpressionData[] getBooleExpressionDataArray( Vector expVector ) {
		// Elements that are not BooleExpressionData, nulls included, are skipped and the array is
		// trimmed. Example: four elements with one string give an array of three in the original
		// order.
		BooleExpressionData[] expArray = new BooleExpressionData[expVector.size()];
		int found = 0;
		for ( int e = 0; e < expArray.length; e++ ) {
			if ( expVector.elementAt( e ) instanceof BooleExpressionData ) {
				expArray[found] = (BooleExpressionData)expVector.elementAt( e );
				++found;
			}
		}
		if ( expArray.length > found ) {
			BooleExpressionData[] newArray = new BooleExpressionData[found];
			if ( 0 < found )
				System.arraycopy( expArray, 0, newArray, 0, found );
			expArray = newArray;
		}
		return expArray;
	}

	// ------------------------------------------------------
	//
	// OPEN ACCESS CODING ACTIONS section
	//
	// -------------------------
	
	public OPCodingHelper [] getOPCodingFields() {
		// OPCODING_EXP_PANEL is refreshed but is not in OPCODING_FIELDS, so the owning panel is
		// never encoded. linkUp sets it again after decoding.
		OPCODING_LABEL_NUM.set(_fLabelNum);
		OPCODING_LABEL_TEXT.set(_fLabelText);
		OPCODING_TC_EXIST.set(_fTruthColumnExist);
		OPCODING_EXP_PANEL.set(_fExpPanelData);
		OPCODING_BY_BOOLE.set(_fByBoole);
		OPCODING_EXPRESSION.set(_fExpression);
		OPCODING_STATUS_COL.set(_fStatusColumn);
		return OPCODING_FIELDS;
		
	}
	
	public void op_describeClassInfo(OPClassInfo info) {
		OPCodingHelper.op_describeClassInfo(info, this.getClass(), OPCODING_VERSION_ID,  getOPCodingFields());
		// Also declares TruthColumnData, the class stored in the column array.
		info.addField(null, (byte) 18, TruthColumnData.class.getName());
	}
	
	public void op_encode(OPEncoder encoder) throws OPCodingException {
		OPCodingHelper.op_encode(encoder, getOPCodingFields());
	}
	
	public void op_decode(OPDecoder decoder) throws OPCodingException {
		_fLabelNum = decoder.decodeInt(OPCODING_LABEL_NUM.getKey());
		_fLabelText = decoder.decodeString(OPCODING_LABEL_TEXT.getKey());
		_fByBoole = decoder.decodeBoolean(OPCODING_BY_BOOLE.getKey());
		Object [] obj = decoder.decodeObjectArray(OPCODING_TC_EXIST.getKey());
		// If no column array was saved, the existing one is kept; cleanTruthColumns later drops
		// its null slot.
		if (obj != null) {
			_fTruthColumnExist = new TruthColumnData[obj.length];
			for (int t = 0; t < _fTruthColumnExist.length; t++)
				_fTruthColumnExist[t] = (TruthColumnData)obj[t];
		}
		_fExpression = OPCodingHelper.decodeStringBuffer(decoder, OPCODING_EXPRESSION.getKey());
		// State 1 makes the next query reparse the decoded text, since _fFormula itself is not
		// saved.
		_fState = 1;
		try {
			_fStatusColumn = OPCodingHelper.decodeVector(decoder, OPCODING_STATUS_COL.getKey());
		} catch (OPCodingException c) {
			_fStatusColumn=null;
		}
	}
	
	public void op_finishDecoding() throws OPCodingException {
		// hook the truthtable columns back to their owner.

		cleanTruthColumns();

		// Nulls have been compacted away before each column is linked back to this expression.
		for (int t = 0; t < _fTruthColumnExist.length; t++) {
			if (null != _fTruthColumnExist[t]) {
				_fTruthColumnExist[t].linkUp(this);
			}
		}
	}	
		
	public void linkUp(ExpressionPanelData panelData) {
		_fExpPanelData = panelData;
	}


	public String toString() {
		// _fFormula is null until the text has been parsed.
		String tc = (getRootTruthColumn() == null) ? "null" : getRootTruthColumn().toString();
		return new String("BooleExpressionData(" + _fFormula + "): {" + tc + "}");
	}

}
