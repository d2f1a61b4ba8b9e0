/*
 * Carries the outcome of checking one proof step as a detailed FOL status code, plus the messages
 * looked up from that code. The constructor maps the code through _decode to the coarser status
 * that OPDStatusObject takes. It also hands the superclass the matching entries of shortComments
 * and longStrings, which are parallel arrays indexed by the code. Archiving stores only the code,
 * under field "f", and blanks the messages while the superclass encodes; decoding rebuilds the
 * messages from the tables. Archives lacking "f" are recovered by finding the code whose short
 * comment matches the stored text.
 */
package dravezo.fol.util;

import dravezo.zen.archive.OPClassInfo;
import dravezo.zen.archive.OPCodable;
import dravezo.zen.archive.OPDecoder;
import dravezo.zen.archive.OPEncoder;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;
import dravezo.zen.proofdriver.OPDProgress;
import dravezo.zen.proofdriver.OPDRuleDriver;
import dravezo.zen.proofdriver.OPDStatusObject;

/**
 * Two levels of status travel together. The superclass gets a coarse value from _decode (1, 0, -2,
 * -3 or -1), while _fFOLStatus keeps the exact code, so the message tables and the archive can be
 * rebuilt from it.
 */
public class FOLRuleStatus extends OPDStatusObject implements OPCodable {

  /**
   * Version registered with the archive in op_describeClassInfo, alongside the class name.
   */
  private static final int codableVersionID = 1;
  
  /**
   * Codes 0 and 1 index the empty string in both message tables, so untested and valid steps carry
   * no comment text.
   */
  public static final int STEP_UNTESTED = 0;
  public static final int STEP_VALID = 1;
  /**
   * Each code from here on is also an index into shortComments and longStrings. A new code needs
   * an entry at the same position in both arrays.
   */
  public static final int VALIDITY_NO_SUPP_NEEDED = 2;
  public static final int VALIDITY_SUPP_NEEDED = 3;
  public static final int VALIDITY_SUPP_SENT_NEEDED = 4;
  public static final int VALIDITY_ONE_SUPP_NEEDED = 5;
  public static final int VALIDITY_TWO_SUPP_NEEDED = 6;
  public static final int VALIDITY_1_OR_2_SUPP_NEEDED = 7;
  public static final int VALIDITY_TWOPLUS_SUPP_NEEDED = 8;
  public static final int VALIDITY_ONE_SUBP_NEEDED = 9;
  public static final int VALIDITY_TWO_SUBP_NEEDED = 10;
  public static final int VALIDITY_CITE_DISJ = 11;
  public static final int VALIDITY_CITE_CONJ = 12;
  public static final int VALIDITY_CITE_UNIVSENT = 13;
  public static final int VALIDITY_BAD_SUPPS_TYPE = 14;
  public static final int VALIDITY_BAD_SUPP_TYPE = 15;
  public static final int VALIDITY_ILLEGAL_POS = 16;
  public static final int VALIDITY_PROOF_LAST_SENT = 17;
  public static final int VALIDITY_BAD_SUPP_FORM = 18;
  public static final int VALIDITY_SUPP_SENT_NOT_WFF = 19;
  public static final int VALIDITY_SUPP_PROOF_NAMES = 20;
  public static final int VALIDITY_SUPP_PROOF_NAME_REQD = 21;
  public static final int VALIDITY_SUPP_PROOF_SENT = 22;
  public static final int VALIDITY_SUPP_PROOFS_SENTS = 23;
  public static final int VALIDITY_DES_SENT_NEEDED = 24;
  public static final int VALIDITY_DES_SENT_NOT_WFF = 25;
  public static final int VALIDITY_BAD_DES_FORM = 26;
  public static final int VALIDITY_NAME_IN_USE = 27;
  public static final int VALIDITY_NAME_ONLY = 28;
  public static final int VALIDITY_NAME_NEEDED = 29;
  public static final int VALIDITY_COUNTEREX = 30;
  public static final int VALIDITY_ALTERNATE_TA = 31;
  public static final int VALIDITY_UNKNOWNCASE = 32;
  public static final int VALIDITY_PROOF_NOT_CLOSED = 33;
  public static final int VALIDITY_PROOFS_NOT_CLOSED = 34;
  public static final int VALIDITY_NEGATIONS_NEEDED = 35;
  public static final int VALIDITY_EXIST_ELIM_SENT = 36;
  public static final int VALIDITY_EXIST_ELIM_NONAME = 37;
  public static final int VALIDITY_EXIST_ELIM_NAME = 38;
  public static final int VALIDITY_TEMP_NAME_NO_NO = 39;
  public static final int VALIDITY_ANACON_INCOMPLETE = 40;
  public static final int VALIDITY_SENT_NOT_IN_PROOF = 41;
  public static final int VALIDITY_FINAL_SENTS_NOT_ALL_SAME = 42;
  public static final int VALIDITY_BAD_PROOF_ASSUME = 43;
  public static final int VALIDITY_BAD_PRIME_NUM = 44;
  public static final int VALIDITY_NO_SENT_DEFAULT = 45;

  public static final int VALIDITY_NOT_BY_LOGCON = 46;
  public static final int VALIDITY_INSUFF_DATA = 47;
  public static final int VALIDITY_RULEUNKNOWN = 48;
  public static final int VALIDITY_STEPINVALID = 49;
  public static final int VALIDITY_NOT_BY_ANACON = 50;
  public static final int VALIDITY_NOT_LOG_TRUTH = 51;
  public static final int VALIDITY_NOT_ANA_TRUTH = 52;
  public static final int VALIDITY_EXIST_ELIM_MULT = 53;
  public static final int VALIDITY_SUPP_FORM_NOT_SENT = 54;
  public static final int VALIDITY_DES_FORM_NOT_SENT = 55;
  public static final int VALIDITY_STEP_TOO_HARD = 56;
  public static final int VALIDITY_INVALID_SUBSTITUTION = 57;
  public static final int VALIDITY_STEP_CONTAINS_COMPOUNDS = 58;
  public static final int VALIDITY_STEP_TIMEOUT = 59;
  public static final int VALIDITY_FAILED_TAUTCON = 60;
  public static final int VALIDITY_BAD_IND_HYP = 61;
  public static final int VALIDITY_BAD_IND_CONC = 62;
  public static final int VALIDITY_BAD_BASE_CONC = 63;
  public static final int VALIDITY_BAD_BASE_HYP = 64;
  public static final int VALIDITY_BAD_STEP_CASE_FORMULA = 65;
  public static final int VALIDITY_BAD_BASE_CASE_FORMULA = 66;
  public static final int VALIDITY_ILLFORMED_IND_HYP=67;
  public static final int VALIDITY_ILLFORMED_IND_CONC=68;
  public static final int VALIDITY_ILLFORMED_BASE_CASE_FORMULA=69;
  public static final int VALIDITY_NO_TEMPNAMES_EXPECTED = 70;
  public static final int VALIDITY_ONE_TEMP_NAME_EXPECTED = 71;
  public static final int VALIDITY_STEP_PROOF_NEEDS_TEMPNAME = 72;
  
  /**
   * These codes continue the same numbering; 75 is the highest index the message tables hold. The
   * last two lack the VALIDITY_ prefix but are used the same way.
   */
  public static final int VALIDITY_LEMMA_DOES_NOT_CHECK = 73;
  public static final int LEMMA_CONCLUSION_DOESNOT_MATCH = 74;
  public static final int LEMMA_PREMISES_DO_NOT_MATCH = 75;
  

  /**
   * Indexed by status code. The trailing number on each line marks the index, and an entry split
   * across lines with + is one element. op_decode matches archived text against these entries
   * exactly, so rewording an entry stops archives without field "f" that hold the former wording
   * from being recognized.
   */
  static final String[] shortComments = {
    "",                                                             // 0
    "",                                                             // 1
    "No support steps should be cited.",                            // 2
    "Support steps need to be cited.",                              // 3
    "The support steps must all be sentences.",                     // 4
    "This rule requires that one support step be cited.",           // 5
    "This rule requires that two support steps be cited.",          // 6
    "This rule requires that one or two support steps be cited.",   // 7
    "This rule requires that two or more support steps be cited.",  // 8
    "This rule requires that a single subproof be cited.",          // 9
    "This rule requires that two subproofs be cited.",              // 10
    "A single, disjunctive sentence must be cited.",                // 11
    "A single, conjunctive sentence must be cited.",                // 12
    "A single, universally quantified sentence must be cited.",     // 13
    "The support steps are of the wrong type.",                     // 14
    "The support step is of the wrong type.",                       // 15
    "This step or its supports are in an illegal position.",         // 16
    "The support proof must end with a sentence step.",             // 17
    "The support sentences are of the wrong form.",                 // 18
    "At least one of the support formulas is not well formed.",     // 19
    "The support proof assumption must only introduce new names.",  // 20
    "The support proof assumption must introduce a new name.",      // 21
    "The support proof should have a sentential assumption.",       // 22
    "The support proofs should all have sentential assumptions " +
    "and conclusions.",                                             // 23
    "The conclusion of this rule should be a sentence.",            // 24
    "This formula is not well formed.",                             // 25
    "This sentence is of the wrong form.",                          // 26
    "A name has been introduced as new which was already " +
    "in use.",                                                      // 27
    "There should only be numerical name assignments here.",        // 28
    "You must assign a numerical name to a block.",                 // 29
    "A counterexample was found.",                                  // 30
    "An alternate truth assignment was found.",                     // 31
    "A possible counterexample was found.",                         // 32
    "The cited proof has not been closed.",                         // 33
    "A cited proof has not been closed.",                           // 34
    "The cited sentences should be negations of one another.",      // 35
    "This conclusion is not in the subproof.",                      // 36
    "The temporary name must be boxed in the assume step.",         // 37
    "The last sentence in the support proof contains a " +
    "temporary name.",                                              // 38
    "The temporary name appears in last step of subproof.",         // 39
    "This version of Ana Con is incomplete with respect to the " +
     "meanings of Between and Adjoins.",                            // 40
    "The sentence is not common to all the cases.",                 // 41
    "The cited subproofs do not all end in the same sentence.",     // 42
    "The assume step of a cited proof is of the wrong form.",       // 43
    "The supports cited are insufficient.",                         // 44
    "No default for this rule.  Please type a sentence.",           // 45
    "This sentence does not follow from the cited sentences " +
    "by Log Con.",                                                  // 46
    "No default can be generated from these support steps.",        // 47
    "A rule must be specified.",                                    // 48
    "Not a valid application of the rule.",                         // 49
   "This sentence does not follow from the cited sentences " +
    "by Ana Con.",                                                  // 50
    "This sentence is not itself logically true.",                  // 51
    "Ana Con does not recognize this sentence as an " +
    "analytic truth.",                                              // 52
    "The same temporary name cannot be used for more " +
    "than one variable.",                                           // 53
    "At least one of the supports is not a sentence.",              // 54
    "This is not a sentence.",                                      // 55
    "This step is too hard to check.",                              // 56
    "The substitution is not appropriate.",                         // 57
    "FO and Ana Con are incomplete with respect to complex " +
    "terms.",                                                       // 58
    "This step takes too long to check.",                           // 59
    "The application of Taut Con is not valid. There is a " +
    "counterassignment.",                                           // 60
    "The hypothesis of the step case (induction hypothesis) is " +
    "incorrect.",                                                   // 61
    "The conclusion of the step case (induction conclusion) is " +
    "incorrect.",                                                   // 62
    "The conclusion of the base case is " +
    "incorrect.",                                                   // 63
    "The base case must not have a hypothesis.",                    // 64
    "The step case formula is of the wrong form.",                  // 65
    "The base case formula is of the wrong form.",                   // 66
    "The hypothesis of the step case (induction hypothesis) is " +
    "not well formed.",                                             // 67
    "The conclusion of the step case (induction conclusion) is " +
    "not well formed.",                                             // 68
    "The base case formula is not well formed.",                    // 69
    "No temporary names are needed in this proof",                  // 70
    "Exactly one temporary name is needed in this proof",           // 71
    "The step case proof must use one temporary name",              // 72
    "The lemma does not check out",                                 // 73
    "This sentence does not match the conclusion of the lemma",     // 74
    "This citations do not match the premises of the lemma"         // 75
  };

  /**
   * Parallel to shortComments, with the same 76 entries (0 to 75), so both arrays can be indexed
   * by one code. The wording can differ between the two tables, as at index 36.
   */
  static final String[] longStrings = {
    "",                                                             // 0
    "",                                                             // 1
    "No support steps should be cited.",                            // 2
    "Support steps need to be cited.",                              // 3
    "The support steps must all be sentences.",                     // 4
    "This rule requires that one support step be cited.",           // 5
    "This rule requires that two support steps be cited.",          // 6
    "This rule requires that one or two support steps be cited.",   // 7
    "This rule requires that two or more support steps be cited.",  // 8
    "This rule requires that a single subproof be cited.",          // 9
    "This rule requires that two subproofs be cited.",              // 10
    "A single, disjunctive sentence must be cited.",                // 11
    "A single, conjunctive sentence must be cited.",                // 12
    "A single, universally quantified sentence must be cited.",     // 13
    "The support steps are of the wrong type.",                     // 14
    "The support step is of the wrong type.",                       // 15
    "This step or its supports are in an illegal position.",        // 16
    "The support proof must end with a sentence step.",             // 17
    "The support sentences are of the wrong form.",                 // 18
    "At least one of the support formulas is not well formed.",     // 19
    "The support proof assumption must only introduce new names.",  // 20
    "The support proof assumption must introduce a new name.",      // 21
    "The support proof should have a sentential assumption.",       // 22
    "The support proofs should all have sentential assumptions.",   // 23
    "The conclusion of this rule should be a sentence.",            // 24
    "This formula is not well formed.",                             // 25
    "This sentence is of the wrong form.",                          // 26
    "A name has been introduced as new which was already " +
    "in use.",                                                      // 27
    "There should only be numerical name assignments here.",        // 28
    "You must assign a numerical name to a block.",                 // 29
    "A counterexample was found.",                                  // 30
    "An alternate truth assignment was found.",                     // 31
    "A possible counterexample was found.",                         // 32
    "The cited proof has not been closed.",                         // 33
    "A cited proof has not been closed.",                           // 34
    "The cited sentences should be negations of one another.",      // 35
    "This sentence does not match any sentence of the subproof.",   // 36
    "The temporary name must be boxed in the assume step.",         // 37
    "The last sentence in the support proof contains a " +
    "temporary name.",                                              // 38
    "The temporary name appears in last step of subproof.",         // 39
    "This version of Ana Con is incomplete with respect to the " +
    "meanings of Between and Adjoins.",                             // 40
    "The sentence is not common to all the cases.",                 // 41
    "The cited subproofs do not all end in the same sentence.",     // 42
    "The assume step of a cited proof is of the wrong form.",       // 43
    "The supports cited are insufficient.",                         // 44
    "No default for this rule.  Please type a sentence.",           // 45
    "This sentence does not follow from the cited sentences " +
    "by Log Con.",                                                  // 46
    "No default can be generated from these support steps.",        // 47
    "A rule must be specified.",                                    // 48
    "Not a valid application of the rule.",                         // 49
    "This sentence does not follow from the cited sentences " +
    "by Ana Con.",                                                  // 50
    "This sentence is not itself logically true.",                  // 51
    "Ana Con does not recognize this sentence as an " +
    "analytic truth.",                                              // 52
    "The same temporary name cannot be used for more " +
    "than one variable.",                                           // 53
    "At least one of the supports is not a sentence.",              // 54
    "This is not a sentence.",                                      // 55
    "This step is too hard to check",                               // 56
    "The substitution is not appropriate.",                         // 57
    "FO and Ana Con are incomplete with respect to complex " +
    "terms.",                                                       // 58
    "This step takes too long to check.",                           // 59
    "The application of Taut Con is not valid. There is a " +
    "counterassignment.",                                           // 60
    "The hypothesis of the step case (induction hypothesis) is " +
    "incorrect.",                                                   // 61
    "The conclusion of the step case (induction conclusion) is " +
    "incorrect.",                                                   // 62
    "The conclusion of the base case is " +
    "incorrect.",                                                   // 63
    "The base case must not have a hypothesis.",                    // 64
    "The step case formula is of the wrong form.",                  // 65
    "The base case formula is of the wrong form.",                  // 66
    "The hypothesis of the step case (induction hypothesis) is " +
    "not well formed.",                                             // 67
    "The conclusion of the step case (induction conclusion) is " +
    "not well formed.",                                             // 68
    "The base case formula is not well formed.",                    // 69
    "No temporary names are needed in this proof",                  // 70
    "Exactly one temporary name is needed in this proof",           // 71
    "The step case proof must use one temporary name",              // 72
    "The lemma does not check out",                                 // 73
    "This sentence does not match the conclusion of the lemma",     // 74
    "This citations do not match the premises of the lemma"         // 75
  };

  // Extra information returned by the rule driver.
  protected Object _fNewDriverInfo;

  // Name of the rule inferred for this step.
  protected String _fInferredRepName;

  // FOL-specific status code; -1 when not set.
  protected int _fFOLStatus = -1;

  /**
   * Leaves _fFOLStatus at -1; this is the instance op_decode fills in. If an old archive matches
   * no short comment, the code stays -1 and the messages are left as the superclass decoded them.
   */
  public FOLRuleStatus() {}
  /**
   * Passes null for both the driver and the progress indicator.
   */
  public FOLRuleStatus(int folStatus) {
    this(folStatus, null, null);
  }
  public FOLRuleStatus(int folStatus, OPDRuleDriver newDriverInfo) {
    this(folStatus, newDriverInfo, null);
  }
  /**
   * Every constructor that takes a code ends up here. For example, new
   * FOLRuleStatus(VALIDITY_STEP_TIMEOUT) gives the superclass status -3 and the text "This step
   * takes too long to check.", and records 59 in _fFOLStatus.
   */
  public FOLRuleStatus(int folStatus,
                       OPDRuleDriver newDriverInfo,
                       OPDProgress progressIndicator) {
    // Only the upper bound is checked: a code at or beyond the table length picks entry 0, the
    // empty string. A negative code would throw ArrayIndexOutOfBoundsException, so callers must
    // pass a non-negative code. The driver argument goes only to the superclass; this class
    // assigns _fNewDriverInfo solely in setNewDriverInfo.
    super(_decode(folStatus),
          shortComments[folStatus >= shortComments.length ? 0 : folStatus],
          longStrings[folStatus >= longStrings.length ? 0 : folStatus],
          newDriverInfo,
          progressIndicator);
    // Assigned after super(...) because Java requires the superclass constructor call to come
    // first. The raw code is stored even when it was past the table range and its messages fell
    // back to entry 0.
    _fFOLStatus = folStatus;
  }

  /**
   * Maps an FOL status code to the coarser status code of OPDStatusObject.
   */
  private static int _decode(int folStatus) {
    // Eight codes get a value other than -1. Every other code, including any number outside the
    // declared constants, falls to the default.
    switch (folStatus) {
    case STEP_VALID:
      return 1;
    case STEP_UNTESTED:
      return 0;
    case VALIDITY_DES_FORM_NOT_SENT:
    case VALIDITY_DES_SENT_NOT_WFF:
      // A conclusion that is not a sentence, or not well formed, yields -2, kept apart from an
      // ordinary rule failure.
      return -2;
    case VALIDITY_STEP_TOO_HARD:
    case VALIDITY_ANACON_INCOMPLETE:
    case VALIDITY_STEP_CONTAINS_COMPOUNDS:
    case VALIDITY_STEP_TIMEOUT:
      // Codes whose messages say the step could not be fully checked (too hard, incomplete Ana
      // Con, complex terms, timeout) yield -3 rather than the -1 of a definite failure.
      return -3;
    default:
      // Covers the remaining codes 2 to 75; for example, VALIDITY_COUNTEREX (30) gives -1.
      return -1;
    }
  }
  /**
   * Returns -1 for an instance built with the no-argument constructor until op_decode finds a
   * code.
   */
  public int getFOLStatus() {
    return _fFOLStatus;
  }

 /**
   *  Extra information returned by the rule driver along with the status.
   */
  public Object getNewDriverInfo() {
    return _fNewDriverInfo;
  }

  /**
   *  Name of the rule inferred for this step.
   */
  public String getInferredRepName() {
    return _fInferredRepName;
  }

  /**
   * Takes a String although the getter returns Object. The driver passed to a constructor is not
   * stored in this field.
   */
  public void setNewDriverInfo(String auxComment) {
    _fNewDriverInfo = auxComment;
  }

  /**
   * Stored as given. op_encode in this class writes only the status code, not this name.
   */
  public void setInferredRepName(String ruleName) {
    _fInferredRepName = ruleName;
  }

  // --------------- OPCODABLE ---------------

  public void op_describeClassInfo(OPClassInfo info) {
    // The field name "f" declared here must match the name used by encodeInt in op_encode and by
    // decodeInt in op_decode.
    info.addClass(getClass().getName(), codableVersionID);
    info.addField("f", (byte) 8);
  }

  /**
   * Archives the FOL status code; the comment strings are rebuilt from it.
   */
  public void op_encode(OPEncoder encoder) throws OPCodingException {
    // This start notification and notifyEncodeEnd at the end bracket this class's part of the
    // archive and must stay paired.
    encoder.notifyEncodeStart(FOLRuleStatus.class);
    // Clear the comment strings so the superclass does not archive them.
    String savedShortComment = _fShortComment;
    String savedLongString = _fLongString;
    _fShortComment = "";
    _fLongString = "";
    // No try/finally surrounds this call. If it throws OPCodingException, the restore below is
    // skipped and this object keeps the empty strings.
    super.op_encode(encoder);
    // Writes a readable trace line through the encoder; the next call stores the value itself.
    encoder.println(FOLRuleStatus.class, "FolStatus = " + _fFOLStatus);
    encoder.encodeInt("f", _fFOLStatus);
    // Restore the comment strings saved before encoding.
    _fShortComment = savedShortComment;
    _fLongString = savedLongString;
    encoder.notifyEncodeEnd(FOLRuleStatus.class);
  }

  /**
   * Reads the FOL status code; archives without it are matched by their
   * short comment.
   */
  public void op_decode(OPDecoder decoder) throws OPCodingException {
    // Paired with notifyDecodeEnd at the end, mirroring op_encode.
    decoder.notifyDecodeStart(FOLRuleStatus.class);
    // Must run before the "f" lookup, because the fallback below compares _fShortComment as it
    // stands after the superclass has decoded.
    super.op_decode(decoder);
    try {
      // An OPCodingFieldException from this read switches decoding to the text-matching path.
      _fFOLStatus = decoder.decodeInt("f");
    } catch (OPCodingFieldException ex) {
      // Handle the old format
      for (int i = 0; i < shortComments.length; i++) {
        // Takes the first exact match, so an empty short comment resolves to 0 (STEP_UNTESTED) and
        // never to 1, which shares the empty string. With no match, _fFOLStatus keeps its prior
        // value, -1 on a fresh instance.
        if (shortComments[i].equals(_fShortComment)) {
          _fFOLStatus = i;
          break;
        }
      }
      // The exception is logged through the decoder and not rethrown, so an archive without "f"
      // still finishes decoding.
      decoder.println(FOLRuleStatus.class, ex.toString());
    }
    decoder.println(FOLRuleStatus.class, "FolStatus = " + _fFOLStatus);

    // Only rebuild the comment strings when a status is known.
    if (_fFOLStatus != -1) {
      // Replaces whatever text the archive held with the current table entries. A decoded code
      // must therefore lie in 0 to 75 to index the tables.
      _fShortComment = shortComments[_fFOLStatus];
      _fLongString = longStrings[_fFOLStatus];
    }
    decoder.notifyDecodeEnd(FOLRuleStatus.class);
  }
  /**
   * No work is deferred to this point, since op_decode has already rebuilt the message strings.
   */
  public void op_finishDecoding() throws OPCodingException {}
  // --------------- OPCODABLE ---------------

  public String toString() {
    // Shows only the FOL code, for example FOLRuleStatus(59) for a timeout, without the messages
    // or the coarse status.
    return "FOLRuleStatus(" + _fFOLStatus + ")";
  }

}
