package dravezo.example.proof;

import dravezo.fol.FOLParserWrapper;
import dravezo.fol.representation.OPHPSymbolTable;
import dravezo.fol.representation.parser.OPFOLParser;
import dravezo.fold.OPNumericalQuantifierElimRule;
import dravezo.stepdriver.SDUnknownRule;
import dravezo.stepdriver.SRRule;
import dravezo.zen.Precondition;
import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.proofdriver.OPDInferenceRuleList;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDSimpleStep;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * The rules of a step: the unknown rule of a new step, the premise rule and the one FOL rule of the
 * library, the elimination of a numerical quantifier. The FOL rule parses with this driver's parser.
 */
public class StepRuleDriver extends OPDRuleDriver implements FOLParserWrapper
{
  public static final String REPRESENTATION_NAME = "step";
  public static final Precondition[] PRECONDITIONS = null;

  /**
   * Uses the same default symbol table as FOLRepDriver, so a step's text and the rule parse the
   * same symbols.
   */
  private OPFOLParser _fParser = new OPFOLParser();

  /** A given or assumed step: it needs no support and always checks. */
  public static class PremiseRule extends SRRule
  {
    /**
     * The other constructor is the one createRules uses; this one sets no owner or names.
     */
    public PremiseRule() {}

    public PremiseRule(OPDRuleDriver owner) { super(owner, "uPremise", "Premise", "Premise"); }

    /**
     * Returns status 1 with empty texts for every step, whatever its text.
     */
    public OPDStatusObject check(OPDSimpleStep step) { return new OPDStatusObject(1, "", ""); }
  }

  public StepRuleDriver()
    {
      _fParser.setSymbolTable(OPHPSymbolTable.getDefaultSymbolTable());
    }

  public OPFOLParser getParser() { return _fParser; }

  public OPDInferenceRuleList createRules()
    {
      // The unknown and premise rules go in their own fields, not in the list; only the quantifier
      // rule is added to the list.
      _fUnknownRule = new SDUnknownRule(this);
      _fPremiseRule = new PremiseRule(this);
      // The list is named "step", as REPRESENTATION_NAME is.
      OPDInferenceRuleList rules = new OPDInferenceRuleList(this, "step", "Step", "Step", null);
      rules.addInferenceRule(new OPNumericalQuantifierElimRule(this));
      return rules;
    }

  public String getInternalRepName() { return REPRESENTATION_NAME; }

  public String getDisplayRepName() { return "Step"; }

  /** The rules are made anew at each start, so nothing is archived. */
  public void op_describeClassInfo(OPClassInfo info) {}
  public void op_encode(OPEncoder e) {}
  public void op_decode(OPDecoder d) {}
  public void op_finishDecoding() {}
}
