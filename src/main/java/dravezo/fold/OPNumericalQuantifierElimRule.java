/*
 * Checks numerical existential elimination. The checked step needs exactly one support, which must
 * be a numerically quantified sentence. The conclusion must be a chain of existentials whose
 * remaining body matches conjuncts of the support with its numerical quantifier stripped. When the
 * step has no conclusion yet, check writes a default one into the editor and reports success.
 * defaultExistentialElim builds that same default formula without a step.
 */
package dravezo.fold;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.KeyStroke;

import dravezo.fol.FOLDriverToFOLEditorFace;
import dravezo.fol.representation.OPConjunction;
import dravezo.fol.representation.OPExistential;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPNumericalQuantifier;
import dravezo.fol.representation.OPSymbolTable;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.parser.ParseException;
import dravezo.fol.util.FOLRuleStatus;
import dravezo.fol.util.OPFOLDriverConstants;
import dravezo.util.Gestalt;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;
import dravezo.zen.repdriver.IllFormedRepresentationException;

public class OPNumericalQuantifierElimRule extends OPNumericalQuantifierRule 
	implements OPFOLDriverConstants {
		
	public OPNumericalQuantifierElimRule() {
		super();
	}
	
	/**
	 * When Gestalt.workaroundMenuNoSymbols is true, the menu text is replaced by a plain-letter
	 * label.
	 */
	public OPNumericalQuantifierElimRule(OPDRuleDriver s) {
		super(s, "u\u2203n Elim",
				OPFOLDriverConstants.NUM_EXISTS_RULE_MENU_ITEM,
				OPFOLDriverConstants.NUM_EXISTS_RULE_MENU_ITEM + " " +
					"Elim");
		if (Gestalt.workaroundMenuNoSymbols()) {
			_fMenuString = "Num Exists";
		}
	}
	
	/**
	 * Alt+Q selects this rule.
	 */
	public KeyStroke getMenuShortcut() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				InputEvent.ALT_MASK);
	}
	
	public boolean isConsistencyCheck() {
		return false;
	}
	
	/**
	 * Returns status 1 on success, 49 for a wrong support or a mismatched conclusion, 5 unless
	 * there is exactly one support, and 25 for an ill-formed step. Other codes come from
	 * NoFormulaInStepException.
	 */
	public OPDStatusObject check(OPDSimpleStep folStep) {
		try {
			// Getting the conclusion (can be null)
		  OPFormula g = null;
		  try {
		    // Well-formedness is tested before parsing, so an ill-formed step reports 25 and does
		    // not fall into the default-conclusion path.
		    if (!folStep.getRepresentation().representationIsWellFormed())
            return new FOLRuleStatus(25);
		    // A missing or unparsable conclusion is swallowed here, leaving g null so a default is
		    // generated below.
		    g = getFormulaFromStep(folStep, true, true);
		  } catch(NoFormulaInStepException nfsex) {
		    // ok; no conclusion as of yet
		  }
		  catch(IllFormedRepresentationException irex) {
		    return new FOLRuleStatus(25);
      }
			// Exactly one support step is required
			if (folStep.getSupport().size() != 1)
				return new FOLRuleStatus(5);
			// Getting the numerically quantified sentence 
			OPFormula f = getFormulaFromStep(folStep.getSupport().elementAt(0).getOPDStep(), true, true);
			// The support has to be numerically quantified
			if (!(f instanceof OPNumericalQuantifier))
				return new FOLRuleStatus(49);
			OPNumericalQuantifier numQuant = ((OPNumericalQuantifier)f);
			OPFormula temp = g;
			OPTermList varsBound = new OPTermList();
			boolean stillQuants = false;
			OPSymbolTable symTab = numQuant.getSymbolTable();
			// The support's symbol table has its variables reset before any names are chosen.
			symTab.resetVariables();
			if (temp == null) {
				int[] defaultVarIndexes = {
						symTab.lookupVariable("x"),
						symTab.lookupVariable("y"),
						symTab.lookupVariable("z"),
						symTab.lookupVariable("u"),
						symTab.lookupVariable("v"),
						symTab.lookupVariable("w")
				};
				// Candidates are taken in the order x, y, z, u, v, w, then generated ones. A
				// candidate is kept if it is the support's bound variable or does not occur in the
				// matrix, until getNumber are kept. Example: bound x, matrix mentions y, number 3
				// gives [x, z, u].
				for (int varCount = 0; varsBound.count() < numQuant.getNumber(); ++varCount) {
					int newVarIndex;
					if (varCount < defaultVarIndexes.length) {
						newVarIndex = defaultVarIndexes[varCount];
					} else {
						newVarIndex = symTab.generateVariable();
					}
					OPVariable v = new OPVariable(newVarIndex, numQuant.getSymbolTable());
					// formal occurrence is independent of name (bound or not);
					// actual occurrence is possible only with actual name
					if (numQuant.getBoundVar().equals(v) || !numQuant.getMatrixFormula().occurs(v)) {
						varsBound.addTerm(v);
					}
				}
				OPFormula defaultFormula = numQuant.stripNumericalQuantifier(varsBound);
				// Wrapping from the last variable to the first makes the first chosen variable the
				// outermost, as in ∃x∃z∃u(...).
				for (int i = varsBound.count() - 1; i >= 0; --i) {
					defaultFormula = new OPExistential((OPVariable)varsBound.termAt(i),
							defaultFormula, symTab);
				}
				// Status 1 is returned even when no FOL driver received the text.
				FOLDriverToFOLEditorFace repDriver = getRepresentationDriver(folStep);
				if(null != repDriver)
					repDriver.setText(defaultFormula.toUnicode(), true);
				return new FOLRuleStatus(1);
			}
			// Existentials are peeled off while their variable occurs free in the body and are
			// collected in order. The first vacuous one is also dropped, and the loop then stops.
			while (temp instanceof OPExistential && !stillQuants) {
				OPVariable v = ((OPExistential)temp).getBoundVar();
				OPFormula m = ((OPExistential)temp).getMatrixFormula();
				if (m.occursFree(v)) {
					varsBound.addTerm(v);
				} else 
					stillQuants = true;
				temp = m;
			}
			// Binding more variables than the support's number fails, while fewer are accepted.
			if (varsBound.count() > numQuant.getNumber())
				return new FOLRuleStatus(49);
			// Look at the original formula with the vars substituted
			OPConjunction tempSubst = numQuant.stripNumericalQuantifier(varsBound);
			OPFormulaList conjList = tempSubst.getConjuncts();
			// Every conjunct of the remaining body, or the body itself, must equal some conjunct
			// of the stripped support; order and omissions are allowed. Example: a support
			// stripping to A∧B∧C accepts ∃x∃y(C∧A).
			if (temp instanceof OPConjunction) {
				OPFormulaList conjList2 = ((OPConjunction)temp).getConjuncts();
				boolean fine = true;
				for (int i=0; i < conjList2.count(); i++) {
					fine = findFormula(conjList2.formulaAt(i), conjList);
					if (!fine)
						return new FOLRuleStatus(49);
				}
				return new FOLRuleStatus(1);
			} 
			else { 
				if (findFormula(temp, conjList))
					return new FOLRuleStatus(1);
				else
					return new FOLRuleStatus(49);
			}
		}
		catch(NoFormulaInStepException nfisex) {
			return new FOLRuleStatus(nfisex.getStatusCode());
		}
		catch(UnsupportedEncodingException pex7) {
      return new FOLRuleStatus(54);
    } catch (ParseException pex88) {
      return new FOLRuleStatus(54);
    }
	}
	
	/**
	 * Builds the same default conclusion as check does with no conclusion, but returns it instead
	 * of writing it. Encoding and parse failures are rethrown as RuntimeException.
	 */
	public static OPExistential defaultExistentialElim(OPNumericalQuantifier numQuant) {
		OPTermList varsBound = new OPTermList();
		OPSymbolTable symTab = numQuant.getSymbolTable();
		symTab.resetVariables();
		int[] defaultVarIndexes = {
				symTab.lookupVariable("x"),
				symTab.lookupVariable("y"),
				symTab.lookupVariable("z"),
				symTab.lookupVariable("u"),
				symTab.lookupVariable("v"),
				symTab.lookupVariable("w")
		};
		for (int varCount = 0; varsBound.count() < numQuant.getNumber(); ++varCount) {
			int newVarIndex;
			if (varCount < defaultVarIndexes.length) {
				newVarIndex = defaultVarIndexes[varCount];
			} else {
				newVarIndex = symTab.generateVariable();
			}
			OPVariable v = new OPVariable(newVarIndex, numQuant.getSymbolTable());
			// formal occurrence is independent of name (bound or not);
			// actual occurrence is possible only with actual name
			if (numQuant.getBoundVar().equals(v) || !numQuant.getMatrixFormula().occurs(v)) {
				varsBound.addTerm(v);
			}
		}
		OPFormula defaultFormula;
    try {
      defaultFormula = numQuant.stripNumericalQuantifier(varsBound);
    } catch (UnsupportedEncodingException ex3) {
      throw new RuntimeException(ex3);
    } catch (ParseException ex3) {
      throw new RuntimeException(ex3);
    }
		for (int i = varsBound.count() - 1; i >= 0; --i) {
			defaultFormula = new OPExistential((OPVariable)varsBound.termAt(i),
					defaultFormula, symTab);
		}
		return (OPExistential) defaultFormula;
	}
}
