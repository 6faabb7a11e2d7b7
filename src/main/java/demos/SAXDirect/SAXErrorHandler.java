/*
 * Prints each SAX warning, error and fatal error to the given stream with a severity label, the
 * document URI when known, the line number and the message.
 */
package demos.SAXDirect;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class SAXErrorHandler implements ErrorHandler
{
    PrintStream out;

    public SAXErrorHandler(PrintStream out) {this.out = out;}

    @Override
    public void warning(SAXParseException spEx) {out.println("Warning: " + labeledInfo(spEx));}

    @Override
    public void error(SAXParseException spEx) {out.println("Error: " + labeledInfo(spEx));}

    @Override
    public void fatalError(SAXParseException spEx) {out.println("Fatal Error : " + labeledInfo(spEx));}

    private String labeledInfo(SAXParseException spEx)
    {
        // With no system id the text starts with a space, e.g. " Line: 3 error: ...".
        String uri = (spEx.getSystemId() == null) ? "" : "URI: " + spEx.getSystemId();
            
        return(uri + " Line: " + spEx.getLineNumber() + " error: " + spEx.getMessage());
    }
}
