/*
 * Holds a source span as begin and end line and column, and answers containment and equality
 * questions about other spans. Positions are compared by line first, then by column, and both ends
 * are inclusive.
 */
package dravezo.fol.representation;

public class PosnRecord implements PosnRecordInterface
{
    public int beginLine;
    public int endLine;
    public int beginColumn;
    public int endColumn;

    /**
     * The arguments come as begin line, begin column, end line, end column.
     */
    public PosnRecord(int bL, int bC, int eL, int eC)
    {
	beginLine = bL;
	beginColumn = bC;
	endLine = eL;
	endColumn = eC;
    }

    /**
     * Builds the span that runs from the start of p to the end of q.
     */
    public PosnRecord(PosnRecordInterface p, PosnRecordInterface q)
    {
	beginLine = p.getBeginRow();
    	beginColumn = p.getBeginCol();
    	endLine = q.getEndRow();
    	endColumn = q.getEndCol();
    }

    public boolean contains(int c)
    {
	// Tests the column only, inclusively, and ignores lines.
	return (c >= beginColumn && c <= endColumn);
    }

    public boolean containsPosition(PosnRecordInterface pr, boolean properly)
    {
	// In proper mode an exactly equal span is not contained.
	if (properly &&
	    beginLine == pr.getBeginRow() &&
	    beginColumn == pr.getBeginCol() &&
	    endLine == pr.getEndRow() &&
	    endColumn == pr.getEndCol()) return false;

	// The begin must not come after pr's begin, and the end must not come before pr's end. For
	// example, (1:5 , 1:9) contains (1:6 , 1:8), and it contains itself when not proper.
	return
	    (beginLine < pr.getBeginRow() ||
	     (beginLine == pr.getBeginRow() &&
	      beginColumn <= pr.getBeginCol())) &&
	    (endLine > pr.getEndRow() ||
	     (endLine == pr.getEndRow() &&
	      endColumn >= pr.getEndCol()));
    }

    public String toString()
    {
	return "(" + beginLine + ":" + beginColumn + " , " + endLine + ":" + endColumn + ")";
    }

    public int getBeginCol()
    {
	return beginColumn;
    }

    public int getBeginRow()
    {
	return beginLine;
    }

    public int getEndCol()
    {
	return endColumn;
    }

    public int getEndRow()
    {
	return endLine;
    }

    public int getWidth()
    { 
	// Counts columns inclusively and ignores lines; columns 5 to 9 give 5.
	return getEndCol() - getBeginCol() + 1;
    }

    public boolean equals(PosnRecordInterface pr)
    {
	// Compares all four coordinates. As an overload taking PosnRecordInterface, it is separate
	// from Object.equals.
	return 
	    beginLine == pr.getBeginRow() &&
	    beginColumn == pr.getBeginCol() &&
	    endLine == pr.getEndRow() &&
	    endColumn == pr.getEndCol();
    }

}
