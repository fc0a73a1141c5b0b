/*
 * Tests a running server end to end over real sockets. Class setup writes a one-line case file,
 * picks a free port, fills the demo window's fields, presses Run Server, then polls until the port
 * accepts. Each Viewer thread sends one HTTP/1.0 GET and collects every byte returned, so a test
 * can wait for text, read the stream or wait for the server to close it. Tests run in name order
 * because they share the server, the growing case file and the viewer table. Each later test first
 * waits for the table to empty so the single viewer slot is free.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Viewers on the feed, with the server started by Run Server in demo mode (one view). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ViewerFeedTest {

    private static ServerConfig s_oServerConfig;
    private static File s_oCicFile;
    /**
     * Chosen in runServer before the server starts; every Viewer connects to it.
     */
    private static int s_iPort;

    /** A viewer: sends its request and collects all that the server sends back. */
    static class Viewer extends Thread {
        final Socket m_oSocket;
        final ByteArrayOutputStream m_oReceived = new ByteArrayOutputStream();
        /**
         * Volatile so waitForClose, on the test thread, sees the value set by the reader thread.
         * It is set only after the stream ends or a read throws.
         */
        volatile boolean m_bClosed = false;

        Viewer(String path) throws Exception {
            m_oSocket = new Socket("127.0.0.1", s_iPort);
            // The empty line after the Host header ends the request, so the server can answer at
            // once.
            m_oSocket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes());
            // Reading starts only after the request is written, so no reply byte can arrive before
            // the thread runs.
            start();
        }

        public void run() {
            try (InputStream in = m_oSocket.getInputStream()) {
                int b;
                while ((b = in.read()) > -1) {
                    // The lock lets received() copy a consistent snapshot while this thread keeps
                    // appending byte by byte.
                    synchronized (m_oReceived) {
                        m_oReceived.write(b);
                    }
                }
            }
            catch (Exception e) {
                // closed by the test
            }
            m_bClosed = true;
        }

        String received() {
            synchronized (m_oReceived) {
                // ISO-8859-1 maps each byte to one char, so control bytes and indexes into the
                // stream survive unchanged.
                return new String(m_oReceived.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }

        Viewer waitFor(String text) throws Exception {
            assertTrue("waited for " + text + " in " + received(), Gui.waitUntil(() -> received().contains(text)));
            return this;
        }

        void waitForClose() throws Exception {
            // Waits at most 10 seconds; if the server still holds the connection open, the flag is
            // still false and the assertion fails.
            join(10000);
            assertTrue(m_bClosed);
        }
    }

    static void append(String cic) throws Exception {
        // Opening in append mode adds lines to the case file, so the server sees the file grow as
        // the test writes to it.
        try (FileOutputStream out = new FileOutputStream(s_oCicFile, true)) {
            out.write(cic.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** The job folder's dump file, or "" while there is none. */
    static String dump(String name) {
        try {
            return new String(Files.readAllBytes(new File("Transcripts/feedcase/" + name).toPath()));
        }
        catch (java.io.IOException e) {
            return "";
        }
    }

    static String macro(String name, String value) {
        // For example, macro("capDisplay", "true") gives STX, then M capDisplay="true", then ETX.
        return "" + LibraryTest.STX + "M" + name + "=\"" + value + "\"" + LibraryTest.ETX;
    }

    /** Waits until the window's table has dropped the viewers that have gone. */
    static void waitForNoViewers() throws Exception {
        JTable table = Gui.find(s_oServerConfig.getContentPane(), JTable.class, t -> true);
        // The wait's result is ignored here; the assertEquals after it reports a timeout.
        Gui.waitUntil(() -> table.getRowCount() == 0);
        assertEquals(0, table.getRowCount());
    }

    @BeforeClass
    public static void runServer() throws Exception {
        s_oCicFile = new File("cases/feedcase.law").getAbsoluteFile();
        s_oCicFile.getParentFile().mkdirs();
        s_oCicFile.delete();
        append(LibraryTest.cicLine(1, "Q. State your name."));
        // Binding port 0 gets a free port from the system; the socket closes before the server
        // binds that port.
        try (ServerSocket free = new ServerSocket(0)) {
            s_iPort = free.getLocalPort();
        }
        s_oServerConfig = Gui.startInDemoMode();
        JTextField name = Gui.find(s_oServerConfig.getContentPane(), JTextField.class, f -> true);
        name.setText(s_oCicFile.getPath());
        // The port field is picked out by its default text "80".
        JTextField port = Gui.find(s_oServerConfig.getContentPane(), JTextField.class, f -> f.getText().equals("80"));
        port.setText(String.valueOf(s_iPort));
        Gui.pressEnter(port);
        Gui.find(s_oServerConfig.getContentPane(), JCheckBox.class, c -> true).doClick();
        // invokeAndWait clicks on the Swing event thread and blocks until the click has been
        // handled.
        javax.swing.SwingUtilities.invokeAndWait(() -> Gui.button(s_oServerConfig.getContentPane(), "Run Server").doClick());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Polls every 100 ms for up to 10 seconds; the probe connection is closed as soon as
            // it opens.
            try (Socket probe = new Socket("127.0.0.1", s_iPort)) {
                return;
            }
            catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @Test(timeout = 60000)
    public void a_viewerGetsOptionsTheFileAndWhatIsAppended() throws Exception {
        Viewer ann = new Viewer("/cic?user=ann&password=test").waitFor("Q. State your name.");
        String start = ann.received();
        assertTrue(start, start.startsWith("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n"
            + macro("clientForColor", String.valueOf(s_oServerConfig.m_iForgroundColor))));
        assertTrue(start.contains(macro("clientSLabelColor", String.valueOf(s_oServerConfig.m_iSLabelColor))));
        assertTrue(start.contains(macro("capDisplay", "true") + macro("setAsciiMode", "false")));

        JTable table = Gui.find(s_oServerConfig.getContentPane(), JTable.class, t -> true);
        assertEquals("ann", table.getValueAt(0, 1));
        assertEquals("127.0.0.1", table.getValueAt(0, 2));

        append(LibraryTest.cicLine(2, "A. Ann Smith."));
        ann.waitFor("A. Ann Smith.");
        Gui.button(s_oServerConfig.getContentPane(), "Ascii/HTML not available").doClick();
        ann.waitFor(macro("setAsciiMode", "true"));

        String stream = ann.received();
        // Skips the headers: "\r\n\r\n" ends them and the 4 adds its length.
        NewByteVector viewerSide = LibraryTest.parse(stream.substring(stream.indexOf("\r\n\r\n") + 4));
        // Expected text: "0", then each numbered line, then form feed (char 12).
        assertEquals("0\n 1 Q. State your name.\n 2 A. Ann Smith.\n" + (char) 12, String.join("", viewerSide.getAscii()));

        // The dump is written after the viewer gets the line, so the test polls for it.
        assertTrue(Gui.waitUntil(() -> dump("dumpcic.txt").contains(" 2 A. Ann Smith.")));
        assertTrue(dump("dumpcic.xml").contains("A. Ann Smith."));
        // Closing ends the reader thread; the server then drops ann from the table, which the next
        // tests wait for.
        ann.m_oSocket.close();
    }

    @Test(timeout = 60000)
    public void b_pagesComeFromTheMemFile() throws Exception {
        // This connection never sends a request, yet the page requests below are still answered
        // while it stays open.
        Socket idle = new Socket("127.0.0.1", s_iPort);
        Viewer index = new Viewer("/");
        index.waitForClose();
        assertTrue(index.received().startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/html"));
        assertTrue(index.received().contains("/cic?user="));
        Viewer missing = new Viewer("/nothere.html");
        missing.waitForClose();
        assertTrue(missing.received().contains("Page not found"));
        idle.close();
    }

    @Test(timeout = 60000)
    public void c_refusesWrongPasswordAndViewersPastTheLicence() throws Exception {
        waitForNoViewers();
        Viewer wrong = new Viewer("/cic?user=eve&password=guess");
        wrong.waitForClose();
        assertTrue(wrong.received().startsWith("HTTP/1.0 403"));

        Viewer ann = new Viewer("/cic?user=ann&password=test").waitFor("Q. State your name.");
        // With ann holding the one demo slot, bob is refused with 503.
        Viewer bob = new Viewer("/cic?user=bob&password=test");
        bob.waitForClose();
        assertTrue(bob.received().startsWith("HTTP/1.0 503"));

        ann.m_oSocket.close();
        waitForNoViewers();
        // %73 is the percent-escape for 's', so the password decodes to test and is accepted.
        new Viewer("/cic?user=bob&password=te%73t").waitFor("Q. State your name.").m_oSocket.close();
    }

    @Test(timeout = 60000)
    public void d_demoTimeOverClosesTheFeedAndRefusesViewers() throws Exception {
        waitForNoViewers();
        Viewer ann = new Viewer("/cic?user=ann&password=test").waitFor("Q. State your name.");
        // Moving the start time back 31 minutes makes the demo time appear used up; finally
        // restores it for the later tests.
        TinyHttpd.m_oCICServer.m_lStartTime -= 31 * 60 * 1000L;
        try {
            ann.waitForClose();
            Viewer bob = new Viewer("/cic?user=bob&password=test");
            bob.waitForClose();
            assertTrue(bob.received().startsWith("HTTP/1.0 503"));
        }
        finally {
            TinyHttpd.m_oCICServer.m_lStartTime += 31 * 60 * 1000L;
        }
    }

    @Test(timeout = 60000)
    public void e_endClosesViewersAfterTheLastDump() throws Exception {
        waitForNoViewers();
        Viewer ann = new Viewer("/cic?user=ann&password=test").waitFor("Q. State your name.");
        append(LibraryTest.cicLine(3, "Q. Thank you."));
        ann.waitFor("Q. Thank you.");
        // Deleting the dump makes the last assertion prove that ending the servers wrote it again.
        new File("Transcripts/feedcase/dumpcic.txt").delete();
        TinyHttpd.m_oCICServer.endCICServers();
        ann.waitForClose();
        assertTrue(dump("dumpcic.txt").contains("Q. Thank you."));
    }
}
