/*
 * Copies an XPL input to an indented XML file by overriding the element, text, comment and
 * line-break callbacks inherited from HLLXPLReader and sending each to a StAX XMLStreamWriter. The
 * constructor creates the output factory, and xplProcess builds the indent unit before handing the
 * input path to the inherited runProcess. The output file opens lazily, at the ?xpl declaration or
 * at the first other element, and later writes all go through xmlWriter. Nesting depth is tracked
 * only in totIndent, which start elements grow and end elements shrink, and endSourceFile finishes
 * and closes the writer.
 */
package demos.XPLtoXMLFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import nu.renralia.xpl.HLLXPLReader;

/**
 * A StAX writer to a local file.
 *
 */
public class HLLXMLStreamWriter extends HLLXPLReader {

    XMLOutputFactory factory;
    XMLStreamWriter xmlWriter;
    /**
     * Spaces per nesting level. endElement removes exactly this many characters, so it must equal
     * the length of indent.
     */
    int indentLength = 2;
    boolean started = false;
    /**
     * True once initOutputFile has opened xmlWriter; the write callbacks rely on xmlWriter being
     * set.
     */
    boolean wstarted = false;
    String indent = "";
    /**
     * Prefix written before each start tag, text and comment; with indentLength 2, an element at
     * depth 3 gets six spaces.
     */
    String totIndent = "";
    String xplInFile;
    String xmlOutFile;

    public HLLXMLStreamWriter(String xplInFile, String xmlOutFile) {
        this.xplInFile = xplInFile;
        this.xmlOutFile = xmlOutFile;
        started = initialize();
    }

    public boolean xplProcess() {
        // With indentLength 2, indent becomes two spaces.
        for (int i = 0; i < indentLength; i++) {
            indent = indent + " ";
        }
        return runProcess(xplInFile);
    }

    /* Called for each new element being processed.
     * The "?xpl" declaration opens the output file and writes the XML
     * document start using its version and encoding attributes. Any other
     * element is written as an indented start element with its attributes,
     * opening the output file first if that has not been done yet.
     */
    @Override
    public void processElement(String elementName) {
        // These defaults apply when ?xpl omits the attributes. They also apply when the first
        // element is not ?xpl, in which case the file opens in utf-8.
        String version = "1.0";
        String encoding = "utf-8";
        String standalone = "yes";
        Set<Map.Entry<String, String>> set;
        Iterator<Map.Entry<String, String>> iterator;
        Map.Entry<String, String> mentry;
         // Any name that begins with '?' other than ?xpl, such as ?xml, stops the JVM with status
         // 0.
         if (elementName.indexOf('?') == 0 && !elementName.equals("?xpl")) {
            System.out.println("\n\rERROR: Declared type [" + elementName +
                    "] in [" + xplInFile + "] is not ?xpl.");
            System.exit(0);
        }
        try {
 switch (elementName) {
                case "?xpl":
                    set = stateDef.entrySet();
                    iterator = set.iterator();
                    while (iterator.hasNext()) {
                        mentry = iterator.next();
                        if  (mentry.getKey().equals("version")) {
                            version = mentry.getValue();
                        } else if (mentry.getKey().equals("encoding")) {
                            encoding = mentry.getValue();
                        } else if (mentry.getKey().equals("standalone")) {
                            standalone = mentry.getValue();
                        }
                    }
                    // The same encoding drives both the stream writer and the declaration, so the
                    // bytes match what the header states.
                    wstarted = this.initOutputFile(encoding);
                    if (wstarted != true) {
                        throw new IllegalStateException("no output file " + xmlOutFile);
                    }
                    xmlWriter.
                            writeStartDocument(encoding, version);
                    newLine();
                    break;
                default:
                    if (wstarted != true) {
                        wstarted = this.initOutputFile(encoding);
                    }
                    if (wstarted != true) {
                        throw new IllegalStateException("no output file " + xmlOutFile);
                    }
                    // Indentation is emitted as character data, so it becomes part of the output
                    // document's text content.
                    xmlWriter.writeCharacters(totIndent);
                    xmlWriter.writeStartElement(elementName);
                    this.printAttributes();
                    newLine();
                    // Grown after the start tag is written, so only the element's children get the
                    // deeper indent.
                    totIndent = totIndent + indent;
                    break;
            }
        } catch (XMLStreamException ex) {
            // A write error is only printed; the callback returns normally and processing
            // continues.
            System.err.println("HLLRuleProcessor:processElement: " + ex);
        }
    }

    /* Called whenever there is a new element end being processed.
     * Reduces the indentation and writes the indented end element.
     */
    @Override
    public void endElement(String elementName) {
        try {
            switch (elementName) {
                default:
                    // Drops one level before writing, so the end tag lines up with its start tag;
                    // more ends than starts makes substring throw StringIndexOutOfBoundsException,
                    // which is not an XMLStreamException.
                    totIndent = totIndent.substring(indentLength);
                    xmlWriter.writeCharacters(totIndent);
                    xmlWriter.writeEndElement();
                    newLine();
                    break;
            }
        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:endElement: " + ex);
        }
    }

    /* Writes a line break to the output.
     */
    @Override
    public void newLine() {
        try {
            // Line breaks are always CRLF, written as character data whatever the platform.
            xmlWriter.writeCharacters("\r\n");
        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:newLine: " + ex);
        }
    }

    /* Creates the output file's directories and opens the XML writer on the
     * output file with the given encoding.
     */
    public boolean initOutputFile(String enc) {
        String dirPath = "";
        try {
            int loc = xmlOutFile.lastIndexOf('\\');
            if (loc == -1) {
               loc = xmlOutFile.lastIndexOf('/'); 
            }
            if (loc > -1) {
               dirPath = xmlOutFile.substring(0, loc);         
            }
            Files.createDirectories(Paths.get(dirPath));
            // Opening the stream truncates any existing file at this path.
            FileOutputStream fos = new FileOutputStream(xmlOutFile);
            xmlWriter = factory.
                    createXMLStreamWriter(fos, enc);
        }  catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:initOutputFile: " + ex);
            return false;
        } catch (IOException ex) {
            System.err.println("HLLXMLStreamWriter:initOutputFile: " + ex);
            return false;
        }   
        return true;
    }

    @Override
    public void endSourceFile() {
        try {
            // writeEndDocument closes any start elements still open, and only then are the writer
            // flushed and closed.
            xmlWriter.writeEndDocument();
            xmlWriter.flush();
            xmlWriter.close();
        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:endSourceFile: " + ex);
        }
    }

    /* Print the attributes to the output stream.
     */
    public void printAttributes() {
        Set<Map.Entry<String, String>> set;
        Iterator<Map.Entry<String, String>> iterator;
        Map.Entry<String, String> mentry;
        try {
            // Each entry becomes an attribute of the element just started, so this must run right
            // after writeStartElement and before any content.
            set = stateDef.entrySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                mentry = iterator.next();
                xmlWriter.
                        writeAttribute(mentry.getKey(),
                                mentry.getValue());
            }

        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:printAttributes: " + ex);
        }
    }

    /* Writes the indented character data followed by a line break.
     */
    @Override
    public void printCharData(String text) {
        try {
            // Text lines sit at the current depth, one level inside their enclosing element.
            xmlWriter.writeCharacters(totIndent);
            xmlWriter.writeCharacters(text);
            newLine();
        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:printCharData: " + ex);
        }
    }

    /* Writes the indented comment followed by a line break.
     */
    @Override
    public void printComment(String text) {
        try {
            xmlWriter.writeCharacters(totIndent);
            xmlWriter.writeComment(text);
            newLine();
        } catch (XMLStreamException ex) {
            System.err.println("HLLXMLStreamWriter:printComment: " + ex);
        }
    }

    public boolean initialize() {
        boolean ok = false;
        // Create the StAX XML Output Factory
        try {
            // Returns false on any failure and leaves factory null; the constructor stores the
            // result in started.
            factory = XMLOutputFactory.newInstance();
            ok = true;
        } catch (Throwable t) {

        }
        return ok;
    }
}
