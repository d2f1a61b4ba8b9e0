package dravezo.sentential.vocabulary;

import java.awt.event.ActionEvent;

/** A subclass of ActionEvent that contains pointers to the 
 * VocabularyItem and ActionEvent that caused it to be created.
 */
public class VocabularyEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;
	public VocabularyItem vocabItem;
	public ActionEvent event;
	
	/* As far as any Listener or other consumer is concerned, this
	 * VocabularyEvent is identical to the ActionEvent with which it 
	 * was constructed (and which is passed as the argument to the
	 * constructor).  However, the fields vocabItem and event allow
	 * the construction to know the origin of the ActionEvent, and
	 * act accordingly.
	 */
	public VocabularyEvent(VocabularyItem item, ActionEvent e)
	{
		// Source, id, command and modifiers are copied from e. The original event stays reachable
		// through the event field.
		super(e.getSource(), e.getID(), e.getActionCommand(), e.getModifiers());
		vocabItem = item;
		event = e;
	}
	/**
	 * This is null until setRepresentationName is called.
	 */
	private String repName;
	public void setRepresentationName(String name)
	{
		repName = name;
	}
	public String getRepresentationName()
	{
		return repName;
	}

}
