package dravezo.util.checksum;

/**
 * A simple checksum which sums the bytes it is given,
 * ignoring carriage-returns and line-feeds.
 * 
 * On-the-fly updates are done by a single byte.
 *
 */

public class SimpleChecksum
       extends Checksum
{

  /**
   * Starts from zero.
   */
  public SimpleChecksum()
  {
  }
    
  public SimpleChecksum( long checksum )
  {
    super( checksum );
  }

   // On-the-fly updates are done by a single byte.
  public long updateChecksum( byte b )
  {
    // Bytes are signed, so values 0x80 to 0xFF subtract from the sum; a byte of -1 lowers it by
    // one.
    if (( b != CR ) && ( b != LF ))
    { // Ignore line-feeds and
      // carriage-returns.
      _fChecksum += b;
    }
    return _fChecksum;
  }
  
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
};  /* End of class SimpleChecksum */


// *****************************************************************
//       End of File: <SimpleChecksum.java>
// *****************************************************************
