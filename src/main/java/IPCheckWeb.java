import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks a web page for this machine's address as the internet sees it.
 */
public class IPCheckWeb {

    /**
     * Returns the first line of the page at url, trimmed, or null when it cannot be read.
     */
    public String CheckAddress(String url) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String line = in.readLine();
            // An empty page gives null, the same as an unreadable one; only the first line counts.
            return (line == null) ? null : line.trim();
        }
        catch (Exception e) {
            System.err.println("IP check " + e.toString());
            return null;
        }
    }
}
