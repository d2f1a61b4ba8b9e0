/*
 * Walks the classes found in jar files and class directories, loads each one and passes it to a
 * ClassHandler. A ClassDescriber is used when no handler is given. sProcessClasses does the work
 * for one location: ClassNameIterator lists the class names, BeanFinder loads them, and load
 * failures are skipped. processFiles and sProcessFiles build one class loader from the whole
 * collection through BeanFinder and reuse it for every location in it.
 */
package dravezo.util.jar;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.jar.JarFile;

import dravezo.util.bean.BeanFinder;

public class JarProcessor
{

  private ClassHandler      _fClassHandler;
  /**
   * Set in processFiles and kept afterwards; sProcessClasses replaces it only when it has to
   * create a loader because this one is null.
   */
  private ClassLoader       _fClassLoader; // The current classLoader.

  public JarProcessor( ClassHandler classHandler )
  {
    _fClassHandler = classHandler;
  }

  public void processFiles( Collection filesToProcess )
  {
    ClassHandler handler = _fClassHandler;
    if ( null == handler )
    {
      handler = new ClassDescriber();
    }
    // An empty collection gets the Bin directory under the working directory added, which changes
    // the caller's collection; every element must be a File.
    if ( 0 >= filesToProcess.size() )
    {
      filesToProcess.add( new File( System.getProperty( "user.dir" ), "Bin" ));
    }
    _fClassLoader = BeanFinder.sGetClassLoader( filesToProcess );

    for ( Iterator jarFiles = filesToProcess.iterator(); jarFiles.hasNext(); )
    {
      _fClassLoader = sProcessClasses( (File)  jarFiles.next(), _fClassLoader, handler );
    }
  }

  public static void sProcessFiles( Collection filesToProcess, 
                                    ClassHandler handler,
                                    ClassLoader loader )
  {
    if ( null == handler )
    {
      handler = new ClassDescriber();
    }

    loader = BeanFinder.sGetClassLoader( filesToProcess );

    // Unlike processFiles, an empty collection processes nothing here.
    for ( Iterator locations = filesToProcess.iterator();
          locations.hasNext();  )
    {
      sProcessClasses( (File) locations.next(), loader, handler );
    }
  }

  public static ClassLoader sProcessClasses( File file,
                                             ClassLoader classLoader,
                                             ClassHandler handler )
  {
    boolean isDir = file.isDirectory();

    if ( BeanFinder.DEBUG )
    {
      System.out.println( "... using "+ BeanFinder.sGetKeyStringFor( classLoader ));
      System.out.println( "... Processing classes in: "
                          + ( isDir? "directory " : "jar file " )
                          + file.getAbsolutePath() );
      System.out.println( "..." );
    }

    URL fileUrl = BeanFinder.sGetURLFromFile( file );
    if ( null == classLoader )
    {
      // With no loader given, one is built for this file alone and returned, so a caller can reuse
      // it.
      classLoader = BeanFinder.sGetClassLoader( file );
    }
    if ( null == handler )
    {
      handler = new ClassDescriber();
    }

    ClassNameIterator cni;
    if ( isDir )
    {
      cni = new ClassNameIterator( file );
    }
    else
    {
      JarFile jarfile = null;
      try
      {
        jarfile = new JarFile( file );
      }
      catch ( Exception e )
      {
        e.printStackTrace( System.err );
      }
      // If the jar cannot be opened, the trace is printed and jarfile stays null, which makes
      // ClassNameIterator throw IllegalArgumentException and ends this call.
      cni = new ClassNameIterator( jarfile );
    }

    // --------- Iterate over the class names, and the classes themselves.
    //   Classes that fail to load are skipped; the failures are
    //   reported only in debug mode.

    while ( cni.hasNext() )
    {
      String className = (String) cni.next();
      Class c = null;
      try
      {
        c = BeanFinder.sClassLoaderLoadClass( className, false, classLoader, fileUrl );
        c.getProtectionDomain();
        // Errors other than ClassNotFoundException and NoClassDefFoundError, including exceptions
        // thrown by the handler, are not caught here and propagate out of this method.
        handler.handleClass( c );
      }
      catch ( ClassNotFoundException ex )
      {
        if ( BeanFinder.DEBUG )
        {
          System.err.println( BeanFinder.sGetThrowableString(
                              "JarProcessor.sProcessClasses", ex,
                              "while trying to load class "+ className ));
        }
      }
      catch ( NoClassDefFoundError ex )
      {
        if ( BeanFinder.DEBUG )
        {
          System.err.println( BeanFinder.sGetThrowableString(
                              "JarProcessor.sProcessClasses", ex,
                              "while trying to load class "+ className +
                              " from "+ fileUrl ));
        }
      }
    }

    // classCount counts class names found, not classes loaded, so 120 entries with 100 class names
    // print 100 classes and 20 skipped even if some failed to load.
    System.out.println( file + ": got "+ cni.classCount()
                        + " classes ("
                        + ( cni.entryCount() - cni.classCount() )
                        + " entries skipped)" );

    return classLoader;

  }

} /* End of Class JarProcessor */

// *****************************************************************
//       End of File: <JarProcessor.java>
// *****************************************************************
