import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;

/**
 * One request to the server. A page request is answered from the MemFile and closed; a feed
 * request (/cic?user=NAME&password=PW) is handed to the CIC server, which keeps the socket
 * open and sends the transcript to it. The server runs each one on a thread of its own.
 */
public class TinyHttpdConnection implements Runnable {

    /**
     * HTTP/1.0 with no Content-Length, so the body runs until the socket closes, which fits an
     * open-ended feed.
     */
    public static final byte[] FEEDHEADER =
        "HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes();

    public String m_sUserName = "";
    public String m_sIPAddress;
    /** Bytes of the CIC data this viewer has had. */
    int m_iSent = 0;
    /** Given by the CIC server when it takes the viewer on. */
    int m_iIDnum = 0;

    private Socket m_oSocket;
    private CICServer m_oCICServer;
    private String m_sPassword;
    private MemFile m_oMemFile;

    public TinyHttpdConnection(Socket s, CICServer cicServer, String password, MemFile memFile, ServerConfig sc) {
        m_oSocket = s;
        m_oCICServer = cicServer;
        m_sPassword = password;
        m_oMemFile = memFile;
        // The address is taken once, when the connection is made.
        m_sIPAddress = s.getInetAddress().getHostAddress();
    }

    public int getIDnum() {
        return m_iIDnum;
    }

    public void run() {
        try {
            // ISO-8859-1 maps each byte to one char, so any request bytes read without decoding
            // errors.
            BufferedReader in = new BufferedReader(new InputStreamReader(m_oSocket.getInputStream(), "ISO-8859-1"));
            String request = in.readLine();
            String header;
            // Header lines are read and ignored up to the blank line that ends them.
            while ((header = in.readLine()) != null && header.length() > 0) {
            }
            // "GET /cic?user=a&password=b HTTP/1.0" splits into method, path and version.
            String[] parts = (request == null) ? new String[0] : request.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                reply("400 Bad Request", "text/plain", "Bad request\r\n".getBytes());
                return;
            }
            String path = parts[1];
            String query = "";
            // The query is everything after the first '?'.
            if (path.indexOf('?') > -1) {
                query = path.substring(path.indexOf('?') + 1);
                path = path.substring(0, path.indexOf('?'));
            }
            if (path.equals("/cic")) {
                m_sUserName = queryValue(query, "user");
                if (!queryValue(query, "password").equals(m_sPassword)) {
                    reply("403 Forbidden", "text/plain", "Wrong password\r\n".getBytes());
                }
                else if (!m_oCICServer.addConnection(this)) {
                    reply("503 Service Unavailable", "text/plain", "No more viewers allowed\r\n".getBytes());
                }
                // When the viewer is taken on, the socket stays open and the CIC server feeds and
                // closes it; otherwise reply has closed it.
                return;
            }
            // Only the last path segment is used: "/a/b/page.html" serves page.html and "/" serves
            // index.html.
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) {
                name = "index.html";
            }
            try {
                // Only names ending in .html go out as HTML.
                reply("200 OK", name.endsWith(".html") ? "text/html" : "text/plain", m_oMemFile.getFile(name));
            }
            catch (java.io.FileNotFoundException e) {
                reply("404 Not Found", "text/plain", "Not found\r\n".getBytes());
            }
        }
        catch (IOException e) {
            System.err.println("Connection " + m_sIPAddress + " " + e.toString());
            close();
        }
    }

    private static String queryValue(String query, String key) throws IOException {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > -1 && pair.substring(0, eq).equals(key)) {
                // The first matching key wins and its value is URL-decoded: "a%20b" and "a+b" both
                // give "a b". A missing key gives "".
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private void reply(String status, String type, byte[] body) {
        // Content-Length tells the browser where the page ends.
        send(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
        send(body);
        // Every reply other than the feed closes the connection.
        close();
    }

    /** Writes to the viewer; false when the write failed. */
    public boolean send(byte[] data) {
        try {
            OutputStream out = m_oSocket.getOutputStream();
            out.write(data);
            // Flushed so that each feed chunk goes out now.
            out.flush();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /** True when the viewer has closed its end: a feed viewer sends nothing after its request. */
    public boolean isGone() {
        try {
            // A 1 ms timeout turns the read into a quick poll; the timeout stays set on the
            // socket.
            m_oSocket.setSoTimeout(1);
            // -1 means the viewer closed its end; a byte that arrives is consumed and the viewer
            // counts as still there.
            return m_oSocket.getInputStream().read() < 0;
        }
        catch (SocketTimeoutException e) {
            // Nothing to read means the viewer is still connected.
            return false;
        }
        catch (IOException e) {
            // Any other socket error counts as gone.
            return true;
        }
    }

    public void close() {
        try {
            m_oSocket.close();
        }
        catch (IOException e) {
            System.err.println("Close " + e.toString());
        }
    }
}
