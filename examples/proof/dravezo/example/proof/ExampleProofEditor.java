/*
 * Builds the proof window for the library's proof editor. components() loads the editor
 * preferences, creates one status bar shared by both panes, a proof pane view and a goal pane
 * view, wraps each view in a PEPane and stacks the two in a vertical split. The returned list
 * pairs each part with a BorderLayout position, which only works with the BorderLayout that
 * createProofEditorLayout supplies.
 */
package dravezo.example.proof;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.util.ArrayList;

import javax.swing.JSplitPane;

import dravezo.awt.ConstrainedComponent;
import dravezo.proofeditor.GoalPaneView;
import dravezo.proofeditor.PEPane;
import dravezo.proofeditor.PEProofEditor;
import dravezo.proofeditor.ProofEditorPreferencesModel;
import dravezo.proofeditor.ProofPaneView;
import dravezo.proofeditor.ProofToolbar;
import dravezo.proofeditor.StatusBar;
import dravezo.zen.Precondition;
import dravezo.zen.ui.ApplicationSkeleton;

/** The proof window: the toolbar, the proof pane above the goal strip, the status bar. */
public class ExampleProofEditor extends PEProofEditor
{
  public static final String REPRESENTATION_NAME = "proof";
  public static final Precondition[] PRECONDITIONS = null;

  protected ArrayList<ConstrainedComponent> components()
    {
      // The preferences are looked up under PEProofEditor.class, the key ProofExample registers
      // them under, not under this subclass.
      setPreferences((ProofEditorPreferencesModel) ApplicationSkeleton.getCurrentApplication().getPreferencesManager()
          .getPreferences(PEProofEditor.class));
      _fStatusBar = new StatusBar(true);
      pev = new ProofPaneView(this) {
          // the example has no diagram representations, so no Diagram menu
          protected void setupMenuDiagram(MenuBar mb) {}
        };
      gev = new GoalPaneView(this, _fStatusBar, null);
      _fpvp = new PEPane(pev, 560, 360);
      _fgvp = new PEPane(gev, 560, 140);
      _fpvp.setPreferredSize(_fpvp.getSize());
      _fgvp.setPreferredSize(_fgvp.getSize());
      // Each pane is initialised with the other pane's view: the proof pane gets gev and the goal
      // pane gets pev.
      _fpvp.init(_fStatusBar, gev);
      _fgvp.init(_fStatusBar, pev);
      _fpvp.setViewportView(pev);
      _fgvp.setViewportView(gev);
      _fSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _fpvp, _fgvp);
      // A resize weight of 1.0 gives all extra or lost height to the top, proof pane, so the goal
      // strip keeps its height when the window is resized.
      _fSplitPane.setResizeWeight(1.0);
      // none yet: Show Goal Strip gives the goal strip its least height
      _fSplitPane.setLastDividerLocation(-1);
      ArrayList<ConstrainedComponent> l = new ArrayList<ConstrainedComponent>();
      // The toolbar is created here with the editor's _fFont, which must already be set when
      // components() runs.
      l.add(new ConstrainedComponent(new ProofToolbar(new FlowLayout(FlowLayout.LEFT), this, _fFont), BorderLayout.NORTH));
      l.add(new ConstrainedComponent(_fSplitPane, BorderLayout.CENTER));
      l.add(new ConstrainedComponent(_fStatusBar, BorderLayout.SOUTH));
      return l;
    }

  protected LayoutManager createProofEditorLayout(PEProofEditor pe)
    {
      // The pe argument is not used; each call returns a new BorderLayout to match the NORTH,
      // CENTER and SOUTH constraints from components().
      return new BorderLayout();
    }

  public String getDefaultName()
    {
      // The default name is the application's title.
      return _fDravezo.getTitle();
    }
}
