/*
 * Creates XPLStreamReaderImpl instances over an open file stream, each reading it through its own
 * buffered line reader.
 */
package nu.renralia.xpl;

import java.io.FileInputStream;

public class XPLInputFactory {
    public XPLStreamReaderImpl createXPLStreamReader(FileInputStream file) {
	return new XPLStreamReaderImpl(file);
    }
    
    /**
     * Builds the factory by reflection, printing the error and returning null on failure.
     */
    public static XPLInputFactory newInstance() {
	try {
	    return XPLInputFactory.class.newInstance();
	}
	catch (InstantiationException e) {
	    System.err.println("XPLInputFactory:newInstance: " + e);
	    return null;
	}
	catch (IllegalAccessException e){
	    System.err.println("XPLInputFactory:newInstance: " + e);
	    return null;
	}
    }
}
