/*
 * Command-line entry point that parses the single named file with DOMReader and passes the
 * resulting Document, which is null if parsing failed, to DOMWriter.write, then prints the elapsed
 * milliseconds.
 */
package demos.DOM;

import org.w3c.dom.Document;

public class Processor
{
    public static void main(String args[]) throws Exception
    {
        String xmlInFile = null;
        DOMReader domReader;
        DOMWriter domWriter;
        Document xmlDOM;
        long startTime, endTime;
        
        // The measured span also includes building the reader and writer, not only parsing and
        // writing.
        startTime = System.currentTimeMillis();
        
        if(args.length == 1)
            xmlInFile = args[0];
        else
        {
            System.out.println("java -cp . Processor input-file-name");
            System.exit(0);
        }
        
        domReader = new DOMReader();
        domWriter = new DOMWriter();
        xmlDOM = domReader.read(xmlInFile);
        domWriter.write(xmlDOM);
        
        endTime = System.currentTimeMillis();
        System.out.println("DOM Reader processing time in milliseconds: " + (endTime-startTime));
    }
}
