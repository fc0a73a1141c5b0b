import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the IP-check web service that Tools > Check IP address asks. It answers every
 * GET with the caller's address. Start it with the port to listen on (default 8081), then start
 * the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so the check reaches it.
 */
public class IPCheckServer {

    public static HttpServer start(int port) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            byte[] answer = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes("US-ASCII");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws java.io.IOException {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.err.println("IP check stand-in listening on port " + port);
    }
}
