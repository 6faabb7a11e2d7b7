/*
 * Reads an XML file event by event with a StAX stream reader and passes each event to an abstract
 * callback that a subclass implements. The constructor configures the input factory through
 * initialize. runProcess then opens the file, dispatches the current event and advances until no
 * events remain, returning false on any failure. Before each start element callback, stateDef is
 * refilled with that element's attributes, so subclasses read attributes from that map rather than
 * from the reader.
 */
package demos.StAX;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A simple StAX processor implementation.
 *
 */
abstract class HLLStAXReader {
    
    /**
     * Configured once by initialize and reused on every runProcess call; it stays null if
     * XMLInputFactory.newInstance fails.
     */
    XMLInputFactory xmlInputFactory;
    XMLStreamReader xmlStreamReader;
    boolean started = false;
    /**
     * Maps attribute local name to value for the most recent start element; it is cleared and
     * refilled at each START_ELEMENT and left unchanged by all other events.
     */
    HashMap<String,String> stateDef = new HashMap<>();
    
    public HLLStAXReader() {
        started = initialize();
    }
    
    public boolean runProcess(String fileName) {
        System.out.println("HLLStAXReader:runProcess: "+fileName);
        try {
            try {              
                // Create the StAX XML Stream Reader object
                xmlStreamReader = xmlInputFactory.
                        createXMLStreamReader(new FileInputStream(fileName));
                // A new reader is already positioned on its first event, normally START_DOCUMENT,
                // so that event is dispatched before next() is ever called.
                int eventType = xmlStreamReader.getEventType();
                
                while (true) {
                    switch (eventType) {
                        case XMLStreamConstants.START_ELEMENT: {
                            String localName = xmlStreamReader.getLocalName();
                            /* Eliminate any previous attributes */
                            stateDef.clear();
                            /* Process the attributes */
                            for (int i = 0; i < xmlStreamReader.
                                    getAttributeCount(); i++) {
                                // Keys are local names, so attributes that differ only in
                                // namespace prefix share one key and the later one wins: a:id="1"
                                // b:id="2" leaves id=2.
                                stateDef.
                                       put(xmlStreamReader.
                                              getAttributeLocalName(i),
                                               xmlStreamReader.
                                              getAttributeValue(i));
                            }
                            pStartElement(localName);
                            break;
                        }
                        case XMLStreamConstants.CHARACTERS: {
                            // Whitespace between elements trims to nothing and is skipped, so "\n
                            // " is dropped while "  hi \n" arrives as "hi".
                            String text = xmlStreamReader.getText().trim();
                            if (text.length() > 0) {
                                printCharData(text);
                            }
                            break;
                        }
                        case XMLStreamConstants.COMMENT: {
                            String commentText = "";
                            // Guarded so the callback always receives a non-null string, which is
                            // empty when the reader reports no text.
                            if (xmlStreamReader.hasText()) {
                                commentText = xmlStreamReader.getText();
                            }
                            pComment(commentText);
                            break;
                        }
                        case XMLStreamConstants.END_ELEMENT: {
                            pEndElement(xmlStreamReader.getLocalName());
                            break;
                        }
                        case XMLStreamConstants.PROCESSING_INSTRUCTION: {
                            pProcessingInstruction();
                            break;
                        }
                        case XMLStreamConstants.CDATA: {
                            // getTextCharacters exposes the reader's internal buffer, valid only
                            // from getTextStart for getTextLength characters and only until the
                            // next event, so the slice is copied into a new String.
                            pCDATA(new String(xmlStreamReader.
                                      getTextCharacters(), 
                                    xmlStreamReader.getTextStart(),
                                    xmlStreamReader.getTextLength()));
                            break;
                        }
                        case XMLStreamConstants.SPACE: {
                            pSpace();
                            break;
                        }
                        case XMLStreamConstants.START_DOCUMENT: {
                            pStartDocument();
                            break;
                        }
                        case XMLStreamConstants.END_DOCUMENT: {
                            pEndDocument();
                            break;
                        }
                        case XMLStreamConstants.ENTITY_REFERENCE: {
                            pEntityReference();
                            break;
                        }
                        case XMLStreamConstants.ENTITY_DECLARATION: {
                            pEntityDeclaration();
                            break;
                        }
                        case XMLStreamConstants.NOTATION_DECLARATION: {
                            pNotationDeclaration();
                            break;
                        }
                        case XMLStreamConstants.DTD: {
                            pDTD();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // hasNext is checked after dispatch, so END_DOCUMENT, the last event, still
                    // reaches its callback.
                    if (!xmlStreamReader.hasNext()) break;
                    eventType = xmlStreamReader.next();
                }
            } catch (XMLStreamException e) {
                System.err.println("HLLStAXReader:runProcess: " + e);
                return false;
            } catch (IOException e) {
                // A missing input file arrives here as FileNotFoundException, so the path is
                // printed as well.
                System.err.println("HLLStAXReader:runProcess: " + e);
                System.err.println("file full name: " + fileName);
                return false;
            }
        } catch (Throwable t) {
            // Catches anything else, such as a NullPointerException when initialize left the
            // factory null, and turns it into a false result.
            System.err.println("HLLStAXReader:runProcess: " + t);
            return false;
        }
        return true;
    }
    
    public boolean initialize() {
        boolean ok = false;
        // Create the StAX XML Input Factory
        try {
            xmlInputFactory = XMLInputFactory.newInstance();
           // Coalescing makes the reader merge adjacent character data into one event, so
           // printCharData sees a text run whole rather than in pieces.
           xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, 
                    Boolean.TRUE);
           // With namespace awareness on, getLocalName and getAttributeLocalName return names
           // without their prefixes.
           xmlInputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, 
                    Boolean.TRUE);
           // Do not resolve external entities from the input document
           xmlInputFactory.setProperty(
                    XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
                    Boolean.FALSE);
           ok = true;
        } catch (Throwable t) {
            
        }
        // Any failure, including an unsupported property, yields false and can leave the factory
        // partly configured.
        return ok;
    }
    
     /**
     * Method called when a start element event is received.
     * The element's attributes are available in stateDef.
     *
     * @param e The local name of the start element.
     */
    abstract void pStartElement(String e);
     /**
     * Method called when a comment event is received.
     *
     * @param e The comment text, or the empty string if there is none.
     */
    abstract void pComment(String e);
     /**
     * Method called when a CDATA event is received.
     *
     * @param e The CDATA section text.
     */
    abstract void pCDATA(String e);
    abstract void pProcessingInstruction();
    abstract void pNotationDeclaration();
    abstract void pEntityNamespace();
    abstract void pEntityReference();
    abstract void pEntityDeclaration();
    abstract void pDTD();
    abstract void pSpace();
    abstract void pStartDocument();
    abstract void pEndDocument();
    
    /**
     * Receives only trimmed text that has at least one character.
     */
    abstract void printCharData(String text);
    /**
     * Receives the end tag's local name. stateDef still holds the attributes of the latest start
     * element at this point, and that element may be a descendant.
     */
    abstract void pEndElement(String s);
}
