/*
 * Checks how HLLXPLReader turns XPL lines into element, text, comment and end events. Each test
 * writes its lines to a temp file and records every callback into a list.
 */
package nu.renralia.xpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reader's rules, through HLLXPLReader as the programs use it:
 * each line of XPL becomes a list of reported events.
 */
class XPLStreamReaderImplTest {

	@TempDir
	Path dir;

	/**
	 * The anonymous subclass records each callback as one string; newLine is ignored, so line
	 * breaks add no entries.
	 */
	List<String> events(String... lines) throws IOException {
		Path file = dir.resolve("in.xpl");
		Files.write(file, List.of(lines));
		List<String> events = new ArrayList<>();
		new HLLXPLReader() {
			public void processElement(String localName) {
				// stateDef is copied into a TreeMap so attributes print sorted by name, whatever
				// order the map itself keeps.
				events.add("<" + localName + " " + new TreeMap<>(stateDef) + ">");
			}
			public void endElement(String localName) { events.add("</" + localName + ">"); }
			public void printCharData(String text) { events.add(text); }
			public void printComment(String text) { events.add("<!--" + text + "-->"); }
			public void endSourceFile() { events.add("END"); }
			public void newLine() {}
		}.runProcess(file.toString());
		return events;
	}

	@Test
	void selfClosingTagsKeepTheTextAroundThem() throws IOException {
		// Text around the br tag is trimmed, so "text before " becomes "text before", and <d/>
		// gives an open event followed by a close event.
		assertEquals(List.of("<p {}>", "text before", "<br {}>", "</br>", "after", "</p>",
				"<d {}>", "</d>", "tail", "END"),
				events("<p>text before <br/> after</p>", "<d/>tail"));
	}

	@Test
	void lessThanWithoutATagIsTextAndCommentsSpanLines() throws IOException {
		// The unterminated comment on the last line produces no event before END.
		assertEquals(List.of("<then {}>", "x < 3 and 4<5", "</then>",
				"<!-- first\r\n second -->", "x<y", "END"),
				events("<then>x < 3 and 4<5</then>", "<!-- first", " second -->", "x<y", "<!-- never closed"));
	}

	@Test
	void attributesQuotedOrNot() throws IOException {
		// Quoted and unquoted values both parse, spaces around = are allowed, and single quotes
		// keep the double quotes inside them.
		assertEquals(List.of("<?xpl {version=1.0}>",
				"<library {name=City, open=yes}>",
				"<x {k=v}>", "</x>",
				"<y {a=1, b=two, c=three}>", "</y>",
				"<z {a=1}>", "</z>",
				"<q {href=a?x=1, k=level, t=say \"hi\"}>", "</q>", "</library>", "END"),
				events("<?xpl version=\"1.0\"?>",
						"<library name=\"City\" open=yes>",
						"<x k=v/>",
						"<y a=1 b=\"two\" c=three/>",
						"<z a = \"1\" ></z>",
						"<q href=\"a?x=1\" k=level t='say \"hi\"'/>",
						"</library>"));
	}
}
