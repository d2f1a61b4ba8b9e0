/*
 * Static helpers build the Swing widgets the rest of the program uses: buttons, labels, text
 * fields and areas, combo boxes, radio buttons, check boxes, menus, menu bars and panels. Most
 * builders are overload chains. The shorter forms fill in defaults, such as null colours, the
 * label as action command, or enabled true, and then delegate to one full form that does the work.
 * Several methods take or return Object or Component instead of Swing types, so values such as
 * documents and button groups are handed back by callers and cast here. The menu item builders
 * record each shortcut they assign in a caller-owned list, so when callers pass the same list
 * across calls, a key stroke goes only to the first item that claims it.
 */
package dravezo.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;

public class WidgetFactory
{
  /**
   * Shared by every button built here. Gestalt.FontNewInstanceOP creates it once, when the class
   * loads, in bold style at size 10.
   */
  private static final Font BUTTON_FONT =
          Gestalt.FontNewInstanceOP("Font-Button", Font.BOLD, 10);
          
  // Label alignment constants
  public static final int LEFT = 0;
  /**
   * Alignment codes read by getLabel's switch, which maps them onto SwingConstants. Their numbers
   * differ from SwingConstants' own values, so callers must pass these codes and not the Swing
   * ones.
   */
  public static final int CENTER = 1;
  public static final int RIGHT = 2;
 
  // scrollbars policy constants
  public static final int SCROLLBARS_NONE = 0;
  /**
   * Scroll bar codes read by getSwingScrollPane. Any other value is treated like SCROLLBARS_NONE
   * and yields the component without a scroll pane.
   */
  public static final int SCROLLBARS_BOTH = 1;
  public static final int SCROLLBARS_HORIZONTAL_ONLY = 2;
  public static final int SCROLLBARS_VERTICAL_ONLY = 3;
  
  /**
   * The private constructor stops instances from being made outside the class; all members are
   * static.
   */
  private WidgetFactory() {}

  /***************************************************************************\
  |*                            Button Functions                             *|
  \***************************************************************************/

  public static javax.swing.JButton getButton(String label){
    // No listener, no action command and no background. With no command set, Swing's
    // AbstractButton reports the label text as the action command.
    return getButton(label, null, null, null);
  }

  public static javax.swing.JButton getButton(String label, Color bg){
    return getButton(label, null, null, bg);
  }

  /**
   * Passes the label as the action command as well, so a listener shared by several buttons can
   * tell them apart by their visible text.
   */
  public static javax.swing.JButton getButton(String label,
                                               ActionListener actionListener ){
    return getButton(label, actionListener, label, null);
  }

  public static javax.swing.JButton getButton(String label,
                                              ActionListener actionListener,
                                               Color buttonBGColor ){
    return getButton( label, actionListener, label, buttonBGColor);
  }
  /**
   * Every overload that has no enabled flag comes through here, so it builds an enabled button.
   */
  public static javax.swing.JButton getButton(String label,
                                               ActionListener listener, String actionCommand, Color bg){
    return getButton( label, listener, actionCommand, true, bg);
  }

  public static javax.swing.JButton getButton( String label,
                                               ActionListener listener, boolean isEnabled, Color bg){
    return getButton(label, listener, label, isEnabled, bg);
  }

  public static javax.swing.JButton getButton( String label,
                                               ActionListener listener, boolean isEnabled){
    return getButton(label, listener, label, isEnabled, null);
  }

  public static javax.swing.JButton getButton( String label,
                                             ActionListener listener, String actionCommand){
    return getButton(label, listener, actionCommand, true, null);
  }

  /**
   * The full form that all other button overloads reach. A null listener or null action command is
   * skipped, not set.
   */
  public static javax.swing.JButton getButton( String label,
                                               ActionListener listener, String actionCommand, boolean isEnabled, Color bg){
    javax.swing.JButton x = new javax.swing.JButton(label);
    if ( null != listener) x.addActionListener(listener);
    if ( null != actionCommand) x.setActionCommand(actionCommand);
    // Text colour and font come from Gestalt for every button, whatever the caller passes.
    x.setForeground(Gestalt.getButtonTextColor());
    
    x.setFont(BUTTON_FONT);
    x.setEnabled(isEnabled);

    // The two Gestalt checks, both called with false, choose the background. If the first is true,
    // Gestalt's button colour is used and bg is ignored. Only when the first is false can the
    // second apply the caller's bg. If both are false, the look-and-feel default background stays.
    if ( Gestalt.ButtonBGColorInheritsBG(false) )
    {
      x.setBackground( Gestalt.getButtonBGColor() );
    }
    else if ( Gestalt.ButtonBGColorNeedsBG(false) )
    {
      x.setBackground(bg);
    }
    return x;
  }

  public static String getButtonLabel(Component b)
  {
    // Casts to JButton, so b must be a button, such as one from getButton; any other component
    // throws ClassCastException.
    return ((JButton)b).getText();
  }

  public static void changeButtonLabel(Component b, String s)
  {
    ((JButton)b).setText(s);
    b.repaint();
  }

  /**
   * changeLabelText repaints after setting the text, while setLabelText below only sets it. Both
   * require a JLabel.
   */
  public static void changeLabelText ( Component l, String s ){
    ((JLabel)l).setText(s);
    l.repaint();
  }

  public static void setLabelText ( Component l, String s ){
    ((JLabel)l).setText(s);
  }

  /**
   * Returns a panel holding a row of buttons, separated by empty panels.
   */
  public static Component getButtonBar(String [] names,
                                       ActionListener [] listeners,
                                       boolean [] isEnabled,
                                       Color bg,
                                       Color fg )
  {
    Container boundsPanel = getPanel(bg, fg);
    // One grid row has a slot for each button and for each gap between buttons. For example, three
    // names give 3*2-1 = 5 columns: button, spacer, button, spacer, button. The listeners and
    // isEnabled arrays are indexed alongside names, so they must be at least as long.
    boundsPanel.setLayout(new GridLayout(1, names.length*2-1));
    for (int i=0; i < names.length; i++)
    {
      boundsPanel.add(getButton(names[i], listeners[i], isEnabled[i], bg));
      // No spacer goes after the last button, so the number of added children matches the column
      // count worked out above.
      if (i != names.length-1 )
      {
        boundsPanel.add(getPanel(bg, fg));
      }// if
    }// for
    return boundsPanel;
  }

  /**
   * Colours default to null and the field is enabled.
   */
  public static Component getTextField(Object obj,
                                      int columns,
                                      Object listener,
                                      String name)
  {
    return getTextField(obj, columns, listener, name, null, null, true);
  }

  public static Component getTextField(Object obj,
                                      int columns,
                                      Object listener,
                                      String name,
                                      Color fg,
                                      Color bg,
                                      boolean isEnabled)
  {
    javax.swing.JTextField x;
    // obj is either an existing Document, which the new field shares with any other view of it, or
    // the initial String for a fresh PlainDocument. Any other type fails the String cast. In both
    // branches the listener is cast to DocumentListener and attached before the field is built.
    if ( obj instanceof javax.swing.text.Document )
    {
      javax.swing.text.Document doc = (javax.swing.text.Document)obj;
      doc.addDocumentListener((javax.swing.event.DocumentListener)listener);
      // The initial text passed here is null, so the field shows whatever the supplied document
      // already holds.
      x = new javax.swing.JTextField(doc, null, columns);
    }
    else
    {
      javax.swing.text.Document doc = new javax.swing.text.PlainDocument();
      doc.addDocumentListener((javax.swing.event.DocumentListener)listener);
      x = new javax.swing.JTextField(doc, (String)obj, columns);
    }
    Component c = x;
    // fg and bg are set even when null, and a null colour makes the component use its parent's
    // colour.
    c.setForeground(fg);
    c.setBackground(bg);
    c.setEnabled(isEnabled);
    return c;
  }

  public static Component getTextArea(Object obj,
                                   int rows,
                                   int cols,
                                   Color fg,
                                   Color bg,
                                   Font font,
                                   int scrollbarVisibility,
                                   boolean editable,
                                   Object listener)
  {
    // Same as the full form, with line wrapping off.
    return getTextArea(obj, rows, cols, fg, bg, font, scrollbarVisibility,
                                   editable, false, listener);
  }


  public static Component getTextArea(Object obj,
                                   int rows,
                                   int cols,
                                   Color fg,
                                   Color bg,
                                   Font font,
                                   int scrollbarVisibility,
                                   boolean editable,
                                   boolean lineWrap,
                                   Object listener)
  {
    javax.swing.JTextArea x;
    if ( obj instanceof javax.swing.text.Document )
    {
      javax.swing.text.Document doc = (javax.swing.text.Document)obj;
      doc.addDocumentListener((javax.swing.event.DocumentListener)listener);
      // The document's current text is read and passed to the JTextArea constructor together with
      // the same document. If reading fails, the text stays as the empty string set here.
      String text = "";
      try { text = doc.getText(0, doc.getLength()); }
      catch (Exception dummy) {}
      x = new javax.swing.JTextArea(doc, text, rows, cols);
    }
    else
    {
      javax.swing.text.Document doc = new javax.swing.text.PlainDocument();
      doc.addDocumentListener((javax.swing.event.DocumentListener)listener);
      x = new javax.swing.JTextArea(doc, (String)obj, rows, cols);
    }
    Component c = x;

    x.setFont(font);
    x.setEditable(editable);
    c.setForeground(fg);
    c.setBackground(bg);
    x.setLineWrap(lineWrap);
    // The lowered bevel border goes on the text area itself, inside any scroll pane added next.
    x.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());

    // The result is a JScrollPane when scrollbarVisibility asks for scroll bars, and the bare text
    // area otherwise, so callers cannot assume they receive a JTextArea.
    c = getSwingScrollPane(x, scrollbarVisibility);
    return c;
  }


  public static javax.swing.text.Document getNewDocument(){
    return getNewDocument("");
  }

  /**
   * Anonymous PlainDocument whose toString returns the name captured here, so a document prints as
   * its name; the no-argument overload passes an empty name.
   */
  public static javax.swing.text.Document getNewDocument(String name){
     javax.swing.text.Document doc = new javax.swing.text.PlainDocument()
        {
          private static final long serialVersionUID = 1L;
          public String toString() { return name; }
        };
    return doc;
  }

  public static void setDocumentText(Object obj, String s)
  {
    // obj must be a PlainDocument. All existing text is removed and s is inserted at offset 0. Any
    // exception from these calls is caught and dropped, and the document keeps whatever state it
    // reached. setTextToDocument at the end of the class does the same.
    javax.swing.text.PlainDocument doc = (javax.swing.text.PlainDocument)obj;
    try {
      doc.remove(0, doc.getLength());
      doc.insertString(0, s, null);
    } catch (Exception dummy) {
    }
  }

  public static Component getSwingScrollPane(Component c, int v)
  {
    // The bars chosen by the code are always shown and the others never. For SCROLLBARS_NONE, c
    // comes back unwrapped.
    switch (v)
    {
      case SCROLLBARS_BOTH :
        c = new javax.swing.JScrollPane(
                        c,
                        javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        break;
      case SCROLLBARS_HORIZONTAL_ONLY :
        c = new javax.swing.JScrollPane(
                        c,
                        javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        break;
      case SCROLLBARS_VERTICAL_ONLY :
        c = new javax.swing.JScrollPane(
                        c,
                        javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        break;
      // Codes that match no case fall through to SCROLLBARS_NONE.
      default :
      case SCROLLBARS_NONE :
        break;
    }
    return c;
  }

  /*
  *         .  .  .     Label functions    .  .  .
  */
  // creates a label with the named attributes.

  public static javax.swing.JLabel getLabel(){
  	// Default label: empty text, centred.
  	return getLabel("", CENTER);
  }

  public static javax.swing.JLabel getLabel(String text){
  	return getLabel(text, CENTER);
  }

  public static javax.swing.JLabel getLabel(String text, int justification){
    return getLabel(text, justification, null);
  }

  public static javax.swing.JLabel getLabel(String text, int justification, Font font){
    return getLabel( text, justification, font, null, null );
  }

  /**
   * The font and colours are applied only when they are non-null; otherwise the look-and-feel
   * defaults remain.
   */
  public static javax.swing.JLabel getLabel(String text, int justification, Font font,
                                       Color bg, Color fg){

    javax.swing.JLabel lab=null;

    switch (justification){
      case LEFT:
        lab = new javax.swing.JLabel(text, javax.swing.SwingConstants.LEFT);
        break;
      case CENTER:
        lab = new javax.swing.JLabel(text, javax.swing.SwingConstants.CENTER);
        break;
      case RIGHT:
        lab = new javax.swing.JLabel(text, javax.swing.SwingConstants.RIGHT);
        break;
    }

    if ( null != font)
      lab.setFont(font);

    if ( null != fg)
      lab.setForeground(fg);
    if ( null != bg)
      lab.setBackground(bg);
    return lab;

  }

  public static Component getImagePanel(Image image){
    // Wraps the image in an ImageIcon shown by a centred JLabel, so no painting code of its own is
    // needed.
    Component c = new javax.swing.JLabel(new javax.swing.ImageIcon(image),
          javax.swing.JLabel.CENTER);
    return c;
  }


  public static Component getChoice(String name,
                                    Color fg,
                                    Color bg,
                                    Object listener,
                                    String [] str,
                                    int defaultSelected){
    // toString returns name, so the control identifies itself by that name and not by its items.
    // listener must be an ItemListener. It is added before setSelectedIndex, so it receives item
    // events when defaultSelected differs from the first item, which the combo box selects on
    // construction.
    javax.swing.JComboBox x =
        new javax.swing.JComboBox(str)
        {
          private static final long serialVersionUID = 1L;
          public String toString() { return name; }
        };
    x.setForeground(fg);
    x.addItemListener((ItemListener)listener);
    x.setSelectedIndex(defaultSelected);
    return x;
  }


  public static Object getCheckboxGroup()
  {
    // The ButtonGroup is typed as Object. Pass it to getRadioButton or getCheckbox, which cast it
    // back, to make their buttons mutually exclusive.
    return new javax.swing.ButtonGroup();
  }


  public static Component getRadioButton(Object checkboxgroup,
                                         ItemListener listener,
                                         boolean stateisTrue,
                                         boolean isEnabled,
                                         String label,
                                         final String name)
  {
    // Delegates with null colours, so the look-and-feel defaults stay.
    return getRadioButton(checkboxgroup, listener, null, null, stateisTrue,
                          isEnabled, label, name);
  }

  public static Component getRadioButton(Object checkboxgroup,
                                         ItemListener listener,
                                         Color fg,
                                         Color bg,
                                         boolean stateisTrue,
                                         boolean isEnabled,
                                         String label,
                                         final String name)                                      
  { 
    // toString returns name, not label: the name identifies the button in code, while the label is
    // the text the user sees.
    javax.swing.JRadioButton c =
        new javax.swing.JRadioButton(label, stateisTrue)
        {
          private static final long serialVersionUID = 1L;
          public String toString() { return name; } };
    c.setEnabled(isEnabled);
    if( null != fg) { c.setForeground(fg); }
    if( null != bg) { c.setBackground(bg); }
    if( null != listener) { c.addItemListener(listener); }
    // In a ButtonGroup, selecting this button deselects the others in the same group; with a null
    // group it toggles on its own.
    if( null != checkboxgroup) { ((javax.swing.ButtonGroup)checkboxgroup).add(c); }
    return c;
  }
  

  public static Component getCheckbox(Object checkboxgroup,
                                      ItemListener listener,
                                      Color fg,
                                      Color bg,
                                      boolean stateIsTrue,
                                      boolean isEnabled,
                                      String label,
                                      final String name)
  {
    boolean hasProblemLabel =
              Gestalt.checkBoxTextColorBugWorkaroundRequired();
    // When the text color workaround is needed, the check box gets no text
    // and the label is shown beside it in a separate panel instead.

    JCheckBox x;

    x = new JCheckBox( hasProblemLabel?"":label, stateIsTrue )
      { private static final long serialVersionUID = 1L;
        public String toString() { return name; } };
    x.setSelected(stateIsTrue);
    x.setEnabled(isEnabled);
    x.addItemListener(listener);

    Component c = x;
    if( null != fg) { c.setForeground(fg); }
    if( null != bg) { c.setBackground(bg); }
    // A check box placed in a ButtonGroup acts like a radio button: checking it unchecks the
    // others in the group.
    if( null != checkboxgroup) { ((javax.swing.ButtonGroup)checkboxgroup).add(x); }

    if (!hasProblemLabel)
    {
      return c;
    }

    // The separate label takes left alignment and the same colours as the box, so the pair looks
    // like one control.
    Component labl = getLabel(label, LEFT, null, bg, fg);
    Container p = new CheckboxPanel(fg, bg, labl, c);
    // GridBag row: the box at column 0 keeps its preferred size and the label at column 1 fills
    // horizontally. In this case the caller gets the panel, not the JCheckBox.
    p.setLayout(new java.awt.GridBagLayout());
    java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = java.awt.GridBagConstraints.NONE;
    p.add(c, gbc);
    gbc.gridx++;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    p.add(labl, gbc);
    return p;
  }


  /*
  *        .  .  .     Menu & MenuBar functions    .  .  .
  */

    public static Object getMenuItem( String name,
                                      ActionListener listener,
                                      String command,
                                      boolean enabled  )
    {
        // A null key means the item gets no accelerator.
        return getMenuItem( name, null, listener, command, enabled );
    }

    public static Object getMenuItem( String name,
                                      int key, ActionListener listener,
                                      String command,
                                      boolean enabled  )
    {
      // Boxes the key code. A key of 0 later counts as no shortcut.
      return getMenuItem( name, new Integer(key), listener, command, enabled );
    }


  public static Object getMenuItem( String name,
                                     Integer key,
                                     ActionListener listener,
                                     String command,
                                     boolean enabled  )
  {
    // Drop the Q shortcut from the quit item on platforms where quit has no
    // keyboard shortcut.
    int mouseMenuKey = key == null ? 0 : key.intValue();
    // Example: key VK_Q with command "Quit" in any letter case keeps its accelerator only when
    // OPPlatformInfo.quitItemHasKeyboardShortcut() is true. Otherwise mouseMenuKey drops to 0 and
    // the item gets no accelerator.
    if (mouseMenuKey == java.awt.event.KeyEvent.VK_Q
        && "quit".equalsIgnoreCase(command)) {
        if (!OPPlatformInfo.quitItemHasKeyboardShortcut())
            mouseMenuKey = 0;
    }
    JMenuItem jmi = new JMenuItem(name);
    // The accelerator pairs the key with the toolkit's menu shortcut modifier, which is Command on
    // macOS and Control on most other systems.
    if ( mouseMenuKey != 0 )
        jmi.setAccelerator(KeyStroke.getKeyStroke(mouseMenuKey,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    jmi.addActionListener(listener);
    jmi.setActionCommand(command);
    jmi.setEnabled(enabled);
    return jmi;
  }

  public static JMenuItem newMenuItem( String name,
                                      ActionListener listener,
                                      String command,
                                      boolean enabled  )
  {
        // A fresh, empty shortcut list and a null key stroke give this item no accelerator and no
        // shared record with other items.
        return newMenuItem( name, (KeyStroke)null,
                            new ArrayList<KeyStroke>(), listener, command, enabled );
  }

  public static JMenuItem newMenuItem( String name,
                                      int key, ArrayList<KeyStroke> prevShortcuts,
                                      ActionListener listener,
                                      String command,
                                      boolean enabled  )
{
    return newMenuItem( name, new Integer(key), prevShortcuts, listener, command, enabled );
}


  public static JMenuItem newMenuItem( String name,
                                     Integer key,
                                     ArrayList<KeyStroke> prevShortcuts,
                                     ActionListener listener,
                                     String command,
                                     boolean enabled  )
  {
    // convert key + cmd modifier to keystroke 
    KeyStroke ks = ( key == null ? null : 
                      KeyStroke.getKeyStroke(key.intValue(),
                                             Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    return newMenuItem(name, ks, prevShortcuts, listener, command, enabled);    
  }
  
  public static JMenuItem newMenuItem( String name,
                                     KeyStroke shortcut,
                                     ArrayList<KeyStroke> previousShortcuts, 
                                     ActionListener listener,
                                     String command,
                                     boolean enabled  )
    {
      JMenuItem jmi = new JMenuItem(name);
      // The shortcut is claimed only if no earlier item has recorded it in previousShortcuts.
      // Example: two items that both ask for Ctrl+S and share one list; the first gets the
      // accelerator and the second gets none. The list is changed in place. Because of the
      // short-circuit it is read only when shortcut is non-null.
      if ((null != shortcut) && !previousShortcuts.contains(shortcut)) {
          jmi.setAccelerator(shortcut);
          previousShortcuts.add(shortcut);
      }
      jmi.addActionListener(listener);
      jmi.setActionCommand(command);
      jmi.setEnabled(enabled);
      return jmi;
    }

  /**
   * Convenience factory method that creates a new ToggleMenuItem with the
   * specified names and action handling functionality, the latter being represented
   * by the ActionListener, action command string and enabled flag (true = enabled).
   */
  public static JMenuItem newToggleMenuItem(String name1, String name2, ActionListener listener,
  	String command, boolean enabled) {
  	// Delegates with no shortcut and a fresh list.
  	return (newToggleMenuItem(name1, name2, null, new ArrayList<KeyStroke>(), listener, command, enabled));
  }
  
  /**
   * Convenience factory method that creates a new ToggleMenuItem with the
   * specified names, shortcut and action handling functionality, the latter being
   * represented by the ActionListener, action command string and enabled flag (true = enabled).
   */
  public static JMenuItem newToggleMenuItem(String name1, String name2, KeyStroke shortcut, 
    ArrayList<KeyStroke> previousShortcuts, ActionListener listener, String command, boolean enabled) {

    // Uses the same first-claim shortcut rule as newMenuItem, applied to a ToggleMenuItem built
    // from both names.
    JMenuItem jmi = new ToggleMenuItem(name1, name2);
    if ((null != shortcut) && !previousShortcuts.contains(shortcut)) {
      jmi.setAccelerator(shortcut);
      previousShortcuts.add(shortcut);
    }
    jmi.addActionListener(listener);
    jmi.setActionCommand(command);
    jmi.setEnabled(enabled);
    return (jmi);
  }

  /**
   * Convenience factory method that creates a new AWT MenuItem with the
   * specified label and handling functionality, the latter being represented
   * by the ActionListener, action command string and enabled property.
   */
  public static java.awt.MenuItem newAwtMenuItem( String label, ActionListener listener,
    String actionCommand, boolean enabled) {
    // The AWT counterpart, given a null shortcut and a fresh list, so the item has no shortcut.
    return (newAwtMenuItem(label, (java.awt.MenuShortcut)null, new ArrayList<java.awt.MenuShortcut>(), listener, actionCommand,
        enabled));
  }

  /**
   * Convenience factory method that creates a new AWT MenuItem with the
   * specified label, shortcut and handling functionality, the latter being
   * represented by the ActionListener, action command string and enabled property.
   */
  public static java.awt.MenuItem newAwtMenuItem( String label,
    java.awt.MenuShortcut shortcut, ArrayList<java.awt.MenuShortcut> previousShortcuts,
    ActionListener listener, String actionCommand, boolean enabled) {
    java.awt.MenuItem item = new java.awt.MenuItem(label);
    // Same first-claim rule, using java.awt.MenuShortcut values; contains compares them with
    // MenuShortcut.equals.
    if ((null != shortcut) && !previousShortcuts.contains(shortcut)) {
      item.setShortcut(shortcut);
      previousShortcuts.add(shortcut);
    }
    item.addActionListener(listener);
    item.setActionCommand(actionCommand);
    item.setEnabled(enabled);
    return (item);
  }

  public static Object getMenu( String title, Object[] menuables )
  {
    // Entries must be JMenuItem instances or null. Example: {open, null, save, null} gives open,
    // separator, save, and the trailing null adds nothing. A leading null still puts a separator
    // at the top.
    JMenu jm = new JMenu(title);
    // a null entry adds a separator, unless it is the last entry
    for (int i = 0; i < menuables.length; i++)
    {
      if (null == menuables[i])
      {
        if (i != menuables.length - 1) jm.addSeparator();
      }
      else
        jm.add((JMenuItem)menuables[i]);
    }
    return jm;
  }

  /**
   * Despite the get prefix it returns nothing. It installs a new bar on owner, which must be a
   * JFrame, and each menus entry must be a JMenu.
   */
  public static void getMenuBar(Frame owner, Object[] menus, 
          Object preferredHelpMenu)
  {
    JMenuBar jmb = new JMenuBar();
    for (int i = 0; i < menus.length; i++)
    {
        jmb.add((JMenu)menus[i]);
        // equals is called on each entry, so entries must be non-null. The standard
        // JMenuBar.setHelpMenu throws an Error, so the matching menu is passed to it only when
        // Gestalt.setHelpMenuUnimplemented() is false.
        if (menus[i].equals(preferredHelpMenu) && !Gestalt.setHelpMenuUnimplemented() )
            jmb.setHelpMenu((JMenu)menus[i]);        
        
    }
    ((JFrame)owner).setJMenuBar(jmb);
  }


  /*
  *         .  .  .     Panel functions    .  .  .
  */

  public static javax.swing.JPanel getPanel(){
    return getPanel(null, null);
  }

  public static javax.swing.JPanel getPanel(Color bg, Color fg){
   javax.swing.JPanel p = new javax.swing.JPanel();
    // Opaque, so the panel paints its background and a given bg actually shows. Null colours are
    // skipped.
    p.setOpaque(true); 
    if ( null != bg) p.setBackground(bg);
    if (null != fg) p.setForeground(fg);
    return p;
  }

  public static String getTextFromDocument(Object obj)
  {
    // obj must be a PlainDocument. Returns its full text, or null if reading throws.
    javax.swing.text.PlainDocument doc = (javax.swing.text.PlainDocument)obj;
    try {
      return doc.getText(0, doc.getLength());
    } catch (Exception dummy) {
      return null;
    }
  }

  public static void setTextToDocument(Object obj, String s)
  {
    // Uses the same replace-all steps as setDocumentText, and any failure is likewise dropped
    // silently.
    javax.swing.text.PlainDocument doc = (javax.swing.text.PlainDocument)obj;
    try {
      doc.remove(0, doc.getLength());
      doc.insertString(0, s, null);
    } catch (Exception dummy) {
    }
  }
}
