/*
 * Token-kind numbers used by the OPFOL parser, together with a printable image for each kind; a
 * kind's number is its index into tokenImage.
 */
package dravezo.fol.representation.parser;

public interface OPFOLParserConstants {

  int EOF = 0;
  int COMMENT = 12;
  int EXISTENTIAL_QUANTIFIER = 13;
  int NUMERICAL_QUANTIFIER = 14;
  int UNIVERSAL_QUANTIFIER = 15;
  int IMPLICATION_CONNECTIVE = 16;
  int BICONDITIONAL_CONNECTIVE = 17;
  int CONJUNCTION_CONNECTIVE = 18;
  int DISJUNCTION_CONNECTIVE = 19;
  int NEGATION = 20;
  int EQUALITY_PREDICATE = 21;
  int INEQUALITY_PREDICATE = 22;
  int SUBSET_PREDICATE = 23;
  int IN_PREDICATE = 24;
  int MORE_PREDICATE = 25;
  int LESS_PREDICATE = 26;
  int PLUS_FUNCTION = 27;
  int MULT_FUNCTION = 28;
  int BOTTOM_SYM = 29;
  int SUBST_SEP = 30;
  int SEP = 31;
  int PREDICATE_NAME = 32;
  int VARIABLE_NAME = 33;
  int FUNCTION_NAME = 34;
  int NUMERIC_CONSTANT = 35;
  int CHAR = 36;
  int DIGIT = 37;
  int UPPERCASE = 38;
  int LOWERCASE = 39;
  int LETTER = 40;
  int ALPHANUMERIC = 41;
  int VAR_LETT = 42;
  int CONST_LETT = 43;
  int NUMPUNCT = 44;
  int BOGUS = 45;

  int DEFAULT = 0;

  /**
   * Entries 1 to 11 (brackets, comma and whitespace) have images but no named constant above, so
   * the named kinds resume at COMMENT = 12. For example, tokenImage[31] is the form-feed image for
   * SEP. Adding or renumbering a kind means keeping this array in step, position for position.
   */
  String[] tokenImage = {
    "<EOF>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<COMMENT>",
    "\"/\"",
    "<NUMERICAL_QUANTIFIER>",
    "\"@\"",
    "\"$\"",
    "\"%\"",
    "\"&\"",
    "\"|\"",
    "\"~\"",
    "\"=\"",
    "\"#\"",
    "\"_\"",
    "\"\\\\\"",
    "\">\"",
    "\"<\"",
    "\"+\"",
    "\"*\"",
    "\"^\"",
    "\":\"",
    "\"\\f\"",
    "<PREDICATE_NAME>",
    "<VARIABLE_NAME>",
    "<FUNCTION_NAME>",
    "<NUMERIC_CONSTANT>",
    "<CHAR>",
    "<DIGIT>",
    "<UPPERCASE>",
    "<LOWERCASE>",
    "<LETTER>",
    "<ALPHANUMERIC>",
    "<VAR_LETT>",
    "<CONST_LETT>",
    "<NUMPUNCT>",
    "<BOGUS>"
  };

}
