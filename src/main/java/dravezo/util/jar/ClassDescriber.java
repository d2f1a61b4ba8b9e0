/*
 * Collects a text description of each class handed to handleClass. It takes either every class or
 * only those whose fully qualified name exactly matches an entry of a given list. A description is
 * the class's superclass chain, one line per class, each indented two more spaces than its
 * subclass. Each line lists the interfaces the class directly implements, with their
 * super-interfaces. toString joins the stored descriptions one per line.
 */
package dravezo.util.jar;

import java.util.HashSet;
import java.util.Iterator;

public class ClassDescriber
       implements ClassHandler
{
  String[]    _fClassesOfInterest = null;
  /**
   * A HashSet, so identical descriptions are kept once and toString lists them in no fixed order.
   */
  HashSet     _fDescriptions = new HashSet();

  public ClassDescriber()
  {
    this( (String[]) null );
  }
  
  public ClassDescriber( String[] classNames )
  {
    _fClassesOfInterest = classNames;
  }

  public void handleClass( Class c )
  {
    if ( null == c ) return;
    // With a filter list, a class whose name matches no entry is dropped silently.
    if ( null != _fClassesOfInterest )
    {
      String fqn = c.getName();
      if ( null == fqn )
      {
        System.out.println( c );
        return;
      }
      for ( int i = 0; i < _fClassesOfInterest.length; ++i )
      {
        if ( fqn.equals( _fClassesOfInterest[i] ))
        {
          _fDescriptions.add( _classDescription( c ));
          return;
        }
      }
      return;
    }
    _fDescriptions.add( _classDescription( c ));
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    if ( 0 == _fDescriptions.size() )
    {
      sb.append( "No classes found\n" );
    }

    for ( Iterator iter = _fDescriptions.iterator(); iter.hasNext(); )
    {
      sb.append( iter.next() );
      sb.append( "\n" );
    }

    return sb.toString();
  }

  private String _classDescription( Class c )
  {
    StringBuffer sb = new StringBuffer();
    _classDescription( c, 0, sb );
    return sb.toString();
  }

  private void _classDescription( Class c, int indent, StringBuffer sb )
  {
    if ( null == c ) return;

    for ( int i = 0; i < indent; ++i )
    {
      sb.append( " " );
    }

    sb.append( c.getName() );

    Class[] interfaces = c.getInterfaces();

    if ( null != interfaces && interfaces.length != 0 )
    {
      sb.append( Messages.getString( "ClassDescriber.IMPLEMENTS" ));
      for ( int i = 0; i < interfaces.length; ++i )
      {
        if ( i != 0 )
        {
          sb.append( ", " );
        }
        _interfaceDescription( interfaces[ i ], sb );
      }
    }

    sb.append( "\n" );

    // Recursion ends when getSuperclass returns null, as it does for java.lang.Object; a class Foo
    // with no interfaces that extends Object yields "Foo" followed by "  java.lang.Object" on the
    // next line.
    _classDescription( c.getSuperclass(), indent + 2, sb );
  }

  private void _interfaceDescription( Class iface, StringBuffer sb )
  {
    if ( null == iface ) return;

    sb.append( iface.getName() );
    Class[] interfaces = iface.getInterfaces();

    if ( null != interfaces && 0 != interfaces.length )
    {
      sb.append( " ( " );
      for ( int i = 0; i < interfaces.length; ++i )
      {
        // Nested super-interfaces are appended back to back inside the parentheses, without the
        // comma used at the top level.
        _interfaceDescription( interfaces[ i ], sb );
      }
      sb.append( " )" );
    }
  }

};

// *****************************************************************
//       End of File: <ClassDescriber.java>
// *****************************************************************
