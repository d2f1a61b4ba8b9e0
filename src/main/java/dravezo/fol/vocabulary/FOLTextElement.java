/*
 * One symbol that a vocabulary palette can insert. It holds its text, its arity, a bit mask of
 * insert types, an optional editor shortcut character and an anti-alias flag. Every constructor
 * with arguments delegates to the five-argument one, and fields are only read after construction.
 */
package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.VocabularyItem;

public class FOLTextElement
	implements VocabularyItem
{		
	/**
	 * These are single-bit flags, so they can be combined with OR. For example, 0x20 | 0x40 = 96
	 * marks an infix operator.
	 */
	static	public	final int			PREDICATE=0x01,
										CONSTANT=0x02,
										VARIABLE=0x04,
										QUANTIFIER=0x08,
										NUMERIC_QUANTIFIER=0x10,
										OPERATOR=0x20,
										INFIX=0x40,
										PREFIX=0x80,
										POSTFIX=0x100,
										LBRACK=0x200,
										RBRACK=0x400,
										DUMMY=0x800;	
							
	private	char[]		fChars;
	private	String		fString;
	private	int			fArity,
						fInsertType;
	private	Character	fEditorShortcut;
	private	boolean		_fAntiAlias;

	/**
	 * Leaves fString and fChars null and both ints at zero, so subclasses using this constructor
	 * must set values through their own code.
	 */
	protected	FOLTextElement()
	{
	}	

	public	FOLTextElement(String s,int arity,int inserttype)
	{
		this(s,arity,inserttype,null);
	}
	public	FOLTextElement(String s,int arity,int inserttype,Character editorshortcut)
	{
		this(s,arity,inserttype,editorshortcut,true);
	}
	public	FOLTextElement(String s,int arity,int inserttype,Character editorshortcut,boolean antialias)
	{
		fString=s;
		// The char array is made once here, so getChars hands back this same array on every call.
		fChars=s.toCharArray();
		fArity=arity;
		fInsertType=inserttype;
		fEditorShortcut=editorshortcut;
		
		_fAntiAlias=antialias;
	}
	
	public	int			getArity() { return fArity; }
	public	int			getInsertType() { return fInsertType; }
	public	char[]		getChars() { return fChars; }
	public	String		getString() { return fString; }
	public	Character	getShortcut() { return fEditorShortcut; }
	public	boolean		getAntiAlias() { return _fAntiAlias; }
}
