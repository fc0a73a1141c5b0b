/*
 * Tests the CIC parsing and dumps of NewByteVector, the CiCDoc and TeleViewTranscript calls, the
 * PasscodeDLG passcode helpers and the MemFile page store, all without a window. CIC input is
 * built as strings by cicLine, timedLine, refresh and PAGE_TWO, turned into bytes by parse, and
 * checked through getAscii, getArray and the dump files. The expected ASCII form is the page
 * number on its own line, each line number padded to two places, and a form feed at the end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import garlatec.TeleView.CICDoc.CiCDoc;
import garlatec.TeleView.XML.TeleViewTranscript;

/** The library calls: CIC parsing, the transcript dumps, passcodes and the page store. */
public class LibraryTest {

    /**
     * ASCII start-of-text and end-of-text codes that bracket each command: a letter naming it,
     * then its argument bytes.
     */
    static final char STX = 2;
    static final char ETX = 3;

    /** CIC bytes for a new line: the line number, a time code of 0:00:01.05, then the text. */
    static String cicLine(int number, String text) {
        return timedLine(number, 1, text);
    }

    /**
     * A page command whose argument bytes 2 and 0 give page 2, the first line of the ASCII dump.
     */
    static final String PAGE_TWO = "" + STX + 'P' + (char) 2 + (char) 0 + ETX;

    /** CIC bytes for a refresh of the lines timed from start to end seconds, up to its end command. */
    static String refresh(int start, int end, String lines) {
        // Start and end each sit third in a four-byte group, where timedLine puts the second, with
        // zero frames.
        return "" + STX + 'R' + (char) 0 + (char) 0 + (char) start + (char) 0 + (char) 0 + (char) 0 + (char) end + (char) 0 + ETX
            + lines + STX + 'E' + ETX;
    }

    /** CIC bytes for a new line timed five frames into the given second. */
    static String timedLine(int number, int second, String text) {
        return "" + STX + 'N' + (char) number + ETX + STX + 'T' + (char) 0 + (char) 0 + (char) second + (char) 5 + ETX + text;
    }

    static NewByteVector parse(String cic) {
        NewByteVector vector = new NewByteVector();
        // ISO-8859-1 maps each char to one byte of the same value, so arguments such as 200 pass
        // through unchanged.
        vector.add(cic.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        return vector;
    }

    @Test
    public void parsesLinesPagesBackspacesAndMacros() {
        // The two D commands after "Whxy" remove the y and the x, so "o?" completes "Who?"; the
        // setAsciiMode macro leaves nothing in the ASCII text.
        NewByteVector vector = parse(PAGE_TWO + cicLine(1, "Q. Whxy") + STX + 'D' + ETX + STX + 'D' + ETX + "o?"
            + STX + "MsetAsciiMode=\"true\"" + ETX + cicLine(2, "A. Me."));
        assertEquals("2\n 1 Q. Who?\n 2 A. Me.\n" + (char) 12, String.join("", vector.getAscii()));
        assertFalse(vector.isInRefresh());
        assertArrayEquals(new byte[] {'N', 1}, vector.getArray(6, 2));
        // Five bytes asked for two from the end give just those two; a start past the end gives an
        // empty array.
        assertArrayEquals(new byte[] {'e', '.'}, vector.getArray(vector.size() - 2, 5));
        assertEquals(0, vector.getArray(vector.size() + 1, 2).length);

        NewByteVector deletion = parse("" + STX + 'P' + (char) 200 + (char) 0 + ETX + cicLine(1, "Q. Smith Jones?")
            + STX + 'G' + (char) 6 + " Jones" + (char) 0 + ETX + cicLine(2, "A. Yes."));
        assertEquals("200\n 1 Q. Smith?\n 2 A. Yes.\n" + (char) 12, String.join("", deletion.getAscii()));
    }

    @Test
    public void refreshReplacesTheLinesOfItsTimeRange() {
        String doc = timedLine(1, 1, "one") + timedLine(2, 2, "two") + timedLine(3, 3, "three");
        assertEquals("0\n 1 one\n 2 TWO\n" + (char) 12,
            String.join("", parse(doc + refresh(2, 9, timedLine(2, 2, "TWO"))).getAscii()));
        doc = timedLine(1, 1, "one") + timedLine(2, 3, "three") + timedLine(3, 5, "five");
        // Here the range 2 to 4 covers only the line at second 3; the line at second 5 lies past
        // it and survives.
        assertEquals("0\n 1 one\n 2 THREE\n 3 five\n" + (char) 12,
            String.join("", parse(doc + refresh(2, 4, timedLine(2, 3, "THREE"))).getAscii()));
        assertEquals("0\n 1 ONE\n" + (char) 12,
            String.join("", parse(timedLine(1, 1, "one") + refresh(1, 2, timedLine(1, 1, "ONE"))).getAscii()));
        assertEquals("0\n 1 ONE\n" + (char) 12, String.join("", parse(refresh(1, 2, timedLine(1, 1, "ONE"))).getAscii()));
    }

    @Test
    public void dumpsXmlAndAsciiThatLoadBack() throws Exception {
        File dir = Files.createTempDirectory("dump").toFile();
        NewByteVector vector = parse(cicLine(1, "first line") + cicLine(12, "Smith & Jones <sign>"));
        vector.dumpToFile(dir.getPath());
        vector.dumpToAscii(dir.getPath());

        String xml = new String(Files.readAllBytes(new File(dir, "dumpcic.xml").toPath()));
        // The XML writes the timecode with a trailing space and escapes &, < and >, while the text
        // dump keeps them raw.
        assertTrue(xml, xml.contains("<Line linenumber=\"12\" timecode=\"00:00:01.05 \" linetype=\"0\">Smith &amp; Jones &lt;sign&gt;</Line>"));
        assertEquals("0\n 1 first line\n12 Smith & Jones <sign>\n" + (char) 12,
            new String(Files.readAllBytes(new File(dir, "dumpcic.txt").toPath())));

        PrintStream out = System.out;
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // loadXML prints what it reads to System.out, so output is captured and the stream
        // restored in finally even if loading throws.
        System.setOut(new PrintStream(read, true));
        try {
            new TeleViewTranscript().loadXML(new File(dir, "dumpcic.xml").getPath());
        }
        finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so any line ending passes; with no page command the page
        // is 0.
        assertEquals(" Page 0\n1 first line\n12 Smith & Jones <sign>\n", read.toString().replace("\r", ""));
    }

    @Test
    public void cicDocWritesItsOwnFileFormatEscaped() {
        CiCDoc doc = new CiCDoc();
        // Fed one byte at a time; the F command with argument 1 shows up as linetype="1".
        for (byte b : (cicLine(3, "A < B & C") + STX + 'F' + (char) 1 + ETX).getBytes()) {
            doc.addToText(b);
        }
        StringWriter text = new StringWriter();
        doc.DumpAsFile(new PrintWriter(text, true));
        assertTrue(text.toString(), text.toString().contains("<page pagenumber=\"0\">\n<Line linenumber=\"3\" TimeCode=\"00:00:01.05 \" linetype=\"1\">A &lt; B &amp; C</Line>\n</page>"));
        assertEquals(1, doc.toXML().getPages().size());
    }

    @Test
    public void timecodesAreFramesAtThirtyASecond() {
        // At 30 frames a second, 108000 + 1800 + 30 + 5 = 109835 is one hour, minute and second
        // and five frames.
        assertEquals("01:01:01.05 ", TeleViewTranscript.timecodeToString(109835));
        assertEquals("100:00:00.00 ", TeleViewTranscript.timecodeToString(100 * 108000));
    }

    @Test
    public void octalToIntReadsOctalAndGivesZeroOnBadInput() {
        assertEquals(15, PasscodeDLG.octalToInt("17"));
        // 1*32768 + 7*4096 + 7*512 + 6*64 + 3*8 + 6 = 65438.
        assertEquals(65438, PasscodeDLG.octalToInt("177636"));
        // Empty text and a non-octal digit both give 0 rather than an exception.
        assertEquals(0, PasscodeDLG.octalToInt(""));
        assertEquals(0, PasscodeDLG.octalToInt("1x"));
    }

    @Test
    public void storedPasscodeIsRefusedWhenMissingForgedOrExpired() {
        Properties props = new Properties();
        assertFalse(PasscodeDLG.checkPasscode(props));

        // 01234 is octal, 668 in decimal; values are stored as octal text, the form octalToInt
        // reads.
        int seccode = 01234;
        int expired = 100;
        props.setProperty(PasscodeDLG.SECCODE, Integer.toOctalString(seccode));
        props.setProperty(PasscodeDLG.EXPERDATESTR, Integer.toOctalString(expired ^ seccode));
        // 100>>8 = 0 and 668&0xFF = 156 give 156; 100&0xFF = 100 and 668>>8 = 2 give 102; the
        // checksum is 258.
        int checksum = ((expired >> 8) ^ (seccode & 0xFF)) + ((expired & 0xFF) ^ (seccode >> 8));
        props.setProperty(PasscodeDLG.VERIFYVALSTR, Integer.toOctalString(checksum + 1));
        assertFalse(PasscodeDLG.checkPasscode(props));
        props.setProperty(PasscodeDLG.VERIFYVALSTR, Integer.toOctalString(checksum));
        // Even with the checksum matching, refusal is expected: the expired case of the test's
        // name.
        assertFalse(PasscodeDLG.checkPasscode(props));
    }

    @Test
    public void memFileServesPagesAndErrorPageForTheRest() throws Exception {
        MemFile pages = new MemFile("html/");
        assertTrue(new String(pages.getFile("index.html")).contains("/cic?user="));
        // An unknown name returns the bytes of errorpage.html instead of failing.
        assertArrayEquals(pages.getFile("errorpage.html"), pages.getFile("nothere.html"));
    }
}
