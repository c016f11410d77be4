/*
 * The web pages the app opens, under /web/ (chat bot, legal pages, documents, payment page): the
 * files in data/web, by their path below /web/ (a folder's index.html for a path that names a folder).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class WebPages implements HttpHandler {
    static final String PREFIX = "/web/";

    private final File root;

    WebPages(File dataDir) {
        root = new File(dataDir, "web");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        File file = new File(root, path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (path.contains("..") || !file.isFile()) {
            StubServer.send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
            return;
        }
        StubServer.send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".js")) {
            return "application/javascript";
        }
        return "text/html; charset=utf-8";
    }
}
