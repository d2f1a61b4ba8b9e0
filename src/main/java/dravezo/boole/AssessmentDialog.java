package dravezo.boole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.RepaintManager;

import dravezo.awt.CheckboxGrouper;
import dravezo.awt.Checkboxer;
import dravezo.awt.LabelEnhanced;
import dravezo.awt.OPCheckbox;
import dravezo.awt.SpecialMark;
import dravezo.boole.entities.AssessmentData;

/**
 * Dialog to receive assessments of the truth-table, as well as to
 * display assessment feedback.
 *
 */
public class AssessmentDialog extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    // FIXME the implementation has to be opend up such that we can use other than
    // English language text. Making these strings public does allow at least for
    // changing them, but this should be done together with separating checkbox labels
    // etc.

    /** String/label to be used for indication that something is
     * the case. */
    public static final String IS_STRING = "is";

    /** String/label to be used for indication that something is not
     * the case. */
    public static final String IS_NOT_STRING = "is not";

    /** String/label to be used for indication that things are
     * the case. */
    public static final String ARE_STRING = "are";

    /** String/label to be used for indication that thing are not the
     * case. */
    public static final String ARE_NOT_STRING = "are not";

    /** String/label to be used for the button for accepting/exiting
     * and storing the dialog's values. */
    public static final String OK_STRING = "    OK    ";

    /** String/label to be used for the button for exiting without
     * storing the input. */
    public static final String CANCEL_STRING = "  Cancel  ";

    /** String/label to be used for the button for clearing the dialog
     * without saving/storing. */
    public static final String BUTTON_STRING_CLEAR = "  Clear  ";

    /**
     * Slot indices into the Object[] that layoutGroup returns for each assessable aspect. Every
     * such array has OBJECTS_COUNT entries, and the rest of the class reaches its buttons and
     * labels only through these positions, so renumbering one means changing all of them together.
     */
    final static int OBJECT_GROUP = 0; // a ButtonGroup, or a CheckboxGrouper
    final static int OBJECT_STATUS = 1;
    final static int OBJECT_PREFIX = 2;
    final static int OBJECT_IS = 3;
    final static int OBJECT_IS_NOT = 4;
    /**
     * Slot for the hidden "(none)" radio button. Selecting it is how a ButtonGroup is returned to
     * "no answer", since a Swing ButtonGroup cannot otherwise be left with no selection once a
     * button has been picked.
     */
    final static int OBJECT_NONE = 5;
    final static int OBJECT_SUFFIX = 6;
    final static int OBJECTS_COUNT = 7;

    /** Button asserting correctness of the user assessment and
     * requesting evaluation feedback. */
    private JButton _fOKButton;
    /** Button exiting this dialog without storing the user assessment
     * and therefore also without causing feedback to be displayed. */
    private JButton _fCancelButton;
    /** Button clearing any settings to the default/unselected
     * setting. */
    private JButton _fResetButton;

    /** Flag indicating whether the user has done any kind of input
     * change/toggle. */
    private boolean _fToggled; // have we done something?

    /** Flag indicating in which way this JPanel has been
     * closed. Initially, nothing has been setup yet, so we use a value
     * of -1. */
    private int _fExitMethod = -1;

    // The following pre-declared Objects serve to denote assessable
    // aspects of a TruthTable.
    protected Object[] _fGroupTautology;
    protected Object[] _fGroupTTPossible;
    protected Object[] _fGroupTautEquiv;
    protected Object[] _fGroupLastTautCon;
    protected Object[] _fGroupFirstTautCon;

    /** The currently active {@link dravezo.boole.entities.AssessmentData AssessmentData} object. */
    protected AssessmentData _fAssessData;

    /** Reference to the {@link dravezo.boole.BooleEditor BooleEditor} housing this object. */
    protected BooleEditor _fBooleEditor;

    /** Action Listener responding to ok button. */
    private ActionListener okListener;

    /** Action Listener responding to cancel button. */
    private ActionListener cancelListener;

    /**
     * Instantiate a new AssessmentDialog.
     *
     * @param parent  The BooleEditor owning this AssessmentDialog
     * @param title  Title for the dialog (not used)
     * @param isModal  Flag indicating whether this is a modal dialog (not used)
     */
    public AssessmentDialog(BooleEditor parent, String title, boolean isModal) {
        Point p = getLocation();
        // Offsets the panel by a third of the editor's size from its current location.
        setLocation(p.x + parent.getWidth() / 3, p.y + parent.getHeight() / 3); // relocate from origin
        JPanel contentPane = this;
        contentPane.setBorder(BorderFactory.createRaisedBevelBorder());
        _fBooleEditor = parent;

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 14, 10, 14); // general inter-component spacing
        Insets savedInsets = (Insets)gbc.insets.clone();
        gbc.fill = GridBagConstraints.NONE;

        Color bgColor = contentPane.getBackground();

        JPanel top = new JPanel(new GridBagLayout());
        top.setBorder(BorderFactory.createRaisedBevelBorder());
        gbc.gridy = 0;
        _fGroupTautology = layoutCheckboxGroup(top, this, gbc, bgColor, "Sentence", IS_STRING, IS_NOT_STRING, "a tautology");
        gbc.gridy += gbc.gridheight;
        // Zero top inset for the second row of the same panel. Line 156 restores it for the next
        // panel.
        gbc.insets.top = 0; // reclaim some space
        _fGroupTTPossible = layoutCheckboxGroup(top, this, gbc, bgColor, "Sentence", IS_STRING, IS_NOT_STRING, "TT-possible.");

        JPanel middle = new JPanel(new GridBagLayout());
        middle.setBorder(BorderFactory.createRaisedBevelBorder());
        gbc.gridy += gbc.gridheight;
        // gridy is reset to 0 because each panel has its own GridBagLayout. The increment just
        // above it has no effect.
        gbc.gridy = 0;
        gbc.insets.top = savedInsets.top; // reclaim original vertical inter-component spacing
        _fGroupTautEquiv = layoutCheckboxGroup(middle, this, gbc, bgColor, "Sentences", ARE_STRING, ARE_NOT_STRING, "tautologically equivalent.");

        JPanel bottom = new JPanel(new GridBagLayout());
        bottom.setBorder(BorderFactory.createRaisedBevelBorder());
        gbc.gridy += gbc.gridheight;
        // Same reasoning: the bottom panel starts its own grid at row 0.
        gbc.gridy = 0;
        _fGroupLastTautCon = layoutCheckboxGroup(bottom, this, gbc, bgColor, "Last sentence", IS_STRING, IS_NOT_STRING, "tautological consequence of others.");
        gbc.gridy += gbc.gridheight;
        gbc.insets.top = 0; // reclaim some space
        _fGroupFirstTautCon = layoutCheckboxGroup(bottom, this, gbc, bgColor, "First sentence", IS_STRING, IS_NOT_STRING, "tautological consequence of others.");

        contentPane.add(top);
        contentPane.add(middle);
        contentPane.add(bottom);

        // Lets add the buttons to the full dialog
        _fOKButton = new JButton(OK_STRING);
        _fCancelButton = new JButton(CANCEL_STRING);
        _fResetButton = new JButton(BUTTON_STRING_CLEAR);
        JPanel buttonBar = new JPanel(new BorderLayout());
        JPanel buttonContainer = new JPanel();
        buttonContainer.add(_fResetButton);
        buttonContainer.add(_fCancelButton);
        buttonContainer.add(_fOKButton);
        buttonBar.add(buttonContainer, BorderLayout.EAST);
        contentPane.add(buttonBar);

        // setup button listeners
        ActionListener hideDialogAction = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AssessmentDialog.this.setVisible(false);
                    // invoke cancel listener if available
                    if (cancelListener != null) {
                        cancelListener.actionPerformed(e);
                    }
                }
            };
        _fCancelButton.addActionListener(hideDialogAction);
        _fOKButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only OK sets a value. Cancel leaves _fExitMethod at -1, the same as never
                    // having closed the dialog.
                    _fExitMethod = 0; // ok
                    AssessmentDialog.this.setVisible(false);
                    // invoke ok listener if available
                    if (okListener != null) {
                        okListener.actionPerformed(e);
                    }
                }
            });
        _fResetButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clear resets every group to "(none)" and its status to unknown. The button
                    // then disables itself until the user makes another choice.
                    sDeselectAll(_fGroupTautology);
                    sDeselectAll(_fGroupTTPossible);
                    sDeselectAll(_fGroupTautEquiv);
                    sDeselectAll(_fGroupLastTautCon);
                    sDeselectAll(_fGroupFirstTautCon);
                    _fCancelButton.requestFocusInWindow();
                    _fResetButton.setEnabled(false);
                }
            });
    }

    public void paint(Graphics g) {
        RepaintManager.currentManager(this);
        super.paint(g);
    }

    /**
     * Saves the dialog's current assessment settings into the
     * currently active {@link AssessmentData AssessmentData} object.
     */
    public void saveSettings() {
        // With no usable sentences nothing is stored and the editor's assessment is left
        // untouched.
        if (0 >= _fAssessData.okSentences().size()) {
            return;
        }
        boolean changed = _fAssessData.setTautology(getSetting(_fGroupTautology));
        changed |= _fAssessData.setTTPossible(getSetting(_fGroupTTPossible));
        changed |= _fAssessData.setTautEquivalent(getSetting(_fGroupTautEquiv));
        changed |= _fAssessData.setLastSentenceTautCon(getSetting(_fGroupLastTautCon));
        changed |= _fAssessData.setFirstSentenceTautCon(getSetting(_fGroupFirstTautCon));
        // did the settings actually change?
        if (changed || _fToggled) {
            _fBooleEditor.clearAssessment(); // flush any old results (no verification here)
        }
    }

    /**
     * Assign an {@link java.awt.event.ActionListener ActionListener}
     * to be notified when the <code>AssessmentDialog</code>'s button
     * for confirmation of the user settings is being pressed.
     *
     * @param listener The <code>ActionListener</code> to be notified
     *            when the OK button is pressed
     */
    public void setConfirmActionListener(ActionListener listener) {
        okListener = listener;
    }

    /**
     * Assign an {@link java.awt.event.ActionListener ActionListener}
     * to be notified when the <code>AssessmentDialog</code>'s cancel
     * button is being pressed.
     *
     * @param listener The <code>ActionListener</code> to be notified
     *            when the cancel button is pressed
     */
    public void setCancelActionListener(ActionListener listener) {
        cancelListener = listener;
    }

    /** Returns which of the dialog buttons has been pressed, if any. */
    public int getButtonPressed() {
        return _fExitMethod;
    }

    /** Apply the "none" setting to a set of radio buttons and clear
        the corresponding status label. */
    private static void sDeselectAll(Object[] grouping) {
        if (grouping[OBJECT_GROUP] instanceof ButtonGroup
            && grouping[OBJECT_NONE] instanceof AbstractButton) {
            ((ButtonGroup)grouping[OBJECT_GROUP]).setSelected(((AbstractButton)grouping[OBJECT_NONE]).getModel(), true);
            MessageDisplay.setStatus(
                (LabelEnhanced)grouping[OBJECT_STATUS], null, AssessmentData.UNKNOWN);
        }
    }

    /**
     * Load the dialog's content with values provided by the given
     * {@link AssessmentData AssessmentData} instance.
     *
     * @return An AssessmentDialog to give visual feedback for the
     *         given AssessmentData. You may use a provided instance of
     *         an already existing <code>AssessmentDialog</code>, or else
     *         the method will create a new instance for you.
     */
    static AssessmentDialog sReUse(AssessmentDialog assessDlg, AssessmentData assessData, BooleEditor parent, String title, boolean isModal) {
        // A passed-in dialog is reused. Its per-use state is reset below, so results from an
        // earlier showing do not leak into this one.
        if (null == assessDlg) {
            assessDlg = new AssessmentDialog(parent, title, isModal);
        }
        assessDlg._fAssessData = assessData;
        assessDlg._fToggled = false;
        assessDlg._fExitMethod = -1; // re-initialize for new dialog
        // load values into dialog labels
        int countSents = assessData.okSentences().size();

        // Passed to the AssessmentData getters to ask for the user's assessment. The status lines
        // pass true and false explicitly to compare the user's answer with the other setting.
        boolean user = true;    // whether user or original settings are relevant

        // When we manage the checkbox settings here, we treat all of
        // them the same under situations when we have less than two
        // sentences. That is because the assessment controls will be
        // made insensitive. When the truth-table does not provide a
        // collection of at lest two sentences, other assessment
        // features are not allowed or make not much sense.
        boolean clearable = false;
        // Only exactly one sentence enables the single-sentence questions. With 0 or 2+ sentences
        // they are cleared to "none" and disabled.
        if (1 != countSents) { // 0 or > 1
            // initialize the one-sentence settings to unknown/off when
            // the state is represented as no more than zero or at least
            // two sentences
            clearable = setCheckboxes(
                assessDlg._fGroupTautology, assessData, null, AssessmentData.FALSE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupTTPossible, assessData, null, AssessmentData.FALSE, null) || clearable;
        } else {
            //initialize the one-sentence assessments:
            clearable = setCheckboxes(
                assessDlg._fGroupTautology, assessData, assessData.isTautology(user), AssessmentData.TRUE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupTTPossible, assessData, assessData.isTTPossible(user), AssessmentData.TRUE, null) || clearable;
            MessageDisplay.setStatus((LabelEnhanced)assessDlg._fGroupTautology[OBJECT_STATUS], assessData,
                                     AssessmentData.assessSetting(assessData.isTautology(true), assessData.isTautology(false)));
            MessageDisplay.setStatus((LabelEnhanced)assessDlg._fGroupTTPossible[OBJECT_STATUS], assessData,
                                     AssessmentData.assessSetting(assessData.isTTPossible(true),  assessData.isTTPossible(false)));
        }
        // The group questions need at least two sentences. With 0 or 1 they are cleared and
        // disabled. With exactly one sentence, both this branch and the one above run, so every
        // group is set on each call.
        if (1 >= countSents) { // 0 or 1
            clearable = setCheckboxes(
                assessDlg._fGroupTautEquiv, assessData, null, AssessmentData.FALSE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupLastTautCon, assessData, null, AssessmentData.FALSE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupFirstTautCon, assessData, null, AssessmentData.FALSE, null) || clearable;

        } else { // more than one sentence
            // initialize the group-sentences settings:
            clearable = setCheckboxes(
                assessDlg._fGroupTautEquiv, assessData, assessData.areTautEquivalent(user), AssessmentData.TRUE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupLastTautCon, assessData, assessData.isLastSentenceTautCon(user), AssessmentData.TRUE, null) || clearable;
            clearable = setCheckboxes(
                assessDlg._fGroupFirstTautCon, assessData, assessData.isFirstSentenceTautCon(user), AssessmentData.TRUE, null) || clearable;

            MessageDisplay.setStatus((LabelEnhanced)assessDlg._fGroupTautEquiv[OBJECT_STATUS], assessData,
                                     AssessmentData.assessSetting(assessData.areTautEquivalent(true), assessData.areTautEquivalent(false)));
            MessageDisplay.setStatus((LabelEnhanced)assessDlg._fGroupLastTautCon[OBJECT_STATUS], assessData,
                                     AssessmentData.assessSetting(assessData.isLastSentenceTautCon(true), assessData.isLastSentenceTautCon(false)));
            MessageDisplay.setStatus((LabelEnhanced)assessDlg._fGroupFirstTautCon[OBJECT_STATUS], assessData,
                                     AssessmentData.assessSetting(assessData.isFirstSentenceTautCon(true), assessData.isFirstSentenceTautCon(false)));
        }

        // Clear starts enabled only if some enabled group already holds a real "is"/"is not"
        // answer and at least one sentence exists.
        assessDlg._fResetButton.setEnabled(clearable && 1 <= countSents);
        assessDlg._fCancelButton.requestFocusInWindow();

        return assessDlg;
    }

    /**
     * @param state  If null, put all of the elementList to "unknown" mode
     * @param enabled  If null, leave target enabled state alone
     * @param editable  If null, leave target editable state alone
     * @return indicates whether this group exhibits a set setting
     */
    private static synchronized boolean setCheckboxes(Object[] elementList, AssessmentData assessData, Boolean state, Boolean enabled, Boolean editable) {
        Object groupObject = elementList[OBJECT_GROUP];
        CheckboxGrouper cbGrouper = (groupObject instanceof CheckboxGrouper ? (CheckboxGrouper)groupObject : null);
        // Goes over every slot, not only the buttons, so the labels also get their enabled state.
        // OBJECT_NONE is skipped so the hidden button is never selected, enabled or disabled here.
        for (int c = 0; c < elementList.length; ++c) { // all the check-boxes and radio-buttons
            if (OBJECT_NONE == c) {
                // skip
            } else {
                boolean isIs = (OBJECT_IS == c);
                if (elementList[c] instanceof AbstractButton) {
                    if (null != state) {
                        // With state TRUE only the "is" button ends up selected. With FALSE every
                        // non-"is" button gets selected. The ButtonGroup keeps just one selection,
                        // so "is not" (the last one set) wins.
                        boolean useState = (state.booleanValue() == isIs);
                        ((AbstractButton)elementList[c]).setSelected(useState);
                    }
                }
                if (elementList[c] instanceof Checkboxer) {
                    Checkboxer cb = (Checkboxer)elementList[c];
                    if (null != state) {
                        boolean useState = (state.booleanValue() == isIs);
                        cb.toggle(useState);
                        if (useState) {
                            // cbGrouper is non-null only when the group slot holds a
                            // CheckboxGrouper. The Checkboxer path depends on that pairing.
                            cbGrouper.setSelectedCheckbox(cb);
                        }
                    }
                    if (null != editable) {
                        cb.setEditable(editable);
                    }
                }

                if (elementList[c] instanceof Component) {
                    if (null != enabled) {
                        ((Component)elementList[c]).setEnabled(enabled);
                    }
                }
            }
        }
        // A null state means "unknown": select the hidden "(none)" button so that no visible
        // choice stays selected.
        if (null == state) {
            // none
            if (null != cbGrouper) {
                cbGrouper.setSelectedCheckbox(null);
            }
            if (groupObject instanceof ButtonGroup) {
                ((AbstractButton)elementList[OBJECT_NONE]).setSelected(true);
            }
        }

        if (null != enabled) {
            // enabled means reset button can become enabled
            if (null != cbGrouper) {
                cbGrouper.setEnabled(enabled);
            }
            // A disabled group cannot show a verdict, so its status label is reset to unknown.
            if (!enabled) {
                MessageDisplay.setStatus((LabelEnhanced)elementList[OBJECT_STATUS], assessData, AssessmentData.UNKNOWN);
            }
        }

        // report whether an actual "is"/"is not" selection exists
        if (groupObject instanceof ButtonGroup) {
            // Only an enabled group with a real selection (not "(none)") counts toward enabling
            // Clear.
            if (elementList[OBJECT_IS] instanceof AbstractButton
                && ((AbstractButton)elementList[OBJECT_IS]).isEnabled()
                && elementList[OBJECT_NONE] instanceof AbstractButton) {
                ButtonModel bmSelected = ((ButtonGroup)groupObject).getSelection();
                return (null != bmSelected && !bmSelected.equals(((AbstractButton)elementList[OBJECT_NONE]).getModel()));
            }
        } else if (null != cbGrouper && cbGrouper.isEnabled()) {
            return (null != cbGrouper.getSelectedCheckbox());
        }
        return false;
    }

    private static Boolean getSetting(Object[] grouping) {
        if (null != grouping) {
            Object groupObject = grouping[OBJECT_GROUP];
            if (groupObject instanceof ButtonGroup) {
                ButtonGroup group = (ButtonGroup)groupObject;
                if (null != group) {
                    ButtonModel bm = group.getSelection();
                    // Might be lacking when the user never selected any button
                    if ((null != bm) && (((AbstractButton)grouping[OBJECT_NONE]).getModel() != bm)) {
                        return ((((AbstractButton)grouping[OBJECT_IS]).getModel() == bm
                                 && bm.isSelected())
                                ? AssessmentData.TRUE : AssessmentData.FALSE);
                    }
                }
            }
            if (groupObject instanceof CheckboxGrouper) {
                CheckboxGrouper group = (CheckboxGrouper)groupObject;
                if (null != group) {
                    Checkboxer cb = group.getSelectedCheckbox();
                    if (null != cb) {
                        return (cb == grouping[OBJECT_IS] ? AssessmentData.TRUE : AssessmentData.FALSE);
                    }
                }
            }
        }
        return AssessmentData.UNKNOWN;
    }

    private static Object[] layoutCheckboxGroup(Container parent, ActionListener listener, GridBagConstraints gbc, Color bgColor,
                                           String prefix, String isString, String isNotString, String suffix) {
        return layoutGroup(parent, listener, gbc, bgColor, prefix, isString, isNotString, suffix);
    }

    private static Object[] layoutGroup(Container parent, ActionListener listener, GridBagConstraints gbc, Color bgColor,
                                           String prefix, String isString, String isNotString, String suffix) {
        parent.setBackground(bgColor);
        Insets savedInsets = (Insets)gbc.insets.clone();

        ButtonGroup group = new ButtonGroup();
        Object[] ret = new Object[OBJECTS_COUNT];
        ret[OBJECT_GROUP] = group;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        // Status and prefix labels span two rows so they sit centred beside the stacked "is"/"is
        // not" pair.
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.EAST;
        // Left inset for the status label is four times the shared inset (e.g. 14 to 56). Line 487
        // shifts right by 3, giving 7 for the prefix label.
        gbc.insets.left <<= 2;
        gbc.insets.right = 0;
        LabelEnhanced label = new SpecialMark("    ");
        label.setFont(MessageDisplay.STATUS_FONT);
        parent.add(label, gbc);
        ret[OBJECT_STATUS] = label; // status label
        gbc.gridx += gbc.gridwidth;
        gbc.insets.left >>= 3;
        gbc.insets.right = savedInsets.right;
        label = new LabelEnhanced(prefix);
        parent.add(label, gbc);
        ret[OBJECT_PREFIX] = label; // 1st label
        gbc.gridx += gbc.gridwidth;
        gbc.gridheight = 1;

        // reset object alignment constraints
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.bottom = 0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        AbstractButton cb = new JRadioButton(isString); // "true"
        cb.setBackground(null);
        group.add(cb);
        parent.add(cb, gbc);
        ret[OBJECT_IS] = cb;
        gbc.insets.bottom = savedInsets.bottom; // reset inter-component space
        cb.addActionListener(listener);
        // Moves down one row for the "is not" button. Line 525 moves back up so the suffix spans
        // both rows.
        gbc.gridy += gbc.gridheight;
        gbc.insets.top = 0;
        cb = new JRadioButton(isNotString); // "false"
        cb.setBackground(null);
        group.add(cb);
        parent.add(cb, gbc);
        ret[OBJECT_IS_NOT] = cb;
        cb.addActionListener(listener);

        // Never added to the parent, only to the ButtonGroup, so it stays invisible while still
        // acting as the group's "nothing chosen" selection.
        cb = new JRadioButton("(none)"); // "no value", kept invisible
        ret[OBJECT_NONE] = cb;
        group.add(cb);

        gbc.insets.top = savedInsets.top; // reset inter-component space
        gbc.insets.left = savedInsets.left;
        gbc.insets.right = savedInsets.right;
        gbc.gridy -= gbc.gridheight;
        gbc.gridx += gbc.gridwidth;
        gbc.gridheight = 2;
        gbc.gridwidth = 2;
        gbc.insets.right <<= 2;
        label = new LabelEnhanced(suffix);
        parent.add(label, gbc);
        ret[OBJECT_SUFFIX] = label;
        // Puts back the caller's insets object. gridy, gridheight and the rest stay modified and
        // are read by the caller to place the next group.
        gbc.insets = savedInsets;
        return ret;
    }

    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src instanceof OPCheckbox || src instanceof AbstractButton) {
            if (src instanceof OPCheckbox) {
                ((OPCheckbox)src).toggle();
            }
            _fToggled = true; // user did something...
            _fResetButton.setEnabled(true);
            // update message-box
            int countSents = _fAssessData.okSentences().size();
            // Status lines compare only against UNKNOWN here, so no right or wrong feedback is
            // shown before the dialog is confirmed.
            if (1 == countSents) {
                MessageDisplay.setStatus((LabelEnhanced)_fGroupTautology[OBJECT_STATUS], _fAssessData,
                                         AssessmentData.assessSetting(_fAssessData.isTautology(true), AssessmentData.UNKNOWN));
                MessageDisplay.setStatus((LabelEnhanced)_fGroupTTPossible[OBJECT_STATUS], _fAssessData,
                                         AssessmentData.assessSetting(_fAssessData.isTTPossible(true),  AssessmentData.UNKNOWN));
            }
            if (1 < countSents) {
                MessageDisplay.setStatus((LabelEnhanced)_fGroupTautEquiv[OBJECT_STATUS], _fAssessData,
                                         AssessmentData.assessSetting(_fAssessData.areTautEquivalent(true), AssessmentData.UNKNOWN));
                MessageDisplay.setStatus((LabelEnhanced)_fGroupLastTautCon[OBJECT_STATUS], _fAssessData,
                                         AssessmentData.assessSetting(_fAssessData.isLastSentenceTautCon(true), AssessmentData.UNKNOWN));
                MessageDisplay.setStatus((LabelEnhanced)_fGroupFirstTautCon[OBJECT_STATUS], _fAssessData,
                                         AssessmentData.assessSetting(_fAssessData.isFirstSentenceTautCon(true), AssessmentData.UNKNOWN));
            }
        } // else not interested...
    }

}
