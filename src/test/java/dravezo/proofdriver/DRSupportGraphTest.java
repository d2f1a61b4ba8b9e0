/*
 * Builds a small proof by hand with the example driver, links steps by support, and checks that
 * the temporary rule's support graph holds the conclusion and everything it transitively rests on.
 */
package dravezo.proofdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import dravezo.example.proof.ExampleProofDriver;

/** A step's support graph holds the step and, transitively, every step it rests on, once each. */
public class DRSupportGraphTest {

  /**
   * Creates a step of the main proof, placed at the end of the given proof or subproof.
   */
  private static DRSimpleStep step(DRProof proof, DRProof superProof) {
    DRSimpleStep s = new DRSimpleStep(proof._fMainProof, superProof, proof._fProofDriver, new DRTempRule());
    superProof.insertStep(superProof._fSteps.size(), s);
    return s;
  }

  @Test
  public void collectsTheTransitiveSupports() {
    DRProofDriver driver = new ExampleProofDriver();
    DRProof main = new DRProof(null, null, driver, null);
    DRSimpleStep premise = step(main, main);
    DRSimpleStep unused = step(main, main);
    DRSimpleStep derived = step(main, main);
    DRProof sub = new DRProof(main, main, driver, null);
    main.insertProof(main._fSteps.size(), sub);
    DRSimpleStep assumption = step(main, sub);
    DRSimpleStep inSub = step(main, sub);
    DRSimpleStep conclusion = step(main, main);

    // Supports run conclusion to derived to premise, and conclusion to the subproof, whose step
    // inSub rests on assumption and on premise.
    derived.addSupport(premise, null);
    inSub.addSupport(assumption, null);
    inSub.addSupport(premise, null);
    conclusion.addSupport(derived, null);
    conclusion.addSupport(sub, null);

    conclusion.clearAllMarks();
    Vector graph = new Vector();
    ((DRTempRule) conclusion.getRule()).getSupportGraph(conclusion, graph);

    // Five: premise is reached both through derived and through inSub yet is counted once, and the
    // cited subproof gives its steps but not itself.
    assertEquals(5, graph.size());
    assertTrue(graph.contains(conclusion));
    assertTrue(graph.contains(derived));
    assertTrue(graph.contains(premise));
    assertTrue(graph.contains(assumption));
    assertTrue(graph.contains(inSub));
    assertTrue(!graph.contains(unused) && !graph.contains(sub));
  }
}
