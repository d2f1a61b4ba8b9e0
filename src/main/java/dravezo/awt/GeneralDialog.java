/*
 * Builds a dialog that shows a message or an arbitrary component, an optional icon chosen by kind
 * (INFO, WARN, QUERY, ERROR or NONE), and a row of DialogButtons below it, all laid out with a
 * GridBagLayout. The convenience constructors all funnel into the last one, wrapping a plain
 * message in a LabelEnhanced and centering by default. The static reset reuses an existing dialog
 * for a new message when its kind, parent, default index and button count match. addNotify gives
 * all buttons one common width once fonts can be measured.
 */
package dravezo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class GeneralDialog extends OPDialog
{
    public static final int INFO = 0;
    public static final int WARN = 1;
    public static final int QUERY = 2;
    public static final int ERROR = 3;
    public static final int NONE = 4;
    public static final int KINDS = 5;

    public static final int CANCEL = 0;
    public static final int OK = 1;
    public static final String CANCEL_STRING = "  Cancel  ";
    public static final String OK_STRING = "    OK    ";
     
    public GeneralDialog
       (
           Frame pParentFrame,
           String pTitle, 
           String pMessageText   
       )
    {
        // Index -1 matches no position in the button loop, so no button is flagged default there;
        // the Cancel label is then handed to setDefaultButton and setCancelButton afterwards.
        this
        ( pParentFrame,
          pTitle,
          pMessageText,
          new String[] {
                  OK_STRING,
                  CANCEL_STRING
              },
          -1, 
          NONE);

        setDefaultButton( CANCEL_STRING);
        setCancelButton( CANCEL_STRING);
    }

    public GeneralDialog
       (
           Frame pParentFrame,
           String pTitle, 
           String pMessageText, 
           String[] pButtonStrings,
           int pIndexOfDefaultButton,
           int pKind   
       )
    {
        this
        ( pParentFrame, 
          pTitle,
          pMessageText, 
          pButtonStrings,
          pIndexOfDefaultButton,
          pKind,
          true // so, by default, we will center.
        );
    }

    public GeneralDialog
       (
           Frame pParentFrame,
           String pTitle, 
           String pMessageText, 
           String[] pButtonStrings,
           int pIndexOfDefaultButton,
           int pKind,
           boolean pCentered    
       )
    {
        this
        ( pParentFrame, 
          pTitle,
          new LabelEnhanced( pMessageText),
          pButtonStrings,
          pIndexOfDefaultButton,
          null,
          pKind,
          pCentered
        );
        
    }

    public GeneralDialog
       (
           Frame pParentFrame,
           String pTitle, 
           Component pComponent,
           String[] pButtonStrings,
           int pIndexOfDefaultButton,
           int pKind   
       )
    {
        this
        ( pParentFrame, 
          pTitle,
          pComponent,
          pButtonStrings,
          pIndexOfDefaultButton,
          null,
          pKind,
          true // so, by default, we will center.
        );
    }

    public GeneralDialog
       (
           Frame pParentFrame,
           String pTitle, 
           Component pComponent,
           String[] pButtonStrings,
           int pIndexOfDefaultButton,
           ActionListener[] pListeners,
           int pKind,
           boolean pCentered    
       )
    {
       super
            ( pParentFrame,     // the parent frame
              pTitle,           // title
              true,
              true,
              null,
              _fBackColor
            );

        _fIndexOfDefaultButton = pIndexOfDefaultButton;
        _fKind = pKind;

        // Only WARN and ERROR prefix the title; the other kinds keep the title passed to the
        // superclass.
        switch ( _fKind)
        {
           case WARN: setTitle( "Warning: " + pTitle); break;
           case ERROR: setTitle( "Error: " + pTitle); break;
        }

       setResizable( false);
        
        // Create the buttons.

        int i;
        for ( i = 0; i < pButtonStrings.length; ++i)
        {
            // Null or empty labels are skipped, so later buttons shift down in _fButtonsList;
            // listeners stay matched by their index in pButtonStrings, while pIndexOfDefaultButton
            // is compared with the position among the buttons actually created.
            if ( null == pButtonStrings[i]
                || 0 >= pButtonStrings[i].length()
               )
                continue;

            DialogButton db = new DialogButton( pButtonStrings[i]);
            _fButtonsList.addElement( db);

            if (null != pListeners
                        && pListeners.length > i
                        && null != pListeners[i]
            )
            {
                db.addActionListener( pListeners[i]);
            }
        }

        int countButtons = _fButtonsList.size();
        
        setLayout ( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.insets = new Insets ( 12, 16, 12, 4);

        // Place the icon to the left
        if ( _showIcon())
        {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.NORTH;
            switch (_fKind)
            {
                case INFO:
                    add( DialogImages.getInfoImage(), gbc);
                    break;
                case WARN:
                    add( DialogImages.getWarnImage(), gbc);
                    break;
                case QUERY:
                    add( DialogImages.getQuestionImage(), gbc);
                    break;
                case ERROR:
                    add( DialogImages.getErrorImage(), gbc);
                    break;
            }
        }

        // Place the pComponent
        gbc.insets = new Insets ( 12 , 16, 12, 16);
        // With an icon the component sits in column 1 beside it, otherwise in column 0; spanning
        // countButtons + 1 columns leaves room for the button row beneath.
        gbc.gridx = _showIcon() ? 1 : 0;
        gbc.gridy = 0;
        gbc.gridwidth = countButtons + 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        _fComponent = pComponent; 
        add( pComponent, gbc);

        // Near the pComponent, place the buttons
        gbc.gridx = 1 == countButtons ? gbc.gridx + gbc.gridwidth - 1 : 1;
        // The gridx expression just above puts a single button in the component's last column,
        // e.g. with an icon 1 + 2 - 1 = 2, while several buttons start at column 1. The button row
        // goes one row lower, and its top inset is halved from 12 to 6.
        gbc.gridy += gbc.gridheight;
        gbc.insets.top >>= 1;

        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1;
        // If every label was null or empty, the list is empty and firstElement throws
        // NoSuchElementException.
        DialogButton but = (DialogButton)_fButtonsList.firstElement();
        for ( int j = 0; j < countButtons; ++j)
        {
            but = (DialogButton)_fButtonsList.elementAt( j);
            but.setDefault( 0 == j && 1 == countButtons);
            but.setDefault(pIndexOfDefaultButton == j);
            // A lone button also acts as the cancel button; with several buttons, none is marked
            // cancel here.
            but.setCancel( 1 == countButtons);

            // the first button goes in front, the others are appended
            add ( but, gbc, 0 == j ? 0 : -1);
            // Each following button moves one column right and gets no weight or left inset, so
            // only the first button, anchored EAST with weightx 1, takes up spare width and the
            // row is pushed to the right.
            gbc.gridx += gbc.gridwidth;
            gbc.weightx = 0;
            gbc.insets.left = 0;
        }
    }
    
    /**
     * Returns a dialog showing the new title, message and labels: a fresh one when pDialogToReset
     * is null, otherwise the same object updated in place. Reuse needs the same kind, default
     * index and parent, a non-null label array of the current button count with no empty label,
     * and a component that is a LabelEnhanced, Label or TextComponent. Any other case throws
     * IllegalArgumentException. A reused dialog is set not to center, while a new one centers.
     */
    public static GeneralDialog reset
            ( GeneralDialog pDialogToReset
            , Frame pParentFrame
            , String pTitle
            , String pMessageText
            , String[] pButtonStrings
            , int pIndexOfDefaultButton
            , int pKind
            )
    {
        GeneralDialog rslt = pDialogToReset;
        
        if ( null == rslt)
        {
            rslt = new GeneralDialog( pParentFrame
                                    , pTitle
                                    , pMessageText
                                    , pButtonStrings
                                    , pIndexOfDefaultButton
                                    , pKind
                                    );
        }
        else if ( pKind == rslt._fKind
                  && pIndexOfDefaultButton == rslt._fIndexOfDefaultButton
                  && rslt.getParent() == pParentFrame
                  && null != pButtonStrings
                  && pButtonStrings.length == rslt._fButtonsList.size()
            )
        {
            for ( int i = 0; i < pButtonStrings.length; ++i)
            {
                if ( null == pButtonStrings[i] 
                     || 0 >= pButtonStrings[i].length()
                   )
                {
                    // Buttons before the empty label have already been relabelled when the
                    // exception below is thrown.
                    rslt = null;
                    break;
                }

                ((DialogButton)rslt._fButtonsList.elementAt( i)).
                        setLabel( pButtonStrings[i]);
            }

            if ( null != rslt)
            {
                if ( rslt._fComponent instanceof LabelEnhanced)
                    ((LabelEnhanced)rslt._fComponent).setText( pMessageText);
                else
                if ( rslt._fComponent instanceof Label)
                    ((Label)rslt._fComponent).setText( pMessageText);
                else if ( rslt._fComponent instanceof TextComponent)
                    ((TextComponent)rslt._fComponent).setText( pMessageText);
                else
                    rslt = null;
            }

            if ( null != rslt)
            {
                rslt.setCentered( false);

                rslt.setTitle( pTitle);
                // The layout is marked stale because new label and message text can change
                // preferred sizes.
                rslt.invalidate();
            }
        }
        else
            rslt = null;

        if ( null == rslt)
        {
            throw new IllegalArgumentException
                     ( "cannot reset to different kind of GeneralDialog"
                     );
        }

        return rslt;
    }

    /**
     * True for the four kinds that have an image; NONE or any other value shows no icon and shifts
     * the component to column 0.
     */
    private boolean _showIcon()
    {
        return _fKind == WARN
               || _fKind == ERROR
               || _fKind == QUERY
               || _fKind == INFO;
    }
    
    public void addNotify()
    {
       super.addNotify ();

       // The common width starts at the width of the Cancel label and grows to the widest
       // preferred button width; e.g. a 50 px Cancel text with buttons preferring 60 and 80 px
       // gives 80 for all. Each button keeps its own preferred height.
       FontMetrics fm = getFontMetrics ( getFont ());
       Dimension size = new Dimension ( fm.stringWidth( CANCEL_STRING), 0);
       Vector buttonsList = getDialogButtons();
       if ( null != buttonsList)
       {
           int countButtons = buttonsList.size();
           
           for ( int i = 0; i < countButtons; ++i)
           {
               DialogButton but = (DialogButton)buttonsList.elementAt( i);
               Dimension butSize = but.getPreferredSize();
               size.width = Math.max( size.width, butSize.width);
               if ( 0 >= size.height)
                   size.height = butSize.height;
               else
                   size.height = Math.min ( size.height, butSize.height);
           }
           
           for ( int i = 0; i < countButtons; ++i)
           {
               DialogButton but = (DialogButton)buttonsList.elementAt( i);
               but.setSize ( size.width, but.getPreferredSize().height);
               but.setFixedSize( 24);
           }
       }

       invalidate ();
    }
    
    private Component _fComponent;
    /**
     * DialogButtons in display order, one per non-empty label; reset relabels them by position.
     */
    private Vector _fButtonsList = new Vector( 3);
    private int _fIndexOfDefaultButton;
    private int _fKind;

    /**
     * Static because it is passed to the superclass constructor, where instance fields are not yet
     * initialised.
     */
    private static Color _fBackColor = Color.lightGray;
}
