package dravezo.ui.text;

import java.util.EventObject;

import dravezo.awt.FOLText;

/**
 * Text change event holding the current text and the insert range. reset reuses its buffers, so a
 * single instance can be reused.
 */
public class TextInputEvent extends EventObject
	{
	private char[] _fCurrentCharBuf;
	private int    _fCurrentLength;
	private int    _fReplaceOffset;
	private int    _fReplaceLength;
	private char[] _fInsertCharBuf;
	private int    _fInsertLength;
	private int    _fID;                     // Event type ID.
	private boolean _fIsAllowed;             // True if event is allowed to proceed; false o.w.
	private boolean _fIsChanged;


		/**
		 * ID used to distinguish TextInputEvent types.
		 *
		 */
    public static final int TEXT_FIRST = 9901;
    /**
     * IDs run in a row from TEXT_FIRST to TEXT_LAST; a new kind must move TEXT_LAST.
     */
    public static final int TEXT_INSERT = TEXT_FIRST;
	public static final int TEXT_REPLACE = TEXT_INSERT + 1;
	public static final int TEXT_DELETE = TEXT_REPLACE + 1;
	public static final int TEXT_LAST = TEXT_DELETE;

		/**
		 * Creates an empty instance with source as its source. 
		 *
		 * @param	source 				Text source in which this event occurred.
		 *
		 */
	public TextInputEvent(Object source)
		{
	  super(source);
		}

		/**
		 * Creates an instance with source as its source and sets the various fields.
		 *
		 * @param	source 				Text source in which this event occurred.
		 *
		 */
	public TextInputEvent(Object source, int id,
										char[] currCharBuf, int currOffset, int currLength,
										char[] insertCharBuf, int insertOffset, int insertLength,
										int replaceOffset, int replaceLength)
		{
	  this(source);
		reset(source, id,
			    currCharBuf, currOffset, currLength,
					insertCharBuf, insertOffset, insertLength,
					replaceOffset, replaceLength);
		}

		/**
		 * Initializes *this with source as its source and sets the various fields.
		 *
		 * @param	source 				Text source in which this event occurred.
		 *
		 */
	public TextInputEvent reset(Object source, int id,
										char[] currCharBuf, int currOffset, int currLength,
										char[] insertCharBuf, int insertOffset, int insertLength,
										int replaceOffset, int replaceLength)
		{
	  this.source = source;
    setID(id);

		// The copy gives the real length: 0 when the source is null or the length not positive.
		_fCurrentLength = currLength;
		_fCurrentCharBuf = FOLText.ensureCharBufCapacity(_fCurrentCharBuf, _fCurrentLength);
		_fCurrentLength = arraycopy(currCharBuf, currOffset, _fCurrentCharBuf, 0, _fCurrentLength);

		setInsertChars(insertCharBuf, insertOffset, insertLength);

		_fReplaceOffset = replaceOffset;
		_fReplaceLength = replaceLength;

		// Cleared after setInsertChars, which sets the changed flag, so a fresh event starts
		// unchanged and allowed.
		setChanged(false);
		setAllowed(true);
		return    this;
		}

		/**
		 * Copies lth elements starting at index srcPos in src to index dstPos
		 * in dst. If either array is null or lth is not positive, nothing is
		 * copied and zero is returned.
		 *
		 * @param	src 				Source (generic) array to copy from.
		 * @param	srcPos 			Index in src to start copying from, range [0,src.length).
		 * @param	dst 				Dest (generic) array to copy to.
		 * @param	dstPos 			Index in dst to start copying to, range [0,dst.length).
		 * @param	lth 				Number of array elements to copy, range [0,src.length].
		 * @return                the number of array elements copied, range [0, lth].
		 */
	public int arraycopy(Object src, int srcPos, Object dst, int dstPos, int lth)
		{

    // A null array or a length of 0 or less copies nothing; offsets out of range still throw from
    // System.arraycopy.
    if ( null == src || null == dst || 0 >= lth)
       lth = 0;
    if (0 < lth)
      System.arraycopy(src, srcPos, dst, dstPos, lth);

    return    lth;
		}

		/**
		 * Returns true if TextEvent is allowed to be accepted, false o.w.
		 *
		 */
	public boolean isAllowed()
		{
		return    _fIsAllowed;
		}

		/**
		 * Set TextEvent _fIsAllowed to a new value.
		 *
		 * @param	newAllow 			The new Boolean allow value.
		 *
		 */
	public void setAllowed(boolean newAllow)
		{
		_fIsAllowed = newAllow;
		}

		/**
		 * Returns event type ID.
		 *
		 * @see	#_fID
		 */
	public int getID()
		{
		return    _fID;
		}

		/**
		 * Set the event type ID to newID.
		 *
		 * @param	newID 				The new id value.
		 *
		 * @see	#_fID
		 */
	public void setID(int newID)
		{
		_fID = newID;
		}

		/**
		 * Returns event inserted char array length.
		 *
		 * @see	#_fInsertLength
		 */
	public int getInsertLength()
		{
		return    _fInsertLength;
		}

		/**
		 * Returns the changed flag.
		 *
		 * @see	#_fIsChanged
		 */
	public boolean isChanged()
		{
		return    _fIsChanged;
		}

		/**
		 * Set Boolean change flag to newChanged.
		 *
		 * @param newChanged      The new boolean value for changed flag.
		 *
		 * @see	#_fIsChanged
		 */
	public void setChanged(boolean newChanged)
		{
		_fIsChanged = newChanged;
		}

		/**
		 * Set the instance insert char fields from insertCharBuf and mark the event changed.
		 *
		 * @param	insertCharBuf  		New insertion char array.
		 * @param	insertOffset		  Index in insertCharBuf to start copying from.
		 * @param	insertLength	  	Number of characters to copy.
		 *
		 * @see	#_fInsertLength
		 * @see	#_fInsertCharBuf
		 */
	public void setInsertChars(char[] insertCharBuf, int insertOffset, int insertLength)
		{
	  _fInsertLength = insertLength;
		_fInsertCharBuf = FOLText.ensureCharBufCapacity(_fInsertCharBuf, _fInsertLength);
		// Stores the count really copied, 0 for a null buffer, and marks the event changed so
		// listeners can see an edited insertion.
		_fInsertLength = arraycopy(insertCharBuf, insertOffset, _fInsertCharBuf, 0, _fInsertLength);
		setChanged(true);
		}

		/**
		 * Copies the insert chars from srcBegin up to srcEnd into dst
		 * starting at dstBegin.
		 *
		 * @param	srcBegin           Start offset in the insert char array.
		 * @param	srcEnd 	           End offset (exclusive) in the insert char array.
		 * @param	dst	               Destination char array.
		 * @param	dstBegin					 Index in dst to start copying to.
		 *
		 * @see	#_fInsertLength
		 * @see	#_fInsertCharBuf
		 */
	public void getInsertChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
		{
	  // No bounds check against _fInsertLength; srcEnd must not be less than srcBegin.
	  System.arraycopy(_fInsertCharBuf, srcBegin, dst, dstBegin, srcEnd - srcBegin);
		}

		/**
		 * Returns event replace offset equal to _fReplaceOffset.
		 *
		 * @see	#_fReplaceOffset
		 */
	public int getReplaceOffset()
		{
		return    _fReplaceOffset;
		}

		/**
		 * Returns event replace char array length.
		 *
		 * @see	#_fReplaceLength
		 */
	public int getReplaceLength()
		{
		return    _fReplaceLength;
		}

	public String toString()
		{
		StringBuffer sb = new StringBuffer();
		// Appending a char array adds its characters, not an object reference.
		sb.append("_fCurrentCharBuf ="); sb.append(_fCurrentCharBuf); sb.append("\n");
		sb.append("_fCurrentLength ="); sb.append(_fCurrentLength); sb.append("\n");
		sb.append("_fReplaceOffset ="); sb.append(_fReplaceOffset); sb.append("\n");
		sb.append("_fReplaceLength ="); sb.append(_fReplaceLength); sb.append("\n");
		sb.append("_fInsertCharBuf ="); sb.append(_fInsertCharBuf); sb.append("\n");
		sb.append("_fInsertLength ="); sb.append(_fInsertLength); sb.append("\n");
		sb.append("_fID ="); sb.append(_fID); sb.append("\n");
		sb.append("_fIsAllowed ="); sb.append(_fIsAllowed); sb.append("\n");
		sb.append("_fIsChanged ="); sb.append(_fIsChanged); sb.append("\n");
		return    sb.toString();
		}

	}
