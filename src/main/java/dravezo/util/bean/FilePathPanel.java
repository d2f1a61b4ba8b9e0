/*
 * Holds the widgets of one path-entry row: a right-aligned label, a text field, a Browse button,
 * and a read-only, transparent status area beneath them. init lays them into a caller's
 * GridBagLayout container. The owner then wires the button through getButton and reads or sets the
 * field and status text.
 */
package dravezo.util.bean;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class FilePathPanel
       extends JPanel
{
  JLabel      fieldNameLabel = new JLabel( "", JLabel.RIGHT );
  JTextField  textFieldInput = new JTextField();
  JButton     browseButton   = new JButton( "Browse" );
  JTextArea   statusLine     = new JTextArea( " " );

  FilePathPanel( String fieldName, int columns )
  {
    fieldNameLabel.setText( fieldName );
    textFieldInput.setColumns( columns );
    Color bg = statusLine.getBackground();
    // Same color with alpha 0, so the container's background shows through the status area.
    statusLine.setBackground( new Color( bg.getRed(), bg.getGreen(), bg.getBlue(), 0 ));
    statusLine.setEditable( false );
    statusLine.setColumns( columns );
    statusLine.setRows( 3 );
    statusLine.setLineWrap( true );
    statusLine.setWrapStyleWord( true );
  }
  
  JButton getButton() { return browseButton; }

  void setTextFieldText( String newText ) { textFieldInput.setText( newText ); }

  String getTextFieldText() { return textFieldInput.getText(); }

  void setStatusText( String newText ) { statusLine.setText( newText ); }

  void init( Container cont )
  {
    // The container must already use a GridBagLayout; with any other layout this cast throws
    // ClassCastException.
    GridBagLayout      gridbag = (GridBagLayout) cont.getLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.LINE_END;
    // One constraints object is reused for every child; setConstraints stores a copy, so changing
    // c afterwards leaves earlier children where they were placed.
    gridbag.setConstraints( fieldNameLabel, c );
    cont.add( fieldNameLabel );

    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints( textFieldInput, c );
    cont.add( textFieldInput );

    c.fill = GridBagConstraints.NONE;
    // REMAINDER ends the first row after the button, giving label, field and button in three
    // columns.
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints( browseButton, c );
    cont.add( browseButton );

    c.gridwidth = 1;
    // An empty label fills the first column of the next row, so the status area starts under the
    // text field.
    JLabel spacer = new JLabel();
    gridbag.setConstraints( spacer, c );
    cont.add( spacer );

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.LINE_START;
    // The status area spans the rest of the row and as many grid rows as it has text rows, 3 here.
    c.gridheight = statusLine.getRows();
    gridbag.setConstraints( statusLine, c );
    cont.add( statusLine );

    c.gridwidth = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.gridheight = 1;
  }
}

// *****************************************************************
// *****************************************************************
//       End of File: FilePathPanel.java
// *****************************************************************
// *****************************************************************
