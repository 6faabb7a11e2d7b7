package nu.renralia.xpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;

/** 
 * Reads an XPL source file and reports what it finds through the
 * abstract callbacks, which a subclass has to implement.
 * The most central one is processElement, which is called when a
 * new tag is encountered; the tag's attributes are then in stateDef.
 */
public abstract class HLLXPLReader {

  boolean started = false;
    
  XPLInputFactory xplInputFactory = new XPLInputFactory();
    
  XPLStreamReaderImpl xplStreamReader;
    
  /**
   * Attributes of the most recently started element, by name.
   */
  public Map<String, String> stateDef = new HashMap<>();
    
  public boolean runProcess(String fileName)    {
    try	{
      xplStreamReader = xplInputFactory.createXPLStreamReader(new FileInputStream( fileName ));
      // This call already parses: with no line read yet it yields an empty text event and sets
      // hasNext, which starts the loop.
      int eventType = xplStreamReader.getEventType();
      while(xplStreamReader.hasNext()) {
	switch (eventType) {
	case XMLStreamConstants.START_ELEMENT:
	  String localName = xplStreamReader.getLocalName();
	  // Cleared so stateDef holds only this tag's attributes; end tags leave it unchanged.
	  stateDef.clear();
	  for (int i=0;i<xplStreamReader.getAttributeCount();i++) {
	    stateDef.put(xplStreamReader.getAttributeLocalName(i), xplStreamReader.getAttributeValue(i));
	  }
	  processElement(localName);
	  break;
	case XMLStreamConstants.CHARACTERS:
	  String text = xplStreamReader.getText().trim();
	  if (text.length()>0) printCharData(text);
	  break;
	case XMLStreamConstants.END_ELEMENT:
	  endElement(xplStreamReader.getLocalName());
	  break;
	case XMLStreamConstants.END_DOCUMENT:
	  endSourceFile();
	  // The reader leaves hasNext true at end of input; this stops the loop before next() is
	  // called on a finished reader.
	  xplStreamReader.setHasNext(false);
	  break;
	case XMLStreamConstants.ATTRIBUTE:
	  break;
	case XMLStreamConstants.COMMENT:
	  printComment(xplStreamReader.getText());
	  break;
	default:
	  System.err.println("eventType = " + eventType);
	  break;
	}
	if (!xplStreamReader.hasNext()) break;
	eventType = xplStreamReader.next();
      }
    }
    catch (IOException e) {
      System.err.println("file full name: " +fileName);
      System.err.println("HLLXPLReader: " + e);
      return false;
    }
    catch (Throwable e) {
      System.err.println("HLLXPLReader: " + e);
      return false;
    }
    return true;
  }
    
  public abstract void endSourceFile();
  public abstract void endElement(String localName);
  public abstract void processElement(String localName);
  public abstract void printCharData(String text);
  public abstract void printComment(String text);
  public abstract void newLine();
}
