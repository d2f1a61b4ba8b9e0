/*
 * Tests the text parser for formulas: each test parses strings through
 * StringToFormulaParser.getFormula and checks the result's Unicode printing, structure,
 * substitution, position spans or the ParseException it throws. One symbol table serves every
 * parse within a test, so symbols and arities met in one parse hold for the next. refused turns a
 * parse that must fail into its exception, so tests can check the exception's last good token.
 */
package dravezo.fol.representation.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import dravezo.fol.FOLString;
import dravezo.fol.representation.BinaryFormula;
import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPSubstitution;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.QuantifiedFormula;

public class OPFOLParserTest {

  /**
   * JUnit makes a new instance for each test method, so each test starts with an empty table.
   */
  private final OPSymbolTable table = new OPSymbolTable();

  private OPFormula parse(String ascii) throws Exception {
    return StringToFormulaParser.getFormula(ascii, table);
  }

  private ParseException refused(String ascii) throws Exception {
    try {
      parse(ascii);
    } catch (ParseException e) {
      return e;
    }
    // fail throws, so the null return is never reached.
    fail(ascii + " parsed");
    return null;
  }

  @Test
  public void printedFormulasParseBackToTheSameText() throws Exception {
    String[] formulas = {
      "(Cube(a) & Small(a)) $ @x LeftOf(x,a)", "/x @y (P(x,y) % ~Q(y))", "A | (B & C) | D",
      "`3x Cube(x)", "a # b", "a + b * c = d", "max(a, 2:00) < 3", "^ $ [a \\ b & b _ c]" };
    for (String ascii : formulas) {
      OPFormula f = parse(ascii);
      // Round trip: the Unicode printing is turned back into parser text and parsed again, and the
      // two results must print alike and be identical under an empty substitution.
      OPFormula back = parse(FOLString.getTextForParser(f.toUnicode()));
      assertEquals(f.toUnicode(), back.toUnicode());
      assertTrue(ascii, f.identical(back, new OPSubstitution()));
    }
    assertEquals("(Cube(a) ∧ Small(a)) → ∀x LeftOf(x,a)", parse(formulas[0]).toUnicode());
    // A greater-than atom is stored and printed as the reversed less-than, so its printing differs
    // from its input.
    assertEquals("b < a", parse("a > b").toUnicode());
  }

  @Test
  public void boundOccurrencesAreTheBindersVariable() throws Exception {
    QuantifiedFormula f = (QuantifiedFormula) parse("@x (Cube(x) $ (/x Small(x) & Tet(x)))");
    OPCompound a = new OPCompound(table.addFunction("a"), new OPTermList(), table);
    // The inner ∃x shadows the outer binder: only the outer x's occurrences change.
    assertEquals("Cube(a) → (∃x Small(x) ∧ Tet(a))",
        f.getMatrixFormula().substitute(f.getBoundVar(), a).toUnicode());
  }

  @Test
  public void connectivesBindAsPrintedAndDoNotMixWithoutBrackets() throws Exception {
    // Repeated & builds one flat conjunction with three juncts rather than nested pairs.
    assertEquals(3, ((OPConjunction) parse("A & B & C")).getJuncts().count());
    // The negation covers the whole identity atom a = b.
    assertTrue(((OPNegation) parse("~a = b")).getNegated() instanceof OPAtom);
    // The quantifier's scope ends before &, so the top is the conjunction.
    assertTrue(parse("@x P(x) & Q(x)") instanceof OPConjunction);
    refused("A & B | C");
    refused("A $ B $ C");
  }

  @Test
  public void errorsCarryTheLastGoodToken() throws Exception {
    // "Tet(a)" fills columns 1 to 6, so the last good token is the first & at column 8.
    ParseException e = refused("Tet(a) & & Cube(b) ; note");
    assertEquals(1, e.currentToken.endLine);
    assertEquals(8, e.currentToken.endColumn);
    assertEquals(4, refused("P(a) é").currentToken.endColumn);
    refused("; only a comment");
    // Here P is used with one argument and then with two; on a fresh table the clash is reported
    // at the closing bracket of P(a,b), column 13.
    try {
      new OPFOLParser().JustOneWff(new ByteArrayInputStream("P(a) & P(a,b)".getBytes("UTF-8")),
          new OPSymbolTable(), true);
      fail("arity clash accepted");
    } catch (ParseException arity) {
      assertEquals(13, arity.currentToken.endColumn);
    }
  }

  @Test
  public void spansRunFromFirstToLastTokenWithBracketsOutsideTheInnerSpan() throws Exception {
    BinaryFormula f = (BinaryFormula) parse("(Cube(a) & Small(a)) $ @x LeftOf(x,a)");
    // Spans read (line:column , line:column): the @ of the right side sits at column 24 and the
    // last bracket at 37, while the left span 2 to 19 leaves out the brackets at columns 1 and 20.
    assertEquals("(1:1 , 1:37)", f.getPosnRecord().toString());
    assertEquals("(1:2 , 1:19)", f.getLeft().getPosnRecord().toString());
    assertEquals("(1:24 , 1:37)", f.getRight().getPosnRecord().toString());
  }
}
