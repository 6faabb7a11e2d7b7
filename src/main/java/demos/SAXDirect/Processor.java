/*
 * Connects the XPL-to-XML writer to a SAX parser through a pipe. HLLXMLStreamWriter writes XML
 * into a PipedOutputStream on one thread, while the namespace-aware parser reads the connected
 * PipedInputStream on another and reports events to SAXHandler. The start time is kept in a static
 * field so that SAXHandler.endDocument can print the elapsed time through showTime.
 */
package demos.SAXDirect;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Processor
{
    static long startTime;

    public static void main(String args[]) throws Exception
    {
        String xplInFile = null;
        
        if(args.length == 1)
            xplInFile = args[0];
        else
        {
            System.out.println("java -cp . Processor input-file-name");
            System.exit(0);
        }

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill in localName, which SAXHandler prints.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        xmlReader.setContentHandler(new SAXHandler());
        xmlReader.setErrorHandler(new SAXErrorHandler(System.err));
        
        PipedInputStream in = new PipedInputStream();
        PipedOutputStream out = new PipedOutputStream(in);
        HLLXMLStreamWriter hllXPL = new HLLXMLStreamWriter(xplInFile, out);
        InputSource inSource = new InputSource(in);
        
        startTime = System.currentTimeMillis();
        
        // Separate threads are needed because a piped stream blocks its writer when the buffer is
        // full until the reader drains it.
        Thread hllXPLThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    hllXPL.xplProcess();
                }
            });

            hllXPLThread.start();

        Thread xmlReaderThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Exceptions end the parse here without output; parse problems are reported
                    // through SAXErrorHandler.
                    try{xmlReader.parse(inSource);}
                    catch(IOException ioEx) {}
                    catch(SAXException saxEx) {}
                }
            });

            xmlReaderThread.start();
    }

    public static void showTime(long endTime)
    {
        System.out.println("XPL File through XML processing complete time in milliseconds: " + (endTime-startTime));
    }
}
