package dravezo.boole;

import java.util.Vector;

import dravezo.boole.entities.TruthColumnData;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.PosnRecord;

/*	Holds a formula together with its ID, the text it covers in an
	expression, and its truth column.
 */
public class NestedNode
{
  /* ----- Fields */
  protected OPFormula _fFormula;
  protected int _fID;
  protected TruthColumnData _fTruthColumn;
  protected String _fText;

  // Each node has an ID, which is not necessarily its index among the expressions.
  // The node stores a formula and the text of that formula within the given expression.
  public NestedNode(OPFormula f, int id, String exp)
  {
    setFormula( f );
    setID( id );

    // text covered by the formula's position in the expression
    PosnRecord pr = (PosnRecord)f.getPosnRecord();
    // Columns are 1-based and the end column is inclusive. For example, begin 3 and end 7 give
    // substring(2, 7): the five characters in columns 3 through 7.
    _fText = exp.substring(pr.getBeginCol()-1, pr.getEndCol());

  }

  public OPFormula getFormula()
  {  return _fFormula;	}

  public int beginCol()
  {
    return _fFormula.getPosnRecord().getBeginCol();
  }

  public String getText()
  {
    // Equality may appear as its "#" alias; display it as "="
    if ( _fFormula instanceof OPAtom && ((OPAtom)_fFormula).isEquality() ) {
      // Locate the "#" alias in _fText
      int loc = _fText.indexOf(new Character((char)0x0023).toString());

      // No alias found
      if (0 > loc) return _fText;

      // Only the first "#" is replaced; _fText itself is left unchanged.
      StringBuffer sb = new StringBuffer(_fText);
	  sb.setCharAt(loc,'=');
      return sb.toString();
    }

    return _fText;
  }
  public int getID()
  {
    return _fID;
  }


  /* ----- Support properties */
  public void setFormula(OPFormula f)
  {
    _fFormula = f;
  }
  public void setID(int ID)
  {
    _fID = ID;
  }

  public TruthColumnData getTruthColumn()
  {
    return (_fTruthColumn);
  }


  public void setTruthColumn(TruthColumnData newTC)
  {
    _fTruthColumn = newTC;
  }

  /**
   * Equal only when the IDs match and both formulas are non-null and equal. hashCode uses the ID
   * alone, which stays consistent with this.
   */
  public boolean equals(Object o)
  {
    if ( o instanceof NestedNode ) {
      NestedNode comp = (NestedNode)o;
      OPFormula compFormula = comp.getFormula();
      return ( _fID == comp.getID() &&
      		   null != compFormula &&
      		   null != _fFormula &&
      		   _fFormula.equals( compFormula ) );
    }
    return false;
  }

  public int hashCode()
    {
	  return _fID;
    }

  public String toString()
    {
	  return "[" + _fFormula + "]." + _fID;
    }

  /* ----- Methods */
  static public Vector vectorSubtract( Vector minuend, Vector subtrahend )
    {
	  // A null vector counts as empty; a null minuend is returned as null.
	  int mCount = null == minuend ? 0 : minuend.size();
	  int sCount = null == subtrahend ? 0 : subtrahend.size();
	  Object sub, min;
	  // Each subtrahend element removes at most one matching minuend element, scanning both from
	  // the end. For example, minuend [a, b, a] minus [a] gives [a, b]. The minuend is changed in
	  // place and returned.
	  while ( 0 < mCount  &&  0 < sCount )
	    {
		  sub = subtrahend.elementAt( --sCount );
		  for ( int m = mCount-1; 0 <= m; -- m )
		    {
			  min = minuend.elementAt( m );
			  if ( min.equals( sub ) )
			    {  --mCount;   minuend.removeElementAt( m );  break;  }
		    }
	    }
	  return minuend;
    }

} // closes NestedNode
