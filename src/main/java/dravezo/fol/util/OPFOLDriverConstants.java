/*
 * Constant strings for a first-order logic text driver: bean type names, the short rule labels
 * shown in menus, and the longer rule labels used by the GUI. The connective labels come in two
 * forms. One builds a one-character string from a numeric character code. The MAC_ form spells the
 * same rule as a plain word. Every GUI label starts with the letter "u", followed by the
 * connective or rule name and, for the elimination and introduction rules, " Elim" or " Intro".
 */
package dravezo.fol.util;

/**
 * Code can implement this interface to use the constants by their bare names. EQUAL_RULE_MENU_ITEM
 * and MAC_EQUAL_RULE_MENU_ITEM hold the same string "=". Code that looks up a rule by its label
 * string cannot tell those two apart.
 */
public interface OPFOLDriverConstants
{

	// Connections
	static final public String 	BEAN_TYPE="Text Driver",
								SUB_BEAN_TYPE="FOL Text Driver";
	
	// Atomic Rule Menu Items
	static final public String	MAIN_RULE_MENU_ITEM = "fol", CON_RULE_MENU_ITEM = "Con", TAUTCON_RULE_MENU_ITEM = "Taut", LOGCON_RULE_MENU_ITEM = "FO", ANACON_RULE_MENU_ITEM="Ana", NATCON_RULE_MENU_ITEM="Nat",
								J_TAUTCON_RULE_MENU_ITEM = "JTaut", J_LOGCON_RULE_MENU_ITEM = "JFO", J_ANACON_RULE_MENU_ITEM="JAna", ELIM_RULE_MENU_ITEM = "Elim", INTRO_RULE_MENU_ITEM = "Intro", EQUAL_RULE_MENU_ITEM = "=",
								NOT_RULE_MENU_ITEM = new String(new char[] {(char)172}), AND_RULE_MENU_ITEM = new String(new char[] {(char)8743}), 
								OR_RULE_MENU_ITEM = new String(new char[] {(char)8744}), COND_RULE_MENU_ITEM=new String(new char[] {(char)8594}), 
								IFF_RULE_MENU_ITEM=new String(new char[] {(char)8596}), ALL_RULE_MENU_ITEM=new String(new char[] {(char)8704}), 
								EXISTS_RULE_MENU_ITEM=new String(new char[] {(char)8707}),	NUM_EXISTS_RULE_MENU_ITEM=new String(new char[] {(char)8707,'n'}), BOTTOM_RULE_MENU_ITEM = new String(new char[] {(char)8869}),
								NATIND_RULE_MENU_ITEM = "Peano Induction", COVIND_RULE_MENU_ITEM = "Strong Induction", NATIND_SHORT_RULE_MENU_ITEM = "Peano Ind", COVIND_SHORT_RULE_MENU_ITEM = "Strong Ind",
								MAC_EQUAL_RULE_MENU_ITEM = "=", MAC_NOT_RULE_MENU_ITEM = "not", MAC_AND_RULE_MENU_ITEM = "and", 
								MAC_OR_RULE_MENU_ITEM = "or", MAC_COND_RULE_MENU_ITEM="if",MAC_IFF_RULE_MENU_ITEM="iff", MAC_ALL_RULE_MENU_ITEM="all", MAC_EXISTS_RULE_MENU_ITEM="some",
								MAC_NUM_EXISTS_RULE_MENU_ITEM="Num Exists", MAC_BOTTOM_RULE_MENU_ITEM = "contra", REITERATION_RULE_MENU_ITEM="Reit",
								TRUSTME_RULE_MENU_ITEM="Trust Me", PREMISE_RULE_MENU_ITEM="Premise", UNKNOWN_RULE_MENU_ITEM="Unknown";
	
	// Rule Menu Items used by the GUI
    static final public String 	EQUAL_ELIM_U="u= Elim",	NOT_ELIM_U="u\u00ac Elim", AND_ELIM_U="u\u2227 Elim", OR_ELIM_U = "u\u2228 Elim",
    							COND_ELIM_U = "u\u2192 Elim", IFF_ELIM_U="u\u2194 Elim", ALL_ELIM_U="u\u2200 Elim", EXISTS_ELIM_U="u\u2203 Elim", NUM_EXISTS_ELIM_U="u\u2203n Elim",
    							BOTTOM_ELIM_U="u\u22a5 Elim", EQUAL_INTRO_U = "u= Intro", NOT_INTRO_U = "u\u00ac Intro", AND_INTRO_U = "u\u2227 Intro", OR_INTRO_U = "u\u2228 Intro", COND_INTRO_U = "u\u2192 Intro", 
								IFF_INTRO_U = "u\u2194 Intro", ALL_INTRO_U = "u\u2200 Intro", EXISTS_INTRO_U = "u\u2203 Intro", NUM_EXISTS_INTRO_U = "u\u2203n Intro", BOTTOM_INTRO_U = "u\u22a5 Intro",
								TAUTCON_U="uTaut Con", LOGCON_U="uLog Con", ANACON_U="uAna Con", NATCON_U="uNat Con",
								J_TAUTCON_U="uJTaut Con", J_LOGCON_U="uJLog Con", J_ANACON_U="uJAna Con",
								NATINDUCTION_U = "uNatInd", COVINDUCTION_U = "uCOVInd", REITERATION_U="uReit", TRUSTME_U="uTrust Me", PREMISE_U="uPremise", UNKNOWN_U="uUnknown";
}
