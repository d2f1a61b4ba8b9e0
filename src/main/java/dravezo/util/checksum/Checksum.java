package dravezo.util.checksum;

/**
 * Checksum prototype.
 * In subclassing, override at least the {@link #getValue},
 *    {@link #reset}, {@link #clone()}, and {@link #setChecksum}, and
 *    {@link #updateChecksum} methods.
 *
 */

public abstract class Checksum
       implements java.lang.Cloneable
{
  public static final byte LF = '\n';
  public static final byte CR = '\r';
  
  protected long _fChecksum;

  public Checksum()
  {
    this( 0L );
  }
    
  /**
   * The starting value is stored as is; subclasses may keep extra state that this constructor
   * leaves at defaults.
   */
  public Checksum( long checksum )
  {
    _fChecksum = checksum;
  }

  public abstract long updateChecksum( byte b );
  
  /**
   * Feeds each byte in order and returns the running value; a null array throws
   * NullPointerException.
   */
  public long updateChecksum( byte[] b )
  {
    for ( int i = 0; i < b.length; ++i )
    {
      updateChecksum( b[i] );
    }
    return getValue();
  }

  public long getValue()
  {
    return _fChecksum;
  }

  /**
   * Subclasses with extra state must override this to clear it too.
   */
  public void reset()
  {
    _fChecksum = 0;
  }
  
  public String toString()
  {
    return String.valueOf( _fChecksum );
  }

  /**
   * Enables subclassing of Checksum objects,
   *   makes it easier to reset a Checksum object.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  /**
   * Copies only the running value; subclasses with extra state must copy that as well.
   */
  public void setChecksum( Checksum cs )
  {
    _fChecksum = cs._fChecksum; 
  } 

};  /* End of class Checksum */

// *****************************************************************
//       End of File: <Checksum.java>
// *****************************************************************
