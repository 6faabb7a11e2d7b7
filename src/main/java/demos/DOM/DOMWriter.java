/*
 * Prints a DOM Document as XML on standard output through a default TransformerFactory
 * transformer, then a line break. A TransformerException is printed to standard error, not thrown.
 */
package demos.DOM;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DOMWriter
{
    DOMWriter() {}
    
    public void write(Document xmlDOM)
    {
        Transformer transformer;
        
        try
        {
            transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(xmlDOM), new StreamResult(System.out));
            System.out.println();
        }
        catch(TransformerException tEx) {System.err.println("DOMWriter:write: " + tEx);}
    }
}
