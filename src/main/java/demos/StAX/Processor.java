/*
 * Command-line entry point that runs the StAX sample processor over one input file and reports
 * success or failure along with the elapsed time.
 */
package demos.StAX;

import java.io.IOException;

public class Processor {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        String inFile = "";
        // Any argument count other than exactly one prints usage and exits with status 0.
        if (args.length != 1) {
            System.out.println("From system installation directory:");
            System.out.println("   java -cp classes "
                    + "demos.StAX.Processor infile");
            System.exit(0);
        } else {
            inFile = args[0];
        }
        long startTime = System.currentTimeMillis();
        if ((new HLLStAXProcessor(inFile)).staxProcess()) {
            System.out.println("");
            System.out.println("Processor:main: Successful translation."
                    + " Ready to compile.");
        } else {
            System.out.println("");
            System.out.println("Processor:main: Rules failed to translate.");
            // Failure also exits with status 0, so the timing line prints only after a success.
            System.exit(0);
        }
        long endTime = System.currentTimeMillis();
        System.out.println("rules to java files (milliseconds): " + 
                (endTime - startTime));
    }
    
}
