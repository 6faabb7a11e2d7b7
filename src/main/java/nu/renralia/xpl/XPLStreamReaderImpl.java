/*
 * Turns an XPL file into a stream of XML-like events, one line at a time: readNextElement fetches
 * the next non-empty line into currentLine, and getNextElement cuts the next tag, text run or
 * comment off its front. Each event leaves its data in shared fields (elName, currentText,
 * attrName and attrVal), which the getters return until the next call. A tag whose '>' is not on
 * the same line is reported as text; only comments are followed onto later lines. A self-closing
 * tag yields a start event and then, through the endIt flag, an end event on the following call.
 */
package nu.renralia.xpl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.stream.XMLStreamConstants;

public class XPLStreamReaderImpl implements XPLStreamReader {
    boolean started=false;
    boolean hasnext=false;
    /**
     * Set when a self-closing tag was just reported as a start element, so the next getNextElement
     * call reports its end without reading further.
     */
    boolean endIt=false;
	boolean unbalanced=false;
    int linenr=0;
    int event = -1;
    int lt,gt;
    String currentLine = "";
    /**
     * Text for the current CHARACTERS or COMMENT event; getNextElement may append to it over
     * several loop passes before returning.
     */
    String currentText = "";
    String elName = "";
    /**
     * Parallel arrays of attribute names and values, replaced for each start element.
     */
    String attrName[];
    String attrVal[];
    BufferedReader bReader;
    public XPLStreamReaderImpl(FileInputStream file) {
	bReader = new BufferedReader( new InputStreamReader(file));
    }
    /**
     * Parses and consumes the next event rather than only reporting the current one; on a fresh
     * reader currentLine is empty, so the first call yields an empty CHARACTERS event.
     */
    public int getEventType() {
	return getNextElement();
    }
    public boolean hasNext() {
	return hasnext;
    }
    /**
     * hasnext is still true when END_DOCUMENT is returned, so a caller ends its loop by clearing
     * it here.
     */
    public void setHasNext(boolean hasnext) {
	this.hasnext=hasnext;
    }
    public int next() {
	return getNextEvent();
    }
    public String getText() {
	return currentText;
    }
    public String getLocalName() {
	return elName;
    }
    public int getAttributeCount() {
	return attrName.length;
    }
    public String getAttributeLocalName(int i) {
	return attrName[i];
    }
    public String getAttributeValue(int i) {
	return attrVal[i];
    }
    public String getElementText() {
	return currentText;
    }
    
    /**
     * Goes on cutting the current line while anything is left of it, and reads a new line only
     * when it is used up.
     */
    public int getNextEvent() {
	if (currentLine.length()>0) return getNextElement();
	return readNextElement();
    }
    
    
    
    /**
     * Each event removes what it consumed from the front of currentLine, so the next call starts
     * right after it; the loop repeats only after a '<' that is taken as text.
     */
    public int getNextElement() {
	currentLine = currentLine.trim();
	currentText = "";
	boolean loop = true;
	hasnext=false;
	while (loop) {
	    if (endIt) {
		event = XMLStreamConstants.END_ELEMENT;
		endIt=false;
		// Drops the '>' left at the front when the self-closing start tag was cut just after its
		// '/'; elName still holds that tag's name.
		if (1==currentLine.length()) currentLine="";
		else {
		    currentLine = currentLine.substring(1);
                }
		hasnext = true;
		return event;

	    }
	    lt = currentLine.indexOf('<');
	    // No '<', or one at the very end of the line, means the rest of the line is text.
	    if (lt==-1 || currentLine.length()==lt+1) {
	    	event = XMLStreamConstants.CHARACTERS;
	    	currentText += currentLine;
	    	currentLine="";
	    	hasnext=true;
	    	return event;
	    }
	    // '<' followed by a blank, a quote or a digit is plain text, not a tag
		if (currentLine.charAt(lt+1) == ' ' || currentLine.charAt(lt+1) == '\'' ||
	    		currentLine.charAt(lt+1) == '"' || 	Character.isDigit(currentLine.charAt(lt+1))) {
	    	// Keeps '<' and the character after it as text and searches again, so "a < b" builds
	    	// "a < " here and becomes one text event on the next pass.
	    	currentText += currentLine.substring(0,lt+2);
	    	currentLine = currentLine.substring(lt+2);
	    } else {
	    	// text kept before a tag is returned first
	    	if (lt==0 && currentText.length()>0) {
	    		// For "x <1<b>" this returns the text "x <1" and leaves "<b>" for the next call.
	    		event = XMLStreamConstants.CHARACTERS;
	    		hasnext=true;
	    		return event;
	    	}
	    	gt = currentLine.indexOf('>');
	    	if (currentLine.indexOf("<!--")==0) {
	    		int gt2 = currentLine.indexOf("-->");
		    	if (gt2!=-1) {
		    		// The whole comment is on one line: its inner text, trimmed and padded with
		    		// one blank on each side, becomes the event text.
		    		currentText = " "+currentLine.substring(4, gt2).trim()+" ";
		    	} else {
		    		// The comment runs on: drop the opening marker and gather this and the
		    		// following lines, joined with CRLF, until a line holds "-->".
		    		currentLine = currentLine.substring(4);
		    	}
	    		while (gt2==-1) {
	    			currentText +=currentLine;
	    			try {
		    			currentText +="\r\n";
	    				currentLine=bReader.readLine();
	    			} catch (IOException e) {
	    				System.err.println("XPLStreamReaderImpl:getNextElement(comment) "+e);
	    			}
	    			// End of file inside a comment ends the document instead.
	    			if (currentLine==null) {
                        event = XMLStreamConstants.END_DOCUMENT;
	    				System.err.println("** End of file reached without closing comment element.");
	    				hasnext=true;
	    				return event;
	    			}
	    			gt2 = currentLine.indexOf("-->");
	    			if (gt2!=-1) currentText += currentLine.substring(0,gt2);
	    		}
		    	event = XMLStreamConstants.COMMENT;
    	    	if (currentLine.length()==gt2+3) currentLine="";//EOL after 
    	    	else currentLine = currentLine.substring(gt2+3);
    	    	hasnext=true;
    	    	return event;
	    	}
	    	// A tag whose '>' is not on this line is passed on as text, since tags are not joined
	    	// across lines.
	    	if (gt==-1) {
		    	event = XMLStreamConstants.CHARACTERS;
		    	currentText += currentLine;
	    		currentLine="";
	    		hasnext=true;
	    		return event;
	    	}
	    	
	    	// self-closing tag: report the end element on the next call
	    	if (lt==0 && !endIt && currentLine.charAt(gt-1)=='/' ) {
	    		// For "<br/>", gt moves from 4 to the '/' at 3, so the name is "br" and
	    		// currentLine keeps ">" for the pending end event.
	    		gt--;
	    		endIt=true;
	    	}
	    	
	    	if (lt==0) {
	    		if (currentLine.charAt(lt+1)=='/') {
		    		event = XMLStreamConstants.END_ELEMENT;
		    		elName = currentLine.substring(lt+2,gt);
	    	    	if (gt+1==currentLine.length()) currentLine="";
	    	    	else currentLine = currentLine.substring(gt+1);
	    	    	hasnext=true;
	    	    	return event;
	    		}
	    		event = XMLStreamConstants.START_ELEMENT;
                attrName = new String[0];
	    		attrVal = new String[0];
	    		int spaceIndex = currentLine.indexOf(' ');
	    		// The name ends at the first blank inside the tag, else at '>' (or '/'); the text
	    		// between that blank and the end is the attribute list.
	    		if (spaceIndex==-1 || spaceIndex>gt) {
		    		elName = currentLine.substring(lt+1,gt);
	    		} else {
		    		elName=currentLine.substring(lt+1,spaceIndex);
		    		parseAttributes2(currentLine.substring(spaceIndex, gt).trim());
	    		}
	    		// A name starting with '?' marks a processing instruction such as "<?xml ...?>":
	    		// only the part of the line after its "?>" is kept, and no end element follows.
	    		if (elName.charAt(0)=='?') {
	    			currentLine = currentLine.substring(1);
	    			gt = currentLine.indexOf("?>");
	    	    	if (gt+2>=currentLine.length()) currentLine="";
	    	    	else currentLine = currentLine.substring(gt+2);
	    		} else {
		    	    	if (gt+1==currentLine.length()) currentLine="";
		    	    	else currentLine = currentLine.substring(gt+1);
	    		}
    	    	hasnext=true;
	    		return event;
	    		
	    	}
	    	// The tag starts later in the line: report the text before it and keep the line from
	    	// '<' onward.
	    	event = XMLStreamConstants.CHARACTERS;
	    	currentText += currentLine.substring(0,lt);
	    	currentLine = currentLine.substring(lt);
	    	hasnext=true;
	    	return event;
		}
	}
	return -1;
    }

    /**
     * Reads lines until one is not empty, then cuts its first event; a line of blanks is not
     * skipped and yields an empty CHARACTERS event, and end of file returns END_DOCUMENT without
     * touching hasnext.
     */
    public int readNextElement() {
	boolean emptyLine = true;
	try {
	    while (emptyLine) {
		currentLine = bReader.readLine();
		if (currentLine==null) {
		        event = XMLStreamConstants.END_DOCUMENT;
		        return event;
		}
		if ( ! currentLine.equals("") ) emptyLine = false;
	    }
	}
	catch (IOException e) {
	    // A read error is only printed; parsing carries on with currentLine as it stands.
	    System.err.println("XPLStreamReaderImpl:getNextEvent: " + e);
	}
	return getNextElement();
    }

    // attributes example: NAME="value" OTHER='x'
    public void parseAttributes2(String eatt) {
    	// Counts attributes as the '=' signs outside quotes, then takes them off the front of the
    	// string in turn, each pass starting just past the previous value's end.
    	int nrofAtts = 0;
    	int valueEnd = -1;
    	int startQuote = 0;
    	int endQuote = 0;
    	String attributes = eatt.trim();
    	char quote = 0;
    	for (int i=0;i<attributes.length();i++) {
    		// an '=' inside a quoted value is not another attribute
    		if (quote!=0) { if (attributes.charAt(i)==quote) quote = 0; }
    		else if (attributes.charAt(i)=='"' || attributes.charAt(i)=='\'') quote = attributes.charAt(i);
    		else if (attributes.charAt(i)=='=') nrofAtts++;
    	}
    	attrName = new String[nrofAtts];
    	attrVal = new String[nrofAtts];
    	for (int i=0;i<nrofAtts;i++) {
    		// valueEnd starts at -1, so the first pass keeps the whole string.
    		attributes = attributes.substring(valueEnd+1).trim();
    		startQuote = endQuote = 0;
    		int eqIndex = attributes.indexOf('=');
    		// The name is everything before '=', less trailing blanks.
    		int nameEnd = eqIndex-1;
    		while (attributes.charAt(nameEnd)==' ' && nameEnd>0) nameEnd--;
    		attrName[i] = attributes.substring(0,nameEnd+1);
    		int valueStart=eqIndex+1;
    		while (attributes.charAt(valueStart)==' ' && valueStart<attributes.length()-2) valueStart++;
    		// a quoted value ends where its opening quote occurs again
    		valueEnd = (attributes.charAt(valueStart)=='"' || attributes.charAt(valueStart)=='\'') ? attributes.indexOf(attributes.charAt(valueStart),valueStart+1) : -1;
    		if (valueEnd==-1) {
    			// An unquoted value runs over letters and digits only, so SIZE=12 gives "12".
    			valueEnd=valueStart+1;
    			while (valueEnd<attributes.length() && Character.isLetterOrDigit(attributes.charAt(valueEnd))) {
    				valueEnd++;
    			}
    		}
    		// For NAME="value" OTHER='x': '=' is at 4, valueStart is 5 and the closing quote is at
    		// 11, so the slice is "value with its opening quote, and dropping that quote gives
    		// value; the next pass starts at OTHER and gives x.
    		attrVal[i] = attributes.substring(valueStart,valueEnd);
    		// A quoted slice already stops before its closing quote, so only the opening quote
    		// needs removing.
    		if (attrVal[i].charAt(0)=='"' || attrVal[i].charAt(0)=='\'') startQuote=1;
    		if (startQuote==0 && (attrVal[i].charAt(attrVal[i].length()-1)=='"' || attrVal[i].charAt(attrVal[i].length()-1)=='\'')) endQuote=2;
    		switch (startQuote+endQuote) {
    		case 1:attrVal[i]=attrVal[i].substring(1);break;
    		case 2:attrVal[i]=attrVal[i].substring(0,attrVal[i].length()-2);break;
    		case 3:attrVal[i]=attrVal[i].substring(1,attrVal[i].length()-2);break;
    		default:break;
    		}
    	}    	
    }

	/**
	 * Splits the text into runs of characters other than blank, '=' and quotes; the first
	 * separator after a run ends a name and the next ends a value, so A="1" B="2" gives A=1 and
	 * B=2. The arrays are sized by every '=' sign.
	 */
	public void parseAttributes(String eatt) {
		boolean blanks=true,equals=false;
		int count = 0;
		int nrAtts=0;
		StringBuffer temp = new StringBuffer("");
		String attributes = eatt.trim();
		StringBuffer toParse = new StringBuffer(attributes);
		for (int i=0;i<attributes.length();i++) {
			if (attributes.charAt(i)=='=') nrAtts++;
		}
		attrName = new String[nrAtts];
		attrVal = new String[nrAtts];
		for (int i=0;i<attributes.length();i++) { 
			if (attributes.charAt(i)!=' ' && attributes.charAt(i)!='=' && 
			attributes.charAt(i)!='"' && attributes.charAt(i)!='\'') {
				blanks=false;
				temp.append(attributes.charAt(i));
			} else if (!blanks) {
				// separators alternate between ending a name and ending a value
				if (equals==false) {
					attrName[count]=temp.toString();
					equals=true;
				} else {
					attrVal[count] = temp.toString();
					count++;
					equals=false;
				}
				temp = new StringBuffer("");
				blanks=true;
			}
		}
	}
}
