/*
 * Buffers bytes like BufferedOutputStream while feeding each byte passed to write into the given
 * Checksum, so getChecksum reflects exactly the bytes written that way. Bytes passed to
 * writeThrough go into the same buffer, in stream order, but never reach the checksum.
 */
package dravezo.util.checksum;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Checksums on-the-fly and remembers the checksum
 *      of the bytes written through {@link #write}.
 *      Bytes written through {@link #writeThrough} are not checksummed.
 */

public class ChecksumOutputStream
       extends BufferedOutputStream
{
  protected Checksum _fChecksum;

  public ChecksumOutputStream( OutputStream f, Checksum cs )
  {
    super( f );
    _fChecksum = cs;
  } 

  public ChecksumOutputStream( OutputStream f, int bufsize, Checksum cs )
  {
    super( f, bufsize );
    _fChecksum = cs;
  } 

  public Checksum getChecksum() { return _fChecksum; }

  public void write( int b )
    throws IOException
  {
    // Only the low eight bits of b are checksummed, matching what the superclass writes.
    _fChecksum.updateChecksum( (byte) b );
    super.write( b );
  }
  
  public void write( byte[] b )
    throws IOException
  {
    write( b, 0, b.length );
  }
  
  public void write(byte[] b, int off, int len)
    throws IOException
  {
    // Each byte from b[off] to b[off+len-1] updates the checksum once, before the whole range goes
    // to the buffered superclass.
    for( int i = off, n = off + len; i < n; ++i )
    {
      _fChecksum.updateChecksum( b[i] );
    }
    super.write( b, off, len );
  }

  public void writeThrough( byte[] b )
    throws IOException
  {
    writeThrough( b, 0, b.length );
  }
  
  public void writeThrough(byte[] b, int off, int len)
    throws IOException
  {
    super.write( b, off, len );
  }

};  /* End of class ChecksumOutputStream */


// *****************************************************************
//       End of File: <ChecksumOutputStream.java>
// *****************************************************************
