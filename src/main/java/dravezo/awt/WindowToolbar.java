/*
 * An abstract Swing toolbar, gray with a bevel border and not floatable, that holds three
 * transparent panels filled in order: text style and size buttons, buttons supplied by the
 * subclass, then the print and help buttons. Button icons come from image URLs. When
 * OPPlatformInfo.isOSMacOSX() and javaAtLeast("1.5", false) both hold, the buttons use the
 * segmented button style through client properties. Otherwise ImageComposer combines each image
 * with raised and lowered button pictures to make the unselected and selected icons. The text and
 * print buttons report their action command to the listener given to the constructor, while the
 * help button calls the current ApplicationSkeleton directly.
 */
package dravezo.awt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import dravezo.proofeditor.ProofToolbar;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;

public abstract class WindowToolbar extends JToolBar
{
    static private final long serialVersionUID = 1L;
    private final static Color PROOF_TOOLBAR_BG_COLOR = Color.GRAY;
    
    /**
     * Field initialisers run before the constructor body, so both composers already exist when the
     * setUp methods use them.
     */
    protected ImageComposer unselectedIC = new ImageComposer(
            ResourceManager.getResourceURL("images/ButtonRaised.png"));
    
    protected ImageComposer selectedIC = new ImageComposer(
            ResourceManager.getResourceURL("images/ButtonLowered.png"));   
    
    // Toolbar commands
    public static final String FONTSIZE_PREFIX              = "fontsize ";
    public static final String PRINT_CMD                = "Print";
    public static final String ITALIC_TEXT_STYLE_CMD    = "ItalicTextStyle";
    public static final String BOLD_TEXT_STYLE_CMD      = "BoldTextStyle";
    public static final String PLAIN_TEXT_STYLE_CMD     = "PlainTextStyle";
    public static final String DECREASE_TEXT_SIZE_CMD   = "DecreaseTextSize";
    public static final String INCREASE_TEXT_SIZE_CMD   = "IncreaseTextSize";
    
    public static final String TOGGLE_ITALIC_TEXT_STYLE_CMD    = "ToggleItalicTextStyle";
    public static final String TOGGLE_BOLD_TEXT_STYLE_CMD      = "ToggleBoldTextStyle";
    
    /**
     * Colour, border, layout and font are set first. The three panels are then added in a fixed
     * order, so the layout manager places text buttons, application buttons and standard buttons
     * in that order.
     */
    public WindowToolbar(LayoutManager layout,  ActionListener al, Font toolbarFont)
    {
        
        JPanel panel;
        setBackground(PROOF_TOOLBAR_BG_COLOR);
        setBorder(BorderFactory.createBevelBorder(0, PROOF_TOOLBAR_BG_COLOR, 
                PROOF_TOOLBAR_BG_COLOR.darker()));
        
        setLayout(layout);
        setFont(toolbarFont);
        
        panel = new JPanel();
        // Each panel is transparent, so the gray toolbar background shows through.
        panel.setOpaque(false);
        setUpTextButtons(panel, al);
        add(panel);
                       
        panel = new JPanel();
        panel.setOpaque(false);
        // This abstract hook is called from the constructor, before any subclass field
        // initialisers have run, so overrides must not rely on subclass fields.
        setUpApplicationButtons(panel, al);
        add(panel);
        
        panel = new JPanel();
        panel.setOpaque(false);
        setUpStandardButtons(panel, al);
        add(panel);
        
        setFloatable(false);
    }
    
    protected void setUpStandardButtons(Container c, ActionListener al) {
        // create standard buttons
        
        AbstractButton b = new JButton();
        b.setFocusable(false);
        // "only" is passed as the segment position of a button that stands alone. The icon is
        // looked up relative to ProofToolbar's class.
        setUpSegmentedButton(b, ProofToolbar.class.getResource("images/Printer.png"),
                selectedIC, unselectedIC, "only");   
        b.setToolTipText("Print");
        b.setActionCommand("print");
        b.addActionListener(al);
        c.add(b);
        
        // --------------------------------------------------------------------
        // HELP BUTTON
        
        b = new JButton();
        b.setFocusable(false);
        // When OPPlatformInfo.isOSMac() and Java 1.5 or later both hold, the help button gets no
        // composed icon and its look depends on the "help" buttonType client property; otherwise
        // it shows the question-mark image.
        if (!(OPPlatformInfo.isOSMac()
        && OPPlatformInfo.javaAtLeast("1.5", false))) {
            setUpButton(b, ProofToolbar.class.getResource("images/QMark_x32.png"),
                    selectedIC, unselectedIC);
        }
        b.putClientProperty("JButton.buttonType", "help");

        b.setToolTipText("Help");
        c.add(b);
        b.setActionCommand("LPL Software Help");
        // Help does not go through al; it calls the current application's handleHelpMenuItem
        // directly.
        b.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ApplicationSkeleton.getCurrentApplication().handleHelpMenuItem();
                    }}
                );
    }
    
        
    protected abstract void setUpApplicationButtons(Container panel, ActionListener al);

    protected void setUpTextButtons(Container panel, ActionListener al) {
        
        AbstractButton b;
        
        // Bold and italic are toggle buttons. Each starts unselected and stands as its own
        // segment.
        b = new JToggleButton();
        b.setFocusable(false);
        b.setSelected(false);
        setUpSegmentedButton(b, WindowToolbar.class.getResource("images/Bold.png"), 
                selectedIC, unselectedIC, "only");
        b.setToolTipText("Toggle Bold Style Text");
        panel.add(b);
        b.setActionCommand(TOGGLE_BOLD_TEXT_STYLE_CMD);
        b.addActionListener(al);
        
        b = new JToggleButton();
        b.setFocusable(false);
        b.setSelected(false);
        setUpSegmentedButton(b, WindowToolbar.class.getResource("images/Italic.png"), 
                selectedIC, unselectedIC, "only");
        b.setToolTipText("Toggle Italic Style Text");
        panel.add(b);
        b.setActionCommand(TOGGLE_ITALIC_TEXT_STYLE_CMD);
        b.addActionListener(al);
               
        JPanel p = new JPanel();
        // Smaller and Larger share a 1x2 grid with no gaps, as the first and last segments of one
        // group.
        p.setLayout(new GridLayout(1,2,0,0));
        p.setOpaque(false);
        
        b = new JButton();
        b.setFocusable(false);        
        setUpSegmentedButton(b, WindowToolbar.class.getResource("images/Smaller.png"), 
                selectedIC, unselectedIC, "first");        
        b.setToolTipText("Smaller Text");        
        p.add(b);
        b.setActionCommand(DECREASE_TEXT_SIZE_CMD);
        b.addActionListener(al);
        
        b = new JButton();
        b.setFocusable(false);
        setUpSegmentedButton(b, WindowToolbar.class.getResource("images/Larger.png"), 
                selectedIC, unselectedIC, "last");        
        b.setToolTipText("Larger Text");        
        p.add(b);
        b.setActionCommand(INCREASE_TEXT_SIZE_CMD);
        b.addActionListener(al);
        panel.add(p);
    }

    protected void setUpSegmentedButton(AbstractButton button, URL imageURL, 
            ImageComposer selected, ImageComposer unSelected, String segment)
    {
        // On this platform check, the plain image becomes the icon and the segment position is
        // passed as a client property. Otherwise setUpButton is used and segment is ignored.
        if (OPPlatformInfo.isOSMacOSX() && OPPlatformInfo.javaAtLeast("1.5", false))
        {
            button.setIcon(new ImageIcon(imageURL));
            button.putClientProperty("JButton.buttonType", "segmented");
            button.putClientProperty("JButton.segmentPosition", segment);
        }
        else
        {
            setUpButton(button, imageURL, selected, unSelected);
        }
    }
    
    protected void setUpButton(AbstractButton button, URL imageURL, 
            ImageComposer selected, ImageComposer unSelected)
    {
        Image selectedImage = selected.composeImage(imageURL);
        Image unselectedImage = unSelected.composeImage(imageURL);
        // Zero margins let the composed images fill the button. The selected icon shows while a
        // toggle button is pressed in, and the unselected one at all other times.
        button.setMargin(new Insets(0,0,0,0));
        button.setSelectedIcon(new ImageIcon(selectedImage));
        button.setIcon(new ImageIcon(unselectedImage));  
    }
    
    public static boolean sToolbarTextCommand(String command)
    {
        // Returns true for any of the seven named text commands or for any string starting with
        // FONTSIZE_PREFIX, for example "fontsize 12". command must be non-null, because the last
        // test calls startsWith on it.
        if (WindowToolbar.BOLD_TEXT_STYLE_CMD.equals(command))
            return true;
        else if (WindowToolbar.ITALIC_TEXT_STYLE_CMD.equals(command))
            return true;
        else if (WindowToolbar.DECREASE_TEXT_SIZE_CMD.equals(command))
            return true;
        else if (WindowToolbar.INCREASE_TEXT_SIZE_CMD.equals(command))
            return true;
        else if (WindowToolbar.TOGGLE_BOLD_TEXT_STYLE_CMD.equals(command))
            return true;
        else if (WindowToolbar.TOGGLE_ITALIC_TEXT_STYLE_CMD.equals(command))
            return true;
        else if (WindowToolbar.PLAIN_TEXT_STYLE_CMD.equals(command))
            return true;
        else if (command.startsWith(WindowToolbar.FONTSIZE_PREFIX))
            return true;
        return false;
    }      
   
}
