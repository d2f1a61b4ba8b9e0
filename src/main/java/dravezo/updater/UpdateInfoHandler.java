package dravezo.updater;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handle a specific kind of update XML file. In this case, one consisting of a
 * "dict" of "dict" of "dict". There is very intentionally no generic parsing of
 * XML happening here, I am making explicit assumptions about what to pull out
 * of that.
 * 
 */
public class UpdateInfoHandler extends DefaultHandler {
    /**
     * Tables are filled in document order. <updater release> creates OSTable, each <os os> adds an
     * AppTable, and each <application app> adds an ItemTable. A child that appears before its
     * parent opens hits a null table.
     */
    private String release;
    private Hashtable<String, Object> OSTable;// table:{OSname:appTable}
    private Hashtable<String, Object> AppTable;// appTable:{appname:itemTable}
    private Hashtable<String, String> ItemTable;// one set of properties,
                                                // {url:..., version:...,
                                                // .....}
    CharArrayWriter text = new CharArrayWriter();

    /**
     * Parse it right here.
     */
    public UpdateInfoHandler(InputStream stream) throws SAXException, IOException,
            ParserConfigurationException {
        parse(stream);
    }

    /**
     * Pass it a stream. The result will then be available when you ask for it.
     */
    public void parse(InputStream is) throws SAXException, IOException,
            ParserConfigurationException {
        SAXParserFactory saxfact = SAXParserFactory.newInstance();
        // No validation against any DTD or schema.
        saxfact.setValidating(false);
        // Do not resolve external entities or DTDs from the update file
        saxfact.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxfact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // An Apache parser feature. A factory that does not recognise it throws, and nothing is
        // parsed.
        saxfact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser parser = saxfact.newSAXParser();
        parser.parse(is, this);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attr) throws SAXException {
        // The buffer is cleared at every start tag, so an item holds only the text after its own
        // start tag. For example, "<version> 1.2 </version>" gives "1.2".
        text.reset();
        if (qName.equals("updater")) {
            release = attr.getValue("release");
            OSTable = new Hashtable<String, Object>();
        } else if (qName.equals("os")) {
            // A missing attribute makes Hashtable.put throw NullPointerException. A repeated value
            // replaces the earlier table.
            String os = attr.getValue("os");
            AppTable = new Hashtable<String, Object>();
            OSTable.put(os, AppTable);
        } else if (qName.equals("application")) {
            String app = attr.getValue("app");
            ItemTable = new Hashtable<String, String>();
            AppTable.put(app, ItemTable);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qname)
            throws SAXException {
        // Unknown elements are ignored. An item element outside <application> throws
        // NullPointerException because ItemTable is null there.
        if ("version".equals(qname))
            ItemTable.put("version", getText());
        else if ("type".equals(qname))
            ItemTable.put("type", getText());
        else if ("target".equals(qname))
            ItemTable.put("target", getText());
        else if ("url".equals(qname))
            ItemTable.put("url", getText());
        else if ("priority".equals(qname))
            ItemTable.put("priority", getText());
        else if ("message".equals(qname))
            ItemTable.put("message", getText());
        else if ("application".equals(qname))
            ItemTable = null;
        else if ("os".equals(qname))
            AppTable = null;
    }

    /**
     * Wraps the current tables without copying them. A later parse builds new tables.
     */
    public UpdateInfo getResult() {
        return new UpdateInfo(release, OSTable);
    }

    public String getText() {
        return text.toString().trim();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text run across several calls, so the chunks are appended.
        text.write(ch, start, length);
    }
}
