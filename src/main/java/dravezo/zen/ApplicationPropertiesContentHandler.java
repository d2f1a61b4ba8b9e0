/*
 * SAX handler that fills a caller-owned Hashtable with class names read from class elements.
 * startElement opens a fresh text buffer and keeps the element's attributes, characters appends
 * text, and endElement trims the text and files it under every key whose attribute is "true".
 * Single-value keys keep the first name seen, while list keys append to whatever collection the
 * table already holds. The table is shared with ApplicationProperties, which reads the results
 * after parsing.
 */
package dravezo.zen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *         Organize information for requested content.
 *
 * Elements of interest are <code>class</code> elements whose text is a
 * class name and whose attributes, when "true", mark what the class is:
 * <code>bean</code>, <code>startBean</code>, <code>gestaltClass</code>,
 * <code>aboutClass</code>, <code>initialRep</code>, <code>initialTextRep</code>,
 * <code>representation</code>, <code>repDriver</code>.
 */
public class ApplicationPropertiesContentHandler extends DefaultHandler
{

     /**
      * Single-value attribute names equal the ApplicationProperties key strings, so those keys
      * serve directly as attribute names.
      */
     public static final String
	OP_XML_ELE_CLASS = "class",
	OP_XML_ATT_IS_BEAN = "bean",
	OP_XML_ATT_IS_START_BEAN = "startBean",
	OP_XML_ATT_IS_REPDRIVER = "repDriver",
	OP_XML_ATT_IS_REP = "representation",
	OP_XML_ATT_IS_INITIAL_REP = "initialRep",
	OP_XML_ATT_IS_INITIAL_TEXT_REP = "initialTextRep",
	OP_XML_ATT_IS_GESTALT = "gestaltClass",
	OP_XML_ATT_IS_ABOUT = "aboutClass",
	OP_XML_ATT_VAL_TRUE = "true";

     /**
     The hashtable where all the information belongs.
     */
     Hashtable
	_fHashTable;
     ArrayList
	_fCurrentList;
     /**
      * Text of the current class element; null once that element has been handled.
      */
     StringBuffer
	_fCurrentBuffer;
     /**
     The attributes of the tag whose element we're reading.
     */
     Attributes
	_fItemAttributes;

     public ApplicationPropertiesContentHandler(Hashtable table)
     {
	_fHashTable = table;
     }

     public void startElement(String uri, String localName, String qName,
			     Attributes atts)
     {
	if (OP_XML_ELE_CLASS.equals(qName)) {
		_fCurrentBuffer = new StringBuffer();
		_fItemAttributes = atts;
	}
     }

     public void endElement(String uri, String localName, String qName)
     {
	// Clearing the buffer below means each started class element is filed at most once.
	if (OP_XML_ELE_CLASS.equals(qName) && null != _fCurrentBuffer) {
		String
			itemVal = _fCurrentBuffer.toString().trim(); // a blank is not null
		_fCurrentBuffer = null; // leave the current buffer
		if (null == _fItemAttributes)
			return; // oops bad call for an endElement
		
		// For example, a class element with startBean="true" and text "a.B" stores "a.B" under
		// "startBean" unless a value is already there.
		_setPropertyIfTrue(ApplicationProperties.START_BEAN_FIELD_STRING, itemVal);
		_setPropertyIfTrue(ApplicationProperties.GESTALT_CLASS_FIELD_STRING, itemVal);
		_setPropertyIfTrue(ApplicationProperties.ABOUT_CLASS_FIELD_STRING, itemVal);
		_setPropertyIfTrue(ApplicationProperties.INITIAL_REP_FIELD_STRING, itemVal);
		_setPropertyIfTrue(ApplicationProperties.INITIAL_TEXT_REP_FIELD_STRING, itemVal);
		
		// One class may be marked several ways, for example bean and representation both true, and
		// is then added to both lists.
		_addToPropertyIfTrue(ApplicationProperties.REPCLASSES_FIELD_STRING, OP_XML_ATT_IS_REPDRIVER, itemVal);
		_addToPropertyIfTrue(ApplicationProperties.REPRESENTATIONS_STRING_ARRAY, OP_XML_ATT_IS_REP, itemVal);
		_addToPropertyIfTrue(ApplicationProperties.BEANS_FIELD_STRING_ARRAY, OP_XML_ATT_IS_BEAN, itemVal);
		
		// With attributes cleared, a later stray class end tag returns early instead of reusing
		// them.
		_fItemAttributes = null;
	}
     }

     public void characters(char[] chars, int start, int length)
     {
	// Text outside class elements also lands here, but the next startElement replaces the buffer,
	// so it is discarded.
	if (null == _fCurrentBuffer)
		_fCurrentBuffer = new StringBuffer();
	_fCurrentBuffer.append(chars,start,length);
     }
     
	private void _setPropertyIfTrue(String key, String value) {
		int
			index = _fItemAttributes.getIndex(key);
		// Only the exact value "true" counts; "TRUE" or "yes" are ignored.
		if (-1 != index && OP_XML_ATT_VAL_TRUE.equals(_fItemAttributes.getValue(index))) {
			// the first value given wins
			if (null == _fHashTable.get(key))
				_fHashTable.put(key, value);
		}
	}
	
	private void _addToPropertyIfTrue(String key, String attribute, String value) {
		int
			index = _fItemAttributes.getIndex(attribute);
		if (-1 != index && OP_XML_ATT_VAL_TRUE.equals(_fItemAttributes.getValue(index))) {
			Collection
				list = (Collection)_fHashTable.get(key);
			if (null == list) {
				// A new ArrayList is made only when the caller has not already put a collection
				// under this key.
				list = new ArrayList();
				_fHashTable.put(key,list);
			}
			list.add(value);
		}
	}
	
//
// ErrorHandler methods
//

     public void warning(SAXParseException e) throws SAXException
     {
	// These handlers only print the report; none of them rethrows.
	System.out.println("Warning: ");
	printInfo(e);
     }

     public void error(SAXParseException e) throws SAXException
     {
	System.out.println("Error: ");
	printInfo(e);
     }

     public void fatalError(SAXParseException e) throws SAXException
     {
	System.out.println("Fatal error: ");
	printInfo(e);
     }

     private void printInfo(SAXParseException e)
     {
	System.out.println("   Public ID: "+e.getPublicId());
	System.out.println("   System ID: "+e.getSystemId());
	System.out.println("   Line number: "+e.getLineNumber());
	System.out.println("   Column number: "+e.getColumnNumber());
	System.out.println("   Message: "+e.getMessage());
     }
}
