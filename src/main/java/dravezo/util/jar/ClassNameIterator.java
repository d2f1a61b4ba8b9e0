package dravezo.util.jar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;

import dravezo.util.bean.BeanFinder;

//**************
// ClassNameIterator iterates over all classes in a jar file or
// under a directory.
//
// Instantiation of this class collects the potentially voluminous list of
// class paths (not the class paths "search path" for class finding) under
// either a single directory, or the entries of a JAR file.
// Class paths and names are *not* filtered until the *_lookaheadName()*
// method is called (which is in the Iterator's constructors and is necessary
// to support the hasNext() method.)
//
// _lookaheadName() collects skipped entries.
//**************

public class ClassNameIterator
       implements Iterator
{
  private Enumeration   _fPathEnum; // Enumeration of names of files in jar
                                    //   file, which will include class paths in
                                    //   addition to the class files.

  private String        _fLookAheadClassName;
  private Vector        _fSkippedEntries = new Vector();

  private int           _fEntryCount = 0;
  private int           _fClassCount = 0;
  private int           _fPreChop = 0;

  public ClassNameIterator( JarFile file )
  {
    if ( null == file )
    {
      throw new IllegalArgumentException( "Jar file is null" );
    }
    _fPathEnum = file.entries();
    // Looked ahead once at construction so hasNext is correct before the first next call.
    _fLookAheadClassName = _lookaheadName();
  }

  public ClassNameIterator( File dir )
  {
    if ( null == dir )
    {
      throw new IllegalArgumentException( "Directory is null" );
    }
    if ( ! dir.isDirectory() )
    {
      throw new IllegalArgumentException( "Not a directory: "+ dir );
    }
    StringBuffer p = new StringBuffer( dir.getPath() );
    int sepLth = File.separator.length();
    // Trailing separators are removed so exactly one is appended; "/a/b//" becomes "/a/b/", making
    // _fPreChop 6.
    while ( p.toString().endsWith( File.separator ))
    {
      p.setLength( p.length() - sepLth ); // Get rid of extraneous separators.
    }
    p.append( File.separator ); // Guarantee we will be zapping
                                //   everything up to and including
                                //   'dir' portion of the path
                                //   with "chop".
    _fPreChop = p.length();
    Vector filesList = new Vector();
    BeanFinder.FileList( filesList,
                         new File[] { dir },
                         new FilenameFilter() {
                           public boolean accept( File dir, String name )
                           {
                             File f = new File( dir, name );
                             // Directories and files whose path gives no class name are rejected
                             // and recorded as skipped.
                             boolean acceptIt = ! f.isDirectory()
                                                && null != BeanFinder.sGetClassName(
                                                           BeanFinder.sGetClassPath( f ) );
                             if ( ! acceptIt ) // Record non-class and directory names
                             {                 // as skipped entries.
                               String p = f.getPath();
                               // Skipped paths are stored relative to dir by cutting off the first
                               // _fPreChop characters.
                               _fSkippedEntries.addElement( p.substring( _fPreChop ) );
                             }
                             return acceptIt;
                           }},
                         true );
    // Directory entries are File objects; jar entries are JarEntry objects; _lookaheadName handles
    // both.
    _fPathEnum = filesList.elements();
    _fLookAheadClassName = _lookaheadName();
  }

  // Looks ahead past non-class paths to get the next true Class Name.
  //   Assumes _fPathEnum is properly set in the constructor,
  //   to get the next class name.
  //   Also assumes _fPreChop is set, if _fPathEnum is generated from directory
  //   contents -- such that the path passed to BeanFinder.sGetClassPath
  //   is relative to that directory.

  private String _lookaheadName()
  {
    while ( _fPathEnum.hasMoreElements() )
    {
      Object e = _fPathEnum.nextElement();
      String path = null;
      if ( e instanceof File )
      {
        // File paths are made relative before conversion so the class name carries no directory
        // prefix.
        path= BeanFinder.sGetClassPath( new File( ((File) e).getPath().substring( _fPreChop )));
      }
      else
      {
        path = BeanFinder.sGetClassPath( e );
      }
      // Every entry counts, class or not; only non-class ones are added to the skipped list here.
      ++_fEntryCount;
      String cn = BeanFinder.sGetClassName( path );
      if ( null != cn )
      {
        ++_fClassCount;
        return cn;
      }
      _fSkippedEntries.addElement( path );
    }
    return null;
  }


  public boolean hasNext()
  {
    return null != _fLookAheadClassName;
  }

  /**
   * After the last class, next returns null rather than throwing NoSuchElementException.
   */
  public Object next()
  {
    String result = _fLookAheadClassName;
    _fLookAheadClassName = _lookaheadName();
    return result;
  }

  public void remove()
  {
    // Do nothing -- optional operation not supported.
  }

  public int entryCount()
  {
    return _fEntryCount;
  }

  public int classCount()
  {
    return _fClassCount;
  }

  /**
   * In directory mode the filter and the lookahead can both record entries, so this may differ
   * from entryCount minus classCount.
   */
  public int skippedCount()
  {
    return _fSkippedEntries.size();
  }

  public Enumeration skippedPaths()
  {
    return _fSkippedEntries.elements();
  }

} /* End of Class ClassNameIterator */

// *****************************************************************
//       End of File: <ClassNameIterator.java>
// *****************************************************************
