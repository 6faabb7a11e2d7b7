package demos.StAX;

import java.util.Map;

/**
 * Prints every StAX event to standard output. The base reader drives the parse and fills stateDef
 * with the current element's attributes before each pStartElement call.
 */
public class HLLStAXProcessor extends HLLStAXReader {

    /**
     * This field hides the base class field of the same name. The result of initialize() is stored
     * in the base class's started field, not in this one.
     */
    boolean started = false;
    String xmlInFile;

    public HLLStAXProcessor(String xmlInFile) {
        this.xmlInFile = xmlInFile;
    }

    /**
     * Returns false if the file cannot be opened or parsed, and true once the whole document has
     * been read.
     */
    public boolean staxProcess() {
        return runProcess(xmlInFile);
    }

    /* There is one pXXXX method for each event type. These are "user"
     * methods which do something with the event and its related data.
     */
    
   /**
     * Sample start element handler.
     * In this case: the element's name and its attributes are printed. The
     * three sample elements myElmenent1, myElmenent2 and myElmenent3 and the
     * default case all use the same handler.
     */
    @Override
    public void pStartElement(String name) {
        // Every case calls the same printer. To handle an element differently, change the body of
        // its case.
        switch (name) {
            case "myElmenent1":
                printStartElement(name);
                break;
            case "myElmenent2":
                printStartElement(name);
                break;
            case "myElmenent3":
                printStartElement(name);
                break;
            default:
                printStartElement(name);
                break;
        }
    }

    /**
     * Sample Annotation
     * Print begin Element with related attributes if there are any.
     *
     * @param name The current XML element's name.
     */
    public void printStartElement(String name) {
        System.out.println("START ELEMENT: " + name);
        // stateDef holds only this element's attributes, because the reader clears it before each
        // start element. An empty map means the element has no attributes.
        if (!stateDef.isEmpty()) {
            System.out.println(" attributes");
            // stateDef is a HashMap, so attributes print in hash order, not in document order.
            for (Map.Entry pair : stateDef.entrySet()) {
                System.out.print("  " + pair.getKey() + ":" + pair.getValue());
            }
            System.out.println("");
        }
    } // printStartElement

    /* Called with the trimmed, non-empty text of a characters event.
     * Prints the text if it is not empty.
     */
    @Override
    public void printCharData(String text) {
        // The reader already drops whitespace-only text, so this check only matters for other
        // callers.
        if (!text.isEmpty()) {
            System.out.println("TEXT: " + text);
        }
    } // printCharData

    /* Called when a comment is encountered during processing. 
     */
    @Override
    public void pComment(String text) {
        System.out.println("COMMENT Section:");
        System.out.println("  " + text);
    }

    /* Called when a CDATA section is encountered during processing. 
     */
    @Override
    public void pCDATA(String text) {
        System.out.println("CDATA Section:");
        System.out.print("  " + text);
    }

    /* Sample user method which prints the end element's name.
     */
    @Override
    public void pEndElement(String name) {
        switch (name) {
            case "myElmenent1":
                System.out.println("END ELEMENT: " + name);
                break;
            case "myElmenent2":
                System.out.println("END ELEMENT: " + name);
                break;
            case "myElmenent3":
                System.out.println("END ELEMENT: " + name);
                break;
            default:
                System.out.println("END ELEMENT: " + name);
                break;
        }
    }

    /* Sample user method for the processing instruction event.
     */
    @Override
    public void pProcessingInstruction() {
        System.out.println("PROCESSING INSTRUCTION ELEMENT");
    }

    /* Sample user method for the notation declaration event.
     */
    @Override
    public void pNotationDeclaration() {
        System.out.println("NOTATION DECLARATION ELEMENT");
    }

    /* Sample user method for the entity namespace element.
     */
    @Override
    public void pEntityNamespace() {
        System.out.println("ENTITY REFERENCE ELEMENT");
    }

    /* Sample user method for the entity reference event.
     */
    @Override
    public void pEntityReference() {
        System.out.println("ENTITY REFERENCE ELEMENT");
    }

    /* Sample user method for the entity declaration event.
     */
    @Override
    public void pEntityDeclaration() {
        System.out.println("ENTITY DECLARATION ELEMENT");
    }

    /* Sample user method for the DTD event.
     */
    @Override
    public void pDTD() {
        System.out.println("DTD ELEMENT");
    }

    /* Sample user method for the space event.
     */
    @Override
    public void pSpace() {
        System.out.println("SPACE ELEMENT");
    }

    /* Sample user method for the start document event.
     */
    @Override
    public void pStartDocument() {
        System.out.println("START DOCUMENT");
    }

    /* Sample user method for the end document event.
     */
    @Override
    public void pEndDocument() {
        System.out.println("END DOCUMENT");
    }
}
