package dravezo.util.checksum;

/**
 * A checksum which uses a 28 bit value for calculation.
 * 
 * On-the-fly updates are done by a single byte. A counter cycling through
 * 0..7 determines how far each byte is shifted before it is complemented
 * and added. Carriage-returns and line-feeds are ignored.
 * 
 */

public class CircleShiftChecksum
        extends Checksum
{
  /**
   * The sum wraps at 28 bits: adding 1 to 0xFFFFFFF gives 0.
   */
  private static final int SUM_MASK = 0xFFFFFFF;   // Use 28 bit "floating" sum.
  private static final int CHAR_BITS = 8;
  private static final int CHAR_MASK = 0xFF;

  private int              _fShifter;

  /**
   * reset clears both the sum and the shift counter.
   */
  public CircleShiftChecksum()
  {
    reset();
  }

  public CircleShiftChecksum( long checksum )
  {
    super( checksum );
    _fShifter = 0;
  }

  public void reset()
  {
    _fChecksum = 0;
    _fShifter = 0;
  }

  /**
   * Copies the shift counter too, so the copy continues the same sequence; a checksum of another
   * type throws ClassCastException.
   */
  public void setChecksum( Checksum cs )
  {
    CircleShiftChecksum scs = ( CircleShiftChecksum ) cs;
    _fChecksum = scs._fChecksum;
    _fShifter = scs._fShifter;
  }

  public long updateChecksum( byte b )
  {
    // CR and LF neither change the sum nor advance the shift counter, so line-ending style does
    // not affect the result.
    if ( ( b != CR ) && ( b != LF ) )
    { // Ignore line-feeds and
                                                  // carriage-returns.
      int intsum = ( int ) _fChecksum;
      // Shift the byte, mix in its sign bit, complement and keep one octet.
      intsum += ( ~( ( b << _fShifter ) ^ ( ( b >> ( CHAR_BITS - 1 ) ) & 1 ) ) ) & CHAR_MASK;
      // Each step adds at most 0xFF, and the mask keeps the result non-negative.
      intsum &= SUM_MASK;
      _fChecksum = intsum;

      // We use % to cycle the shift count.

      _fShifter = ( 1 + _fShifter ) % CHAR_BITS;
    }
    return _fChecksum;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

} /* End of class CircleShiftChecksum */

// *****************************************************************
// End of File: <CircleShiftChecksum.java>
// *****************************************************************
