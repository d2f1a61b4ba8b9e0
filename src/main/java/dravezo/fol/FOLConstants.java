/*
 * Holds the operator characters for formula text: single ASCII characters read by the parser, and
 * Unicode symbols shown for display, paired by name. Implementing classes such as FOLString use
 * them unqualified.
 */
package dravezo.fol;

public interface FOLConstants {
	
	/*
 * Symbols of OPFormula.
 */
public final static char ASCII_BOT = '^', ASCII_NOT = '~', ASCII_AND = '&', ASCII_OR = '|',
        ASCII_IF = '$', ASCII_IFF = '%', ASCII_ALL = '@', ASCII_EXI = '/', ASCII_NEQ = '#',
        ASCII_MULT = '*', ASCII_IN = '\\', ASCII_SUBSETEQ = '_';
/**
 * Each UNICODE_X matches the ASCII_X of the same suffix, and FOLString converts between each pair
 * in both directions.
 */
public final static char UNICODE_NOT = '\u00AC', UNICODE_AND = '\u2227', UNICODE_OR = '\u2228',
        UNICODE_IF = '\u2192', UNICODE_IFF = '\u2194', UNICODE_BOT = '\u22A5',
        UNICODE_ALL = '\u2200', UNICODE_EXI = '\u2203', UNICODE_NEQ = '\u2260',
        UNICODE_MULT = '\u00D7', UNICODE_IN = '\u2208', UNICODE_SUBSETEQ = '\u2286';
/**
 * A numbered existential is ASCII_EXI_NUM followed by a digit 2 to 9, and each such pair maps to
 * the single UNICODE_EXI character with that digit.
 */
public final static char ASCII_EXI_NUM = '`', UNICODE_EXI2 = '\u21F4', UNICODE_EXI3 = '\u21F5',
        UNICODE_EXI4 = '\u21F6', UNICODE_EXI5 = '\u21F7', UNICODE_EXI6 = '\u21F8',
        UNICODE_EXI7 = '\u21F9', UNICODE_EXI8 = '\u21FA', UNICODE_EXI9 = '\u21FB';
}
