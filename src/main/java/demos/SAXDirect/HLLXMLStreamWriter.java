/*
 * Converts the events of an XPL source into indented XML, written through a StAX XMLStreamWriter
 * onto a PipedOutputStream, so another thread can read the XML from the connected pipe while it is
 * produced. The constructor creates the output factory, and xplProcess runs the inherited
 * runProcess on the file. The writer is created only when the ?xpl declaration or the first
 * element arrives, and attributes come from the inherited stateDef map. endSourceFile finishes the
 * document and closes the pipe.
 */
package demos.SAXDirect;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import nu.renralia.xpl.HLLXPLReader;

public class HLLXMLStreamWriter extends HLLXPLReader
{
    /**
     * Spaces per nesting level; endElement strips this many characters from totIndent.
     */
    int indentLength = 2;
    boolean started = false, wstarted = false;
    /**
     * totIndent is the current line prefix, e.g. 4 spaces at depth 2 with the default length of 2.
     */
    String indent = "", totIndent = "";
    String xplInFile;
    PipedOutputStream out;
    XMLOutputFactory factory;
    XMLStreamWriter xmlWriter;
    
    public HLLXMLStreamWriter(String xplInFile, PipedOutputStream out)
    {
        this.xplInFile = xplInFile;
        this.out = out;
        started = initialize();
    }

    public boolean xplProcess()
    {
        for(int i=0; i<indentLength; i++)
            indent += " ";
        
        runProcess(xplInFile);
        try {out.close();} catch(IOException ioEx) {System.err.println("HLLXMLStreamWriter:xplProcess: " + ioEx);}
        return(true);
    }
    
    @Override
    public void processElement(String eName)
    {
        // Defaults used when ?xpl omits a key or when no ?xpl precedes the first element.
        String version = "1.0", encoding = "utf-8", standalone = "yes";

        // Names starting with ? other than ?xpl end the program, e.g. ?xml exits while ?xpl and
        // plain names pass.
        if((eName.indexOf('?') == 0) && !eName.equals("?xpl"))
        {
            System.out.println("\n\rERROR: Declared type [" + eName + "] in [" + xplInFile + "] is not ?xpl.");
            System.exit(0);
        }

        try
        {
            switch(eName)
            {
                case "?xpl":

                    for(Map.Entry<String, String> e : stateDef.entrySet())
                    {
                        if(e.getKey().equals("version"))
                            version = e.getValue();
                        else if(e.getKey().equals("encoding"))
                            encoding = e.getValue();
                        else if(e.getKey().equals("standalone"))
                            standalone = e.getValue();
                    }

                    // The writer is created with the declared encoding so its bytes match the
                    // declaration written next.
                    wstarted = initOutput(encoding);
                    xmlWriter.writeStartDocument(encoding, version);
                    newLine();

                    break;

                default:

                    // Without a preceding ?xpl the writer uses utf-8 and no XML declaration is
                    // written.
                    if(!wstarted)
                        wstarted = initOutput(encoding);
                    
                    xmlWriter.writeCharacters(totIndent);
                    xmlWriter.writeStartElement(eName);
                    // Attributes must follow writeStartElement before any character data, so
                    // newLine comes after them.
                    printAttributes();
                    newLine();
                    totIndent += indent;
                    break;
            }
        }
        catch(XMLStreamException xsEx)
        {
            System.err.println("HLLRuleProcessor:processElement: " + xsEx);
        }
    }

    @Override
    public void endElement(String eName)
    {
        try
        {
            switch(eName)
            {
                default:

                    // Drop one level first so the end tag lines up with its start tag; ends must
                    // not outnumber starts, or substring throws.
                    totIndent = totIndent.substring(indentLength);
                    xmlWriter.writeCharacters(totIndent);
                    xmlWriter.writeEndElement();
                    newLine();
                    break;
            }
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:endElement: " + xsEx);}
    }

    @Override
    public void newLine()
    {
        try
        {
            xmlWriter.writeCharacters("\r\n");
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:newLine: " + xsEx);}
    }

    public boolean initOutput(String encoding)
    {
        try
        {
            xmlWriter = factory.createXMLStreamWriter(out, encoding);
            return(true);
        }
        catch(XMLStreamException xsEx)
        {
            System.err.println("HLLXMLStreamWriter:initOutput: " + xsEx);
        }
        
        return(false);
    }

    @Override
    public void endSourceFile()
    {
        try
        {
            // The StAX writer is flushed before the pipe so all buffered bytes reach the reader,
            // and closing the pipe gives the reading thread end-of-stream.
            xmlWriter.writeEndDocument();
            xmlWriter.flush();
            out.flush();
            xmlWriter.close();
            out.close();
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:endSourceFile: " + xsEx);}
        catch(IOException ioEx) {System.err.println("HLLXMLStreamWriter:endSourceFile: " + ioEx);}
    }

    public void printAttributes()
    {
        try
        {
            // The map's iteration order sets the attribute order.
            for(Map.Entry<String, String> e : stateDef.entrySet())
                xmlWriter.writeAttribute(e.getKey(), e.getValue());
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:printAttributes: " + xsEx);}
    }

    @Override
    public void printCharData(String cData)
    {
        try
        {
            xmlWriter.writeCharacters(totIndent);
            xmlWriter.writeCharacters(cData);
            newLine();
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:printCharData: " + xsEx);}
    }

    @Override
    public void printComment(String cData)
    {
        try
        {
            xmlWriter.writeCharacters(totIndent);
            xmlWriter.writeComment(cData);
            newLine();
        }
        catch(XMLStreamException xsEx) {System.err.println("HLLXMLStreamWriter:printComment: " + xsEx);}
    }
    
    public boolean initialize()
    {
        boolean ok = false;
        
        try
        {
            factory = XMLOutputFactory.newInstance();
            ok = true;
        }
        catch(Throwable t) {}
        
        return(ok);
    }
}
