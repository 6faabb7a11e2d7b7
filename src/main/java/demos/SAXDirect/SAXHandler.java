/*
 * Traces SAX events to standard output: document start and end, each element's local name and
 * attribute count, and the length of each non-blank text chunk, then prints the run time when the
 * document ends.
 */
package demos.SAXDirect;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler
{
    public void startDocument() {System.out.println("startDocument");}
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        String str = " startElement: " + localName;

        if(attributes.getLength() > 0)
        {
            str += ", " + attributes.getLength() + " attributes";
        }
        
        System.out.println(str);
    }

    public void characters(char chars[], int start, int length)
    {
        String str = new String(chars, start, length);

        // Trimming only skips whitespace-only chunks; the printed count is the untrimmed length,
        // and one text node may arrive in several chunks.
        str = str.trim();
        
        if(str.length() > 0)
            System.out.println("  Text: " + length + " characters");
    }

    public void endElement(String uri, String localName, String qName)
    {
        System.out.println(" endElement: " + localName);
    }

    public void endDocument() throws SAXException
    {
        System.out.println("endDocument");
        Processor.showTime(System.currentTimeMillis());
    }
}
