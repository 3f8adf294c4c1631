// Replacement for the servers the app talks to (they can't be had here): one small HTTP server on
// 127.0.0.1 at a free port (for the start example: the port of the app's settings). Each part's
// handler (its own class in this folder) registers its paths; the app reaches it through its own
// settings, pointed at url().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ReplacementServer {

    private static HttpServer server;

    private ReplacementServer() {
    }

    /** Starts the server once, at port (0: a free one); later calls return the same one. */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.start();
        }
        return server;
    }

    /** Serves path with handler (a later registration of the same path replaces it). */
    public static synchronized void register(String path, HttpHandler handler) throws IOException {
        HttpServer httpServer = start(0);
        try {
            httpServer.removeContext(path);
        } catch (IllegalArgumentException ignored) {
        }
        httpServer.createContext(path, handler);
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public static synchronized String url() throws IOException {
        return "http://127.0.0.1:" + start(0).getAddress().getPort();
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
