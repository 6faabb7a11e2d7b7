/*
 * Command-line entry point that converts an XPL input file into an XML output file and reports the
 * outcome along with the elapsed time.
 */
package demos.XPLtoXMLFile;

import java.io.IOException;

public class Processor {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        // Exactly two arguments, the input path and then the output path, are required; otherwise
        // the program exits with status 0.
        if (args.length != 2) {
            System.out.println("Must include  inputFile outputFile  arguments.");
            System.exit(0);
        }
        String inFile = args[0];
        String outFile = args[1];
        // Timing covers writer construction and the whole conversion, and it is printed after both
        // success and failure.
        long startTime = System.currentTimeMillis();
        if ((new HLLXMLStreamWriter(inFile, outFile)).xplProcess()) {
            System.out.println("");
            System.out.println("Processor:main: Successful translation.");
        } else {
            System.out.println("");
            System.out.println("Processor:main: Unsuccessful translation.");
        }
        long endTime = System.currentTimeMillis();
        System.out.println("XPL File to XML File processing time in milliseconds: " + 
                    (endTime - startTime));
    }

}
