/*
 * Base class for first-order-logic proof rules. Subclasses implement check on a step and use the
 * shared helpers. Those helpers read a step's "fol" representation text and parse it into a
 * formula or a substitution. They use the parser and symbol table taken from the rule driver by
 * the full constructor. Failures to find a formula are reported as NoFormulaInStepException status
 * codes, which differ for support steps and the checked step. Other helpers gather constants from
 * steps of a proof and pick variable names, and the constrain hooks give default values that
 * subclasses override.
 */
package dravezo.fold;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import dravezo.fol.FOLDriverToFOLEditorFace;
import dravezo.fol.FOLParserWrapper;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.parser.OPFOLParser;
import dravezo.fol.representation.parser.ParseException;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.fol.util.OPFOLDriverConstants;
import dravezo.util.Gestalt;
import dravezo.zen.proofdriver.OPDProof;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDSimpleStepRule;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.proofdriver.OPDStep;
import dravezo.zen.repdriver.LabelCompatibleRepDriver;
import dravezo.zen.repdriver.OPDRepDriver;
import dravezo.zen.repdriver.OPERepDriver;

// Abstract FOL rule class
public abstract class OPFOLRule extends OPDSimpleStepRule implements OPFOLDriverConstants {
	
	/**
	 * Color passed on by the four-argument constructor when the caller gives none.
	 */
	static private final Color DEFAULTCHOSENCOLOR = new Color(0x7700);
	
	public OPFOLRule(OPDRuleDriver driver, String uname, String menuItem, String chosenName) {
		this(driver, uname, menuItem, chosenName, DEFAULTCHOSENCOLOR);
	}
	
	/**
	 * The driver must also implement FOLParserWrapper, or the cast throws ClassCastException; the
	 * parser's symbol table becomes pOPSymbolTable, which the parsing and constant helpers share.
	 */
	public OPFOLRule(OPDRuleDriver driver, String uname, String menuItem, String chosenName, Color chosenColor) {
		super(driver, uname, menuItem, chosenName, null, chosenColor);
		_fParser = ((FOLParserWrapper)driver).getParser();
		pOPSymbolTable = _fParser._fOPSymbolTable;
	}
	
	/**
	 * Leaves _fParser and pOPSymbolTable null, so helpers that parse or look up symbols need a
	 * rule built with a driver.
	 */
	public OPFOLRule() {
		super();
	}
	
	private OPFOLParser _fParser;
	protected OPSymbolTable pOPSymbolTable;
	
	/**
	 * Returns the same "fol" key that getRepresentationDriver looks up.
	 */
	public String getInferredRepName() {
		return "fol";
	}
	
	// A rule has to implement this method
	public abstract OPDStatusObject check(OPDSimpleStep folStep);
	
	/**
	 * Returns the step's "fol" driver only when it implements FOLDriverToFOLEditorFace, else null;
	 * callers read null as "no FOL editor on this step".
	 */
	public static FOLDriverToFOLEditorFace getRepresentationDriver(OPDSimpleStep fs) {
		OPDRepDriver repDriver = fs.getRepresentationDriver("fol");
		if (repDriver != null && repDriver instanceof FOLDriverToFOLEditorFace) {
			return (FOLDriverToFOLEditorFace)repDriver;
		}
		return null;
	}
	
	/**
	 * fromSupp picks the support-step code over the checked-step code in each failure: non-step 4,
	 * non-sentence 54/55, required but blank 4/45, no FOL driver 23/24, parse error 19/25. A null
	 * result means the step holds no formula and that was allowed.
	 */
	public OPFormula getFormulaFromStep(Object o, boolean requireIt, boolean fromSupp) throws NoFormulaInStepException {
		try {
			if (!(o instanceof OPDSimpleStep))
				throw new NoFormulaInStepException(4);
			OPDSimpleStep step = (OPDSimpleStep)o;
			FOLDriverToFOLEditorFace repDriver = getRepresentationDriver(step);
			if (repDriver != null) {
				String instr = repDriver.getText();
				// Strips each ';' through the end of its line before testing for content. For
				// example "; note\nP(a)" leaves "\nP(a)" and is parsed, while "; note" leaves
				// nothing. The parser still receives the full trimmed text.
				if (instr != null && !instr.replaceAll(";[^\\n\\r]*", "").trim().equals("")) {
					OPFormula f = StringToFormulaParser.getFormula(instr.trim(), pOPSymbolTable);
					// Only a formula that passes isSentence with an empty term list is returned.
					if (f.isSentence(new OPTermList()))
						return f;
					if (fromSupp)
						throw new NoFormulaInStepException(54);
					else
						throw new NoFormulaInStepException(55);
				} else
					if (instr != null && instr.trim().startsWith(";")) {
						// A comment rep
						return null;
					} else
						if (!requireIt)
							return null;
						else
							if (fromSupp)
								throw new NoFormulaInStepException(4);
							else
								throw new NoFormulaInStepException(45);
			} else {
				// Without an FOL driver, null is returned only when requireIt is false and
				// containsDefaultEditor holds for the step; every other case throws.
				if (!containsDefaultEditor((OPDSimpleStep)o) || requireIt) {
					if (fromSupp)
						throw new NoFormulaInStepException(23);
					else
						throw new NoFormulaInStepException(24);
				} else
					return null;
			}
		}
		catch(ParseException pe) {
			// Parse and encoding failures map to the same pair of codes: 19 for a support step, 25
			// otherwise.
			if (fromSupp)
				throw new NoFormulaInStepException(19 /*PARSE_ERROR_IN_SUPPORT*/);
			else
				throw new NoFormulaInStepException(25);
		}
		catch(UnsupportedEncodingException uee) {
			if (fromSupp)
				throw new NoFormulaInStepException(19 /*PARSE_ERROR_IN_SUPPORT*/);
			else
				throw new NoFormulaInStepException(25);
		}
	}	

	/**
	 * True only when the step's FOL text, once trimmed, starts with ':'; for example "  :x" gives
	 * true, and a blank text or a step without an FOL driver gives false.
	 */
	public boolean substitutionMayBePresent(Object o) {
		if (o instanceof OPDSimpleStep) {
			OPDSimpleStep step = (OPDSimpleStep)o;
			FOLDriverToFOLEditorFace repDriver = getRepresentationDriver(step);
			if (repDriver != null) {
				String instr = repDriver.getText();
				return instr != null && !instr.trim().equals("") && instr.trim().charAt(0) == ':';
			} else {
				return false;
			}
		} else
			return false;
	} 

	/**
	 * Returns null for a non-step, a missing driver, blank text, or a parse or encoding error, so
	 * callers cannot tell these cases apart. It parses any non-blank text and does not consult
	 * substitutionMayBePresent.
	 */
	public OPTermList getSubstitutionFromStep(Object o, boolean fromSupp) {
		try {
			if (!(o instanceof OPDSimpleStep))
				return null;
			OPDSimpleStep step = (OPDSimpleStep)o;
			FOLDriverToFOLEditorFace repDriver = getRepresentationDriver(step);
			if (repDriver == null)
				return null;
			String instr = repDriver.getText();
			if (instr == null || instr.trim().equals("")) 
				return null;
			else return SubstitutionParse(instr.trim(), fromSupp);
		} catch(ParseException pe) {
			// The rule should complain about this parse error
			return null;
		} catch(UnsupportedEncodingException uee) {			
			return null;
		}
	}

	/**
	 * Re-initialises the rule's single parser on the text's bytes each call, so one parse must
	 * finish before the next starts on this rule.
	 */
	public OPTermList SubstitutionParse(String instr, boolean fromSupp) throws ParseException, UnsupportedEncodingException {
		ByteArrayInputStream bis = new ByteArrayInputStream(Gestalt.StringGetBytesThrows(instr));
		_fParser.ReInit(bis);
		_fParser.setSymbolTable(pOPSymbolTable);
		return _fParser.JustOneSubst(fromSupp);
	}
	
	/**
	 * With an FOL driver the text is written and true is returned. Otherwise nothing is written,
	 * and the result is true only when the step's current driver is empty or is a default
	 * OPERepDriver.
	 */
	public static boolean setText(OPDSimpleStep sstep, String text) {
		FOLDriverToFOLEditorFace folRepDriver = getRepresentationDriver(sstep);
		if (folRepDriver != null) {
			folRepDriver.setText(text, true);
			return true;
		} else {
			OPDRepDriver repdriver = sstep.getRepresentation().getDriver();
			return (repdriver.isEmpty()
					|| (repdriver instanceof OPERepDriver && ((OPERepDriver)repdriver).isDefault()));
		}
	}
	
	/**
	 * Takes the constants of the proof's first step, which must hold a formula or null is
	 * returned. It walks back through earlier hierarchical steps, removing every constant those
	 * formulas also use. Example: first step P(a,b) and an earlier step Q(a) give {b}.
	 */
	public OPTermList getNewConstants(OPDProof proof) {
		OPDStep firstStep = (OPDStep)proof.getSteps().elementAt(0);
		try {
			OPFormula assump = getFormulaFromStep(firstStep, true, true);
			OPTermList assumConstants = new OPTermList();
			assump.constants(assumConstants);
			OPTermList accTL = new OPTermList();
			OPDStep step = firstStep;
			// The step is advanced in the condition, so the continue below still moves on. The
			// walk stops early once no constants are left.
			while((step = step.getPrevHierStep()) != null && assumConstants.count() != 0) {
				try {
					// Earlier steps are optional, and a step whose formula fails is skipped by the
					// empty catch.
					assump = getFormulaFromStep(step, false, true);
					if (assump == null)
						continue;
					assump.constants(accTL);
					Enumeration<OPTerm> fe= accTL.terms();
					while(fe.hasMoreElements()) {
						assumConstants.removeTerm((OPTerm)fe.nextElement());
					}
					// accTL is reused for each earlier step, so it is cleared after its constants
					// are removed.
					accTL.removeAllTerms();
				} catch(NoFormulaInStepException nfse) {}
			}
			return assumConstants;
		} catch(NoFormulaInStepException nfse) {
			return null;
		}
	}
	
	/**
	 * Returns the first of x, y, z, u, v, w whose name matches no used term's toString, and
	 * otherwise asks OPVariable.newVariable. Example: used {x, y} gives z.
	 */
	public OPVariable generatePreferredVariable(OPTermList used, OPSymbolTable symtab) {
	  String[] preferredVarList = {"x", "y", "z", "u", "v", "w"};
	  OPVariable preferredVariable = null;
		for(int i = 0; i < preferredVarList.length; i++) {
			boolean varFound = false;
			for(Iterator<OPTerm> iter = used.iterator(); iter.hasNext(); ) {
				if (preferredVarList[i].equals(iter.next().toString())) {
					varFound = true;
					break;
				}
			}
			if (!varFound) {
			  preferredVariable = new OPVariable(symtab.lookupVariable(preferredVarList[i]), symtab);
			  break;
			}
		}
		if (null == preferredVariable) preferredVariable = OPVariable.newVariable(symtab);
		return preferredVariable;
	}
	
	/**
	 * Builds a term for each name in the first step's constants list, returning an empty list when
	 * that list is null. A name missing from pOPSymbolTable is added there. The term's index is
	 * looked up in symtab: the table of the first step with an FOL driver, or the default table.
	 */
	public OPTermList getBoxedConstants(OPDProof suppProof) {
		OPDSimpleStep assumpStep = (OPDSimpleStep)(suppProof.getSteps()).elementAt(0);
		ArrayList<OPTerm> assumConstants = assumpStep.getConstantsVector();
		OPTermList termList = new OPTermList();
		if(null == assumConstants)
			return termList;
		// Take the symbol table of the first step that has an FOL driver
		OPSymbolTable symtab = null;
		// The symtab == null test ends the loop at the first step that supplies a table.
		for(Iterator iter = suppProof.getSteps().iterator(); iter.hasNext() && symtab == null;) {
			Object tmp = iter.next();
			if (!(tmp instanceof OPDSimpleStep))
				continue;
			OPDSimpleStep step = (OPDSimpleStep)tmp;
			FOLDriverToFOLEditorFace repDriver = getRepresentationDriver(step);
			if(null != repDriver)
				symtab = repDriver.getSymbolTable();
		}
		if (null == symtab)
			symtab = OPHPSymbolTable.getDefaultSymbolTable(); 
		for(Iterator iter = assumConstants.iterator(); iter.hasNext(); ) {
			// Entries of the constants list are cast to String, so any other element type throws
			// ClassCastException.
			String cn = (String)iter.next();
			if (pOPSymbolTable.lookupFunction(cn) < 0)
				pOPSymbolTable.addFunction(cn);
			termList.addTerm(new OPCompound(symtab.lookupFunction(cn), symtab));
		}
		return termList;
	}
	
	/**
	 * Visits only steps before firstStep, skipping drivers that are not LabelCompatibleRepDriver.
	 * Each mentioned name becomes a compound term indexed through pOPSymbolTable.
	 */
	public OPTermList getConstantsInUse(OPDStep firstStep) {
		OPDStep step = firstStep;
		OPTermList termList = new OPTermList();
		while((step = step.getPrevHierStep()) != null) {
			OPDRepDriver repDriver = step.getRepresentation().getDriver();
			if(!(repDriver instanceof LabelCompatibleRepDriver))
				continue;
			Iterator<String> names = ((LabelCompatibleRepDriver)repDriver).getMentionedNames().iterator();
			while(names.hasNext()) {
				int fctIdx = pOPSymbolTable.lookupFunction((String)names.next());
				termList.addTerm(new OPCompound(fctIdx, pOPSymbolTable));
			}
		}
		return termList;
	}
	
	/**
	 * Each constrain hook returns 1 here; subclasses override them, as OPQuantRule does for
	 * constrainQuantifiers.
	 */
	protected int constrainTFConnectives() {
		return 1;
	}
	
	protected int constrainIdentity() {
		return 1;
	}
	
	protected int constrainQuantifiers() {
		return 1;
	}
	
	protected int constrainTautCon(OPDSimpleStep folStep, List<FOLGoalConstraint> constraintTL) {
		return 1;
	}
	
	protected int constrainFOCon() {
		return 1;
	}
	
	protected int constrainAnaCon(OPDSimpleStep folStep, List<FOLGoalConstraint> constraintTL) {
		return 1;
	}
	
	protected int constrainTrustMe() {
		return 1;
	}
}
