package dravezo.fol.representation.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.util.Gestalt;

public class StringToFormulaParser {
  /**
   * Given a string that describes an OPFormula, this method parses the string
   * and returns an OPFormula representing that string, using the default
   * symbol table.
   */
  public static OPFormula getFormula(String str)
    throws ParseException, UnsupportedEncodingException {
    return StringToFormulaParser.getFormula(str, OPHPSymbolTable.getDefaultSymbolTable());
  }
  public static OPFormula getFormula(String str, OPSymbolTable symtab)
    throws ParseException, UnsupportedEncodingException {
    // The string is turned into bytes because the generated parser reads from a stream. An
    // encoding failure shows up here as UnsupportedEncodingException, before any parsing starts.
    InputStream s = new ByteArrayInputStream(Gestalt.StringGetBytesThrows(str));
    OPFormula f = StringToFormulaParser.getContent(s, symtab);
    return f;
  }
  private static OPFormula getContent(InputStream input, OPSymbolTable symtab)
    throws ParseException {
    // A new parser is built for each call, so the symbol table set on it applies to this parse
    // only.
    OPFOLParser p = new OPFOLParser(input);
    p.setSymbolTable(symtab);
    // JustOneWff expects the whole input to be one well-formed formula and throws ParseException
    // otherwise.
    return p.JustOneWff();
  }
}
