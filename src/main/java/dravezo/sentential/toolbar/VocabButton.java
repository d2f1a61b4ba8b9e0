package dravezo.sentential.toolbar;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;

/** Zen class implementing a button that does Zen stuff. */
public class VocabButton extends JButton implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	// The button's Zen Action Listener 
	ActionListener _fActionListener;
	// The VocabularyItem used to provide text for the button.
	VocabularyItem _fTextElement;				
	//Other fields are initialized from _fTextElement at construction time.
	String _fString;				//The button's label
	boolean _fAntiAlias;			//Whether to antialias the button's label

	/** Constructor.
	 * @param al the external ActionListener (if any) to be notified of Zen-related event
	 * @param f the Font to use for the button's text
	 * @param vi the VocabularyItem describing the button's text and shortcut 
	 */
	public VocabButton (ActionListener al, Font f, VocabularyItem vi)
	{
		// vi must not be null, because its label is read before any other setup.
		super(vi.getString());
		setOpaque( true );
		
		// Make the button non-focusable, so that clicking on it does 
		// not steal focus from the main application window.
		setFocusable( false ); 
		if( null != f )
			setFont(f);
			
		setMargin(new Insets(3,0,0,0));

		
		// Use the VocabularyItem knowledge to initialize other data
		_fTextElement = vi;
		// Label and antialias flag are read once here. Later answers from the item are not picked
		// up.
		_fString = _fTextElement.getString();
		_fAntiAlias = _fTextElement.getAntiAlias();
		
		// Register the external ActionListener (if any) and "self" as listener
		_fActionListener = al;
		// The button listens to itself so that every click is rewrapped before it reaches the
		// external listener.
		addActionListener(this);
		
			
	}
		
	/**
	 *	Called when the button has been pressed.  Wraps the event in a
	 *	VocabularyEvent and passes it on to the external listener.
	 **/
	public void actionPerformed(ActionEvent e)
	{
		// With no external listener, a click has no effect.
		if( null != _fActionListener )
		{
			e = new VocabularyEvent(_fTextElement, e);
    		((VocabularyEvent)e).setRepresentationName("fol");
			_fActionListener.actionPerformed( e );
		}
	}
}
