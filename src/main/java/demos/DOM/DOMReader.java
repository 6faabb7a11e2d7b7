/*
 * Parses a named XML file into an in-memory DOM Document using the default JAXP parser, with
 * external general and parameter entities switched off. Any configuration, I/O or parse failure is
 * printed to standard error and yields null instead of an exception.
 */
package demos.DOM;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DOMReader
{
    /**
     * Package-private, so only classes in demos.DOM can create a reader.
     */
    DOMReader() {}
    
    public Document read(String xmlInFile)
    {
        Document xmlDOM;
        DocumentBuilderFactory dbf;
        DocumentBuilder db;
        
        dbf = DocumentBuilderFactory.newInstance();
        
        try
        {
            // Do not resolve external entities while parsing
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            db = dbf.newDocumentBuilder();
            xmlDOM = db.parse(new FileInputStream(xmlInFile));
            return(xmlDOM);
        }
        catch(ParserConfigurationException pcEx) {System.err.println("DOMReader:read: " + pcEx);}
        catch(IOException ioEx) {System.err.println("DOMReader:read: " + ioEx);}
        catch(SAXException saxEx) {System.err.println("DOMReader:read: " + saxEx);}
        // Reached only after one of the catches above, so callers must handle null.
        return(null);
    }
}
