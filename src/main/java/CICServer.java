import garlatec.TeleView.CICDoc.CiCDoc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Follows the CIC file as the writing software appends to it and feeds every viewer
 * connection the bytes it has not had yet. The connections are the rows of the server
 * window's table. Without a key (demo mode) the feed lasts 30 minutes from the start.
 */
public class CICServer implements Runnable {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final long DEMOTIME = 30 * 60 * 1000L;
    private static final long POLLTIME = 500;

    /**
     * Every CIC byte read so far; each viewer's m_iSent is an offset into it.
     */
    private NewByteVector m_oByteVector = new NewByteVector();
    private Vector m_oConnections = new Vector();
    private ServerConfig m_oServerConfig;
    private String m_sFilename;
    private volatile boolean m_bRunning = true;
    /**
     * The demo clock starts when the server is built, not when the first viewer arrives.
     */
    long m_lStartTime = System.currentTimeMillis();
    private int m_iLastID = 0;
    private Thread m_oThread;

    public CICServer(String filename, ServerConfig sc) {
        m_sFilename = filename;
        m_oServerConfig = sc;
        // The window's table gets this same Vector, so every add or remove here shows there.
        sc.setConnectionData(m_oConnections);
        m_oThread = new Thread(this, "CICServer");
        // The thread starts last, because run uses the fields set above.
        m_oThread.start();
    }

    /** Reads the file from its start, then what has been appended, about twice a second. */
    public void run() {
        try (FileInputStream in = new FileInputStream(m_sFilename)) {
            byte[] buffer = new byte[4096];
            while (m_bRunning) {
                boolean bNewData = false;
                int count;
                // At the end of the file, read gives -1 and the loop ends; the next poll reads
                // whatever has been appended since.
                while ((count = in.read(buffer)) > 0) {
                    // Only count bytes are copied, because buffer is reused by the next read.
                    m_oByteVector.add(Arrays.copyOf(buffer, count));
                    bNewData = true;
                }
                // This runs on every poll, even with no new data, so gone viewers are dropped and
                // the end of the demo is acted on.
                feedConnections();
                if (bNewData) {
                    dump();
                }
                // The interrupt from endCICServers usually lands here.
                Thread.sleep(POLLTIME);
            }
        }
        catch (InterruptedException e) {
            // endCICServers stops the thread
        }
        catch (IOException e) {
            new ErrorAlert("CIC file " + m_sFilename + " " + e.toString());
        }
    }

    private boolean isDemoOver() {
        return m_oServerConfig.m_bDemoMode && System.currentTimeMillis() - m_lStartTime > DEMOTIME;
    }

    /**
     * Takes a viewer on, sending the options, the modes and all the data so far; false when the
     * licence allows no more viewers.
     */
    public synchronized boolean addConnection(TinyHttpdConnection conn) {
        // A refusal makes the caller answer 503.
        if (m_oConnections.size() >= m_oServerConfig.m_iServeCount || isDemoOver()) {
            return false;
        }
        ServerConfig sc = m_oServerConfig;
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        start.writeBytes(TinyHttpdConnection.FEEDHEADER);
        start.writeBytes(macro("clientForColor", String.valueOf(sc.m_iForgroundColor)));
        start.writeBytes(macro("clientBackColor", String.valueOf(sc.m_iBackgroundColor)));
        start.writeBytes(macro("clientFontHint", String.valueOf(sc.m_iRightMarginHint)));
        start.writeBytes(macro("clientCursorColor", String.valueOf(sc.m_iHighlightColor)));
        start.writeBytes(macro("clientQLabelColor", String.valueOf(sc.m_iQLabelColor)));
        start.writeBytes(macro("clientALabelColor", String.valueOf(sc.m_iALabelColor)));
        start.writeBytes(macro("clientSLabelColor", String.valueOf(sc.m_iSLabelColor)));
        start.writeBytes(macro("capDisplay", String.valueOf(sc.capDisplay())));
        start.writeBytes(macro("setAsciiMode", String.valueOf(sc.m_bAsciiAvail)));
        // The size is taken once and used for the catch-up; bytes appended after it reach this
        // viewer on the next feed.
        conn.m_iSent = m_oByteVector.size();
        start.writeBytes(m_oByteVector.getArray(0, conn.m_iSent));
        if (conn.send(start.toByteArray())) {
            // IDs start at 1 and are never reused.
            conn.m_iIDnum = ++m_iLastID;
            m_oConnections.add(conn);
            m_oServerConfig.changeConnection();
        }
        else {
            conn.close();
        }
        return true;
    }

    /** Sends each viewer what it has not had; drops the viewers that have gone. */
    private synchronized void feedConnections() {
        if (isDemoOver()) {
            closeConnections();
            return;
        }
        // The loop runs backwards so that drop removing index ii does not skip the next viewer.
        for (int ii = m_oConnections.size() - 1; ii >= 0; --ii) {
            TinyHttpdConnection conn = (TinyHttpdConnection) m_oConnections.get(ii);
            byte[] data = m_oByteVector.getArray(conn.m_iSent);
            // Gone viewers are dropped even when there is nothing new to send.
            if (conn.isGone() || (data.length > 0 && !conn.send(data))) {
                drop(conn);
            }
            else {
                // The offset moves only after a successful send.
                conn.m_iSent += data.length;
            }
        }
    }

    private void drop(TinyHttpdConnection conn) {
        conn.close();
        m_oConnections.remove(conn);
        m_oServerConfig.changeConnection();
    }

    private void closeConnections() {
        for (int ii = m_oConnections.size() - 1; ii >= 0; --ii) {
            drop((TinyHttpdConnection) m_oConnections.get(ii));
        }
    }

    private static byte[] macro(String name, String value) {
        // The frame is SC, 'M', name="value", EC; for example macro("setAsciiMode", "true") gives
        // SC MsetAsciiMode="true" EC.
        return ((char) CiCDoc.SC + "M" + name + "=\"" + value + "\"" + (char) CiCDoc.EC).getBytes();
    }

    /** Sends the macro name="value" to every open feed. */
    public synchronized void sendCommand(String name, String value) {
        byte[] command = macro(name, value);
        for (int ii = m_oConnections.size() - 1; ii >= 0; --ii) {
            TinyHttpdConnection conn = (TinyHttpdConnection) m_oConnections.get(ii);
            if (!conn.send(command)) {
                drop(conn);
            }
        }
    }

    private void dump() {
        m_oByteVector.dumpToFile(m_oServerConfig.m_sJobdirectory);
        m_oByteVector.dumpToAscii(m_oServerConfig.m_sJobdirectory);
    }

    /** Stops following the file, dumps the transcript a last time and closes every feed. */
    public void endCICServers() {
        m_bRunning = false;
        // The interrupt wakes the sleep; the false flag ends the loop if the thread is busy
        // reading.
        m_oThread.interrupt();
        try {
            // Joining first means no more bytes are added while the last dump and the closing run.
            m_oThread.join();
        }
        catch (InterruptedException e) {
            System.err.println("End CIC server " + e.toString());
        }
        dump();
        // Takes the same lock as addConnection and sendCommand.
        synchronized (this) {
            closeConnections();
        }
    }
}
