package dravezo.zen.proofdriver;

/**
 * The superclass of all rule drivers: it owns the inference rules of one representation. The
 * rules are created on first use, after the driver has been started, so that a driver may build
 * its rules from rules of other drivers that it looks up when it starts.
 */
public abstract class OPDRuleDriver extends DravezoDriver {

  /**
   * The rules offered in the rule menu; may hold nested lists.
   */
  protected OPDInferenceRuleList _fRules;

  /**
   * Rules that are not offered in the menu, found by their chosen names.
   */
  protected OPDInferenceRuleList _fSpecialRules;

  /**
   * The rule of a step for which no rule has been chosen yet.
   */
  protected OPDInferenceRule _fUnknownRule;

  /**
   * The rule of a premise (given or assumed) step.
   */
  protected OPDInferenceRule _fPremiseRule;

  /**
   * Builds the menu rules of this driver; called once, on first use.
   */
  public abstract OPDInferenceRuleList createRules();

  /**
   * Builds the rules of this driver that are not in the menu; none by default.
   */
  public OPDInferenceRuleList createSpecialRules() {
    return null;
  }

  public OPDInferenceRuleList getRules() {
    // If createRules returns null, it is called again on every getRules.
    if (_fRules == null) {
      _fRules = createRules();
    }
    return _fRules;
  }

  public OPDInferenceRuleList getSpecialRules() {
    if (_fSpecialRules == null) {
      _fSpecialRules = createSpecialRules();
    }
    return _fSpecialRules;
  }

  /**
   * Lemma rules join this driver's menu rules, so the rule menus show them as they are added.
   */
  public OPDInferenceRuleList getLemmaRules() {
    // The same list object as the menu rules: a lemma added through addInferenceRule notifies the
    // menu listeners.
    return getRules();
  }

  public OPDInferenceRule getPremiseRule() {
    return _fPremiseRule;
  }

  public OPDInferenceRule getUnknownRule() {
    return _fUnknownRule;
  }

  /**
   * Used to resolve a rule name to a rule instance: the unknown and premise rules first, then the
   * menu rules, then the special rules. Null when no rule has this unique name.
   */
  public OPDInferenceRule resolveRuleName(String uniqueName) {
    // Forces the menu rules to be created before any lookup, even when the unknown or premise rule
    // matches.
    OPDInferenceRuleList rules = getRules();
    // uniqueName must not be null.
    if (_fUnknownRule != null && uniqueName.equals(_fUnknownRule.getUniqueName())) {
      return _fUnknownRule;
    }
    if (_fPremiseRule != null && uniqueName.equals(_fPremiseRule.getUniqueName())) {
      return _fPremiseRule;
    }
    OPDInferenceRule rule = (rules == null) ? null : rules.findRule(uniqueName);
    // The special rules are consulted only when no menu rule has the name, so a menu rule shadows
    // a special rule with the same name.
    if (rule == null && getSpecialRules() != null) {
      rule = getSpecialRules().findRule(uniqueName);
    }
    return rule;
  }

  /**
   * Looks up the rule driver of another representation through the proof driver.
   */
  public OPDRuleDriver getRuleDriver(String repName) {
    // Goes through the proof driver, so drivers reach one another without holding references to
    // each other.
    return pProofDriver.getRuleDriver(repName);
  }

  /**
   * Returns a constant name not yet used in the proof; a driver whose representation has no
   * constants returns null.
   */
  public String generateNewConstant() {
    return null;
  }
}
