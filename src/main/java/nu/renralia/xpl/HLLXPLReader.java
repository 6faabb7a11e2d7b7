package nu.renralia.xpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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
      int eventType = xplStreamReader.getEventType();
      while(xplStreamReader.hasNext()) {
	switch (eventType) {
	case 1: // start element
	  String localName = xplStreamReader.getLocalName();
	  stateDef.clear();
	  for (int i=0;i<xplStreamReader.getAttributeCount();i++) {
	    stateDef.put(xplStreamReader.getAttributeLocalName(i), xplStreamReader.getAttributeValue(i));
	  }
	  processElement(localName);
	  break;
	case 4: // characters
	  String text = xplStreamReader.getText().trim();
	  if (text.length()>0) printCharData(text);
	  break;
	case 2: // end element
	  endElement(xplStreamReader.getLocalName());
	  break;
	case 8: // end of document
	  endSourceFile();
	  xplStreamReader.setHasNext(false);
	  break;
	case 10:
	  break;
	case 5: // comment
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
