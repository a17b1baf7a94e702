// The host's stand-in for a web endpoint the mod posts to: a small HTTP server on 127.0.0.1 at a free port
// that keeps each request body it is sent and answers with the status set in `status` (200 unless changed).
package host;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Receiver {
    /** The bodies received, oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public final String url;

    /** Starts a receiver for this path (e.g. /api/suggestion); it runs until the process ends. */
    public Receiver(String path) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(path, exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.add(body);
                System.out.println("[receiver] " + exchange.getRequestMethod() + " " + path + ": " + body + " -> " + status);
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
            // Started from a daemon thread, so its dispatcher thread is one too and never holds the process open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
