package dravezo.zen;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a validating SAX parse, so the document is checked against its declared DTD and errors go
 * to the handler.
 */
public class ApplicationPropertiesParser
{
     /**
     returns true if all goes well.
     */
     public boolean parse(InputStream stream, DefaultHandler handler)
     {
	try{
	    // use JAXP to create a SAXParserFactory and a SAXParser
	    SAXParserFactory
		saxfact = SAXParserFactory.newInstance();
	    saxfact.setValidating(true);
	    SAXParser
		parser = saxfact.newSAXParser();

	    // read and parse the document
	    parser.parse(stream, handler);

	    return true;
	}
	catch(Exception e){
	    // Every failure, including I/O and configuration errors, is printed and turned into a
	    // false return.
	    e.printStackTrace();
	    return false;
	}
     }

}
