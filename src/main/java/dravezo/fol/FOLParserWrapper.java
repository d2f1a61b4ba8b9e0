/*
 * Exposes an OPFOLParser through a single getter.
 */
package dravezo.fol;

import dravezo.fol.representation.parser.OPFOLParser;

  public interface FOLParserWrapper {
	  @SuppressWarnings("rawtypes")
	OPFOLParser getParser();
  }
