/*
 * Pull-style event reader: advance with next, then query the current element's name, text and
 * attributes.
 */
package nu.renralia.xpl;

public interface XPLStreamReader {
    int getEventType();
    int next();
    boolean hasNext();
    String getText();
    String getLocalName();
    int getAttributeCount();
    String getAttributeLocalName(int i);
    String getAttributeValue(int i);
    String getElementText();
}
