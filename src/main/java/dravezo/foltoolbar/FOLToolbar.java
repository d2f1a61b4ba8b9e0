/*
 * Builds the first-order logic symbol toolbar: a fixed panel of connective, quantifier, constant
 * and variable buttons on the west, the inherited command panel on the east, and optionally a
 * vocabulary panel in the center. The constructor only sets layout, border and floating; init must
 * run to add the west and east panels, and addVocabularyPanel adds the center one. Several
 * interface methods are empty or return null.
 */
package dravezo.foltoolbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import dravezo.fol.FOLConstants;
import dravezo.fol.vocabulary.ArithVocabulary;
import dravezo.fol.vocabulary.BlocksVocabulary;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.fol.vocabulary.PetVocabulary;
import dravezo.fol.vocabulary.SetVocabulary;
import dravezo.sentential.toolbar.SententialToolbar;
import dravezo.sentential.toolbar.VocabPane;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyFilter;
import dravezo.zen.Precondition;

public class FOLToolbar extends SententialToolbar implements FOLConstants {
	private static final long serialVersionUID = 1L;
	public static final String REPRESENTATION_NAME = "fol";
    public static final Precondition PRECONDITIONS[] = null;
    public static final boolean     DEFAULT_ANTI_ALIAS = true;
    
    public FOLToolbar() {
        super();
        setLayout(new java.awt.BorderLayout());
        setBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5));
		setFloatable(false);
    }
		    
    /**
     * Shorthand for a single-character element that is always anti-aliased.
     */
    private FOLTextElement _makeFTE(char ch, int arity, int type){
        return _makeFTE(ch,arity,type,true);
    }
    
    private FOLTextElement _makeFTE(char ch, int arity, int type, boolean antiAlias){
        return new FOLTextElement(new Character(ch).toString(),arity,type,null, antiAlias);
    }
    
    //override
    protected JPanel logicPanel(ActionListener listener, Font font)
    {
        // Four rows of six buttons. The second constructor argument is the value _makeFTE calls
        // arity: 2 for the binary connectives and the two identity symbols, 1 for negation, and 0
        // for constants, variables, quantifiers, brackets and the last symbol of row one. The
        // third argument is a type code passed through unchanged, and each row shares one code
        // except the third.
        FOLTextElement[][] table = 
		{{ _makeFTE('\u2227',2,32), _makeFTE('\u2228',2,32),
		   _makeFTE('\u00ac',1,32), _makeFTE('\u2192',2,32),
		   _makeFTE('\u2194',2,32), _makeFTE('\u22a5',0,32)},
		 		 
		 { new FOLTextElement("a",0, 2), new FOLTextElement("b",0, 2),
		   new FOLTextElement("c",0, 2), new FOLTextElement("d",0, 2),
		   new FOLTextElement("e",0, 2), new FOLTextElement("f",0, 2)},
		  
		  { _makeFTE('\u2200',0,8), _makeFTE('\u2203',0,8),
		    new FOLTextElement("=",2,96), _makeFTE('\u2260',2,96),
		    new FOLTextElement("(",0, 512), 
		    new FOLTextElement(")",0, 1024), },

		  { new FOLTextElement("x",0,4), new FOLTextElement("y",0,4),
			new FOLTextElement("z",0,4), new FOLTextElement("u",0,4),
			new FOLTextElement("v",0,4), new FOLTextElement("w",0,4)}};
		
		VocabPane logicPanel = new VocabPane(listener, font, table, 1, 1);
		
		return logicPanel;
    }
    
    /**
     * Dummy methods
     */
    
    public void closingRepresentation() {
    }

    /**
     * Returns null, so this toolbar contributes no saved state.
     */
    public Object getSaveInfo() {
    	return null;
    }

    public void killWithoutRemorse() {
    }

    public void dravezoBeanStart(dravezo.zen.DravezoFace dravezo, boolean standAlone) {
    }

    public void dravezoBeanUIStart(dravezo.zen.DravezoFace dravezo, boolean standAlone) {
    }

    public dravezo.zen.DravezoFace getDravezo() {
        return null;
    }
    
    public void init(
        java.awt.Container mainPanel,
        java.awt.event.ActionListener listener, 
        java.awt.Font font)
	{        
        // Each call builds a new logic panel and adds it as a new child.
        add(logicPanel(listener, font), BorderLayout.WEST); 
		add(pCommandPanel, BorderLayout.EAST); 
	}
	
	/**
	 * Passes the state to each direct child only; super.setEnabled is not called, and components
	 * nested inside a child follow whatever that child's own setEnabled does.
	 */
	public void setEnabled(boolean state) {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
            components[i].setEnabled(state);
	}
	
	/**
	 * With a null filter all four vocabularies are shown. Otherwise only those the filter accepts
	 * are shown, in the same order, and a filter that rejects all of them passes an empty array to
	 * vocabPanel.
	 */
	public void addVocabularyPanel(ActionListener listener, Font font, VocabularyFilter filter) {
	    	    
	    Vocabulary[] vocab = new Vocabulary[] { new BlocksVocabulary(),
	            								new PetVocabulary(),
	            								new SetVocabulary(),
	            								new ArithVocabulary()
	            							  };
	    
	    // Filter out vocabularies that the filter doesn't accept, if filter is not null.
	    if (null != filter)
	    {
		    ArrayList acceptableVocab = new ArrayList();
		    for (int i = 0; i < vocab.length; i++)
		        if (filter.accept(vocab[i]))
		            acceptableVocab.add(vocab[i]);
		    
		    // Copies the accepted list back into a typed array, one slot per accepted vocabulary.
		    vocab = new Vocabulary[acceptableVocab.toArray().length];
		    for (int j = 0; j < vocab.length; j++)
		    {
		        vocab[j] = (Vocabulary) acceptableVocab.toArray()[j];
		    }
	    }
	   	    
	    add(vocabPanel(listener, font, vocab), BorderLayout.CENTER);
	}
	
	/**
	 * Uses the given array as is, with no filtering.
	 */
	public void addVocabularyPanel(Vocabulary[] vocab, ActionListener listener, Font font)
	{
	    add(vocabPanel(listener, font, vocab), BorderLayout.CENTER);
	}
}
