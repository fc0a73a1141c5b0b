/*
 * Drives the server window through its real Swing components, opened once in demo mode with no
 * saved properties, and shares that one ServerConfig among the tests. Modal dialogs are answered
 * ahead of time with Gui.answer, whose thread waits for the dialog while the test's own click or
 * constructor blocks. Settings are checked both on ServerConfig fields and in the
 * TeleViewServer.prop file that savedProps reads. Several tests change the shared window, such as
 * its port and colours, so they can affect one another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The server window, worked as a user works it. */
public class ServerWindowTest {

    private static ServerConfig s_oServerConfig;

    @BeforeClass
    public static void startProgram() {
        // Removing the props file leaves no stored passcode or settings, so the start asks the
        // demo question as for a new user.
        new File("TeleViewServer.prop").delete();
        s_oServerConfig = Gui.startInDemoMode();
    }

    private static Properties savedProps() throws Exception {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream("TeleViewServer.prop")) {
            // The props file is XML, so loadFromXML is used rather than load.
            props.loadFromXML(in);
        }
        return props;
    }

    @Test(timeout = 60000)
    public void demoChoiceWithoutKeyGivesOneViewDemoWindow() {
        ServerConfig sc = s_oServerConfig;
        assertTrue(sc.getTitle(), sc.getTitle().endsWith("30 Minute Demo Mode 1 View"));
        assertTrue(sc.m_bDemoMode);
        assertEquals(1, sc.m_iServeCount);
        JLabel address = Gui.find(sc.getContentPane(), JLabel.class, l -> l.getText().matches("[0-9.]+"));
        assertFalse("000.000.000.000".equals(address.getText()));
    }

    @Test(timeout = 60000)
    public void refusedPasscodeGivesDemoMode() {
        AtomicReference<String> challenge = new AtomicReference<>();
        // Both answers are queued before the constructor runs, since it blocks while the dialogs
        // it opens are shown.
        Gui.answer(DemoModeDLG.class, d -> Gui.button(d, "Passcode").doClick());
        Gui.answer(PasscodeDLG.class, p -> {
            challenge.set(Gui.find(p.getContentPane(), JLabel.class, l -> !l.getText().startsWith("Pass code")).getText());
            Gui.find(p.getContentPane(), JTextField.class, f -> true).setText("ZZZZZZ");
            Gui.button(p, "Ok").doClick();
        });
        ServerConfig sc = new ServerConfig();
        // The challenge must be four letters from that set, and the wrong passcode leaves the
        // program in one-view demo mode like the demo choice.
        assertTrue(challenge.get(), challenge.get().matches("[CXEGYIRKALOQHUJW]{4}"));
        assertTrue(sc.m_bDemoMode);
        assertEquals(1, sc.m_iServeCount);
        assertTrue(sc.getTitle(), sc.getTitle().endsWith("30 Minute Demo Mode 1 View"));
    }

    @Test(timeout = 60000)
    public void browseSavesTheFolderAsSourceDir() throws Exception {
        File law = new File("cases/browsed.law").getAbsoluteFile();
        law.getParentFile().mkdirs();
        new FileWriter(law).close();
        // The chooser's dialog is a plain JDialog, so it is recognised by the JFileChooser inside
        // it.
        Gui.answer(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null, d -> {
            JFileChooser chooser = Gui.find(d.getContentPane(), JFileChooser.class, c -> true);
            assertTrue(chooser.getFileFilter().accept(law));
            assertFalse(chooser.getFileFilter().accept(new File("notes.txt")));
            chooser.setSelectedFile(law);
            chooser.approveSelection();
        });
        Gui.button(s_oServerConfig.getContentPane(), "Browse").doClick();
        JTextField name = Gui.find(s_oServerConfig.getContentPane(), JTextField.class, f -> true);
        assertEquals(law.getPath(), name.getText());
        // The folder, not the file, is saved as SourceDir, with a trailing separator.
        assertEquals(law.getParent() + File.separator, savedProps().getProperty("SourceDir"));
    }

    @Test(timeout = 60000)
    public void portTakesOnlyEightyOrAPortFrom1024() throws Exception {
        JTextField port = Gui.find(s_oServerConfig.getContentPane(), JTextField.class, f -> f.getText().matches("[0-9]+"));
        port.setText("8123");
        // Enter is sent as a key release, the event the port field is expected to act on.
        Gui.pressEnter(port);
        assertEquals(8123, s_oServerConfig.m_iServerPort);
        // 79 is refused: the field snaps back to the last good value, 8123, and the port stays
        // unchanged.
        port.setText("79");
        Gui.pressEnter(port);
        assertEquals(8123, s_oServerConfig.m_iServerPort);
        assertEquals("8123", port.getText());
    }

    @Test(timeout = 60000)
    public void optionsApplyKeepsInMemoryAndSaveWritesProps() throws Exception {
        ServerConfig sc = s_oServerConfig;
        int hint = sc.m_iRightMarginHint;
        Gui.answer(OptionsDLG.class, o -> {
            Gui.find(o.getContentPane(), JComboBox.class, c -> true).setSelectedIndex(7);
            Gui.button(o, "Apply").doClick();
        });
        Gui.button(sc.getContentPane(), "Set Options").doClick();
        assertEquals(7, sc.m_iForgroundColor);
        assertEquals(hint, sc.m_iRightMarginHint);
        // Apply must not write clientForColor to the props file; a missing file passes as well.
        assertFalse(new File("TeleViewServer.prop").exists() && savedProps().containsKey("clientForColor"));

        Gui.answer(OptionsDLG.class, o -> {
            Gui.find(o.getContentPane(), JComboBox.class, c -> true).setSelectedIndex(9);
            JTextField field = Gui.find(o.getContentPane(), JTextField.class, f -> true);
            field.setText("9o");
            // Focus-lost is fired by hand because no real focus change happens in the test; the
            // text 9o is then expected to be saved as 90.
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
            Gui.button(o, "Save").doClick();
        });
        Gui.button(sc.getContentPane(), "Set Options").doClick();
        Properties props = savedProps();
        assertEquals("9", props.getProperty("clientForColor"));
        assertEquals("90", props.getProperty("clientFontHint"));
    }

    @Test(timeout = 60000)
    public void jobFolderIsNamedAfterTheChosenFile() {
        // Only the base name, without .law, names the folder under Transcripts, created on disk
        // relative to the working folder.
        s_oServerConfig.createJobDir("cases" + File.separator + "case1.law");
        assertEquals("Transcripts" + File.separator + "case1", s_oServerConfig.m_sJobdirectory);
        assertTrue(new File("Transcripts/case1").isDirectory());
    }

    @Test(timeout = 60000)
    public void helpShowsManualAndAbout() throws Exception {
        Gui.clickMenu(s_oServerConfig, "View Manual");
        ViewManual manual = Gui.window(ViewManual.class, m -> true);
        JEditorPane page = Gui.find(manual.getContentPane(), JEditorPane.class, e -> true);
        // The page may fill in after setPage returns, so its text is polled for up to ten seconds.
        assertTrue(Gui.waitUntil(() -> page.getText().contains("Run Server")));
        manual.dispose();

        AtomicReference<String> version = new AtomicReference<>();
        Gui.answer(AboutDLG.class, a -> {
            version.set(Gui.find(a.getContentPane(), JLabel.class, l -> true).getText());
            Gui.button(a, "OK").doClick();
        });
        // The answer is queued first; the assertion expects version already set when the menu
        // click returns.
        Gui.clickMenu(s_oServerConfig, "About");
        assertTrue(version.get().contains(ServerConfig.VERSION));
    }

    private static String checkIPAddress() {
        AtomicReference<String> message = new AtomicReference<>();
        // The JOptionPane message is read from its dialog, which is then hidden so the menu click
        // can return.
        Gui.answer(JDialog.class, d -> Gui.find(d.getContentPane(), JOptionPane.class, p -> true) != null, d -> {
            message.set(String.valueOf(Gui.find(d.getContentPane(), JOptionPane.class, p -> true).getMessage()));
            d.setVisible(false);
        });
        Gui.clickMenu(s_oServerConfig, "Check IP address");
        return message.get();
    }

    @Test(timeout = 60000)
    public void checkIPAddressAsksTheIPServer() throws Exception {
        int port;
        // A free port is taken from the system and released at once, so nothing listens on it at
        // first.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Plain http URL requests go through this proxy, so the IP check reaches the local test
        // server instead of the web.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            // With nothing on the port the check fails and the user is told the IP server could
            // not be found.
            assertEquals("Could not locate IP server", checkIPAddress());
            HttpServer server = IPCheckServer.start(port);
            try {
                assertEquals("Your IP is 127.0.0.1", checkIPAddress());
            }
            finally {
                server.stop(0);
            }
        }
        finally {
            // Cleared in finally so a failure does not leave later tests sending requests to the
            // dead proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test(timeout = 60000)
    public void textCartAppendsTheLineOnEnter() throws Exception {
        TextCart cart = new TextCart();
        cart.show();
        JTextField input = Gui.find(cart.getContentPane(), JTextField.class, f -> true);
        JTextArea text = Gui.find(cart.getContentPane(), JTextArea.class, a -> true);
        input.setText("Q. Where were you?");
        Gui.pressEnter(input);
        assertEquals("Q. Where were you?", text.getText());
        assertEquals("", input.getText());
        cart.dispose();
    }

    @Test(timeout = 60000)
    public void smallMainsRun() throws Exception {
        LookingForKeyWarning.main(new String[0]);
        // Each window a main opens is found and disposed so it does not linger over later tests.
        Gui.window(LookingForKeyWarning.class, w -> true).dispose();
        PasscodeDLG.main(new String[0]);
        Gui.window(PasscodeDLG.class, w -> true).dispose();
        // Cancel is queued before OptionsDLG.main, which waits while the options dialog is shown.
        Gui.answer(OptionsDLG.class, o -> Gui.button(o, "Cancel").doClick());
        OptionsDLG.main(new String[0]);
        MemFile.main(new String[0]);
        garlatec.TeleView.CICDoc.CiCDoc.main(new String[0]);
    }
}
