/*
 * Runs each demo program's main on a tiny input and checks what it prints or writes. The printed
 * helper captures output by swapping System.out and System.err. Inputs are either the sample XML,
 * which xmlFile writes into a per-test temporary directory, or examples/library.xpl, read relative
 * to the working directory. SAXDirect starts threads, so runSAXDirect compares the live thread set
 * before and after main and joins the new threads before the output is checked. Results are
 * checked by reparsing written XML with the JDK DOM parser or by comparing printed lines in order.
 */
package demos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One test a program, each run through its Processor's main on a small input.
 */
class ProcessorsTest {

    /**
     * The sample has one attribute, a comment, and a nested element with two attributes and text;
     * the StAX test expects its events in exactly this order.
     */
    static final String XML = "<?xml version=\"1.0\"?>\n"
            + "<a k=\"v\">\n  <!--c-->\n  <b n=\"1\" m=\"2\">t</b>\n</a>\n";

    @TempDir
    Path dir;

    /**
     * Lets a lambda that throws checked exceptions run inside printed.
     */
    interface Job {
        void run() throws Exception;
    }

    /* Runs a job and returns what it printed on standard output and error. */
    static String printed(Job job) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on and UTF-8 is used for both encoding and decoding, so the decoded buffer
        // matches what was printed.
        PrintStream both = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(both);
        System.setErr(both);
        try {
            job.run();
        } finally {
            // The streams are restored in finally, so a failing job does not leave later tests
            // writing into this buffer.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static Document parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml));
    }

    /**
     * Writes XML to in.xml in the temp directory and returns its path; calling it again overwrites
     * the same file.
     */
    String xmlFile() throws Exception {
        return Files.writeString(dir.resolve("in.xml"), XML).toString();
    }

    @Test
    void xplToXmlFileWritesTheSampleAsXml() throws Exception {
        // The out directory does not exist beforehand, so a successful run has to produce it.
        Path out = dir.resolve("out/library.xml");
        String printed = printed(() -> demos.XPLtoXMLFile.Processor.main(new String[] {"examples/library.xpl", out.toString()}));
        assertTrue(printed.contains("Successful translation"), printed);
        Element library = parse(Files.readAllBytes(out)).getDocumentElement();
        assertEquals("library", library.getTagName());
        assertEquals("City Library", library.getAttribute("name"));
        assertEquals("one shelf per subject", library.getChildNodes().item(1).getTextContent().trim());
        Element book = (Element) library.getElementsByTagName("book").item(0);
        assertEquals("en", book.getAttribute("lang"));
        assertEquals("Leaves of Grass", book.getElementsByTagName("title").item(0).getTextContent().trim());
        assertEquals(2, library.getElementsByTagName("book").getLength());
    }

    @Test
    void xplToXmlFileReportsAMissingInputOrAnUnwritableOutput() throws Exception {
        String missing = printed(() -> demos.XPLtoXMLFile.Processor.main(
                new String[] {dir.resolve("missing.xpl").toString(), dir.resolve("out.xml").toString()}));
        assertTrue(missing.contains("Unsuccessful translation"), missing);
        String unwritable = printed(() -> demos.XPLtoXMLFile.Processor.main(
                new String[] {"examples/library.xpl", xmlFile() + "/out.xml"}));
        assertTrue(unwritable.contains("no output file") && unwritable.contains("Unsuccessful translation"), unwritable);
    }

    /* Runs SAXDirect's main and waits, ten seconds at most, for the threads it starts. */
    static List<Thread> runSAXDirect(String file) throws Exception {
        // The snapshot is taken before main, so after removeAll only the threads that main started
        // remain.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        demos.SAXDirect.Processor.main(new String[] {file});
        List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        for (Thread thread : started) {
            // Each thread gets its own 10000 ms wait, and join returns early once the thread ends.
            thread.join(10000);
        }
        return started;
    }

    @Test
    void saxDirectPrintsTheEventsOfThePipedXml() throws Exception {
        String out = printed(() -> runSAXDirect("examples/library.xpl"));
        // Only lines naming an Element or Document event are kept, so other printed lines do not
        // affect the comparison.
        assertEquals(List.of("startDocument", " startElement: library, 2 attributes",
                " startElement: shelf, 1 attributes", " startElement: book, 2 attributes",
                " startElement: title", " endElement: title", " startElement: author",
                " endElement: author", " endElement: book", " startElement: book, 2 attributes",
                " startElement: title", " endElement: title", " endElement: book",
                " endElement: shelf", " endElement: library", "endDocument"),
                out.lines().filter(line -> line.contains("Element") || line.contains("Document"))
                        .collect(Collectors.toList()));
    }

    @Test
    void saxDirectEndsAndReportsAMissingFile() throws Exception {
        List<Thread> threads = new ArrayList<>();
        String out = printed(() -> threads.addAll(runSAXDirect(new File(dir.toFile(), "missing.xpl").getPath())));
        // A non-empty list ensures that the liveness check below actually inspects threads.
        assertFalse(threads.isEmpty());
        threads.forEach(thread -> assertFalse(thread.isAlive(), thread.getName() + " still runs"));
        assertTrue(out.contains("FileNotFoundException"), out);
        assertTrue(out.contains("Fatal Error"), out);
    }

    @Test
    void staxPrintsEachEventEndingWithEndDocument() throws Exception {
        String file = xmlFile();
        String out = printed(() -> demos.StAX.Processor.main(new String[] {file}));
        // limit(15) takes the fourteen event lines plus the empty line after END DOCUMENT, so
        // anything printed later is ignored.
        assertEquals(List.of("HLLStAXReader:runProcess: " + file, "START DOCUMENT",
                "START ELEMENT: a", " attributes", "  k:v", "COMMENT Section:", "  c",
                "START ELEMENT: b", " attributes", "  m:2  n:1", "TEXT: t", "END ELEMENT: b",
                "END ELEMENT: a", "END DOCUMENT", ""),
                out.lines().limit(15).collect(Collectors.toList()));
    }

    @Test
    void staxFailsOnMalformedOrMissingXml() throws Exception {
        // The end tag a does not match the open b, so the document is not well-formed.
        Path bad = Files.writeString(dir.resolve("bad.xml"), "<a><b>t</a>");
        // Output is captured here only to keep it off the console; both runs must return false.
        printed(() -> {
            assertFalse(new demos.StAX.HLLStAXProcessor(bad.toString()).staxProcess());
            assertFalse(new demos.StAX.HLLStAXProcessor(dir.resolve("missing.xml").toString()).staxProcess());
        });
    }

    @Test
    void domWritesTheDocumentItRead() throws Exception {
        String file = xmlFile();
        String out = printed(() -> demos.DOM.Processor.main(new String[] {file}));
        // Everything before the timing line is taken as the serialized document.
        String written = out.substring(0, out.indexOf("DOM Reader processing time"));
        Document read = parse(XML.getBytes(StandardCharsets.UTF_8));
        // Comparing root elements covers names, attributes, the comment and whitespace text, but
        // not the XML declaration.
        assertTrue(read.getDocumentElement().isEqualNode(
                parse(written.getBytes(StandardCharsets.UTF_8)).getDocumentElement()), written);
    }
}
