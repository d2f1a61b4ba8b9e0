package dravezo.boole.entities;

import java.awt.Component;
import java.util.Vector;

import dravezo.boole.BooleConstants;
import dravezo.boole.NestedNode;
import dravezo.zen.archive.OPArchiver;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPCodingHelper;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.archive.OPUnarchiver;
import dravezo.zen.exception.OPCodingException;

public class TruthColumnData implements OPCodable, BooleConstants {

    public static boolean enableNewFormat = true;
    protected static final int OPCODING_VERSION_ID = 0;

    private StringBuffer _fValueList = new StringBuffer();
    private StringBuffer _fEvalList = new StringBuffer();
    protected BooleExpressionData _fExpressionData;
    private int _fCharIndex;
    private boolean _fByBoole;

    protected final OPCodingHelper OPCODING_VALUE_LIST = new OPCodingHelper("_fValueList", _fValueList);
    protected final OPCodingHelper OPCODING_EXP_DATA = new OPCodingHelper("_fExpressionData", _fExpressionData);
    protected final OPCodingHelper OPCODING_CHAR_INDEX = new OPCodingHelper("_fCharIndex", _fCharIndex);
    protected final OPCodingHelper OPCODING_BY_BOOLE = new OPCodingHelper("_fByBoole", _fByBoole);

    protected final OPCodingHelper[] OPCODING_FIELDS = {OPCODING_VALUE_LIST, OPCODING_CHAR_INDEX, OPCODING_BY_BOOLE};

    private Component _fTTCol;

    private boolean _fTemporaryAddition;
    private NestedNode _fNestedNode;
    private Vector _fDependentNodes = new Vector(2, 2);
    private Vector _fDependentTCs = new Vector(2, 2);

    /** Don't remove -- required by OPCodable! */
    public TruthColumnData() {
    }

    public TruthColumnData(BooleExpressionData expData, int charIndex) {
        _fExpressionData = expData;
        setCharIndex(charIndex);
    }

    public boolean isAllTrue() {
        for (int i = 0; i < _fValueList.length(); i++) {
            if (_fValueList.charAt(i) == 'F') return false;
        }
        return true;
    }

    public boolean containsTrue() {
        for (int i = 0; i < _fValueList.length(); i++) {
            if (_fValueList.charAt(i) == 'T') return true;
        }
        return false;
    }

    public static TruthColumnData[] convertToTruthColumnDataArray(Vector tcVector) {
        TruthColumnData[] tcArray = new TruthColumnData[OPCodingHelper.size(tcVector)];
        if (null != tcVector) tcVector.copyInto(tcArray);
        return tcArray;
    }

    public static Vector missingValues(TruthColumnData[] tcArray, int row) {
        Vector tcVector = new Vector(1);
        for (int t = 0; t < tcArray.length; t++) {
            // User didn't fill in a value that is needed
            if (!tcArray[t].hasTruthValueAt(row)) {
                tcVector.addElement(tcArray[t]);
            }
        }
        return tcVector;
    }

    public static Vector incorrectValues(TruthColumnData[] tcArray, int row,
                                         boolean strict) {
        Vector tcVector = new Vector(1);
        for (int t = 0; t < tcArray.length; t++) {
            // User filled in a value that the truth table doesn't support
            if (strict && (
                  (tcArray[t].getCharAt(row) != tcArray[t].getEvalCharAt(row)) ||
                    (tcArray[t].hasTruthValueAt(row) != tcArray[t].hasTruthEvalAt(row)))) {
                tcVector.addElement(tcArray[t]);
            }
            tcArray[t].hasTruthValueAt(row);
            tcArray[t].getCharAt(row);
            tcArray[t].getEvalCharAt(row);
            if (!strict &&
              tcArray[t].hasTruthValueAt(row) &&
              (tcArray[t].getCharAt(row) != tcArray[t].getEvalCharAt(row)))
                tcVector.addElement(tcArray[t]);
        }
        return tcVector;
    }

    // The return value is a convenience.
    public static TruthColumnData swap(TruthColumnData first, TruthColumnData second) {
        StringBuffer sb = first._fValueList;
        first._fValueList = second._fValueList;
        second._fValueList = sb;
        sb = first._fEvalList;
        first._fEvalList = second._fEvalList;
        second._fEvalList = sb;
        return second;
    }

    public void setTemporaryAddition(boolean tempAdd) {
        _fTemporaryAddition = tempAdd;
    }

    public boolean isTemporaryAddition() {
        return _fTemporaryAddition;
    }

    /*
      Drops trailing rows without a truth value, but never below trimTo rows.
    */
    public int trimRows(int trimTo) {
        int lth = _fValueList.length();
        for (int i = lth - 1; (trimTo <= i && !hasTruthValueAt(i)); i--) {
            lth--;
        }
        _fValueList.setLength(lth);
        if (_fTemporaryAddition) lth++;
        return lth;
    }

    public void append(char value) {
        if (value == ' ') return;
        if (!isTruthValue(value) && value != '\u0000')
            throw new IllegalArgumentException("'" + value + "' is not a truth value.");
        _fValueList.append(value);
    }

    public boolean isEmptyAt(int row) {
        if (0 > row || _fValueList.length() <= row) return true;
        return '\u0000' == _fValueList.charAt(row);
    }

    public boolean isTrueAt(int row) {
        return (!isEmptyAt(row)) && isTrue(_fValueList.charAt(row));
    }

    public char getCharAt(int row) {
        return isEmptyAt(row) ? ' ' : _fValueList.charAt(row);
    }

    public boolean hasTruthValueAt(int row) {
        return isTruthValue(getCharAt(row));
    }

    /*
      If performing a boolean action, it may not be necessary to visit all rows
      we can use the <em>shortcut</em> option.
    */
    public int countMissing(int expected, boolean shortcut) {
        int missingCount = 0;
        expected--;
        while (0 <= expected) {
            if (!hasTruthValueAt(expected)) {
                missingCount++;
                if (shortcut) return missingCount;
            }
            expected--;
        }
        return missingCount;
    }

    public String stringValueAt(int row) {
        return String.valueOf(getCharAt(row));
    }

	public void setChars(char[] chars) {
		_fValueList = new StringBuffer();
		_fValueList.append(chars);
	}

    public void setCharAt(int index, char ch) {
        if (index >= _fValueList.length()) {
            _fValueList.setLength(index + 1);
        }
        _fValueList.setCharAt(index, ch);
    }

	public int length() {
		return _fValueList.length();
	}

    public void setLength(int length) {
        _fValueList.setLength(length);
    }

	public int stripTrailingEmptyRows() {
        // get number of trailing spaces
	    int spaces = 0;
        for (int i = _fValueList.length() - 1; i >= 0; i--) {
            char c = _fValueList.charAt(i);
            if (_fValueList.charAt(i) != ' '
			        && c != '\u0000')
	            break;
	        spaces++;
	    }

        // trim trailing spaces and write
	    String s = _fValueList.substring(0, _fValueList.length() - spaces);
	    _fValueList = new StringBuffer(s);
	    return spaces;
	}

    // *****************************
    //  Eval related
    // *****************************

    public boolean isEvalEmptyAt(int row) {
        if ((0 > row) || (_fEvalList.length() <= row)) return true;
        return '\u0000' == _fEvalList.charAt(row);
    }

	public boolean hasTruthEvalAt(int row) {
		return isTruthValue(getEvalCharAt(row));
	}

    public boolean isEvalTrueAt(int row) {
        return (!isEvalEmptyAt(row)) && (isTrue(_fEvalList.charAt(row)));
    }

    public char getEvalCharAt(int row) {
        return isEvalEmptyAt(row) ? ' ' : _fEvalList.charAt(row);
    }

    public void setEvalCharAt(int index, char ch) {
        if (index >= _fEvalList.length()) {
            _fEvalList.setLength(index + 1);
        }
        _fEvalList.setCharAt(index, ch);
        if (null != _fExpressionData
            && _fExpressionData.getExpPanelData().assessmentData().isFillingReferenceValues()) {
            setCharAt(index, ch);
            _fByBoole = true;
        }
    }

    public boolean byBoole() {
        return _fByBoole;
    }

    public BooleExpressionData expressionData() {
        return _fExpressionData;
    }

    public void setCharIndex(int newCharIndex) {
        _fCharIndex = newCharIndex;
    }

    public int getCharIndex() {
        return _fCharIndex;
    }

    public static boolean hasTruthColumn(char unicodeChar) {
        switch (unicodeChar) {
            case '\u00ac':
            case '\u2192':
            case '\u2194':
            case '\u2227':
            case '\u2228':
            case '\u2260':
            case '\u22a5':
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the number of connectives that get a truth column in the expression starting at offset and of word length lth.
     */
    public static int countTruthColumns(char[] text, int offset, int lth) {
        int count = 0;
        while (0 < lth) {
            if (hasTruthColumn(text[offset])) {
                count++;
            }
            lth--;
            offset++;
        }
        return count;
    }

    /**
     * Wrapper for char[] version.
     */
    public static int countTruthColumns(String text, int offset, int lth) {
        return countTruthColumns(text.toCharArray(), offset, lth);
    }

    /**
     * Returns the number of truth columns that have one or more values.
     */
    public static int countNonEmpty(Vector tcVector) {
        int count = 0;
        int tcLth = (null == tcVector) ? 0 : tcVector.size();
        for (int offset = 0; offset < tcLth; offset++) {
            if (0 <= ((TruthColumnData)tcVector.elementAt(offset)).lastRowWithTruthValue()) {
                count++;
            }
        }
        return count;
    }

    public void setNestedNode(NestedNode node) {
        _fDependentNodes.removeAllElements();
        _fDependentTCs.removeAllElements();
        _fNestedNode = node;
        if (null != _fNestedNode) _fNestedNode.setTruthColumn(this);
    }

    public NestedNode getNestedNode() {
        return _fNestedNode;
    }

    public void addDependent(NestedNode node) {
        _fDependentNodes.addElement(node);
        TruthColumnData tc = node.getTruthColumn();
        if (null != tc && this != tc) _fDependentTCs.addElement(tc);
    }

    public Vector dependentNodes() {
        return _fDependentNodes;
    }

    public Vector dependentTCs() {
        return _fDependentTCs;
    }

    public boolean isReference() {
        return expressionData().isReference();
    }

    public int lastRowWithValue(int value) {
        return _fValueList.toString().lastIndexOf(value);
    }

    public int lastRowWithTruthValue() {
        String text = _fValueList.toString();
        int lastTrue = text.lastIndexOf('T');
        int lastFalse = text.lastIndexOf('F');
        return Math.max(lastTrue, lastFalse);
    }

    public int calculateRowCount() {
        int lth = Math.max(lastRowWithTruthValue(),
          _fValueList.toString().lastIndexOf(' '));
        lth++;
        if (_fTemporaryAddition) lth++;
        _fValueList.setLength(lth);
        return _fValueList.length();
    }

    // -------------------------------------
    // OPCoding interface
    // -------------------------------------


    public OPCodingHelper[] getOPCodingFields() {
        OPCODING_VALUE_LIST.set(_fValueList);
        OPCODING_EXP_DATA.set(_fExpressionData);
        OPCODING_CHAR_INDEX.set(_fCharIndex);
        OPCODING_BY_BOOLE.set(_fByBoole);

        return OPCODING_FIELDS;
    }

    public void op_describeClassInfo(OPClassInfo info) {
        OPCodingHelper.op_describeClassInfo(info, getClass(), OPCODING_VERSION_ID, getOPCodingFields());
        info.addField(null, (byte) 18, StringBuffer.class.getName());
    }

    public void op_encode(OPEncoder encoder) throws OPCodingException {
        if (!((OPArchiver) encoder).getNewBooleEncodingFlag()) {
            op_encode_old(encoder);
        } else {
            encoder.encodeString("v", _fValueList.toString());
            encoder.encodeInt(OPCODING_CHAR_INDEX.getKey(), _fCharIndex);
            encoder.encodeBoolean(OPCODING_BY_BOOLE.getKey(), _fByBoole);
        }
    }

    public void op_decode(OPDecoder decoder) throws OPCodingException {
        if (!((OPUnarchiver) decoder).getNewBooleEncodingFlag()) {
            op_decode_old(decoder);
        } else {
            _fValueList = new StringBuffer();
            _fValueList.append(decoder.decodeString("v"));
            _fCharIndex = decoder.decodeInt(OPCODING_CHAR_INDEX.getKey());
            _fByBoole = decoder.decodeBoolean(OPCODING_BY_BOOLE.getKey());
        }
    }

    public void op_encode_old(OPEncoder encoder) throws OPCodingException {
        OPCodingHelper.op_encode(encoder, getOPCodingFields());
    }

    public void op_decode_old(OPDecoder decoder) throws OPCodingException {
        _fValueList = OPCodingHelper.decodeStringBuffer(decoder, OPCODING_VALUE_LIST.getKey());
        _fCharIndex = decoder.decodeInt(OPCODING_CHAR_INDEX.getKey());
        _fByBoole = decoder.decodeBoolean(OPCODING_BY_BOOLE.getKey());
    }

    public void op_finishDecoding() throws OPCodingException {
    }

    public void linkUp(BooleExpressionData bed) {
        _fExpressionData = bed;
    }

    @Override
    public String toString() {
        return "TruthColumnData(" + _fExpressionData.getText() + "): ["
          + _fValueList.toString() + "]";
    }

    // ------------------------------------
    // Static methods
    // -------------------------------------

    public static boolean isTrue(char c) {
        return isTruthValue(c) && ('T' == c);
    }

    public static boolean isTruthValue(char c) {
        return ('T' == c) || ('F' == c);
    }
}
