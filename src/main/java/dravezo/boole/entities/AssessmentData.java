/*
 * Holds one truth-table exercise: a reference panel and a sentence panel, the user's answers to
 * the tautology questions, and the values computed for those questions. Checking runs in numbered
 * passes through evaluate(Evaluation, Evaluator, int), where each pass fills a vector of problems
 * and caches a tri-state Boolean. assess then scans the rows to derive the computed answers, and
 * assessmentSummary compares those answers with the user's. The row count is cached in a field
 * that edits reset to -1 and rows() recomputes on demand. For coding, the current field values are
 * pushed into OPCodingHelper objects before encoding, read back by key in op_decode, and the
 * panels are linked back to this owner in op_finishDecoding.
 */
package dravezo.boole.entities;

import java.util.List;
import java.util.Vector;

import dravezo.awt.FOLText;
import dravezo.boole.BooleTable;
import dravezo.boole.Evaluation;
import dravezo.boole.Evaluator;
import dravezo.boole.NestedNode;
import dravezo.boole.table.BooleTableModelUtilities;
import dravezo.boole.table.SentenceTableModel;
import dravezo.boole.table.TruthTableModel;
import dravezo.fol.representation.OPFormula;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;

/**
 * Boolean fields here are tri-state: null (UNKNOWN) means not answered or not yet computed. Tests
 * use TRUE.equals(...) or FALSE.equals(...) so that null is handled.
 */
public class AssessmentData implements Evaluator, OPCodable
{
	// required name and reference and sentence panel data
	private String _fTitle;
	/**
	 * The title constructor creates both panels. The no-argument constructor leaves them null
	 * until op_decode assigns them.
	 */
	protected ExpressionPanelData _fRefData;
	protected ExpressionPanelData _fSentData;

	// additional Tautology Checker questions
	private Boolean _fIsTaut;
	/**
	 * These are user answers. A null answer is skipped by appendAssessmentSummary and does not
	 * make the summary fail.
	 */
	private Boolean _fIsTTPossible;
	private Boolean _fAreTautEquiv;
	private Boolean _fIsLastSentenceTautCon;
	private Boolean _fIsFirstSentenceTautCon;
	
	// additional questions
	private Boolean _fNeedToBeComplete = UNKNOWN;

	// used for OPCoding
	protected static final int OPCODING_VERSION_ID = 0;	
	
	/**
	 * Field initializers run in declaration order, so each helper is built while its field is
	 * still null. getOPCodingFields must set the current value before the helpers are used.
	 */
	protected final OPCodingHelper OPCODING_TITLE = 
		new OPCodingHelper("_fTitle", _fTitle);
		
	/**
	 * The panel helpers also carry the ExpressionPanelData class name next to the key.
	 */
	protected final OPCodingHelper OPCODING_REF = 
		new OPCodingHelper("_fRefData", _fRefData, ExpressionPanelData.class.getName());
	protected final OPCodingHelper OPCODING_SENT = 
		new OPCodingHelper("_fSentData", _fSentData, ExpressionPanelData.class.getName());
		
	protected final OPCodingHelper OPCODING_IS_TAUT = 
		new OPCodingHelper("_fIsTaut", _fIsTaut);
	protected final OPCodingHelper OPCODING_IS_POSS = 
		new OPCodingHelper("_fIsTTPossible", _fIsTTPossible);
	protected final OPCodingHelper OPCODING_ARE_EQUIV = 
		new OPCodingHelper("_fAreTautEquiv", _fAreTautEquiv);
	protected final OPCodingHelper OPCODING_LAST_TAUT = 
		new OPCodingHelper("_fIsLastSentenceTautCon", _fIsLastSentenceTautCon);
	protected final OPCodingHelper OPCODING_FIRST_TAUT = 
		new OPCodingHelper("_fIsFirstSentenceTautCon", _fIsFirstSentenceTautCon);

	protected final OPCodingHelper OPCODING_BE_COMP = 
		new OPCodingHelper("_fNeedToBeComplete", _fNeedToBeComplete);	

	// include fields needed
	protected final OPCodingHelper[] OPCODING_FIELDS = 
		new OPCodingHelper[] { 
			OPCODING_TITLE, OPCODING_REF, OPCODING_SENT,
		  OPCODING_IS_TAUT, OPCODING_IS_POSS, OPCODING_ARE_EQUIV, 
		  OPCODING_LAST_TAUT, OPCODING_FIRST_TAUT, OPCODING_BE_COMP
	};

	/**
	 * These are the computed counterparts of the user answers. assess and entityAssessment fill
	 * them, clearAssessment resets them to UNKNOWN, and checkAssessment nulls most of them when
	 * the table is not complete and correct.
	 */
	private Boolean _fIsEvalTaut;
	private Boolean _fIsEvalTTPossible;
	private Boolean _fAreEvalTautEquiv;
	private Boolean _fIsEvalLastTautCon;
	private Boolean _fIsEvalFirstTautCon;

	/**
	 * Set by checkAssessment from the table models, or directly through setTableCorrect.
	 */
	private boolean _fTableCorrect;

	/**
	 * Set by checkAssessment or setTableComplete. isCompleteEnough reads it through
	 * isTableComplete.
	 */
	private boolean _fTableComplete;

	/**
	 * Because UNKNOWN is null, TRUE and FALSE are separate instances from Boolean.TRUE. BooleanAnd
	 * returns autoboxed values, so compare with equals and not with == against these constants.
	 */
	public static final Boolean UNKNOWN = null;
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);

	/** Creates a new, empty instance */
	public AssessmentData()
	{
		super();
	}

	/**
	 * setTitle runs before the panels exist, so a null title only takes the next untitled number.
	 * The true flag marks the reference panel and the false flag marks the sentence panel.
	 */
	public AssessmentData(String newTitle)
	{
		this();
		setTitle(newTitle);
		_fRefData = new ExpressionPanelData(this, true);
		_fSentData = new ExpressionPanelData(this, false);
	}

	// LIST SECTION
	
	public boolean getIsCorrect(){
		// A null result reads as false.
		return TRUE.equals(_fIsCorrect);
	}

	public void setIsCorrect(boolean correct){
		// Stores the value as a new Boolean instance, so it equals TRUE but is not the same
		// object.
		_fIsCorrect = new Boolean(correct);
	}
	
	
	public static final String UNTITLED_PREFIX = "Untitled";
	/**
	 * A static counter shared by every instance. Each null title moves it up by one.
	 */
	protected static int _fUntitledCount = 0;

	/**
	 * Acts only when the title differs from the current one. A non-null title replaces it. A null
	 * title leaves any existing title as it is, raises the shared counter and records the new
	 * count as this object's untitled index.
	 */
	public void setTitle(String newTitle)
	{
		if (_fTitle == null || !_fTitle.equals(newTitle))
		{
			if (null != newTitle)
			{
				_fTitle = newTitle;
			}
			else
			{
				_fUntitledCount++;
				_fUntitledIndex = _fUntitledCount;
			}
		}
	}

	public String getTitle()
	{
		// The ternary binds the concatenation to the untitled branch. With index 1 or 0 the result
		// is "Untitled"; with index 2 it is "Untitled 2".
		return (_fTitle != null) ? _fTitle : UNTITLED_PREFIX
				// only number the untitled names beyond the first
				+ ((1 >= _fUntitledIndex) ? "" : (" " + _fUntitledIndex));
	}

	/**
	 * Stays 0 when setTitle never received null. getTitle shows 0 and 1 the same way.
	 */
	private int _fUntitledIndex;

	// ROW SECTION

	private int _fCachedRowCount = -1;

	/**
	 * Takes the larger row count of the two panels, with a floor of 1. For example, reference 4
	 * and sentence 3 give 4, and two empty panels give 1. The result is cached for rows().
	 */
	public int calculateRowCount()
	{
		_fCachedRowCount = Math.max(_fRefData.calculateRowCount(),
				_fSentData.calculateRowCount());
		if (1 > _fCachedRowCount)
			_fCachedRowCount = 1;
		return _fCachedRowCount;
	}

	public void invalidateRowCount()
	{
		// -1 is the stale marker. rows() recomputes the count when the cache is negative.
		_fCachedRowCount = -1;
	}

	public int trimRows(int trimTo)
	{
		// Each panel trims itself, and the larger result becomes the cache, again with a floor of
		// 1.
		_fCachedRowCount = Math.max(_fRefData.trimRows(trimTo), _fSentData
				.trimRows(trimTo));
		if (1 > _fCachedRowCount)
			_fCachedRowCount = 1;
		return _fCachedRowCount;
	}

	public int rows()
	{
		// Recomputes lazily only after invalidation. Otherwise it returns the cached count even if
		// the panels changed without notice.
		if (0 > _fCachedRowCount)
			calculateRowCount();

		return _fCachedRowCount;
	}

	// CURRENT ROW SECTION

	private int _fCurrentRow;

	public int getCurrentRow()
	{
		// Clamps the stored row into 0..rows()-1 and writes the clamped value back. With 4 rows, a
		// stored 7 becomes 3 and a stored -2 becomes 0.
		if (0 > _fCurrentRow)
			_fCurrentRow = 0;

		int lastRow = rows() - 1;

		if (lastRow < _fCurrentRow)
			_fCurrentRow = lastRow;

		return _fCurrentRow;
	}

	public boolean setCurrentRow(int currentRow)
	{
		// Grows the cached count only when the cache is valid and the row lies at or past its end.
		// With a cache of 4, setting row 4 makes the count 5 and returns true. With a stale cache
		// of -1 nothing grows and the result is false.
		_fCurrentRow = currentRow;
		if (_fCurrentRow >= _fCachedRowCount && 0 <= _fCachedRowCount)
		{
			_fCachedRowCount = _fCurrentRow + 1;
			return true;
		}

		return false;
	}

	public boolean replacedCharAt(int row, char newChar, char oldChar)
	{
		// reset evaluation values
		resetIncorrectAtRow(row);
		_fCachedRowCount = -1;
		return true;
	}

	public boolean removedCharAt(int row)
	{
		// Only the row-count cache is invalidated. The row's incorrect flag stays set.
		_fCachedRowCount = -1;
		return true;
	}

	// identify references and sentences

	public ExpressionPanelData referenceData()
	{
		return _fRefData;
	}

	public ExpressionPanelData sentenceData()
	{
		return _fSentData;
	}

	public static Boolean setEvalBoolean(Boolean target, Vector errorsList)
	{
		// Fills only an UNKNOWN target, and only from a non-null list. An empty list gives TRUE, a
		// non-empty list gives FALSE. A known target is returned unchanged, so the first pass to
		// decide a flag keeps it until clearAssessment.
		return (null != errorsList && UNKNOWN == target) ? ((0 >= errorsList
				.size()) ? TRUE : FALSE) : target;
	}

	public static Boolean BooleanAnd(Boolean first, Boolean second)
	{
		// Any unknown operand makes the result UNKNOWN, even when the other operand is FALSE. For
		// example, FALSE and null give null, not FALSE.
		if (UNKNOWN == first || UNKNOWN == second) { return UNKNOWN; }

		return first.booleanValue() && second.booleanValue();
	}

	public static boolean BooleanEquals(Boolean first, Boolean second)
	{
		// A null-safe equality in which two nulls count as equal. The setters use it to detect a
		// real change.
		return (first == second) || (null != first && first.equals(second))
				|| (null != second && second.equals(first));
	}

	/**
	 * Cached data shared between the row checks of one evaluation.
	 */
	class _RowEvalData
	{
		/**
		 * checkRowCount holds the actual row count at [0] and the expected combination count at
		 * [1]. tcdArray holds the columns under check. specific is the row the array was built
		 * for, or -1 when built for all rows.
		 */
		int[] checkRowCount;
		TruthColumnData[] tcdArray;
		int specific;
	}

	/**
	 * Reuses the caller's vector after clearing it. A negative rowStart checks all rows (a
	 * non-positive rowCount means every actual row); otherwise only rowStart is checked. Each
	 * fully filled row is encoded as a bit pattern of its truth values, and the pass number
	 * decides what the returned vector collects. An unknown pass gives null.
	 */
	private Vector checkRefRows(int passNum, Vector evalVector, int rowStart,
			int rowCount, _RowEvalData rowEval)
	{
		// clear or create new remainder Vector
		if (null != evalVector)
		{
			evalVector.removeAllElements();
		}
		else
		{
			evalVector = new Vector(0, 2);
		}

		// determine starting conditions

		int newRowStart, newRowCount, specificRow;

		if (0 > rowStart)
		{
			newRowStart = 0;
			newRowCount = rowCount;
			specificRow = -1;
		}
		else
		{
			specificRow = newRowStart = rowStart;
			newRowCount = 1;
		}

		// rebuild the tcd array if needed
		if (null == rowEval.tcdArray || 0 >= rowEval.tcdArray.length
				|| specificRow != rowEval.specific)
		{
			// Rebuilt when missing, empty, or built for a different row. Alternating between
			// single-row and all-row calls therefore rebuilds it each time.
			rowEval.specific = specificRow;
			rowEval.tcdArray = TruthColumnData.convertToTruthColumnDataArray(_fRefData
					.getTruthColumnData());
		}

		// quit early if there aren't any references
		if (null == rowEval.tcdArray || 0 >= rowEval.tcdArray.length)
		{
			// With no reference columns the empty vector is returned before checkRowCount or any
			// flag is set, so the pass reports success.
			return evalVector;
		}

		// create storage vectors for the different tests to fill
		Vector missingVector = null;
		Vector incompleteVector = null;
		Vector repeatVector = null;

		// [0] is the actual row count, [1] the expected number of combinations
		if (null == rowEval.checkRowCount)
		{
			// Computed once per _RowEvalData. Three reference columns expect 1 << 3 = 8
			// combinations.
			rowEval.checkRowCount = new int[2];
			rowEval.checkRowCount[0] = calculateRowCount();
			rowEval.checkRowCount[1] = 1 << rowEval.tcdArray.length;
		}

		// save correctness of row count
		if (UNKNOWN == _fCombosCorrectCount)
		{
			// Decided once per assessment. For example, 8 rows with 3 columns gives TRUE, and 6
			// rows gives FALSE.
			_fCombosCorrectCount = (rowEval.checkRowCount[0] == rowEval.checkRowCount[1]) ? TRUE
					: FALSE;
		}

		switch (passNum)
		{
		case EVAL_REF_COMBO_ROWS:

			// The expected count is based only on well-formed references. In all-rows mode the
			// count pair is the single element returned; in single-row mode the vector comes back
			// empty.
			rowEval.checkRowCount[1] = 1 << okReferences().size();

			if (0 > specificRow)
				evalVector.addElement(rowEval.checkRowCount);

			return evalVector;

		default:
			// Prints a stack trace and returns null. evaluate maps a null vector to result 1.
			Thread.dumpStack();
			return null;

		case EVAL_REF_COMBO_INCOMPLETE:
			// Each pass points one collector at the output vector; the others stay null, so only
			// that pass's findings are kept.
			incompleteVector = evalVector;
			rowEval.checkRowCount[1] = 1 << okReferences().size();
			break;
		case EVAL_REF_COMBO_REPEAT:
			repeatVector = evalVector;
			rowEval.checkRowCount[1] = 1 << okReferences().size();
			break;
		case EVAL_REF_COMBO_MISSING:
			missingVector = evalVector;
			// Missing combinations are counted against every reference column, not just the
			// well-formed ones.
			rowEval.checkRowCount[1] = 1 << rowEval.tcdArray.length;
			break;
		}

		// One slot per possible combination, so 3 columns give 8 slots, indexed by the bit pattern
		// built below.
		Vector[] comboArrayOfVector = new Vector[1 << rowEval.tcdArray.length];
		Vector cellVector;
		int t;

		// A non-positive count, as passed by evaluate in all-rows mode, means scan every actual
		// row.
		if (0 >= newRowCount)
			newRowCount = rowEval.checkRowCount[0];
		// record the truth-value combination of each row

		final int lastRow = newRowStart + newRowCount - 1;

		evaluateReferenceCells: for (int r = newRowStart; r <= lastRow; r++)
		{
			int combo = 0;
			cellVector = null;

			// calculate each row as a binary value
			for (t = 0; t < rowEval.tcdArray.length; t++)
			{
				// refresh the value to use with the current comparison
				rowEval.tcdArray[t].setEvalCharAt(r, rowEval.tcdArray[t].getCharAt(r));

				// Column t contributes bit 1 << t when true. With columns P, Q, R at t = 0, 1, 2
				// and values T, F, T, the combo is 1 + 4 = 5. A blank cell instead starts a vector
				// holding the row number followed by each blank column, and that row is left out
				// of combination tracking.
				if (rowEval.tcdArray[t].hasTruthValueAt(r))
				{
					if (rowEval.tcdArray[t].isTrueAt(r)) combo |= (1 << t);
				}
				else
				{
					if (null == cellVector)
					{
						cellVector = new Vector(2, 2);
						cellVector.addElement(new Integer(r));
					}

					cellVector.addElement(rowEval.tcdArray[t]);
				}
			}

			if (null != cellVector)
			{
				// Only the incomplete pass keeps rows that have blank cells.
				if (null != incompleteVector) incompleteVector.addElement(cellVector);
			}
			else
			{
				Integer comboInt = new Integer(combo);

				// The first sighting starts a vector headed by int[]{combo, columnCount}. A second
				// sighting adds that vector once to the repeat list, and every row number is
				// appended to it. Combo 5 seen in rows 2 and 6 gives [{5,3}, 2, 6].
				if (null == comboArrayOfVector[combo])
				{
					comboArrayOfVector[combo] = new Vector(2, 2);
					int[] comboInfo = new int[2];
					comboInfo[0] = combo;
					comboInfo[1] = rowEval.tcdArray.length;
					comboArrayOfVector[combo].addElement(comboInfo);
				}
				else if (0 < rowEval.tcdArray.length && null != repeatVector
						&& !repeatVector.contains(comboArrayOfVector[combo]))
				{
					repeatVector.addElement(comboArrayOfVector[combo]);
				}

				comboArrayOfVector[combo].addElement(new Integer(r));

			}// if good row
		}// for each row

		if (null != missingVector)
		{
			// Each empty slot is an unseen combination, reported as int[]{combo, columnCount}. For
			// example, 2 columns with rows only for combos 0, 1 and 3 report {2, 2}.
			for (int r = 0; r < comboArrayOfVector.length; r++)
			{
				if (null == comboArrayOfVector[r])
				{
					int[] comboInfo = new int[2];
					comboInfo[0] = r;
					comboInfo[1] = rowEval.tcdArray.length;
					missingVector.addElement(comboInfo);
				}
			}
		}

		// save the results of this pass
		switch (passNum)
		{
		case AssessmentData.EVAL_REF_COMBO_INCOMPLETE:

			// Completeness is recorded first. In lenient mode the vector is then emptied, so the
			// pass reports success while _fCombosComplete keeps its FALSE.
			_fCombosComplete = setEvalBoolean(_fCombosComplete, evalVector);
			if (!_fStrictEvaluation)
			{
				evalVector.removeAllElements();
			}
			break;

		case AssessmentData.EVAL_REF_COMBO_MISSING:

			// A single-row assessment cannot see missing combinations, so that case counts as none
			// missing.
			_fCombosNoneMissing = (assessJustOneRow()) ? TRUE : setEvalBoolean(_fCombosNoneMissing, evalVector);
			break;

		case AssessmentData.EVAL_REF_COMBO_REPEAT:

			_fCombosNoRepeat = setEvalBoolean(_fCombosNoRepeat, evalVector);
			break;
		}

		// In single-row mode the flags above are saved before this clearing, and the caller gets
		// an empty vector.
		if (0 <= specificRow) evalVector.removeAllElements();

		return evalVector;
	}

	/**
	 * The input is [Integer row, column, ...] as built by the sentence check. Only columns that
	 * have an evaluated value at that row are kept. Null or empty input is returned unchanged.
	 */
	public static Vector lenientIncorrect(Vector evalVector)
	{
		if (null == evalVector || 0 >= evalVector.size()) return evalVector;
		int colCount = OPCodingHelper.size(evalVector);
		Vector incorrectVector = new Vector(colCount);

		// Element 0 is the row number, which is why the loop starts at index 1.
		int row = ((Integer) evalVector.firstElement()).intValue();

		for (int c = 1; c < colCount; c++)
		{
			// if this column has an evaluated value at this row
			TruthColumnData tcd = (TruthColumnData) evalVector.elementAt(c);
			if (tcd.hasTruthEvalAt(row))
			{
				incorrectVector.addElement(tcd);
			}
		}

		// The output is empty when no column qualifies. Otherwise the row number is put back in
		// front.
		if (0 < incorrectVector.size())
		{
			// if there is at least one error
			// add the row number to the front of the error vector
			incorrectVector.insertElementAt(evalVector.firstElement(), 0);
		}// if at least one error

		return incorrectVector;
	}

	/**
	 * A negative rowStart checks from row 0 across rowCount rows, where a negative count means
	 * every row. Otherwise only rowStart is checked. The incomplete pass collects blank sentence
	 * cells, and the incorrect pass collects wrong ones, each entry headed by its row.
	 */
	private Vector checkSentRows(int passNum, Vector evalVector, int rowStart,
			int rowCount, _RowEvalData rowEval)
	{

		if (null != evalVector)
		{
			evalVector.removeAllElements();
		}
		else
		{
			evalVector = new Vector(0, 2);
		}

		if (0 > rowStart)
		{
			rowStart = 0;
		}
		else
		{
			rowCount = 1;
		}

		Vector missingVector = null;
		Vector incorrectVector = null;

		switch (passNum)
		{
		case AssessmentData.EVAL_SENTENCE_INCOMPLETE:
			missingVector = evalVector;
			break;

		case AssessmentData.EVAL_SENTENCE_INCORRECT:
			incorrectVector = evalVector;
			break;

		// An unknown pass number prints a stack trace and returns null.
		default:
			Thread.dumpStack();
			return null;
		}

		BooleExpressionData[] expArray = sentenceData().expressionArray();

		if (0 > rowCount) rowCount = calculateRowCount();

		final int lastRow = rowStart + rowCount - 1;
		// build a vector of all columns the sentences depend on
		if (null == rowEval.tcdArray)
		{
			// Builds the union of each sentence's dependent columns without duplicates. Unlike
			// checkRefRows, this array is kept for later rows sharing the same _RowEvalData and is
			// not rebuilt per row.
			Vector tcdBuildVector = new Vector(expArray.length, 2);
			for (int s = 0; s < expArray.length; s++)
			{
				if (expArray[s].isSentence())
				{
					Vector samePassVector = expArray[s].getOrderedDependentVector();
					if (samePassVector != null)
					{
						for (int t = samePassVector.size() - 1; 0 <= t; t--)
						{
							TruthColumnData tcd = (TruthColumnData) samePassVector
									.elementAt(t);
							if (!tcdBuildVector.contains(tcd))
							{
								tcdBuildVector.addElement(tcd);
							}
						}// for each column vector, adding the non-redundant ones
					}// if there is a column vector
				}// if sentence
			}// for each expression panel item

			rowEval.tcdArray = TruthColumnData.convertToTruthColumnDataArray(tcdBuildVector);

		}// if we need to build the array

		if (null != rowEval.tcdArray && 0 < rowEval.tcdArray.length)
		{
			evaluateSentenceRows: for (int r = rowStart; r <= lastRow; r++)
			{
				Vector samePassVector = null;
				// Reference columns are dropped from the blanks, so only empty sentence cells
				// count as missing.
				Vector tcdVector = TruthColumnData.missingValues(rowEval.tcdArray, r);

				// drop references from the missing columns; the rest are
				// missing sentence values

				int count = tcdVector.size();
				if (0 < count)
				{

					TruthColumnData tcd;
					for (int t = count - 1; 0 <= t; t--)
					{
						tcd = (TruthColumnData) tcdVector.elementAt(t);
						if (tcd.isReference()) tcdVector.removeElementAt(t);
					}

					count = tcdVector.size();
					if (0 < count)
					{
						// These blanks are remembered so that the same columns are not reported
						// again as incorrect on this row.
						samePassVector = tcdVector;

						if (null != missingVector)
						{
							missingVector.addElement(tcdVector);
						}
					}
				} // if anything

				// evaluate the sentences for this row; columns that are neither
				// missing nor references and still show up are incorrect, and
				// are reported with the row number at the front

				BooleExpressionData.evaluate(rowEval.tcdArray, r, false);
				// The strict flag is passed on, so strictness affects which cells count as
				// incorrect.
				tcdVector = TruthColumnData.incorrectValues(rowEval.tcdArray, r, _fStrictEvaluation);
				count = tcdVector.size();
				if (0 < count)
				{
					if (null != samePassVector)
					{
						for (int t = count - 1; 0 <= t; t--)
						{
							TruthColumnData tcd = (TruthColumnData) tcdVector.elementAt(t);
							// A column already reported as blank, or any reference column, is not
							// treated as an incorrect sentence value.
							if (samePassVector.contains(tcd) || tcd.isReference())
								tcdVector.removeElementAt(t);
						}// for each column
					} // if removing the same pass vector

					if (0 < tcdVector.size())
					{
						// Row r is marked 'T' in _fRowIncorrect, and the entry is headed by its
						// row number like the blank entries.
						tcdVector.insertElementAt(new Integer(r), 0);
						_fRowIncorrect.setCharAt(r, 'T');
						if (null != incorrectVector) incorrectVector.addElement(tcdVector);
					}// if we still have some incorrect values
				}
				else
				{
					// The row flag is cleared only when no column was incorrect. If every
					// incorrect column was filtered out above, the row's flag is left as it was.
					resetIncorrectAtRow(r);
				}

			}// for each row
		}

		// save correctness of values
		_fSentCellsAllCorrect = setEvalBoolean(_fSentCellsAllCorrect, incorrectVector);

		// save completeness of values
		_fSentCellsNoneMissing = setEvalBoolean(_fSentCellsNoneMissing, missingVector);

		// In lenient mode blanks do not fail the incomplete pass. _fSentCellsNoneMissing has
		// already been recorded above.
		if (!_fStrictEvaluation && null != missingVector && 0 < evalVector.size())
		{
			evalVector.removeAllElements();
		}

		return evalVector;
	}

	/**
	 * Set at the end of evaluate(boolean, boolean). clearAssessment returns its previous value.
	 */
	private boolean _fIsTableChecked = false;

	protected boolean _fStrictEvaluation = true;

	/**
	 * These result flags are filled at most once per assessment through setEvalBoolean, apart from
	 * the row-count flag, which checkRefRows sets directly. clearAssessment resets all of them.
	 */
	private Boolean _fCombosCorrectCount;
	private Boolean _fCombosNoneMissing;
	private Boolean _fCombosNoRepeat;
	private Boolean _fCombosComplete;
	private Boolean _fSentCellsAllCorrect;
	private Boolean _fSentCellsNoneMissing;
	private Boolean _fRefsNoExtra;
	private Boolean _fRefsNoneMissing;
	private Boolean _fIsCorrect = UNKNOWN;
	private Boolean _fIsComplete = UNKNOWN;

	/**
	 * When set, evaluate checks only the current row.
	 */
	protected boolean _fAssessJustOneRow;

	public boolean assessJustOneRow()
	{
		return _fAssessJustOneRow;
	}

	/**
	 * Resets the checked flag and every computed result to UNKNOWN, and returns whether the table
	 * had been checked. User answers, the table flags and the row incorrect flags are not touched.
	 */
	public boolean clearAssessment()
	{
		boolean prevCheck = _fIsTableChecked;
		_fIsTableChecked = false;
		_fIsCorrect = UNKNOWN;
		_fIsComplete = UNKNOWN;
		_fCombosCorrectCount = UNKNOWN;
		_fCombosNoneMissing = UNKNOWN;
		_fCombosNoRepeat = UNKNOWN;
		_fCombosComplete = UNKNOWN;
		_fSentCellsAllCorrect = UNKNOWN;
		_fSentCellsNoneMissing = UNKNOWN;
		_fRefsNoExtra = UNKNOWN;
		_fRefsNoneMissing = UNKNOWN;

		_fIsEvalTaut = UNKNOWN;
		_fIsEvalTTPossible = UNKNOWN;
		_fIsEvalLastTautCon = UNKNOWN;
		_fIsEvalFirstTautCon = UNKNOWN;
		_fAreEvalTautEquiv = UNKNOWN;
		return prevCheck;
	}

	public void setAssessmentType(boolean newJustOne, boolean evalStrict)
	{
		// Cached results depend on the mode, so changing it clears them.
		_fAssessJustOneRow = newJustOne;
		_fStrictEvaluation = evalStrict;
		clearAssessment();
	}

	public boolean isStrictEvaluation()
	{
		return _fStrictEvaluation;
	}

	public static int evaluationResult(Vector evalVector)
	{
		// A null vector gives 1, an empty one gives 3 (passed), and a non-empty one gives 2.
		// areSidesOkay treats 3 as okay and 0 as not evaluated.
		return (null == evalVector) ? 1 : (0
				== evalVector.size()) ? 3 : 2;

	}

	/**
	 * Built during field initialization with this as its evaluator, so the Evaluation exists
	 * before any constructor body runs.
	 */
	protected Evaluation _fEvaluation = new Evaluation(this);

	public Evaluation evaluation()
	{
		return _fEvaluation;
	}

	public int evaluationPasses()
	{
		return EVAL_PASSES;
	}

	/**
	 * A single shared empty vector used as an "ok" result for lenient passes. Callers must not add
	 * elements to it.
	 */
	public static final Vector EVALUATE_AS_OK = new Vector(0);

	/**
	 * The pass numbers run from 0 to 7 in checking order. EVAL_PASSES is therefore 8, the value
	 * evaluationPasses reports.
	 */
	public static final int EVAL_REFS_EXTRA = 0;
	public static final int EVAL_REFS_MISSING = 1;
	public static final int EVAL_REF_COMBO_ROWS = 2;
	public static final int EVAL_REF_COMBO_INCOMPLETE = 3;
	public static final int EVAL_REF_COMBO_REPEAT = 4;
	public static final int EVAL_REF_COMBO_MISSING = 5;
	public static final int EVAL_SENTENCE_INCOMPLETE = 6;
	public static final int EVAL_SENTENCE_INCORRECT = 7;
	public static final int EVAL_PASSES = EVAL_SENTENCE_INCORRECT + 1;

	private boolean _fFillingReferenceValues;

	/**
	 * A truth column reused as per-row flag storage, where 'T' marks a row with incorrect sentence
	 * cells and '\0' clears it.
	 */
	protected TruthColumnData _fRowIncorrect = new TruthColumnData(null, 0);

	/**
	 * Each call makes a fresh _RowEvalData, so column arrays and row counts are not shared between
	 * passes. In single-row mode the clamped current row limits the row checks.
	 */
	public Evaluation evaluate(Evaluation result, Evaluator eval, int passNum)
	{
		Vector evalVector = null;

		boolean canContinue = true;
		_RowEvalData rowEval = new _RowEvalData();

		int specificRow = (_fAssessJustOneRow) ? getCurrentRow() : -1;

		Vector nodeVector;

		switch (passNum)
		{
		case EVAL_REFS_EXTRA:

			// Extra references are the reference nodes minus those generated from the sentences.
			// In lenient mode the pass still records _fRefsNoExtra but reports success.
			nodeVector = _fRefData.getReferenceNodes(null);
			evalVector = NestedNode.vectorSubtract(
					nodeVector,
					generateReferenceColumns(null, null, -1).getReferenceNodes(null));

			_fRefsNoExtra = setEvalBoolean(_fRefsNoExtra, evalVector);

			if (!_fStrictEvaluation) evalVector = EVALUATE_AS_OK;

			return Evaluation.reset(result, this, passNum, evaluationResult(evalVector),
					evalVector, canContinue);

		case EVAL_REFS_MISSING:

			// When the sentences yield no atoms, the result is a one-element vector holding null,
			// evaluated as 2, and canContinue false stops further passes.
			nodeVector = generateReferenceColumns(null, null, specificRow)
					.getReferenceNodes(null);

			if (0 >= nodeVector.size())
			{
				evalVector = new Vector(1);
				evalVector.addElement(null);
				canContinue = false;
			}
			else
			{
				// Missing references are the needed nodes minus those already on the reference
				// panel.
				evalVector = NestedNode.vectorSubtract(nodeVector, _fRefData
						.getReferenceNodes(null));

				_fRefsNoneMissing = setEvalBoolean(_fRefsNoneMissing, evalVector);
			}

			return Evaluation.reset(result, this, passNum, evaluationResult(evalVector),
					evalVector, canContinue);

		case EVAL_REF_COMBO_ROWS:
		case EVAL_REF_COMBO_INCOMPLETE:
		case EVAL_REF_COMBO_REPEAT:
		case EVAL_REF_COMBO_MISSING:

			specificRow = (0 <= specificRow) ? specificRow : -1;

			// In single-row mode the call gets that row and a count of 1; otherwise it gets -1 and
			// -1, meaning all rows.
			evalVector = checkRefRows(passNum, evalVector,
					(0 <= specificRow) ? specificRow : -1,
					(0 <= specificRow) ? 1 : -1, rowEval);

			return Evaluation.reset(result, this, passNum, evaluationResult(evalVector),
					evalVector, canContinue);

		case EVAL_SENTENCE_INCOMPLETE:
		case EVAL_SENTENCE_INCORRECT:

			specificRow = (0 <= specificRow) ? specificRow : -1;

			// Uses the same row convention as the reference passes.
			evalVector = checkSentRows(passNum, evalVector,
					(0 <= specificRow) ? specificRow : -1,
					(0 <= specificRow) ? 1 : -1, rowEval);

			return Evaluation.reset(result, this, passNum, evaluationResult(evalVector),
					evalVector, canContinue);

		default:

			// An unrecognised pass leaves the vector null, which reports result 1.
			return Evaluation.reset(result, this, passNum, evaluationResult(evalVector),
					evalVector, canContinue);
		}
	}

	/** Some assessment can only be determined if the sides of the
	 *  requirements table are okay.  This helps determine when to
	 *  check the assignment details or just indicate that the
	 *  requirements aren't okay and so they can't be checked yet.
	 */
	public Boolean areSidesOkay()
	{
		// TRUE only when both panels assessed 3. UNKNOWN when both are 0, where a missing
		// evaluation counts as 0. Any other mix, such as 3 and 2, gives FALSE.
		Evaluation refEval = _fRefData.evaluation();
		Evaluation sentEval = _fSentData.evaluation();

		int refAssess = (null == refEval) ? 0 : refEval.getAssessment();
		int sentAssess = (null == sentEval) ? 0 : sentEval.getAssessment();

		if (3 == refAssess
				&& 3 == sentAssess) { return TRUE; }
		if (0 == refAssess
				&& 0 == sentAssess) { return UNKNOWN; }
		return FALSE;
	}

	public void setTableCorrect(boolean correct)
	{
		_fTableCorrect = correct;
	}

	public Boolean isTableCorrect()
	{
		// Autoboxes the primitive, so the result is never UNKNOWN.
		return _fTableCorrect;
	}

	public Boolean isReferenceSideComplete()
	{
		// All five conditions must be TRUE. Any single UNKNOWN makes the whole result UNKNOWN
		// rather than FALSE.
		return BooleanAnd(areSidesOkay(),
				BooleanAnd(_fRefsNoneMissing,
				BooleanAnd(_fCombosNoneMissing, BooleanAnd(_fCombosComplete, _fRefsNoExtra))));
	}

	public void setTableComplete(boolean complete)
	{
		_fTableComplete = complete;
	}

	public Boolean isTableComplete()
	{
		return _fTableComplete;
	}

	// evaluation summary functions
	public static Boolean assessSetting(Boolean user, Boolean actual)
	{
		// UNKNOWN when either side is unknown; otherwise TRUE if the user's answer matches the
		// computed one.
		return ((UNKNOWN == user) || (UNKNOWN == actual)) ? UNKNOWN : (user.equals(
				actual) ? TRUE : FALSE);
	}

	public Boolean appendAssessmentSummary(StringBuffer sb, Boolean assessUser,
			Boolean assessEval, String summary)
	{
		// A "; " separator is added only when the buffer is non-empty and does not end with a
		// space. A false answer is written with the "Not " prefix.
		int sbLth = sb.length();

		if (UNKNOWN != assessUser)
		{
			if (0 < sbLth && ' ' != sb.charAt(sbLth - 1)) sb.append("; ");
			sb.append(assessUser.booleanValue() ? summary : "Not " + summary);

			return assessSetting(assessUser, assessEval);
		}

		// user didn't answer so doesn't matter
		return TRUE;
	}

	public Boolean assessmentSummary(StringBuffer sb)
	{
		// One well-formed sentence is judged on tautology and TT-possibility, several on
		// equivalence and consequence, and none gives UNKNOWN. Computed values come from the
		// getters with user false, which return UNKNOWN unless areSidesOkay is TRUE.
		int countSents = okSentences().size();
		if (1 == countSents)
		{
			Boolean singleTaut = appendAssessmentSummary(sb, isTautology(true),
					isTautology(false), "Tautology");
			Boolean singlePossible = appendAssessmentSummary(sb, isTTPossible(true),
					isTTPossible(false), "TT-Possible");

			// return true as long as these are consistent
			return BooleanAnd(singleTaut, singlePossible);
		}

		else if (1 < countSents)
		{
			Boolean multiTautEquiv = appendAssessmentSummary(sb, areTautEquivalent(true),
					areTautEquivalent(false), "Tautologically Equivalent");

			// The label prefix for the consequence answers is the character FOLText.convertToFOL
			// returns for '$'.
			String implies = new String(String.valueOf(FOLText.convertToFOL('$')));

			Boolean multiLastTaut = appendAssessmentSummary(sb, isLastSentenceTautCon(
					true), isLastSentenceTautCon(false), implies + " Last");
			Boolean multiFirstTaut = appendAssessmentSummary(sb, isFirstSentenceTautCon(
					true), isFirstSentenceTautCon(false), implies + " First");

			return BooleanAnd(multiTautEquiv, BooleanAnd(multiLastTaut, multiFirstTaut));
		}

		// there are not enough sentences to assess
		return UNKNOWN;
	}

	public boolean isFillingReferenceValues()
	{
		return _fFillingReferenceValues;
	}

	public TruthColumnData[] getReferenceTruthColumns()
	{

		// Returns each reference expression's root column at the same index as the expression.
		Vector refExpVector = _fRefData.expressionVector();
		int n = refExpVector.size();
		TruthColumnData[] tcArray = new TruthColumnData[n];
		BooleExpressionData expData;

		n--;
		for (; 0 <= n; n--)
		{
			expData = (BooleExpressionData) refExpVector.elementAt(n);
			tcArray[n] = expData.getRootTruthColumn();
		}

		return tcArray;
	}

	/**
	 * Fill in all possible reference combinations for
	 * the current reference columns.
	 *
	 */
	public void fillReferenceColumns()
	{
		// Writes every combination into the reference columns. With 2 columns, totalRows is 4 and
		// the rows read TT, TF, FT, FF: the last column alternates fastest and T comes before F.
		// Each column's length is set on the first pass, and zero columns write no rows.
		TruthColumnData[] tcArray = (TruthColumnData[]) _fRefData.getTruthColumnData()
				.toArray(new TruthColumnData[0]);

		int combo;
		_fFillingReferenceValues = true;

		final int totalRows = (0 < tcArray.length) ? (1 << tcArray.length) : 0;

		for (int count = 0; count < totalRows; count++)
		{
			combo = count;
			for (int n = tcArray.length - 1; 0 <= n; n--)
			{
				tcArray[n].setCharAt(count, (0 == (combo & 1)) ? 'T' : 'F');
				combo >>= 1;
				if (0 == count) tcArray[n].setLength(totalRows);
			}// for each truth column going backwards
		}// for each combo of truth values

		// The row count changed, so the cache is invalidated.
		_fCachedRowCount = -1;
		_fFillingReferenceValues = false;

		if (_fFillingReferenceValues)
		{
			BooleExpressionData[] expArray = sentenceData().expressionArray();

			for (int e = 0; e < expArray.length; e++)
			{
				Vector tcVector = expArray[e].getOrderedDependentVector();
				tcArray = (TruthColumnData[]) tcVector.toArray(new TruthColumnData[0]);
				for (int n = 0; n < totalRows; n++)
				{
					BooleExpressionData.evaluate(tcArray, n, false);
				}
			}// for each expression
			_fFillingReferenceValues = false;
		}
	}// fillReferenceColumns()

	/**
	 *  Generates what can be considered requested reference columns
	 *  based on the sentences in the assignment.
	 *  
	 */
	protected ExpressionPanelData generateReferenceColumns(ExpressionPanelData expPanel,
			Vector excludedNodes, int specificRow)
	{
		// Collects the sentence panel's reference nodes, skipping excludedNodes and limited to
		// specificRow when it is not -1. Each node's text becomes a reference expression; a null
		// panel is replaced by a new reference panel.
		NestedNode[] nodeArray = (NestedNode[]) _fSentData.getReferenceNodes(
				excludedNodes, specificRow).toArray(new NestedNode[0]);

		if (null == expPanel) expPanel = new ExpressionPanelData(this, true);

		for (int n = 0; n < nodeArray.length; n++)
		{
			expPanel.addExpression(-1, nodeArray[n].getText(), true);
		}

		return expPanel;
	}

	public ExpressionPanelData generateReferenceColumns(BooleTable refTable)
	{
		// Adds each sentence atom whose Unicode text is not yet in refTable, so the result holds
		// only the references still to be added.
		List<OPFormula> f = sentenceData().getAtoms();
		ExpressionPanelData expPanel = new ExpressionPanelData(this, true);

		for (int n = 0; n < f.size(); n++)
		{
			if (!refTable.containsExpression(f.get(n).toUnicode())) {
				expPanel.addExpression(-1, f.get(n).toUnicode(), true);
			}
		}

		return expPanel;
	}

	public Vector okSentences()
	{
		// Differs from okReferences only in the flags passed to getExpVector and in which panel is
		// read.
		return sentenceData().getExpVector(false, false);
	}

	public void resetTableChecked()
	{
		_fIsTableChecked = false;
	}

	public Vector okReferences()
	{
		return referenceData().getExpVector(false, true);
	}

	public static Evaluation giveFeedback(Evaluation result)
	{
		return Evaluation.giveFeedback(result, null, -1);
	}

	public boolean evaluate(boolean justOneRow, boolean evalStrict)
	{
		boolean evalAll = false;
		// Resets the mode and clears cached results first. The sentence panel, then the reference
		// panel, then this object's passes are evaluated, each only while the previous result
		// allows continuing.
		setAssessmentType(justOneRow, evalStrict);

		Evaluation result = giveFeedback(_fSentData.evaluation());

		if (result.canContinue()) result = giveFeedback(_fRefData.evaluation());

		if (result.canContinue())
		{
			result = giveFeedback(evaluation());
			evalAll = true;
		}

		// Marked as checked even when an earlier stage stopped. The return value tells whether all
		// three stages ran.
		_fIsTableChecked = true;

		return evalAll;
	}

	public boolean isIncorrectAtRow(int row)
	{
		return _fRowIncorrect.isTrueAt(row);
	}

	public boolean hasIncorrect()
	{
		// Some row is flagged when lastRowWithValue finds a 'T'.
		return (0 <= _fRowIncorrect.lastRowWithValue('T'));
	}

	private void resetIncorrectAtRow(int row)
	{
		_fRowIncorrect.setCharAt(row, '\0');
	}

	private Boolean isCompleteEnough(TruthColumnData[] rootTCD)
	{
		// Starts from the table-complete flag. If that is not TRUE, roots exist and the reference
		// side is complete, every root column must have no missing values among 2^atoms rows; 2
		// atoms means 4 rows to check.
		Boolean isEnough = isTableComplete();

		if (!TRUE.equals(isEnough) && null != rootTCD && 0 < rootTCD.length)
		{
			if (TRUE.equals(isReferenceSideComplete()))
			{
				int expected = (1 << _fSentData.getReferenceNodes(null).size());

				isEnough = TRUE;
				for (int r = 0; r < rootTCD.length; r++)
				{
					if (0 < rootTCD[r].countMissing(expected, true))
					{
						isEnough = FALSE;
						break;
					}
				}
			}// if it's really complete anyway
		}

		return isEnough;
	}

	public void checkAssessment()
	{

		// Builds both sides' table models from this object. assess runs only when the tables are
		// both complete and correct.
		TruthTableModel[] sentenceSide = BooleTableModelUtilities
				.createTruthTableModels(this);
		SentenceTableModel[] referenceSide = BooleTableModelUtilities
				.createSentenceTableModels(this);
		_fTableComplete = BooleTableModelUtilities.checkTablesComplete(referenceSide,
				sentenceSide);
		_fTableCorrect = BooleTableModelUtilities.checkTablesCorrect(null, referenceSide,
				sentenceSide);

		if (_fTableComplete && _fTableCorrect)
		{

			assess();
		}
		else
		{
			// Clears four computed answers and the user's first and last consequence answers.
			// _fAreEvalTautEquiv and the other user answers keep their values.
			_fIsEvalFirstTautCon = null;
			_fIsEvalLastTautCon = null;
			_fIsEvalTaut = null;
			_fIsEvalTTPossible = null;
			_fIsFirstSentenceTautCon = null;
			_fIsLastSentenceTautCon = null;
		}
	}

	public void assess()
	{
		// The row scan runs first, then entityAssessment overwrites the answers it computes
		// directly from the root columns, so its values are the ones kept.
		assess(true);
		entityAssessment();
	}

	protected void entityAssessment()
	{
		BooleExpressionData[] expArray = (BooleExpressionData[]) okSentences().toArray(
				new BooleExpressionData[0]);
		// With no well-formed sentences nothing is changed.
		if (0 == expArray.length) return;

		if (expArray.length != 1)
		{
			// Reached for several ok sentences.
			BooleExpressionData first             = expArray[0], 
			                    last              = expArray[expArray.length-1],
			                    notFirst[]  = new BooleExpressionData[expArray.length-1],
			                    notLast[]   = new BooleExpressionData[expArray.length-1];

			System.arraycopy(expArray, 1, notFirst, 0, expArray.length-1);
			System.arraycopy(expArray, 0, notLast, 0, expArray.length-1);

			// first is consequence iff it's a tautological consequence of all the others taken together
			_fIsEvalFirstTautCon  = first.isConsequence(notFirst);
			// last is consequence iff it's a tautological consequence of all the others taken together
			_fIsEvalLastTautCon   = last.isConsequence (notLast );

			// only set _fAreEvalTautEquiv to false if a differing value is found
			int n = expArray[0].getRootTruthColumn().length();
			// Null serves as the undecided marker. The scan compares every sentence's root
			// character row by row over the first column's length; "TF" against "TF" ends TRUE,
			// while "TF" against "TT" stops at row 1 with FALSE.
			_fAreEvalTautEquiv = null;
			scan: 
				for (int i = 0; i < n; i++) {
					char value = expArray[0].getRootTruthColumn().getCharAt(i);
					for (int j = 0; j < expArray.length; j++) 
						if (value != expArray[j].getRootTruthColumn().getCharAt(i)) {
							_fAreEvalTautEquiv = false;
							break scan;
						}
				}
			if (_fAreEvalTautEquiv == null)
				_fAreEvalTautEquiv = true;
		}
		else
		{
			// A single sentence is a tautology when its root column is all true, and TT-possible
			// when it contains a true row.
			TruthColumnData d = expArray[0].getRootTruthColumn();
			_fIsEvalTaut = d.isAllTrue();
			_fIsEvalTTPossible = d.containsTrue();
		}
	}

	protected void assess(boolean strict)
	{
		// The well-formed sentences are read before evaluate runs. evaluate then clears all cached
		// results and checks every row.
		BooleExpressionData[] expArray = (BooleExpressionData[]) okSentences().toArray(
				new BooleExpressionData[0]);

		evaluate(false, strict);
		Vector evalVector = null;
		_RowEvalData refRowEval = new _RowEvalData();
		_RowEvalData sentRowEval = new _RowEvalData();
		int r, t;

		TruthColumnData[] rootTCD = new TruthColumnData[expArray.length];

		for (t = 0; t < rootTCD.length; t++)
		{
			rootTCD[t] = expArray[t].getRootTruthColumn();
		}

		boolean tautUnknowable = false;

		// With one sentence, the starting values assume "tautology, not possible" if the table is
		// complete enough. The scan stops once the sentence is shown possible and not a tautology.
		if (1 == rootTCD.length)
		{

			int completedCorrectRows = 0;

			if (TRUE.equals(isCompleteEnough(rootTCD)))
			{
				_fIsEvalTaut = TRUE;
				_fIsEvalTTPossible = FALSE;
			}
			else
			{
				_fIsEvalTaut = UNKNOWN;
				_fIsEvalTTPossible = UNKNOWN;
			}

			final int rowCount = rootTCD[0].calculateRowCount();

			for (r = 0; r < rowCount
					&& !(TRUE.equals(_fIsEvalTTPossible) && FALSE.equals(_fIsEvalTaut)); r++)
			{

				if (rootTCD[0].hasTruthEvalAt(r) && rootTCD[0].hasTruthValueAt(r))
				{
					// The reference result is read before checkSentRows reuses and clears the same
					// vector, which the && order guarantees. A row counts only when both checks
					// report nothing; otherwise the outcome cannot be known.
					evalVector = checkRefRows(EVAL_REF_COMBO_INCOMPLETE, evalVector, r, 1,
							refRowEval);

					if (0 >= evalVector.size()
							&& 0 >= checkSentRows(EVAL_SENTENCE_INCORRECT, evalVector, r,
									1, sentRowEval).size())
					{
						if (rootTCD[0].isEvalTrueAt(r))
						{
							_fIsEvalTTPossible = TRUE;
						}
						else
						{
							_fIsEvalTaut = FALSE;
						}

						completedCorrectRows++;
					}
					else
					{
						tautUnknowable = true;
					}
				} // if root has value
			}
			if (tautUnknowable && TRUE.equals(_fIsEvalTaut))
			{
			}
			_fIsEvalTaut = UNKNOWN;

			// FALSE for TT-possible stands only if every row was checked correctly. With 4 rows
			// and 3 checked, it becomes UNKNOWN.
			if (FALSE.equals(_fIsEvalTTPossible) && completedCorrectRows < rowCount)
			{
				_fIsEvalTTPossible = UNKNOWN;
			}
		} // if one root
		else if (1 < rootTCD.length)
		{

			// Rows where the last or first sentence had a checked value. A TRUE consequence needs
			// every row counted.
			int tautFirstConCompletedCorrect = 0;
			int tautLastConCompletedCorrect = 0;

			final int rowCount = calculateRowCount();

			if (TRUE.equals(isCompleteEnough(rootTCD)))
			{
				_fAreEvalTautEquiv = TRUE;
				_fIsEvalLastTautCon = TRUE;
				_fIsEvalFirstTautCon = TRUE;
			}
			else
			{
				_fAreEvalTautEquiv = UNKNOWN;
				_fIsEvalLastTautCon = UNKNOWN;
				_fIsEvalFirstTautCon = UNKNOWN;
			}

			// The scan stops early once all three computed answers are FALSE.
			for (r = 0; r < rowCount
					&& !(FALSE.equals(_fAreEvalTautEquiv)
							&& FALSE.equals(_fIsEvalFirstTautCon) && FALSE
							.equals(_fIsEvalLastTautCon)); r++)
			{
				boolean allTrue = true;
				boolean allSame = true;

				// The first sentence's evaluated character seeds the comparison. The inner loop
				// covers only the middle sentences, so with two sentences allTrue and allSame stay
				// true.
				Character rowEvalChar = (rootTCD[0].hasTruthEvalAt(r)) ? new Character(
						rootTCD[0].getEvalCharAt(r)) : null;
				for (t = 1; t < rootTCD.length - 1 && (
						allTrue || (allSame && !FALSE.equals(_fIsEvalTaut))); t++)
				{
					if (rootTCD[t].hasTruthEvalAt(r) && rootTCD[t].hasTruthValueAt(r))
					{
						if (null == rowEvalChar)
						{
							rowEvalChar = new Character(rootTCD[t].getEvalCharAt(r));
						}
						else if (rowEvalChar.charValue() != rootTCD[t].getEvalCharAt(r))
						{
							allSame = false;
						}

						if (!rootTCD[t].isEvalTrueAt(r)) allTrue = false;
					}
				}

				evalVector = checkRefRows(EVAL_REF_COMBO_INCOMPLETE, evalVector, r, 1,
						refRowEval);

				if (0 >= evalVector.size()
						&& 0 >= checkSentRows(EVAL_SENTENCE_INCORRECT, evalVector, r, 1,
								sentRowEval).size())
				{

					// t now indexes the last sentence.
					t = rootTCD.length - 1;

					if (rootTCD[t].hasTruthEvalAt(r) && rootTCD[t].hasTruthValueAt(r))
					{
						tautLastConCompletedCorrect++;

						if (allSame)
						{
							allSame = (null != rowEvalChar && rowEvalChar.charValue() == rootTCD[t]
									.getEvalCharAt(r));
						}

						// A row where the first and middle sentences are true but the last is
						// false disproves the last sentence as a consequence. For example, T, T, F
						// gives FALSE.
						if (rootTCD[0].hasTruthEvalAt(r) && rootTCD[0].isEvalTrueAt(r))
						{
							if (allTrue && !rootTCD[t].isEvalTrueAt(r))
							{
								_fIsEvalLastTautCon = FALSE;
							}
						}
					} // if last one has meaningful evaluation result

					if (rootTCD[0].hasTruthEvalAt(r) && rootTCD[0].hasTruthValueAt(r))
					{
						tautFirstConCompletedCorrect++;

						if (rootTCD[t].hasTruthEvalAt(r)
								&& rootTCD[t].isEvalTrueAt(r))
						{
							// Symmetrically, a true last and true middle with a false first
							// disproves the first.
							if (allTrue && !rootTCD[0].isEvalTrueAt(r))
							{
								_fIsEvalFirstTautCon = FALSE;
							}
						}
					} // if first one has meaningful evaluation result
					if (!allSame)
					{
						// Any differing value on a checked row rules out equivalence.
						_fAreEvalTautEquiv = FALSE;
					}
				}
				else
				{
					tautUnknowable = true;
				}

			} // for each row

			if (tautUnknowable)
			{
				// Unchecked rows could hide a difference, so an equivalence still TRUE becomes
				// UNKNOWN.
				if (TRUE.equals(_fAreEvalTautEquiv))
				{
					_fAreEvalTautEquiv = UNKNOWN;
				}
			}
			if (TRUE.equals(_fIsEvalFirstTautCon))
			{
				// With 8 rows and only 7 counted, a TRUE first consequence becomes UNKNOWN.
				if (tautFirstConCompletedCorrect < rowCount)
				{
					_fIsEvalFirstTautCon = UNKNOWN;
				}
			}

			if (TRUE.equals(_fIsEvalLastTautCon))
			{
				if (tautLastConCompletedCorrect < rowCount)
				{
					_fIsEvalLastTautCon = UNKNOWN;
				}
			}
		} // if several roots
	}

	public Boolean isTautology(boolean user)
	{
		// With user true this returns the stored answer. Otherwise it returns the computed value,
		// but only when both sides are okay. The getters below follow the same pattern.
		return ((user) ? _fIsTaut : (TRUE.equals(areSidesOkay())) ? _fIsEvalTaut
				: UNKNOWN);
	}

	public boolean setTautology(Boolean newTaut)
	{
		// Returns whether the value changed. Null is accepted, and setting null over null reports
		// no change. The setters below share this rule.
		final boolean isNew = !BooleanEquals(_fIsTaut, newTaut);

		if (isNew)
		{
			_fIsTaut = newTaut;
		}

		return isNew;
	}

	public Boolean areTautEquivalent(boolean user)
	{
		return ((user) ? _fAreTautEquiv : (TRUE.equals(areSidesOkay())) ? _fAreEvalTautEquiv
				: UNKNOWN);
	}

	public boolean setTautEquivalent(Boolean newTaut)
	{
		final boolean isNew = !BooleanEquals(_fAreTautEquiv, newTaut);

		if (isNew)
		{
			_fAreTautEquiv = newTaut;
		}

		return isNew;
	}

	public Boolean isTTPossible(boolean user)
	{
		return ((user) ? _fIsTTPossible : (TRUE.equals(areSidesOkay())) ? _fIsEvalTTPossible
				: UNKNOWN);
	}

	public boolean setTTPossible(Boolean newPoss)
	{
		final boolean isNew = !BooleanEquals(_fIsTTPossible, newPoss);

		if (isNew)
		{
			_fIsTTPossible = newPoss;
		}

		return isNew;
	}

	public Boolean isLastSentenceTautCon(boolean user)
	{
		return ((user) ? _fIsLastSentenceTautCon : (TRUE.equals(areSidesOkay()))
				? _fIsEvalLastTautCon : UNKNOWN);
	}

	public boolean setLastSentenceTautCon(Boolean newTaut)
	{
		final boolean isNew = !BooleanEquals(_fIsLastSentenceTautCon, newTaut);

		if (isNew)
		{
			_fIsLastSentenceTautCon = newTaut;
		}

		return isNew;
	}

	public Boolean isFirstSentenceTautCon(boolean user)
	{
		return ((user) ? _fIsFirstSentenceTautCon : (TRUE.equals(areSidesOkay()))
				? _fIsEvalFirstTautCon : UNKNOWN);
	}

	public boolean setFirstSentenceTautCon(Boolean newTaut)
	{
		final boolean isNew = !BooleanEquals(_fIsFirstSentenceTautCon, newTaut);

		if (isNew)
		{
			_fIsFirstSentenceTautCon = newTaut;
		}

		return isNew;
	}

	/**
	 * Refreshes every helper from the current fields before they are returned.
	 * op_describeClassInfo and op_encode both go through here, so the coded values match the
	 * current state.
	 */
	public OPCodingHelper[] getOPCodingFields()
	{
		// set all fields needing to be coded
		OPCODING_TITLE.set(_fTitle);

		OPCODING_REF.set(_fRefData);
		OPCODING_SENT.set(_fSentData);

		OPCODING_IS_TAUT.set(_fIsTaut);
		OPCODING_IS_POSS.set(_fIsTTPossible);
		OPCODING_ARE_EQUIV.set(_fAreTautEquiv);
		OPCODING_LAST_TAUT.set(_fIsLastSentenceTautCon);
		OPCODING_FIRST_TAUT.set(_fIsFirstSentenceTautCon);

		OPCODING_BE_COMP.set(_fNeedToBeComplete);

		return OPCODING_FIELDS;
	}

	public void op_describeClassInfo(OPClassInfo pInfo)
	{
		OPCodingHelper.op_describeClassInfo(pInfo, getClass(), OPCODING_VERSION_ID,
				getOPCodingFields());
	}

	public void op_encode(OPEncoder pEncoder) throws OPCodingException
	{
		OPCodingHelper.op_encode(pEncoder, getOPCodingFields());
	}

	public void op_decode(OPDecoder pDecoder) throws OPCodingException
	{
		// Fields are read back by the same keys. Computed results, table flags and row flags are
		// not coded and start empty after decoding.
		_fTitle = pDecoder.decodeString(OPCODING_TITLE.getKey());

		_fRefData = (ExpressionPanelData) pDecoder.decodeObject(OPCODING_REF.getKey());
		_fSentData = (ExpressionPanelData) pDecoder.decodeObject(OPCODING_SENT.getKey());

		_fIsTaut = OPCodingHelper.decodeBooleanObject(pDecoder, OPCODING_IS_TAUT
				.getKey());
		_fIsTTPossible = OPCodingHelper.decodeBooleanObject(pDecoder, OPCODING_IS_POSS
				.getKey());
		_fAreTautEquiv = OPCodingHelper.decodeBooleanObject(pDecoder, OPCODING_ARE_EQUIV
				.getKey());
		_fIsLastSentenceTautCon = OPCodingHelper.decodeBooleanObject(pDecoder,
				OPCODING_LAST_TAUT.getKey());
		_fIsFirstSentenceTautCon = OPCodingHelper.decodeBooleanObject(pDecoder,
				OPCODING_FIRST_TAUT.getKey());

		_fNeedToBeComplete = OPCodingHelper.decodeBooleanObject(pDecoder, OPCODING_BE_COMP
				.getKey());
	}

	public void op_finishDecoding() throws OPCodingException
	{
		// The decoded panels are linked back to this owner only here, so decoding must finish
		// before they are used.
		_fRefData.linkUp(this);
		_fSentData.linkUp(this);
	}

}
