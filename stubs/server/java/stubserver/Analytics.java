/*
 * Stand-in for the analytics (Matomo) server under /matomo/: records each tracking hit (a request
 * with rec=1: idsite, e_c, e_a, e_n, dimensions… as its parameters) in memory, in the order they
 * come; a request without rec answers the hits recorded so far as a JSON list.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Analytics implements HttpHandler {
    static final String PREFIX = "/matomo/";

    private final List<Map<String, String>> hits = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(StubServer.params(StubServer.body(exchange)));
        }
        synchronized (hits) {
            if ("1".equals(params.get("rec"))) {
                hits.add(params);
                StubServer.send(exchange, 204, "image/gif", "");
            } else {
                StubServer.sendJson(exchange, 200, hits);
            }
        }
    }
}
